/*
 * Fills a ValueRange with a predicted reference for one parameter, chosen by its numeric id, from
 * the sex, age, height and, for two parameters, weight held by a PredictionCalculator. calculate
 * routes the id to one calculateX method. Most of these evaluate an equation for sex 0 aged 25 to
 * 69 or sex 1 aged 20 to 69, and otherwise hand the range to a newly created
 * ZalsarenReferenceValues. Eight of them hand it over for either sex at any age. On the equation
 * path the raw prediction is stored as the high value and then replaced by what the shared
 * Correction returns. That corrected value is then used to derive the low value and, when a
 * measured value is present, the threshold. Every calculateX ends by writing its own label as the
 * unit.
 */
package app.zalsaren;

import app.math.NumberRounder;
import com.zalsaren.spirobanksmartsdk.PredictionCalculator;
import com.zalsaren.spirobanksmartsdk.ValueRange;

/**
 * Implements ResultCalculator. It writes its results only into the ValueRange passed in, and reads
 * patient data only through the PredictionCalculator getters.
 */
public class ReferenceCalculator implements ResultCalculator {
    /**
     * Created once per calculator, so every method of one instance shares the same Correction. It
     * is applied to each equation-based high value, and in calculateEla to the measured value.
     */
    private Correction correction = new Correction();

    /**
     * math tool
     */
    public NumberRounder maths;

    /**
     * Constructor
     */
    public ReferenceCalculator() {
        // Filled from NumberRounder.getInstance each time a calculator is constructed.
        this.maths = NumberRounder.getInstance();
    }

    /**
     * Calculating the reference for the parameter of the range
     * @param param patient data
     * @param range range to fill
     */
    @Override
    public void calculate(PredictionCalculator param, ValueRange range) throws Exception {
        // Ids with no case, such as 6 to 9, 16 and 28 to 34, leave the switch with the range
        // untouched and no unit set. Each case calls exactly one method and then breaks, so a
        // range gets at most one calculation per call. Any exception thrown by the chosen method
        // propagates to the caller unchanged.
        switch (range.getParameterId()) {
            case 1: //--FVC
                this.calculateFvc(param, range);

                break;
            case 2: //--FEV1
                this.calculateFev1(param, range);

                break;
            case 3: //--PEF
                this.calculatePef(param, range);

                break;
            case 4: //--FEF75
                this.calculateFef75(param, range);

                break;
            case 5: //--FEF2575
                this.calculateFef2575(param, range);

                break;
            // Ids 10, 19 and 21 reach methods that share the same ratio equation and spread. On
            // the equation path they therefore give identical numbers for the same person and
            // differ only in fallback and label.
            case 10: //--FEV1/FVC
                this.calculateFev1Fvc(param, range);

                break;
            case 11: //--FEF6
                this.calculateFef6(param, range);
                break;
            case 12: //--FEV3
                this.calculateFev3(param, range);

                break;
            // FEV1/FEV6 is built from two other predictions rather than its own equation, and it
            // fills only the high value.
            case 13: //--FEV1/FEV6
                this.calculateFev1Fev6(param, range);

                break;
            case 14: //--FEF25
                this.calculateFef25(param, range);

                break;
            case 15: //--FEF50
                this.calculateFef50(param, range);

                break;
            case 17: //--FIVC
                this.calculateFivc(param, range);

                break;
            case 18: //--FIV1
                this.calculateFiv1(param, range);

                break;
            case 19: //--FIV1/FIVC
                this.calculateFiv1Fivc(param, range);

                break;
            case 20: //--PIF
                this.calculatePif(param, range);

                break;
            case 21: //--FEV1/VC
                this.calculateFev1Vc(param, range);

                break;
            case 22: //--FEV3/FVC
                this.calculateFev3Fvc(param, range);

                break;
            case 23: //--EVC
                this.calculateEvc(param, range);

                break;
            case 24: //--IVC
                this.calculateIvc(param, range);

                break;
            // IC and MVV, like FEV1/FEV6, set no low value or threshold on the equation path.
            case 25: //--IC
                this.calculateIc(param, range);
                break;
            case 26://--VC
                this.calculateVc(param, range);
                break;
            case 27://--ERV
                this.calculateErv(param, range);
                break;
            case 35://--MVV
                this.calculateMvv(param, range);
                break;
            case 36://--PEF60
                this.calculatePef60(param, range);
                break;
            case 37://--PIF60
                this.calculatePif60(param, range);
                break;
            // ELA works backwards from the measured value to an age, instead of predicting a value
            // from the age.
            case 38: //--ELA
                this.calculateEla(param, range);
                break;
        }
    }

