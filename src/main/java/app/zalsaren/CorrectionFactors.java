/*
 * Each getter ignores both arguments and returns 0.0. A caller that adds an offset keeps its
 * value: an exponent of 1.5 plus getInterceptAdjust stays 1.5. The three methods differ only in
 * the LMS term they name.
 */
package app.zalsaren;

import com.zalsaren.spirobanksmartsdk.PredictionCalculator;
import com.zalsaren.spirobanksmartsdk.ValueRange;

/**
 * Age-dependent offsets of the LMS equations: added to the exponent of the median (M), of the
 * coefficient of variation (S) and to the skewness (L). No offset table is held for any parameter,
 * so every offset is 0 and the equations give their unadjusted values.
 */
public class CorrectionFactors {

    /** Offset of the median's exponent. */
    public double getInterceptAdjust(PredictionCalculator prediction, ValueRange range) {
        return 0.0;
    }

    /** Offset of the coefficient of variation's exponent. */
    public double getSlopeAdjust(PredictionCalculator prediction, ValueRange range) {
        return 0.0;
    }

    /** Offset of the skewness. */
    public double getLambdaAdjust(PredictionCalculator prediction, ValueRange range) {
        return 0.0;
    }
}
