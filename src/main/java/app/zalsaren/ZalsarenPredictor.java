/*
 * Turns a subject's height, age and sex into predicted spirometry values, one parameter per call,
 * and writes them into a ValueRange. calculate reads the range's parameter id and runs the
 * matching calc method. Each calc method clamps the age into the shared adjustedAge field,
 * switches on sex, and either evaluates a linear height-and-age equation or hands the work to
 * ZalsarenReferenceValues. On the inline path the raw prediction goes through Correction first,
 * and the lower limit and threshold are then taken from the corrected figure. Every calc method
 * ends by setting the range's unit label, even when no sex branch matched.
 */
package app.zalsaren;

import app.math.NumberRounder;
import com.zalsaren.spirobanksmartsdk.PredictionCalculator;
import com.zalsaren.spirobanksmartsdk.ValueRange;

/**
 * Computes predicted values for one zalsaren parameter at a time and writes them into the passed
 * ValueRange. Adults whose adjusted age is 18 to 69 get the inline formulas. Other ages go to
 * ZalsarenReferenceValues. Each method also reads calc.getSex(); only 0 and 1 have branches.
 */
public class ZalsarenPredictor implements ResultCalculator {

    /**
     * One instance serves every call on this predictor. Each inline branch calls
     * correction.calculate right after storing its raw prediction, and calcELA calls correctValue
     * on the measured value instead.
     */
    private Correction correction = new Correction();
    public NumberRounder referenceTable = NumberRounder.getInstance();
    // Age used in the formulas; ages from 18 up to 25 count as 25
    double adjustedAge;

    /**
     * Predicts VC. With height 170 and age 40 under sex 0, the equation gives 10.37 - 4.65 - 1.12
     * = 4.6, and that figure is stored before correction. calcEVC and calcIVC reuse these
     * equations, and calcIC subtracts the ERV equations from them.
     */
    public void calcVC(PredictionCalculator calc, ValueRange range) throws Exception {
        // Ages 18 through 24 are lifted to 25, so a 20-year-old gets the prediction of a
        // 25-year-old. Ages under 18 and from 25 up pass through unchanged. adjustedAge is an
        // instance field, so each method sets it before reading it and the value left behind is
        // the last call's.
        if (calc.getAgeYears() >= 18 && calc.getAgeYears() < 25) {
            adjustedAge = 25;
        } else {
            adjustedAge = calc.getAgeYears();
        }
        // Only 0 and 1 have cases. Any other value skips both branches, so high value, lower limit
        // and threshold keep whatever the range held before, and only the unit is set.
        int sex = calc.getSex();
        switch (sex) {
            case 0:
                // Ages under 18 are not lifted, so this test sends them, and every age above 69,
                // to the reference tables. An adjusted age is never between 18 and 24 at this
                // point, so the lower bound of 18 only keeps out children.
                if (adjustedAge >= 18 && adjustedAge <= 69) {
                    range.setHighValue((calc.getHeight() * 0.061 + -4.65 - adjustedAge * 0.028));
                    // Order matters here. The raw prediction is stored first, so it is already in
                    // the range when correction.calculate receives it. Its result then overwrites
                    // the high value before the lower limit is derived, so the limit follows the
                    // corrected prediction.
                    range.setHighValue(correction.calculate(range, calc));
                    // The lower limit sits 1.645 × 0.56 = 0.9212 below the corrected prediction.
                    // 0.56 is also the threshold divisor below, so a measured value exactly at the
                    // lower limit yields a threshold of -1.645.
                    range.setLowValue(range.getHighValue() - 0.9212000000000001);
                    // A measured value of zero or below leaves the threshold as it was, so a range
                    // reused between calls keeps an older threshold.
                    if (range.getValue() > 0) {
                        // The threshold is the distance from the prediction in steps of 0.56. A
                        // measured 3.6 against a prediction of 4.6 gives (3.6 - 4.6) / 0.56 ≈
                        // -1.79, and values above the prediction give positive numbers.
                        range.setThreshold((range.getValue() - range.getHighValue()) / 0.56);
                    }
                } else {
                    // For ages outside 18..69 the inline equation is skipped. The same calc and
                    // range go to calculateVc on a fresh ZalsarenReferenceValues, and no
                    // Correction call is made here on this path.
                    ZalsarenReferenceValues srv = new ZalsarenReferenceValues();
                    srv.calculateVc(calc, range);
                }
                break;
            case 1:
                if (adjustedAge >= 18 && adjustedAge <= 69) {
                    // Sex 1 equation. With height 160 and age 50 it gives 7.456 - 3.28 - 1.3 =
                    // 2.876 before correction.
                    range.setHighValue((calc.getHeight() * 0.0466 + -3.28 - adjustedAge * 0.026));
                    range.setHighValue(correction.calculate(range, calc));
                    // 0.6909 = 1.645 × 0.42, and 0.42 is the divisor used for this branch's
                    // threshold.
                    range.setLowValue(range.getHighValue() - 0.6909);
                    if (range.getValue() > 0) {
                        range.setThreshold((range.getValue() - range.getHighValue()) / 0.42);
                    }
                } else {
                    ZalsarenReferenceValues srv = new ZalsarenReferenceValues();
                    srv.calculateVc(calc, range);
                }
                break;
        }
        // This is set after the switch, so it runs on the inline path, on the reference-table path
        // and for unmatched sex values alike.
        range.setUnit("VC");
    }

    // Runs the formula that belongs to the range's parameter
    @Override
    public void calculate(PredictionCalculator calc, ValueRange range) throws Exception {
        // Ids that are not listed, such as 6 to 9, 16 or 28 to 34, fall to default. The range is
        // then left untouched, unit label included, and no exception is raised.
        int tag = range.getParameterId();
        // The case order is not numeric, but that has no effect: each id appears once and every
        // case ends in break, so exactly one calc method runs for a listed id.
        switch (tag) {
            case 1:
                calcFVC(calc, range);
                break;
            case 2:
                calcFEV1(calc, range);
                break;
            case 3:
                calcPEF(calc, range);
                break;
            case 4:
                calcFEF75(calc, range);
                break;
            case 5:
                calcFEF2575(calc, range);
                break;
            case 14:
                calcFEF25(calc, range);
                break;
            case 36:
                calcPEF60(calc, range);
                break;
            case 12:
                calcFEV3(calc, range);
                break;
            case 21:
                calcFEV1VC(calc, range);
                break;
            case 35:
                calcMVV(calc, range);
                break;
            case 19:
                calcFIV1FIVC(calc, range);
                break;
            case 23:
                calcEVC(calc, range);
                break;
            case 27:
                calcERV(calc, range);
                break;
            case 11:
                calcFEV6(calc, range);
                break;
            case 37:
                calcPIF60(calc, range);
                break;
            case 15:
                calcFEF50(calc, range);
                break;
            case 13:
                calcFEV1FEV6(calc, range);
                break;
            case 18:
                calcFIV1(calc, range);
                break;
            case 17:
                calcFIVC(calc, range);
                break;
            case 24:
                calcIVC(calc, range);
                break;
            case 25:
                calcIC(calc, range);
                break;
            case 20:
                calcPIF(calc, range);
                break;
            case 10:
                calcFEV1FVC(calc, range);
                break;
            case 22:
                calcFEV3FVC(calc, range);
                break;
            // calcELA reads range.getValue(), so the measured value must already be in the range
            // before this id is dispatched. The other ids only need it for the threshold.
            case 38:
                calcELA(calc, range);
                break;
            case 26:
                calcVC(calc, range);
                break;
            default:
                break;
        }
    }

