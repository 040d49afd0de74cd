/*
 * Computes reference values for lung-function parameters. Each calculate call reads three
 * correction terms from CorrectionFactors into instance fields, then picks a compute method by the
 * parameter id stored in the ValueRange. The equation-based methods write a high value, a low
 * value and, when a positive value is present, a threshold score into that same ValueRange, then
 * label it with a unit. Most methods split on sex code 1 or 0 and on age: inside an age band they
 * evaluate closed-form equations built from logs of height and age, and outside it they hand the
 * whole job to ZalsarenReferenceValues. A few parameters always delegate, two write zeros, and one
 * finds its value by a numeric scan; the correction fields are state shared between calculate and
 * every compute method.
 */
package app.zalsaren;

import com.zalsaren.spirobanksmartsdk.PredictionCalculator;
import com.zalsaren.spirobanksmartsdk.ValueRange;

/**
 * Turns a subject's height, age and sex into a predicted value, a lower bound and a score for one
 * zalsaren parameter, writing the results into the given ValueRange. Each parameter uses either
 * the median/skew/spread equations here or, outside their age band, ZalsarenReferenceValues.
 */
public class ReferenceValueCalculator implements ResultCalculator{

    /**
     * One CorrectionFactors instance is kept for the life of this calculator. calculate asks it
     * for all three adjustments on every call, passing the same input and output that the chosen
     * compute method will then use.
     */
    CorrectionFactors corrections = new CorrectionFactors();

    /**
     * Added inside the exponent of every median (high value) equation, so a value d multiplies the
     * predicted value by about 2.7183^d; for example 0.05 raises it by roughly 5.1%. It starts at
     * 0.0 and only calculate assigns it.
     */
    double offsetCorrection;
    /**
     * Added inside the exponent of the spread term S used by the low bound and the threshold. It
     * widens or narrows the gap between high and low without moving the high value; only calculate
     * assigns it.
     */
    double slopeCorrection;
    /**
     * Added to the skew coefficient L wherever L appears: as the exponent applied to value over
     * median, and as a divisor, in both the low bound and the threshold. Only calculate assigns
     * it.
     */
    double skewCorrection;

    /**
     * Leaves the three correction fields at their default 0.0, so a compute method called before
     * any calculate call evaluates the equations with no adjustment at all.
     */
    public ReferenceValueCalculator() {
    }

    /**
     * The three age checks run in sequence rather than as else-if, but the ranges 0 to under 3, 3
     * to under 96, and 96 to 99 do not overlap, so at most one of them writes results. An age
     * below 0 or above 99, or a sex code other than 1 or 0, leaves high, low and threshold as the
     * caller left them, and only the unit is set. The same layout, with different coefficients or
     * table methods, repeats in most compute methods below.
     */
    public void computeVc(PredictionCalculator input, ValueRange output)
            throws Exception {
        // Only codes 1 and 0 have branches and there is no default, so any other code passes
        // through the switch without writing anything.
        switch (input.getSex()) {
            case 1:
                if ((input.getAgeYears() >= 0) && (input.getAgeYears() < 3)) {

                    // Below age 3, the whole range comes from the ZalsarenReferenceValues table
                    // instead of the equation.
                    new ZalsarenReferenceValues().calculateVc(input, output);
                }

                // Inside this band Math.log of the age is at least about 1.0986, so every age term
                // stays finite. At age 0, Math.log would return negative infinity, which is one
                // reason the youngest ages are kept out of the equations.
                if (input.getAgeYears() >= 3 && input.getAgeYears() < 96) {
                    // The high value is the predicted median M = 2.7183^(2.2633·ln h − 10.4030 +
                    // 0.0234·ln age − 0.1555 + offsetCorrection). With height 175, age 40 and no
                    // correction, the exponent is about 11.6895 − 10.4030 + 0.0863 − 0.1555 =
                    // 1.2173, giving M ≈ 3.38.
                    output.setHighValue(Math.pow(2.7183, Math.log(input.getHeight()) * 2.2633 - 10.4030 + (Math.log(input.getAgeYears())) * 0.0234 - 0.1555 + offsetCorrection));
                    // Low = 2.7183^(ln M + ln(1 − L·1.645·S)/L), with L = 0.8236 + skewCorrection
                    // and S = 2.7183^(0.1017·ln age − 2.3549 + 0.0810 + slopeCorrection). 2.7183
                    // is within 0.0001 of Math.E, so 2.7183^ln M is almost exactly M. In the
                    // example, S ≈ 0.150, 1 − L·1.645·S ≈ 0.797, the shift is −0.275, and low ≈
                    // 2.57. If L·1.645·S reaches 1, the log argument is zero or less, and low
                    // becomes 0 or NaN; if L is 0, low is NaN.
                    output.setLowValue(Math.pow(2.7183, Math.log(output.getHighValue()) + ((Math.log(1 - (0.8236 + skewCorrection) * 1.645 * Math.pow(2.7183, Math.log(input.getAgeYears()) * 0.1017 - 2.3549 + 0.0810 + slopeCorrection))) / (0.8236 + skewCorrection))));
                    // The score is only written for a positive value, because a negative base
                    // raised to a non-integer L makes Math.pow return NaN. When this is skipped,
                    // the threshold keeps whatever output already held.
                    if (output.getValue() > 0) {
                        // Threshold = ((value / M)^L − 1) / (L·S), with M, L and S recomputed
                        // exactly as above. For a value of 3.0 in the example, (3.0/3.378)^0.8236
                        // ≈ 0.907, so the score is (0.907 − 1)/0.1233 ≈ −0.76. A value equal to
                        // the low bound makes (value/M)^L equal to 1 − L·1.645·S, so it scores
                        // about −1.645; values above M score positive.
                        output.setThreshold((Math.pow(output.getValue() / Math.pow(2.7183, Math.log(input.getHeight()) * 2.2633 - 10.4030 + (Math.log(input.getAgeYears()) * 0.0234) - 0.1555 + offsetCorrection), 0.8236 + skewCorrection) - 1) / ((0.8236 + skewCorrection) * Math.pow(2.7183, Math.log(input.getAgeYears()) * 0.1017 - 2.3549 + 0.0810 + slopeCorrection)));
                    }
                }

                // Ages 96 to 99 are also handed to ZalsarenReferenceValues; the equation is only
                // used from 3 up to but not including 96.
                if ((input.getAgeYears() >= 96) && (input.getAgeYears() <= 99)) {
                    // For these ages the table call stands in for the equations, and what it
                    // writes, including any threshold, is decided inside ZalsarenReferenceValues.
                    new ZalsarenReferenceValues().calculateVc(input, output);
                }
                break;
            // Code 0 mirrors code 1 with its own coefficients in all three formulas: median, low
            // bound and score.
            case 0:

                // Lower band for code 0 goes to the same table method as code 1; the table
                // receives the sex code through input.
                if ((input.getAgeYears() >= 0) && (input.getAgeYears() < 3)) {
                    new ZalsarenReferenceValues().calculateVc(input, output);
                }

                if (input.getAgeYears() >= 3 && input.getAgeYears() < 96) {
                    // Median exponent for code 0 is 2.4135·ln h − 11.2281 + 0.0865·ln age − 0.1684
                    // + offsetCorrection. Height 165 and age 40 give about 12.3231 − 11.2281 +
                    // 0.3191 − 0.1684 = 1.2457, so M ≈ 3.48.
                    output.setHighValue(Math.pow(2.7183, Math.log(input.getHeight()) * 2.4135 - 11.2281 + (Math.log(input.getAgeYears())) * 0.0865 - 0.1684 + offsetCorrection));
                    // Same low-bound form, with L = 0.9481 + skewCorrection and an S exponent of
                    // 0.0718·ln age − 2.2963 + 0.0794. For the age-40 example, S ≈ 0.142, 1 −
                    // L·1.645·S ≈ 0.779, and low ≈ 2.7183^(1.2457 − 0.264) ≈ 2.67.
                    output.setLowValue(Math.pow(2.7183, Math.log(output.getHighValue()) + ((Math.log(1 - (0.9481 + skewCorrection) * 1.645 * Math.pow(2.7183, Math.log(input.getAgeYears()) * 0.0718 - 2.2963 + 0.0794 + slopeCorrection)))) / (0.9481 + skewCorrection)));
                    if (output.getValue() > 0) {
                        // Same score formula as the code-1 branch, using this branch's M, L and S,
                        // so a value at the low bound again scores about −1.645.
                        output.setThreshold((Math.pow(output.getValue() / Math.pow(2.7183, Math.log(input.getHeight()) * 2.4135 - 11.2281 + (Math.log(input.getAgeYears())) * 0.0865 - 0.1684 + offsetCorrection), 0.9481 + skewCorrection) - 1) / ((0.9481 + skewCorrection) * Math.pow(2.7183, Math.log(input.getAgeYears()) * 0.0718 - 2.2963 + 0.0794 + slopeCorrection)));
                    }
                }

                // Upper table band for code 0; like the others it is checked even when an earlier
                // band already wrote results, but the ranges never overlap.
                if ((input.getAgeYears() >= 96) && (input.getAgeYears() <= 99)) {
                    new ZalsarenReferenceValues().calculateVc(input, output);
                }
                break;
        }
        // Runs after the switch, so every call labels the output, even one that matched no sex or
        // age branch. It also runs after any ZalsarenReferenceValues call, so this is the last
        // label written during the call.
        output.setUnit("VC");
    }