    /**
     * Calculating VC
     * @param param patient data
     * @param range range to fill
     */
    public void calculateVc(PredictionCalculator param, ValueRange range) throws Exception {
        // Sex 0 uses this equation only for ages 25 to 69 inclusive, and sex 1 only for 20 to 69.
        // Other ages are delegated to ZalsarenReferenceValues. Any other sex value leaves the
        // range values untouched, and only the unit is set.
        switch (param.getSex()) {
            case 0:
                if (param.getAgeYears() >= 25 && param.getAgeYears() <= 69) {
                    // Example for sex 0, height 175, age 40: -4.65 + 10.5 - 0.856 = 4.994 before
                    // correction.
                    range.setHighValue(
                            -4.65 + (0.0600 * param.getHeight()) - (0.0214 * param.getAgeYears())
                    );

                    // The raw prediction has to be stored first because correction.calculate
                    // receives the whole range, and its return value replaces the high value.
                    // Swapping these two steps would hand the correction whatever high value the
                    // range held before.
                    range.setHighValue(this.correction.calculate(range, param));
                    // 1.0528 is 1.645 times 0.64, the spread used as divisor below, so the low
                    // value sits 1.645 spreads under the corrected prediction. For an uncorrected
                    // 4.994 the low value would be 3.9412.
                    range.setLowValue(range.getHighValue() - 1.0528);

                    // A value of zero or below counts as not measured. In that case the threshold
                    // keeps whatever the range already held.
                    if (range.getValue() > 0) {
                        // The threshold is the distance of the measurement from the corrected
                        // prediction, in units of 0.64. A measured 4.0 against 4.994 gives -0.994
                        // / 0.64, about -1.55.
                        range.setThreshold((range.getValue() - range.getHighValue()) / 0.64);
                    }
                } else {
                    // outside the age range the general reference values apply
                    new ZalsarenReferenceValues().calculateVc(param, range);
                }

                break;
            case 1:
                // Sex 1 has its own coefficients. Height 165 and age 30 give -3.59 + 8.1015 -
                // 0.648 = 3.8635.
                if (param.getAgeYears() >= 20 && param.getAgeYears() <= 69) {
                    range.setHighValue(
                            -3.59 + (0.0491 * param.getHeight()) - (0.0216 * param.getAgeYears())
                    );

                    range.setHighValue(this.correction.calculate(range, param));
                    // This offset equals 1.645 times 0.39 with a floating-point tail. For a
                    // prediction of 3.8635 the low value would be 3.22195.
                    range.setLowValue(range.getHighValue() - 0.6415500000000001);

                    if (range.getValue() > 0) {
                        range.setThreshold((range.getValue() - range.getHighValue()) / 0.39);
                    }
                } else {
                    new ZalsarenReferenceValues().calculateVc(param, range);
                }
                break;
        }

        // Runs after the switch whichever branch was taken, so VC is the last unit written to the
        // range, including after delegation.
        range.setUnit("VC");
    }

    /**
     * Calculating ERV
     * @param param patient data
     * @param range range to fill
     */
    public void calculateErv(PredictionCalculator param, ValueRange range) throws Exception {
        // ERV has no equation in this class. Both sex branches make the same delegated call for
        // any age, and any other sex value skips the call and only receives the unit.
        ZalsarenReferenceValues srv = new ZalsarenReferenceValues();

        switch (param.getSex()) {
            case 0:
                srv.calculateErv(param, range);
                break;
            case 1:
                srv.calculateErv(param, range);
                break;
        }

        // Written after the delegated call, so ERV is the final unit on the range.
        range.setUnit("ERV");
    }

    /**
     * Calculating EVC
     * @param param patient data
     * @param range range to fill
     */
    public void calculateEvc(PredictionCalculator param, ValueRange range) throws Exception {
        // Uses the same equations, spreads and age limits as calculateFvc. Only the fallback
        // method and the unit label differ.
        switch (param.getSex()) {
            case 0:
                // Ages 25 to 69 inclusive use the local equation. Every other age, including those
                // under 25, goes to the fallback branch.
                if (param.getAgeYears() >= 25 && param.getAgeYears() <= 69) {
                    range.setHighValue(
                        -4.65 + (0.0600 * param.getHeight()) - (0.0214 * param.getAgeYears())
                    );

                    // The corrected value, not the raw equation result, is the base for both the
                    // low offset and the threshold below.
                    range.setHighValue(this.correction.calculate(range, param));
                    range.setLowValue(range.getHighValue() - 1.0528);

                    if (range.getValue() > 0) {
                        range.setThreshold((range.getValue() - range.getHighValue()) / 0.64);
                    }
                } else {
                    // On this path the range is filled entirely by
                    // ZalsarenReferenceValues.calculateEvc. This class's Correction is not called
                    // here.
                    new ZalsarenReferenceValues().calculateEvc(param, range);
                }

                break;
            case 1:
                // Sex 1 starts five years earlier than sex 0, at age 20. A 22-year-old of sex 1
                // uses the equation, while one of sex 0 is delegated.
                if (param.getAgeYears() >= 20 && param.getAgeYears() <= 69) {
                    range.setHighValue(
                        -3.59 + (0.0491 * param.getHeight()) - (0.0216 * param.getAgeYears())

                    );

                    range.setHighValue(this.correction.calculate(range, param));
                    range.setLowValue(range.getHighValue() - 0.6415500000000001);

                    if (range.getValue() > 0) {
                        range.setThreshold((range.getValue() - range.getHighValue()) / 0.39);
                    }
                } else {
                    new ZalsarenReferenceValues().calculateEvc(param, range);
                }
                break;
        }

        // EVC is written last, overriding any unit set earlier in the call.
        range.setUnit("EVC");
    }

    /**
     * Calculating FEF25
     * @param param patient data
     * @param range range to fill
     */
    public void calculateFef25(PredictionCalculator param, ValueRange range) throws Exception {
        // FEF25 always delegates for sexes 0 and 1, whatever the age. Both branches are identical,
        // and the single instance is created even when neither branch runs.
        ZalsarenReferenceValues srv = new ZalsarenReferenceValues();

        switch (param.getSex()) {
            case 0:
                srv.calculateFef25(param, range);
                break;
            case 1:
                srv.calculateFef25(param, range);
                break;
        }

        // Set for every sex value, including ones that matched no case.
        range.setUnit("FEF25");
    }