    // Lung age estimated from the measured value (ELA)
    public void calcELA(PredictionCalculator calc, ValueRange range) throws Exception {
        // Estimates lung age by solving the same sex's FEV1 equation for age. With height 170 and
        // a corrected measured value of 3.0 under sex 0, (7.31 - 2.49 - 3.0) / 0.029 ≈ 62.8. Only
        // the high value and unit are written; no lower limit or threshold is set.
        int sex = calc.getSex();
        switch (sex) {
            case 0:
                // Tests the raw age, not adjustedAge, and leaves that field unchanged, so ages 18
                // to 24 are not lifted. The age only decides between this equation and the
                // reference tables; it does not enter the result.
                if (calc.getAgeYears() >= 18 && calc.getAgeYears() <= 69) {
                    // A larger measured value lowers the estimated age, because it is subtracted
                    // before the division by 0.029, the age slope of the sex-0 FEV1 equation. The
                    // correction here is applied to the measured value, not to a prediction.
                    range.setHighValue((calc.getHeight() * 0.043 - 2.49 - correction.correctValue(range.getValue(), calc)) / 0.029);
                } else {
                    ZalsarenReferenceValues srv = new ZalsarenReferenceValues();
                    srv.calculateEla(calc, range);
                }
                break;
            case 1:
                if (calc.getAgeYears() >= 18 && calc.getAgeYears() <= 69) {
                    // The sex-1 counterpart divides by 0.025, the age slope of the sex-1 FEV1
                    // equation. With height 160 and a corrected value of 2.5, (6.32 - 2.6 - 2.5) /
                    // 0.025 = 48.8.
                    range.setHighValue((calc.getHeight() * 0.0395 - 2.6 - correction.correctValue(range.getValue(), calc)) / 0.025);
                } else {
                    ZalsarenReferenceValues srv = new ZalsarenReferenceValues();
                    srv.calculateEla(calc, range);
                }
                break;
        }
        range.setUnit("ELA");
    }

    // Expiratory reserve volume (ERV)
    public void calcERV(PredictionCalculator calc, ValueRange range) throws Exception {
        // Same age lifting as calcVC. The two ERV equations below reappear, negated, inside
        // calcIC.
        if (calc.getAgeYears() >= 18 && calc.getAgeYears() < 25) {
            adjustedAge = 25;
        } else {
            adjustedAge = calc.getAgeYears();
        }
        int sex = calc.getSex();
        switch (sex) {
            case 0:
                if (adjustedAge >= 18 && adjustedAge <= 69) {
                    // With height 170 and age 40 under sex 0 this gives 1.7476 + 0.14 - 0.52 =
                    // 1.3676. Only the corrected prediction is stored; ERV sets no lower limit or
                    // threshold.
                    range.setHighValue((calc.getHeight() * 0.01028 + 0.14 - adjustedAge * 0.013));
                    range.setHighValue(correction.calculate(range, calc));
                } else {
                    ZalsarenReferenceValues srv = new ZalsarenReferenceValues();
                    srv.calculateErv(calc, range);
                }
                break;
            case 1:
                if (adjustedAge >= 18 && adjustedAge <= 69) {
                    // With height 160 and age 50 under sex 1 this gives 0.6848 + 1.0 - 0.75 =
                    // 0.9348 before correction.
                    range.setHighValue((calc.getHeight() * 0.00428 + 1.0 - adjustedAge * 0.015));
                    range.setHighValue(correction.calculate(range, calc));
                } else {
                    ZalsarenReferenceValues srv = new ZalsarenReferenceValues();
                    srv.calculateErv(calc, range);
                }
                break;
        }
        range.setUnit("ERV");
    }

    // Expiratory vital capacity (EVC)
    public void calcEVC(PredictionCalculator calc, ValueRange range) throws Exception {
        // Uses the same prediction equations and lower-limit offsets as calcVC. Ages outside
        // 18..69 go to calculateEvc instead of calculateVc.
        if (calc.getAgeYears() >= 18 && calc.getAgeYears() < 25) {
            adjustedAge = 25;
        } else {
            adjustedAge = calc.getAgeYears();
        }
        int sex = calc.getSex();
        switch (sex) {
            case 0:
                if (adjustedAge >= 18 && adjustedAge <= 69) {
                    range.setHighValue((calc.getHeight() * 0.061 + -4.65 - adjustedAge * 0.028));
                    range.setHighValue(correction.calculate(range, calc));
                    // 0.9212 = 1.645 × 0.56, the same offset calcVC uses for sex 0.
                    range.setLowValue(range.getHighValue() - 0.9212000000000001);
                    if (range.getValue() > 0) {
                        range.setThreshold((range.getValue() - range.getHighValue()) / 0.6384);
                    }
                } else {
                    ZalsarenReferenceValues srv = new ZalsarenReferenceValues();
                    srv.calculateEvc(calc, range);
                }
                break;
            case 1:
                if (adjustedAge >= 18 && adjustedAge <= 69) {
                    range.setHighValue((calc.getHeight() * 0.0466 + -3.28 - adjustedAge * 0.026));
                    range.setHighValue(correction.calculate(range, calc));
                    range.setLowValue(range.getHighValue() - 0.6909);
                    if (range.getValue() > 0) {
                        range.setThreshold((range.getValue() - range.getHighValue()) / 0.42);
                    }
                } else {
                    ZalsarenReferenceValues srv = new ZalsarenReferenceValues();
                    srv.calculateEvc(calc, range);
                }
                break;
        }
        range.setUnit("EVC");
    }

