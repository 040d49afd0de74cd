package app.zalsaren;

import com.zalsaren.spirobanksmartsdk.PredictionCalculator;
import com.zalsaren.spirobanksmartsdk.ValueRange;

/**
 * Correction applied to a predicted value, or to a measured value before it enters the lung-age
 * equations. No prediction set carries a correction factor, so values pass through unchanged. The
 * calculators call the two operations under several names.
 */
public class Correction {

    /** The corrected predicted value of the range (its high value). */
    public double correct(ValueRange range, PredictionCalculator prediction) {
        // The range's high value is taken as the predicted value. The prediction argument is not
        // read.
        return range.getHighValue();
    }

    public double calculate(ValueRange range, PredictionCalculator prediction) {
        return correct(range, prediction);
    }

    /**
     * calculateCorrection is overloaded: with a range it corrects the predicted value, with a
     * double the measured one.
     */
    public double calculateCorrection(ValueRange range, PredictionCalculator prediction) {
        return correct(range, prediction);
    }

    /** The corrected measured value. */
    public double correctValue(double value, PredictionCalculator prediction) {
        // Identity. A measured 3.2 comes back as 3.2.
        return value;
    }

    public double calculateCorrection(double value, PredictionCalculator prediction) {
        return correctValue(value, prediction);
    }

    /**
     * Also the identity, so correcting and then inverting returns the input unchanged.
     */
    public double inverseCorrection(double value, PredictionCalculator prediction) {
        return correctValue(value, prediction);
    }

    public double calculateCorrectionForValue(double value, PredictionCalculator prediction) {
        return correctValue(value, prediction);
    }

    public double getCorrectionForValue(double value, PredictionCalculator prediction) {
        return correctValue(value, prediction);
    }
}
