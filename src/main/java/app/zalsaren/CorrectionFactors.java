package app.zalsaren;

import com.zalsaren.spirobanksmartsdk.PredictionCalculator;
import com.zalsaren.spirobanksmartsdk.ValueRange;

/**
 * Age-dependent offsets of the LMS equations: added to the exponent of the median (M), of the
 * coefficient of variation (S) and to the skewness (L). No offset table is held for any parameter,
 * so every offset is 0 and the equations give their unadjusted values.
 */
public class CorrectionFactors {

    public double getInterceptAdjust(PredictionCalculator prediction, ValueRange range) {
        return 0.0;
    }

    public double getSlopeAdjust(PredictionCalculator prediction, ValueRange range) {
        return 0.0;
    }

    public double getLambdaAdjust(PredictionCalculator prediction, ValueRange range) {
        return 0.0;
    }
}
