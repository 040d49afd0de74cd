/*
 * calculate() first pulls three correction terms from CorrectionFactors into fields and then maps
 * the numeric parameter id onto one compute method. Every compute method switches on sex code 1 or
 * 0. Most then split age into bands: a middle band evaluates closed-form equations for a median
 * (highValue), a lower limit (lowValue) and, for a positive measured value, a z-score (threshold),
 * while the outer bands go to ZalsarenReferenceValues. Some parameters go to that class at every
 * age, two get zeros, one gets fixed numbers, and ELA runs a grid search over candidate ages.
 * Every compute method writes its unit label after its switch, even when no branch matched.
 */
package app.zalsaren;

import com.zalsaren.spirobanksmartsdk.PredictionCalculator;
import com.zalsaren.spirobanksmartsdk.ValueRange;

/**
 * Fills a ValueRange with a predicted upper value, a lower limit and a z-score for one zalsaren
 * parameter, using the patient's sex, age and height from the PredictionCalculator. The three
 * correction fields are shared state: calculate() sets them before any compute method reads them.
 * A compute method called directly without calculate() uses whatever corrections the last
 * calculate() left, or 0.0 on a new instance.
 */
public class ReferenceEquations implements ResultCalculator {
    /**
     * One CorrectionFactors instance serves every calculate() call on this object; calculate()
     * asks it for the three adjustments and passes the same calculator and range each time.
     */
    CorrectionFactors corrector = new CorrectionFactors();
    /**
     * Each correction enters the equations at a fixed point: baseCorrection is added inside the
     * exponent of the median, powerCorrection inside the exponent of the spread term, and
     * shapeCorrection is added to the shape exponent that the value ratio is raised to. With all
     * three at 0.0 the equations use their plain coefficients.
     */
    double baseCorrection, powerCorrection, shapeCorrection;

    public ReferenceEquations() {
    }

    /**
     * Method to calculate parameters. Depending on the parameter ID, will run method for calculating the parameter
     * @param predictionCalculator Has input parameters
     * @param result Has Zalsaren parameter, value, etc
     * @throws Exception
     */
    @Override
    public void calculate(PredictionCalculator predictionCalculator, ValueRange result) throws Exception {
        // These three reads must come before the switch, because the compute methods read the
        // fields rather than the corrector. All three are fetched for every id, including ids
        // whose methods never read them, such as ELA or ERV. If the corrector throws, the
        // exception leaves before the range is touched.
        baseCorrection = corrector.getInterceptAdjust(predictionCalculator, result);
        powerCorrection = corrector.getSlopeAdjust(predictionCalculator, result);
        shapeCorrection = corrector.getLambdaAdjust(predictionCalculator, result);

        // Ids with no case here, such as 6 to 9, 16 or 28 to 34, match nothing. The range is then
        // left exactly as it came in, with no unit set, and only the correction fields have
        // changed.
        switch (result.getParameterId()) {
            case 1: // FVC
                computeFvc(predictionCalculator, result);
                break;
            case 2: // FEV1
                computeFev1(predictionCalculator, result);
                break;
            case 3: // PEF
                computePef(predictionCalculator, result);
                break;
            case 4: // FEF75
                computeFef75(predictionCalculator, result);
                break;
            case 5: // FEF2575
                computeFef2575(predictionCalculator, result);
                break;
            case 10: // FEV1/FVC
                computeFev1Fvc(predictionCalculator, result);
                break;
            case 11: // FEF6
                computeFef6(predictionCalculator, result);
                break;
            case 12: // FEV3
                computeFev3(predictionCalculator, result);
                break;
            case 13: // FEV1/FEV6
                computeFev1Fev6(predictionCalculator, result);
                break;
            case 14: // FEF25
                computeFef25(predictionCalculator, result);
                break;
            case 15: // FEF50
                computeFef50(predictionCalculator, result);
                break;
            case 17: // FIVC
                computeFivc(predictionCalculator, result);
                break;
            case 18: // FIV1
                computeFiv1(predictionCalculator, result);
                break;
            case 19: // FIV1/FIVC
                computeFiv1Fivc(predictionCalculator, result);
                break;
            case 20: // PIF
                computePif(predictionCalculator, result);
                break;
            case 21: // FEV1/VC
                computeFev1Vc(predictionCalculator, result);
                break;
            case 22: // FEV3/FVC
                computeFev3Fvc(predictionCalculator, result);
                break;
            case 23: // EVC
                computeEvc(predictionCalculator, result);
                break;
            case 24: // IVC
                computeIvc(predictionCalculator, result);
                break;
            case 25: // IC
                computeIc(predictionCalculator, result);
                break;
            case 26: // VC
                computeVc(predictionCalculator, result);
                break;
            case 27: // ERV
                computeErv(predictionCalculator, result);
                break;
            case 35: // MVV
                computeMvv(predictionCalculator, result);
                break;
            case 36: // PEF60
                computePef60(predictionCalculator, result);
                break;
            case 37: // PIF60
                computePif60(predictionCalculator, result);
                break;
            case 38: // ELA
                computeEla(predictionCalculator, result);
                break;
        }
    }

    /**
     * Estimates an age from a measured value by stepping a candidate age x across a grid and
     * keeping the x where the equation is closest to balancing. Only highValue is written, and
     * only inside the age gate. lowValue and threshold are never set here, and the correction
     * fields are not read.
     */
    public void computeEla(PredictionCalculator predictionCalculator, ValueRange result) throws Exception {
        // Starting sentinel for the smallest gap found so far. A finite gap below one million
        // replaces it on the first step, so in practice the first candidate with a finite gap sets
        // y.
        double mini=1000000.0;
        double expectedLogEla, absDelta, percentElaEstimatedEquationQuartic;
        // Stays 0.0 when no step produces a gap below the sentinel. That happens when every gap is
        // NaN or infinite, since comparisons with NaN are false. For example, a measured value of
        // 0 gives Math.log of −Infinity, so every gap is +Infinity and highValue becomes 0.0.
        double y=0.0;
        double elaConstant;
        switch (predictionCalculator.getSex()) {
            case 1: // male
                // The gate tests the patient's own age, in [25, 96). The loop then searches
                // candidate ages from 25 up to about 100 in steps of 0.1, roughly 750 candidates.
                // Because 0.1 has no exact binary form, x drifts slightly away from round tenths
                // as it accumulates.
                if ( predictionCalculator.getAgeYears()>=25.0
                        && predictionCalculator.getAgeYears()<96.0) {
                    // grid search for the age whose equation value lies closest
                    for(double x =25.0; x<=100; x+=0.1) {
                        // These are the same height coefficients as the male median equation in
                        // computeFev1 (−9.6987 + 2.1211·ln height), with the sign flipped. Only
                        // the polynomial term depends on x, so this value and the next are the
                        // same on every pass.
                        elaConstant= 9.6987 - (2.1211 * Math.log(predictionCalculator.getHeight()));
                        // Adds the log of the measured value, giving ln(value) minus the height
                        // part of the male FEV1 exponent. A negative value makes Math.log return
                        // NaN, and every later gap is then NaN.
                        expectedLogEla= elaConstant + Math.log(result.getValue());
                        // A fifth-degree polynomial in x/100. At x = 50, t = 0.5, and the terms
                        // sum to about 0.0244 (0.8015 + 0.0552 − 1.6211 + 1.2840 − 0.6164 +
                        // 0.1213).
                        percentElaEstimatedEquationQuartic= 1.6029*(x/100.0) + 0.0552 - 6.48449*((x/100.0)*(x/100.0)) + 10.27228*((x/100.0)*(x/100.0)*(x/100.0)) - 9.86298*((x/100.0)*(x/100.0)*(x/100.0)*(x/100.0)) + 3.88024*((x/100.0)*(x/100.0)*(x/100.0)*(x/100.0)*(x/100.0));
                        // Java precedence divides only the polynomial by −0.027 before
                        // subtracting, so at x = 50 the compared quantity is expectedLogEla +
                        // 0.903. The gap is its absolute distance from ln x.
                        absDelta=Math.abs(Math.log(x) - ((expectedLogEla-percentElaEstimatedEquationQuartic/-0.027)));
                        // The strict less-than keeps the first x when two candidates give exactly
                        // the same gap, so ties resolve toward the younger age.
                        if(absDelta < mini) {
                            mini = absDelta;
                            y=x;
                        }
                    }
                    // highValue receives the candidate age itself, a number between 25 and about
                    // 100 (or the 0.0 default), rather than a volume.
                    result.setHighValue(y);
                }
                break;    //male
            case 0: //female

                // The female branch repeats the same gate and grid but uses the female equation's
                // constants.
                if ( predictionCalculator.getAgeYears()>=25.0
                        && predictionCalculator.getAgeYears()<96.0) {
                    // grid search for the age whose equation value lies closest
                    for(double x =25.0; x<=100; x+=0.1) {
                        // These are the female height coefficients from computeFev1 (−10.3420 +
                        // 2.2196·ln height), again sign-flipped.
                        elaConstant= 10.342 - (2.2196 * Math.log(predictionCalculator.getHeight()));
                        expectedLogEla= elaConstant + Math.log(result.getValue());
                        percentElaEstimatedEquationQuartic= 0.3901 - 1.0579*((x/100.0)) + 1.4743*((x/100.0)*(x/100.0)) - 2.1007*((x/100.0)*(x/100.0)*(x/100.0)) - 0.1215*((x/100.0)*(x/100.0)*(x/100.0)*(x/100.0)) + 0.8873*((x/100.0)*(x/100.0)*(x/100.0)*(x/100.0)*(x/100.0));
                        // Here the polynomial is divided by the female FEV1 age coefficient,
                        // 0.0574, instead of −0.027. The rest of the search is the same as in the
                        // male branch.
                        absDelta=Math.abs(Math.log(x) - ((expectedLogEla-percentElaEstimatedEquationQuartic/0.0574)));
                        if(absDelta < mini) {
                            mini = absDelta;
                            y=x;
                        }
                    }
                    result.setHighValue(y);
                }

                break; //female
        }
        // Runs after the switch, so a sex code other than 0 or 1, or an age outside [25, 96),
        // still leaves the range labelled ELA with no highValue written.
        result.setUnit("ELA");
    }

    /**
     * Both sex branches make the identical delegate call. The sex switch therefore only filters
     * out codes other than 0 and 1, and for those nothing but the unit is written.
     */
    public void computeErv(PredictionCalculator predictionCalculator, ValueRange result) throws Exception {
        // One delegate instance is created per call and shared by both branches; it carries
        // nothing between calls of this method.
        ZalsarenReferenceValues zalsarenReferenceValues = new ZalsarenReferenceValues();
        switch (predictionCalculator.getSex()) {
            case 1: // male
                zalsarenReferenceValues.calculateErv(predictionCalculator, result);
                break;    //male
            case 0: //female
                zalsarenReferenceValues.calculateErv(predictionCalculator, result);
                break; //female
        }
        result.setUnit("ERV");
    }

