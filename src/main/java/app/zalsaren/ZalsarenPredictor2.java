/*
 * Turns a person's sex, age and height from a PredictionCalculator into a reference range, which
 * it writes back into the ValueRange it is given. calculate() first asks CorrectionFactors for
 * three offsets and stores them in instance fields. It then hands both objects to at most one
 * calcX method, chosen by parameter id. The equation-based methods write an expected value as the
 * high value, a lower limit as the low value and, when a positive measured value is present, a
 * z-score as the threshold. Every calcX method ends by setting a unit label. Calling a calcX
 * method directly skips the offset refresh, so it uses whatever offsets the last calculate() on
 * this instance left behind.
 */
package app.zalsaren;

import static java.lang.Math.log;
import static java.lang.Math.pow;

import com.zalsaren.spirobanksmartsdk.PredictionCalculator;
import com.zalsaren.spirobanksmartsdk.ValueRange;

/**
 * Computes zalsaren reference ranges for one parameter at a time. The parameter is picked by
 * range.getParameterId() and the age band by prediction.getAgeYears(). For most volumes and
 * ratios, ages from 3 up to the upper band edge use the closed-form LMS equations in this class.
 * Ages below 3 and at the top of the age range are delegated to ZalsarenReferenceValues. The
 * three correction fields are shared, mutable state. Two concurrent calculate() calls on the same
 * instance can overwrite each other's offsets.
 */
public class ZalsarenPredictor2 implements ResultCalculator {

    /**
     * Offsets that calculate() adds inside the equations. lnOffset goes into the exponent of the
     * expected value, lnSlopeOffset into the exponent of the spread term S, and spreadOffset onto
     * the power L used by the low value and the z-score. They default to 0.0 until the first
     * calculate() and are never reset, so each calcX call reads whatever the most recent
     * calculate() stored.
     */
    double lnOffset, spreadOffset, lnSlopeOffset;
    /**
     * Source of the three offsets. It is built once in the constructor and queried again on every
     * calculate() call, with the same prediction and range that the chosen calcX method then
     * receives.
     */
    CorrectionFactors corrections;

    /**
     * Only the correction helper is built here. The offset fields keep their default 0.0 until
     * calculate() assigns them.
     */
    public ZalsarenPredictor2() {
        corrections = new CorrectionFactors();
    }

    /**
     * VC reference range. For ages 3 up to, but not including, 96, it uses the same LMS equation
     * and coefficients as FVC, FIVC, IVC, EVC and FEF6. For ages 0 up to, but not including, 3,
     * and for 96 to 99 inclusive, the work is handed to ZalsarenReferenceValues. For an age
     * above 99 or below 0, or for a sex other than 0 or 1, no value is set and only the unit is
     * written.
     */
    public void calcVC(PredictionCalculator prediction, ValueRange range) throws Exception {

        // Sex is read once, but age and height are read from prediction again at each use below,
        // so every term sees the same inputs only if prediction does not change during the call.
        int sex = prediction.getSex();

        // The three age tests in each case are disjoint, so at most one branch writes numbers into
        // range. A NaN age fails every comparison and leaves only the unit.
        switch (sex) {
            case 0:
                // The delegate fills the same range object itself. A new ZalsarenReferenceValues
                // is created for each delegated call instead of being held in a field.
                if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3.0) {

                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateVc(prediction, range);
                }

                // Expected value M = pow(2.7183, −11.2281 + 2.4135·ln h + 0.0865·ln age − 0.0825 +
                // lnOffset). Low value = M·(1 − 1.645·L·S)^(1/L), with L = spreadOffset + 0.9481
                // and S = pow(2.7183, 0.0718·ln age − 2.3466 + lnSlopeOffset). For height 170, age
                // 40 and zero offsets, the exponent is 1.4038, so M ≈ 4.070 and S ≈ 0.1247. Then 1
                // − 1.645·0.9481·0.1247 = 0.8055, and its log divided by L is −0.2281, so low ≈
                // 4.070·0.796 ≈ 3.240. If 1.645·L·S exceeds 1, the log turns NaN, and at exactly 1
                // the low value becomes 0.
                if (prediction.getAgeYears() >= 3.0 && prediction.getAgeYears() < 96.0) {
                    // high value is expected value
                    range.setHighValue(pow(2.7183,
                            -11.2281 + log(prediction.getHeight()) * 2.4135 + log(prediction.getAgeYears()) * 0.0865
                                    - 0.0825 + lnOffset));

                    // low value is 5th percentile
                    range.setLowValue(pow(2.7183,
                            log(range.getHighValue())
                                    + log(1 - (spreadOffset + 0.9481) * 1.645
                                    * pow(2.7183, log(prediction.getAgeYears()) * 0.0718 - 2.2963 - 0.0503 + lnSlopeOffset))
                                    / (spreadOffset + 0.9481)));

                    // z-score/threshold
                    if (range.getValue() > 0) {
                        // Only a positive stored value gets a z-score, because a negative ratio
                        // raised to a non-integer L gives NaN. Otherwise the threshold is left as
                        // it was. z = ((value/M)^L − 1)/(L·S), with M rebuilt inline rather than
                        // read from getHighValue(). Putting the example low value 3.240 in gives
                        // (0.8055 − 1)/0.1182 = −1.645, so the low value is exactly where z
                        // reaches −1.645. A measured 3.5 gives about −1.13.
                        range.setThreshold(
                                (pow((range.getValue() / pow(2.7183,
                                        -11.2281 + log(prediction.getHeight()) * 2.4135 + log(prediction.getAgeYears()) * 0.0865
                                                - 0.0825 + lnOffset)), (spreadOffset + 0.9481)) - 1)
                                        / ((spreadOffset + 0.9481) * pow(2.7183, log(prediction.getAgeYears()) * 0.0718 - 2.2963 - 0.0503 + lnSlopeOffset)));
                    }
                }

                // This closed interval [96, 99] is handled entirely by ZalsarenReferenceValues.
                // Ages between 99 and 100, or above that, match no branch.
                if (prediction.getAgeYears() >= 96.0 && prediction.getAgeYears() <= 99.0) {
                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateVc(prediction, range);
                }

                break;

            case 1:
                if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3.0) {

                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateVc(prediction, range);
                }

                // Sex-1 band: M uses −10.403, 2.2633 and 0.0234, L = spreadOffset + 0.8236, and S
                // uses 0.1017·ln age − 2.4052. At height 170, age 40 and zero offsets, the
                // exponent is −10.403 + 11.6239 + 0.0863 − 0.0833 = 1.2239, so the high value is
                // about 3.400 and S ≈ 0.1313.
                if (prediction.getAgeYears() >= 3.0 && prediction.getAgeYears() < 96.0) {
                    //high value is expected value
                    range.setHighValue(pow(2.7183,
                            -10.403 + log(prediction.getHeight()) * 2.2633 + log(prediction.getAgeYears()) * 0.0234
                                    - 0.0833 + lnOffset));

                    // low value is 5th percentile
                    range.setLowValue(pow(2.7183,
                            log(range.getHighValue())
                                    + log(1 - (spreadOffset + 0.8236) * 1.645
                                    * pow(2.7183, log(prediction.getAgeYears()) * 0.1017 - 2.3549 - 0.0503 + lnSlopeOffset))
                                    / (spreadOffset + 0.8236)));

                    // Same guard and z-score form as sex 0, with the sex-1 M, L and S. The
                    // expected value here is again recomputed rather than read back, so the
                    // high-value expression and this copy must be edited together.
                    if (range.getValue() > 0) {
                        range.setThreshold(
                                (pow((range.getValue() / pow(2.7183,
                                        -10.403 + log(prediction.getHeight()) * 2.2633 + log(prediction.getAgeYears()) * 0.0234
                                                - 0.0833 + lnOffset)), (spreadOffset + 0.8236)) - 1)
                                        / ((spreadOffset + 0.8236) * pow(2.718, log(prediction.getAgeYears()) * 0.1017 - 2.3549 - 0.0503 + lnSlopeOffset)));
                    }

                }

                if (prediction.getAgeYears() >= 96.0 && prediction.getAgeYears() <= 99.0) {
                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateVc(prediction, range);
                }