    // FEF25%
    public void calcFEF25(PredictionCalculator calc, ValueRange range) throws Exception {
        // Follows the same sequence as calcVC: lift the age, predict, correct, then derive the
        // lower limit and, for a positive measured value, the threshold.
        if (calc.getAgeYears() >= 18 && calc.getAgeYears() < 25) {
            adjustedAge = 25;
        } else {
            adjustedAge = calc.getAgeYears();
        }
        int sex = calc.getSex();
        switch (sex) {
            case 0:
                if (adjustedAge >= 18 && adjustedAge <= 69) {
                    // With height 170 and age 40 under sex 0 this gives 9.282 - 0.47 - 1.16 =
                    // 7.652 before correction.
                    range.setHighValue((calc.getHeight() * 0.0546 + -0.47 - adjustedAge * 0.029));
                    range.setHighValue(correction.calculate(range, calc));
                    // 2.81295 = 1.645 × 1.71, matching the threshold divisor two lines down.
                    range.setLowValue(range.getHighValue() - 2.81295);
                    if (range.getValue() > 0) {
                        range.setThreshold((range.getValue() - range.getHighValue()) / 1.71);
                    }
                } else {
                    ZalsarenReferenceValues srv = new ZalsarenReferenceValues();
                    srv.calculateFef25(calc, range);
                }
                break;
            case 1:
                if (adjustedAge >= 18 && adjustedAge <= 69) {
                    // With height 160 and age 50 under sex 1 this gives 5.152 + 1.6 - 1.25 = 5.502
                    // before correction.
                    range.setHighValue((calc.getHeight() * 0.0322 + 1.6 - adjustedAge * 0.025));
                    range.setHighValue(correction.calculate(range, calc));
                    // 2.22075 = 1.645 × 1.35.
                    range.setLowValue(range.getHighValue() - 2.2207500000000002);
                    if (range.getValue() > 0) {
                        range.setThreshold((range.getValue() - range.getHighValue()) / 1.35);
                    }
                } else {
                    ZalsarenReferenceValues srv = new ZalsarenReferenceValues();
                    srv.calculateFef25(calc, range);
                }
                break;
        }
        range.setUnit("FEF25");
    }

    //FEF 25-75%
    public void calcFEF2575(PredictionCalculator calc, ValueRange range) throws Exception {
        if (calc.getAgeYears() >= 18 && calc.getAgeYears() < 25) {
            adjustedAge = 25;
        } else {
            adjustedAge = calc.getAgeYears();
        }
        int sex = calc.getSex();
        switch (sex) {
            case 0:
                if (adjustedAge >= 18 && adjustedAge <= 69) {
                    // The constant is positive and the height term is small. Height 170 and age 40
                    // under sex 0 give 3.298 + 2.7 - 1.72 = 4.278 before correction.
                    range.setHighValue((calc.getHeight() * 0.0194 + 2.7 - adjustedAge * 0.043));
                    range.setHighValue(correction.calculate(range, calc));
                    // 1.7108 = 1.645 × 1.04, the threshold divisor for this branch.
                    range.setLowValue(range.getHighValue() - 1.7108);
                    if (range.getValue() > 0) {
                        range.setThreshold((range.getValue() - range.getHighValue()) / 1.04);
                    }
                } else {
                    ZalsarenReferenceValues srv = new ZalsarenReferenceValues();
                    srv.calculateFef2575(calc, range);
                }
                break;
            case 1:
                if (adjustedAge >= 18 && adjustedAge <= 69) {
                    // With height 160 and age 50 under sex 1 this gives 2.0 + 2.92 - 1.7 = 3.22
                    // before correction.
                    range.setHighValue((calc.getHeight() * 0.0125 + 2.92 - adjustedAge * 0.034));
                    range.setHighValue(correction.calculate(range, calc));
                    // 1.39825 = 1.645 × 0.85, the threshold divisor for this branch.
                    range.setLowValue(range.getHighValue() - 1.39825);
                    if (range.getValue() > 0) {
                        range.setThreshold((range.getValue() - range.getHighValue()) / 0.85);
                    }
                } else {
                    ZalsarenReferenceValues srv = new ZalsarenReferenceValues();
                    srv.calculateFef2575(calc, range);
                }
                break;
        }
        range.setUnit("FEF2575");
    }

    // FEF50%
    public void calcFEF50(PredictionCalculator calc, ValueRange range) throws Exception {
        if (calc.getAgeYears() >= 18 && calc.getAgeYears() < 25) {
            adjustedAge = 25;
        } else {
            adjustedAge = calc.getAgeYears();
        }
        int sex = calc.getSex();
        switch (sex) {
            case 0:
                if (adjustedAge >= 18 && adjustedAge <= 69) {
                    // With height 170 and age 40 under sex 0 this gives 6.443 - 0.35 - 1.24 =
                    // 4.853 before correction.
                    range.setHighValue((calc.getHeight() * 0.0379 + -0.35 - adjustedAge * 0.031));
                    range.setHighValue(correction.calculate(range, calc));
                    // 2.1714 = 1.645 × 1.32, the threshold divisor for this branch.
                    range.setLowValue(range.getHighValue() - 2.1714);
                    if (range.getValue() > 0) {
                        range.setThreshold((range.getValue() - range.getHighValue()) / 1.32);
                    }
                } else {
                    ZalsarenReferenceValues srv = new ZalsarenReferenceValues();
                    srv.calculateFef50(calc, range);
                }
                break;
            case 1:
                if (adjustedAge >= 18 && adjustedAge <= 69) {
                    // With height 160 and age 50 under sex 1 this gives 3.92 + 1.16 - 1.25 = 3.83
                    // before correction.
                    range.setHighValue((calc.getHeight() * 0.0245 + 1.16 - adjustedAge * 0.025));
                    range.setHighValue(correction.calculate(range, calc));
                    // 1.8095 = 1.645 × 1.1, the threshold divisor for this branch.
                    range.setLowValue(range.getHighValue() - 1.8095);
                    if (range.getValue() > 0) {
                        range.setThreshold((range.getValue() - range.getHighValue()) / 1.1);
                    }
                } else {
                    ZalsarenReferenceValues srv = new ZalsarenReferenceValues();
                    srv.calculateFef50(calc, range);
                }
                break;
        }
        range.setUnit("FEF50");
    }

    // FEF75%
    public void calcFEF75(PredictionCalculator calc, ValueRange range) throws Exception {
        if (calc.getAgeYears() >= 18 && calc.getAgeYears() < 25) {
            adjustedAge = 25;
        } else {
            adjustedAge = calc.getAgeYears();
        }
        int sex = calc.getSex();
        switch (sex) {
            case 0:
                if (adjustedAge >= 18 && adjustedAge <= 69) {
                    // With height 170 and age 40 under sex 0 this gives 4.437 - 1.34 - 1.04 =
                    // 2.057 before correction.
                    range.setHighValue((calc.getHeight() * 0.0261 + -1.34 - adjustedAge * 0.026));
                    range.setHighValue(correction.calculate(range, calc));
                    // 1.2831 = 1.645 × 0.78, the threshold divisor for this branch.
                    range.setLowValue(range.getHighValue() - 1.2831000000000001);
                    if (range.getValue() > 0) {
                        range.setThreshold((range.getValue() - range.getHighValue()) / 0.78);
                    }
                } else {
                    ZalsarenReferenceValues srv = new ZalsarenReferenceValues();
                    srv.calculateFef75(calc, range);
                }
                break;
            case 1:
                if (adjustedAge >= 18 && adjustedAge <= 69) {
                    // With height 160 and age 50 under sex 1 this gives 1.68 + 1.11 - 1.25 = 1.54
                    // before correction.
                    range.setHighValue((calc.getHeight() * 0.0105 + 1.11 - adjustedAge * 0.025));
                    range.setHighValue(correction.calculate(range, calc));
                    // 1.13505 = 1.645 × 0.69, the threshold divisor for this branch.
                    range.setLowValue(range.getHighValue() - 1.13505);
                    if (range.getValue() > 0) {
                        range.setThreshold((range.getValue() - range.getHighValue()) / 0.69);
                    }
                } else {
                    ZalsarenReferenceValues srv = new ZalsarenReferenceValues();
                    srv.calculateFef75(calc, range);
                }
                break;
        }
        range.setUnit("FEF75");
    }

