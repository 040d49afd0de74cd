package app.zalsaren;

import com.zalsaren.spirobanksmartsdk.PredictionCalculator;
import com.zalsaren.spirobanksmartsdk.ValueRange;

/**
 * One set of reference equations: writes the predicted value and lower limit for the range's
 * parameter id into the range. Each calculator implements its entry under one of the three names
 * (calculate, dispatch or computeForTest); the others hand on to it, so calculate reaches every
 * calculator.
 */
public interface ResultCalculator {

    /**
     * The three defaults form a cycle: calculate, then dispatch, then computeForTest, then
     * calculate again. An implementation must override at least one of them, or a call never
     * returns and overflows the stack.
     */
    default void calculate(PredictionCalculator prediction, ValueRange range) throws Exception {
        dispatch(prediction, range);
    }

    default void dispatch(PredictionCalculator prediction, ValueRange range) throws Exception {
        computeForTest(prediction, range);
    }

    default void computeForTest(PredictionCalculator prediction, ValueRange range) throws Exception {
        calculate(prediction, range);
    }
}