    /**
     * The corrections are read before dispatch because every equation-based compute method reads
     * the fields directly rather than taking them as arguments. All three are fetched even for
     * parameters that never use them, such as the always-delegated ones and computeEla. An
     * exception from any getter ends the call before dispatch, so no output value is written.
     */
    @Override
    public void calculate(PredictionCalculator input, ValueRange output)
            throws Exception {

        // Each call overwrites what the previous call stored, so one calculator can serve many
        // parameters in turn. A compute method called on its own, though, uses whatever the last
        // calculate left.
        offsetCorrection = corrections.getInterceptAdjust(input, output);
        slopeCorrection = corrections.getSlopeAdjust(input, output);
        skewCorrection = corrections.getLambdaAdjust(input, output);

        // The parameter is chosen from output, not input, so the ValueRange must already carry its
        // id when calculate is called. Each case maps one numeric id to one compute method, and
        // the unit label that method writes is the only name this class gives the id.
        switch (output.getParameterId()) {

            // Ids 26, 23, 11, 17, 1 and 24 reach methods that evaluate one shared set of
            // coefficients in their equation band. Ids 27, 25, 35, 3, 36, 20 and 37 reach methods
            // that always delegate to ZalsarenReferenceValues.
            case 26:
                computeVc(input, output);
                break;
            case 27:
                computeErv(input, output);
                break;
            case 23:
                computeEvc(input, output);
                break;
            case 38:
                computeEla(input, output);
                break;
            // Ids 2 and 18 use the same median, skew and spread coefficients. Ids 10, 21, 13 and
            // 19 share a second, percent-scaled set.
            case 2:
                computeFev1(input, output);
                break;
            case 1:
                computeFvc(input, output);
                break;
            case 10:
                computeFev1Fvc(input, output);
                break;
            case 3:
                computePef(input, output);
                break;
            case 36:
                computePef60(input, output);
                break;
            case 11:
                computeFef6(input, output);
                break;
            case 14:
                computeFef25(input, output);
                break;
            case 15:
                computeFef50(input, output);
                break;
            case 4:
                computeFef75(input, output);
                break;
            case 5:
                computeFef2575(input, output);
                break;
            case 21:
                computeFev1Vc(input, output);
                break;
            case 12:
                computeFev3(input, output);
                break;
            case 22:
                computeFev3Fvc(input, output);
                break;
            case 13:
                computeFev1Fev6(input, output);
                break;
            case 24:
                computeIvc(input, output);
                break;
            case 18:
                computeFiv1(input, output);
                break;
            case 19:
                computeFiv1Fivc(input, output);
                break;
            case 17:
                computeFivc(input, output);
                break;
            case 20:
                computePif(input, output);
                break;
            case 37:
                computePif60(input, output);
                break;
            case 35:
                computeMvv(input, output);
                break;
            case 25:
                computeIc(input, output);
                break;
            // An id with no case writes nothing to output, not even a unit, although the
            // correction fields have already been refreshed.
            default:
                break;
        }
    }

    /**
     * Finds, by a brute-force scan, the number between 25 and 100 whose log best matches a curve
     * built from output's value and the height, and stores it as the high value. Unlike the other
     * methods, it reads output's value as an input rather than only scoring it, and it uses none
     * of the correction fields. Ages outside 25 to under 96, and sex codes other than 1 and 0, get
     * only the unit.
     */
    public void computeEla(PredictionCalculator input, ValueRange output)
            throws Exception {
        // predValue holds the smallest distance seen so far, starting at 1,000,000 so that the
        // first finite distance replaces it. storeValue holds the candidate that produced that
        // distance and stays 0 if none does.
        double predValue = 1000000;
        double storeValue = 0;
        // scans 25..100 in steps of 0.1 for the value whose log lies closest to the fitted curve
        switch (input.getSex()) {
            case 1:
                if (input.getAgeYears() >= 25 && input.getAgeYears() < 96) {

                    // The scan tries about 751 candidates from 25 upward in steps of 0.1. Repeated
                    // floating-point addition of 0.1 drifts, so candidates are close to, but not
                    // exactly, multiples of 0.1. Whether the last step lands at or just past 100
                    // depends on that drift.
                    for (double i = 25; i <= 100; i += 0.1) {
                        // lnZ does not depend on i, yet it is recomputed on every pass. Its
                        // constants 9.6987, 0.1484 and 2.1211 are the code-1 median constants of
                        // computeFev1 with the age term and offsetCorrection left out. So lnZ is
                        // ln value minus that partial median exponent.
                        double lnZ = Math.log(output.getValue()) + 9.6987 + 0.1484 - Math.log(input.getHeight()) * 2.1211;
                        double MFF = i / 100;
                        // A fifth-degree polynomial in MFF = i/100. At i = 25 its terms sum to
                        // about 0.4559 − 0.4053 + 0.1605 − 0.0385 + 0.0038 ≈ 0.1764.
                        double ylms = 1.6029 * MFF + 0.0552 - 6.48449 * MFF * MFF + 10.27228 * MFF * MFF * MFF - 9.86298 * MFF * MFF * MFF * MFF + 3.88024 * MFF * MFF * MFF * MFF * MFF;
                        // Subtracting ylms over −0.027 adds ylms/0.027, so at i = 25, MFC ≈ lnZ +
                        // 6.53. The 0.027 has the same size as the code-1 age coefficient in
                        // computeFev1.
                        double MFC = (lnZ - ylms / (-0.027));
                        // Strict less-than keeps the earliest i when two distances tie. A value of
                        // zero or below makes Math.log return negative infinity or NaN, so every
                        // distance is infinite or NaN. No comparison then succeeds, and the high
                        // value ends up as 0.
                        if (Math.abs(Math.log(i) - MFC) < predValue) {
                            predValue = Math.abs(Math.log(i) - MFC);
                            storeValue = i;
                        }
                    }
                    // Only the high value is written; low and threshold keep whatever output
                    // already held.
                    output.setHighValue(storeValue);
                }
                break;
            case 0:
                if (input.getAgeYears() >= 25 && input.getAgeYears() < 96) {

                    for (double i = 25; i <= 100; i += 0.1) {
                        // Code 0 uses the code-0 median constants of computeFev1 (10.342, 0.1589
                        // and 2.2196) in the same way.
                        double lnZ = Math.log(output.getValue()) + 10.342 + 0.1589 - Math.log(input.getHeight()) * 2.2196;
                        double MFF = i / 100;
                        // A different fifth-degree polynomial. At i = 25 it gives about 0.3901 −
                        // 0.2645 + 0.0921 − 0.0328 − 0.0005 + 0.0009 ≈ 0.1853.
                        double ylms = 0.3901 - 1.0579 * MFF + 1.4743 * MFF * MFF - 2.1007 * MFF * MFF * MFF - 0.1215 * MFF * MFF * MFF * MFF + 0.8873 * MFF * MFF * MFF * MFF * MFF;
                        // Here ylms is divided by 0.0574, the size of the code-0 age coefficient
                        // in computeFev1, and added; at i = 25 that adds about 3.23 to lnZ.
                        double MFC = (lnZ + ylms / 0.0574);
                        if (Math.abs(Math.log(i) - MFC) < predValue) {
                            predValue = Math.abs(Math.log(i) - MFC);
                            storeValue = i;
                        }
                    }
                    output.setHighValue(storeValue);
                }
                break;
        }
        output.setUnit("ELA");
    }

    /**
     * Parameter 27 is always taken from ZalsarenReferenceValues, whatever the age. The two sex
     * branches make the same call, and other sex codes skip it.
     */
    public void computeErv(PredictionCalculator input, ValueRange output)
            throws Exception {
        // The table object is built before the switch, so it is created even for a sex code that
        // matches no case.
        ZalsarenReferenceValues spirometryreferencevalues = new ZalsarenReferenceValues();
        switch (input.getSex()) {
            case 1:
                spirometryreferencevalues.calculateErv(input, output);
                break;
            case 0:
                spirometryreferencevalues.calculateErv(input, output);
                break;
        }
        output.setUnit("ERV");
    }

    /**
     * Same coefficients, age bands and formulas as computeVc in both sex branches; only the table
     * method outside the equation band and the unit label differ. The two methods share no code,
     * so editing the equations in one leaves the other unchanged.
     */
    public void computeEvc(PredictionCalculator input, ValueRange output)
            throws Exception {
        switch (input.getSex()) {
            case 1:
                if ((input.getAgeYears() >= 0) && (input.getAgeYears() < 3)) {

                    // Uses calculateEvc rather than calculateVc, so this parameter's table results
                    // can differ from computeVc even where the equations agree.
                    new ZalsarenReferenceValues().calculateEvc(input, output);
                }

                if (input.getAgeYears() >= 3 && input.getAgeYears() < 96) {
                    output.setHighValue(Math.pow(2.7183, Math.log(input.getHeight()) * 2.2633 - 10.4030 + (Math.log(input.getAgeYears())) * 0.0234 - 0.1555 + offsetCorrection));
                    output.setLowValue(Math.pow(2.7183, Math.log(output.getHighValue()) + ((Math.log(1 - (0.8236 + skewCorrection) * 1.645 * Math.pow(2.7183, Math.log(input.getAgeYears()) * 0.1017 - 2.3549 + 0.0810 + slopeCorrection))) / (0.8236 + skewCorrection))));
                    if (output.getValue() > 0) {
                        output.setThreshold((Math.pow(output.getValue() / Math.pow(2.7183, Math.log(input.getHeight()) * 2.2633 - 10.4030 + (Math.log(input.getAgeYears()) * 0.0234) - 0.1555 + offsetCorrection), 0.8236 + skewCorrection) - 1) / ((0.8236 + skewCorrection) * Math.pow(2.7183, Math.log(input.getAgeYears()) * 0.1017 - 2.3549 + 0.0810 + slopeCorrection)));
                    }
                }

                if ((input.getAgeYears() >= 96) && (input.getAgeYears() <= 99)) {
                    new ZalsarenReferenceValues().calculateEvc(input, output);
                }
                break;
            case 0:

                if ((input.getAgeYears() >= 0) && (input.getAgeYears() < 3)) {
                    new ZalsarenReferenceValues().calculateEvc(input, output);
                }

                if (input.getAgeYears() >= 3 && input.getAgeYears() < 96) {
                    output.setHighValue(Math.pow(2.7183, Math.log(input.getHeight()) * 2.4135 - 11.2281 + (Math.log(input.getAgeYears())) * 0.0865 - 0.1684 + offsetCorrection));
                    output.setLowValue(Math.pow(2.7183, Math.log(output.getHighValue()) + ((Math.log(1 - (0.9481 + skewCorrection) * 1.645 * Math.pow(2.7183, Math.log(input.getAgeYears()) * 0.0718 - 2.2963 + 0.0794 + slopeCorrection)))) / (0.9481 + skewCorrection)));
                    if (output.getValue() > 0) {
                        // Code-0 score, identical in form and coefficients to the code-0 score in
                        // computeVc.
                        output.setThreshold((Math.pow(output.getValue() / Math.pow(2.7183, Math.log(input.getHeight()) * 2.4135 - 11.2281 + (Math.log(input.getAgeYears())) * 0.0865 - 0.1684 + offsetCorrection), 0.9481 + skewCorrection) - 1) / ((0.9481 + skewCorrection) * Math.pow(2.7183, Math.log(input.getAgeYears()) * 0.0718 - 2.2963 + 0.0794 + slopeCorrection)));
                    }
                }

                if ((input.getAgeYears() >= 96) && (input.getAgeYears() <= 99)) {
                    new ZalsarenReferenceValues().calculateEvc(input, output);
                }
                break;
        }
        output.setUnit("EVC");
    }