    /**
     * Calculating FEF2575
     * @param param patient data
     * @param range range to fill
     */
    public void calculateFef2575(PredictionCalculator param, ValueRange range) throws Exception {
        // Follows the FVC pattern with its own coefficients. The spread is 0.96 for sex 0 and 0.79
        // for sex 1, and each low offset is 1.645 times that spread.
        switch (param.getSex()) {
            case 0:
                if (param.getAgeYears() >= 25 && param.getAgeYears() <= 69) {
                    // Example for sex 0, height 175, age 40: 2.133 + 3.57 - 1.52 = 4.183. The low
                    // value is then 4.183 - 1.5792 = 2.6038 before correction.
                    range.setHighValue(
                            2.133 + (0.0204 * param.getHeight()) - (0.0380 * param.getAgeYears())
                    );

                    range.setHighValue(this.correction.calculate(range, param));
                    range.setLowValue(range.getHighValue() - 1.5792);

                    if (range.getValue() > 0) {
                        range.setThreshold((range.getValue() - range.getHighValue()) / 0.96);
                    }
                } else {
                    new ZalsarenReferenceValues().calculateFef2575(param, range);
                }

                break;
            case 1:
                if (param.getAgeYears() >= 20 && param.getAgeYears() <= 69) {
                    // Example for sex 1, height 165, age 30: 2.683 + 2.541 - 1.38 = 3.844. The low
                    // value is 3.844 - 1.29955 = 2.54445 before correction.
                    range.setHighValue(
                            2.683 + (0.0154 * param.getHeight()) - (0.0460 * param.getAgeYears())
                    );

                    range.setHighValue(this.correction.calculate(range, param));
                    range.setLowValue(range.getHighValue() - 1.29955);

                    if (range.getValue() > 0) {
                        // A measured 3.0 against 3.844 gives -0.844 / 0.79, about -1.07.
                        range.setThreshold((range.getValue() - range.getHighValue()) / 0.79);
                    }
                } else {
                    new ZalsarenReferenceValues().calculateFef2575(param, range);
                }
                break;
        }

        range.setUnit("FEF2575");
    }

    /**
     * Calculating FEF50
     * @param param patient data
     * @param range range to fill
     */
    public void calculateFef50(PredictionCalculator param, ValueRange range) throws Exception {
        // FEF50 and FEF75 are the only methods that read weight, and only on the sex 0 equation
        // path.
        switch (param.getSex()) {
            case 0:
                if (param.getAgeYears() >= 25 && param.getAgeYears() <= 69) {
                    // Adds 2.35 times a weight-height term, 71.84 × weight^0.425 × height^0.725 /
                    // 10000. Height also appears with a negative linear coefficient. Weight 70 and
                    // height 175 make the term about 1.848, so age 40 gives 9.45 - 7.35 - 1.52 +
                    // 4.343, about 4.92. A weight of zero makes the term zero.
                    range.setHighValue(
                        (9.45 - (0.0420 * param.getHeight()) - (0.0380 * param.getAgeYears()) + (2.35 * (((71.84 * Math.pow(param.getWeight(), 0.425)) * Math.pow(param.getHeight(), 0.725)) / 10000)))

                    );

                    range.setHighValue(this.correction.calculate(range, param));
                    // The spread appears here as a literal product rather than a folded constant.
                    // The low offset is 1.645 × 1.34 = 2.2043, and the threshold divides by 1.34.
                    range.setLowValue(range.getHighValue() - (1.645 * 1.34));

                    if (range.getValue() > 0) {
                        range.setThreshold((range.getValue() - range.getHighValue()) / (1 * 1.34));
                    }
                } else {
                    new ZalsarenReferenceValues().calculateFef50(param, range);
                }

                break;
            case 1:
                if (param.getAgeYears() >= 20 && param.getAgeYears() <= 69) {
                    // For sex 1 the prediction depends on age alone, so height and weight do not
                    // move it. Age 30 gives 5.37 - 0.87 = 4.5, and the low value is 4.5 - 1.8095 =
                    // 2.6905 before correction.
                    range.setHighValue(
                            5.37 - (0.0290 * param.getAgeYears())

                    );

                    range.setHighValue(this.correction.calculate(range, param));
                    range.setLowValue(range.getHighValue() - (1.645 * 1.1));

                    if (range.getValue() > 0) {
                        // The factor 1 leaves the divisor at 1.1. A measured 4.0 against 4.5 gives
                        // about -0.45.
                        range.setThreshold((range.getValue() - range.getHighValue()) / (1 * 1.1));
                    }
                } else {
                    new ZalsarenReferenceValues().calculateFef50(param, range);
                }
                break;
        }

        range.setUnit("FEF50");
    }

