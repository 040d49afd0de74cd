/*
 * Implementations fill the given ValueRange in place instead of returning a value, and may throw
 * any exception to the caller.
 */
package app.zalsaren;

import com.zalsaren.spirobanksmartsdk.PredictionCalculator;
import com.zalsaren.spirobanksmartsdk.ValueRange;

/**
 * One set of reference equations: writes the predicted value and lower limit for the range's
 * parameter id into the range.
 */
public interface ResultCalculator {

    void calculate(PredictionCalculator prediction, ValueRange range) throws Exception;
}