    /**
     * For ages 0 to 99 in either sex code, high value, low value and threshold are all set to 0,
     * with no equation or table involved. Other ages and codes get only the unit.
     */
    public void computeFef25(PredictionCalculator input, ValueRange output) throws Exception {
        switch (input.getSex()) {
            case 1:
                if (input.getAgeYears() >= 0 && input.getAgeYears() <= 99) {
                    output.setHighValue(0);
                    output.setLowValue(0);
                    output.setThreshold(0);
                }
                break;
            case 0:
                if (input.getAgeYears() >= 0 && input.getAgeYears() <= 99) {
                    output.setHighValue(0);
                    output.setLowValue(0);
                    output.setThreshold(0);
                }
                break;
        }
        output.setUnit("FEF25");
    }

    /**
     * Parameter 5 uses its own coefficients. Its equation band ends at 91, not 96, so ages 91 to
     * 99 come from ZalsarenReferenceValues.
     */
    public void computeFef2575(PredictionCalculator input, ValueRange output)
            throws Exception {
        switch (input.getSex()) {


            case 1:
                if ((input.getAgeYears() >= 0) && (input.getAgeYears() < 3)) {

                    new ZalsarenReferenceValues().calculateFef2575(input, output);
                }

                if (input.getAgeYears() >= 3 && input.getAgeYears() < 91) {
                    // The code-1 median has a negative age term (−0.2618·ln age), so it falls with
                    // age. At height 175 and age 40, the exponent is about 7.2648 − 5.1682 −
                    // 0.9658 − 0.1244 = 1.0064, so M ≈ 2.74.
                    output.setHighValue(Math.pow(2.7183, Math.log(input.getHeight()) * 1.4066 - 5.1682 - (Math.log(input.getAgeYears()) * 0.2618) - 0.12441 + offsetCorrection));
                    // Here L = 1.2172 − 0.1781·ln age + skewCorrection varies with age: about 1.02
                    // at age 3 and 0.56 at age 40. S uses the exponent 0.2847·ln age − 2.2968 +
                    // 0.18694 + slopeCorrection.
                    output.setLowValue(Math.pow(2.7183, Math.log(output.getHighValue()) + ((Math.log(1 - (1.2172 + (-Math.log(input.getAgeYears()) * 0.1781) + skewCorrection) * 1.645 * Math.pow(2.7183, Math.log(input.getAgeYears()) * 0.2847 - 2.2968 + 0.18694 + slopeCorrection))) / (1.2172 + (-Math.log(input.getAgeYears()) * 0.1781) + skewCorrection))));
                    if (output.getValue() > 0) {
                        // The same age-dependent L appears both as the exponent and in the
                        // divisor. L is written out in full four times across the low-bound and
                        // score lines, so a change to it has to touch each copy.
                        output.setThreshold((Math.pow(output.getValue() / Math.pow(2.7183, Math.log(input.getHeight()) * 1.4066 - 5.1682 - (Math.log(input.getAgeYears()) * 0.2618) - 0.12441 + offsetCorrection), (1.2172 + (-Math.log(input.getAgeYears()) * 0.1781)) + skewCorrection) - 1) / ((1.2172 + (-Math.log(input.getAgeYears()) * 0.1781) + skewCorrection) * Math.pow(2.7183, Math.log(input.getAgeYears()) * 0.2847 - 2.2968 + 0.18694 + slopeCorrection)));
                    }
                }

                // Upper table band starts at 91 here, matching the lower end of the equation
                // band's cut-off.
                if ((input.getAgeYears() >= 91) && (input.getAgeYears() <= 99)) {
                    new ZalsarenReferenceValues().calculateFef2575(input, output);
                }
                break;
            case 0:

                if ((input.getAgeYears() >= 0) && (input.getAgeYears() < 3)) {
                    new ZalsarenReferenceValues().calculateFef2575(input, output);
                }

                if (input.getAgeYears() >= 3 && input.getAgeYears() < 91) {
                    // Code 0 uses a fixed L of 0.4986, unlike code 1, with a median exponent of
                    // 1.6895·ln h − 6.9189 − 0.1425·ln age − 0.138385 + offsetCorrection.
                    output.setHighValue(Math.pow(2.7183, Math.log(input.getHeight()) * 1.6895 - 6.9189 - (Math.log(input.getAgeYears()) * 0.1425) - 0.138385 + offsetCorrection));
                    output.setLowValue(Math.pow(2.7183, Math.log(output.getHighValue()) + ((Math.log(1 - (0.4986 + skewCorrection) * 1.645 * Math.pow(2.7183, Math.log(input.getAgeYears()) * 0.2463 - 2.1034 + 0.1625 + slopeCorrection))) / (0.4986 + skewCorrection))));
                    if (output.getValue() > 0) {
                        output.setThreshold((Math.pow(output.getValue() / Math.pow(2.7183, Math.log(input.getHeight()) * 1.6895 - 6.9189 - (Math.log(input.getAgeYears()) * 0.1425) - 0.138385 + offsetCorrection), 0.4986 + skewCorrection) - 1) / ((0.4986 + skewCorrection) * Math.pow(2.7183, Math.log(input.getAgeYears()) * 0.2463 - 2.1034 + 0.1625 + slopeCorrection)));
                    }
                }

                // Ages 91 to 99 for code 0 also go to calculateFef2575.
                if ((input.getAgeYears() >= 91) && (input.getAgeYears() <= 99)) {
                    new ZalsarenReferenceValues().calculateFef2575(input, output);
                }
                break;
        }
        output.setUnit("FEF2575");
    }

    /**
     * Like computeFef25: zeros for high, low and threshold across ages 0 to 99 in both sex codes,
     * and only the unit otherwise.
     */
    public void computeFef50(PredictionCalculator input, ValueRange output) throws Exception {
        switch (input.getSex()) {
            case 1:
                if (input.getAgeYears() >= 0 && input.getAgeYears() <= 99) {
                    output.setHighValue(0);
                    output.setLowValue(0);
                    output.setThreshold(0);
                }
                break;
            case 0:
                if (input.getAgeYears() >= 0 && input.getAgeYears() <= 99) {
                    output.setHighValue(0);
                    output.setLowValue(0);
                    output.setThreshold(0);
                }
                break;
        }
        output.setUnit("FEF50");
    }

    /**
     * Both sex codes use an age-dependent L. The equation band ends below 91 as in computeFef2575,
     * so ages below 3 and from 91 to 99 go to calculateFef75.
     */
    public void computeFef75(PredictionCalculator input, ValueRange output)
            throws Exception {
        switch (input.getSex()) {


            case 1:
                if ((input.getAgeYears() >= 0) && (input.getAgeYears() < 3)) {

                    new ZalsarenReferenceValues().calculateFef75(input, output);
                }

                if (input.getAgeYears() >= 3 && input.getAgeYears() < 91) {
                    output.setHighValue(Math.pow(2.7183, Math.log(input.getHeight()) * 2.0092 - 8.2711 - (Math.log(input.getAgeYears()) * 0.5252) - 0.30044 + offsetCorrection));
                    // For code 1, L = 0.7088 − 0.1462·ln age and S = 2.7183^(4.1543 − 1.8154·ln
                    // age + 0.13301), so S shrinks quickly with age. At age 40, S ≈ 0.090, L ≈
                    // 0.170 and L·1.645·S ≈ 0.025, giving a low bound about 14% under the median.
                    output.setLowValue(Math.pow(2.7183, Math.log(output.getHighValue()) + ((Math.log(1 - (0.7088 + (-Math.log(input.getAgeYears()) * 0.1462) + skewCorrection) * 1.645 * Math.pow(2.7183, 4.1543 - (Math.log(input.getAgeYears()) * 1.8154) + 0.13301 + slopeCorrection))) / (0.7088 + (-Math.log(input.getAgeYears()) * 0.1462) + skewCorrection))));
                    if (output.getValue() > 0) {
                        output.setThreshold((Math.pow(output.getValue() / Math.pow(2.7183, Math.log(input.getHeight()) * 2.0092 - 8.2711 - (Math.log(input.getAgeYears()) * 0.5252) - 0.30044 + offsetCorrection), ((0.7088 + (-Math.log(input.getAgeYears()) * 0.1462)) + skewCorrection)) - 1) / ((0.7088 + (-Math.log(input.getAgeYears()) * 0.1462) + skewCorrection) * Math.pow(2.7183, 4.1543 - (Math.log(input.getAgeYears()) * 1.8154) + 0.13301 + slopeCorrection)));
                    }
                }

                if ((input.getAgeYears() >= 91) && (input.getAgeYears() <= 99)) {
                    new ZalsarenReferenceValues().calculateFef75(input, output);
                }
                break;
            case 0:

                if ((input.getAgeYears() >= 0) && (input.getAgeYears() < 3)) {
                    new ZalsarenReferenceValues().calculateFef75(input, output);
                }

                if (input.getAgeYears() >= 3 && input.getAgeYears() < 91) {
                    // Code 0: median exponent 2.1023·ln h − 9.1978 − 0.3656·ln age − 0.2879, L =
                    // 0.6289 − 0.1342·ln age, and S exponent 0.1959·ln age − 1.5769 + 0.1205.
                    output.setHighValue(Math.pow(2.7183, Math.log(input.getHeight()) * 2.1023 - 9.1978 - (Math.log(input.getAgeYears()) * 0.3656) - 0.2879 + offsetCorrection));
                    output.setLowValue(Math.pow(2.7183, Math.log(output.getHighValue()) + ((Math.log(1 - (0.6289 + (-Math.log(input.getAgeYears()) * 0.1342) + skewCorrection) * 1.645 * Math.pow(2.7183, Math.log(input.getAgeYears()) * 0.1959 - 1.5769 + 0.1205 + slopeCorrection))) / (0.6289 + (-Math.log(input.getAgeYears()) * 0.1342) + skewCorrection))));
                    if (output.getValue() > 0) {
                        output.setThreshold((Math.pow(output.getValue() / Math.pow(2.7183, Math.log(input.getHeight()) * 2.1023 - 9.1978 - (Math.log(input.getAgeYears()) * 0.3656) - 0.2879 + offsetCorrection), (0.6289 + (-Math.log(input.getAgeYears()) * 0.1342) + skewCorrection)) - 1) / ((0.6289 + (-Math.log(input.getAgeYears()) * 0.1342) + skewCorrection) * Math.pow(2.7183, (Math.log(input.getAgeYears()) * 0.1959) - 1.5769 + 0.1205 + slopeCorrection)));
                    }
                }

                if ((input.getAgeYears() >= 91) && (input.getAgeYears() <= 99)) {
                    new ZalsarenReferenceValues().calculateFef75(input, output);
                }
                break;
        }
        output.setUnit("FEF75");
    }