    /**
     * Uses the same median, spread and shape coefficients as computeFvc for both sexes, so EVC
     * predictions equal FVC predictions for the same patient and corrections. Ages below 0 or
     * above 99 match no band and leave all three numbers unchanged.
     */
    public void computeEvc(PredictionCalculator predictionCalculator, ValueRange result) throws Exception {
        ZalsarenReferenceValues zalsarenReferenceValues = new ZalsarenReferenceValues();
        switch (predictionCalculator.getSex()) {
            case 1: // male
                // The three age tests are separate if statements, not an else chain. The bands
                // [0,3), [3,96) and [96,99] do not overlap here, so at most one of them runs.
                if (predictionCalculator.getAgeYears()>=0
                        && predictionCalculator.getAgeYears()<3 ) {
                    zalsarenReferenceValues.calculateEvc(predictionCalculator, result);
                }
                if (predictionCalculator.getAgeYears()>=3.0
                        && predictionCalculator.getAgeYears()<96.0 ) {
                    // Median = 2.7183^(−10.403 + 2.2633·ln height + 0.0234·ln age +
                    // baseCorrection). For height 175, age 40 and zero corrections the exponent is
                    // −10.403 + 11.6895 + 0.0863 = 1.3728, giving about 3.95.
                    result.setHighValue(Math.pow(2.7183, (-10.403 +
                            2.2633 * Math.log(predictionCalculator.getHeight()) +
                            0.0234 *  Math.log(predictionCalculator.getAgeYears()) +
                            baseCorrection
                    )));
                    // Lower limit = median·(1 − 1.645·L·S)^(1/L), computed in log form, with L =
                    // 0.8236 + shapeCorrection and S = 2.7183^(−2.3549 + 0.1017·ln age +
                    // powerCorrection). At age 40, S ≈ 0.138 and the factor is 0.813^(1/0.8236) ≈
                    // 0.778, so lowValue ≈ 3.07. If 1 − 1.645·L·S is not positive, the log yields
                    // NaN or −Infinity.
                    result.setLowValue(Math.pow(2.7183, Math.log(result.getHighValue()) + ((Math.log(1 -1.645*(0.8236 + shapeCorrection)* Math.pow(2.7183, (-2.3549 + 0.1017*Math.log(predictionCalculator.getAgeYears())+ powerCorrection))))  / (0.8236  +shapeCorrection))));
                    // A zero or negative value skips the z-score, so threshold keeps whatever it
                    // held before. Without this guard, zero would give (0)^L − 1 = −1, and a
                    // negative base with a fractional L would give NaN.
                    if(result.getValue() > 0) {
                        // z = ((value/median)^L − 1)/(L·S), with the median recomputed here rather
                        // than read back from highValue. For value 3.5 against 3.95: ratio 0.887,
                        // raised to 0.8236 gives 0.906, so z = −0.094/0.1137 ≈ −0.83. A value
                        // equal to lowValue gives −1.645.
                        double z = ((Math.pow((result.getValue() / Math.pow(2.7183, (-10.403 + 2.2633 * Math.log(predictionCalculator.getHeight()) + 0.0234 * Math.log(predictionCalculator.getAgeYears()) + baseCorrection))),
                                    0.8236 + shapeCorrection) - 1) / ((0.8236 + shapeCorrection) * Math.pow(2.7183, (-2.3549 + 0.1017 * Math.log(predictionCalculator.getAgeYears()) + powerCorrection))));
                        result.setThreshold(z);
                    }
                }
                // Ages from 96 to 99 inclusive go back to the delegate. Fractional ages above 99
                // fall through every band.
                if (predictionCalculator.getAgeYears()>=96
                        && predictionCalculator.getAgeYears()<=99 ) {
                    zalsarenReferenceValues.calculateEvc(predictionCalculator, result);
                }
                break;    //male
            case 0: //female
                if (predictionCalculator.getAgeYears()>=0
                        && predictionCalculator.getAgeYears()<3 ) {
                    zalsarenReferenceValues.calculateEvc(predictionCalculator, result);
                }
                if (predictionCalculator.getAgeYears()>=3
                        && predictionCalculator.getAgeYears()<96 ) {
                    // Female median uses −11.2281 + 2.4135·ln height + 0.0865·ln age. For height
                    // 165, age 30 the exponent is −11.2281 + 12.3232 + 0.2942 = 1.3893, giving
                    // about 4.01.
                    result.setHighValue(Math.pow(2.7183, (-11.2281 +
                            2.4135 * Math.log(predictionCalculator.getHeight()) +
                            0.0865 *  Math.log(predictionCalculator.getAgeYears()) +
                            baseCorrection
                    )));
                    // Female L = 0.9481 + shapeCorrection, and S uses −2.2963 + 0.0718·ln age. At
                    // age 30, S ≈ 0.128, 1 − 1.645·0.9481·0.128 ≈ 0.800, and lowValue ≈ 4.01·0.790
                    // ≈ 3.17.
                    result.setLowValue(Math.pow(2.7183, Math.log(result.getHighValue()) + ((Math.log(1 -1.645*(0.9481 + shapeCorrection)* Math.pow(2.7183, (-2.2963 + 0.0718*Math.log(predictionCalculator.getAgeYears())+ powerCorrection))))  / (0.9481  +shapeCorrection))));
                    if(result.getValue() > 0) {
                        // Same z structure as the male branch, with the female median, L and S
                        // recomputed inline.
                        double z = ((Math.pow((result.getValue() / Math.pow(2.7183, (-11.2281 + 2.4135 * Math.log(predictionCalculator.getHeight()) + 0.0865 * Math.log(predictionCalculator.getAgeYears()) + baseCorrection))),
                                0.9481 + shapeCorrection) - 1) / ((0.9481 + shapeCorrection) * Math.pow(2.7183, (-2.2963 + 0.0718 * Math.log(predictionCalculator.getAgeYears()) + powerCorrection))));
                        result.setThreshold(z);
                    }
                }
                if (predictionCalculator.getAgeYears()>=96
                        && predictionCalculator.getAgeYears()<=99 ) {
                    zalsarenReferenceValues.calculateEvc(predictionCalculator, result);
                }
                break; //female
        }
        // Set after the switch, so it is written for every sex code and age.
        result.setUnit("EVC");
    }
    /**
     * Inside ages 0 to 99 for sex 0 or 1, the median, lower limit and z-score are all set to 0.0;
     * no equation or delegate is used. Outside that, or for other sex codes, only the unit is
     * written.
     */
    public void computeFef25(PredictionCalculator predictionCalculator, ValueRange result) throws Exception {
        switch (predictionCalculator.getSex()) {
            case 1: // male
                if (predictionCalculator.getAgeYears()>=0.0
                        && predictionCalculator.getAgeYears()<=99.0 ) {
                    // All three numbers are cleared together, so any value a caller had in the
                    // range beforehand is overwritten with zeros.
                    result.setHighValue(0.0);
                    result.setLowValue(0.0);
                    result.setThreshold(0.0);
                }
                break;    //male
            case 0: //female
                if (predictionCalculator.getAgeYears()>=0.0
                        && predictionCalculator.getAgeYears()<=99.0 ) {
                    result.setHighValue(0.0);
                    result.setLowValue(0.0);
                    result.setThreshold(0.0);
                }
                break; //female
        }
        result.setUnit("FEF25");
    }

    /**
     * Unlike most methods here, the equation band ends at 91, not 96: [0,3) and [91,99] go to the
     * delegate, and [3,91) is computed. Both sexes use a median with a negative age slope, so the
     * prediction falls with age at fixed height.
     */
    public void computeFef2575(PredictionCalculator predictionCalculator, ValueRange result) throws Exception {
        switch (predictionCalculator.getSex()) {
            case 1: // male
                if (predictionCalculator.getAgeYears()>=0
                        && predictionCalculator.getAgeYears()<3 ) {
                    new ZalsarenReferenceValues().calculateFef2575(predictionCalculator, result);
                }
                if (predictionCalculator.getAgeYears()>=3
                        && predictionCalculator.getAgeYears()<91 ) {
                    // For height 175, age 40 and zero corrections, the exponent is −5.1682 +
                    // 7.2648 − 0.9658 = 1.1309, giving a median of about 3.10.
                    result.setHighValue(Math.pow(2.7183, (-5.1682 +
                            1.4066 * Math.log(predictionCalculator.getHeight()) -
                            0.2618 *  Math.log(predictionCalculator.getAgeYears()) +
                            baseCorrection
                    )));
                    // In the male branch the shape term itself shrinks with age: L = 1.2172 −
                    // 0.1781·ln age + shapeCorrection, which is 0.560 at 40 and 0.416 at 90. At
                    // 40, S ≈ 0.288, the inner factor is 0.735, and lowValue ≈ 3.10·0.577 ≈ 1.79.
                    result.setLowValue(Math.pow(2.7183, Math.log(result.getHighValue()) + ((Math.log(1 -1.645*(1.2172 - 0.1781*Math.log(predictionCalculator.getAgeYears())+ shapeCorrection)* Math.pow(2.7183, (-2.2968 + 0.2847*Math.log(predictionCalculator.getAgeYears())+ powerCorrection))))  / (1.2172  - 0.1781*Math.log(predictionCalculator.getAgeYears())+shapeCorrection))));
                    if(result.getValue() > 0) {
                        // Both the exponent and the divisor use the same age-dependent L, so the
                        // z-score and lowValue stay consistent: a value equal to lowValue again
                        // gives −1.645.
                        double z = ((Math.pow((result.getValue() / Math.pow(2.7183, (-5.1682 + 1.4066 * Math.log(predictionCalculator.getHeight()) - 0.2618 * Math.log(predictionCalculator.getAgeYears()) + baseCorrection))),
                                1.2172 - 0.1781 * Math.log(predictionCalculator.getAgeYears()) + shapeCorrection) - 1) / ((1.2172 - 0.1781 * Math.log(predictionCalculator.getAgeYears()) + shapeCorrection) * Math.pow(2.7183, (-2.2968 + 0.2847 * Math.log(predictionCalculator.getAgeYears()) + powerCorrection))));
                        result.setThreshold(z);
                    }
                }
                // At exactly 91 the equation band has already closed (< 91), so only the delegate
                // runs.
                if (predictionCalculator.getAgeYears()>=91
                        && predictionCalculator.getAgeYears()<=99 ) {
                    new ZalsarenReferenceValues().calculateFef2575(predictionCalculator, result);
                }
                break;    //male
            case 0: //female
                if (predictionCalculator.getAgeYears()>=0
                        && predictionCalculator.getAgeYears()<3 ) {
                    new ZalsarenReferenceValues().calculateFef2575(predictionCalculator, result);
                }
                if (predictionCalculator.getAgeYears()>=3
                        && predictionCalculator.getAgeYears()<91 ) {
                    // The female branch keeps a constant L of 0.4986 + shapeCorrection, while S
                    // still rises with age through 0.2463·ln age.
                    result.setHighValue(Math.pow(2.7183, (-6.9189 +
                            1.6895 * Math.log(predictionCalculator.getHeight()) -
                            0.1425 *  Math.log(predictionCalculator.getAgeYears()) +
                            baseCorrection
                    )));
                    result.setLowValue(Math.pow(2.7183, Math.log(result.getHighValue()) + ((Math.log(1 -1.645*(0.4986 + shapeCorrection)* Math.pow(2.7183, (-2.1034 + 0.2463*Math.log(predictionCalculator.getAgeYears())+ powerCorrection))))  / (0.4986  +shapeCorrection))));
                    if(result.getValue() > 0) {
                        double z = ((Math.pow((result.getValue() / Math.pow(2.7183, (-6.9189 + 1.6895 * Math.log(predictionCalculator.getHeight()) - 0.1425 * Math.log(predictionCalculator.getAgeYears()) + baseCorrection))),
                                0.4986 + shapeCorrection) - 1) / ((0.4986 + shapeCorrection) * Math.pow(2.7183, (-2.1034 + 0.2463 * Math.log(predictionCalculator.getAgeYears()) + powerCorrection))));
                        result.setThreshold(z);
                    }
                }
                if (predictionCalculator.getAgeYears()>=91
                        && predictionCalculator.getAgeYears()<=99 ) {
                    new ZalsarenReferenceValues().calculateFef2575(predictionCalculator, result);
                }
                break; //female
        }
        result.setUnit("FEF2575");
    }

