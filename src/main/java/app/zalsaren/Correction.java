/*
 * Both methods return their input unchanged and ignore prediction. calculate gives the range's
 * high value, and correctValue gives value as passed, so 3.2 stays 3.2.
 */
package app.zalsaren;

import com.zalsaren.spirobanksmartsdk.PredictionCalculator;
import com.zalsaren.spirobanksmartsdk.ValueRange;

/**
 * Correction applied to a predicted value, or to a measured value before it enters the lung-age
 * equations. No prediction set carries a correction factor, so values pass through unchanged.
 */
public class Correction {

    /** The corrected predicted value of the range (its high value). */
    public double calculate(ValueRange range, PredictionCalculator prediction) {
        return range.getHighValue();
    }

    /** The corrected measured value. */
    public double correctValue(double value, PredictionCalculator prediction) {
        return value;
    }
}