    /**
     * Calculating FEF75
     * @param param patient data
     * @param range range to fill
     */
    public void calculateFef75(PredictionCalculator param, ValueRange range) throws Exception {

        // Sex 0 reads weight here. Sex 1 uses age only.
        switch (param.getSex()) {
            case 0:
                if (param.getAgeYears() >= 25 && param.getAgeYears() <= 69) {
                    // Height enters only through the same weight-height term as FEF50, scaled by
                    // 0.613. With that term near 1.848, age 40 gives 1.61 - 0.96 + 1.133, about
                    // 1.78.
                    range.setHighValue(
                        (1.61 - (0.0240 * param.getAgeYears()) + (0.613 * (((71.84 * Math.pow(param.getWeight(), 0.425)) * Math.pow(param.getHeight(), 0.725)) / 10000)))

                    );

                    range.setHighValue(this.correction.calculate(range, param));
                    // The low offset is 1.645 × 0.71 = 1.16795 below the corrected prediction.
                    range.setLowValue(range.getHighValue() - (1.645 * 0.71));

                    if (range.getValue() > 0) {
                        range.setThreshold((range.getValue() - range.getHighValue()) / (1 * 0.71));
                    }
                } else {
                    new ZalsarenReferenceValues().calculateFef75(param, range);
                }

                break;
            case 1:
                if (param.getAgeYears() >= 20 && param.getAgeYears() <= 69) {
                    // Age 30 gives 2.59 - 0.69 = 1.9. The low value is 1.9 - 0.9541 = 0.9459,
                    // since 1.645 × 0.58 = 0.9541.
                    range.setHighValue(
                            2.59 - (0.0230 * param.getAgeYears())

                    );

                    range.setHighValue(this.correction.calculate(range, param));
                    range.setLowValue(range.getHighValue() - (1.645 * 0.58));

                    if (range.getValue() > 0) {
                        range.setThreshold((range.getValue() - range.getHighValue()) / (1 * 0.58));
                    }
                } else {
                    new ZalsarenReferenceValues().calculateFef75(param, range);
                }
                break;
        }

        range.setUnit("FEF75");
    }

    /**
     * Calculating FEV1
     * @param param patient data
     * @param range range to fill
     */
    public void calculateFev1(PredictionCalculator param, ValueRange range) throws Exception {
        // Same gating and correction order as calculateFvc, using FEV1 coefficients. The spread is
        // 0.49 for sex 0 and 0.33 for sex 1, and the low offsets 0.80605 and 0.54285 are 1.645
        // times those spreads.
        switch (param.getSex()) {
            case 0:
                if (param.getAgeYears() >= 25 && param.getAgeYears() <= 69) {
                    // Example for height 175, age 40: -2.19 + 7.245 - 0.976 = 4.079. The low value
                    // is 3.27295 before correction.
                    range.setHighValue(
                            -2.19 + (0.0414 * param.getHeight()) - (0.0244 * param.getAgeYears())
                    );

                    range.setHighValue(this.correction.calculate(range, param));
                    range.setLowValue(range.getHighValue() - 0.80605);

                    if (range.getValue() > 0) {
                        range.setThreshold((range.getValue() - range.getHighValue()) / 0.49);
                    }
                } else {
                    new ZalsarenReferenceValues().calculateFev1(param, range);
                }

                break;
            case 1:
                if (param.getAgeYears() >= 20 && param.getAgeYears() <= 69) {
                    // Example for height 165, age 30: -1.578 + 5.643 - 0.765 = 3.3. The low value
                    // is 2.75715 before correction.
                    range.setHighValue(
                            -1.578 + (0.0342 * param.getHeight()) - (0.0255 * param.getAgeYears())

                    );

                    range.setHighValue(this.correction.calculate(range, param));
                    range.setLowValue(range.getHighValue() - 0.54285);

                    if (range.getValue() > 0) {
                        // A measured 3.0 against 3.3 gives -0.3 / 0.33, about -0.91.
                        range.setThreshold((range.getValue() - range.getHighValue()) / 0.33);
                    }
                } else {
                    new ZalsarenReferenceValues().calculateFev1(param, range);
                }
                break;
        }

        range.setUnit("FEV1");
    }

    /**
     * Calculating FEV1/FEV6
     * @param param patient data
     * @param range range to fill
     */
    public void calculateFev1Fev6(PredictionCalculator param, ValueRange range) throws Exception {
        switch (param.getSex()) {
            case 0:
                if (param.getAgeYears() >= 25 && param.getAgeYears() <= 69) {
                    // The numerator is the sex 0 FEV1 equation scaled by 100, and the denominator
                    // is the sex 0 FVC equation. Each is passed through NumberRounder.round with 2
                    // before dividing. Unrounded, height 175 and age 40 give 407.9 / 4.994, about
                    // 81.7.
                    range.setHighValue(
                            (NumberRounder.round((-2.19 + (0.0414 * param.getHeight()) - (0.0244 * param.getAgeYears())), 2) * 100) /
                            (NumberRounder.round((-4.65 + (0.0600 * param.getHeight()) - (0.0214 * param.getAgeYears())), 2))

                    );

                    // Only the high value changes here. The low value and threshold stay as the
                    // range held them.
                    range.setHighValue(this.correction.calculate(range, param));
                } else {
                    new ZalsarenReferenceValues().calculateFev1Fev6(param, range);
                }

                break;
            case 1:
                if (param.getAgeYears() >= 20 && param.getAgeYears() <= 69) {
                    // The sex 1 FEV1 and FVC equations are used in the same way. Unrounded, height
                    // 165 and age 30 give 330 / 3.8635, about 85.4.
                    range.setHighValue(
                            (NumberRounder.round((-1.578 + (0.0342 * param.getHeight()) - (0.0255 * param.getAgeYears())), 2) * 100) /
                            (NumberRounder.round((-3.59 + (0.0491 * param.getHeight()) - (0.0216 * param.getAgeYears())), 2))
                    );

                    range.setHighValue(this.correction.calculate(range, param));
                } else {
                    new ZalsarenReferenceValues().calculateFev1Fev6(param, range);
                }
                break;
        }

        range.setUnit("FEV1/FEV6");
    }