    /**
     * Same shape as computeFef25: zeros for median, lower limit and z-score at ages 0 to 99 for
     * either sex code, then the FEF50 label.
     */
    public void computeFef50(PredictionCalculator predictionCalculator, ValueRange result) throws Exception {
        switch (predictionCalculator.getSex()) {
            case 1: // male
                if (predictionCalculator.getAgeYears()>=0.0
                        && predictionCalculator.getAgeYears()<=99.0 ) {
                    result.setHighValue(0.0);
                    result.setLowValue(0.0);
                    result.setThreshold(0.0);
                }
                break;    //male
            case 0: //female
                if (predictionCalculator.getAgeYears()>=0.0
                        && predictionCalculator.getAgeYears()<=99.0 ) {
                    result.setHighValue(0.0);
                    result.setLowValue(0.0);
                    result.setThreshold(0.0);
                }
                break; //female
        }
        result.setUnit("FEF50");
    }

    /**
     * Bands as in computeFef2575: the delegate below 3 and from 91 to 99, equations on [3,91).
     * Both sexes have an L that falls with ln age.
     */
    public void computeFef75(PredictionCalculator predictionCalculator, ValueRange result) throws Exception {
        switch (predictionCalculator.getSex()) {
            case 1: // male
                if (predictionCalculator.getAgeYears()>=0
                        && predictionCalculator.getAgeYears()<3 ) {
                    new ZalsarenReferenceValues().calculateFef75(predictionCalculator, result);
                }
                if (predictionCalculator.getAgeYears()>=3
                        && predictionCalculator.getAgeYears()<91 ) {
                    // Male median exponent is −8.2711 + 2.0092·ln height − 0.5252·ln age +
                    // baseCorrection, the steepest age decline among the equations in this class.
                    result.setHighValue(Math.pow(2.7183, (-8.2711 +
                            2.0092 * Math.log(predictionCalculator.getHeight()) -
                            0.5252 *  Math.log(predictionCalculator.getAgeYears()) +
                            baseCorrection
                    )));
                    // Male S = 2.7183^(4.1543 − 1.8154·ln age + powerCorrection) drops fast with
                    // age: at 40 the exponent is −2.543, so S ≈ 0.079. L = 0.7088 − 0.1462·ln age
                    // is about 0.051 at 90, so the 1/L step in this line grows large near the top
                    // of the band.
                    result.setLowValue(Math.pow(2.7183, Math.log(result.getHighValue()) + ((Math.log(1 -1.645*(0.7088 - 0.1462*Math.log(predictionCalculator.getAgeYears())+ shapeCorrection)* Math.pow(2.7183, (4.1543 - 1.8154*Math.log(predictionCalculator.getAgeYears())+ powerCorrection))))  / (0.7088  - 0.1462*Math.log(predictionCalculator.getAgeYears())+shapeCorrection))));
                    if(result.getValue() > 0) {
                        // Here the division is written as value / (median) rather than value /
                        // median. The result is the same number; only the grouping differs from
                        // the sibling methods.
                        double z = ((Math.pow(result.getValue() / (Math.pow(2.7183, (-8.2711 + 2.0092 * Math.log(predictionCalculator.getHeight()) - 0.5252 * Math.log(predictionCalculator.getAgeYears()) + baseCorrection))),
                                0.7088 - 0.1462 * Math.log(predictionCalculator.getAgeYears()) + shapeCorrection) - 1) / ((0.7088 - 0.1462 * Math.log(predictionCalculator.getAgeYears()) + shapeCorrection) * Math.pow(2.7183, (4.1543 - 1.8154 * Math.log(predictionCalculator.getAgeYears()) + powerCorrection))));
                        result.setThreshold(z);
                    }
                }
                if (predictionCalculator.getAgeYears()>=91
                        && predictionCalculator.getAgeYears()<=99 ) {
                    new ZalsarenReferenceValues().calculateFef75(predictionCalculator, result);
                }
                break;    //male
            case 0: //female
                if (predictionCalculator.getAgeYears()>=0
                        && predictionCalculator.getAgeYears()<3 ) {
                    new ZalsarenReferenceValues().calculateFef75(predictionCalculator, result);
                }
                if (predictionCalculator.getAgeYears()>=3
                        && predictionCalculator.getAgeYears()<91 ) {
                    result.setHighValue(Math.pow(2.7183, (-9.1978 +
                            2.1023 * Math.log(predictionCalculator.getHeight()) -
                            0.3656 *  Math.log(predictionCalculator.getAgeYears()) +
                            baseCorrection
                    )));
                    // Female S uses −1.5769 + 0.1959·ln age, rising with age, while L = 0.6289 −
                    // 0.1342·ln age falls.
                    result.setLowValue(Math.pow(2.7183, Math.log(result.getHighValue()) + ((Math.log(1 -1.645*(0.6289 - 0.1342*Math.log(predictionCalculator.getAgeYears())+ shapeCorrection)* Math.pow(2.7183, (-1.5769 + 0.1959*Math.log(predictionCalculator.getAgeYears())+ powerCorrection))))  / (0.6289  - 0.1342*Math.log(predictionCalculator.getAgeYears())+shapeCorrection))));
                    if(result.getValue() > 0) {
                        double z = ((Math.pow((result.getValue() / Math.pow(2.7183, (-9.1978 + 2.1023 * Math.log(predictionCalculator.getHeight()) - 0.3656 * Math.log(predictionCalculator.getAgeYears()) + baseCorrection))),
                                0.6289 - 0.1342 * Math.log(predictionCalculator.getAgeYears()) + shapeCorrection) - 1) / ((0.6289 - 0.1342 * Math.log(predictionCalculator.getAgeYears()) + shapeCorrection) * Math.pow(2.7183, (-1.5769 + 0.1959 * Math.log(predictionCalculator.getAgeYears()) + powerCorrection))));
                        result.setThreshold(z);
                    }
                }
                if (predictionCalculator.getAgeYears()>=91
                        && predictionCalculator.getAgeYears()<=99 ) {
                    new ZalsarenReferenceValues().calculateFef75(predictionCalculator, result);
                }
                break; //female
        }
        result.setUnit("FEF75");
    }

    /**
     * Bands [0,3) and [96,99] go to the delegate, and [3,96) is computed. computeFiv1 repeats
     * these coefficients exactly, and computeEla reuses the height terms of both branches.
     */
    public void computeFev1(PredictionCalculator predictionCalculator, ValueRange result) throws Exception {
        switch (predictionCalculator.getSex()) {
            case 1: // male
                if (predictionCalculator.getAgeYears()>=0
                        && predictionCalculator.getAgeYears()<3 ) {
                    new ZalsarenReferenceValues().calculateFev1(predictionCalculator, result);
                }
                if (predictionCalculator.getAgeYears()>=3
                        && predictionCalculator.getAgeYears()<96 ) {
                    // For height 175, age 40 and zero corrections, the exponent is −9.6987 +
                    // 10.9551 − 0.0996 = 1.1568, giving a median of about 3.18.
                    result.setHighValue(Math.pow(2.7183, (-9.6987 +
                            2.1211 * Math.log(predictionCalculator.getHeight()) -
                            0.0270 *  Math.log(predictionCalculator.getAgeYears()) +
                            baseCorrection
                    )));
                    // With L = 1.154 and S = 2.7183^(−2.3765 + 0.0972·3.689) ≈ 0.133, the inner
                    // term is 1 − 1.645·0.1534 ≈ 0.748. Its log divided by 1.154 is −0.252, so
                    // lowValue ≈ 3.18·0.777 ≈ 2.47.
                    result.setLowValue(Math.pow(2.7183, Math.log(result.getHighValue()) + ((Math.log(1 -1.645*(1.1540 + shapeCorrection)* Math.pow(2.7183, (-2.3765 + 0.0972*Math.log(predictionCalculator.getAgeYears())+ powerCorrection))))  / (1.1540  +shapeCorrection))));
                    if(result.getValue() > 0) {
                        // For a measured 3.0: ratio 0.944, raised to 1.154 gives 0.935, so z =
                        // −0.065/0.153 ≈ −0.42.
                        double z = ((Math.pow((result.getValue() / Math.pow(2.7183, (-9.6987 + 2.1211 * Math.log(predictionCalculator.getHeight()) - 0.0270 * Math.log(predictionCalculator.getAgeYears()) + baseCorrection))),
                                1.1540 + shapeCorrection) - 1) / ((1.1540 + shapeCorrection) * Math.pow(2.7183, (-2.3765 + 0.0972 * Math.log(predictionCalculator.getAgeYears()) + powerCorrection))));
                        result.setThreshold(z);
                    }
                }
                if (predictionCalculator.getAgeYears()>=96
                        && predictionCalculator.getAgeYears()<=99 ) {
                    new ZalsarenReferenceValues().calculateFev1(predictionCalculator, result);
                }
                break;    //male
            case 0: //female
                if (predictionCalculator.getAgeYears()>=0
                        && predictionCalculator.getAgeYears()<3 ) {
                    new ZalsarenReferenceValues().calculateFev1(predictionCalculator, result);
                }
                if (predictionCalculator.getAgeYears()>=3
                        && predictionCalculator.getAgeYears()<96 ) {
                    // The female age slope is positive (+0.0574), so at fixed height the median
                    // rises slowly with age inside this band.
                    result.setHighValue(Math.pow(2.7183, (-10.3420 +
                            2.2196 * Math.log(predictionCalculator.getHeight()) +
                            0.0574 *  Math.log(predictionCalculator.getAgeYears()) +
                            baseCorrection
                    )));
                    // Female L grows with age: 0.8866 + 0.0850·ln age + shapeCorrection, about
                    // 1.176 at age 30. The same expression is repeated in the divisor, so changing
                    // one copy without the other breaks the relationship between lowValue and the
                    // z-score.
                    result.setLowValue(Math.pow(2.7183, Math.log(result.getHighValue()) + ((Math.log(1 -1.645*((0.8866+ (0.0850*Math.log(predictionCalculator.getAgeYears() ))) + shapeCorrection)* Math.pow(2.718, (-2.3268 + 0.0798*Math.log(predictionCalculator.getAgeYears())+ powerCorrection))))  / ((0.8866+ (0.0850*Math.log(predictionCalculator.getAgeYears() ))) + shapeCorrection))));
                    if(result.getValue() > 0) {
                        double z = ((Math.pow((result.getValue() / Math.pow(2.7183, (-10.3420 + 2.2196 * Math.log(predictionCalculator.getHeight()) + 0.0574 * Math.log(predictionCalculator.getAgeYears()) + baseCorrection))),
                                (0.8866+ (0.0850*Math.log(predictionCalculator.getAgeYears() ))) + shapeCorrection) - 1) / (((0.8866+ (0.0850*Math.log(predictionCalculator.getAgeYears() ))) + shapeCorrection) * Math.pow(2.7183, (-2.3268 + 0.0798 * Math.log(predictionCalculator.getAgeYears()) + powerCorrection))));
                        result.setThreshold(z);
                    }
                }
                if (predictionCalculator.getAgeYears()>=96
                        && predictionCalculator.getAgeYears()<=99 ) {
                    new ZalsarenReferenceValues().calculateFev1(predictionCalculator, result);
                }
                break; //female
        }
        result.setUnit("FEV1");
    }

