/*
 * One static switch maps a prediction set code to a calculator class, creates a fresh instance,
 * and lets it fill the range for the prediction's patient. Nothing is kept between calls, and
 * codes outside 14 to 18 throw, as code 2 does in the tests.
 */
package predictions;

import app.zalsaren.GlobalLungCalculator;
import app.zalsaren.ReferenceEquations;
import app.zalsaren.ReferenceValueCalculator;
import app.zalsaren.ZalsarenCalculator2;
import app.zalsaren.ZalsarenPredictor2;

import com.zalsaren.spirobanksmartsdk.PredictionCalculator;
import com.zalsaren.spirobanksmartsdk.ValueRange;

/**
 * Picks the reference equations of a prediction set (the ethnicity codes of
 * R.array.patient_info_values) and computes the range's parameter with them.
 */
public class ReferenceEquationSets {

    public static void computePredictedValue(int predictionSet, PredictionCalculator prediction, ValueRange range) throws Exception {
        // The range must already carry its parameter id. The chosen calculator writes its values
        // into that same object.
        switch (predictionSet) {
            case 14: // Caucasian
                new ReferenceEquations().calculate(prediction, range);
                break;
            case 15: // African American
                new ReferenceValueCalculator().calculate(prediction, range);
                break;
            case 16: // North East Asian
                new GlobalLungCalculator().calculate(prediction, range);
                break;
            case 17: // South East Asian
                new ZalsarenCalculator2().calculate(prediction, range);
                break;
            case 18: // other
                new ZalsarenPredictor2().calculate(prediction, range);
                break;
            default:
                throw new IllegalArgumentException("Unknown prediction set " + predictionSet);
        }
    }
}