    // FEV1%
    public void calcFEV1(PredictionCalculator calc, ValueRange range) throws Exception {
        if (calc.getAgeYears() >= 18 && calc.getAgeYears() < 25) {
            adjustedAge = 25;
        } else {
            adjustedAge = calc.getAgeYears();
        }
        int sex = calc.getSex();
        switch (sex) {
            case 0:
                if (adjustedAge >= 18 && adjustedAge <= 69) {
                    // These coefficients also drive calcFIV1, the numerator of calcFEV1FEV6 and
                    // the inversion in calcELA. Height 170 and age 40 under sex 0 give 7.31 - 2.49
                    // - 1.16 = 3.66 before correction.
                    range.setHighValue((calc.getHeight() * 0.043 + -2.49 - adjustedAge * 0.029));
                    range.setHighValue(correction.calculate(range, calc));
                    // 0.83895 = 1.645 × 0.51, the threshold divisor for this branch.
                    range.setLowValue(range.getHighValue() - 0.83895);
                    if (range.getValue() > 0) {
                        range.setThreshold((range.getValue() - range.getHighValue()) / 0.51);
                    }
                } else {
                    ZalsarenReferenceValues srv = new ZalsarenReferenceValues();
                    srv.calculateFev1(calc, range);
                }
                break;
            case 1:
                if (adjustedAge >= 18 && adjustedAge <= 69) {
                    // With height 160 and age 50 under sex 1 this gives 6.32 - 2.6 - 1.25 = 2.47
                    // before correction.
                    range.setHighValue((calc.getHeight() * 0.0395 + -2.6 - adjustedAge * 0.025));
                    range.setHighValue(correction.calculate(range, calc));
                    // 0.6251 = 1.645 × 0.38, the threshold divisor for this branch.
                    range.setLowValue(range.getHighValue() - 0.6251);
                    if (range.getValue() > 0) {
                        range.setThreshold((range.getValue() - range.getHighValue()) / 0.38);
                    }
                } else {
                    ZalsarenReferenceValues srv = new ZalsarenReferenceValues();
                    srv.calculateFev1(calc, range);
                }
                break;
        }
        range.setUnit("FEV1");
    }

    // FEV1/FEV6 %
    public void calcFEV1FEV6(PredictionCalculator calc, ValueRange range) throws Exception {
        if (calc.getAgeYears() >= 18 && calc.getAgeYears() < 25) {
            adjustedAge = 25;
        } else {
            adjustedAge = calc.getAgeYears();
        }
        int sex = calc.getSex();
        switch (sex) {
            case 0:
                if (adjustedAge >= 18 && adjustedAge <= 69) {
                    // The result is a percent ratio of two predictions. The numerator is the FEV1
                    // equation passed through NumberRounder.round with 2 and then multiplied by
                    // 100. With height 170 and age 40 under sex 0, the unrounded FEV1 equation
                    // gives 3.66, so the numerator is near 366.
                    double mean = NumberRounder.round(calc.getHeight() * 0.043 + -2.49 - adjustedAge * 0.029, 2) * 100.0;
                    // This is the FEV6/FVC equation of calcFEV6. For the same subject it gives
                    // 9.792 - 4.34 - 1.04 = 4.412, so the ratio comes out near 366 / 4.412 ≈
                    // 82.96.
                    double x = (calc.getHeight() * 0.0576 + -4.34 - adjustedAge * 0.026);
                    double rx = NumberRounder.round(x, 2);
                    // Double division does not throw. A rounded denominator of zero gives an
                    // infinite high value, or NaN if the numerator is zero too.
                    range.setHighValue(mean / rx);
                    // Correction acts on the finished ratio, not on either prediction. No lower
                    // limit or threshold is set for this parameter.
                    range.setHighValue(correction.calculate(range, calc));
                } else {
                    ZalsarenReferenceValues srv = new ZalsarenReferenceValues();
                    srv.calculateFev1Fev6(calc, range);
                }
                break;
            case 1:
                if (adjustedAge >= 18 && adjustedAge <= 69) {
                    // Sex 1 uses the sex-1 FEV1 and FEV6 equations with the same rounding. With
                    // height 160 and age 50, they give 2.47 and 2.898, so the ratio is near 247 /
                    // 2.898 ≈ 85.2.
                    double mean = NumberRounder.round(calc.getHeight() * 0.0395 + -2.6 - adjustedAge * 0.025, 2) * 100.0;
                    double x6 = (calc.getHeight() * 0.0443 + -2.89 - adjustedAge * 0.026);
                    double rx6 = NumberRounder.round(x6, 2);
                    range.setHighValue(mean / rx6);
                    range.setHighValue(correction.calculate(range, calc));
                } else {
                    ZalsarenReferenceValues srv = new ZalsarenReferenceValues();
                    srv.calculateFev1Fev6(calc, range);
                }
                break;
        }
        range.setUnit("FEV1/FEV6");
    }

    //FEV1/FVC %
    public void calcFEV1FVC(PredictionCalculator calc, ValueRange range) throws Exception {
        if (calc.getAgeYears() >= 18 && calc.getAgeYears() < 25) {
            adjustedAge = 25;
        } else {
            adjustedAge = calc.getAgeYears();
        }
        int sex = calc.getSex();
        switch (sex) {
            case 0:
                if (adjustedAge >= 18 && adjustedAge <= 69) {
                    // Height plays no part here. Age 20 is lifted to 25 and gives 87.21 - 4.5 =
                    // 82.71; age 40 gives 80.01. calcFEV1VC and calcFIV1FIVC use the same numbers.
                    range.setHighValue((87.21 - adjustedAge * 0.18));
                    range.setHighValue(correction.calculate(range, calc));
                    // 11.79465 = 1.645 × 7.17, taken from the corrected figure. A corrected 80.01
                    // would give a lower limit of 68.21535.
                    range.setLowValue(range.getHighValue() - 11.79465);
                    if (range.getValue() > 0) {
                        range.setThreshold((range.getValue() - range.getHighValue()) / 7.17);
                    }
                } else {
                    ZalsarenReferenceValues srv = new ZalsarenReferenceValues();
                    srv.calculateFev1Fvc(calc, range);
                }
                break;
            case 1:
                if (adjustedAge >= 18 && adjustedAge <= 69) {
                    // With age 40 under sex 1 this gives 89.1 - 7.6 = 81.5 before correction.
                    range.setHighValue((89.1 - adjustedAge * 0.19));
                    range.setHighValue(correction.calculate(range, calc));
                    // 10.70895 = 1.645 × 6.51, the threshold divisor for this branch.
                    range.setLowValue(range.getHighValue() - 10.70895);
                    if (range.getValue() > 0) {
                        range.setThreshold((range.getValue() - range.getHighValue()) / 6.51);
                    }
                } else {
                    ZalsarenReferenceValues srv = new ZalsarenReferenceValues();
                    srv.calculateFev1Fvc(calc, range);
                }
                break;
        }
        range.setUnit("FEV1/FVC");
    }