    /**
     * Bands [0,3) and [96,99] go to the delegate. The [3,96) equations are the ratio equations
     * also used by computeFev1Fvc, so highValue is a percentage (100 times the exponential).
     */
    public void computeFev1Fev6(PredictionCalculator predictionCalculator, ValueRange result) throws Exception {
        switch (predictionCalculator.getSex()) {
            case 1: // male
                if (predictionCalculator.getAgeYears()>=0
                        && predictionCalculator.getAgeYears()<3 ) {
                    new ZalsarenReferenceValues().calculateFev1Fev6(predictionCalculator, result);
                }
                if (predictionCalculator.getAgeYears()>=3
                        && predictionCalculator.getAgeYears()<96 ) {
                    // The factor 100 is applied outside the exponential, so highValue is in
                    // percent while the z-score below divides the value by 100 times the median.
                    result.setHighValue(100*Math.pow(2.7183, (0.5506 -
                            (0.1078 * Math.log(predictionCalculator.getHeight() ))-
                            (0.0544 *  Math.log(predictionCalculator.getAgeYears())) +
                            baseCorrection
                    )));
                    // The lower limit combines log(highValue) with the log of the spread-and-shape
                    // term, using L = 7.0320 − 1.197·ln age + shapeCorrection in the divisor. The
                    // outermost parentheses set exactly what that divisor applies to, so moving
                    // them changes the result.
                    result.setLowValue(Math.pow(2.7183, ((Math.log(result.getHighValue()) + ((Math.log(1 -1.645*((7.0320- (1.197* Math.log(predictionCalculator.getAgeYears())) + shapeCorrection)* Math.pow(2.7183, (-3.2395 + 0.1850*Math.log(predictionCalculator.getAgeYears())+ powerCorrection)))))  )/ ((7.0320- (1.197* Math.log(predictionCalculator.getAgeYears())) + shapeCorrection))))));
                    if(result.getValue() > 0) {
                        // The denominator multiplies the median by 100, so a measured value in
                        // percent is compared with a percent median. At height 175, age 40 that
                        // median is about 81.3.
                        double z = ((Math.pow((result.getValue() / (Math.pow(2.7183, (0.5506 - 0.1078 * Math.log(predictionCalculator.getHeight()) - 0.0544 * Math.log(predictionCalculator.getAgeYears()) + baseCorrection))*100)),
                                (7.0320 - (1.197 * Math.log(predictionCalculator.getAgeYears())) + shapeCorrection)) - 1) / ((7.0320 - (1.197 * Math.log(predictionCalculator.getAgeYears())) + shapeCorrection) * Math.pow(2.7183, (-3.2395 + 0.1850 * Math.log(predictionCalculator.getAgeYears()) + powerCorrection))));
                        result.setThreshold(z);
                    }
                }
                if (predictionCalculator.getAgeYears()>=96
                        && predictionCalculator.getAgeYears()<=99 ) {
                    new ZalsarenReferenceValues().calculateFev1Fev6(predictionCalculator, result);
                }
                break;    //male
            case 0: //female
                if (predictionCalculator.getAgeYears()>=0
                        && predictionCalculator.getAgeYears()<3 ) {
                    new ZalsarenReferenceValues().calculateFev1Fev6(predictionCalculator, result);
                }
                if (predictionCalculator.getAgeYears()>=3
                        && predictionCalculator.getAgeYears()<96 ) {
                    result.setHighValue(100*Math.pow(2.7183, (0.7403 -
                            (0.1595 * Math.log(predictionCalculator.getHeight() ))-
                            (0.0366 *  Math.log(predictionCalculator.getAgeYears())) +
                            baseCorrection
                    )));
                    result.setLowValue(Math.pow(2.7183, ((Math.log(result.getHighValue()) + ((Math.log(1 -1.645*((4.7101 - (0.6774 * Math.log(predictionCalculator.getAgeYears())) + shapeCorrection)* Math.pow(2.7183, (-2.9595 + 0.1156*Math.log(predictionCalculator.getAgeYears())+ powerCorrection)))))  )/ ((4.7101- (0.6774* Math.log(predictionCalculator.getAgeYears())) + shapeCorrection))))));
                    if(result.getValue() > 0) {
                        // Dividing by the median and then by 100 gives the same number as dividing
                        // by 100 times the median; the grouping differs from the male branch but
                        // the scale matches.
                        double z = ((Math.pow((result.getValue() / Math.pow(2.7183, (0.7403 - 0.1595 * Math.log(predictionCalculator.getHeight()) - 0.0366 * Math.log(predictionCalculator.getAgeYears()) + baseCorrection)) / 100),
                                (4.7101- (0.6774* Math.log(predictionCalculator.getAgeYears())) + shapeCorrection)) - 1) / ((4.7101 - (0.6774 * Math.log(predictionCalculator.getAgeYears())) + shapeCorrection) * Math.pow(2.7183, (-2.9595 + 0.1156 * Math.log(predictionCalculator.getAgeYears()) + powerCorrection))));
                        result.setThreshold(z);
                    }
                }
                if (predictionCalculator.getAgeYears()>=96
                        && predictionCalculator.getAgeYears()<=99 ) {
                    new ZalsarenReferenceValues().calculateFev1Fev6(predictionCalculator, result);
                }
                break; //female
        }
        result.setUnit("FEV1/FEV6");
    }

    /**
     * Ratio equations: highValue is 100·2.7183^(…), a percent. For male height 175, age 40 the
     * exponent is 0.5506 − 0.5568 − 0.2007 = −0.2069, so highValue ≈ 81.3.
     */
    public void computeFev1Fvc(PredictionCalculator predictionCalculator, ValueRange result) throws Exception {
        switch (predictionCalculator.getSex()) {
            case 1: // male
                if (predictionCalculator.getAgeYears()>=0
                        && predictionCalculator.getAgeYears()<3 ) {
                    new ZalsarenReferenceValues().calculateFev1Fvc(predictionCalculator, result);
                }
                if (predictionCalculator.getAgeYears()>=3
                        && predictionCalculator.getAgeYears()<96 ) {
                    result.setHighValue(100*Math.pow(2.7183, (0.5506 -
                            (0.1078 * Math.log(predictionCalculator.getHeight() ))-
                            (0.0544 *  Math.log(predictionCalculator.getAgeYears())) +
                            baseCorrection
                    )));
                    // L = 7.032 − 1.197·ln age, so 2.616 at age 40, and S ≈ 2.7183^(−2.5571) ≈
                    // 0.078. The inner term is 1 − 1.645·0.203 ≈ 0.666, and lowValue ≈ 81.3·e^(ln
                    // 0.666/2.616) ≈ 81.3·0.856 ≈ 69.6.
                    result.setLowValue(Math.pow(2.7183, Math.log(result.getHighValue()) + ((Math.log(1 -1.645*((7.0320- (1.197* Math.log(predictionCalculator.getAgeYears())) + shapeCorrection)* Math.pow(2.7183, (-3.2395 + 0.1850*Math.log(predictionCalculator.getAgeYears())+ powerCorrection))))  / ((7.0320- (1.197* Math.log(predictionCalculator.getAgeYears())) + shapeCorrection))))));
                    if(result.getValue() > 0) {
                        // For a measured 75: ratio 0.922, raised to 2.616 gives 0.809, so z =
                        // −0.191/0.203 ≈ −0.94.
                        double z = ((Math.pow((result.getValue() / (Math.pow(2.7183, (0.5506 - 0.1078 * Math.log(predictionCalculator.getHeight()) - 0.0544 * Math.log(predictionCalculator.getAgeYears()) + baseCorrection))*100)),
                                (7.0320 - (1.197 * Math.log(predictionCalculator.getAgeYears())) + shapeCorrection)) - 1) / ((7.0320 - (1.197 * Math.log(predictionCalculator.getAgeYears())) + shapeCorrection) * Math.pow(2.7183, (-3.2395 + 0.1850 * Math.log(predictionCalculator.getAgeYears()) + powerCorrection))));
                        result.setThreshold(z);
                    }
                }
                if (predictionCalculator.getAgeYears()>=96
                        && predictionCalculator.getAgeYears()<=99 ) {
                    new ZalsarenReferenceValues().calculateFev1Fvc(predictionCalculator, result);
                }
                break;    //male
            case 0: //female
                if (predictionCalculator.getAgeYears()>=0
                        && predictionCalculator.getAgeYears()<3 ) {
                    new ZalsarenReferenceValues().calculateFev1Fvc(predictionCalculator, result);
                }
                if (predictionCalculator.getAgeYears()>=3
                        && predictionCalculator.getAgeYears()<96 ) {
                    // Female ratio median uses 0.7403 − 0.1595·ln height − 0.0366·ln age, also
                    // scaled by 100.
                    result.setHighValue(100*Math.pow(2.7183, (0.7403 -
                            (0.1595 * Math.log(predictionCalculator.getHeight() ))-
                            (0.0366 *  Math.log(predictionCalculator.getAgeYears())) +
                            baseCorrection
                    )));
                    result.setLowValue(Math.pow(2.7183, Math.log(result.getHighValue()) + ((Math.log(1 -1.645*((4.7101 - (0.6774 * Math.log(predictionCalculator.getAgeYears())) + shapeCorrection)* Math.pow(2.7183, (-2.9595 + 0.1156*Math.log(predictionCalculator.getAgeYears())+ powerCorrection))))  / ((4.7101- (0.6774* Math.log(predictionCalculator.getAgeYears())) + shapeCorrection))))));
                    if(result.getValue() > 0) {
                        // value / median / 100 equals value / (100·median), matching the scale of
                        // the male branch.
                        double z = ((Math.pow((result.getValue() / Math.pow(2.7183, (0.7403 - 0.1595 * Math.log(predictionCalculator.getHeight()) - 0.0366 * Math.log(predictionCalculator.getAgeYears()) + baseCorrection)) / 100),
                                (4.7101- (0.6774* Math.log(predictionCalculator.getAgeYears())) + shapeCorrection)) - 1) / ((4.7101 - (0.6774 * Math.log(predictionCalculator.getAgeYears())) + shapeCorrection) * Math.pow(2.7183, (-2.9595 + 0.1156 * Math.log(predictionCalculator.getAgeYears()) + powerCorrection))));
                        result.setThreshold(z);
                    }
                }
                if (predictionCalculator.getAgeYears()>=96
                        && predictionCalculator.getAgeYears()<=99 ) {
                    new ZalsarenReferenceValues().calculateFev1Fvc(predictionCalculator, result);
                }
                break; //female
        }
        result.setUnit("FEV1/FVC");
    }