    /**
     * The same median, skew and spread coefficients appear in computeFiv1's equation band, and the
     * median constants also appear in computeEla. The code-1 median falls slightly with age
     * (−0.0270·ln age), while the code-0 median rises (+0.0574·ln age).
     */
    public void computeFev1(PredictionCalculator input, ValueRange output) throws Exception {
        switch (input.getSex()) {


            case 1:
                if ((input.getAgeYears() >= 0) && (input.getAgeYears() < 3)) {

                    new ZalsarenReferenceValues().calculateFev1(input, output);
                }

                if (input.getAgeYears() >= 3 && input.getAgeYears() < 96) {
                    // Height 175 and age 40 give an exponent of about 10.9551 − 9.6987 − 0.0996 −
                    // 0.1484 = 1.0084, so M ≈ 2.74.
                    output.setHighValue(Math.pow(2.7183, Math.log(input.getHeight()) * 2.1211 - 9.6987 - (Math.log(input.getAgeYears()) * 0.0270) - 0.1484 + offsetCorrection));
                    // L is a fixed 1.1540 plus skewCorrection. The S exponent 0.0972·ln age −
                    // 2.3765 + 0.1016 gives S ≈ 0.147 at age 40.
                    output.setLowValue(Math.pow(2.7183, Math.log(output.getHighValue()) + ((Math.log(1 - (1.1540 + skewCorrection) * 1.645 * Math.pow(2.7183, Math.log(input.getAgeYears()) * 0.0972 - 2.3765 + 0.1016 + slopeCorrection))) / (1.1540 + skewCorrection))));
                    if (output.getValue() > 0) {
                        output.setThreshold((Math.pow(output.getValue() / Math.pow(2.7183, Math.log(input.getHeight()) * 2.1211 - 9.6987 - (Math.log(input.getAgeYears()) * 0.0270) - 0.1484 + offsetCorrection), 1.1540 + skewCorrection) - 1) / ((1.1540 + skewCorrection) * Math.pow(2.7183, Math.log(input.getAgeYears()) * 0.0972 - 2.3765 + 0.1016 + slopeCorrection)));
                    }
                }

                if ((input.getAgeYears() >= 96) && (input.getAgeYears() <= 99)) {
                    new ZalsarenReferenceValues().calculateFev1(input, output);
                }
                break;
            case 0:

                if ((input.getAgeYears() >= 0) && (input.getAgeYears() < 3)) {
                    new ZalsarenReferenceValues().calculateFev1(input, output);
                }

                if (input.getAgeYears() >= 3 && input.getAgeYears() < 96) {
                    output.setHighValue(Math.pow(2.7183, Math.log(input.getHeight()) * 2.2196 - 10.3420 + (Math.log(input.getAgeYears()) * 0.0574) - 0.1589 + offsetCorrection));
                    // For code 0, L = 0.8866 + 0.0850·ln age rises with age, to about 0.98 at age
                    // 3 and 1.20 at age 40.
                    output.setLowValue(Math.pow(2.7183, Math.log(output.getHighValue()) + ((Math.log(1 - (0.8866 + (Math.log(input.getAgeYears()) * 0.0850) + skewCorrection) * 1.645 * Math.pow(2.718, Math.log(input.getAgeYears()) * 0.0798 - 2.3268 + 0.1096 + slopeCorrection))) / (0.8866 + (Math.log(input.getAgeYears()) * 0.0850) + skewCorrection))));
                    if (output.getValue() > 0) {
                        output.setThreshold((Math.pow(output.getValue() / Math.pow(2.7183, Math.log(input.getHeight()) * 2.2196 - 10.3420 + (Math.log(input.getAgeYears()) * 0.0574) - 0.1589 + offsetCorrection), 0.8866 + (Math.log(input.getAgeYears()) * 0.0850) + skewCorrection) - 1) / ((0.8866 + (Math.log(input.getAgeYears()) * 0.0850) + skewCorrection) * Math.pow(2.7183, Math.log(input.getAgeYears()) * 0.0798 - 2.3268 + 0.1096 + slopeCorrection)));
                    }
                }

                // Upper table band for code 0, again using calculateFev1.
                if ((input.getAgeYears() >= 96) && (input.getAgeYears() <= 99)) {
                    new ZalsarenReferenceValues().calculateFev1(input, output);
                }
                break;
        }
        output.setUnit("FEV1");
    }

    /**
     * Ratio parameter: the high value is 100 times the exponential, and the same coefficients are
     * used by computeFev1Fvc, computeFev1Vc and computeFiv1Fivc. Those methods differ from this
     * one only in the table method and the unit label.
     */
    public void computeFev1Fev6(PredictionCalculator input, ValueRange output) throws Exception {
        switch (input.getSex()) {
            case 1:
                if ((input.getAgeYears() >= 0) && (input.getAgeYears() < 3)) {
                    new ZalsarenReferenceValues().calculateFev1Fev6(input, output);
                }
                if (input.getAgeYears() >= 3 && input.getAgeYears() < 96) {
                    // Height 175 and age 40 give an exponent of about 0.5506 − 0.5568 − 0.2007 +
                    // 0.0055 = −0.2014, so high ≈ 100 × 0.818 ≈ 81.8.
                    output.setHighValue(100 * Math.pow(2.7183, 0.5506 - Math.log(input.getHeight()) * 0.1078 - Math.log(input.getAgeYears()) * 0.0544 + 0.005486 + offsetCorrection));
                    // L = 7.0320 − 1.1970·ln age falls steeply with age, to about 2.62 at age 40,
                    // where S ≈ 0.075. Because ln(high) already contains ln 100, the low bound
                    // stays on the scaled footing: ln(0.676)/2.62 ≈ −0.149 gives low ≈ 70.4.
                    output.setLowValue(Math.pow(2.7183, Math.log(output.getHighValue()) + ((Math.log(1 - (7.0320 + (- Math.log(input.getAgeYears())  * 1.1970) + skewCorrection) * 1.645 * (Math.pow(2.7183, (Math.log(input.getAgeYears()) * 0.1850) - 3.2395 - 0.03072 + slopeCorrection)))) / (7.0320 + (- Math.log(input.getAgeYears()) * 1.1970) + skewCorrection))));
                    if (output.getValue() > 0) {
                        // Dividing by 100·M compares the value with the scaled median, so the
                        // value has to be on the same scale as the high value for the score to be
                        // 0 at the median.
                        output.setThreshold((Math.pow(output.getValue() / (100 * Math.pow(2.7183, 0.5506 - Math.log(input.getHeight()) * 0.1078 - Math.log(input.getAgeYears()) * 0.0544 + 0.005486 + offsetCorrection)), 7.0320 + (- Math.log(input.getAgeYears())  * 1.1970) + skewCorrection) - 1) / ((7.0320 + (- Math.log(input.getAgeYears())  * 1.1970) + skewCorrection) * Math.pow(2.7183, (Math.log(input.getAgeYears()) * 0.1850) - 3.2395 - 0.03072 + slopeCorrection)));
                    }
                }
                if ((input.getAgeYears() >= 96) && (input.getAgeYears() <= 99)) {
                    new ZalsarenReferenceValues().calculateFev1Fev6(input, output);
                }
                break;
            case 0:
                if ((input.getAgeYears() >= 0) && (input.getAgeYears() < 3)) {
                    new ZalsarenReferenceValues().calculateFev1Fev6(input, output);
                }
                if (input.getAgeYears() >= 3 && input.getAgeYears() < 96) {
                    // Code 0: exponent 0.7403 − 0.1595·ln h − 0.0366·ln age + 0.0079, L = 4.7101 −
                    // 0.6774·ln age, and S exponent 0.1156·ln age − 2.9595 − 0.0381.
                    output.setHighValue(100 * Math.pow(2.7183, 0.7403 - Math.log(input.getHeight()) * 0.1595 - Math.log(input.getAgeYears()) * 0.0366 + 0.0079 + offsetCorrection));
                    output.setLowValue(Math.pow(2.7183, Math.log(output.getHighValue()) + ((Math.log(1 - (4.7101 + (- Math.log(input.getAgeYears())  * 0.6774) + skewCorrection) * 1.645 * (Math.pow(2.7183, (Math.log(input.getAgeYears()) * 0.1156) - 2.9595 - 0.0381 + slopeCorrection)))) / (4.7101 + (- Math.log(input.getAgeYears()) * 0.6774) + skewCorrection))));
                    if (output.getValue() > 0) {
                        output.setThreshold((Math.pow(output.getValue() / Math.pow(2.7183, 0.7403 - Math.log(input.getHeight()) * 0.1595 - Math.log(input.getAgeYears()) * 0.0366 + 0.0079 + offsetCorrection) / 100, 4.7101 + (- Math.log(input.getAgeYears()) * 0.6774) + skewCorrection) - 1) / ((4.7101 + (- Math.log(input.getAgeYears()) * 0.6774) + skewCorrection) * Math.pow(2.7183, (Math.log(input.getAgeYears()) * 0.1156) - 2.9595 - 0.0381 + slopeCorrection)));
                    }
                }
                if ((input.getAgeYears() >= 96) && (input.getAgeYears() <= 99)) {
                    new ZalsarenReferenceValues().calculateFev1Fev6(input, output);
                }
                break;
        }
        output.setUnit("FEV1/FEV6");
    }