    //FEV1/VC %
    public void calcFEV1VC(PredictionCalculator calc, ValueRange range) throws Exception {
        // The arithmetic matches calcFEV1FVC exactly. Only the reference-table method for ages
        // outside 18..69 and the unit label differ.
        if (calc.getAgeYears() >= 18 && calc.getAgeYears() < 25) {
            adjustedAge = 25;
        } else {
            adjustedAge = calc.getAgeYears();
        }
        int sex = calc.getSex();
        switch (sex) {
            case 0:
                if (adjustedAge >= 18 && adjustedAge <= 69) {
                    range.setHighValue((87.21 - adjustedAge * 0.18));
                    range.setHighValue(correction.calculate(range, calc));
                    range.setLowValue(range.getHighValue() - 11.79465);
                    if (range.getValue() > 0) {
                        range.setThreshold((range.getValue() - range.getHighValue()) / 7.17);
                    }
                } else {
                    ZalsarenReferenceValues srv = new ZalsarenReferenceValues();
                    srv.calculateFev1Vc(calc, range);
                }
                break;
            case 1:
                if (adjustedAge >= 18 && adjustedAge <= 69) {
                    range.setHighValue((89.1 - adjustedAge * 0.19));
                    range.setHighValue(correction.calculate(range, calc));
                    range.setLowValue(range.getHighValue() - 10.70895);
                    if (range.getValue() > 0) {
                        range.setThreshold((range.getValue() - range.getHighValue()) / 6.51);
                    }
                } else {
                    ZalsarenReferenceValues srv = new ZalsarenReferenceValues();
                    srv.calculateFev1Vc(calc, range);
                }
                break;
        }
        range.setUnit("FEV1/VC");
    }

    // FEV3%
    public void calcFEV3(PredictionCalculator calc, ValueRange range) throws Exception {
        if (calc.getAgeYears() >= 18 && calc.getAgeYears() < 25) {
            adjustedAge = 25;
        } else {
            adjustedAge = calc.getAgeYears();
        }
        int sex = calc.getSex();
        switch (sex) {
            case 0:
                if (adjustedAge >= 18 && adjustedAge <= 69) {
                    // The FVC equation scaled to 95%. With height 170 and age 40 under sex 0 it
                    // gives 4.412 × 0.95 = 4.1914 before correction.
                    range.setHighValue((calc.getHeight() * 0.0576 + -4.34 - adjustedAge * 0.026) * 95.0 / 100.0);
                    range.setHighValue(correction.calculate(range, calc));
                    // 0.9532775 = 1.645 × 0.5795, where 0.5795 = 0.61 × 0.95. The FVC spread is
                    // scaled the same way as the prediction.
                    range.setLowValue(range.getHighValue() - 0.9532775);
                    if (range.getValue() > 0) {
                        // Multiplying by 100 and dividing by 57.95 is the same as dividing by
                        // 0.5795, so a measured value at the lower limit again yields -1.645.
                        double predictedLowValue = ((range.getValue() - range.getHighValue()) * 100.0) / 57.949999999999996;
                        range.setThreshold(predictedLowValue);
                    }
                } else {
                    ZalsarenReferenceValues srv = new ZalsarenReferenceValues();
                    srv.calculateFev3(calc, range);
                }
                break;
            case 1:
                if (adjustedAge >= 18 && adjustedAge <= 69) {
                    // With height 160 and age 50 under sex 1 this gives 2.898 × 0.95 = 2.7531
                    // before correction.
                    range.setHighValue((calc.getHeight() * 0.0443 + -2.89 - adjustedAge * 0.026) * 95.0 / 100.0);
                    range.setHighValue(correction.calculate(range, calc));
                    // 0.6719825 = 1.645 × 0.4085, and 0.4085 is the sex-1 FVC spread 0.43 scaled
                    // by 0.95.
                    range.setLowValue(range.getHighValue() - 0.6719825);
                    if (range.getValue() > 0) {
                        // 40.85 = 0.43 × 95, so after the ×100 this divides by the scaled spread
                        // 0.4085.
                        double predictedLowValue = ((range.getValue() - range.getHighValue()) * 100.0) / 40.85;
                        range.setThreshold(predictedLowValue);
                    }
                } else {
                    ZalsarenReferenceValues srv = new ZalsarenReferenceValues();
                    srv.calculateFev3(calc, range);
                }
                break;
        }
        range.setUnit("FEV3");
    }

    // FEV3/FVC
    public void calcFEV3FVC(PredictionCalculator calc, ValueRange range) throws Exception {
        if (calc.getAgeYears() >= 18 && calc.getAgeYears() < 25) {
            adjustedAge = 25;
        } else {
            adjustedAge = calc.getAgeYears();
        }
        int sex = calc.getSex();
        switch (sex) {
            case 0:
                if (adjustedAge >= 18 && adjustedAge <= 69) {
                    // A fixed 95 for both sexes, with no height or age term; the age test only
                    // chooses between this constant and the reference tables. Correction then acts
                    // on 95, and no lower limit or threshold is set.
                    range.setHighValue(95.0);
                    range.setHighValue(correction.calculate(range, calc));
                } else {
                    ZalsarenReferenceValues srv = new ZalsarenReferenceValues();
                    srv.calculateFev3Fvc(calc, range);
                }
                break;
            case 1:
                if (adjustedAge >= 18 && adjustedAge <= 69) {
                    range.setHighValue(95.0);
                    range.setHighValue(correction.calculate(range, calc));
                } else {
                    ZalsarenReferenceValues srv = new ZalsarenReferenceValues();
                    srv.calculateFev3Fvc(calc, range);
                }
                break;
        }
        range.setUnit("FEV3/FVC");
    }