    /**
     * Calculating FEV1/FVC
     * @param param patient data
     * @param range range to fill
     */
    public void calculateFev1Fvc(PredictionCalculator param, ValueRange range) throws Exception {
        // Here the equation itself yields a percentage, not a ratio of two predictions. The spread
        // is 4.78 for sex 0 and 5.3 for sex 1.
        switch (param.getSex()) {
            case 0:
                if (param.getAgeYears() >= 25 && param.getAgeYears() <= 69) {
                    // Example for height 175, age 40: 110.49 - 22.75 - 6.08 = 81.66. The low value
                    // is 73.7969 before correction.
                    range.setHighValue(
                            110.49 - (0.1300 * param.getHeight()) - (0.1520 * param.getAgeYears())
                    );

                    range.setHighValue(this.correction.calculate(range, param));
                    range.setLowValue(range.getHighValue() - 7.8631);

                    if (range.getValue() > 0) {
                        // A measured 75 against 81.66 gives -6.66 / 4.78, about -1.39.
                        range.setThreshold((range.getValue() - range.getHighValue()) / 4.78);
                    }
                } else {
                    new ZalsarenReferenceValues().calculateFev1Fvc(param, range);
                }

                break;
            case 1:
                if (param.getAgeYears() >= 20 && param.getAgeYears() <= 69) {
                    // Example for height 165, age 30: 126.58 - 33.33 - 7.56 = 85.69. The low value
                    // is 76.9715 before correction.
                    range.setHighValue(
                            126.58 - (0.2020 * param.getHeight()) - (0.2520 * param.getAgeYears())

                    );

                    range.setHighValue(this.correction.calculate(range, param));
                    range.setLowValue(range.getHighValue() - 8.7185);

                    if (range.getValue() > 0) {
                        range.setThreshold((range.getValue() - range.getHighValue()) / 5.3);
                    }
                } else {
                    new ZalsarenReferenceValues().calculateFev1Fvc(param, range);
                }
                break;
        }

        range.setUnit("FEV1/FVC");
    }

    /**
     * Calculating FEV3
     * @param param patient data
     * @param range range to fill
     */
    public void calculateFev3(PredictionCalculator param, ValueRange range) throws Exception {
        // FEV3 has no equation in this class. Sexes 0 and 1 both delegate at every age.
        ZalsarenReferenceValues srv = new ZalsarenReferenceValues();

        switch (param.getSex()) {
            case 0:
                srv.calculateFev3(param, range);
                break;
            case 1:
                srv.calculateFev3(param, range);
                break;
        }

        range.setUnit("FEV3");
    }

    /**
     * Calculating FEV3/FVC
     * @param param patient data
     * @param range range to fill
     */
    public void calculateFev3Fvc(PredictionCalculator param, ValueRange range) throws Exception {
        // FEV3/FVC always delegates for sexes 0 and 1. Any other sex receives only the unit.
        ZalsarenReferenceValues srv = new ZalsarenReferenceValues();

        switch (param.getSex()) {
            case 0:
                srv.calculateFev3Fvc(param, range);
                break;
            case 1:
                srv.calculateFev3Fvc(param, range);
                break;
        }

        range.setUnit("FEV3/FVC");
    }

    /**
     * Calculating FEF6
     * @param param patient data
     * @param range range to fill
     */
    public void calculateFef6(PredictionCalculator param, ValueRange range) throws Exception {
        // Uses the FVC equations and constants unchanged. On the equation path it therefore gives
        // the same numbers as calculateFvc for the same person.
        switch (param.getSex()) {
            case 0:
                if (param.getAgeYears() >= 25 && param.getAgeYears() <= 69) {
                    range.setHighValue(
                            -4.65 + (0.0600 * param.getHeight()) - (0.0214 * param.getAgeYears())
                    );

                    range.setHighValue(this.correction.calculate(range, param));
                    range.setLowValue(range.getHighValue() - 1.0528);

                    if (range.getValue() > 0) {
                        range.setThreshold((range.getValue() - range.getHighValue()) / 0.64);
                    }
                } else {
                    new ZalsarenReferenceValues().calculateFef6(param, range);
                }

                break;
            case 1:
                if (param.getAgeYears() >= 20 && param.getAgeYears() <= 69) {
                    range.setHighValue(
                            -3.59 + (0.0491 * param.getHeight()) - (0.0216 * param.getAgeYears())
                    );

                    range.setHighValue(this.correction.calculate(range, param));
                    range.setLowValue(range.getHighValue() - 0.6415500000000001);

                    if (range.getValue() > 0) {
                        range.setThreshold((range.getValue() - range.getHighValue()) / 0.39);
                    }
                } else {
                    // Falls back to the FEF6 calculation of ZalsarenReferenceValues, not the FVC
                    // one.
                    new ZalsarenReferenceValues().calculateFef6(param, range);
                }
                break;
        }

        range.setUnit("FEF6");
    }