    /**
     * Same equations, bands and scaling as computeFev1Fev6; only calculateFev1Fvc and the unit
     * label differ.
     */
    public void computeFev1Fvc(PredictionCalculator input, ValueRange output) throws Exception {
        switch (input.getSex()) {
            case 1:
                if ((input.getAgeYears() >= 0) && (input.getAgeYears() < 3)) {
                    new ZalsarenReferenceValues().calculateFev1Fvc(input, output);
                }
                if (input.getAgeYears() >= 3 && input.getAgeYears() < 96) {
                    output.setHighValue(100 * Math.pow(2.7183, 0.5506 - Math.log(input.getHeight()) * 0.1078 - Math.log(input.getAgeYears()) * 0.0544 + 0.005486 + offsetCorrection));
                    output.setLowValue(Math.pow(2.7183, Math.log(output.getHighValue()) + ((Math.log(1 - (7.0320 + (- Math.log(input.getAgeYears())  * 1.1970) + skewCorrection) * 1.645 * (Math.pow(2.7183, (Math.log(input.getAgeYears()) * 0.1850) - 3.2395 - 0.03072 + slopeCorrection)))) / (7.0320 + (- Math.log(input.getAgeYears()) * 1.1970) + skewCorrection))));
                    if (output.getValue() > 0) {
                        output.setThreshold((Math.pow(output.getValue() / (100 * Math.pow(2.7183, 0.5506 - Math.log(input.getHeight()) * 0.1078 - Math.log(input.getAgeYears()) * 0.0544 + 0.005486 + offsetCorrection)), 7.0320 + (- Math.log(input.getAgeYears())  * 1.1970) + skewCorrection) - 1) / ((7.0320 + (- Math.log(input.getAgeYears())  * 1.1970) + skewCorrection) * Math.pow(2.7183, (Math.log(input.getAgeYears()) * 0.1850) - 3.2395 - 0.03072 + slopeCorrection)));
                    }
                }
                if ((input.getAgeYears() >= 96) && (input.getAgeYears() <= 99)) {
                    new ZalsarenReferenceValues().calculateFev1Fvc(input, output);
                }
                break;
            case 0:
                if ((input.getAgeYears() >= 0) && (input.getAgeYears() < 3)) {
                    new ZalsarenReferenceValues().calculateFev1Fvc(input, output);
                }
                if (input.getAgeYears() >= 3 && input.getAgeYears() < 96) {
                    output.setHighValue(100 * Math.pow(2.7183, 0.7403 - Math.log(input.getHeight()) * 0.1595 - Math.log(input.getAgeYears()) * 0.0366 + 0.0079 + offsetCorrection));
                    output.setLowValue(Math.pow(2.7183, Math.log(output.getHighValue()) + ((Math.log(1 - (4.7101 + (- Math.log(input.getAgeYears())  * 0.6774) + skewCorrection) * 1.645 * (Math.pow(2.7183, (Math.log(input.getAgeYears()) * 0.1156) - 2.9595 - 0.0381 + slopeCorrection)))) / (4.7101 + (- Math.log(input.getAgeYears()) * 0.6774) + skewCorrection))));
                    if (output.getValue() > 0) {
                        output.setThreshold((Math.pow(output.getValue() / Math.pow(2.7183, 0.7403 - Math.log(input.getHeight()) * 0.1595 - Math.log(input.getAgeYears()) * 0.0366 + 0.0079 + offsetCorrection) / 100, 4.7101 + (- Math.log(input.getAgeYears()) * 0.6774) + skewCorrection) - 1) / ((4.7101 + (- Math.log(input.getAgeYears()) * 0.6774) + skewCorrection) * Math.pow(2.7183, (Math.log(input.getAgeYears()) * 0.1156) - 2.9595 - 0.0381 + slopeCorrection)));
                    }
                }
                if ((input.getAgeYears() >= 96) && (input.getAgeYears() <= 99)) {
                    new ZalsarenReferenceValues().calculateFev1Fvc(input, output);
                }
                break;
        }
        output.setUnit("FEV1/FVC");
    }

    /**
     * Same equations, bands and scaling as computeFev1Fev6; only calculateFev1Vc and the unit
     * label differ.
     */
    public void computeFev1Vc(PredictionCalculator input, ValueRange output) throws Exception {
        switch (input.getSex()) {
            case 1:
                if ((input.getAgeYears() >= 0) && (input.getAgeYears() < 3)) {
                    new ZalsarenReferenceValues().calculateFev1Vc(input, output);
                }
                if (input.getAgeYears() >= 3 && input.getAgeYears() < 96) {
                    output.setHighValue(100 * Math.pow(2.7183, 0.5506 - Math.log(input.getHeight()) * 0.1078 - Math.log(input.getAgeYears()) * 0.0544 + 0.005486 + offsetCorrection));
                    output.setLowValue(Math.pow(2.7183, Math.log(output.getHighValue()) + ((Math.log(1 - (7.0320 + (- Math.log(input.getAgeYears())  * 1.1970) + skewCorrection) * 1.645 * (Math.pow(2.7183, (Math.log(input.getAgeYears()) * 0.1850) - 3.2395 - 0.03072 + slopeCorrection)))) / (7.0320 + (- Math.log(input.getAgeYears()) * 1.1970) + skewCorrection))));
                    if (output.getValue() > 0) {
                        output.setThreshold((Math.pow(output.getValue() / (100 * Math.pow(2.7183, 0.5506 - Math.log(input.getHeight()) * 0.1078 - Math.log(input.getAgeYears()) * 0.0544 + 0.005486 + offsetCorrection)), 7.0320 + (- Math.log(input.getAgeYears())  * 1.1970) + skewCorrection) - 1) / ((7.0320 + (- Math.log(input.getAgeYears())  * 1.1970) + skewCorrection) * Math.pow(2.7183, (Math.log(input.getAgeYears()) * 0.1850) - 3.2395 - 0.03072 + slopeCorrection)));
                    }
                }
                if ((input.getAgeYears() >= 96) && (input.getAgeYears() <= 99)) {
                    new ZalsarenReferenceValues().calculateFev1Vc(input, output);
                }
                break;
            case 0:
                if ((input.getAgeYears() >= 0) && (input.getAgeYears() < 3)) {
                    new ZalsarenReferenceValues().calculateFev1Vc(input, output);
                }
                if (input.getAgeYears() >= 3 && input.getAgeYears() < 96) {
                    output.setHighValue(100 * Math.pow(2.7183, 0.7403 - Math.log(input.getHeight()) * 0.1595 - Math.log(input.getAgeYears()) * 0.0366 + 0.0079 + offsetCorrection));
                    output.setLowValue(Math.pow(2.7183, Math.log(output.getHighValue()) + ((Math.log(1 - (4.7101 + (- Math.log(input.getAgeYears())  * 0.6774) + skewCorrection) * 1.645 * (Math.pow(2.7183, (Math.log(input.getAgeYears()) * 0.1156) - 2.9595 - 0.0381 + slopeCorrection)))) / (4.7101 + (- Math.log(input.getAgeYears()) * 0.6774) + skewCorrection))));
                    if (output.getValue() > 0) {
                        output.setThreshold((Math.pow(output.getValue() / Math.pow(2.7183, 0.7403 - Math.log(input.getHeight()) * 0.1595 - Math.log(input.getAgeYears()) * 0.0366 + 0.0079 + offsetCorrection) / 100, 4.7101 + (- Math.log(input.getAgeYears()) * 0.6774) + skewCorrection) - 1) / ((4.7101 + (- Math.log(input.getAgeYears()) * 0.6774) + skewCorrection) * Math.pow(2.7183, (Math.log(input.getAgeYears()) * 0.1156) - 2.9595 - 0.0381 + slopeCorrection)));
                    }
                }
                if ((input.getAgeYears() >= 96) && (input.getAgeYears() <= 99)) {
                    new ZalsarenReferenceValues().calculateFev1Vc(input, output);
                }
                break;
        }
        output.setUnit("FEV1/VC");
    }