    /**
     * Same coefficients as computeFev1Fvc. One delegate instance is created up front and reused by
     * both outer-band calls in either sex branch.
     */
    public void computeFev1Vc(PredictionCalculator predictionCalculator, ValueRange result) throws Exception {
        ZalsarenReferenceValues zalsarenReferenceValues = new ZalsarenReferenceValues();
        switch (predictionCalculator.getSex()) {
            case 1: // male
                if (predictionCalculator.getAgeYears()>=0
                        && predictionCalculator.getAgeYears()<3 ) {
                    zalsarenReferenceValues.calculateFev1Vc(predictionCalculator, result);
                }
                if (predictionCalculator.getAgeYears()>=3
                        && predictionCalculator.getAgeYears()<96 ) {
                    result.setHighValue(100*Math.pow(2.7183, (0.5506 -
                            (0.1078 * Math.log(predictionCalculator.getHeight() ))-
                            (0.0544 *  Math.log(predictionCalculator.getAgeYears())) +
                            baseCorrection
                    )));
                    result.setLowValue(Math.pow(2.7183, Math.log(result.getHighValue()) + ((Math.log(1 -1.645*((7.0320- (1.197* Math.log(predictionCalculator.getAgeYears())) + shapeCorrection)* Math.pow(2.7183, (-3.2395 + 0.1850*Math.log(predictionCalculator.getAgeYears())+ powerCorrection))))  / ((7.0320- (1.197* Math.log(predictionCalculator.getAgeYears())) + shapeCorrection))))));
                    if(result.getValue() > 0) {
                        double z = ((Math.pow((result.getValue() / (Math.pow(2.7183, (0.5506 - 0.1078 * Math.log(predictionCalculator.getHeight()) - 0.0544 * Math.log(predictionCalculator.getAgeYears()) + baseCorrection))*100)),
                                (7.0320 - (1.197 * Math.log(predictionCalculator.getAgeYears())) + shapeCorrection)) - 1) / ((7.0320 - (1.197 * Math.log(predictionCalculator.getAgeYears())) + shapeCorrection) * Math.pow(2.7183, (-3.2395 + 0.1850 * Math.log(predictionCalculator.getAgeYears()) + powerCorrection))));
                        result.setThreshold(z);
                    }
                }
                if (predictionCalculator.getAgeYears()>=96
                        && predictionCalculator.getAgeYears()<=99 ) {
                    zalsarenReferenceValues.calculateFev1Vc(predictionCalculator, result);
                }
                break;    //male
            case 0: //female
                if (predictionCalculator.getAgeYears()>=0
                        && predictionCalculator.getAgeYears()<3 ) {
                    zalsarenReferenceValues.calculateFev1Vc(predictionCalculator, result);
                }
                if (predictionCalculator.getAgeYears()>=3
                        && predictionCalculator.getAgeYears()<96 ) {
                    result.setHighValue(100*Math.pow(2.7183, (0.7403 -
                            (0.1595 * Math.log(predictionCalculator.getHeight() ))-
                            (0.0366 *  Math.log(predictionCalculator.getAgeYears())) +
                            baseCorrection
                    )));
                    result.setLowValue(Math.pow(2.7183, Math.log(result.getHighValue()) + ((Math.log(1 -1.645*((4.7101 - (0.6774 * Math.log(predictionCalculator.getAgeYears())) + shapeCorrection)* Math.pow(2.7183, (-2.9595 + 0.1156*Math.log(predictionCalculator.getAgeYears())+ powerCorrection))))  / ((4.7101- (0.6774* Math.log(predictionCalculator.getAgeYears())) + shapeCorrection))))));
                    if(result.getValue() > 0) {
                        double z = ((Math.pow((result.getValue() / Math.pow(2.7183, (0.7403 - 0.1595 * Math.log(predictionCalculator.getHeight()) - 0.0366 * Math.log(predictionCalculator.getAgeYears()) + baseCorrection)) / 100),
                                (4.7101- (0.6774* Math.log(predictionCalculator.getAgeYears())) + shapeCorrection)) - 1) / ((4.7101 - (0.6774 * Math.log(predictionCalculator.getAgeYears())) + shapeCorrection) * Math.pow(2.7183, (-2.9595 + 0.1156 * Math.log(predictionCalculator.getAgeYears()) + powerCorrection))));
                        result.setThreshold(z);
                    }
                }
                if (predictionCalculator.getAgeYears()>=96
                        && predictionCalculator.getAgeYears()<=99 ) {
                    zalsarenReferenceValues.calculateFev1Vc(predictionCalculator, result);
                }
                break; //female
        }
        result.setUnit("FEV1/VC");
    }

    /**
     * FEV3 uses the FVC median equation scaled by 0.95, with the FVC lower-limit and z-score
     * coefficients. Bands: the delegate below 3 and from 96 to 99, equations on [3,96).
     */
    public void computeFev3(PredictionCalculator predictionCalculator, ValueRange result) throws Exception {
        switch (predictionCalculator.getSex()) {
            case 1: // male
                if (predictionCalculator.getAgeYears()>=0
                        && predictionCalculator.getAgeYears()<3 ) {
                    new ZalsarenReferenceValues().calculateFev3(predictionCalculator, result);
                }
                if (predictionCalculator.getAgeYears()>=3
                        && predictionCalculator.getAgeYears()<96 ) {
                    // For male height 175, age 40 the unscaled median is about 3.95, so highValue
                    // ≈ 3.75.
                    result.setHighValue(Math.pow(2.7183, (-10.403 +
                            2.2633 * Math.log(predictionCalculator.getHeight()) +
                            0.0234 *  Math.log(predictionCalculator.getAgeYears()) +
                            baseCorrection
                    )) * 95.0 / 100.0);
                    // The lower limit is built on the scaled highValue, so it already carries the
                    // 95 percent factor.
                    result.setLowValue(Math.pow(2.7183, Math.log(result.getHighValue()) + ((Math.log(1 -1.645*(0.8236 + shapeCorrection)* Math.pow(2.7183, (-2.3549 + 0.1017*Math.log(predictionCalculator.getAgeYears())+ powerCorrection))))  / (0.8236  +shapeCorrection))));
                    if(result.getValue() > 0) {
                        // The value is divided by the median and then by 0.95, which is division
                        // by the scaled median. A value equal to highValue therefore gets z = 0,
                        // and the earlier lowValue still maps to −1.645.
                        double z = ((Math.pow((result.getValue() / Math.pow(2.7183, (-10.403 + 2.2633 * Math.log(predictionCalculator.getHeight()) + 0.0234 * Math.log(predictionCalculator.getAgeYears()) + baseCorrection)) / (95.0 / 100.0)),
                                0.8236 + shapeCorrection) - 1) / ((0.8236 + shapeCorrection) * Math.pow(2.7183, (-2.3549 + 0.1017 * Math.log(predictionCalculator.getAgeYears()) + powerCorrection))));
                        result.setThreshold(z);
                    }
                }
                if (predictionCalculator.getAgeYears()>=96
                        && predictionCalculator.getAgeYears()<=99 ) {
                    new ZalsarenReferenceValues().calculateFev3(predictionCalculator, result);
                }
                break;    //male
            case 0: //female
                if (predictionCalculator.getAgeYears()>=0
                        && predictionCalculator.getAgeYears()<3 ) {
                    new ZalsarenReferenceValues().calculateFev3(predictionCalculator, result);
                }
                if (predictionCalculator.getAgeYears()>=3
                        && predictionCalculator.getAgeYears()<96 ) {
                    result.setHighValue(Math.pow(2.7183, (-11.2281 +
                            2.4135 * Math.log(predictionCalculator.getHeight()) +
                            0.0865 *  Math.log(predictionCalculator.getAgeYears()) +
                            baseCorrection
                    )) * 95.0 / 100.0);
                    // As in the male branch, lowValue is built from the already scaled highValue,
                    // so no separate 0.95 factor is needed here.
                    result.setLowValue(Math.pow(2.7183, Math.log(result.getHighValue()) + ((Math.log(1 -1.645*(0.9481 + shapeCorrection)* Math.pow(2.7183, (-2.2963 + 0.0718*Math.log(predictionCalculator.getAgeYears())+ powerCorrection))))  / (0.9481  +shapeCorrection))));
                    if(result.getValue() > 0) {
                        double z = ((Math.pow((result.getValue() / Math.pow(2.7183, (-11.2281 + 2.4135 * Math.log(predictionCalculator.getHeight()) + 0.0865 * Math.log(predictionCalculator.getAgeYears()) + baseCorrection)) / (95.0 / 100.0)),
                                0.9481 + shapeCorrection) - 1) / ((0.9481 + shapeCorrection) * Math.pow(2.7183, (-2.2963 + 0.0718 * Math.log(predictionCalculator.getAgeYears()) + powerCorrection))));
                        result.setThreshold(z);
                    }
                }
                if (predictionCalculator.getAgeYears()>=96
                        && predictionCalculator.getAgeYears()<=99 ) {
                    new ZalsarenReferenceValues().calculateFev3(predictionCalculator, result);
                }
                break; //female
        }
        result.setUnit("FEV3");
    }

    /**
     * In the [3,96) band both highValue and lowValue are set to the constant 95.0 regardless of
     * height, age or corrections. threshold is not written there, so it keeps any earlier value;
     * the outer bands go to the delegate.
     */
    public void computeFev3Fvc(PredictionCalculator predictionCalculator, ValueRange result) throws Exception {
        switch (predictionCalculator.getSex()) {
            case 1: // male
                if (predictionCalculator.getAgeYears()>=0
                        && predictionCalculator.getAgeYears()<3 ) {
                    new ZalsarenReferenceValues().calculateFev3Fvc(predictionCalculator, result);
                }
                if (predictionCalculator.getAgeYears()>=3
                        && predictionCalculator.getAgeYears()<96 ) {
                    result.setHighValue(95.0);
                    result.setLowValue(95.0);
                }
                if (predictionCalculator.getAgeYears()>=96
                        && predictionCalculator.getAgeYears()<=99 ) {
                    new ZalsarenReferenceValues().calculateFev3Fvc(predictionCalculator, result);
                }
                break;    //male
            case 0: //female
                if (predictionCalculator.getAgeYears()>=0
                        && predictionCalculator.getAgeYears()<3 ) {
                    new ZalsarenReferenceValues().calculateFev3Fvc(predictionCalculator, result);
                }
                if (predictionCalculator.getAgeYears()>=3
                        && predictionCalculator.getAgeYears()<96 ) {
                    result.setHighValue(95.0);
                    result.setLowValue(95.0);
                }
                if (predictionCalculator.getAgeYears()>=96
                        && predictionCalculator.getAgeYears()<=99 ) {
                    new ZalsarenReferenceValues().calculateFev3Fvc(predictionCalculator, result);
                }
                break; //female
        }
        result.setUnit("FEV3/FVC");
    }