    /**
     * Calculating FIV1
     * @param param patient data
     * @param range range to fill
     */
    public void calculateFiv1(PredictionCalculator param, ValueRange range) throws Exception {
        // Reuses the FEV1 equations, spreads and low offsets exactly.
        switch (param.getSex()) {
            case 0:
                if (param.getAgeYears() >= 25 && param.getAgeYears() <= 69) {
                    range.setHighValue(
                            -2.19 + (0.0414 * param.getHeight()) - (0.0244 * param.getAgeYears())
                    );

                    range.setHighValue(this.correction.calculate(range, param));
                    range.setLowValue(range.getHighValue() - 0.80605);

                    if (range.getValue() > 0) {
                        range.setThreshold((range.getValue() - range.getHighValue()) / 0.49);
                    }
                } else {
                    new ZalsarenReferenceValues().calculateFiv1(param, range);
                }

                break;
            case 1:
                if (param.getAgeYears() >= 20 && param.getAgeYears() <= 69) {
                    range.setHighValue(
                            -1.578 + (0.0342 * param.getHeight()) - (0.0255 * param.getAgeYears())

                    );

                    range.setHighValue(this.correction.calculate(range, param));
                    range.setLowValue(range.getHighValue() - 0.54285);

                    if (range.getValue() > 0) {
                        // Same divisor as the FEV1 threshold, so the two thresholds agree whenever
                        // value and correction agree.
                        range.setThreshold((range.getValue() - range.getHighValue()) / 0.33);
                    }
                } else {
                    new ZalsarenReferenceValues().calculateFiv1(param, range);
                }
                break;
        }

        range.setUnit("FIV1");
    }

    /**
     * Calculating FEV1/VC
     * @param param patient data
     * @param range range to fill
     */
    public void calculateFev1Vc(PredictionCalculator param, ValueRange range) throws Exception {

        // Reuses the FEV1/FVC percentage equations and constants. Only the fallback call and the
        // label differ.
        switch (param.getSex()) {
            case 0:
                if (param.getAgeYears() >= 25 && param.getAgeYears() <= 69) {
                    range.setHighValue(
                            110.49 - (0.1300 * param.getHeight()) - (0.1520 * param.getAgeYears())
                    );

                    range.setHighValue(this.correction.calculate(range, param));
                    range.setLowValue(range.getHighValue() - 7.8631);

                    if (range.getValue() > 0) {
                        range.setThreshold((range.getValue() - range.getHighValue()) / 4.78);
                    }
                } else {
                    new ZalsarenReferenceValues().calculateFev1Vc(param, range);
                }

                break;
            case 1:
                if (param.getAgeYears() >= 20 && param.getAgeYears() <= 69) {
                    range.setHighValue(
                            126.58 - (0.2020 * param.getHeight()) - (0.2520 * param.getAgeYears())

                    );

                    range.setHighValue(this.correction.calculate(range, param));
                    range.setLowValue(range.getHighValue() - 8.7185);

                    if (range.getValue() > 0) {
                        range.setThreshold((range.getValue() - range.getHighValue()) / 5.3);
                    }
                } else {
                    new ZalsarenReferenceValues().calculateFev1Vc(param, range);
                }
                break;
        }

        range.setUnit("FEV1/VC");
    }

    /**
     * Calculating FIV1/FIVC
     * @param param patient data
     * @param range range to fill
     */
    public void calculateFiv1Fivc(PredictionCalculator param, ValueRange range) throws Exception {
        // Also reuses the FEV1/FVC equations and constants unchanged.
        switch (param.getSex()) {
            case 0:
                if (param.getAgeYears() >= 25 && param.getAgeYears() <= 69) {
                    range.setHighValue(
                            110.49 - (0.1300 * param.getHeight()) - (0.1520 * param.getAgeYears())
                    );

                    range.setHighValue(this.correction.calculate(range, param));
                    range.setLowValue(range.getHighValue() - 7.8631);

                    if (range.getValue() > 0) {
                        range.setThreshold((range.getValue() - range.getHighValue()) / 4.78);
                    }
                } else {
                    new ZalsarenReferenceValues().calculateFiv1Fivc(param, range);
                }

                break;
            case 1:
                if (param.getAgeYears() >= 20 && param.getAgeYears() <= 69) {
                    range.setHighValue(
                            126.58 - (0.2020 * param.getHeight()) - (0.2520 * param.getAgeYears())

                    );

                    range.setHighValue(this.correction.calculate(range, param));
                    range.setLowValue(range.getHighValue() - 8.7185);

                    if (range.getValue() > 0) {
                        range.setThreshold((range.getValue() - range.getHighValue()) / 5.3);
                    }
                } else {
                    new ZalsarenReferenceValues().calculateFiv1Fivc(param, range);
                }
                break;
        }

        range.setUnit("FIV1/FIVC");
    }

    /**
     * Calculating FIVC
     * @param param patient data
     * @param range range to fill
     */
    public void calculateFivc(PredictionCalculator param, ValueRange range) throws Exception {
        // Reuses the FVC equations, spreads and age limits.
        switch (param.getSex()) {
            case 0:
                if (param.getAgeYears() >= 25 && param.getAgeYears() <= 69) {
                    range.setHighValue(
                            -4.65 + (0.0600 * param.getHeight()) - (0.0214 * param.getAgeYears())
                    );

                    range.setHighValue(this.correction.calculate(range, param));
                    range.setLowValue(range.getHighValue() - 1.0528);

                    if (range.getValue() > 0) {
                        range.setThreshold((range.getValue() - range.getHighValue()) / 0.64);
                    }
                } else {
                    new ZalsarenReferenceValues().calculateFivc(param, range);
                }

                break;
            case 1:
                if (param.getAgeYears() >= 20 && param.getAgeYears() <= 69) {
                    range.setHighValue(
                            -3.59 + (0.0491 * param.getHeight()) - (0.0216 * param.getAgeYears())

                    );

                    range.setHighValue(this.correction.calculate(range, param));
                    range.setLowValue(range.getHighValue() - 0.6415500000000001);

                    if (range.getValue() > 0) {
                        range.setThreshold((range.getValue() - range.getHighValue()) / 0.39);
                    }
                } else {
                    new ZalsarenReferenceValues().calculateFivc(param, range);
                }
                break;
        }

        range.setUnit("FIVC");
    }