    /**
     * Uses the computeVc equations, with the median multiplied by 95/100 in both the high value
     * and the score's divisor. L and S are unchanged.
     */
    public void computeFev3(PredictionCalculator input, ValueRange output) throws Exception {
        switch (input.getSex()) {
            case 1:
                if ((input.getAgeYears() >= 0) && (input.getAgeYears() < 3)) {
                    new ZalsarenReferenceValues().calculateFev3(input, output);
                }
                if (input.getAgeYears() >= 3 && input.getAgeYears() < 96) {
                    // With the computeVc example (height 175, age 40), high ≈ 3.378 × 0.95 ≈ 3.21.
                    output.setHighValue(Math.pow(2.7183, (Math.log(input.getHeight()) * 2.2633 - 10.4030 + (Math.log(input.getAgeYears()) * 0.0234) - 0.1555) + offsetCorrection) * 95 / 100);
                    // The 95/100 scaling comes in through the already-scaled high value, so the
                    // low bound ends up at 0.95 times the unscaled bound.
                    output.setLowValue(Math.pow(2.7183, Math.log(output.getHighValue()) + ((Math.log(1 - (0.8236 + skewCorrection) * 1.645 * Math.pow(2.7183, Math.log(input.getAgeYears()) * 0.1017 - 2.3549 + 0.0810 + slopeCorrection))) / (0.8236 + skewCorrection))));
                    if (output.getValue() > 0) {
                        // Because the divisor is the scaled median, a value of exactly 95% of the
                        // computeVc median scores 0.
                        output.setThreshold((Math.pow(output.getValue() / (Math.pow(2.7183, ((Math.log(input.getHeight()) * 2.2633) - 10.4030 + (Math.log(input.getAgeYears()) * 0.0234) - 0.1555) + offsetCorrection) * 95 / 100), 0.8236 + skewCorrection) - 1) / ((0.8236 + skewCorrection) * Math.pow(2.7183, Math.log(input.getAgeYears()) * 0.1017 - 2.3549 + 0.0810 + slopeCorrection)));
                    }
                }
                if ((input.getAgeYears() >= 96) && (input.getAgeYears() <= 99)) {
                    new ZalsarenReferenceValues().calculateFev3(input, output);
                }
                break;
            case 0:
                if ((input.getAgeYears() >= 0) && (input.getAgeYears() < 3)) {
                    new ZalsarenReferenceValues().calculateFev3(input, output);
                }
                if (input.getAgeYears() >= 3 && input.getAgeYears() < 96) {
                    // Code 0 applies the same 95/100 scaling; for height 165 and age 40, high ≈
                    // 3.475 × 0.95 ≈ 3.30.
                    output.setHighValue((Math.pow(2.7183, Math.log(input.getHeight()) * 2.4135 - 11.2281 + (Math.log(input.getAgeYears()) * 0.0865) - 0.1684 + offsetCorrection) * 95 / 100));
                    output.setLowValue(Math.pow(2.7183, Math.log(output.getHighValue()) + (Math.log(1 - (0.9481 + skewCorrection) * 1.645 * Math.pow(2.7183, Math.log(input.getAgeYears()) * 0.0718 - 2.2963 + 0.0794 + slopeCorrection)) / (0.9481 + skewCorrection))));
                    if (output.getValue() > 0) {
                        output.setThreshold((Math.pow(output.getValue() / (Math.pow(2.7183, (Math.log(input.getHeight()) * 2.4135) - 11.2281 + (Math.log(input.getAgeYears()) * 0.0865) - 0.1684 + offsetCorrection) * 95 / 100), 0.9481 + skewCorrection) - 1) / ((0.9481 + skewCorrection) * Math.pow(2.7183, (Math.log(input.getAgeYears()) * 0.0718) - 2.2963 + 0.0794 + slopeCorrection)));
                    }
                }
                if ((input.getAgeYears() >= 96) && (input.getAgeYears() <= 99)) {
                    new ZalsarenReferenceValues().calculateFev3(input, output);
                }
                break;
        }
        output.setUnit("FEV3");
    }

    /**
     * For ages 3 to 95, parameter 22 is a fixed 95 for both the high and low values, and no
     * threshold is written. Other ages come from ZalsarenReferenceValues.
     */
    public void computeFev3Fvc(PredictionCalculator input, ValueRange output) throws Exception {
        switch (input.getSex()) {
            case 1:
                if ((input.getAgeYears() >= 0) && (input.getAgeYears() < 3)) {
                    new ZalsarenReferenceValues().calculateFev3Fvc(input, output);
                }
                // The fixed 95 ignores height and all three correction fields.
                if ((input.getAgeYears() >= 3) && (input.getAgeYears() < 96)) {
                    output.setHighValue(95);
                    output.setLowValue(95);
                }
                if ((input.getAgeYears() >= 96) && (input.getAgeYears() <= 99)) {
                    new ZalsarenReferenceValues().calculateFev3Fvc(input, output);
                }
                break;
            case 0:
                if ((input.getAgeYears() >= 0) && (input.getAgeYears() < 3)) {
                    new ZalsarenReferenceValues().calculateFev3Fvc(input, output);
                }
                if ((input.getAgeYears() >= 3) && (input.getAgeYears() < 96)) {
                    output.setHighValue(95);
                    output.setLowValue(95);
                }
                if ((input.getAgeYears() >= 96) && (input.getAgeYears() <= 99)) {
                    new ZalsarenReferenceValues().calculateFev3Fvc(input, output);
                }
                break;
        }
        output.setUnit("FEV3/FVC");
    }

    /**
     * Same coefficients, bands and formulas as computeVc; only calculateFef6 and the unit label
     * differ.
     */
    public void computeFef6(PredictionCalculator input, ValueRange output) throws Exception {
        switch (input.getSex()) {


            case 1:
                if ((input.getAgeYears() >= 0) && (input.getAgeYears() < 3)) {

                    new ZalsarenReferenceValues().calculateFef6(input, output);
                }

                if (input.getAgeYears() >= 3 && input.getAgeYears() < 96) {
                    output.setHighValue(Math.pow(2.7183, Math.log(input.getHeight()) * 2.2633 - 10.4030 + (Math.log(input.getAgeYears())) * 0.0234 - 0.1555 + offsetCorrection));
                    output.setLowValue(Math.pow(2.7183, Math.log(output.getHighValue()) + ((Math.log(1 - (0.8236 + skewCorrection) * 1.645 * Math.pow(2.7183, Math.log(input.getAgeYears()) * 0.1017 - 2.3549 + 0.0810 + slopeCorrection))) / (0.8236 + skewCorrection))));
                    if (output.getValue() > 0) {
                        output.setThreshold((Math.pow(output.getValue() / Math.pow(2.7183, Math.log(input.getHeight()) * 2.2633 - 10.4030 + (Math.log(input.getAgeYears()) * 0.0234) - 0.1555 + offsetCorrection), 0.8236 + skewCorrection) - 1) / ((0.8236 + skewCorrection) * Math.pow(2.7183, Math.log(input.getAgeYears()) * 0.1017 - 2.3549 + 0.0810 + slopeCorrection)));
                    }
                }

                if ((input.getAgeYears() >= 96) && (input.getAgeYears() <= 99)) {
                    new ZalsarenReferenceValues().calculateFef6(input, output);
                }
                break;
            case 0:

                if ((input.getAgeYears() >= 0) && (input.getAgeYears() < 3)) {
                    new ZalsarenReferenceValues().calculateFef6(input, output);
                }

                if (input.getAgeYears() >= 3 && input.getAgeYears() < 96) {
                    output.setHighValue(Math.pow(2.7183, Math.log(input.getHeight()) * 2.4135 - 11.2281 + (Math.log(input.getAgeYears())) * 0.0865 - 0.1684 + offsetCorrection));
                    output.setLowValue(Math.pow(2.7183, Math.log(output.getHighValue()) + ((Math.log(1 - (0.9481 + skewCorrection) * 1.645 * Math.pow(2.7183, Math.log(input.getAgeYears()) * 0.0718 - 2.2963 + 0.0794 + slopeCorrection))) / (0.9481 + skewCorrection))));
                    if (output.getValue() > 0) {
                        output.setThreshold((Math.pow(output.getValue() / Math.pow(2.7183, Math.log(input.getHeight()) * 2.4135 - 11.2281 + (Math.log(input.getAgeYears())) * 0.0865 - 0.1684 + offsetCorrection), 0.9481 + skewCorrection) - 1) / ((0.9481 + skewCorrection) * Math.pow(2.7183, Math.log(input.getAgeYears()) * 0.0718 - 2.2963 + 0.0794 + slopeCorrection)));
                    }
                }


                if ((input.getAgeYears() >= 96) && (input.getAgeYears() <= 99)) {
                    new ZalsarenReferenceValues().calculateFef6(input, output);

                }
                break;
        }
        output.setUnit("FEF6");
    }