    // FEV6%
    public void calcFEV6(PredictionCalculator calc, ValueRange range) throws Exception {
        if (calc.getAgeYears() >= 18 && calc.getAgeYears() < 25) {
            adjustedAge = 25;
        } else {
            adjustedAge = calc.getAgeYears();
        }
        int sex = calc.getSex();
        switch (sex) {
            case 0:
                if (adjustedAge >= 18 && adjustedAge <= 69) {
                    // Uses the same equations, offsets and divisors as calcFVC and calcFIVC. Only
                    // the reference-table call, calculateFef6, and the unit label differ.
                    range.setHighValue((calc.getHeight() * 0.0576 + -4.34 - adjustedAge * 0.026));
                    range.setHighValue(correction.calculate(range, calc));
                    // 1.00345 = 1.645 × 0.61, the threshold divisor for this branch.
                    range.setLowValue(range.getHighValue() - 1.00345);
                    if (range.getValue() > 0) {
                        range.setThreshold((range.getValue() - range.getHighValue()) / 0.61);
                    }
                } else {
                    ZalsarenReferenceValues srv = new ZalsarenReferenceValues();
                    srv.calculateFef6(calc, range);
                }
                break;
            case 1:
                if (adjustedAge >= 18 && adjustedAge <= 69) {
                    range.setHighValue((calc.getHeight() * 0.0443 + -2.89 - adjustedAge * 0.026));
                    range.setHighValue(correction.calculate(range, calc));
                    // 0.70735 = 1.645 × 0.43, the threshold divisor for this branch.
                    range.setLowValue(range.getHighValue() - 0.70735);
                    if (range.getValue() > 0) {
                        range.setThreshold((range.getValue() - range.getHighValue()) / 0.43);
                    }
                } else {
                    ZalsarenReferenceValues srv = new ZalsarenReferenceValues();
                    srv.calculateFef6(calc, range);
                }
                break;
        }
        range.setUnit("FEV6");
    }

    // FIV1%
    public void calcFIV1(PredictionCalculator calc, ValueRange range) throws Exception {
        // Uses the same equations, offsets and divisors as calcFEV1, with calculateFiv1 handling
        // ages outside the window.
        if (calc.getAgeYears() >= 18 && calc.getAgeYears() < 25) {
            adjustedAge = 25;
        } else {
            adjustedAge = calc.getAgeYears();
        }
        int sex = calc.getSex();
        switch (sex) {
            case 0:
                // The lower bound here is 25, not 18. Ages 18 to 24 were already lifted to 25, and
                // ages under 18 fail either test, so this branch admits the same ages as the sex-1
                // branch.
                if (adjustedAge >= 25 && adjustedAge <= 69) {
                    range.setHighValue((calc.getHeight() * 0.043 + -2.49 - adjustedAge * 0.029));
                    range.setHighValue(correction.calculate(range, calc));
                    range.setLowValue(range.getHighValue() - 0.83895);
                    if (range.getValue() > 0) {
                        range.setThreshold((range.getValue() - range.getHighValue()) / 0.51);
                    }
                } else {
                    ZalsarenReferenceValues srv = new ZalsarenReferenceValues();
                    srv.calculateFiv1(calc, range);
                }
                break;
            case 1:
                if (adjustedAge >= 18 && adjustedAge <= 69) {
                    range.setHighValue((calc.getHeight() * 0.0395 + -2.6 - adjustedAge * 0.025));
                    range.setHighValue(correction.calculate(range, calc));
                    range.setLowValue(range.getHighValue() - 0.6251);
                    if (range.getValue() > 0) {
                        range.setThreshold((range.getValue() - range.getHighValue()) / 0.38);
                    }
                } else {
                    ZalsarenReferenceValues srv = new ZalsarenReferenceValues();
                    srv.calculateFiv1(calc, range);
                }
                break;
        }
        range.setUnit("FIV1");
    }

    /**
     * Computes the same percentages as calcFEV1FVC, with no height term. Ages outside 18..69 go to
     * calculateFiv1Fivc, and the unit label is set at the end.
     */
    public void calcFIV1FIVC(PredictionCalculator calc, ValueRange range) throws Exception {
        if (calc.getAgeYears() >= 18 && calc.getAgeYears() < 25) {
            adjustedAge = 25;
        } else {
            adjustedAge = calc.getAgeYears();
        }
        int sex = calc.getSex();
        switch (sex) {
            case 0:
                if (adjustedAge >= 18 && adjustedAge <= 69) {
                    range.setHighValue((87.21 - adjustedAge * 0.18));
                    range.setHighValue(correction.calculate(range, calc));
                    range.setLowValue(range.getHighValue() - 11.79465);
                    if (range.getValue() > 0) {
                        range.setThreshold((range.getValue() - range.getHighValue()) / 7.17);
                    }
                } else {
                    ZalsarenReferenceValues srv = new ZalsarenReferenceValues();
                    srv.calculateFiv1Fivc(calc, range);
                }
                break;
            case 1:
                if (adjustedAge >= 18 && adjustedAge <= 69) {
                    range.setHighValue((89.1 - adjustedAge * 0.19));
                    range.setHighValue(correction.calculate(range, calc));
                    range.setLowValue(range.getHighValue() - 10.70895);
                    if (range.getValue() > 0) {
                        range.setThreshold((range.getValue() - range.getHighValue()) / 6.51);
                    }
                } else {
                    ZalsarenReferenceValues srv = new ZalsarenReferenceValues();
                    srv.calculateFiv1Fivc(calc, range);
                }
                break;
        }
        range.setUnit(" FIV1/FIVC");
    }

    // FIVC%
    public void calcFIVC(PredictionCalculator calc, ValueRange range) throws Exception {
        if (calc.getAgeYears() >= 18 && calc.getAgeYears() < 25) {
            adjustedAge = 25;
        } else {
            adjustedAge = calc.getAgeYears();
        }
        int sex = calc.getSex();
        switch (sex) {
            case 0:
                if (adjustedAge >= 18 && adjustedAge <= 69) {
                    // Same equation as calcFVC. Height 170 and age 40 under sex 0 give 4.412
                    // before correction.
                    range.setHighValue((calc.getHeight() * 0.0576 + -4.34 - adjustedAge * 0.026));
                    range.setHighValue(correction.calculate(range, calc));
                    range.setLowValue(range.getHighValue() - 1.00345);
                    if (range.getValue() > 0) {
                        range.setThreshold((range.getValue() - range.getHighValue()) / 0.61);
                    }
                } else {
                    ZalsarenReferenceValues srv = new ZalsarenReferenceValues();
                    srv.calculateFivc(calc, range);
                }
                break;
            case 1:
                if (adjustedAge >= 18 && adjustedAge <= 69) {
                    range.setHighValue((calc.getHeight() * 0.0443 + -2.89 - adjustedAge * 0.026));
                    range.setHighValue(correction.calculate(range, calc));
                    range.setLowValue(range.getHighValue() - 0.70735);
                    if (range.getValue() > 0) {
                        range.setThreshold((range.getValue() - range.getHighValue()) / 0.43);
                    }
                } else {
                    ZalsarenReferenceValues srv = new ZalsarenReferenceValues();
                    srv.calculateFivc(calc, range);
                }
                break;
        }
        range.setUnit("FIVC");
    }