    /**
     * Calculating FVC
     * @param param patient data
     * @param range range to fill
     */
    public void calculateFvc(PredictionCalculator param, ValueRange range) throws Exception {
        // Reference pattern for the volume methods. The raw equation goes into the high value, the
        // Correction result replaces it, the low value is that minus 1.645 spreads, and the
        // threshold is set only for a positive measured value.
        switch (param.getSex()) {
            case 0:
                if (param.getAgeYears() >= 25 && param.getAgeYears() <= 69) {
                    range.setHighValue(
                            -4.65 + (0.0600 * param.getHeight()) - (0.0214 * param.getAgeYears())
                    );

                    range.setHighValue(this.correction.calculate(range, param));
                    range.setLowValue(range.getHighValue() - 1.0528);

                    if (range.getValue() > 0) {
                        range.setThreshold((range.getValue() - range.getHighValue()) / 0.64);
                    }
                } else {
                    new ZalsarenReferenceValues().calculateFvc(param, range);
                }

                break;
            case 1:
                if (param.getAgeYears() >= 20 && param.getAgeYears() <= 69) {
                    range.setHighValue(
                            -3.59 + (0.0491 * param.getHeight()) - (0.0216 * param.getAgeYears())

                    );

                    range.setHighValue(this.correction.calculate(range, param));
                    range.setLowValue(range.getHighValue() - 0.6415500000000001);

                    if (range.getValue() > 0) {
                        // Example for sex 1: a measured 3.5 against 3.8635 gives -0.3635 / 0.39,
                        // about -0.93.
                        range.setThreshold((range.getValue() - range.getHighValue()) / 0.39);
                    }
                } else {
                    new ZalsarenReferenceValues().calculateFvc(param, range);
                }
                break;
        }

        range.setUnit("FVC");
    }

    /**
     * Calculating IC
     * @param param patient data
     * @param range range to fill
     */
    public void calculateIc(PredictionCalculator param, ValueRange range) throws Exception {
        // Sums two equations and sets only the high value. There is no spread, so no low value or
        // threshold is derived.
        switch (param.getSex()) {
            case 0:
                if (param.getAgeYears() >= 25 && param.getAgeYears() <= 69) {
                    // The FVC equation plus 2.45 - 0.0256 × height + 0.0117 × age. This nets to
                    // -2.2 + 0.0344 × height - 0.0097 × age, so height 175 and age 40 give 3.432.
                    range.setHighValue(
                            -4.65 + (0.0600 * param.getHeight()) - (0.0214 * param.getAgeYears()) + 2.45 - (0.0256 * param.getHeight()) + (0.0117 * param.getAgeYears())
                    );

                    range.setHighValue(this.correction.calculate(range, param));
                } else {
                    new ZalsarenReferenceValues().calculateIc(param, range);
                }

                break;
            case 1:
                if (param.getAgeYears() >= 20 && param.getAgeYears() <= 69) {
                    // Nets to -2.829 + 0.03278 × height - 0.0046 × age. Height 165 and age 30 give
                    // 2.4417.
                    range.setHighValue(
                            -3.59 + (0.0491 * param.getHeight()) - (0.0216 * param.getAgeYears()) + 0.761 - (0.01632 * param.getHeight()) + (0.017 * param.getAgeYears())

                    );

                    range.setHighValue(this.correction.calculate(range, param));
                } else {
                    new ZalsarenReferenceValues().calculateIc(param, range);
                }
                break;
        }

        range.setUnit("IC");
    }

    /**
     * Calculating IVC
     * @param param patient data
     * @param range range to fill
     */
    public void calculateIvc(PredictionCalculator param, ValueRange range) throws Exception {
        // Reuses the FVC equations and constants, including the same spreads for low value and
        // threshold.
        switch (param.getSex()) {
            case 0:
                if (param.getAgeYears() >= 25 && param.getAgeYears() <= 69) {
                    range.setHighValue(
                        -4.65 + (0.0600 * param.getHeight()) - (0.0214 * param.getAgeYears())
                    );

                    range.setHighValue(this.correction.calculate(range, param));
                    range.setLowValue(range.getHighValue() - 1.0528);

                    if (range.getValue() > 0) {
                        range.setThreshold((range.getValue() - range.getHighValue()) / 0.64);
                    }
                } else {
                    new ZalsarenReferenceValues().calculateIvc(param, range);
                }

                break;
            case 1:
                if (param.getAgeYears() >= 20 && param.getAgeYears() <= 69) {
                    range.setHighValue(
                        -3.59 + (0.0491 * param.getHeight()) - (0.0216 * param.getAgeYears())

                    );

                    range.setHighValue(this.correction.calculate(range, param));
                    range.setLowValue(range.getHighValue() - 0.6415500000000001);

                    if (range.getValue() > 0) {
                        range.setThreshold((range.getValue() - range.getHighValue()) / 0.39);
                    }
                } else {
                    new ZalsarenReferenceValues().calculateIvc(param, range);
                }
                break;
        }

        range.setUnit("IVC");
    }