    /**
     * Uses the computeFev1 coefficients in its equation band, with calculateFiv1 for the table and
     * its own unit label.
     */
    public void computeFiv1(PredictionCalculator input, ValueRange output)
            throws Exception {
        switch (input.getSex()) {


            case 1:
                if ((input.getAgeYears() >= 0) && (input.getAgeYears() < 322)) {

                    new ZalsarenReferenceValues().calculateFiv1(input, output);
                }

                if (input.getAgeYears() >= 3 && input.getAgeYears() < 96) {
                    output.setHighValue(Math.pow(2.7183, Math.log(input.getHeight()) * 2.1211 - 9.6987 - (Math.log(input.getAgeYears()) * 0.0270) - 0.1484 + offsetCorrection));
                    output.setLowValue(Math.pow(2.7183, Math.log(output.getHighValue()) + ((Math.log(1 - (1.1540 + skewCorrection) * 1.645 * Math.pow(2.7183, Math.log(input.getAgeYears()) * 0.0972 - 2.3765 + 0.1016 + slopeCorrection))) / (1.1540 + skewCorrection))));
                    if (output.getValue() > 0) {
                        output.setThreshold((Math.pow(output.getValue() / Math.pow(2.7183, Math.log(input.getHeight()) * 2.1211 - 9.6987 - (Math.log(input.getAgeYears()) * 0.0270) - 0.1484 + offsetCorrection), 1.1540 + skewCorrection) - 1) / ((1.1540 + skewCorrection) * Math.pow(2.7183, Math.log(input.getAgeYears()) * 0.0972 - 2.3765 + 0.1016 + slopeCorrection)));
                    }
                }

                // Upper table band for code 1, ages 96 to 99.
                if ((input.getAgeYears() >= 96) && (input.getAgeYears() <= 99)) {
                    new ZalsarenReferenceValues().calculateFiv1(input, output);

                }
                break;
            case 0:
                if ((input.getAgeYears() >= 0) && (input.getAgeYears() < 3)) {
                    new ZalsarenReferenceValues().calculateFiv1(input, output);
                }

                if (input.getAgeYears() >= 3 && input.getAgeYears() < 96) {
                    output.setHighValue(Math.pow(2.7183, Math.log(input.getHeight()) * 2.2196 - 10.3420 + (Math.log(input.getAgeYears()) * 0.0574) - 0.1589 + offsetCorrection));
                    output.setLowValue(Math.pow(2.7183, Math.log(output.getHighValue()) + ((Math.log(1 - (0.8866 + (Math.log(input.getAgeYears()) * 0.0850) + skewCorrection) * 1.645 * Math.pow(2.7183, (Math.log(input.getAgeYears()) * 0.0798) - 2.3268 + 0.1096 + slopeCorrection))) / (0.8866 + (Math.log(input.getAgeYears()) * 0.0850) + skewCorrection))));
                    if (output.getValue() > 0) {
                        output.setThreshold((Math.pow(output.getValue() / Math.pow(2.7183, Math.log(input.getHeight()) * 2.2196 - 10.3420 + (Math.log(input.getAgeYears()) * 0.0574) - 0.1589 + offsetCorrection), 0.8866 + (Math.log(input.getAgeYears()) * 0.0850) + skewCorrection) - 1) / ((0.8866 + (Math.log(input.getAgeYears()) * 0.0850) + skewCorrection) * Math.pow(2.7183, (Math.log(input.getAgeYears()) * 0.0798) - 2.3268 + 0.1096 + slopeCorrection)));
                    }
                }

                if ((input.getAgeYears() >= 96) && (input.getAgeYears() <= 99)) {
                    new ZalsarenReferenceValues().calculateFiv1(input, output);
                }
                break;
        }
        output.setUnit("FIV1");
    }

    /**
     * Same equations, bands and scaling as computeFev1Fev6; only calculateFiv1Fivc and the unit
     * label differ.
     */
    public void computeFiv1Fivc(PredictionCalculator input, ValueRange output) throws Exception {
        switch (input.getSex()) {
            case 1:
                if ((input.getAgeYears() >= 0) && (input.getAgeYears() < 3)) {
                    new ZalsarenReferenceValues().calculateFiv1Fivc(input, output);
                }
                if (input.getAgeYears() >= 3 && input.getAgeYears() < 96) {
                    output.setHighValue(100 * Math.pow(2.7183, 0.5506 - Math.log(input.getHeight()) * 0.1078 - Math.log(input.getAgeYears()) * 0.0544 + 0.005486 + offsetCorrection));
                    output.setLowValue(Math.pow(2.7183, Math.log(output.getHighValue()) + ((Math.log(1 - (7.0320 + (- Math.log(input.getAgeYears())  * 1.1970) + skewCorrection) * 1.645 * (Math.pow(2.7183, (Math.log(input.getAgeYears()) * 0.1850) - 3.2395 - 0.03072 + slopeCorrection)))) / (7.0320 + (- Math.log(input.getAgeYears()) * 1.1970) + skewCorrection))));
                    if (output.getValue() > 0) {
                        output.setThreshold((Math.pow(output.getValue() / (100 * Math.pow(2.7183, 0.5506 - Math.log(input.getHeight()) * 0.1078 - Math.log(input.getAgeYears()) * 0.0544 + 0.005486 + offsetCorrection)), 7.0320 + (- Math.log(input.getAgeYears())  * 1.1970) + skewCorrection) - 1) / ((7.0320 + (- Math.log(input.getAgeYears())  * 1.1970) + skewCorrection) * Math.pow(2.7183, (Math.log(input.getAgeYears()) * 0.1850) - 3.2395 - 0.03072 + slopeCorrection)));
                    }
                }
                if ((input.getAgeYears() >= 96) && (input.getAgeYears() <= 99)) {
                    new ZalsarenReferenceValues().calculateFiv1Fivc(input, output);
                }
                break;
            case 0:
                if ((input.getAgeYears() >= 0) && (input.getAgeYears() < 3)) {
                    new ZalsarenReferenceValues().calculateFiv1Fivc(input, output);
                }
                if (input.getAgeYears() >= 3 && input.getAgeYears() < 96) {
                    output.setHighValue(100 * Math.pow(2.7183, 0.7403 - Math.log(input.getHeight()) * 0.1595 - Math.log(input.getAgeYears()) * 0.0366 + 0.0079 + offsetCorrection));
                    output.setLowValue(Math.pow(2.7183, Math.log(output.getHighValue()) + ((Math.log(1 - (4.7101 + (- Math.log(input.getAgeYears())  * 0.6774) + skewCorrection) * 1.645 * (Math.pow(2.7183, (Math.log(input.getAgeYears()) * 0.1156) - 2.9595 - 0.0381 + slopeCorrection)))) / (4.7101 + (- Math.log(input.getAgeYears()) * 0.6774) + skewCorrection))));
                    if (output.getValue() > 0) {
                        output.setThreshold((Math.pow(output.getValue() / Math.pow(2.7183, 0.7403 - Math.log(input.getHeight()) * 0.1595 - Math.log(input.getAgeYears()) * 0.0366 + 0.0079 + offsetCorrection) / 100, 4.7101 + (- Math.log(input.getAgeYears()) * 0.6774) + skewCorrection) - 1) / ((4.7101 + (- Math.log(input.getAgeYears()) * 0.6774) + skewCorrection) * Math.pow(2.7183, (Math.log(input.getAgeYears()) * 0.1156) - 2.9595 - 0.0381 + slopeCorrection)));
                    }
                }
                if ((input.getAgeYears() >= 96) && (input.getAgeYears() <= 99)) {
                    new ZalsarenReferenceValues().calculateFiv1Fivc(input, output);
                }
                break;
        }
        output.setUnit("FIV1/FIVC");
    }

    /**
     * Same coefficients, bands and formulas as computeVc; only calculateFivc and the unit label
     * differ.
     */
    public void computeFivc(PredictionCalculator input, ValueRange output) throws Exception {
        switch (input.getSex()) {


            case 1:
                if ((input.getAgeYears() >= 0) && (input.getAgeYears() < 3)) {

                    new ZalsarenReferenceValues().calculateFivc(input, output);
                }

                if (input.getAgeYears() >= 3 && input.getAgeYears() < 96) {
                    output.setHighValue(Math.pow(2.7183, Math.log(input.getHeight()) * 2.2633 - 10.4030 + (Math.log(input.getAgeYears())) * 0.0234 - 0.1555 + offsetCorrection));
                    output.setLowValue(Math.pow(2.7183, Math.log(output.getHighValue()) + ((Math.log(1 - (0.8236 + skewCorrection) * 1.645 * Math.pow(2.7183, Math.log(input.getAgeYears()) * 0.1017 - 2.3549 + 0.0810 + slopeCorrection))) / (0.8236 + skewCorrection))));
                    if (output.getValue() > 0) {
                        output.setThreshold((Math.pow(output.getValue() / Math.pow(2.7183, Math.log(input.getHeight()) * 2.2633 - 10.4030 + (Math.log(input.getAgeYears()) * 0.0234) - 0.1555 + offsetCorrection), 0.8236 + skewCorrection) - 1) / ((0.8236 + skewCorrection) * Math.pow(2.7183, Math.log(input.getAgeYears()) * 0.1017 - 2.3549 + 0.0810 + slopeCorrection)));
                    }
                }

                if ((input.getAgeYears() >= 96) && (input.getAgeYears() <= 99)) {
                    new ZalsarenReferenceValues().calculateFivc(input, output);
                }
                break;
            case 0:

                if ((input.getAgeYears() >= 0) && (input.getAgeYears() < 3)) {
                    new ZalsarenReferenceValues().calculateFivc(input, output);
                }

                if (input.getAgeYears() >= 3 && input.getAgeYears() < 96) {
                    output.setHighValue(Math.pow(2.7183, Math.log(input.getHeight()) * 2.4135 - 11.2281 + (Math.log(input.getAgeYears())) * 0.0865 - 0.1684 + offsetCorrection));
                    output.setLowValue(Math.pow(2.7183, Math.log(output.getHighValue()) + ((Math.log(1 - (0.9481 + skewCorrection) * 1.645 * Math.pow(2.7183, Math.log(input.getAgeYears()) * 0.0718 - 2.2963 + 0.0794 + slopeCorrection))) / (0.9481 + skewCorrection))));
                    if (output.getValue() > 0) {
                        output.setThreshold((Math.pow(output.getValue() / Math.pow(2.7183, Math.log(input.getHeight()) * 2.4135 - 11.2281 + (Math.log(input.getAgeYears())) * 0.0865 - 0.1684 + offsetCorrection), 0.9481 + skewCorrection) - 1) / ((0.9481 + skewCorrection) * Math.pow(2.7183, Math.log(input.getAgeYears()) * 0.0718 - 2.2963 + 0.0794 + slopeCorrection)));
                    }
                }


                if ((input.getAgeYears() >= 96) && (input.getAgeYears() <= 99)) {
                    new ZalsarenReferenceValues().calculateFivc(input, output);

                }
                break;
        }
        output.setUnit("FIVC");
    }