    /**
     * Reuses the FVC coefficients for both sexes, so the predicted median, limit and z-score match
     * computeFvc for the same inputs; only the delegate call and the unit label differ.
     */
    public void computeFef6(PredictionCalculator predictionCalculator, ValueRange result) throws Exception {
        switch (predictionCalculator.getSex()) {
            case 1: // male
                if (predictionCalculator.getAgeYears()>=0
                        && predictionCalculator.getAgeYears()<3 ) {
                    new ZalsarenReferenceValues().calculateFef6(predictionCalculator, result);
                }
                if (predictionCalculator.getAgeYears()>=3
                        && predictionCalculator.getAgeYears()<96 ) {
                    result.setHighValue(Math.pow(2.7183, (-10.403 +
                            2.2633 * Math.log(predictionCalculator.getHeight()) +
                            0.0234 *  Math.log(predictionCalculator.getAgeYears()) +
                            baseCorrection
                    )));
                    result.setLowValue(Math.pow(2.7183, Math.log(result.getHighValue()) + ((Math.log(1 -1.645*(0.8236 + shapeCorrection)* Math.pow(2.7183, (-2.3549 + 0.1017*Math.log(predictionCalculator.getAgeYears())+ powerCorrection))))  / (0.8236  +shapeCorrection))));
                    if(result.getValue() > 0) {
                        double z = ((Math.pow((result.getValue() / Math.pow(2.7183, (-10.403 + 2.2633 * Math.log(predictionCalculator.getHeight()) + 0.0234 * Math.log(predictionCalculator.getAgeYears()) + baseCorrection))),
                                0.8236 + shapeCorrection) - 1) / ((0.8236 + shapeCorrection) * Math.pow(2.7183, (-2.3549 + 0.1017 * Math.log(predictionCalculator.getAgeYears()) + powerCorrection))));
                        result.setThreshold(z);
                    }
                }
                if (predictionCalculator.getAgeYears()>=96
                        && predictionCalculator.getAgeYears()<=99 ) {
                    new ZalsarenReferenceValues().calculateFef6(predictionCalculator, result);
                }
                break;    //male
            case 0: //female
                if (predictionCalculator.getAgeYears()>=0
                        && predictionCalculator.getAgeYears()<3 ) {
                    new ZalsarenReferenceValues().calculateFef6(predictionCalculator, result);
                }
                if (predictionCalculator.getAgeYears()>=3
                        && predictionCalculator.getAgeYears()<96 ) {
                    result.setHighValue(Math.pow(2.7183, (-11.2281 +
                            2.4135 * Math.log(predictionCalculator.getHeight()) +
                            0.0865 *  Math.log(predictionCalculator.getAgeYears()) +
                            baseCorrection
                    )));
                    result.setLowValue(Math.pow(2.7183, Math.log(result.getHighValue()) + ((Math.log(1 -1.645*(0.9481 + shapeCorrection)* Math.pow(2.7183, (-2.2963 + 0.0718*Math.log(predictionCalculator.getAgeYears())+ powerCorrection))))  / (0.9481  +shapeCorrection))));
                    if(result.getValue() > 0) {
                        double z = ((Math.pow((result.getValue() / Math.pow(2.7183, (-11.2281 + 2.4135 * Math.log(predictionCalculator.getHeight()) + 0.0865 * Math.log(predictionCalculator.getAgeYears()) + baseCorrection))),
                                0.9481 + shapeCorrection) - 1) / ((0.9481 + shapeCorrection) * Math.pow(2.7183, (-2.2963 + 0.0718 * Math.log(predictionCalculator.getAgeYears()) + powerCorrection))));
                        result.setThreshold(z);
                    }
                }
                if (predictionCalculator.getAgeYears()>=96
                        && predictionCalculator.getAgeYears()<=99 ) {
                    new ZalsarenReferenceValues().calculateFef6(predictionCalculator, result);
                }
                break; //female
        }
        result.setUnit("FEF6");
    }
    /**
     * Identical coefficients to computeFev1 in both branches, including the female age-dependent
     * L, with FIV1 delegate calls for ages below 3 and from 96 to 99.
     */
    public void computeFiv1(PredictionCalculator predictionCalculator, ValueRange result) throws Exception {
        switch (predictionCalculator.getSex()) {
            case 1: // male
                if (predictionCalculator.getAgeYears()>=0
                        && predictionCalculator.getAgeYears()<3 ) {
                    new ZalsarenReferenceValues().calculateFiv1(predictionCalculator, result);
                }
                if (predictionCalculator.getAgeYears()>=3
                        && predictionCalculator.getAgeYears()<96 ) {
                    result.setHighValue(Math.pow(2.7183, (-9.6987 +
                            2.1211 * Math.log(predictionCalculator.getHeight()) -
                            0.0270 *  Math.log(predictionCalculator.getAgeYears()) +
                            baseCorrection
                    )));
                    result.setLowValue(Math.pow(2.7183, Math.log(result.getHighValue()) + ((Math.log(1 -1.645*(1.1540 + shapeCorrection)* Math.pow(2.7183, (-2.3765 + 0.0972*Math.log(predictionCalculator.getAgeYears())+ powerCorrection))))  / (1.1540  +shapeCorrection))));
                    if(result.getValue() > 0) {
                        double z = ((Math.pow((result.getValue() / Math.pow(2.7183, (-9.6987 + 2.1211 * Math.log(predictionCalculator.getHeight()) - 0.0270 * Math.log(predictionCalculator.getAgeYears()) + baseCorrection))),
                                1.1540 + shapeCorrection) - 1) / ((1.1540 + shapeCorrection) * Math.pow(2.7183, (-2.3765 + 0.0972 * Math.log(predictionCalculator.getAgeYears()) + powerCorrection))));
                        result.setThreshold(z);
                    }
                }
                if (predictionCalculator.getAgeYears()>=96
                        && predictionCalculator.getAgeYears()<=99 ) {
                    new ZalsarenReferenceValues().calculateFiv1(predictionCalculator, result);
                }
                break;    //male
            case 0: //female
                if (predictionCalculator.getAgeYears()>=0
                        && predictionCalculator.getAgeYears()<3 ) {
                    new ZalsarenReferenceValues().calculateFiv1(predictionCalculator, result);
                }
                if (predictionCalculator.getAgeYears()>=3
                        && predictionCalculator.getAgeYears()<96 ) {
                    result.setHighValue(Math.pow(2.7183, (-10.3420 +
                            2.2196 * Math.log(predictionCalculator.getHeight()) +
                            0.0574 *  Math.log(predictionCalculator.getAgeYears()) +
                            baseCorrection
                    )));
                    result.setLowValue(Math.pow(2.7183, Math.log(result.getHighValue()) + ((Math.log(1 -1.645*((0.8866+ (0.0850*Math.log(predictionCalculator.getAgeYears() ))) + shapeCorrection)* Math.pow(2.7183, (-2.3268 + 0.0798*Math.log(predictionCalculator.getAgeYears())+ powerCorrection))))  / ((0.8866+ (0.0850*Math.log(predictionCalculator.getAgeYears() ))) + shapeCorrection))));
                    if(result.getValue() > 0) {
                        double z = ((Math.pow((result.getValue() / Math.pow(2.7183, (-10.3420 + 2.2196 * Math.log(predictionCalculator.getHeight()) + 0.0574 * Math.log(predictionCalculator.getAgeYears()) + baseCorrection))),
                                (0.8866+ (0.0850*Math.log(predictionCalculator.getAgeYears() ))) + shapeCorrection) - 1) / (((0.8866+ (0.0850*Math.log(predictionCalculator.getAgeYears() ))) + shapeCorrection) * Math.pow(2.7183, (-2.3268 + 0.0798 * Math.log(predictionCalculator.getAgeYears()) + powerCorrection))));
                        result.setThreshold(z);
                    }
                }
                if (predictionCalculator.getAgeYears()>=96
                        && predictionCalculator.getAgeYears()<=99 ) {
                    new ZalsarenReferenceValues().calculateFiv1(predictionCalculator, result);
                }
                break; //female
        }
        result.setUnit("FIV1");
    }