    /**
     * Calculating MVV
     * @param param patient data
     * @param range range to fill
     */
    public void calculateMvv(PredictionCalculator param, ValueRange range) throws Exception {
        // Sets only the high value on the equation path. The low value and threshold keep their
        // previous contents.
        switch (param.getSex()) {
            case 0:
                if (param.getAgeYears() >= 25 && param.getAgeYears() <= 69) {
                    // Example for height 175, age 40: -21.4 + 234.5 - 50.4 = 162.7 before
                    // correction.
                    range.setHighValue(
                            -21.4 + (1.3400 * param.getHeight()) - (1.2600 * param.getAgeYears())
                    );

                    range.setHighValue(this.correction.calculate(range, param));
                } else {
                    new ZalsarenReferenceValues().calculateMvv(param, range);
                }

                break;
            case 1:
                if (param.getAgeYears() >= 20 && param.getAgeYears() <= 69) {
                    // Example for height 165, age 30: -5.5 + 133.155 - 17.1 = 110.555 before
                    // correction.
                    range.setHighValue(
                            -5.5 + (0.8070 * param.getHeight()) - (0.5700 * param.getAgeYears())

                    );

                    range.setHighValue(this.correction.calculate(range, param));
                } else {
                    new ZalsarenReferenceValues().calculateMvv(param, range);
                }
                break;
        }

        range.setUnit("MVV");
    }

    /**
     * Calculating PEF
     * @param param patient data
     * @param range range to fill
     */
    public void calculatePef(PredictionCalculator param, ValueRange range) throws Exception {
        // PEF always delegates for sexes 0 and 1. The two branches make the same call.
        ZalsarenReferenceValues srv = new ZalsarenReferenceValues();

        switch (param.getSex()) {
            case 0:
                srv.calculatePef(param, range);
                break;
            case 1:
                srv.calculatePef(param, range);
                break;
        }

        range.setUnit("PEF");
    }

    /**
     * Calculating PEF60
     * @param param patient data
     * @param range range to fill
     */
    public void calculatePef60(PredictionCalculator param, ValueRange range) throws Exception {
        // PEF60 has no local equation, so the result comes wholly from ZalsarenReferenceValues for
        // sexes 0 and 1.
        ZalsarenReferenceValues srv = new ZalsarenReferenceValues();

        switch (param.getSex()) {
            case 0:
                srv.calculatePef60(param, range);
                break;
            case 1:
                srv.calculatePef60(param, range);
                break;
        }

        range.setUnit("PEF60");
    }

    /**
     * Calculating PIF
     * @param param patient data
     * @param range range to fill
     */
    public void calculatePif(PredictionCalculator param, ValueRange range) throws Exception {
        // PIF is delegated for sexes 0 and 1 at every age.
        ZalsarenReferenceValues srv = new ZalsarenReferenceValues();

        switch (param.getSex()) {
            case 0:
                srv.calculatePif(param, range);
                break;
            case 1:
                srv.calculatePif(param, range);
                break;
        }

        range.setUnit("PIF");
    }

    /**
     * Calculating PIF60
     * @param param patient data
     * @param range range to fill
     */
    public void calculatePif60(PredictionCalculator param, ValueRange range) throws Exception {
        // PIF60 is delegated in the same way. The label is still written afterwards for any sex.
        ZalsarenReferenceValues srv = new ZalsarenReferenceValues();

        switch (param.getSex()) {
            case 0:
                srv.calculatePif60(param, range);
                break;
            case 1:
                srv.calculatePif60(param, range);
                break;
        }

        range.setUnit("PIF60");
    }

    /**
     * Calculating ELA
     * @param param patient data
     * @param range range to fill
     */
    public void calculateEla(PredictionCalculator param, ValueRange range) throws Exception {
        // Age gates the branch even though it does not appear in the formula. Unlike the threshold
        // steps elsewhere, no check on the measured value being positive is made here.
        switch (param.getSex()) {
            case 0:
                if (param.getAgeYears() >= 25 && param.getAgeYears() <= 69) {
                    // The measured value is first passed through correctValue, so the age is
                    // solved from the uncorrected value. Only the high value is written. Example
                    // for sex 0, height 175, value 3.0 with the correction ignored: 3.0 + 2.19 -
                    // 7.245 = -2.055, and -(-2.055) / 0.0244 gives about 84.2.
                    range.setHighValue(
                            (-(this.correction.correctValue(range.getValue(), param) + 2.19 - (0.0414 * param.getHeight())) / 0.0244)
                    );
                } else {
                    // Outside the age window ZalsarenReferenceValues.calculateEla fills the range,
                    // and correctValue is not called on this path.
                    new ZalsarenReferenceValues().calculateEla(param, range);
                }

                break;
            case 1:
                if (param.getAgeYears() >= 20 && param.getAgeYears() <= 69) {
                    // Example for sex 1, height 165, value 3.0 with the correction ignored: 3.0 +
                    // 1.578 - 5.643 = -1.065, and 1.065 / 0.0255 gives about 41.8.
                    range.setHighValue(
                            (-(this.correction.correctValue(range.getValue(), param) + 1.578 - (0.0342 * param.getHeight())) / 0.0255)

                    );
                } else {
                    new ZalsarenReferenceValues().calculateEla(param, range);
                }
                break;
        }

        // Written for every sex value, after either branch has finished.
        range.setUnit("ELA");
    }

}