    /**
     * Same coefficients, bands and formulas as computeVc; only calculateFvc and the unit label
     * differ.
     */
    public void computeFvc(PredictionCalculator input, ValueRange output)
            throws Exception {
        switch (input.getSex()) {


            case 1:
                if ((input.getAgeYears() >= 0) && (input.getAgeYears() < 3)) {

                    new ZalsarenReferenceValues().calculateFvc(input, output);
                }

                if (input.getAgeYears() >= 3 && input.getAgeYears() < 96) {
                    output.setHighValue(Math.pow(2.7183, Math.log(input.getHeight()) * 2.2633 - 10.4030 + (Math.log(input.getAgeYears())) * 0.0234 - 0.1555 + offsetCorrection));
                    output.setLowValue(Math.pow(2.7183, Math.log(output.getHighValue()) + ((Math.log(1 - (0.8236 + skewCorrection) * 1.645 * Math.pow(2.7183, Math.log(input.getAgeYears()) * 0.1017 - 2.3549 + 0.0810 + slopeCorrection))) / (0.8236 + skewCorrection))));
                    if (output.getValue() > 0) {
                        output.setThreshold((Math.pow(output.getValue() / Math.pow(2.7183, Math.log(input.getHeight()) * 2.2633 - 10.4030 + (Math.log(input.getAgeYears()) * 0.0234) - 0.1555 + offsetCorrection), 0.8236 + skewCorrection) - 1) / ((0.8236 + skewCorrection) * Math.pow(2.7183, Math.log(input.getAgeYears()) * 0.1017 - 2.3549 + 0.0810 + slopeCorrection)));
                    }
                }

                if ((input.getAgeYears() >= 96) && (input.getAgeYears() <= 99)) {
                    new ZalsarenReferenceValues().calculateFvc(input, output);

                }
                break;
            case 0:

                if ((input.getAgeYears() >= 0) && (input.getAgeYears() < 3)) {
                    new ZalsarenReferenceValues().calculateFvc(input, output);
                }

                if (input.getAgeYears() >= 3 && input.getAgeYears() < 96) {
                    output.setHighValue(Math.pow(2.7183, Math.log(input.getHeight()) * 2.4135 - 11.2281 + (Math.log(input.getAgeYears())) * 0.0865 - 0.1684 + offsetCorrection));
                    output.setLowValue(Math.pow(2.7183, Math.log(output.getHighValue()) + ((Math.log(1 - (0.9481 + skewCorrection) * 1.645 * Math.pow(2.7183, Math.log(input.getAgeYears()) * 0.0718 - 2.2963 + 0.0794 + slopeCorrection))) / (0.9481 + skewCorrection))));
                    if (output.getValue() > 0) {
                        output.setThreshold((Math.pow(output.getValue() / Math.pow(2.7183, Math.log(input.getHeight()) * 2.4135 - 11.2281 + (Math.log(input.getAgeYears())) * 0.0865 - 0.1684 + offsetCorrection), 0.9481 + skewCorrection) - 1) / ((0.9481 + skewCorrection) * Math.pow(2.7183, Math.log(input.getAgeYears()) * 0.0718 - 2.2963 + 0.0794 + slopeCorrection)));
                    }
                }


                if ((input.getAgeYears() >= 96) && (input.getAgeYears() <= 99)) {
                    new ZalsarenReferenceValues().calculateFvc(input, output);

                }
                break;
        }
        output.setUnit("FVC");
    }

    /**
     * Parameter 25 is always delegated to ZalsarenReferenceValues. Sex codes other than 1 and 0
     * get only the unit.
     */
    public void computeIc(PredictionCalculator input, ValueRange output)
            throws Exception {
        ZalsarenReferenceValues spirometryreferencevalues = new ZalsarenReferenceValues();
        switch (input.getSex()) {
            case 1:
                spirometryreferencevalues.calculateIc(input, output);
                break;
            case 0:
                spirometryreferencevalues.calculateIc(input, output);
                break;
        }
        output.setUnit("IC");
    }

    /**
     * Same coefficients, bands and formulas as computeVc; only calculateIvc and the unit label
     * differ.
     */
    public void computeIvc(PredictionCalculator input, ValueRange output)
            throws Exception {
        switch (input.getSex()) {


            case 1:
                if ((input.getAgeYears() >= 0) && (input.getAgeYears() < 3)) {

                    new ZalsarenReferenceValues().calculateIvc(input, output);
                }

                if (input.getAgeYears() >= 3 && input.getAgeYears() < 96) {
                    output.setHighValue(Math.pow(2.7183, Math.log(input.getHeight()) * 2.2633 - 10.4030 + (Math.log(input.getAgeYears())) * 0.0234 - 0.1555 + offsetCorrection));
                    output.setLowValue(Math.pow(2.7183, Math.log(output.getHighValue()) + ((Math.log(1 - (0.8236 + skewCorrection) * 1.645 * Math.pow(2.7183, Math.log(input.getAgeYears()) * 0.1017 - 2.3549 + 0.0810 + slopeCorrection))) / (0.8236 + skewCorrection))));
                    if (output.getValue() > 0) {
                        output.setThreshold((Math.pow(output.getValue() / Math.pow(2.7183, Math.log(input.getHeight()) * 2.2633 - 10.4030 + (Math.log(input.getAgeYears()) * 0.0234) - 0.1555 + offsetCorrection), 0.8236 + skewCorrection) - 1) / ((0.8236 + skewCorrection) * Math.pow(2.7183, Math.log(input.getAgeYears()) * 0.1017 - 2.3549 + 0.0810 + slopeCorrection)));
                    }
                }

                if ((input.getAgeYears() >= 96) && (input.getAgeYears() <= 99)) {
                    new ZalsarenReferenceValues().calculateIvc(input, output);

                }
                break;
            case 0:

                if ((input.getAgeYears() >= 0) && (input.getAgeYears() < 3)) {
                    new ZalsarenReferenceValues().calculateIvc(input, output);
                }

                if (input.getAgeYears() >= 3 && input.getAgeYears() < 96) {
                    output.setHighValue(Math.pow(2.7183, Math.log(input.getHeight()) * 2.4135 - 11.2281 + (Math.log(input.getAgeYears())) * 0.0865 - 0.1684 + offsetCorrection));
                    output.setLowValue(Math.pow(2.7183, Math.log(output.getHighValue()) + ((Math.log(1 - (0.9481 + skewCorrection) * 1.645 * Math.pow(2.7183, Math.log(input.getAgeYears()) * 0.0718 - 2.2963 + 0.0794 + slopeCorrection))) / (0.9481 + skewCorrection))));
                    if (output.getValue() > 0) {
                        output.setThreshold((Math.pow(output.getValue() / Math.pow(2.7183, Math.log(input.getHeight()) * 2.4135 - 11.2281 + (Math.log(input.getAgeYears())) * 0.0865 - 0.1684 + offsetCorrection), 0.9481 + skewCorrection) - 1) / ((0.9481 + skewCorrection) * Math.pow(2.7183, Math.log(input.getAgeYears()) * 0.0718 - 2.2963 + 0.0794 + slopeCorrection)));
                    }
                }


                if ((input.getAgeYears() >= 96) && (input.getAgeYears() <= 99)) {
                    new ZalsarenReferenceValues().calculateIvc(input, output);

                }
                break;
        }
        output.setUnit("IVC");
    }

    /**
     * Parameter 35 is always delegated to ZalsarenReferenceValues. Sex codes other than 1 and 0
     * get only the unit.
     */
    public void computeMvv(PredictionCalculator input, ValueRange output)
            throws Exception {
        ZalsarenReferenceValues spirometryreferencevalues = new ZalsarenReferenceValues();
        switch (input.getSex()) {
            case 1:
                spirometryreferencevalues.calculateMvv(input, output);
                break;
            case 0:
                spirometryreferencevalues.calculateMvv(input, output);
                break;
        }
        output.setUnit("MVV");
    }

    /**
     * Parameter 3 is always delegated to ZalsarenReferenceValues, with the same handling of
     * unknown sex codes.
     */
    public void computePef(PredictionCalculator input, ValueRange output)
            throws Exception {
        // As in the other delegating methods, the table object is built before the switch, and the
        // unit below is written after the delegate returns.
        ZalsarenReferenceValues spirometryreferencevalues = new ZalsarenReferenceValues();
        switch (input.getSex()) {
            case 1:
                spirometryreferencevalues.calculatePef(input, output);
                break;
            case 0:
                spirometryreferencevalues.calculatePef(input, output);
                break;
        }
        output.setUnit("PEF");
    }

    /**
     * Parameter 36 is always delegated to ZalsarenReferenceValues, with the same handling of
     * unknown sex codes.
     */
    public void computePef60(PredictionCalculator input, ValueRange output)
            throws Exception {
        ZalsarenReferenceValues spirometryreferencevalues = new ZalsarenReferenceValues();
        switch (input.getSex()) {
            case 1:
                spirometryreferencevalues.calculatePef60(input, output);
                break;
            case 0:
                spirometryreferencevalues.calculatePef60(input, output);
                break;
        }
        output.setUnit("PEF60");
    }

    /**
     * Parameter 20 is always delegated to ZalsarenReferenceValues, with the same handling of
     * unknown sex codes.
     */
    public void computePif(PredictionCalculator input, ValueRange output)
            throws Exception {
        ZalsarenReferenceValues spirometryreferencevalues = new ZalsarenReferenceValues();
        switch (input.getSex()) {
            case 1:
                spirometryreferencevalues.calculatePif(input, output);
                break;
            case 0:
                spirometryreferencevalues.calculatePif(input, output);
                break;
        }
        output.setUnit("PIF");
    }

    /**
     * Parameter 37 is always delegated to ZalsarenReferenceValues, with the same handling of
     * unknown sex codes.
     */
    public void computePif60(PredictionCalculator input, ValueRange output)
            throws Exception {
        // Built before the switch, so it is created even when no case matches. The unit set after
        // the switch is the last label written during the call.
        ZalsarenReferenceValues spirometryreferencevalues = new ZalsarenReferenceValues();
        switch (input.getSex()) {
            case 1:
                spirometryreferencevalues.calculatePif60(input, output);
                break;
            case 0:
                spirometryreferencevalues.calculatePif60(input, output);
                break;
        }
        output.setUnit("PIF60");
    }
}