    /**
     * Uses the ratio equations of computeFev1Fvc, with the FIV1/FIVC delegate for the outer ages.
     */
    public void computeFiv1Fivc(PredictionCalculator predictionCalculator, ValueRange result) throws Exception {
        switch (predictionCalculator.getSex()) {
            case 1: // male
                if (predictionCalculator.getAgeYears()>=0
                        && predictionCalculator.getAgeYears()<3 ) {
                    new ZalsarenReferenceValues().calculateFiv1Fivc(predictionCalculator, result);
                }
                // The male upper test is <= 96, while the next block starts at >= 96. At exactly
                // 96 both blocks run, so the delegate's call comes after the equations. The female
                // branch uses < 96 and has no such overlap.
                if (predictionCalculator.getAgeYears()>=3
                        && predictionCalculator.getAgeYears()<=96 ) {
                    result.setHighValue(100*Math.pow(2.7183, (0.5506 -
                            (0.1078 * Math.log(predictionCalculator.getHeight() ))-
                            (0.0544 *  Math.log(predictionCalculator.getAgeYears())) +
                            baseCorrection
                    )));
                    result.setLowValue(Math.pow(2.7183, Math.log(result.getHighValue()) + ((Math.log(1 -1.645*((7.0320- (1.197* Math.log(predictionCalculator.getAgeYears())) + shapeCorrection)* Math.pow(2.7183, (-3.2395 + 0.1850*Math.log(predictionCalculator.getAgeYears())+ powerCorrection))))  / ((7.0320- (1.197* Math.log(predictionCalculator.getAgeYears())) + shapeCorrection))))));
                    if(result.getValue() > 0) {
                        double z = ((Math.pow((result.getValue() / (Math.pow(2.7183, (0.5506 - 0.1078 * Math.log(predictionCalculator.getHeight()) - 0.0544 * Math.log(predictionCalculator.getAgeYears()) + baseCorrection))*100)),
                                (7.0320 - (1.197 * Math.log(predictionCalculator.getAgeYears())) + shapeCorrection)) - 1) / ((7.0320 - (1.197 * Math.log(predictionCalculator.getAgeYears())) + shapeCorrection) * Math.pow(2.7183, (-3.2395 + 0.1850 * Math.log(predictionCalculator.getAgeYears()) + powerCorrection))));
                        result.setThreshold(z);
                    }
                }
                if (predictionCalculator.getAgeYears()>=96
                        && predictionCalculator.getAgeYears()<=99 ) {
                    new ZalsarenReferenceValues().calculateFiv1Fivc(predictionCalculator, result);
                }
                break;    //male
            case 0: //female
                if (predictionCalculator.getAgeYears()>=0
                        && predictionCalculator.getAgeYears()<3 ) {
                    new ZalsarenReferenceValues().calculateFiv1Fivc(predictionCalculator, result);
                }
                if (predictionCalculator.getAgeYears()>=3
                        && predictionCalculator.getAgeYears()<96 ) {
                    result.setHighValue(100*Math.pow(2.7183, (0.7403 -
                            (0.1595 * Math.log(predictionCalculator.getHeight() ))-
                            (0.0366 *  Math.log(predictionCalculator.getAgeYears())) +
                            baseCorrection
                    )));
                    result.setLowValue(Math.pow(2.7183, Math.log(result.getHighValue()) + ((Math.log(1 -1.645*((4.7101 - (0.6774 * Math.log(predictionCalculator.getAgeYears())) + shapeCorrection)* Math.pow(2.7183, (-2.9595 + 0.1156*Math.log(predictionCalculator.getAgeYears())+ powerCorrection))))  / ((4.7101- (0.6774* Math.log(predictionCalculator.getAgeYears())) + shapeCorrection))))));
                    if(result.getValue() > 0) {
                        double z = ((Math.pow((result.getValue() / Math.pow(2.7183, (0.7403 - 0.1595 * Math.log(predictionCalculator.getHeight()) - 0.0366 * Math.log(predictionCalculator.getAgeYears()) + baseCorrection)) / 100),
                                (4.7101- (0.6774* Math.log(predictionCalculator.getAgeYears())) + shapeCorrection)) - 1) / ((4.7101 - (0.6774 * Math.log(predictionCalculator.getAgeYears())) + shapeCorrection) * Math.pow(2.7183, (-2.9595 + 0.1156 * Math.log(predictionCalculator.getAgeYears()) + powerCorrection))));
                        result.setThreshold(z);
                    }
                }
                if (predictionCalculator.getAgeYears()>=96
                        && predictionCalculator.getAgeYears()<=99 ) {
                    new ZalsarenReferenceValues().calculateFiv1Fivc(predictionCalculator, result);
                }
                break; //female
        }
        result.setUnit("FIV1/FIVC");
    }
    /**
     * FVC coefficients again for both sexes, routed to the FIVC delegate below 3 and from 96 to
     * 99.
     */
    public void computeFivc(PredictionCalculator predictionCalculator, ValueRange result) throws Exception {
        switch (predictionCalculator.getSex()) {
            case 1: // male
                if (predictionCalculator.getAgeYears()>=0
                        && predictionCalculator.getAgeYears()<3 ) {
                    new ZalsarenReferenceValues().calculateFivc(predictionCalculator, result);
                }
                if (predictionCalculator.getAgeYears()>=3
                        && predictionCalculator.getAgeYears()<96 ) {
                    result.setHighValue(Math.pow(2.7183, (-10.403 +
                            2.2633 * Math.log(predictionCalculator.getHeight()) +
                            0.0234 *  Math.log(predictionCalculator.getAgeYears()) +
                            baseCorrection
                    )));
                    result.setLowValue(Math.pow(2.7183, Math.log(result.getHighValue()) + ((Math.log(1 -1.645*(0.8236 + shapeCorrection)* Math.pow(2.7183, (-2.3549 + 0.1017*Math.log(predictionCalculator.getAgeYears())+ powerCorrection))))  / (0.8236  +shapeCorrection))));
                    if(result.getValue() > 0) {
                        double z = ((Math.pow((result.getValue() / Math.pow(2.7183, (-10.403 + 2.2633 * Math.log(predictionCalculator.getHeight()) + 0.0234 * Math.log(predictionCalculator.getAgeYears()) + baseCorrection))),
                                0.8236 + shapeCorrection) - 1) / ((0.8236 + shapeCorrection) * Math.pow(2.7183, (-2.3549 + 0.1017 * Math.log(predictionCalculator.getAgeYears()) + powerCorrection))));
                        result.setThreshold(z);
                    }
                }
                if (predictionCalculator.getAgeYears()>=96
                        && predictionCalculator.getAgeYears()<=99 ) {
                    new ZalsarenReferenceValues().calculateFivc(predictionCalculator, result);
                }
                break;    //male
            case 0: //female
                if (predictionCalculator.getAgeYears()>=0
                        && predictionCalculator.getAgeYears()<3 ) {
                    new ZalsarenReferenceValues().calculateFivc(predictionCalculator, result);
                }
                if (predictionCalculator.getAgeYears()>=3
                        && predictionCalculator.getAgeYears()<96 ) {
                    result.setHighValue(Math.pow(2.7183, (-11.2281 +
                            2.4135 * Math.log(predictionCalculator.getHeight()) +
                            0.0865 *  Math.log(predictionCalculator.getAgeYears()) +
                            baseCorrection
                    )));
                    result.setLowValue(Math.pow(2.7183, Math.log(result.getHighValue()) + ((Math.log(1 -1.645*(0.9481 + shapeCorrection)* Math.pow(2.7183, (-2.2963 + 0.0718*Math.log(predictionCalculator.getAgeYears())+ powerCorrection))))  / (0.9481  +shapeCorrection))));
                    if(result.getValue() > 0) {
                        double z = ((Math.pow((result.getValue() / Math.pow(2.7183, (-11.2281 + 2.4135 * Math.log(predictionCalculator.getHeight()) + 0.0865 * Math.log(predictionCalculator.getAgeYears()) + baseCorrection))),
                                0.9481 + shapeCorrection) - 1) / ((0.9481 + shapeCorrection) * Math.pow(2.7183, (-2.2963 + 0.0718 * Math.log(predictionCalculator.getAgeYears()) + powerCorrection))));
                        result.setThreshold(z);
                    }
                }
                if (predictionCalculator.getAgeYears()>=96
                        && predictionCalculator.getAgeYears()<=99 ) {
                    new ZalsarenReferenceValues().calculateFivc(predictionCalculator, result);
                }
                break; //female
        }
        result.setUnit("FIVC");
    }

    /**
     * The reference case that computeEvc, computeFef6, computeFivc, computeIvc and computeVc copy.
     * A worked male example (height 175, age 40, zero corrections) gives median ≈ 3.95, lowValue ≈
     * 3.07, and z ≈ −0.83 for a measured 3.5.
     */
    public void computeFvc(PredictionCalculator predictionCalculator, ValueRange result) throws Exception {
        switch (predictionCalculator.getSex()) {
            case 1: // male
                if (predictionCalculator.getAgeYears()>=0
                        && predictionCalculator.getAgeYears()<3 ) {
                    new ZalsarenReferenceValues().calculateFvc(predictionCalculator, result);
                }
                if (predictionCalculator.getAgeYears()>=3
                        && predictionCalculator.getAgeYears()<96 ) {
                    // The exponent sums the intercept, the height and age log terms and
                    // baseCorrection, so a positive baseCorrection raises the median by a factor
                    // of about e to that power.
                    result.setHighValue(Math.pow(2.7183, (-10.403 +
                            2.2633 * Math.log(predictionCalculator.getHeight()) +
                            0.0234 *  Math.log(predictionCalculator.getAgeYears()) +
                            baseCorrection
                    )));
                    // Changing powerCorrection moves S and so the gap between median and lowValue;
                    // changing shapeCorrection moves L, which appears both in the product and as
                    // the divisor.
                    result.setLowValue(Math.pow(2.7183, Math.log(result.getHighValue()) + ((Math.log(1 -1.645*(0.8236 + shapeCorrection)* Math.pow(2.7183, (-2.3549 + 0.1017*Math.log(predictionCalculator.getAgeYears())+ powerCorrection))))  / (0.8236  +shapeCorrection))));
                    if(result.getValue() > 0) {
                        double z = ((Math.pow((result.getValue() / Math.pow(2.7183, (-10.403 + 2.2633 * Math.log(predictionCalculator.getHeight()) + 0.0234 * Math.log(predictionCalculator.getAgeYears()) + baseCorrection))),
                                0.8236 + shapeCorrection) - 1) / ((0.8236 + shapeCorrection) * Math.pow(2.7183, (-2.3549 + 0.1017 * Math.log(predictionCalculator.getAgeYears()) + powerCorrection))));
                        result.setThreshold(z);
                    }
                }
                if (predictionCalculator.getAgeYears()>=96
                        && predictionCalculator.getAgeYears()<=99 ) {
                    new ZalsarenReferenceValues().calculateFvc(predictionCalculator, result);
                }
                break;    //male
            case 0: //female
                if (predictionCalculator.getAgeYears()>=0
                        && predictionCalculator.getAgeYears()<3 ) {
                    new ZalsarenReferenceValues().calculateFvc(predictionCalculator, result);
                }
                if (predictionCalculator.getAgeYears()>=3
                        && predictionCalculator.getAgeYears()<96 ) {
                    // Female example: height 165, age 30 gives median ≈ 4.01 and lowValue ≈ 3.17
                    // with zero corrections.
                    result.setHighValue(Math.pow(2.7183, (-11.2281 +
                            2.4135 * Math.log(predictionCalculator.getHeight()) +
                            0.0865 *  Math.log(predictionCalculator.getAgeYears()) +
                            baseCorrection
                    )));
                    result.setLowValue(Math.pow(2.7183, Math.log(result.getHighValue()) + ((Math.log(1 -1.645*(0.9481 + shapeCorrection)* Math.pow(2.7183, (-2.2963 + 0.0718*Math.log(predictionCalculator.getAgeYears())+ powerCorrection))))  / (0.9481  +shapeCorrection))));
                    if(result.getValue() > 0) {
                        double z = ((Math.pow((result.getValue() / Math.pow(2.7183, (-11.2281 + 2.4135 * Math.log(predictionCalculator.getHeight()) + 0.0865 * Math.log(predictionCalculator.getAgeYears()) + baseCorrection))),
                                0.9481 + shapeCorrection) - 1) / ((0.9481 + shapeCorrection) * Math.pow(2.7183, (-2.2963 + 0.0718 * Math.log(predictionCalculator.getAgeYears()) + powerCorrection))));
                        result.setThreshold(z);
                    }
                }
                if (predictionCalculator.getAgeYears()>=96
                        && predictionCalculator.getAgeYears()<=99 ) {
                    new ZalsarenReferenceValues().calculateFvc(predictionCalculator, result);
                }
                break; //female
        }
        result.setUnit("FVC");
    }

    /**
     * Every age is handled by the delegate, which receives the range unchanged. No correction
     * field is read here.
     */
    public void computeIc(PredictionCalculator predictionCalculator, ValueRange result) throws Exception {
        ZalsarenReferenceValues zalsarenReferenceValues = new ZalsarenReferenceValues();
        switch (predictionCalculator.getSex()) {
            case 1: // male
                zalsarenReferenceValues.calculateIc(predictionCalculator, result);
                break;    //male
            case 0: //female
                zalsarenReferenceValues.calculateIc(predictionCalculator, result);
                break; //female
        }
        result.setUnit("IC");
    }