                break;
        }

        // The unit is set after the switch, so it is written on every call, including an unknown
        // sex code and out-of-band ages where no number was set.
        range.setUnit("VC");
    }

    /**
     * The offsets must be stored before dispatch, because every equation reads the fields rather
     * than local values.
     */
    @Override
    public void calculate(PredictionCalculator prediction, ValueRange range) throws Exception {

        // All three offsets are fetched on every call, even for a parameter id that matches no
        // case below.
        lnOffset = corrections.getInterceptAdjust(prediction, range);
        // Because lnSlopeOffset sits inside the exponent of S, a value of k multiplies S by
        // pow(2.7183, k). It therefore widens or narrows the gap between the high and low values.
        lnSlopeOffset = corrections.getSlopeAdjust(prediction, range);
        // spreadOffset is added to L. In the ratio and flow parameters whose L varies with age, it
        // is added after the age term.
        spreadOffset = corrections.getLambdaAdjust(prediction, range);

        // dispatch on the numeric parameter id
        switch (range.getParameterId()) {
            // Ids 6 to 9, 16, 28 to 34 and every other unlisted id match no case, so range is left
            // exactly as it was and not even a unit is written. A new parameter needs both a case
            // here and its own calcX method.
            case 1:
                calcFVC(prediction, range);
                break;
            case 2:
                calcFEV1(prediction, range);
                break;
            case 3:
                calcPEF(prediction, range);
                break;
            case 4:
                calcFEF75(prediction, range);
                break;
            case 5:
                calcFEF2575(prediction, range);
                break;
            case 10:
                calcFEV1FVC(prediction, range);
                break;
            case 11:
                calcFEF6(prediction, range);
                break;
            case 12:
                calcFEV3(prediction, range);
                break;
            case 13:
                calcFEV1FEV6(prediction, range);
                break;
            case 14:
                calcFEF25(prediction, range);
                break;
            case 15:
                calcFEF50(prediction, range);
                break;
            case 17:
                calcFIVC(prediction, range);
                break;
            case 18:
                calcFIV1(prediction, range);
                break;
            case 19:
                calcFIV1FIVC(prediction, range);
                break;
            case 20:
                calcPIF(prediction, range);
                break;
            case 21:
                calcFEV1VC(prediction, range);
                break;
            case 22:
                calcFEV3FVC(prediction, range);
                break;
            case 23:
                calcEVC(prediction, range);
                break;
            case 24:
                calcIVC(prediction, range);
                break;
            case 25:
                calcIC(prediction, range);
                break;
            case 26:
                calcVC(prediction, range);
                break;
            case 27:
                calcERV(prediction, range);
                break;
            case 35:
                calcMVV(prediction, range);
                break;
            case 36:
                calcPEF60(prediction, range);
                break;
            case 37:
                calcPIF60(prediction, range);
                break;
            case 38:
                calcELA(prediction, range);
                break;
        }
    }

    /**
     * Runs a grid search over x from 25 to 100 for the x that best satisfies an equation linking
     * the measured value, height and a polynomial in x/100, and stores that x as the high value.
     * Age only gates the search, 25 to 95 inclusive, and does not enter the equation. The low
     * value and the threshold are never written by this method.
     */
    public void calcELA(PredictionCalculator prediction, ValueRange range) throws Exception {

        int sex = prediction.getSex();
        // Age is read into a local because it is used only by the gate.
        double ageYears = prediction.getAgeYears();
        // bestX stays 0.0 when getValue() is zero or negative. The log then gives −Infinity or
        // NaN, every diffX is Infinity or NaN, and neither compares below 1000000.
        double bestX = 0.0;
        // The sentinel is far above any ordinary log difference, so any finite diffX below
        // 1000000, normally the first one, replaces it.
        double diff = 1000000;

        switch (sex) {
            case 0:
                if (ageYears >= 25.0 && ageYears <= 95.0) {
                    // x advances by repeated addition of 0.1, so about 751 candidates are tried.
                    // Later candidates carry accumulated rounding, and whether 100.0 itself is
                    // reached depends on that rounding. The result is a grid point with 0.1
                    // resolution, not an exact root.
                    for (double x = 25; x <= 100; x += 0.1) {
                        // diffX = |ln x − (ln value + 10.3420 + 0.0708 − 2.2196·ln height +
                        // P(t)/0.0574)|, with t = x/100 and P(t) = 0.3901 − 1.0579t + 1.4743t² −
                        // 2.1007t³ − 0.1215t⁴ + 0.8873t⁵. The numbers 10.342, 2.2196, 0.0708 and
                        // 0.0574 also appear in the sex-0 FEV1 equation but are written out
                        // separately, so editing one place does not change the other.
                        double diffX = Math.abs(log(x) -
                                (log(range.getValue()) + 10.3420 + 0.0708 - log(prediction.getHeight()) * 2.2196
                                        + (0.3901 - 1.0579 * (x / 100) + 1.4743 * (x / 100) * (x / 100)
                                        - 2.1007 * (x / 100) * (x / 100) * (x / 100) - 0.1215 * (x / 100) * (x / 100) * (x / 100) * (x / 100)
                                        + 0.8873 * (x / 100) * (x / 100) * (x / 100) * (x / 100) * (x / 100)) / 0.0574));

                        // The strict comparison keeps the first and smallest x on ties, so equal
                        // differences resolve toward 25.
                        if (diffX < diff) {
                            diff = diffX;
                            bestX = x;
                        }
                    }

                    // This is reached only inside the age gate. Outside 25 to 95, the high value
                    // is untouched and only the unit changes.
                    range.setHighValue(bestX);
                }
                break;

            case 1:
                // Same search for sex 1, with the same age gate and loop bounds.
                if (ageYears >= 25.0 && ageYears <= 95.0) {
                    for (double x = 25.0; x <= 100; x += 0.1) {
                        // Sex-1 target: constants 9.6987 and 0.0708, minus 2.1211·ln height, plus
                        // the polynomial 0.0552 + 1.6029t − 6.48449t² + 10.27228t³ − 9.86298t⁴ +
                        // 3.88024t⁵ divided by −0.027. Because of the negative divisor, a larger
                        // polynomial lowers the target. The magnitudes 9.6987, 2.1211, 0.0708 and
                        // 0.027 match the sex-1 FEV1 numbers.
                        double diffX = Math.abs(log(x) -
                                (log(range.getValue()) + 9.6987 +
                                        0.0708 -
                                        log(prediction.getHeight()) * 2.1211 +
                                        (1.6029 * (x / 100) + 0.0552 - 6.48449 * (x / 100) * (x / 100) + 10.27228 * (x / 100) * (x / 100)
                                                * (x / 100) - 9.86298 * (x / 100) * (x / 100) * (x / 100) * (x / 100) + 3.88024 * (x / 100) * (x / 100)
                                                * (x / 100) * (x / 100) * (x / 100)) / -0.027));

                        if (diffX < diff) {
                            diff = diffX;
                            bestX = x;
                        }
                    }

                    range.setHighValue(bestX);
                }
                break;
        }
        // The unit is set whatever the sex and age, so an ELA range that received no high value
        // still carries its unit.
        range.setUnit("ELA");
    }

    /**
     * ERV is wholly delegated to ZalsarenReferenceValues at every age. The sex switch only
     * decides whether the call happens. Both known sexes make the same call, and any other sex
     * value skips it and sets only the unit. IC, MVV, PEF, PEF60, PIF and PIF60 below follow the
     * same pattern.
     */
    public void calcERV(PredictionCalculator prediction, ValueRange range) throws Exception {

        int sex = prediction.getSex();

        // The delegate is created before the switch, so an instance is built even for a sex code
        // that never uses it.
        ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();

        switch (sex) {
            case 0:
                spiro.calculateErv(prediction, range);
                break;

            case 1:
                spiro.calculateErv(prediction, range);
                break;
        }

        range.setUnit("ERV");
    }

    /**
     * EVC repeats calcVC band for band, with the same coefficients and age limits, but delegates
     * to calculateEvc. The numbers are literal copies, so a coefficient change in VC, FVC, FIVC,
     * IVC or FEF6 must be made here too for the results to stay equal.
     */
    public void calcEVC(PredictionCalculator prediction, ValueRange range) throws Exception {

        int sex = prediction.getSex();

        switch (sex) {
            case 0:
                if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3.0) {

                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateEvc(prediction, range);
                }

                // These are the same sex-0 formulas as calcVC. At height 170, age 40 and zero
                // offsets they give high ≈ 4.070 and low ≈ 3.240.
                if (prediction.getAgeYears() >= 3.0 && prediction.getAgeYears() < 96.0) {
                    // high value is expected value
                    range.setHighValue(pow(2.7183,
                            -11.2281 + log(prediction.getHeight()) * 2.4135 + log(prediction.getAgeYears()) * 0.0865
                                    - 0.0825 + lnOffset));

                    // low value is 5th percentile
                    range.setLowValue(pow(2.7183,
                            log(range.getHighValue())
                                    + log(1 - (spreadOffset + 0.9481) * 1.645
                                    * pow(2.7183, log(prediction.getAgeYears()) * 0.0718 - 2.2963 - 0.0503 + lnSlopeOffset))
                                    / (spreadOffset + 0.9481)));

                    // z-score/threshold
                    if (range.getValue() > 0) {
                        range.setThreshold(
                                (pow((range.getValue() / pow(2.7183,
                                        -11.2281 + log(prediction.getHeight()) * 2.4135 + log(prediction.getAgeYears()) * 0.0865
                                                - 0.0825 + lnOffset)), (spreadOffset + 0.9481)) - 1)
                                        / ((spreadOffset + 0.9481) * pow(2.7183, log(prediction.getAgeYears()) * 0.0718 - 2.2963 - 0.0503 + lnSlopeOffset)));
                    }
                }

                // The upper band goes to calculateEvc on the same range. Since [96, 99] and [3,
                // 96) are disjoint, it never overwrites a value computed above in the same call.
                if (prediction.getAgeYears() >= 96.0 && prediction.getAgeYears() <= 99.0) {
                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateEvc(prediction, range);
                }

                break;

            case 1:
                if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3.0) {

                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateEvc(prediction, range);
                }

                // The sex-1 band matches calcVC sex 1, giving about 3.400 at height 170 and age 40
                // with zero offsets.
                if (prediction.getAgeYears() >= 3.0 && prediction.getAgeYears() < 96.0) {
                    //high value is expected value
                    range.setHighValue(pow(2.7183,
                            -10.403 + log(prediction.getHeight()) * 2.2633 + log(prediction.getAgeYears()) * 0.0234
                                    - 0.0833 + lnOffset));

                    // low value is 5th percentile
                    range.setLowValue(pow(2.7183,
                            log(range.getHighValue())
                                    + log(1 - (spreadOffset + 0.8236) * 1.645
                                    * pow(2.7183, log(prediction.getAgeYears()) * 0.1017 - 2.3549 - 0.0503 + lnSlopeOffset))
                                    / (spreadOffset + 0.8236)));

                    // The threshold is set for positive values only, with the expected value
                    // rebuilt inline as in the other volume parameters.
                    if (range.getValue() > 0) {
                        range.setThreshold(
                                (pow((range.getValue() / pow(2.7183,
                                        -10.403 + log(prediction.getHeight()) * 2.2633 + log(prediction.getAgeYears()) * 0.0234
                                                - 0.0833 + lnOffset)), (spreadOffset + 0.8236)) - 1)
                                        / ((spreadOffset + 0.8236) * pow(2.7183, log(prediction.getAgeYears()) * 0.1017 - 2.3549 - 0.0503 + lnSlopeOffset)));
                    }

                }

                if (prediction.getAgeYears() >= 96.0 && prediction.getAgeYears() <= 99.0) {
                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateEvc(prediction, range);
                }

                break;
        }

        range.setUnit("EVC");
    }

    /**
     * For both sexes and ages 0 to 99 inclusive, all three numbers are set to zero. No equation or
     * delegate is used and the measured value is never read. Other ages or sex codes leave the
     * numbers untouched.
     */
    public void calcFEF25(PredictionCalculator prediction, ValueRange range) throws Exception {

        int sex = prediction.getSex();

        switch (sex) {
            case 0:
                // The upper limit is inclusive, so age 99.0 is zeroed but 99.5 is not.
                if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() <= 99.0) {
                    // no equation: values are zeroed
                    range.setHighValue(0.0);
                    range.setLowValue(0.0);
                    range.setThreshold(0.0);
                }

                break;

            case 1:
                if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() <= 99.0) {
                    // no equation: values are zeroed
                    range.setHighValue(0.0);
                    range.setLowValue(0.0);
                    range.setThreshold(0.0);
                }

                break;
        }

        range.setUnit("FEF25");

    }

    /**
     * FEF2575 ends its equation band at 91 instead of 96, so ages 91 to 99 inclusive go to
     * calculateFef2575. Sex 0 uses a constant L, while sex 1 uses an L that shrinks as age rises.
     */
    public void calcFEF2575(PredictionCalculator prediction, ValueRange range) throws Exception {

        int sex = prediction.getSex();

        switch (sex) {
            case 0:
                if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3.0) {

                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateFef2575(prediction, range);
                }

                // Sex-0 M falls with age because ln age enters with −0.1425. L = spreadOffset +
                // 0.4986 and S = pow(2.7183, 0.2463·ln age − 2.0977 + lnSlopeOffset). At height
                // 170, age 40 and zero offsets, M ≈ 3.252 and S ≈ 0.3045. Then 1 −
                // 1.645·0.4986·0.3045 = 0.7503, and 0.7503^(1/0.4986) ≈ 0.562, so low ≈ 1.828.
                if (prediction.getAgeYears() >= 3.0 && prediction.getAgeYears() < 91.0) {
                    // high value is expected value
                    range.setHighValue(pow(2.7183,
                            -6.9189 + log(prediction.getHeight()) * 1.6895 - log(prediction.getAgeYears()) * 0.1425
                                    - 0.0531 + lnOffset));

                    // low value is 5th percentile
                    range.setLowValue(pow(2.7183,
                            log(range.getHighValue())
                                    + log(1 - (spreadOffset + 0.4986) * 1.645
                                    * pow(2.7183, log(prediction.getAgeYears()) * 0.2463 - 2.1034 + 0.0057 + lnSlopeOffset))
                                    / (spreadOffset + 0.4986)));

                    // z-score/threshold
                    if (range.getValue() > 0) {
                        // The z-score uses the same M, L and S as the high and low values, with M
                        // recomputed inline.
                        range.setThreshold(
                                (pow((range.getValue() / pow(2.7183,
                                        -6.9189 + log(prediction.getHeight()) * 1.6895 - log(prediction.getAgeYears()) * 0.1425
                                                - 0.0531 + lnOffset)), (spreadOffset + 0.4986)) - 1)
                                        / ((spreadOffset + 0.4986) * pow(2.7183, log(prediction.getAgeYears()) * 0.2463 - 2.1034 + 0.0057 + lnSlopeOffset)));
                    }
                }

                // At exactly 91.0, control passes from the equation to calculateFef2575.
                if (prediction.getAgeYears() >= 91.0 && prediction.getAgeYears() <= 99.0) {
                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateFef2575(prediction, range);
                }

                break;

            case 1:
                if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3.0) {

                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateFef2575(prediction, range);
                }

                // Sex-1 L = 1.2172 − 0.1781·ln age + spreadOffset. With zero offsets it falls from
                // about 1.02 at age 3 to about 0.56 at age 40. The same expression appears twice
                // in the low value and twice in the z-score, and all copies must change together.
                // S uses 0.2847·ln age − 2.2911.
                if (prediction.getAgeYears() >= 3.0 && prediction.getAgeYears() < 91.0) {
                    //high value is expected value
                    range.setHighValue(pow(2.7183,
                            -5.1682 + log(prediction.getHeight()) * 1.4066 - log(prediction.getAgeYears()) * 0.2618
                                    - 0.0531 + lnOffset));

                    // low value is 5th percentile
                    range.setLowValue(pow(2.7183,
                            log(range.getHighValue())
                                    + log(1 - (1.2172 - (log(prediction.getAgeYears()) * 0.1781) + spreadOffset) * 1.645
                                    * pow(2.7183, log(prediction.getAgeYears()) * 0.2847 - 2.2968 + 0.0057 + lnSlopeOffset))
                                    / (1.2172 - (log(prediction.getAgeYears()) * 0.1781) + spreadOffset)));

                    // The age-dependent L is recomputed from the same age in the exponent and the
                    // denominator, so both uses see one value within a call.
                    if (range.getValue() > 0) {
                        range.setThreshold(
                                (pow((range.getValue() / pow(2.7183,
                                        -5.1682 + log(prediction.getHeight()) * 1.4066 - log(prediction.getAgeYears()) * 0.2618
                                                - 0.0531 + lnOffset)), (1.2172 - (log(prediction.getAgeYears()) * 0.1781) + spreadOffset)) - 1)
                                        / ((1.2172 - (log(prediction.getAgeYears()) * 0.1781) + spreadOffset) * pow(2.7183, log(prediction.getAgeYears()) * 0.2847
                                        - 2.2968 + 0.0057 + lnSlopeOffset)));
                    }

                }

                if (prediction.getAgeYears() >= 91.0 && prediction.getAgeYears() <= 99.0) {
                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateFef2575(prediction, range);
                }

                break;
        }

        range.setUnit("FEF2575");

    }

    /**
     * Same zeroing rule as calcFEF25: both sexes, ages 0 to 99 inclusive, measured value not read.
     * Only the unit label differs.
     */
    public void calcFEF50(PredictionCalculator prediction, ValueRange range) throws Exception {

        int sex = prediction.getSex();

        switch (sex) {
            case 0:
                if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() <= 99.0) {
                    // no equation: values are zeroed
                    range.setHighValue(0.0);
                    range.setLowValue(0.0);
                    range.setThreshold(0.0);
                }

                break;

            case 1:
                if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() <= 99.0) {
                    // no equation: values are zeroed
                    range.setHighValue(0.0);
                    range.setLowValue(0.0);
                    range.setThreshold(0.0);
                }

                break;
        }

        range.setUnit("FEF50");

    }

    /**
     * FEF75 also hands ages 91 to 99 to calculateFef75. For both sexes L depends on age and must
     * stay non-zero, because the low value and the z-score divide by it. With zero spreadOffset, L
     * reaches zero only near age 108 for sex 0 and near 128 for sex 1, both beyond the band. A
     * negative spreadOffset brings those ages down.
     */
    public void calcFEF75(PredictionCalculator prediction, ValueRange range) throws Exception {

        int sex = prediction.getSex();

        switch (sex) {
            case 0:
                if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3.0) {

                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateFef75(prediction, range);
                }

                // Sex-0 M = pow(2.7183, −9.1978 + 2.1023·ln h − 0.3656·ln age − 0.0272 +
                // lnOffset). At age 40 with zero spreadOffset, L = 0.6289 − 0.4950 = 0.1339. S =
                // pow(2.7183, 0.1959·ln age − 1.6150 + lnSlopeOffset) ≈ 0.410.
                if (prediction.getAgeYears() >= 3.0 && prediction.getAgeYears() < 91.0) {
                    // high value is expected value
                    range.setHighValue(pow(2.7183,
                            -9.1978 + log(prediction.getHeight()) * 2.1023 - log(prediction.getAgeYears()) * 0.3656
                                    - 0.0272 + lnOffset));

                    // low value is 5th percentile
                    range.setLowValue(pow(2.7183,
                            log(range.getHighValue())
                                    + log(1 - (0.6289 - (log(prediction.getAgeYears()) * 0.1342) + spreadOffset) * 1.645
                                    * pow(2.7183, log(prediction.getAgeYears()) * 0.1959 - 1.5769 - 0.0381 + lnSlopeOffset))
                                    / (0.6289 - (log(prediction.getAgeYears()) * 0.1342) + spreadOffset)));

                    // z-score/threshold
                    if (range.getValue() > 0) {
                        // The z-score copies the age-dependent L into both the exponent and the
                        // divisor. With an L as small as 0.13, the result lies close to
                        // ln(value/M)/S.
                        range.setThreshold(
                                (pow((range.getValue() / pow(2.7183,
                                        -9.1978 + log(prediction.getHeight()) * 2.1023 - log(prediction.getAgeYears()) * 0.3656
                                                - 0.0272 + lnOffset)), (0.6289 - (log(prediction.getAgeYears()) * 0.1342) + spreadOffset)) - 1)
                                        / ((0.6289 - (log(prediction.getAgeYears()) * 0.1342) + spreadOffset)
                                        * pow(2.7183, log(prediction.getAgeYears()) * 0.1959 - 1.5769 - 0.0381 + lnSlopeOffset)));
                    }
                }

                if (prediction.getAgeYears() >= 91.0 && prediction.getAgeYears() <= 99.0) {
                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateFef75(prediction, range);
                }

                break;

            case 1:
                if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3.0) {

                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateFef75(prediction, range);
                }

                // This sex-1 spread term has a different shape: S = pow(2.7183, 4.1543 − 1.8154·ln
                // age − 0.0381 + lnSlopeOffset) falls steeply with age and is about 0.0757 at age
                // 40. The low value stays finite only while 1.645·L·S < 1, which here depends
                // strongly on age.
                if (prediction.getAgeYears() >= 3.0 && prediction.getAgeYears() < 91.0) {
                    //high value is expected value
                    range.setHighValue(pow(2.7183,
                            -8.2711 + log(prediction.getHeight()) * 2.0092 - log(prediction.getAgeYears()) * 0.5252
                                    - 0.0272 + lnOffset));

                    // low value is 5th percentile
                    range.setLowValue(pow(2.7183,
                            log(range.getHighValue()) + log(1 - (0.7088 - (log(prediction.getAgeYears()) * 0.1462)
                                    + spreadOffset) * 1.645 * pow(2.7183, 4.1543 - log(prediction.getAgeYears()) * 1.8154 - 0.0381 + lnSlopeOffset))
                                    / (0.7088 - (log(prediction.getAgeYears()) * 0.1462) + spreadOffset)));

                    if (range.getValue() > 0) {
                        // Same steep S and age-dependent L as the low value, both written out
                        // again inline.
                        range.setThreshold(
                                (pow((range.getValue() / pow(2.7183,
                                        -8.2711 + log(prediction.getHeight()) * 2.0092 - log(prediction.getAgeYears()) * 0.5252
                                                - 0.0272 + lnOffset)), (0.7088 - (log(prediction.getAgeYears()) * 0.1462) + spreadOffset)) - 1)
                                        / ((0.7088 - (log(prediction.getAgeYears()) * 0.1462) + spreadOffset)
                                        * pow(2.7183, 4.1543 - log(prediction.getAgeYears()) * 1.8154 - 0.0381 + lnSlopeOffset)));
                    }
                }

                if (prediction.getAgeYears() >= 91.0 && prediction.getAgeYears() <= 99.0) {
                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateFef75(prediction, range);
                }

                break;
        }

        range.setUnit("FEF75");

    }

    /**
     * The case labels are listed sex 1 first; their order does not affect behaviour. Both sexes
     * use the equation for ages [3, 96) and calculateFev1 outside it.
     */
    public void calcFEV1(PredictionCalculator prediction, ValueRange range) throws Exception {

        int sex = prediction.getSex();

        switch (sex) {
            case 1:
                if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3.0) {

                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateFev1(prediction, range);
                }

                // In sex-1 M, ln age carries −0.027, so M falls slowly with age. L = spreadOffset
                // + 1.1540 and S uses 0.0972·ln age − 2.3651. At height 170, age 40 and zero
                // offsets, the exponent is −9.6987 + 10.8935 − 0.0996 − 0.0708 = 1.0244, so M ≈
                // 2.785.
                if (prediction.getAgeYears() >= 3.0 && prediction.getAgeYears() < 96.0) {
                    // high value is expected value
                    range.setHighValue(pow(2.7183,
                            -9.6987 + log(prediction.getHeight()) * 2.1211 - log(prediction.getAgeYears()) * 0.027
                                    - 0.0708 + lnOffset));

                    // low value is 5th percentile
                    range.setLowValue(
                            pow(2.7183, log(range.getHighValue())
                                    + log(1 - (spreadOffset + 1.1540) * 1.645 * pow(2.7183, log(prediction.getAgeYears()) * 0.0972
                                    - 2.3765 + 0.0114 + lnSlopeOffset)) / (spreadOffset + 1.1540)));

                    // z-score/threshold
                    if (range.getValue() > 0) {
                        // The z-score repeats this branch's M, L and S inline.
                        range.setThreshold(
                                (pow((range.getValue()
                                        / pow(2.7183,
                                        -9.6987 + log(prediction.getHeight()) * 2.1211 - log(prediction.getAgeYears()) * 0.027
                                                - 0.0708 + lnOffset)),
                                        (spreadOffset + 1.1540)) - 1)
                                        / ((spreadOffset + 1.1540) * pow(2.7183, log(prediction.getAgeYears()) * 0.0972 - 2.3765 + 0.0114 + lnSlopeOffset)));
                    }

                }

                if (prediction.getAgeYears() >= 96.0 && prediction.getAgeYears() <= 99.0) {
                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateFev1(prediction, range);
                }

                break;

            case 0:
                if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3.0) {

                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateFev1(prediction, range);
                }

                // Sex-0 L grows with age: L = 0.0850·ln age + 0.8866 + spreadOffset, about 1.20 at
                // age 40. The M exponent at height 170 and age 40 is −10.342 + 11.3994 + 0.2117 −
                // 0.0708 = 1.1983, so M ≈ 3.314.
                if (prediction.getAgeYears() >= 3.0 && prediction.getAgeYears() < 96.0) {
                    //high value is expected value
                    range.setHighValue(pow(2.7183,
                            -10.342 + log(prediction.getHeight()) * 2.2196 + log(prediction.getAgeYears()) * 0.0574
                                    - 0.0708 + lnOffset));

                    // low value is 5th percentile
                    range.setLowValue(pow(2.7183,
                            log(range.getHighValue())
                                    + log(1 - ((log(prediction.getAgeYears()) * 0.0850 + 0.8866 + spreadOffset)) * 1.645
                                    * pow(2.718, log(prediction.getAgeYears()) * 0.0798 - 2.3268 + 0.0114 + lnSlopeOffset))
                                    / (log(prediction.getAgeYears()) * 0.0850 + 0.8866 + spreadOffset)));

                    if (range.getValue() > 0) {
                        // The age-dependent L appears in both the exponent and the divisor of the
                        // z-score.
                        range.setThreshold(
                                (pow((range.getValue() / pow(2.7183,
                                        -10.342 + log(prediction.getHeight()) * 2.2196 + log(prediction.getAgeYears()) * 0.0574
                                                - 0.0708 + lnOffset)), (log(prediction.getAgeYears()) * 0.0850 + 0.8866 + spreadOffset)) - 1)
                                        / ((log(prediction.getAgeYears()) * 0.0850 + 0.8866 + spreadOffset)
                                        * pow(2.7183, log(prediction.getAgeYears()) * 0.0798 - 2.3268 + 0.0114 + lnSlopeOffset)));
                    }
                }

                if (prediction.getAgeYears() >= 96.0 && prediction.getAgeYears() <= 99.0) {
                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateFev1(prediction, range);
                }

                break;
        }

        range.setUnit("FEV1");

    }

    /**
     * FEV1/FEV6 works in percent: the expected value is 100 times the exponential, and the
     * measured value is divided by 100 before the ratio is taken. FEV1FVC, FEV1VC and FIV1FIVC
     * repeat these exact coefficients and bands.
     */
    public void calcFEV1FEV6(PredictionCalculator prediction, ValueRange range) throws Exception {

        int sex = prediction.getSex();

        switch (sex) {
            case 0:
                if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3.0) {

                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateFev1Fev6(prediction, range);
                }

                // Sex 0, height 170, age 40, zero offsets: the exponent is 0.7403 − 0.8192 −
                // 0.1350 + 0.0106 = −0.2033, so high ≈ 81.60. L = 4.7101 − 2.4989 = 2.2112 and S ≈
                // 0.0729, so 1 − 1.645·2.2112·0.0729 = 0.7348 and low ≈ 81.60·0.7348^(1/2.2112) ≈
                // 70.99. The low value scales with the high value, so the factor 100 carries
                // through.
                if (prediction.getAgeYears() >= 3.0 && prediction.getAgeYears() < 96.0) {
                    // high value is expected value
                    range.setHighValue(100 * pow(2.7183,
                            0.7403 - log(prediction.getHeight()) * 0.1595 - log(prediction.getAgeYears()) * 0.0366
                                    + 0.0106 + lnOffset));

                    // low value is 5th percentile
                    range.setLowValue(pow(2.7183,
                            log(range.getHighValue()) + log(1 - (4.7101 - (log(prediction.getAgeYears()) * 0.6774) + spreadOffset) * 1.645
                                    * pow(2.7183, log(prediction.getAgeYears()) * 0.1156 - 2.9595 - 0.0860 + lnSlopeOffset))
                                    / (4.7101 - (log(prediction.getAgeYears()) * 0.6774) + spreadOffset)));

                    // z-score/threshold
                    if (range.getValue() > 0) {

                        // The division runs left to right, value / exponential / 100, which equals
                        // value / (100·exponential). That matches the explicit bracket in the
                        // sex-1 branch, so the measured value must also be in percent.
                        range.setThreshold((pow(
                                (range.getValue() / pow(2.7183,
                                        0.7403 - log(prediction.getHeight()) * 0.1595 - log(prediction.getAgeYears()) * 0.0366
                                                + 0.0106 + lnOffset) / 100),
                                (4.7101 - (log(prediction.getAgeYears()) * 0.6774) + spreadOffset)) - 1)
                                / ((4.7101 - (log(prediction.getAgeYears()) * 0.6774) + spreadOffset)
                                * pow(2.7183, log(prediction.getAgeYears()) * 0.1156 - 2.9595 - 0.0860 + lnSlopeOffset)));

                    }
                }

                if (prediction.getAgeYears() >= 96.0 && prediction.getAgeYears() <= 99.0) {
                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateFev1Fev6(prediction, range);
                }

                break;

            case 1:
                if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3.0) {

                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateFev1Fev6(prediction, range);
                }

                // Sex-1 L = 7.0320 − 1.1970·ln age + spreadOffset, which falls from about 5.72 at
                // age 3 to about 2.62 at age 40. S uses 0.1850·ln age − 3.3255.
                if (prediction.getAgeYears() >= 3.0 && prediction.getAgeYears() < 96.0) {
                    // high value is expected value
                    range.setHighValue(100 * pow(2.7183,
                            0.5506 - log(prediction.getHeight()) * 0.1078 - log(prediction.getAgeYears()) * 0.0544
                                    + 0.0106 + lnOffset));

                    // low value is 5th percentile
                    range.setLowValue(pow(2.7183,
                            log(range.getHighValue()) + log(1 - (7.0320 - (log(prediction.getAgeYears()) * 1.1970) + spreadOffset) * 1.645
                                    * pow(2.7183, log(prediction.getAgeYears()) * 0.1850 - 3.2395 - 0.0860 + lnSlopeOffset))
                                    / (7.0320 - (log(prediction.getAgeYears()) * 1.1970) + spreadOffset)));

                    if (range.getValue() > 0) {
                        // The same sex-1 L is copied into both the exponent and the denominator of
                        // the z-score.
                        range.setThreshold(
                                (pow((range.getValue() / (100 * pow(2.7183,
                                        0.5506 - log(prediction.getHeight()) * 0.1078 - log(prediction.getAgeYears()) * 0.0544
                                                + 0.0106 + lnOffset))),
                                        (7.0320 - (log(prediction.getAgeYears()) * 1.1970) + spreadOffset)) - 1)
                                        / ((7.0320 - (log(prediction.getAgeYears()) * 1.1970) + spreadOffset)
                                        * pow(2.7183, log(prediction.getAgeYears()) * 0.1850 - 3.2395 - 0.0860 + lnSlopeOffset)));
                    }
                }

                if (prediction.getAgeYears() >= 96.0 && prediction.getAgeYears() <= 99.0) {
                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateFev1Fev6(prediction, range);
                }

                break;
        }

        range.setUnit("FEV1/FEV6");

    }

    /**
     * FEV1/FVC uses the same equations, bands and percent scaling as calcFEV1FEV6, delegating to
     * calculateFev1Fvc outside [3, 96).
     */
    public void calcFEV1FVC(PredictionCalculator prediction, ValueRange range) throws Exception {

        int sex = prediction.getSex();

        switch (sex) {
            case 0:
                if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3.0) {

                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateFev1Fvc(prediction, range);
                }

                if (prediction.getAgeYears() >= 3.0 && prediction.getAgeYears() < 96.0) {
                    // high value is expected value
                    range.setHighValue(100 * pow(2.7183,
                            0.7403 - log(prediction.getHeight()) * 0.1595 - log(prediction.getAgeYears()) * 0.0366
                                    + 0.0106 + lnOffset));

                    // low value is 5th percentile
                    range.setLowValue(pow(2.7183,
                            log(range.getHighValue()) + log(1 - (4.7101 - (log(prediction.getAgeYears()) * 0.6774) + spreadOffset) * 1.645
                                    * pow(2.7183, log(prediction.getAgeYears()) * 0.1156 - 2.9595 - 0.0860 + lnSlopeOffset))
                                    / (4.7101 - (log(prediction.getAgeYears()) * 0.6774) + spreadOffset)));

                    // z-score/threshold
                    if (range.getValue() > 0) {

                        // Again, left-to-right division makes this value / (100·exponential).
                        range.setThreshold((pow(
                                (range.getValue() / pow(2.7183,
                                        0.7403 - log(prediction.getHeight()) * 0.1595 - log(prediction.getAgeYears()) * 0.0366
                                                + 0.0106 + lnOffset) / 100),
                                (4.7101 - (log(prediction.getAgeYears()) * 0.6774) + spreadOffset)) - 1)
                                / ((4.7101 - (log(prediction.getAgeYears()) * 0.6774) + spreadOffset)
                                * pow(2.7183, log(prediction.getAgeYears()) * 0.1156 - 2.9595 - 0.0860 + lnSlopeOffset)));

                    }
                }

                if (prediction.getAgeYears() >= 96.0 && prediction.getAgeYears() <= 99.0) {
                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateFev1Fvc(prediction, range);
                }

                break;

            case 1:
                if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3.0) {

                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateFev1Fvc(prediction, range);
                }

                if (prediction.getAgeYears() >= 3.0 && prediction.getAgeYears() < 96.0) {
                    // high value is expected value
                    range.setHighValue(100 * pow(2.7183,
                            0.5506 - log(prediction.getHeight()) * 0.1078 - log(prediction.getAgeYears()) * 0.0544
                                    + 0.0106 + lnOffset));

                    // low value is 5th percentile
                    range.setLowValue(pow(2.7183,
                            log(range.getHighValue()) + log(1 - (7.0320 - (log(prediction.getAgeYears()) * 1.1970) + spreadOffset) * 1.645
                                    * pow(2.7183, log(prediction.getAgeYears()) * 0.1850 - 3.2395 - 0.0860 + lnSlopeOffset))
                                    / (7.0320 - (log(prediction.getAgeYears()) * 1.1970) + spreadOffset)));

                    if (range.getValue() > 0) {
                        range.setThreshold(
                                (pow((range.getValue() / (100 * pow(2.7183,
                                        0.5506 - log(prediction.getHeight()) * 0.1078 - log(prediction.getAgeYears()) * 0.0544
                                                + 0.0106 + lnOffset))),
                                        (7.0320 - (log(prediction.getAgeYears()) * 1.1970) + spreadOffset)) - 1)
                                        / ((7.0320 - (log(prediction.getAgeYears()) * 1.1970) + spreadOffset)
                                        * pow(2.7183, log(prediction.getAgeYears()) * 0.1850 - 3.2395 - 0.0860 + lnSlopeOffset)));
                    }

                }

                if (prediction.getAgeYears() >= 96.0 && prediction.getAgeYears() <= 99.0) {
                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateFev1Fvc(prediction, range);
                }

                break;
        }

        range.setUnit("FEV1/FVC");

    }

    /**
     * FEV1/VC repeats the FEV1/FVC and FEV1/FEV6 coefficients; only the delegate call and the unit
     * label differ.
     */
    public void calcFEV1VC(PredictionCalculator prediction, ValueRange range) throws Exception {

        int sex = prediction.getSex();

        switch (sex) {
            case 0:
                if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3.0) {

                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateFev1Vc(prediction, range);
                }

                if (prediction.getAgeYears() >= 3.0 && prediction.getAgeYears() < 96.0) {
                    // high value is expected value
                    range.setHighValue(100 * pow(2.7183,
                            0.7403 - log(prediction.getHeight()) * 0.1595 - log(prediction.getAgeYears()) * 0.0366
                                    + 0.0106 + lnOffset));

                    // low value is 5th percentile
                    range.setLowValue(pow(2.7183,
                            log(range.getHighValue()) + log(1 - (4.7101 - (log(prediction.getAgeYears()) * 0.6774) + spreadOffset) * 1.645
                                    * pow(2.7183, log(prediction.getAgeYears()) * 0.1156 - 2.9595 - 0.0860 + lnSlopeOffset))
                                    / (4.7101 - (log(prediction.getAgeYears()) * 0.6774) + spreadOffset)));

                    // z-score/threshold
                    if (range.getValue() > 0) {

                        range.setThreshold((pow(
                                (range.getValue() / pow(2.7183,
                                        0.7403 - log(prediction.getHeight()) * 0.1595 - log(prediction.getAgeYears()) * 0.0366
                                                + 0.0106 + lnOffset) / 100),
                                (4.7101 - (log(prediction.getAgeYears()) * 0.6774) + spreadOffset)) - 1)
                                / ((4.7101 - (log(prediction.getAgeYears()) * 0.6774) + spreadOffset)
                                * pow(2.7183, log(prediction.getAgeYears()) * 0.1156 - 2.9595 - 0.0860 + lnSlopeOffset)));

                    }
                }

                if (prediction.getAgeYears() >= 96.0 && prediction.getAgeYears() <= 99.0) {
                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateFev1Vc(prediction, range);
                }

                break;

            case 1:
                if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3.0) {

                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateFev1Vc(prediction, range);
                }

                if (prediction.getAgeYears() >= 3.0 && prediction.getAgeYears() < 96.0) {
                    // high value is expected value
                    range.setHighValue(100 * pow(2.7183,
                            0.5506 - log(prediction.getHeight()) * 0.1078 - log(prediction.getAgeYears()) * 0.0544
                                    + 0.0106 + lnOffset));

                    // low value is 5th percentile
                    range.setLowValue(pow(2.7183,
                            log(range.getHighValue()) + log(1 - (7.0320 - (log(prediction.getAgeYears()) * 1.1970) + spreadOffset) * 1.645
                                    * pow(2.7183, log(prediction.getAgeYears()) * 0.1850 - 3.2395 - 0.0860 + lnSlopeOffset))
                                    / (7.0320 - (log(prediction.getAgeYears()) * 1.1970) + spreadOffset)));

                    if (range.getValue() > 0) {
                        range.setThreshold(
                                (pow((range.getValue() / (100 * pow(2.7183,
                                        0.5506 - log(prediction.getHeight()) * 0.1078 - log(prediction.getAgeYears()) * 0.0544
                                                + 0.0106 + lnOffset))),
                                        (7.0320 - (log(prediction.getAgeYears()) * 1.1970) + spreadOffset)) - 1)
                                        / ((7.0320 - (log(prediction.getAgeYears()) * 1.1970) + spreadOffset)
                                        * pow(2.7183, log(prediction.getAgeYears()) * 0.1850 - 3.2395 - 0.0860 + lnSlopeOffset)));
                    }

                }

                if (prediction.getAgeYears() >= 96.0 && prediction.getAgeYears() <= 99.0) {
                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateFev1Vc(prediction, range);
                }

                break;
        }

        range.setUnit("FEV1/VC");

    }

    /**
     * FEV3 takes the VC/FVC expected value and multiplies it by 95/100 before applying the usual L
     * and S.
     */
    public void calcFEV3(PredictionCalculator prediction, ValueRange range) throws Exception {

        int sex = prediction.getSex();

        switch (sex) {
            case 0:
                if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3.0) {

                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateFev3(prediction, range);
                }

                // Sex 0, height 170, age 40, zero offsets: 95·4.070/100 ≈ 3.867. The low value
                // applies the same factor (1 − 1.645·L·S)^(1/L) ≈ 0.796 to this scaled value,
                // giving about 3.078.
                if (prediction.getAgeYears() >= 3.0 && prediction.getAgeYears() < 96.0) {
                    // high value is expected value
                    range.setHighValue(95.0 * pow(2.7183,
                            -11.2281 + log(prediction.getHeight()) * 2.4135 + log(prediction.getAgeYears()) * 0.0865
                                    - 0.0825 + lnOffset) / 100.0);

                    // low value is 5th percentile
                    range.setLowValue(
                            pow(2.7183, log(range.getHighValue())
                                    + log(1 - (spreadOffset + 0.9481) * 1.645 * pow(2.7183, log(prediction.getAgeYears()) * 0.0718
                                    - 2.2963 - 0.0503 + lnSlopeOffset)) / (spreadOffset + 0.9481)));

                    // z-score/threshold
                    if (range.getValue() > 0) {
                        // The z-score divides by the same scaled expected value, so a measured
                        // value equal to it scores exactly 0.
                        range.setThreshold(
                                (pow((range.getValue()
                                        / (95.0 * pow(2.7183,
                                        -11.2281 + log(prediction.getHeight()) * 2.4135 + log(prediction.getAgeYears()) * 0.0865
                                                - 0.0825 + lnOffset) / 100.0)),
                                        (spreadOffset + 0.9481)) - 1)
                                        / ((spreadOffset + 0.9481) * pow(2.7183, log(prediction.getAgeYears()) * 0.0718 - 2.2963 - 0.0503 + lnSlopeOffset)));

                    }
                }

                if (prediction.getAgeYears() >= 96.0 && prediction.getAgeYears() <= 99.0) {
                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateFev3(prediction, range);
                }

                break;

            case 1:
                if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3.0) {

                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateFev3(prediction, range);
                }

                if (prediction.getAgeYears() >= 3.0 && prediction.getAgeYears() < 96.0) {
                    // high value is expected value
                    range.setHighValue(95.0 * pow(2.7183,
                            -10.403 + log(prediction.getHeight()) * 2.2633 + log(prediction.getAgeYears()) * 0.0234
                                    - 0.0833 + lnOffset) / 100.0);

                    // low value is 5th percentile
                    range.setLowValue(
                            pow(2.7183, log(range.getHighValue())
                                    + log(1 - (spreadOffset + 0.8236) * 1.645 * pow(2.7183, log(prediction.getAgeYears()) * 0.1017
                                    - 2.3549 - 0.0503 + lnSlopeOffset)) / (spreadOffset + 0.8236)));

                    if (range.getValue() > 0) {
                        range.setThreshold(
                                (pow((range.getValue()
                                        / (95.0 * pow(2.7183,
                                        -10.403 + log(prediction.getHeight()) * 2.2633 + log(prediction.getAgeYears()) * 0.0234
                                                - 0.0833 + lnOffset) / 100.0)),
                                        (spreadOffset + 0.8236)) - 1)
                                        / ((spreadOffset + 0.8236) * pow(2.7183, log(prediction.getAgeYears()) * 0.1017 - 2.3549 - 0.0503 + lnSlopeOffset)));

                    }

                }

                if (prediction.getAgeYears() >= 96.0 && prediction.getAgeYears() <= 99.0) {
                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateFev3(prediction, range);
                }

                break;
        }

        range.setUnit("FEV3");

    }

    /**
     * FEV3/FVC has no equation in the middle band. For ages [3, 96) both high and low are fixed at
     * 95 and the measured value is not read. The under-3 and 96-to-99 bands delegate to
     * calculateFev3Fvc.
     */
    public void calcFEV3FVC(PredictionCalculator prediction, ValueRange range) throws Exception {

        int sex = prediction.getSex();

        switch (sex) {
            case 0:
                if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3.0) {

                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateFev3Fvc(prediction, range);
                }

                // The threshold is not written in this band, so the range keeps whatever threshold
                // it held.
                if (prediction.getAgeYears() >= 3.0 && prediction.getAgeYears() < 96.0) {
                    // high value is expected value
                    range.setHighValue(95);

                    // low value is 5th percentile
                    range.setLowValue(95);

                }

                if (prediction.getAgeYears() >= 96.0 && prediction.getAgeYears() <= 99.0) {
                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateFev3Fvc(prediction, range);
                }

                break;

            case 1:
                if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3.0) {

                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateFev3Fvc(prediction, range);
                }

                if (prediction.getAgeYears() >= 3.0 && prediction.getAgeYears() < 96.0) {
                    // high value is expected value
                    range.setHighValue(95);

                    // low value is 5th percentile
                    range.setLowValue(95);

                }

                if (prediction.getAgeYears() >= 96.0 && prediction.getAgeYears() <= 99.0) {
                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateFev3Fvc(prediction, range);
                }

                break;
        }

        range.setUnit("FEV3/FVC");

    }

    /**
     * FEF6 uses the VC/FVC coefficients and age limits unchanged; only the delegate call and the
     * unit label differ.
     */
    public void calcFEF6(PredictionCalculator prediction, ValueRange range) throws Exception {

        int sex = prediction.getSex();

        switch (sex) {
            case 0:
                if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3.0) {

                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateFef6(prediction, range);
                }

                if (prediction.getAgeYears() >= 3.0 && prediction.getAgeYears() < 96.0) {
                    // high value is expected value
                    range.setHighValue(pow(2.7183,
                            -11.2281 + log(prediction.getHeight()) * 2.4135 + log(prediction.getAgeYears()) * 0.0865
                                    - 0.0825 + lnOffset));

                    // low value is 5th percentile
                    range.setLowValue(pow(2.7183,
                            log(range.getHighValue())
                                    + log(1 - (spreadOffset + 0.9481) * 1.645
                                    * pow(2.7183, log(prediction.getAgeYears()) * 0.0718 - 2.2963 - 0.0503 + lnSlopeOffset))
                                    / (spreadOffset + 0.9481)));

                    // z-score/threshold
                    if (range.getValue() > 0) {
                        range.setThreshold(
                                (pow((range.getValue() / pow(2.7183,
                                        -11.2281 + log(prediction.getHeight()) * 2.4135 + log(prediction.getAgeYears()) * 0.0865
                                                - 0.0825 + lnOffset)), (spreadOffset + 0.9481)) - 1)
                                        / ((spreadOffset + 0.9481) * pow(2.7183, log(prediction.getAgeYears()) * 0.0718 - 2.2963 - 0.0503 + lnSlopeOffset)));
                    }
                }

                if (prediction.getAgeYears() >= 96.0 && prediction.getAgeYears() <= 99.0) {
                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateFef6(prediction, range);
                }

                break;

            case 1:
                if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3.0) {

                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateFef6(prediction, range);
                }

                if (prediction.getAgeYears() >= 3.0 && prediction.getAgeYears() < 96.0) {
                    //high value is expected value
                    range.setHighValue(pow(2.7183,
                            -10.403 + log(prediction.getHeight()) * 2.2633 + log(prediction.getAgeYears()) * 0.0234
                                    - 0.0833 + lnOffset));

                    // low value is 5th percentile
                    range.setLowValue(pow(2.7183,
                            log(range.getHighValue())
                                    + log(1 - (spreadOffset + 0.8236) * 1.645
                                    * pow(2.7183, log(prediction.getAgeYears()) * 0.1017 - 2.3549 - 0.0503 + lnSlopeOffset))
                                    / (spreadOffset + 0.8236)));

                    if (range.getValue() > 0) {
                        range.setThreshold(
                                (pow((range.getValue() / pow(2.7183,
                                        -10.403 + log(prediction.getHeight()) * 2.2633 + log(prediction.getAgeYears()) * 0.0234
                                                - 0.0833 + lnOffset)), (spreadOffset + 0.8236)) - 1)
                                        / ((spreadOffset + 0.8236) * pow(2.7183, log(prediction.getAgeYears()) * 0.1017 - 2.3549 - 0.0503 + lnSlopeOffset)));
                    }

                }

                if (prediction.getAgeYears() >= 96.0 && prediction.getAgeYears() <= 99.0) {
                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateFef6(prediction, range);
                }

                break;
        }

        range.setUnit("FEF6");

    }

    /**
     * FIV1 mirrors calcFEV1 coefficient for coefficient, including the sex-1-first case order. In
     * the equation band it therefore gives the same numbers as FEV1 for the same inputs and
     * offsets.
     */
    public void calcFIV1(PredictionCalculator prediction, ValueRange range) throws Exception {

        int sex = prediction.getSex();

        switch (sex) {
            case 1:
                if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3.0) {

                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateFiv1(prediction, range);
                }

                if (prediction.getAgeYears() >= 3.0 && prediction.getAgeYears() < 96.0) {
                    // high value is expected value
                    range.setHighValue(pow(2.7183,
                            -9.6987 + log(prediction.getHeight()) * 2.1211 - log(prediction.getAgeYears()) * 0.027
                                    - 0.0708 + lnOffset));

                    // low value is 5th percentile
                    range.setLowValue(
                            pow(2.7183, log(range.getHighValue())
                                    + log(1 - (spreadOffset + 1.1540) * 1.645 * pow(2.7183, log(prediction.getAgeYears()) * 0.0972
                                    - 2.3765 + 0.0114 + lnSlopeOffset)) / (spreadOffset + 1.1540)));

                    // z-score/threshold
                    if (range.getValue() > 0) {
                        range.setThreshold(
                                (pow((range.getValue()
                                        / pow(2.7183,
                                        -9.6987 + log(prediction.getHeight()) * 2.1211 - log(prediction.getAgeYears()) * 0.027
                                                - 0.0708 + lnOffset)),
                                        (spreadOffset + 1.1540)) - 1)
                                        / ((spreadOffset + 1.1540) * pow(2.7183, log(prediction.getAgeYears()) * 0.0972 - 2.3765 + 0.0114 + lnSlopeOffset)));
                    }

                }

                if (prediction.getAgeYears() >= 96.0 && prediction.getAgeYears() <= 99.0) {
                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateFiv1(prediction, range);
                }

                break;

            case 0:
                if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3.0) {

                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateFiv1(prediction, range);
                }

                // Sex 0 uses the same age-dependent L as calcFEV1, 0.0850·ln age + 0.8866 +
                // spreadOffset, here with 2.7183 as the base throughout.
                if (prediction.getAgeYears() >= 3.0 && prediction.getAgeYears() < 96.0) {
                    //high value is expected value
                    range.setHighValue(pow(2.7183,
                            -10.342 + log(prediction.getHeight()) * 2.2196 + log(prediction.getAgeYears()) * 0.0574
                                    - 0.0708 + lnOffset));

                    // low value is 5th percentile
                    range.setLowValue(pow(2.7183,
                            log(range.getHighValue())
                                    + log(1 - ((log(prediction.getAgeYears()) * 0.0850 + 0.8866 + spreadOffset)) * 1.645
                                    * pow(2.7183, log(prediction.getAgeYears()) * 0.0798 - 2.3268 + 0.0114 + lnSlopeOffset))
                                    / (log(prediction.getAgeYears()) * 0.0850 + 0.8866 + spreadOffset)));

                    if (range.getValue() > 0) {
                        range.setThreshold(
                                (pow((range.getValue() / pow(2.7183,
                                        -10.342 + log(prediction.getHeight()) * 2.2196 + log(prediction.getAgeYears()) * 0.0574
                                                - 0.0708 + lnOffset)), (log(prediction.getAgeYears()) * 0.0850 + 0.8866 + spreadOffset)) - 1)
                                        / ((log(prediction.getAgeYears()) * 0.0850 + 0.8866 + spreadOffset)
                                        * pow(2.7183, log(prediction.getAgeYears()) * 0.0798 - 2.3268 + 0.0114 + lnSlopeOffset)));
                    }
                }

                if (prediction.getAgeYears() >= 96.0 && prediction.getAgeYears() <= 99.0) {
                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateFiv1(prediction, range);
                }

                break;
        }

        range.setUnit("FIV1");

    }

    /**
     * FIV1/FIVC repeats the FEV1/FEV6 ratio equations, including the percent scaling of both the
     * expected value and the measured value.
     */
    public void calcFIV1FIVC(PredictionCalculator prediction, ValueRange range) throws Exception {

        int sex = prediction.getSex();

        switch (sex) {
            case 0:
                if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3.0) {

                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateFiv1Fivc(prediction, range);
                }

                if (prediction.getAgeYears() >= 3.0 && prediction.getAgeYears() < 96.0) {
                    // high value is expected value
                    range.setHighValue(100 * pow(2.7183,
                            0.7403 - log(prediction.getHeight()) * 0.1595 - log(prediction.getAgeYears()) * 0.0366
                                    + 0.0106 + lnOffset));

                    // low value is 5th percentile
                    range.setLowValue(pow(2.7183,
                            log(range.getHighValue()) + log(1 - (4.7101 - (log(prediction.getAgeYears()) * 0.6774) + spreadOffset) * 1.645
                                    * pow(2.7183, log(prediction.getAgeYears()) * 0.1156 - 2.9595 - 0.0860 + lnSlopeOffset))
                                    / (4.7101 - (log(prediction.getAgeYears()) * 0.6774) + spreadOffset)));

                    // z-score/threshold
                    if (range.getValue() > 0) {

                        range.setThreshold((pow(
                                (range.getValue() / pow(2.7183,
                                        0.7403 - log(prediction.getHeight()) * 0.1595 - log(prediction.getAgeYears()) * 0.0366
                                                + 0.0106 + lnOffset) / 100),
                                (4.7101 - (log(prediction.getAgeYears()) * 0.6774) + spreadOffset)) - 1)
                                / ((4.7101 - (log(prediction.getAgeYears()) * 0.6774) + spreadOffset)
                                * pow(2.7183, log(prediction.getAgeYears()) * 0.1156 - 2.9595 - 0.0860 + lnSlopeOffset)));

                    }
                }

                if (prediction.getAgeYears() >= 96.0 && prediction.getAgeYears() <= 99.0) {
                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateFiv1Fivc(prediction, range);
                }

                break;

            case 1:
                if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3.0) {

                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateFiv1Fivc(prediction, range);
                }

                if (prediction.getAgeYears() >= 3.0 && prediction.getAgeYears() < 96.0) {
                    // high value is expected value
                    range.setHighValue(100 * pow(2.7183,
                            0.5506 - log(prediction.getHeight()) * 0.1078 - log(prediction.getAgeYears()) * 0.0544
                                    + 0.0106 + lnOffset));

                    // low value is 5th percentile
                    range.setLowValue(pow(2.7183,
                            log(range.getHighValue()) + log(1 - (7.0320 - (log(prediction.getAgeYears()) * 1.1970) + spreadOffset) * 1.645
                                    * pow(2.7183, log(prediction.getAgeYears()) * 0.1850 - 3.2395 - 0.0860 + lnSlopeOffset))
                                    / (7.0320 - (log(prediction.getAgeYears()) * 1.1970) + spreadOffset)));

                    if (range.getValue() > 0) {
                        range.setThreshold(
                                (pow((range.getValue() / (100 * pow(2.7183,
                                        0.5506 - log(prediction.getHeight()) * 0.1078 - log(prediction.getAgeYears()) * 0.0544
                                                + 0.0106 + lnOffset))),
                                        (7.0320 - (log(prediction.getAgeYears()) * 1.1970) + spreadOffset)) - 1)
                                        / ((7.0320 - (log(prediction.getAgeYears()) * 1.1970) + spreadOffset)
                                        * pow(2.7183, log(prediction.getAgeYears()) * 0.1850 - 3.2395 - 0.0860 + lnSlopeOffset)));
                    }

                }

                if (prediction.getAgeYears() >= 96.0 && prediction.getAgeYears() <= 99.0) {
                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateFiv1Fivc(prediction, range);
                }

                break;
        }

        range.setUnit("FIV1/FIVC");

    }

    /**
     * FIVC applies the VC/FVC equations and delegates to calculateFivc below 3 and from 96 to 99.
     */
    public void calcFIVC(PredictionCalculator prediction, ValueRange range) throws Exception {

        int sex = prediction.getSex();

        switch (sex) {
            case 0:
                if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3.0) {

                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateFivc(prediction, range);
                }

                if (prediction.getAgeYears() >= 3.0 && prediction.getAgeYears() < 96.0) {
                    // high value is expected value
                    range.setHighValue(pow(2.7183,
                            -11.2281 + log(prediction.getHeight()) * 2.4135 + log(prediction.getAgeYears()) * 0.0865
                                    - 0.0825 + lnOffset));

                    // low value is 5th percentile
                    range.setLowValue(pow(2.7183,
                            log(range.getHighValue())
                                    + log(1 - (spreadOffset + 0.9481) * 1.645
                                    * pow(2.7183, log(prediction.getAgeYears()) * 0.0718 - 2.2963 - 0.0503 + lnSlopeOffset))
                                    / (spreadOffset + 0.9481)));

                    // z-score/threshold
                    if (range.getValue() > 0) {
                        range.setThreshold(
                                (pow((range.getValue() / pow(2.7183,
                                        -11.2281 + log(prediction.getHeight()) * 2.4135 + log(prediction.getAgeYears()) * 0.0865
                                                - 0.0825 + lnOffset)), (spreadOffset + 0.9481)) - 1)
                                        / ((spreadOffset + 0.9481) * pow(2.7183, log(prediction.getAgeYears()) * 0.0718 - 2.2963 - 0.0503 + lnSlopeOffset)));
                    }
                }

                if (prediction.getAgeYears() >= 96.0 && prediction.getAgeYears() <= 99.0) {
                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateFivc(prediction, range);
                }

                break;

            case 1:
                if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3.0) {

                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateFivc(prediction, range);
                }

                if (prediction.getAgeYears() >= 3.0 && prediction.getAgeYears() < 96.0) {
                    //high value is expected value
                    range.setHighValue(pow(2.7183,
                            -10.403 + log(prediction.getHeight()) * 2.2633 + log(prediction.getAgeYears()) * 0.0234
                                    - 0.0833 + lnOffset));

                    // low value is 5th percentile
                    range.setLowValue(pow(2.7183,
                            log(range.getHighValue())
                                    + log(1 - (spreadOffset + 0.8236) * 1.645
                                    * pow(2.7183, log(prediction.getAgeYears()) * 0.1017 - 2.3549 - 0.0503 + lnSlopeOffset))
                                    / (spreadOffset + 0.8236)));

                    if (range.getValue() > 0) {
                        range.setThreshold(
                                (pow((range.getValue() / pow(2.7183,
                                        -10.403 + log(prediction.getHeight()) * 2.2633 + log(prediction.getAgeYears()) * 0.0234
                                                - 0.0833 + lnOffset)), (spreadOffset + 0.8236)) - 1)
                                        / ((spreadOffset + 0.8236) * pow(2.7183, log(prediction.getAgeYears()) * 0.1017 - 2.3549 - 0.0503 + lnSlopeOffset)));
                    }

                }

                if (prediction.getAgeYears() >= 96.0 && prediction.getAgeYears() <= 99.0) {
                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateFivc(prediction, range);
                }

                break;
        }

        range.setUnit("FIVC");

    }

    /**
     * FVC, parameter id 1, uses the volume equation that is also written out literally in VC, EVC,
     * FIVC, IVC and FEF6, and in FEV3 scaled by 95/100.
     */
    public void calcFVC(PredictionCalculator prediction, ValueRange range) throws Exception {

        int sex = prediction.getSex();

        switch (sex) {
            case 0:
                if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3.0) {

                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateFvc(prediction, range);
                }

                // For sex 0 at height 170, age 40 and zero offsets, this band gives high ≈ 4.070
                // and low ≈ 3.240, and a measured 3.5 gives a threshold of about −1.13.
                if (prediction.getAgeYears() >= 3.0 && prediction.getAgeYears() < 96.0) {
                    // high value is expected value
                    range.setHighValue(pow(2.7183,
                            -11.2281 + log(prediction.getHeight()) * 2.4135 + log(prediction.getAgeYears()) * 0.0865
                                    - 0.0825 + lnOffset));

                    // low value is 5th percentile
                    range.setLowValue(pow(2.7183,
                            log(range.getHighValue())
                                    + log(1 - (spreadOffset + 0.9481) * 1.645
                                    * pow(2.7183, log(prediction.getAgeYears()) * 0.0718 - 2.2963 - 0.0503 + lnSlopeOffset))
                                    / (spreadOffset + 0.9481)));

                    // z-score/threshold
                    if (range.getValue() > 0) {
                        range.setThreshold(
                                (pow((range.getValue() / pow(2.7183,
                                        -11.2281 + log(prediction.getHeight()) * 2.4135 + log(prediction.getAgeYears()) * 0.0865
                                                - 0.0825 + lnOffset)), (spreadOffset + 0.9481)) - 1)
                                        / ((spreadOffset + 0.9481) * pow(2.7183, log(prediction.getAgeYears()) * 0.0718 - 2.2963 - 0.0503 + lnSlopeOffset)));
                    }
                }

                if (prediction.getAgeYears() >= 96.0 && prediction.getAgeYears() <= 99.0) {
                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateFvc(prediction, range);
                }

                break;

            case 1:
                if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3.0) {

                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateFvc(prediction, range);
                }

                // For sex 1 at height 170 and age 40 with zero offsets, the expected value is
                // about 3.400.
                if (prediction.getAgeYears() >= 3.0 && prediction.getAgeYears() < 96.0) {
                    //high value is expected value
                    range.setHighValue(pow(2.7183,
                            -10.403 + log(prediction.getHeight()) * 2.2633 + log(prediction.getAgeYears()) * 0.0234
                                    - 0.0833 + lnOffset));

                    // low value is 5th percentile
                    range.setLowValue(pow(2.7183,
                            log(range.getHighValue())
                                    + log(1 - (spreadOffset + 0.8236) * 1.645
                                    * pow(2.7183, log(prediction.getAgeYears()) * 0.1017 - 2.3549 - 0.0503 + lnSlopeOffset))
                                    / (spreadOffset + 0.8236)));

                    if (range.getValue() > 0) {
                        range.setThreshold(
                                (pow((range.getValue() / pow(2.7183,
                                        -10.403 + log(prediction.getHeight()) * 2.2633 + log(prediction.getAgeYears()) * 0.0234
                                                - 0.0833 + lnOffset)), (spreadOffset + 0.8236)) - 1)
                                        / ((spreadOffset + 0.8236) * pow(2.7183, log(prediction.getAgeYears()) * 0.1017 - 2.3549 - 0.0503 + lnSlopeOffset)));
                    }

                }

                if (prediction.getAgeYears() >= 96.0 && prediction.getAgeYears() <= 99.0) {
                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateFvc(prediction, range);
                }

                break;
        }

        range.setUnit("FVC");

    }

    /**
     * IC is fully delegated for sex 0 or 1. No age band is checked here, so any age limits come
     * from ZalsarenReferenceValues.
     */
    public void calcIC(PredictionCalculator prediction, ValueRange range) throws Exception {

        int sex = prediction.getSex();

        // The delegate is built before the switch, so it exists even when the sex code matches
        // neither case. calculate() reaches this method for parameter id 25.
        ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
        switch (sex) {
            case 0:
                spiro.calculateIc(prediction, range);
                break;

            case 1:
                spiro.calculateIc(prediction, range);
                break;
        }

        range.setUnit("IC");
    }

    /**
     * IVC, id 24, applies the VC/FVC equations and delegates to calculateIvc below 3 and from 96
     * to 99.
     */
    public void calcIVC(PredictionCalculator prediction, ValueRange range) throws Exception {

        int sex = prediction.getSex();

        switch (sex) {
            case 0:
                if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3.0) {

                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateIvc(prediction, range);
                }

                if (prediction.getAgeYears() >= 3.0 && prediction.getAgeYears() < 96.0) {
                    // high value is expected value
                    range.setHighValue(pow(2.7183,
                            -11.2281 + log(prediction.getHeight()) * 2.4135 + log(prediction.getAgeYears()) * 0.0865
                                    - 0.0825 + lnOffset));

                    // low value is 5th percentile
                    range.setLowValue(pow(2.7183,
                            log(range.getHighValue())
                                    + log(1 - (spreadOffset + 0.9481) * 1.645
                                    * pow(2.7183, log(prediction.getAgeYears()) * 0.0718 - 2.2963 - 0.0503 + lnSlopeOffset))
                                    / (spreadOffset + 0.9481)));

                    // z-score/threshold
                    if (range.getValue() > 0) {
                        range.setThreshold(
                                (pow((range.getValue() / pow(2.7183,
                                        -11.2281 + log(prediction.getHeight()) * 2.4135 + log(prediction.getAgeYears()) * 0.0865
                                                - 0.0825 + lnOffset)), (spreadOffset + 0.9481)) - 1)
                                        / ((spreadOffset + 0.9481) * pow(2.7183, log(prediction.getAgeYears()) * 0.0718 - 2.2963 - 0.0503 + lnSlopeOffset)));
                    }
                }

                if (prediction.getAgeYears() >= 96.0 && prediction.getAgeYears() <= 99.0) {
                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateIvc(prediction, range);
                }

                break;

            case 1:
                if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3.0) {

                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateIvc(prediction, range);
                }

                if (prediction.getAgeYears() >= 3.0 && prediction.getAgeYears() < 96.0) {
                    //high value is expected value
                    range.setHighValue(pow(2.7183,
                            -10.403 + log(prediction.getHeight()) * 2.2633 + log(prediction.getAgeYears()) * 0.0234
                                    - 0.0833 + lnOffset));

                    // low value is 5th percentile
                    range.setLowValue(pow(2.7183,
                            log(range.getHighValue())
                                    + log(1 - (spreadOffset + 0.8236) * 1.645
                                    * pow(2.7183, log(prediction.getAgeYears()) * 0.1017 - 2.3549 - 0.0503 + lnSlopeOffset))
                                    / (spreadOffset + 0.8236)));

                    if (range.getValue() > 0) {
                        range.setThreshold(
                                (pow((range.getValue() / pow(2.7183,
                                        -10.403 + log(prediction.getHeight()) * 2.2633 + log(prediction.getAgeYears()) * 0.0234
                                                - 0.0833 + lnOffset)), (spreadOffset + 0.8236)) - 1)
                                        / ((spreadOffset + 0.8236) * pow(2.7183, log(prediction.getAgeYears()) * 0.1017 - 2.3549 - 0.0503 + lnSlopeOffset)));
                    }

                }

                if (prediction.getAgeYears() >= 96.0 && prediction.getAgeYears() <= 99.0) {
                    ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
                    spiro.calculateIvc(prediction, range);
                }

                break;
        }

        range.setUnit("IVC");

    }

    /**
     * MVV, id 35, has no equation here. Every number comes from calculateMvv for sex 0 or 1.
     */
    public void calcMVV(PredictionCalculator prediction, ValueRange range) throws Exception {

        int sex = prediction.getSex();

        ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
        switch (sex) {
            case 0:
                spiro.calculateMvv(prediction, range);
                break;

            case 1:
                spiro.calculateMvv(prediction, range);
                break;
        }

        range.setUnit("MVV");
    }

    /**
     * PEF, id 3, is filled entirely by calculatePef. No age band is checked here, so any age
     * limits come from the delegate.
     */
    public void calcPEF(PredictionCalculator prediction, ValueRange range) throws Exception {

        int sex = prediction.getSex();

        ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
        switch (sex) {
            case 0:
                spiro.calculatePef(prediction, range);
                break;

            case 1:
                spiro.calculatePef(prediction, range);
                break;
        }

        range.setUnit("PEF");
    }

    /**
     * PEF60, id 36, is filled entirely by calculatePef60 for sex 0 or 1.
     */
    public void calcPEF60(PredictionCalculator prediction, ValueRange range) throws Exception {

        int sex = prediction.getSex();

        ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
        switch (sex) {
            case 0:
                spiro.calculatePef60(prediction, range);
                break;

            case 1:
                spiro.calculatePef60(prediction, range);
                break;
        }

        range.setUnit("PEF60");
    }

    /**
     * PIF, id 20, is filled entirely by calculatePif for sex 0 or 1.
     */
    public void calcPIF(PredictionCalculator prediction, ValueRange range) throws Exception {

        int sex = prediction.getSex();

        ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
        switch (sex) {
            case 0:
                spiro.calculatePif(prediction, range);
                break;

            case 1:
                spiro.calculatePif(prediction, range);
                break;
        }

        range.setUnit("PIF");
    }

    /**
     * PIF60, id 37, is filled entirely by calculatePif60 for sex 0 or 1.
     */
    public void calcPIF60(PredictionCalculator prediction, ValueRange range) throws Exception {

        int sex = prediction.getSex();

        ZalsarenReferenceValues spiro = new ZalsarenReferenceValues();
        switch (sex) {
            case 0:
                spiro.calculatePif60(prediction, range);
                break;

            case 1:
                spiro.calculatePif60(prediction, range);
                break;
        }

        // The unit is written whatever the sex code, so a range for an unknown sex still receives
        // its label.
        range.setUnit("PIF60");
    }

}