    // FVC%
    public void calcFVC(PredictionCalculator calc, ValueRange range) throws Exception {
        // FVC's equations underlie calcFEV6, calcFIVC, the denominator of calcFEV1FEV6 and, scaled
        // by 0.95, calcFEV3. Changing a coefficient here does not change those copies.
        if (calc.getAgeYears() >= 18 && calc.getAgeYears() < 25) {
            adjustedAge = 25;
        } else {
            adjustedAge = calc.getAgeYears();
        }
        int sex = calc.getSex();
        switch (sex) {
            case 0:
                if (adjustedAge >= 18 && adjustedAge <= 69) {
                    // With height 170 and age 40 under sex 0 this gives 9.792 - 4.34 - 1.04 =
                    // 4.412 before correction.
                    range.setHighValue((calc.getHeight() * 0.0576 + -4.34 - adjustedAge * 0.026));
                    range.setHighValue(correction.calculate(range, calc));
                    // 1.00345 = 1.645 × 0.61. A measured 3.5 against a corrected 4.412 gives a
                    // threshold of (3.5 - 4.412) / 0.61 ≈ -1.50.
                    range.setLowValue(range.getHighValue() - 1.00345);
                    if (range.getValue() > 0) {
                        range.setThreshold((range.getValue() - range.getHighValue()) / 0.61);
                    }
                } else {
                    ZalsarenReferenceValues srv = new ZalsarenReferenceValues();
                    srv.calculateFvc(calc, range);
                }
                break;
            case 1:
                if (adjustedAge >= 18 && adjustedAge <= 69) {
                    // With height 160 and age 50 under sex 1 this gives 7.088 - 2.89 - 1.3 = 2.898
                    // before correction.
                    range.setHighValue((calc.getHeight() * 0.0443 + -2.89 - adjustedAge * 0.026));
                    range.setHighValue(correction.calculate(range, calc));
                    range.setLowValue(range.getHighValue() - 0.70735);
                    if (range.getValue() > 0) {
                        range.setThreshold((range.getValue() - range.getHighValue()) / 0.43);
                    }
                } else {
                    ZalsarenReferenceValues srv = new ZalsarenReferenceValues();
                    srv.calculateFvc(calc, range);
                }
                break;
        }
        range.setUnit("FVC");
    }

    // Inspiratory capacity (IC)
    public void calcIC(PredictionCalculator calc, ValueRange range) throws Exception {
        if (calc.getAgeYears() >= 18 && calc.getAgeYears() < 25) {
            adjustedAge = 25;
        } else {
            adjustedAge = calc.getAgeYears();
        }
        int sex = calc.getSex();
        switch (sex) {
            case 0:
                if (adjustedAge >= 18 && adjustedAge <= 69) {
                    // This is the sex-0 VC equation minus the sex-0 ERV equation, written out term
                    // by term. Height 170 and age 40 give 4.6 - 1.3676 = 3.2324. Correction runs
                    // once on this difference, and no lower limit or threshold is set.
                    range.setHighValue(calc.getHeight() * 0.061 + -4.65 - adjustedAge * 0.028 - 0.14 - calc.getHeight() * 0.01028 + adjustedAge * 0.013);
                    range.setHighValue(correction.calculate(range, calc));
                } else {
                    ZalsarenReferenceValues srv = new ZalsarenReferenceValues();
                    srv.calculateIc(calc, range);
                }
                break;
            case 1:
                if (adjustedAge >= 18 && adjustedAge <= 69) {
                    // Sex-1 VC equation minus sex-1 ERV equation. Height 160 and age 50 give 2.876
                    // - 0.9348 = 1.9412 before correction.
                    range.setHighValue(calc.getHeight() * 0.0466 + -3.28 - adjustedAge * 0.026 - 1.0 - calc.getHeight() * 0.00428 + adjustedAge * 0.015);
                    range.setHighValue(correction.calculate(range, calc));
                } else {
                    ZalsarenReferenceValues srv = new ZalsarenReferenceValues();
                    srv.calculateIc(calc, range);
                }
                break;
        }
        range.setUnit("IC");
    }

    // Inspiratory vital capacity (IVC)
    public void calcIVC(PredictionCalculator calc, ValueRange range) throws Exception {
        // Uses the same equations, offsets and divisors as calcVC. Ages outside 18..69 go to
        // calculateIvc.
        if (calc.getAgeYears() >= 18 && calc.getAgeYears() < 25) {
            adjustedAge = 25;
        } else {
            adjustedAge = calc.getAgeYears();
        }
        int sex = calc.getSex();
        switch (sex) {
            case 0:
                if (adjustedAge >= 18 && adjustedAge <= 69) {
                    range.setHighValue((calc.getHeight() * 0.061 + -4.65 - adjustedAge * 0.028));
                    range.setHighValue(correction.calculate(range, calc));
                    range.setLowValue(range.getHighValue() - 0.9212000000000001);
                    if (range.getValue() > 0) {
                        range.setThreshold((range.getValue() - range.getHighValue()) / 0.56);
                    }
                } else {
                    ZalsarenReferenceValues srv = new ZalsarenReferenceValues();
                    srv.calculateIvc(calc, range);
                }
                break;
            case 1:
                if (adjustedAge >= 18 && adjustedAge <= 69) {
                    range.setHighValue((calc.getHeight() * 0.0466 + -3.28 - adjustedAge * 0.026));
                    range.setHighValue(correction.calculate(range, calc));
                    range.setLowValue(range.getHighValue() - 0.6909);
                    if (range.getValue() > 0) {
                        range.setThreshold((range.getValue() - range.getHighValue()) / 0.42);
                    }
                } else {
                    ZalsarenReferenceValues srv = new ZalsarenReferenceValues();
                    srv.calculateIvc(calc, range);
                }
                break;
        }
        range.setUnit("IVC");
    }

    // Maximum voluntary ventilation (MVV)
    public void calcMVV(PredictionCalculator calc, ValueRange range) throws Exception {
        // There is no inline equation here: sex 0 and sex 1 both go to calculateMvv at any age.
        // Other sex values only get the unit. adjustedAge is neither read nor changed.
        int sex = calc.getSex();
        switch (sex) {
            case 0:
                ZalsarenReferenceValues srv = new ZalsarenReferenceValues();
                srv.calculateMvv(calc, range);
                break;
            case 1:
                // A second variable name is needed because all cases of a switch share one block
                // scope, so srv cannot be declared again.
                ZalsarenReferenceValues srv1 = new ZalsarenReferenceValues();
                srv1.calculateMvv(calc, range);
                break;
        }
        range.setUnit("MVV");
    }