    /**
     * FVC coefficients again, with the IVC delegate below 3 and from 96 to 99. Age bounds are
     * written as doubles, but the comparisons behave the same as in the integer-bound siblings.
     */
    public void computeIvc(PredictionCalculator predictionCalculator, ValueRange result) throws Exception {
        switch (predictionCalculator.getSex()) {
            case 1: // male
                if (predictionCalculator.getAgeYears()>=0.0
                        && predictionCalculator.getAgeYears()<3.0 ) {
                    new ZalsarenReferenceValues().calculateIvc(predictionCalculator, result);
                }
                if (predictionCalculator.getAgeYears()>=3.0
                        && predictionCalculator.getAgeYears()<96.0 ) {
                    result.setHighValue(Math.pow(2.7183, (-10.403 +
                            2.2633 * Math.log(predictionCalculator.getHeight()) +
                            0.0234 *  Math.log(predictionCalculator.getAgeYears()) +
                            baseCorrection
                    )));
                    result.setLowValue(Math.pow(2.7183, Math.log(result.getHighValue()) + ((Math.log(1 -1.645*(0.8236 + shapeCorrection)* Math.pow(2.7183, (-2.3549 + 0.1017*Math.log(predictionCalculator.getAgeYears())+ powerCorrection))))  / (0.8236  +shapeCorrection))));
                    if(result.getValue() > 0) {
                        double z = ((Math.pow((result.getValue() / Math.pow(2.7183, (-10.403 + 2.2633 * Math.log(predictionCalculator.getHeight()) + 0.0234 * Math.log(predictionCalculator.getAgeYears()) + baseCorrection))),
                                0.8236 + shapeCorrection) - 1) / ((0.8236 + shapeCorrection) * Math.pow(2.7183, (-2.3549 + 0.1017 * Math.log(predictionCalculator.getAgeYears()) + powerCorrection))));
                        result.setThreshold(z);
                    }
                }
                if (predictionCalculator.getAgeYears()>=96.0
                        && predictionCalculator.getAgeYears()<=99.0 ) {
                    new ZalsarenReferenceValues().calculateIvc(predictionCalculator, result);
                }
                break;    //male
            case 0: //female
                if (predictionCalculator.getAgeYears()>=0.0
                        && predictionCalculator.getAgeYears()<3.0 ) {
                    new ZalsarenReferenceValues().calculateIvc(predictionCalculator, result);
                }
                if (predictionCalculator.getAgeYears()>=3.0
                        && predictionCalculator.getAgeYears()<96.0 ) {
                    result.setHighValue(Math.pow(2.7183, (-11.2281 +
                            2.4135 * Math.log(predictionCalculator.getHeight()) +
                            0.0865 *  Math.log(predictionCalculator.getAgeYears()) +
                            baseCorrection
                    )));
                    result.setLowValue(Math.pow(2.7183, Math.log(result.getHighValue()) + ((Math.log(1 -1.645*(0.9481 + shapeCorrection)* Math.pow(2.7183, (-2.2963 + 0.0718*Math.log(predictionCalculator.getAgeYears())+ powerCorrection))))  / (0.9481  +shapeCorrection))));
                    if(result.getValue() > 0) {
                        double z = ((Math.pow((result.getValue() / Math.pow(2.7183, (-11.2281 + 2.4135 * Math.log(predictionCalculator.getHeight()) + 0.0865 * Math.log(predictionCalculator.getAgeYears()) + baseCorrection))),
                                0.9481 + shapeCorrection) - 1) / ((0.9481 + shapeCorrection) * Math.pow(2.7183, (-2.2963 + 0.0718 * Math.log(predictionCalculator.getAgeYears()) + powerCorrection))));
                        result.setThreshold(z);
                    }

                }
                if (predictionCalculator.getAgeYears()>=96
                        && predictionCalculator.getAgeYears()<=99 ) {
                    new ZalsarenReferenceValues().calculateIvc(predictionCalculator, result);
                }
                break; //female
        }
        result.setUnit("IVC");
    }

    /**
     * Delegates at every age for sex 0 or 1; other sex codes leave only the MVV label written.
     */
    public void computeMvv(PredictionCalculator predictionCalculator, ValueRange result) throws Exception {
        ZalsarenReferenceValues zalsarenReferenceValues = new ZalsarenReferenceValues();
        switch (predictionCalculator.getSex()) {
            case 1: // male
                zalsarenReferenceValues.calculateMvv(predictionCalculator, result);
                break;    //male
            case 0: //female
                zalsarenReferenceValues.calculateMvv(predictionCalculator, result);
                break; //female
        }
        result.setUnit("MVV");
    }
    /**
     * PEF is handled wholly by the delegate for both sex codes; the equations and correction
     * fields of this class are not used.
     */
    public void computePef(PredictionCalculator predictionCalculator, ValueRange result) throws Exception {
        ZalsarenReferenceValues zalsarenReferenceValues = new ZalsarenReferenceValues();
        switch (predictionCalculator.getSex()) {
            case 1: // male
                zalsarenReferenceValues.calculatePef(predictionCalculator, result);
                break;    //male
            case 0: //female
                zalsarenReferenceValues.calculatePef(predictionCalculator, result);
                break; //female
        }
        result.setUnit("PEF");
    }
    /**
     * Same pattern as computePef, calling the PEF60 delegate method.
     */
    public void computePef60(PredictionCalculator predictionCalculator, ValueRange result) throws Exception {
        ZalsarenReferenceValues zalsarenReferenceValues = new ZalsarenReferenceValues();
        switch (predictionCalculator.getSex()) {
            case 1: // male
                zalsarenReferenceValues.calculatePef60(predictionCalculator, result);
                break;    //male
            case 0: //female
                zalsarenReferenceValues.calculatePef60(predictionCalculator, result);
                break; //female
        }
        result.setUnit("PEF60");
    }
    /**
     * Same pattern, calling the PIF delegate method for both sex codes.
     */
    public void computePif(PredictionCalculator predictionCalculator, ValueRange result) throws Exception {
        ZalsarenReferenceValues zalsarenReferenceValues = new ZalsarenReferenceValues();
        switch (predictionCalculator.getSex()) {
            case 1: // male
                zalsarenReferenceValues.calculatePif(predictionCalculator, result);
                break;    //male
            case 0: //female
                zalsarenReferenceValues.calculatePif(predictionCalculator, result);
                break; //female
        }
        result.setUnit("PIF");
    }

    /**
     * Same pattern, calling the PIF60 delegate method for both sex codes.
     */
    public void computePif60(PredictionCalculator predictionCalculator, ValueRange result) throws Exception {
        ZalsarenReferenceValues zalsarenReferenceValues = new ZalsarenReferenceValues();
        switch (predictionCalculator.getSex()) {
            case 1: // male
                zalsarenReferenceValues.calculatePif60(predictionCalculator, result);
                break;    //male
            case 0: //female
                zalsarenReferenceValues.calculatePif60(predictionCalculator, result);
                break; //female
        }
        result.setUnit("PIF60");
    }

    /**
     * FVC coefficients again, with the VC delegate below 3 and from 96 to 99.
     */
    public void computeVc(PredictionCalculator predictionCalculator, ValueRange result) throws Exception {
        switch (predictionCalculator.getSex()) {
            case 1: // male
                if (predictionCalculator.getAgeYears()>=0.0
                        && predictionCalculator.getAgeYears()<3.0 ) {
                    new ZalsarenReferenceValues().calculateVc(predictionCalculator, result);
                }
                if (predictionCalculator.getAgeYears()>=3.0
                        && predictionCalculator.getAgeYears()<96.0 ) {
                    result.setHighValue(Math.pow(2.7183, (-10.403 +
                            2.2633 * Math.log(predictionCalculator.getHeight()) +
                            0.0234 *  Math.log(predictionCalculator.getAgeYears()) +
                            baseCorrection
                    )));
                    result.setLowValue(Math.pow(2.7183, Math.log(result.getHighValue()) + ((Math.log(1 -1.645*(0.8236 + shapeCorrection)* Math.pow(2.7183, (-2.3549 + 0.1017*Math.log(predictionCalculator.getAgeYears())+ powerCorrection))))  / (0.8236  +shapeCorrection))));
                    if(result.getValue() > 0) {
                        // The spread term in this z-score raises 2.718 rather than 2.7183, so the
                        // result can differ slightly in the last digits from computeFvc for
                        // identical inputs.
                        double z = ((Math.pow((result.getValue() / Math.pow(2.7183, (-10.403 + 2.2633 * Math.log(predictionCalculator.getHeight()) + 0.0234 * Math.log(predictionCalculator.getAgeYears()) + baseCorrection))),
                                0.8236 + shapeCorrection) - 1) / ((0.8236 + shapeCorrection) * Math.pow(2.718, (-2.3549 + 0.1017 * Math.log(predictionCalculator.getAgeYears()) + powerCorrection))));
                        result.setThreshold(z);
                    }
                }
                if (predictionCalculator.getAgeYears()>=96.0
                        && predictionCalculator.getAgeYears()<=99.0 ) {
                    new ZalsarenReferenceValues().calculateVc(predictionCalculator, result);
                }
                break;    //male
            case 0: //female
                if (predictionCalculator.getAgeYears()>=0.0
                        && predictionCalculator.getAgeYears()<3.0 ) {
                    new ZalsarenReferenceValues().calculateVc(predictionCalculator, result);
                }
                if (predictionCalculator.getAgeYears()>=3.0
                        && predictionCalculator.getAgeYears()<96.0 ) {
                    result.setHighValue(Math.pow(2.7183, (-11.2281 +
                            2.4135 * Math.log(predictionCalculator.getHeight()) +
                            0.0865 *  Math.log(predictionCalculator.getAgeYears()) +
                            baseCorrection
                    )));
                    result.setLowValue(Math.pow(2.7183, Math.log(result.getHighValue()) + ((Math.log(1 -1.645*(0.9481 + shapeCorrection)* Math.pow(2.7183, (-2.2963 + 0.0718*Math.log(predictionCalculator.getAgeYears())+ powerCorrection))))  / (0.9481  +shapeCorrection))));
                    if(result.getValue() > 0) {
                        double z = ((Math.pow((result.getValue() / Math.pow(2.7183, (-11.2281 + 2.4135 * Math.log(predictionCalculator.getHeight()) + 0.0865 * Math.log(predictionCalculator.getAgeYears()) + baseCorrection))),
                                0.9481 + shapeCorrection) - 1) / ((0.9481 + shapeCorrection) * Math.pow(2.7183, (-2.2963 + 0.0718 * Math.log(predictionCalculator.getAgeYears()) + powerCorrection))));
                        result.setThreshold(z);
                    }
                }
                if (predictionCalculator.getAgeYears()>=96.0
                        && predictionCalculator.getAgeYears()<=99.0 ) {
                    new ZalsarenReferenceValues().calculateVc(predictionCalculator, result);
                }
                break; //female
        }
        // Written after the switch, so the VC label is set even when no branch or band matched.
        result.setUnit("VC");
    }
}