    // Peak expiratory flow (PEF)
    public void calcPEF(PredictionCalculator calc, ValueRange range) throws Exception {
        if (calc.getAgeYears() >= 18 && calc.getAgeYears() < 25) {
            adjustedAge = 25;
        } else {
            adjustedAge = calc.getAgeYears();
        }
        int sex = calc.getSex();
        switch (sex) {
            case 0:
                if (adjustedAge >= 18 && adjustedAge <= 69) {
                    // With height 170 and age 40 under sex 0 this gives 10.438 + 0.15 - 1.72 =
                    // 8.868 before correction. calcPIF, calcPEF60 and calcPIF60 repeat these
                    // coefficients.
                    range.setHighValue((calc.getHeight() * 0.0614 + 0.15 - adjustedAge * 0.043));
                    range.setHighValue(correction.calculate(range, calc));
                    // 1.99045 = 1.645 × 1.21, the threshold divisor for this branch.
                    range.setLowValue(range.getHighValue() - 1.99045);
                    if (range.getValue() > 0) {
                        range.setThreshold((range.getValue() - range.getHighValue()) / 1.21);
                    }
                } else {
                    ZalsarenReferenceValues srv = new ZalsarenReferenceValues();
                    srv.calculatePef(calc, range);
                }
                break;
            case 1:
                if (adjustedAge >= 18 && adjustedAge <= 69) {
                    // With height 160 and age 50 under sex 1 this gives 8.8 - 1.11 - 1.5 = 6.19
                    // before correction.
                    range.setHighValue((calc.getHeight() * 0.055 + -1.11 - adjustedAge * 0.03));
                    range.setHighValue(correction.calculate(range, calc));
                    // 1.4805 = 1.645 × 0.9, the threshold divisor for this branch.
                    range.setLowValue(range.getHighValue() - 1.4805000000000001);
                    if (range.getValue() > 0) {
                        range.setThreshold((range.getValue() - range.getHighValue()) / 0.9);
                    }
                } else {
                    ZalsarenReferenceValues srv = new ZalsarenReferenceValues();
                    srv.calculatePef(calc, range);
                }
                break;
        }
        range.setUnit("PEF");
    }

    /**
     * Multiplies the PEF equations by 60 before correction, and scales the spread and offset by 60
     * as well. calcPEF's sex-0 example becomes 8.868 × 60 = 532.08.
     */
    public void calcPEF60(PredictionCalculator calc, ValueRange range) throws Exception {
        if (calc.getAgeYears() >= 18 && calc.getAgeYears() < 25) {
            adjustedAge = 25;
        } else {
            adjustedAge = calc.getAgeYears();
        }
        int sex = calc.getSex();
        switch (sex) {
            case 0:
                if (adjustedAge >= 18 && adjustedAge <= 69) {
                    range.setHighValue(((calc.getHeight() * 0.0614 + 0.15 - adjustedAge * 0.043) * 60));
                    range.setHighValue(correction.calculate(range, calc));
                    // 119.427 = 1.645 × 72.6, where 72.6 = 1.21 × 60.
                    range.setLowValue(range.getHighValue() - 119.427);
                    if (range.getValue() > 0) {
                        range.setThreshold((range.getValue() - range.getHighValue()) / 72.6);
                    }
                } else {
                    ZalsarenReferenceValues srv = new ZalsarenReferenceValues();
                    srv.calculatePef60(calc, range);
                }
                break;
            case 1:
                if (adjustedAge >= 18 && adjustedAge <= 69) {
                    range.setHighValue(((calc.getHeight() * 0.055 + -1.11 - adjustedAge * 0.03) * 60));
                    range.setHighValue(correction.calculate(range, calc));
                    // 88.83 = 1.645 × 54, where 54 = 0.9 × 60.
                    range.setLowValue(range.getHighValue() - 88.83000000000001);
                    if (range.getValue() > 0) {
                        range.setThreshold((range.getValue() - range.getHighValue()) / 54.0);
                    }
                } else {
                    ZalsarenReferenceValues srv = new ZalsarenReferenceValues();
                    srv.calculatePef60(calc, range);
                }
                break;
        }
        range.setUnit("PEF60");
    }

    /**
     * Uses the same equations, offsets and divisors as calcPEF. Only the reference-table call,
     * calculatePif, and the unit label differ.
     */
    public void calcPIF(PredictionCalculator calc, ValueRange range) throws Exception {
        if (calc.getAgeYears() >= 18 && calc.getAgeYears() < 25) {
            adjustedAge = 25;
        } else {
            adjustedAge = calc.getAgeYears();
        }
        int sex = calc.getSex();

        switch (sex) {
            case 0:
                if (adjustedAge >= 18 && adjustedAge <= 69) {
                    range.setHighValue((calc.getHeight() * 0.0614 + 0.15 - adjustedAge * 0.043));
                    range.setHighValue(correction.calculate(range, calc));
                    range.setLowValue(range.getHighValue() - 1.99045);
                    if (range.getValue() > 0) {
                        range.setThreshold((range.getValue() - range.getHighValue()) / 1.21);
                    }
                } else {
                    ZalsarenReferenceValues srv = new ZalsarenReferenceValues();
                    srv.calculatePif(calc, range);
                }
                break;
            case 1:
                if (adjustedAge >= 18 && adjustedAge <= 69) {
                    range.setHighValue((calc.getHeight() * 0.055 + -1.11 - adjustedAge * 0.03));
                    range.setHighValue(correction.calculate(range, calc));
                    range.setLowValue(range.getHighValue() - 1.4805000000000001);
                    if (range.getValue() > 0) {
                        range.setThreshold((range.getValue() - range.getHighValue()) / 0.9);
                    }
                } else {
                    ZalsarenReferenceValues srv = new ZalsarenReferenceValues();
                    srv.calculatePif(calc, range);
                }
                break;
        }
        range.setUnit("PIF");
    }

    /**
     * Uses the same arithmetic as calcPEF60, including the ×60 scaling. Ages outside 18..69 go to
     * calculatePif60.
     */
    public void calcPIF60(PredictionCalculator calc, ValueRange range) throws Exception {
        if (calc.getAgeYears() >= 18 && calc.getAgeYears() < 25) {
            adjustedAge = 25;
        } else {
            adjustedAge = calc.getAgeYears();
        }
        int sex = calc.getSex();
        switch (sex) {
            case 0:
                if (adjustedAge >= 18 && adjustedAge <= 69) {
                    range.setHighValue(((calc.getHeight() * 0.0614 + 0.15 - adjustedAge * 0.043) * 60));
                    range.setHighValue(correction.calculate(range, calc));
                    range.setLowValue(range.getHighValue() - 119.427);
                    if (range.getValue() > 0) {
                        range.setThreshold((range.getValue() - range.getHighValue()) / 72.6);
                    }
                } else {
                    ZalsarenReferenceValues srv = new ZalsarenReferenceValues();
                    srv.calculatePif60(calc, range);
                }
                break;
            case 1:
                if (adjustedAge >= 18 && adjustedAge <= 69) {
                    range.setHighValue(((calc.getHeight() * 0.055 + -1.11 - adjustedAge * 0.03) * 60));
                    range.setHighValue(correction.calculate(range, calc));
                    range.setLowValue(range.getHighValue() - 88.83000000000001);
                    if (range.getValue() > 0) {
                        range.setThreshold((range.getValue() - range.getHighValue()) / 54.0);
                    }
                } else {
                    ZalsarenReferenceValues srv = new ZalsarenReferenceValues();
                    srv.calculatePif60(calc, range);
                }
                break;
        }
        range.setUnit("PIF60");
    }
}
