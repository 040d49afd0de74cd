/*
 * Fills a ValueRange in place with a predicted value, a lower limit and a standardised difference
 * for one measured parameter, using equations chosen by the subject's sex, age in years and height
 * from PredictionCalculator. The calculate entry point routes the range's parameter id to one
 * calculateX method per parameter. Each of those methods except calculateEla picks one age band
 * within sex 0 or sex 1, writes the raw prediction into highValue, then hands the same ValueRange
 * to Correction.calculate and overwrites highValue with its result. Most banded methods then set
 * lowValue a fixed offset below the corrected prediction and, when the measured value is positive,
 * a threshold of (value − highValue) divided by a band constant. Every method ends by writing a
 * unit label, whether or not a band matched.
 */
package app.zalsaren;

import app.math.NumberRounder;
import com.zalsaren.spirobanksmartsdk.PredictionCalculator;
import com.zalsaren.spirobanksmartsdk.ValueRange;

/**
 * Results are written into the ValueRange passed to calculate, not kept in this object. Several
 * methods set only highValue, and every threshold step is skipped for a non-positive measured
 * value; in those cases the range's other fields stay as they were, so a reused ValueRange can
 * still carry a lowValue or threshold from an earlier call.
 */
public class ZalsarenReferenceValues implements ResultCalculator {
    /**
     * Used by every method. In the banded methods, calculate receives the ValueRange once the raw
     * prediction sits in highValue and returns the number that replaces it. calculateEla calls
     * correctValue on the measured value instead. Because this is a field, the same Correction
     * object serves every call made on this instance.
     */
    private Correction correction;
    public NumberRounder mathUtil;

    public ZalsarenReferenceValues() {
        this.correction = new Correction();
        this.mathUtil = NumberRounder.getInstance();
    }

    /**
     * Routes to exactly one calculate method or to none. Anything thrown by that method, including
     * from Correction, propagates unchanged. Each band stores its raw prediction before calling
     * Correction, so a throw there leaves valueRange holding the uncorrected highValue, with no
     * new lowValue, threshold or unit.
     */
    @Override
    public void calculate(PredictionCalculator predictionCalculator, ValueRange valueRange) throws Exception {
        // Picks the reference equation set for the requested parameter id; unknown ids are ignored.
        switch (valueRange.getParameterId()) {
            // Ids 1, 11, 17, 23, 24 and 26 reach six methods whose equations, band limits, offsets
            // and divisors are identical, number for number. Only the unit label each one writes
            // at the end tells their results apart.
            case 1:
                this.calculateFvc(predictionCalculator, valueRange);
                break;
            // Ids 2 and 18 likewise reach two methods with matching equations and constants,
            // labelled FEV1 and FIV1. calculateEla, reached by id 38, solves those same equations
            // backwards.
            case 2:
                this.calculateFev1(predictionCalculator, valueRange);
                break;
            // Ids 3 and 20 reach two methods that share one set of equations and constants. Ids 36
            // and 37 reach another pair that uses the same equations multiplied by 60.
            case 3:
                this.calculatePef(predictionCalculator, valueRange);
                break;
            case 4:
                this.calculateFef75(predictionCalculator, valueRange);
                break;
            case 5:
                this.calculateFef2575(predictionCalculator, valueRange);
                break;
            // Ids 10, 19 and 21 reach three methods with identical percentage equations and
            // constants, and all three set lowValue and threshold. Ids 13 and 22 lead to ratio
            // methods as well, but those compute highValue only and leave lowValue and threshold
            // untouched.
            case 10:
                this.calculateFev1Fvc(predictionCalculator, valueRange);
                break;
            case 11:
                this.calculateFef6(predictionCalculator, valueRange);
                break;
            case 12:
                this.calculateFev3(predictionCalculator, valueRange);
                break;
            case 13:
                this.calculateFev1Fev6(predictionCalculator, valueRange);
                break;
            case 14:
                this.calculateFef25(predictionCalculator, valueRange);
                break;
            case 15:
                this.calculateFef50(predictionCalculator, valueRange);
                break;
            case 17:
                this.calculateFivc(predictionCalculator, valueRange);
                break;
            case 18:
                this.calculateFiv1(predictionCalculator, valueRange);
                break;
            case 19:
                this.calculateFiv1Fivc(predictionCalculator, valueRange);
                break;
            case 20:
                this.calculatePif(predictionCalculator, valueRange);
                break;
            case 21:
                this.calculateFev1Vc(predictionCalculator, valueRange);
                break;
            case 22:
                this.calculateFev3Fvc(predictionCalculator, valueRange);
                break;
            case 23:
                this.calculateEvc(predictionCalculator, valueRange);
                break;
            case 24:
                this.calculateIvc(predictionCalculator, valueRange);
                break;
            // Ids 25, 27 and 35 also set highValue alone. Before correction, the id 25 prediction
            // equals the id 1 prediction minus the id 27 prediction for the same sex and age band.
            case 25:
                this.calculateIc(predictionCalculator, valueRange);
                break;
            case 26:
                this.calculateVc(predictionCalculator, valueRange);
                break;
            case 27:
                this.calculateErv(predictionCalculator, valueRange);
                break;
            case 35:
                this.calculateMvv(predictionCalculator, valueRange);
                break;
            case 36:
                this.calculatePef60(predictionCalculator, valueRange);
                break;
            case 37:
                this.calculatePif60(predictionCalculator, valueRange);
                break;
            // Id 38 is the one route whose highValue is solved from the measured value rather than
            // predicted from sex, age and height alone.
            case 38:
                this.calculateEla(predictionCalculator, valueRange);
                break;
            // Ids 0, 6 to 9, 16, 28 to 34, any negative id and any id above 38 end here, so not
            // even the unit label is written.
            default:
                break;
        }

    }

    /**
     * Unlike the other methods, this one builds highValue from Correction.correctValue
     * applied to the measured value, rather than from correction.calculate. It sets no low value
     * or threshold. Sex 0 under 12 and sex 1 under 11 set nothing.
     */
    public void calculateEla(PredictionCalculator predictionCalculator, ValueRange valueRange) throws Exception {
        // Each branch takes the calculateFev1 equation for the same sex and age band and solves it
        // for age, putting the corrected measured value where the prediction would be. highValue
        // therefore ends up as an age in years, not in the measured unit. The band is still chosen
        // by the subject's real age, so the result is not held inside that band and can be
        // negative.
        switch (predictionCalculator.getSex()) {
            case 0:
                // Inverts −6.1181 + 0.0519 × height + 0.0636 × age. Example: a corrected value of
                // 3.2 at height 170 gives (3.2 + 6.1181 − 8.823) / 0.0636 = 0.4951 / 0.0636 ≈
                // 7.78, well below the band's own lower age of 12.
                if (predictionCalculator.getAgeYears() >= 12.0D && predictionCalculator.getAgeYears() < 25.0D) {
                    valueRange.setHighValue((this.correction.correctValue(valueRange.getValue(), predictionCalculator) + 6.1181D - predictionCalculator.getHeight() * 0.0519D) / 0.0636D);
                }

                // The age term in this band's equation is subtracted, so the corrected value
                // enters with a minus sign and a larger measured value gives a smaller result.
                // With 3.5 at height 175: (−3.5 − 6.5147 + 11.6375) / 0.0292 = 1.6228 / 0.0292 ≈
                // 55.6.
                if (predictionCalculator.getAgeYears() >= 25.0D && predictionCalculator.getAgeYears() < 70.0D) {
                    valueRange.setHighValue((-this.correction.correctValue(valueRange.getValue(), predictionCalculator) - 6.5147D + predictionCalculator.getHeight() * 0.0665D) / 0.0292D);
                }

                // Repeats the 25 to 70 inversion because calculateFev1 also uses one equation for
                // both of these sex 0 bands. Age 99 is included; older ages set nothing.
                if (predictionCalculator.getAgeYears() >= 70.0D && predictionCalculator.getAgeYears() <= 99.0D) {
                    valueRange.setHighValue((-this.correction.correctValue(valueRange.getValue(), predictionCalculator) - 6.5147D + predictionCalculator.getHeight() * 0.0665D) / 0.0292D);
                }
                // Without this break, control would fall into the sex 1 branches. Those test the
                // same age field, so for example a sex 0 subject aged 30 would have highValue
                // overwritten with the inversion of the sex 1 equation.
                break;
            case 1:
                // Inverts −3.7622 + 0.0351 × height + 0.0694 × age. A corrected 2.8 at height 160
                // gives (2.8 + 3.7622 − 5.616) / 0.0694 = 0.9462 / 0.0694 ≈ 13.6.
                if (predictionCalculator.getAgeYears() >= 11.0D && predictionCalculator.getAgeYears() < 20.0D) {
                    valueRange.setHighValue((this.correction.correctValue(valueRange.getValue(), predictionCalculator) + 3.7622D - predictionCalculator.getHeight() * 0.0351D) / 0.0694D);
                }

                // Inverts −1.821 + 0.0332 × height − 0.019 × age. The small divisor means the
                // result shifts by about 52.6 (1 / 0.019) for each unit change in the corrected
                // value, so small measurement differences move the age a long way.
                if (predictionCalculator.getAgeYears() >= 20.0D && predictionCalculator.getAgeYears() < 70.0D) {
                    valueRange.setHighValue((-this.correction.correctValue(valueRange.getValue(), predictionCalculator) - 1.821D + predictionCalculator.getHeight() * 0.0332D) / 0.019D);
                }

                // Inverts 2.654 + 0.0143 × height − 0.0397 × age; that positive intercept appears
                // with a plus sign here. With 2.0 at height 160: (−2.0 + 2.654 + 2.288) / 0.0397 =
                // 2.942 / 0.0397 ≈ 74.1.
                if (predictionCalculator.getAgeYears() >= 70.0D && predictionCalculator.getAgeYears() <= 99.0D) {
                    valueRange.setHighValue((-this.correction.correctValue(valueRange.getValue(), predictionCalculator) + 2.654D + predictionCalculator.getHeight() * 0.0143D) / 0.0397D);
                }
        }

        // Reached for any sex and age, including sex codes other than 0 and 1. The unit is written
        // even when highValue was left exactly as it arrived, and no Correction.calculate pass is
        // applied to the solved age.
        valueRange.setUnit("ELA");
    }

    /**
     * Stores only highValue and the unit; unlike most methods here, it derives no lowValue or
     * threshold. The sex 0 youngest band uses powers of height, and all other bands are straight
     * lines. The same sex 0 and sex 1 equations reappear, negated, inside calculateIc's
     * predictions.
     */
    public void calculateErv(PredictionCalculator predictionCalculator, ValueRange valueRange) throws Exception {
        switch (predictionCalculator.getSex()) {
            case 0:
                // Difference of two height powers. At height 130, 130^3.298 ≈ 9371000, which
                // divided by 7974482 is ≈ 1.175. 130^3.099 ≈ 3557000, which divided by 6172840 is
                // ≈ 0.576. So highValue is ≈ 0.60 before correction. A negative height would make
                // Math.pow return NaN for these fractional exponents.
                if (predictionCalculator.getAgeYears() >= 0.0D && predictionCalculator.getAgeYears() < 12.0D) {
                    valueRange.setHighValue(Math.pow(predictionCalculator.getHeight(), 3.298D) / 7974482.0D - Math.pow(predictionCalculator.getHeight(), 3.099D) / 6172840.0D);
                    // Correction is handed the whole ValueRange, not the number just computed, so
                    // the raw prediction has to be stored first. The value it returns then
                    // replaces that prediction.
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                }

                // Sex 0 from 12 up to 99 shares this equation across three blocks. For height 175
                // and age 30: 4.48 − 2.45 − 0.351 = 1.679.
                if (predictionCalculator.getAgeYears() >= 12.0D && predictionCalculator.getAgeYears() < 25.0D) {
                    valueRange.setHighValue(predictionCalculator.getHeight() * 0.0256D + -2.45D - predictionCalculator.getAgeYears() * 0.0117D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                }

                // Age exactly 25 lands here rather than in the block above, because that block
                // stops below 25. The ranges meet without overlapping, so at most one block runs
                // per call.
                if (predictionCalculator.getAgeYears() >= 25.0D && predictionCalculator.getAgeYears() < 70.0D) {
                    valueRange.setHighValue(predictionCalculator.getHeight() * 0.0256D + -2.45D - predictionCalculator.getAgeYears() * 0.0117D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                }

                if (predictionCalculator.getAgeYears() >= 70.0D && predictionCalculator.getAgeYears() <= 99.0D) {
                    valueRange.setHighValue(predictionCalculator.getHeight() * 0.0256D + -2.45D - predictionCalculator.getAgeYears() * 0.0117D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                }
                break;
            case 1:
                // Height-only line for young sex 1 subjects: height 140 gives 2.0916 − 1.373 =
                // 0.7186. Below a height of about 91.9 (1.373 / 0.01494), the raw prediction turns
                // negative.
                if (predictionCalculator.getAgeYears() >= 0.0D && predictionCalculator.getAgeYears() < 11.0D) {
                    valueRange.setHighValue(predictionCalculator.getHeight() * 0.01494D + -1.373D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                }

                // Sex 1 from 11 to 99 shares this equation, with age subtracted. For height 160
                // and age 15: 2.6112 − 0.761 − 0.255 = 1.5952.
                if (predictionCalculator.getAgeYears() >= 11.0D && predictionCalculator.getAgeYears() < 20.0D) {
                    valueRange.setHighValue(predictionCalculator.getHeight() * 0.01632D + -0.761D - predictionCalculator.getAgeYears() * 0.017D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                }

                if (predictionCalculator.getAgeYears() >= 20.0D && predictionCalculator.getAgeYears() < 70.0D) {
                    valueRange.setHighValue(predictionCalculator.getHeight() * 0.01632D + -0.761D - predictionCalculator.getAgeYears() * 0.017D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                }

                if (predictionCalculator.getAgeYears() >= 70.0D && predictionCalculator.getAgeYears() <= 99.0D) {
                    valueRange.setHighValue(predictionCalculator.getHeight() * 0.01632D + -0.761D - predictionCalculator.getAgeYears() * 0.017D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                }
        }

        // Written even when no block matched, for example for a sex code other than 0 or 1 or for
        // an age above 99.
        valueRange.setUnit("ERV");
    }

    /**
     * Uses the same equations, band limits, lowValue offsets and threshold divisors as
     * calculateFvc, so for the same inputs the two differ only in the unit label. Each of the
     * eight blocks runs four steps in a fixed order: raw prediction, correction, lowValue from the
     * corrected prediction, and threshold when a measured value is present.
     */
    public void calculateEvc(PredictionCalculator predictionCalculator, ValueRange valueRange) throws Exception {
        switch (predictionCalculator.getSex()) {
            case 0:
                // Height-only equation for sex 0 under 12: height 130 gives −3.3756 + 5.317 =
                // 1.9414 before correction.
                if (predictionCalculator.getAgeYears() >= 0.0D && predictionCalculator.getAgeYears() < 12.0D) {
                    valueRange.setHighValue(-3.3756D + predictionCalculator.getHeight() * 0.0409D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    // The offset equals 1.645 times this block's threshold divisor (0.353 × 1.645
                    // = 0.580685), so a measured value exactly at lowValue yields a threshold of
                    // −1.645. lowValue is taken from the corrected highValue, which is why this
                    // step must follow the correction.
                    valueRange.setLowValue(valueRange.getHighValue() - 0.580685D);
                    // A zero or negative measured value skips the threshold, leaving whatever
                    // threshold the ValueRange already held. The value is a float and widens to
                    // double in the subtraction below.
                    if (valueRange.getValue() > 0.0F) {
                        // A measured 1.6 against a highValue of 1.9414 gives (1.6 − 1.9414) /
                        // 0.353 ≈ −0.967. Values above the prediction give positive results.
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.353D);
                    }
                }

                // Age enters with a positive coefficient in this band. For height 165 and age 15:
                // −6.8865 + 9.735 + 1.1085 = 3.957. Here the offset 0.774466 is 1.645 × 0.4708.
                if (predictionCalculator.getAgeYears() >= 12.0D && predictionCalculator.getAgeYears() < 25.0D) {
                    valueRange.setHighValue(-6.8865D + predictionCalculator.getHeight() * 0.059D + predictionCalculator.getAgeYears() * 0.0739D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 0.774466D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.4708D);
                    }
                }

                // Sex 0 from 25 onward, with age now subtracted; the 70 to 99 block below repeats
                // this band unchanged. The offset 1.050168 is 1.645 × 0.6384.
                if (predictionCalculator.getAgeYears() >= 25.0D && predictionCalculator.getAgeYears() < 70.0D) {
                    valueRange.setHighValue(-8.7818D + predictionCalculator.getHeight() * 0.0844D - predictionCalculator.getAgeYears() * 0.0298D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 1.050168D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.6384D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 70.0D && predictionCalculator.getAgeYears() <= 99.0D) {
                    valueRange.setHighValue(-8.7818D + predictionCalculator.getHeight() * 0.0844D - predictionCalculator.getAgeYears() * 0.0298D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 1.050168D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.6384D);
                    }
                }
                break;
            // No break is needed after this case because it is the last one. Sex codes other than
            // 0 and 1 skip both branches and reach only the unit line.
            case 1:
                // Sex 1 bands split at 11 and 20 rather than at 12 and 25. Height 140 gives
                // −3.7486 + 6.02 = 2.2714, and the offset 0.613256 is 1.645 × 0.3728.
                if (predictionCalculator.getAgeYears() >= 0.0D && predictionCalculator.getAgeYears() < 11.0D) {
                    valueRange.setHighValue(-3.7486D + predictionCalculator.getHeight() * 0.043D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 0.613256D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.3728D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 11.0D && predictionCalculator.getAgeYears() < 20.0D) {
                    valueRange.setHighValue(-4.447D + predictionCalculator.getHeight() * 0.0416D + predictionCalculator.getAgeYears() * 0.0699D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 0.8180585D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.4973D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 20.0D && predictionCalculator.getAgeYears() < 70.0D) {
                    valueRange.setHighValue(-3.1947D + predictionCalculator.getHeight() * 0.0444D - predictionCalculator.getAgeYears() * 0.0169D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 0.7946995D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.4831D);
                    }
                }

                // Unlike sex 0, sex 1 from 70 has its own equation and constants. For age 80 and
                // height 160: −0.1889 + 5.008 − 2.368 = 2.4511.
                if (predictionCalculator.getAgeYears() >= 70.0D && predictionCalculator.getAgeYears() <= 99.0D) {
                    valueRange.setHighValue(-0.1889D + predictionCalculator.getHeight() * 0.0313D - predictionCalculator.getAgeYears() * 0.0296D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 0.9450525000000001D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.5745D);
                    }
                }
        }

        // Set after the switch, so it is written even when no block ran and highValue, lowValue
        // and threshold kept their incoming values.
        valueRange.setUnit("EVC");
    }

    /**
     * Every block except sex 0 under 12 sets lowValue and, for a positive measured value,
     * threshold; that youngest sex 0 block sets highValue alone. The sex 1 blocks from 20 reuse
     * the offset 2.51685 and divisor 1.53 of the sex 0 12 to 25 block. Both sex 1 blocks under 20
     * share one equation with its constants.
     */
    public void calculateFef25(PredictionCalculator predictionCalculator, ValueRange valueRange) throws Exception {
        switch (predictionCalculator.getSex()) {
            case 0:
                // No lowValue or threshold is set here, so for sex 0 under 12 those fields keep
                // their incoming values. Height 130 gives 10.1543 − 6.822 = 3.3323.
                if (predictionCalculator.getAgeYears() >= 0.0D && predictionCalculator.getAgeYears() < 12.0D) {
                    valueRange.setHighValue(predictionCalculator.getHeight() * 0.07811D + -6.822D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                }

                if (predictionCalculator.getAgeYears() >= 12.0D && predictionCalculator.getAgeYears() < 25.0D) {
                    // For height 170 and age 18: 11.9 − 7.054 + 2.646 = 7.492. If correction
                    // leaves it unchanged, lowValue is 7.492 − 2.51685 = 4.97515; 2.51685 is 1.645
                    // × 1.53.
                    valueRange.setHighValue(predictionCalculator.getHeight() * 0.07D + -7.054D + predictionCalculator.getAgeYears() * 0.147D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 2.5168500000000003D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 1.53D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 25.0D && predictionCalculator.getAgeYears() < 70.0D) {
                    // Sex 0 from 25, shared with the block after it. For height 175 and age 30:
                    // 15.4 − 5.618 − 1.05 = 8.732. A measured 7.5 then gives (7.5 − 8.732) / 2.012
                    // ≈ −0.612.
                    valueRange.setHighValue(predictionCalculator.getHeight() * 0.088D + -5.618D - predictionCalculator.getAgeYears() * 0.035D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 3.30974D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 2.012D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 70.0D && predictionCalculator.getAgeYears() <= 99.0D) {
                    valueRange.setHighValue(predictionCalculator.getHeight() * 0.088D + -5.618D - predictionCalculator.getAgeYears() * 0.035D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 3.30974D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 2.012D);
                    }
                }
                break;
            case 1:
                if (predictionCalculator.getAgeYears() >= 0.0D && predictionCalculator.getAgeYears() < 11.0D) {
                    // Sex 1 under 20 uses one equation with a positive age term. For height 130
                    // and age 9: 5.72 − 3.365 + 1.296 = 3.651. The offset 2.12205 is 1.645 × 1.29.
                    valueRange.setHighValue(predictionCalculator.getHeight() * 0.044D + -3.365D + predictionCalculator.getAgeYears() * 0.144D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 2.12205D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 1.29D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 11.0D && predictionCalculator.getAgeYears() < 20.0D) {
                    valueRange.setHighValue(predictionCalculator.getHeight() * 0.044D + -3.365D + predictionCalculator.getAgeYears() * 0.144D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 2.12205D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 1.29D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 20.0D && predictionCalculator.getAgeYears() < 70.0D) {
                    // Sex 1 from 20: height 165 and age 40 give 7.095 − 0.132 − 1.0 = 5.963. If
                    // correction leaves that unchanged, lowValue is 5.963 − 2.51685 = 3.44615.
                    valueRange.setHighValue(predictionCalculator.getHeight() * 0.043D + -0.132D - predictionCalculator.getAgeYears() * 0.025D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 2.5168500000000003D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 1.53D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 70.0D && predictionCalculator.getAgeYears() <= 99.0D) {
                    valueRange.setHighValue(predictionCalculator.getHeight() * 0.043D + -0.132D - predictionCalculator.getAgeYears() * 0.025D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 2.5168500000000003D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 1.53D);
                    }
                }
        }

        valueRange.setUnit("FEF25");
    }

    /**
     * Banded like calculateFvc: sex 0 splits at 12, 25 and 70, and sex 1 at 11, 20 and 70. Every
     * block sets highValue, lowValue and, for a positive measured value, threshold. Each offset
     * here is 1.645 times its block's divisor. The sex 1 block from 70 ignores height.
     */
    public void calculateFef2575(PredictionCalculator predictionCalculator, ValueRange valueRange) throws Exception {
        switch (predictionCalculator.getSex()) {
            case 0:
                if (predictionCalculator.getAgeYears() >= 0.0D && predictionCalculator.getAgeYears() < 12.0D) {
                    // Height 130: −2.3197 + 4.394 = 2.0743. The offset 1.0302635 is 1.645 ×
                    // 0.6263.
                    valueRange.setHighValue(-2.3197D + predictionCalculator.getHeight() * 0.0338D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 1.0302635D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.6263D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 12.0D && predictionCalculator.getAgeYears() < 25.0D) {
                    // For height 165 and age 15: −6.199 + 8.8935 + 1.1235 = 3.818 before
                    // correction.
                    valueRange.setHighValue(-6.199D + predictionCalculator.getHeight() * 0.0539D + predictionCalculator.getAgeYears() * 0.0749D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 1.6221345D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.9861D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 25.0D && predictionCalculator.getAgeYears() < 70.0D) {
                    // Sex 0 from 25, repeated in the next block. For height 180 and age 50:
                    // −4.5175 + 10.422 − 1.815 = 4.0895. If correction changes nothing, lowValue
                    // is 4.0895 − 1.7807125 ≈ 2.3088.
                    valueRange.setHighValue(-4.5175D + predictionCalculator.getHeight() * 0.0579D - predictionCalculator.getAgeYears() * 0.0363D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 1.7807125000000001D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 1.0825D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 70.0D && predictionCalculator.getAgeYears() <= 99.0D) {
                    valueRange.setHighValue(-4.5175D + predictionCalculator.getHeight() * 0.0579D - predictionCalculator.getAgeYears() * 0.0363D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 1.7807125000000001D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 1.0825D);
                    }
                }
                break;
            case 1:
                if (predictionCalculator.getAgeYears() >= 0.0D && predictionCalculator.getAgeYears() < 11.0D) {
                    // Height-only for sex 1 under 11: height 130 gives −0.8119 + 2.86 = 2.0481.
                    valueRange.setHighValue(-0.8119D + predictionCalculator.getHeight() * 0.022D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 1.0804360000000002D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.6568D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 11.0D && predictionCalculator.getAgeYears() < 20.0D) {
                    // The age coefficient 0.1275 is positive here. For height 160 and age 15:
                    // −2.8007 + 4.464 + 1.9125 = 3.5758.
                    valueRange.setHighValue(-2.8007D + predictionCalculator.getHeight() * 0.0279D + predictionCalculator.getAgeYears() * 0.1275D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 1.4234185D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.8653D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 20.0D && predictionCalculator.getAgeYears() < 70.0D) {
                    valueRange.setHighValue(-0.4057D + predictionCalculator.getHeight() * 0.03D - predictionCalculator.getAgeYears() * 0.0309D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 1.4046655D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.8539D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 70.0D && predictionCalculator.getAgeYears() <= 99.0D) {
                    // Age-only equation: age 80 gives 6.371 − 4.92 = 1.451, and lowValue is 1.451
                    // − 1.186045 = 0.264955 before any correction effect. Height has no influence
                    // in this band.
                    valueRange.setHighValue(6.371D - predictionCalculator.getAgeYears() * 0.0615D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 1.186045D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.721D);
                    }
                }
        }

        valueRange.setUnit("FEF2575");
    }

    /**
     * Same band layout as the other three-output methods, with every offset equal to 1.645 times
     * its divisor. Two sex 1 blocks differ in shape: under 11 the equation uses age only, and from
     * 70 it starts from a positive intercept of 6.24 and subtracts a steeper age term.
     */
    public void calculateFef50(PredictionCalculator predictionCalculator, ValueRange valueRange) throws Exception {
        switch (predictionCalculator.getSex()) {
            case 0:
                if (predictionCalculator.getAgeYears() >= 0.0D && predictionCalculator.getAgeYears() < 12.0D) {
                    // Height 130: −2.5454 + 4.914 = 2.3686.
                    valueRange.setHighValue(-2.5454D + predictionCalculator.getHeight() * 0.0378D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 1.075501D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.6538D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 12.0D && predictionCalculator.getAgeYears() < 25.0D) {
                    // For height 165 and age 15: −6.3851 + 8.9595 + 1.725 = 4.2994. The offset
                    // 1.841742 is 1.645 × 1.1196.
                    valueRange.setHighValue(-6.3851D + predictionCalculator.getHeight() * 0.0543D + predictionCalculator.getAgeYears() * 0.115D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 1.841742D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 1.1196D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 25.0D && predictionCalculator.getAgeYears() < 70.0D) {
                    // Sex 0 from 25, reused for 70 to 99. For height 175 and age 30: −5.5409 +
                    // 11.97 − 1.098 = 5.3311.
                    valueRange.setHighValue(-5.5409D + predictionCalculator.getHeight() * 0.0684D - predictionCalculator.getAgeYears() * 0.0366D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 2.1245175D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 1.2915D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 70.0D && predictionCalculator.getAgeYears() <= 99.0D) {
                    valueRange.setHighValue(-5.5409D + predictionCalculator.getHeight() * 0.0684D - predictionCalculator.getAgeYears() * 0.0366D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 2.1245175D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 1.2915D);
                    }
                }
                break;
            case 1:
                if (predictionCalculator.getAgeYears() >= 0.0D && predictionCalculator.getAgeYears() < 11.0D) {
                    // Age-only: age 8 gives 0.7362 + 1.4768 = 2.213, the same for any height.
                    valueRange.setHighValue(0.7362D + predictionCalculator.getAgeYears() * 0.1846D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 1.1003405000000002D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.6689D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 11.0D && predictionCalculator.getAgeYears() < 20.0D) {
                    valueRange.setHighValue(-2.304D + predictionCalculator.getHeight() * 0.0288D + predictionCalculator.getAgeYears() * 0.1111D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 1.5767325D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.9585D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 20.0D && predictionCalculator.getAgeYears() < 70.0D) {
                    valueRange.setHighValue(-0.4371D + predictionCalculator.getHeight() * 0.0321D - predictionCalculator.getAgeYears() * 0.024D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 1.608481D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.9778D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 70.0D && predictionCalculator.getAgeYears() <= 99.0D) {
                    // For height 160 and age 75: 6.24 + 1.888 − 5.6625 = 2.4655. The divisor
                    // 0.7569 then scales any measured difference into the threshold.
                    valueRange.setHighValue(6.24D + predictionCalculator.getHeight() * 0.0118D - predictionCalculator.getAgeYears() * 0.0755D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 1.2451005D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.7569D);
                    }
                }
        }

        valueRange.setUnit("FEF50");
    }

    /**
     * Every block sets highValue, lowValue and, for a positive measured value, threshold. Sex 1
     * differs in shape from sex 0 in two places: between 11 and 20 the equation adds a squared age
     * term, and from 70 it depends on age alone.
     */
    public void calculateFef75(PredictionCalculator predictionCalculator, ValueRange valueRange) throws Exception {
        switch (predictionCalculator.getSex()) {
            case 0:
                if (predictionCalculator.getAgeYears() >= 0.0D && predictionCalculator.getAgeYears() < 12.0D) {
                    // Height 130: −1.0149 + 2.223 = 1.2081. The offset 0.8285865 is 1.645 ×
                    // 0.5037.
                    valueRange.setHighValue(-1.0149D + predictionCalculator.getHeight() * 0.0171D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 0.8285865000000001D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.5037D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 12.0D && predictionCalculator.getAgeYears() < 25.0D) {
                    // Unlike the 12 to 25 blocks of calculateFef25, calculateFef2575 and
                    // calculateFef50, age is subtracted here, with a small coefficient. Height 165
                    // and age 15 give −4.2421 + 6.5505 − 0.0855 = 2.2229.
                    valueRange.setHighValue(-4.2421D + predictionCalculator.getHeight() * 0.0397D - predictionCalculator.getAgeYears() * 0.0057D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 1.2421395D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.7551D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 25.0D && predictionCalculator.getAgeYears() < 70.0D) {
                    // For height 175 and age 30: −2.4827 + 5.425 − 0.69 = 2.2523. The 70 to 99
                    // block uses the same equation.
                    valueRange.setHighValue(-2.4827D + predictionCalculator.getHeight() * 0.031D - predictionCalculator.getAgeYears() * 0.023D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 1.1378465D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.6917D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 70.0D && predictionCalculator.getAgeYears() <= 99.0D) {
                    valueRange.setHighValue(-2.4827D + predictionCalculator.getHeight() * 0.031D - predictionCalculator.getAgeYears() * 0.023D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 1.1378465D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.6917D);
                    }
                }
                break;
            case 1:
                if (predictionCalculator.getAgeYears() >= 0.0D && predictionCalculator.getAgeYears() < 11.0D) {
                    valueRange.setHighValue(-0.1657D + predictionCalculator.getHeight() * 0.0109D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 0.8223355D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.4999D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 11.0D && predictionCalculator.getAgeYears() < 20.0D) {
                    // The squared age term makes the prediction rise with age until about 19.5
                    // (0.2923 / 0.015) and then fall. Age 15 and height 160 give −4.4009 + 3.888 +
                    // 4.3845 − 1.6875 = 2.1841. Math.pow with exponent 2 is simply age times age.
                    valueRange.setHighValue(-4.4009D + predictionCalculator.getHeight() * 0.0243D + predictionCalculator.getAgeYears() * 0.2923D - Math.pow(predictionCalculator.getAgeYears(), 2.0D) * 0.0075D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 1.184729D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.7202D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 20.0D && predictionCalculator.getAgeYears() < 70.0D) {
                    valueRange.setHighValue(-0.1822D + predictionCalculator.getHeight() * 0.0174D - predictionCalculator.getAgeYears() * 0.0254D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 1.087674D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.6612D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 70.0D && predictionCalculator.getAgeYears() <= 99.0D) {
                    // Age-only: age 80 gives 1.889 − 1.376 = 0.513, and lowValue 0.513 − 0.3962805
                    // ≈ 0.1167 before correction effects.
                    valueRange.setHighValue(1.889D - predictionCalculator.getAgeYears() * 0.0172D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 0.39628050000000004D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.249D);
                    }
                }
        }

        valueRange.setUnit("FEF75");
    }

    /**
     * Shares its equations and constants with calculateFiv1, and calculateEla inverts these same
     * equations. Worked through for sex 0, age 30, height 175: the raw prediction is 4.2468. If
     * correction returns it unchanged, lowValue is 4.2468 − 0.8621445 ≈ 3.3847, and a measured 3.8
     * gives a threshold of (3.8 − 4.2468) / 0.5241 ≈ −0.853.
     */
    public void calculateFev1(PredictionCalculator predictionCalculator, ValueRange valueRange) throws Exception {
        switch (predictionCalculator.getSex()) {
            case 0:
                if (predictionCalculator.getAgeYears() >= 0.0D && predictionCalculator.getAgeYears() < 12.0D) {
                    // Height 130: −2.8142 + 4.524 = 1.7098. The offset 0.449743 is 1.645 × 0.2734.
                    valueRange.setHighValue(-2.8142D + predictionCalculator.getHeight() * 0.0348D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 0.44974299999999995D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.2734D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 12.0D && predictionCalculator.getAgeYears() < 25.0D) {
                    // For height 165 and age 15: −6.1181 + 8.5635 + 0.954 = 3.3994.
                    valueRange.setHighValue(-6.1181D + predictionCalculator.getHeight() * 0.0519D + predictionCalculator.getAgeYears() * 0.0636D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 0.733341D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.4458D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 25.0D && predictionCalculator.getAgeYears() < 70.0D) {
                    valueRange.setHighValue(-6.5147D + predictionCalculator.getHeight() * 0.0665D - predictionCalculator.getAgeYears() * 0.0292D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 0.8621445D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.5241D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 70.0D && predictionCalculator.getAgeYears() <= 99.0D) {
                    valueRange.setHighValue(-6.5147D + predictionCalculator.getHeight() * 0.0665D - predictionCalculator.getAgeYears() * 0.0292D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 0.8621445D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.5241D);
                    }
                }
                break;
            case 1:
                if (predictionCalculator.getAgeYears() >= 0.0D && predictionCalculator.getAgeYears() < 11.0D) {
                    // Height 130 for sex 1: −2.7578 + 4.368 = 1.6102.
                    valueRange.setHighValue(-2.7578D + predictionCalculator.getHeight() * 0.0336D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 0.4436565D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.2697D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 11.0D && predictionCalculator.getAgeYears() < 20.0D) {
                    valueRange.setHighValue(-3.7622D + predictionCalculator.getHeight() * 0.0351D + predictionCalculator.getAgeYears() * 0.0694D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 0.6946835D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.4223D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 20.0D && predictionCalculator.getAgeYears() < 70.0D) {
                    // For height 165 and age 40: −1.821 + 5.478 − 0.76 = 2.897, so lowValue is
                    // 2.897 − 0.6420435 ≈ 2.255.
                    valueRange.setHighValue(-1.821D + predictionCalculator.getHeight() * 0.0332D - predictionCalculator.getAgeYears() * 0.019D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 0.6420435D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.3903D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 70.0D && predictionCalculator.getAgeYears() <= 99.0D) {
                    // Sex 1 from 70 starts from a positive intercept, with a smaller height
                    // coefficient and a larger age coefficient than the 20 to 70 band. Height 160
                    // and age 80 give 2.654 + 2.288 − 3.176 = 1.766.
                    valueRange.setHighValue(2.654D + predictionCalculator.getHeight() * 0.0143D - predictionCalculator.getAgeYears() * 0.0397D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 0.618191D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.3758D);
                    }
                }
        }

        valueRange.setUnit("FEV1");
    }

    /**
     * Predicts a percentage: 100 times the calculateFev1 equation divided by the calculateFvc
     * equation for the same sex and band. Each part goes through NumberRounder.round with 2 before
     * the division. Only highValue and the unit are written. A rounded denominator of 0 gives
     * Infinity or NaN from double division rather than an exception.
     */
    public void calculateFev1Fev6(PredictionCalculator predictionCalculator, ValueRange valueRange) throws Exception {
        switch (predictionCalculator.getSex()) {
            case 0:
                if (predictionCalculator.getAgeYears() >= 12.0D && predictionCalculator.getAgeYears() < 25.0D) {
                    // For height 165 and age 15, the numerator is 3.3994 and the denominator
                    // 3.957, so the ratio is 100 × 3.3994 / 3.957 ≈ 85.9 before each part is
                    // rounded.
                    valueRange.setHighValue(100.0D * NumberRounder.round(-6.1181D + predictionCalculator.getHeight() * 0.0519D + predictionCalculator.getAgeYears() * 0.0636D, 2) / NumberRounder.round(-6.8865D + predictionCalculator.getHeight() * 0.059D + predictionCalculator.getAgeYears() * 0.0739D, 2));
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                }

                if (predictionCalculator.getAgeYears() >= 25.0D && predictionCalculator.getAgeYears() < 70.0D) {
                    // For height 175 and age 30: 100 × 4.2468 / 5.0942 ≈ 83.4 before the parts are
                    // rounded. The 70 to 99 block below computes the same expression.
                    valueRange.setHighValue(100.0D * NumberRounder.round(-6.5147D + predictionCalculator.getHeight() * 0.0665D - predictionCalculator.getAgeYears() * 0.0292D, 2) / NumberRounder.round(-8.7818D + predictionCalculator.getHeight() * 0.0844D - predictionCalculator.getAgeYears() * 0.0298D, 2));
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                }

                if (predictionCalculator.getAgeYears() >= 70.0D && predictionCalculator.getAgeYears() <= 99.0D) {
                    valueRange.setHighValue(100.0D * NumberRounder.round(-6.5147D + predictionCalculator.getHeight() * 0.0665D - predictionCalculator.getAgeYears() * 0.0292D, 2) / NumberRounder.round(-8.7818D + predictionCalculator.getHeight() * 0.0844D - predictionCalculator.getAgeYears() * 0.0298D, 2));
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                }

                // Tested after the older bands rather than first. Because the four age ranges
                // cannot overlap, the order changes nothing and at most one block runs.
                if (predictionCalculator.getAgeYears() >= 0.0D && predictionCalculator.getAgeYears() < 12.0D) {
                    valueRange.setHighValue(100.0D * NumberRounder.round(-2.8142D + predictionCalculator.getHeight() * 0.0348D, 2) / NumberRounder.round(-3.3756D + predictionCalculator.getHeight() * 0.0409D, 2));
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                }
                break;
            case 1:
                if (predictionCalculator.getAgeYears() >= 0.0D && predictionCalculator.getAgeYears() < 11.0D) {
                    // Height 130: 100 × 1.6102 / 2.2714 ≈ 70.9 before rounding.
                    valueRange.setHighValue(100.0D * NumberRounder.round(-2.7578D + predictionCalculator.getHeight() * 0.0336D, 2) / NumberRounder.round(-3.7486D + predictionCalculator.getHeight() * 0.043D, 2));
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                }

                if (predictionCalculator.getAgeYears() >= 11.0D && predictionCalculator.getAgeYears() < 20.0D) {
                    valueRange.setHighValue(100.0D * NumberRounder.round(-3.7622D + predictionCalculator.getHeight() * 0.0351D + predictionCalculator.getAgeYears() * 0.0694D, 2) / NumberRounder.round(-4.447D + predictionCalculator.getHeight() * 0.0416D + predictionCalculator.getAgeYears() * 0.0699D, 2));
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                }

                if (predictionCalculator.getAgeYears() >= 20.0D && predictionCalculator.getAgeYears() < 70.0D) {
                    valueRange.setHighValue(100.0D * NumberRounder.round(-1.821D + predictionCalculator.getHeight() * 0.0332D - predictionCalculator.getAgeYears() * 0.019D, 2) / NumberRounder.round(-3.1947D + predictionCalculator.getHeight() * 0.0444D - predictionCalculator.getAgeYears() * 0.0169D, 2));
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                }

                if (predictionCalculator.getAgeYears() >= 70.0D && predictionCalculator.getAgeYears() <= 99.0D) {
                    // For height 160 and age 80: 100 × 1.766 / 2.4511 ≈ 72.0.
                    valueRange.setHighValue(100.0D * NumberRounder.round(2.654D + predictionCalculator.getHeight() * 0.0143D - predictionCalculator.getAgeYears() * 0.0397D, 2) / NumberRounder.round(-0.1889D + predictionCalculator.getHeight() * 0.0313D - predictionCalculator.getAgeYears() * 0.0296D, 2));
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                }
        }

        valueRange.setUnit("FEV1/FEV6");
    }

    /**
     * Predicts a percentage directly from sex, height and age, instead of dividing two volume
     * equations. Within each sex the two youngest bands share one equation and its constants. The
     * sex 1 block from 70 has its own equation but reuses the 20 to 70 offset and divisor. Each
     * offset is 1.645 times its divisor, and calculateFev1Vc and calculateFiv1Fivc repeat these
     * numbers exactly.
     */
    public void calculateFev1Fvc(PredictionCalculator predictionCalculator, ValueRange valueRange) throws Exception {
        switch(predictionCalculator.getSex()) {
            case 0:
                if (predictionCalculator.getAgeYears() >= 0.0D && predictionCalculator.getAgeYears() < 12.0D) {
                    // The height coefficient is negative, so taller subjects get a lower predicted
                    // percentage. For height 130 and age 9: 102.96 − 11.206 − 0.972 = 90.782.
                    valueRange.setHighValue(102.96D - predictionCalculator.getHeight() * 0.0862D - predictionCalculator.getAgeYears() * 0.108D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 10.641176D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 6.4688D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 12.0D && predictionCalculator.getAgeYears() < 25.0D) {
                    valueRange.setHighValue(102.96D - predictionCalculator.getHeight() * 0.0862D - predictionCalculator.getAgeYears() * 0.108D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 10.641176D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 6.4688D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 25.0D && predictionCalculator.getAgeYears() < 70.0D) {
                    // For height 175 and age 30: 108.806 − 21.0175 − 3.759 = 84.0295. If
                    // correction leaves that prediction as it is, lowValue is 84.0295 − 10.1711995
                    // ≈ 73.858, and a measured 78 gives (78 − 84.0295) / 6.1831 ≈ −0.975.
                    valueRange.setHighValue(108.806D - predictionCalculator.getHeight() * 0.1201D - predictionCalculator.getAgeYears() * 0.1253D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 10.1711995D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 6.1831D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 70.0D && predictionCalculator.getAgeYears() <= 99.0D) {
                    valueRange.setHighValue(108.806D - predictionCalculator.getHeight() * 0.1201D - predictionCalculator.getAgeYears() * 0.1253D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 10.1711995D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 6.1831D);
                    }
                }
                break;
            case 1:
                if (predictionCalculator.getAgeYears() >= 0.0D && predictionCalculator.getAgeYears() < 11.0D) {
                    // Age is added for young sex 1 subjects: height 140 and age 9 give 126.444 −
                    // 45.192 + 8.82198 = 90.07398.
                    valueRange.setHighValue(126.444D - predictionCalculator.getHeight() * 0.3228D + predictionCalculator.getAgeYears() * 0.98022D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 11.368924D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 6.9112D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 11.0D && predictionCalculator.getAgeYears() < 20.0D) {
                    valueRange.setHighValue(126.444D - predictionCalculator.getHeight() * 0.3228D + predictionCalculator.getAgeYears() * 0.98022D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 11.368924D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 6.9112D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 20.0D && predictionCalculator.getAgeYears() < 70.0D) {
                    // For height 165 and age 40: 130.953 − 39.57855 − 7.964 = 83.41045.
                    valueRange.setHighValue(130.953D - predictionCalculator.getHeight() * 0.23987D - predictionCalculator.getAgeYears() * 0.1991D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 11.594618D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 7.0484D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 70.0D && predictionCalculator.getAgeYears() <= 99.0D) {
                    // For height 160 and age 80: 114.715 − 27.056 − 10.4392 = 77.2198. lowValue
                    // then uses the 20 to 70 offset 11.594618.
                    valueRange.setHighValue(114.715D - predictionCalculator.getHeight() * 0.1691D - predictionCalculator.getAgeYears() * 0.13049D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 11.594618D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 7.0484D);
                    }
                }
        }

        valueRange.setUnit("FEV1/FVC");
    }

    /**
     * Reproduces calculateFev1Fvc block for block, constants included; only the FEV1/VC label
     * differs. Each method holds its own copy of the numbers, so editing one does not change the
     * others.
     */
    public void calculateFev1Vc(PredictionCalculator predictionCalculator, ValueRange valueRange) throws Exception {
        switch(predictionCalculator.getSex()) {
            case 0:
                if (predictionCalculator.getAgeYears() >= 0.0D && predictionCalculator.getAgeYears() < 12.0D) {
                    valueRange.setHighValue(102.96D - predictionCalculator.getHeight() * 0.0862D - predictionCalculator.getAgeYears() * 0.108D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 10.641176D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 6.4688D);
                    }
                }

                // Age 24.99 is handled by this block and 25.0 by the next, because each upper
                // limit is exclusive. An age between 99 and 100, such as 99.5, matches no block.
                if (predictionCalculator.getAgeYears() >= 12.0D && predictionCalculator.getAgeYears() < 25.0D) {
                    valueRange.setHighValue(102.96D - predictionCalculator.getHeight() * 0.0862D - predictionCalculator.getAgeYears() * 0.108D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 10.641176D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 6.4688D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 25.0D && predictionCalculator.getAgeYears() < 70.0D) {
                    valueRange.setHighValue(108.806D - predictionCalculator.getHeight() * 0.1201D - predictionCalculator.getAgeYears() * 0.1253D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 10.1711995D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 6.1831D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 70.0D && predictionCalculator.getAgeYears() <= 99.0D) {
                    valueRange.setHighValue(108.806D - predictionCalculator.getHeight() * 0.1201D - predictionCalculator.getAgeYears() * 0.1253D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 10.1711995D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 6.1831D);
                    }
                }
                break;
            case 1:
                if (predictionCalculator.getAgeYears() >= 0.0D && predictionCalculator.getAgeYears() < 11.0D) {
                    valueRange.setHighValue(126.444D - predictionCalculator.getHeight() * 0.3228D + predictionCalculator.getAgeYears() * 0.98022D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 11.368924D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 6.9112D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 11.0D && predictionCalculator.getAgeYears() < 20.0D) {
                    valueRange.setHighValue(126.444D - predictionCalculator.getHeight() * 0.3228D + predictionCalculator.getAgeYears() * 0.98022D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 11.368924D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 6.9112D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 20.0D && predictionCalculator.getAgeYears() < 70.0D) {
                    valueRange.setHighValue(130.953D - predictionCalculator.getHeight() * 0.23987D - predictionCalculator.getAgeYears() * 0.1991D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 11.594618D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 7.0484D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 70.0D && predictionCalculator.getAgeYears() <= 99.0D) {
                    valueRange.setHighValue(114.715D - predictionCalculator.getHeight() * 0.1691D - predictionCalculator.getAgeYears() * 0.13049D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 11.594618D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 7.0484D);
                    }
                }
        }

        valueRange.setUnit("FEV1/VC");
    }

    /**
     * Every block sets highValue, lowValue and, for a positive measured value, threshold. In sex 0
     * the two bands under 25 share an equation and constants, as do the two bands from 25. In sex
     * 1 the two bands under 20 share their offset and divisor but use different equations, and the
     * two bands from 20 share everything. Each offset is 1.645 times its divisor.
     */
    public void calculateFev3(PredictionCalculator predictionCalculator, ValueRange valueRange) throws Exception {
        switch (predictionCalculator.getSex()) {
            case 0:
                if (predictionCalculator.getAgeYears() >= 0.0D && predictionCalculator.getAgeYears() < 12.0D) {
                    // For height 130 and age 9: 0.594 + 6.7561 − 5.531 = 1.8191.
                    valueRange.setHighValue(predictionCalculator.getAgeYears() * 0.066D + predictionCalculator.getHeight() * 0.05197D - 5.531D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 0.9689049999999999D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.589D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 12.0D && predictionCalculator.getAgeYears() < 25.0D) {
                    valueRange.setHighValue(predictionCalculator.getAgeYears() * 0.066D + predictionCalculator.getHeight() * 0.05197D - 5.531D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 0.9689049999999999D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.589D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 25.0D && predictionCalculator.getAgeYears() < 70.0D) {
                    // The negative age coefficient is written into the product rather than
                    // subtracted. For height 175 and age 30: −0.93 + 11.02325 − 5.245 = 4.84825.
                    valueRange.setHighValue(predictionCalculator.getAgeYears() * -0.031D + predictionCalculator.getHeight() * 0.06299D - 5.245D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 0.9458749999999999D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.575D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 70.0D && predictionCalculator.getAgeYears() <= 99.0D) {
                    valueRange.setHighValue(predictionCalculator.getAgeYears() * -0.031D + predictionCalculator.getHeight() * 0.06299D - 5.245D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 0.9458749999999999D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.575D);
                    }
                }
                break;
            case 1:
                if (predictionCalculator.getAgeYears() >= 0.0D && predictionCalculator.getAgeYears() < 11.0D) {
                    // Takes 95 percent of calculateFvc's sex 1 under-11 prediction: height 140
                    // gives (−3.7486 + 6.02) × 95 / 100 ≈ 2.1578.
                    valueRange.setHighValue((-3.7486D + predictionCalculator.getHeight() * 0.043D) * 95.0D / 100.0D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 0.83895D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.51D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 11.0D && predictionCalculator.getAgeYears() < 20.0D) {
                    // For height 160 and age 15: 1.29 + 5.28 − 3.417 = 3.153.
                    valueRange.setHighValue(predictionCalculator.getAgeYears() * 0.086D + predictionCalculator.getHeight() * 0.033D - 3.417D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 0.83895D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.51D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 20.0D && predictionCalculator.getAgeYears() < 70.0D) {
                    valueRange.setHighValue(predictionCalculator.getAgeYears() * -0.023D + predictionCalculator.getHeight() * 0.035D - 1.633D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 0.81592D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.496D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 70.0D && predictionCalculator.getAgeYears() <= 99.0D) {
                    // Same equation as the 20 to 70 block, with its terms reordered. Height 160
                    // and age 80 give 5.6 − 1.633 − 1.84 = 2.127.
                    valueRange.setHighValue(predictionCalculator.getHeight() * 0.035D + -1.633D - predictionCalculator.getAgeYears() * 0.023D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 0.81592D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.496D);
                    }
                }
        }

        valueRange.setUnit("FEV3");
    }

    /**
     * Predicts a percentage as 100 times the quotient of two linear equations. Unlike
     * calculateFev1Fev6, neither part is rounded. Only highValue and the unit are set. For sex 0,
     * each numerator is calculateFev3's equation for the same band. A denominator of exactly zero
     * yields Infinity or NaN rather than an exception.
     */
    public void calculateFev3Fvc(PredictionCalculator predictionCalculator, ValueRange valueRange) throws Exception {
        switch (predictionCalculator.getSex()) {
            case 0:
                if (predictionCalculator.getAgeYears() >= 0.0D && predictionCalculator.getAgeYears() < 12.0D) {
                    // For height 130 and age 9: 100 × 1.8191 / 1.9414 ≈ 93.7.
                    valueRange.setHighValue((predictionCalculator.getAgeYears() * 0.066D + predictionCalculator.getHeight() * 0.05197D - 5.531D) / (-3.3756D + predictionCalculator.getHeight() * 0.0409D) * 100.0D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                }

                if (predictionCalculator.getAgeYears() >= 12.0D && predictionCalculator.getAgeYears() < 25.0D) {
                    valueRange.setHighValue((predictionCalculator.getAgeYears() * 0.066D + predictionCalculator.getHeight() * 0.05197D - 5.531D) / (-6.8865D + predictionCalculator.getHeight() * 0.059D + predictionCalculator.getAgeYears() * 0.0739D) * 100.0D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                }

                if (predictionCalculator.getAgeYears() >= 25.0D && predictionCalculator.getAgeYears() < 70.0D) {
                    // For height 175 and age 30, the numerator is 4.84825 and the denominator
                    // −4.65 + 10.5 − 0.642 = 5.208, so the result is 100 × 4.84825 / 5.208 ≈
                    // 93.09.
                    valueRange.setHighValue((predictionCalculator.getAgeYears() * -0.031D + predictionCalculator.getHeight() * 0.06299D - 5.245D) / (-4.65D + predictionCalculator.getHeight() * 0.06D - predictionCalculator.getAgeYears() * 0.0214D) * 100.0D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                }

                if (predictionCalculator.getAgeYears() >= 70.0D && predictionCalculator.getAgeYears() <= 99.0D) {
                    valueRange.setHighValue((predictionCalculator.getAgeYears() * -0.031D + predictionCalculator.getHeight() * 0.06299D - 5.245D) / (-8.7818D + predictionCalculator.getHeight() * 0.0844D - predictionCalculator.getAgeYears() * 0.0298D) * 100.0D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                }
                break;
            case 1:
                if (predictionCalculator.getAgeYears() >= 0.0D && predictionCalculator.getAgeYears() < 11.0D) {
                    // For height 140 and age 9, the numerator is 0.774 + 4.62 − 3.417 = 1.977 and
                    // the denominator 2.2714, giving about 87.0.
                    valueRange.setHighValue((predictionCalculator.getAgeYears() * 0.086D + predictionCalculator.getHeight() * 0.033D - 3.417D) / (-3.7486D + predictionCalculator.getHeight() * 0.043D) * 100.0D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                }

                if (predictionCalculator.getAgeYears() >= 11.0D && predictionCalculator.getAgeYears() < 20.0D) {
                    valueRange.setHighValue((predictionCalculator.getAgeYears() * 0.086D + predictionCalculator.getHeight() * 0.033D - 3.417D) / (-4.447D + predictionCalculator.getHeight() * 0.0416D + predictionCalculator.getAgeYears() * 0.0699D) * 100.0D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                }

                if (predictionCalculator.getAgeYears() >= 20.0D && predictionCalculator.getAgeYears() < 70.0D) {
                    valueRange.setHighValue((predictionCalculator.getAgeYears() * -0.023D + predictionCalculator.getHeight() * 0.035D - 1.633D) / (-3.59D + predictionCalculator.getHeight() * 0.0491D - predictionCalculator.getAgeYears() * 0.0216D) * 100.0D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                }

                if (predictionCalculator.getAgeYears() >= 70.0D && predictionCalculator.getAgeYears() <= 99.0D) {
                    // For height 160 and age 80: 100 × 2.127 / 2.4511 ≈ 86.8.
                    valueRange.setHighValue((-1.633D + predictionCalculator.getHeight() * 0.035D - predictionCalculator.getAgeYears() * 0.023D) / (-0.1889D + predictionCalculator.getHeight() * 0.0313D - predictionCalculator.getAgeYears() * 0.0296D) * 100.0D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                }
        }

        valueRange.setUnit("FEV3/FVC");
    }

    /**
     * Same numbers as calculateFvc in every block; only FEF6 ends up in the unit field. With a sex
     * code other than 0 or 1, no block runs and the label is the only change.
     */
    public void calculateFef6(PredictionCalculator predictionCalculator, ValueRange valueRange) throws Exception {
        switch (predictionCalculator.getSex()) {
            case 0:
                if (predictionCalculator.getAgeYears() >= 0.0D && predictionCalculator.getAgeYears() < 12.0D) {
                    valueRange.setHighValue(-3.3756D + predictionCalculator.getHeight() * 0.0409D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 0.580685D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.353D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 12.0D && predictionCalculator.getAgeYears() < 25.0D) {
                    valueRange.setHighValue(-6.8865D + predictionCalculator.getHeight() * 0.059D + predictionCalculator.getAgeYears() * 0.0739D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 0.774466D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.4708D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 25.0D && predictionCalculator.getAgeYears() < 70.0D) {
                    valueRange.setHighValue(-8.7818D + predictionCalculator.getHeight() * 0.0844D - predictionCalculator.getAgeYears() * 0.0298D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 1.050168D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.6384D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 70.0D && predictionCalculator.getAgeYears() <= 99.0D) {
                    valueRange.setHighValue(-8.7818D + predictionCalculator.getHeight() * 0.0844D - predictionCalculator.getAgeYears() * 0.0298D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 1.050168D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.6384D);
                    }
                }
                break;
            case 1:
                if (predictionCalculator.getAgeYears() >= 0.0D && predictionCalculator.getAgeYears() < 11.0D) {
                    valueRange.setHighValue(-3.7486D + predictionCalculator.getHeight() * 0.043D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 0.613256D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.3728D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 11.0D && predictionCalculator.getAgeYears() < 20.0D) {
                    valueRange.setHighValue(-4.447D + predictionCalculator.getHeight() * 0.0416D + predictionCalculator.getAgeYears() * 0.0699D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 0.8180585D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.4973D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 20.0D && predictionCalculator.getAgeYears() < 70.0D) {
                    valueRange.setHighValue(-3.1947D + predictionCalculator.getHeight() * 0.0444D - predictionCalculator.getAgeYears() * 0.0169D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 0.7946995D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.4831D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 70.0D && predictionCalculator.getAgeYears() <= 99.0D) {
                    valueRange.setHighValue(-0.1889D + predictionCalculator.getHeight() * 0.0313D - predictionCalculator.getAgeYears() * 0.0296D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 0.9450525000000001D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.5745D);
                    }
                }
        }

        valueRange.setUnit("FEF6");
    }

    /**
     * Copies calculateFev1 block for block, so the worked numbers given there apply unchanged. The
     * FIV1 label is the only difference in output.
     */
    public void calculateFiv1(PredictionCalculator predictionCalculator, ValueRange valueRange) throws Exception {
        switch (predictionCalculator.getSex()) {
            case 0:
                if (predictionCalculator.getAgeYears() >= 0.0D && predictionCalculator.getAgeYears() < 12.0D) {
                    valueRange.setHighValue(-2.8142D + predictionCalculator.getHeight() * 0.0348D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 0.44974299999999995D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.2734D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 12.0D && predictionCalculator.getAgeYears() < 25.0D) {
                    valueRange.setHighValue(-6.1181D + predictionCalculator.getHeight() * 0.0519D + predictionCalculator.getAgeYears() * 0.0636D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 0.733341D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.4458D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 25.0D && predictionCalculator.getAgeYears() < 70.0D) {
                    valueRange.setHighValue(-6.5147D + predictionCalculator.getHeight() * 0.0665D - predictionCalculator.getAgeYears() * 0.0292D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 0.8621445D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.5241D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 70.0D && predictionCalculator.getAgeYears() <= 99.0D) {
                    valueRange.setHighValue(-6.5147D + predictionCalculator.getHeight() * 0.0665D - predictionCalculator.getAgeYears() * 0.0292D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 0.8621445D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.5241D);
                    }
                }
                break;
            case 1:
                if (predictionCalculator.getAgeYears() >= 0.0D && predictionCalculator.getAgeYears() < 11.0D) {
                    valueRange.setHighValue(-2.7578D + predictionCalculator.getHeight() * 0.0336D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 0.4436565D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.2697D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 11.0D && predictionCalculator.getAgeYears() < 20.0D) {
                    valueRange.setHighValue(-3.7622D + predictionCalculator.getHeight() * 0.0351D + predictionCalculator.getAgeYears() * 0.0694D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 0.6946835D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.4223D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 20.0D && predictionCalculator.getAgeYears() < 70.0D) {
                    valueRange.setHighValue(-1.821D + predictionCalculator.getHeight() * 0.0332D - predictionCalculator.getAgeYears() * 0.019D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 0.6420435D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.3903D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 70.0D && predictionCalculator.getAgeYears() <= 99.0D) {
                    valueRange.setHighValue(2.654D + predictionCalculator.getHeight() * 0.0143D - predictionCalculator.getAgeYears() * 0.0397D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 0.618191D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.3758D);
                    }
                }
        }

        valueRange.setUnit("FIV1");
    }

    /**
     * Same percentage equations, offsets and divisors as calculateFev1Fvc. For sex 0 at age 10 and
     * height 140, the young sex 0 equation gives 102.96 − 12.068 − 1.08 = 89.812, so lowValue is
     * 89.812 − 10.641176 ≈ 79.171 before correction effects.
     */
    public void calculateFiv1Fivc(PredictionCalculator predictionCalculator, ValueRange valueRange) throws Exception {
        switch(predictionCalculator.getSex()) {
            case 0:
                if (predictionCalculator.getAgeYears() >= 0.0D && predictionCalculator.getAgeYears() < 12.0D) {
                    valueRange.setHighValue(102.96D - predictionCalculator.getHeight() * 0.0862D - predictionCalculator.getAgeYears() * 0.108D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 10.641176D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 6.4688D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 12.0D && predictionCalculator.getAgeYears() < 25.0D) {
                    valueRange.setHighValue(102.96D - predictionCalculator.getHeight() * 0.0862D - predictionCalculator.getAgeYears() * 0.108D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 10.641176D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 6.4688D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 25.0D && predictionCalculator.getAgeYears() < 70.0D) {
                    valueRange.setHighValue(108.806D - predictionCalculator.getHeight() * 0.1201D - predictionCalculator.getAgeYears() * 0.1253D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 10.1711995D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 6.1831D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 70.0D && predictionCalculator.getAgeYears() <= 99.0D) {
                    valueRange.setHighValue(108.806D - predictionCalculator.getHeight() * 0.1201D - predictionCalculator.getAgeYears() * 0.1253D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 10.1711995D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 6.1831D);
                    }
                }
                break;
            case 1:
                if (predictionCalculator.getAgeYears() >= 0.0D && predictionCalculator.getAgeYears() < 11.0D) {
                    valueRange.setHighValue(126.444D - predictionCalculator.getHeight() * 0.3228D + predictionCalculator.getAgeYears() * 0.98022D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 11.368924D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 6.9112D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 11.0D && predictionCalculator.getAgeYears() < 20.0D) {
                    valueRange.setHighValue(126.444D - predictionCalculator.getHeight() * 0.3228D + predictionCalculator.getAgeYears() * 0.98022D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 11.368924D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 6.9112D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 20.0D && predictionCalculator.getAgeYears() < 70.0D) {
                    valueRange.setHighValue(130.953D - predictionCalculator.getHeight() * 0.23987D - predictionCalculator.getAgeYears() * 0.1991D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 11.594618D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 7.0484D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 70.0D && predictionCalculator.getAgeYears() <= 99.0D) {
                    valueRange.setHighValue(114.715D - predictionCalculator.getHeight() * 0.1691D - predictionCalculator.getAgeYears() * 0.13049D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 11.594618D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 7.0484D);
                    }
                }
        }

        valueRange.setUnit("FIV1/FIVC");
    }

    /**
     * Identical in every constant to calculateFvc, calculateIvc, calculateVc, calculateEvc and
     * calculateFef6; only the FIVC label differs.
     */
    public void calculateFivc(PredictionCalculator predictionCalculator, ValueRange valueRange) throws Exception {
        switch (predictionCalculator.getSex()) {
            case 0:
                if (predictionCalculator.getAgeYears() >= 0.0D && predictionCalculator.getAgeYears() < 12.0D) {
                    valueRange.setHighValue(-3.3756D + predictionCalculator.getHeight() * 0.0409D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 0.580685D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.353D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 12.0D && predictionCalculator.getAgeYears() < 25.0D) {
                    valueRange.setHighValue(-6.8865D + predictionCalculator.getHeight() * 0.059D + predictionCalculator.getAgeYears() * 0.0739D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 0.774466D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.4708D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 25.0D && predictionCalculator.getAgeYears() < 70.0D) {
                    valueRange.setHighValue(-8.7818D + predictionCalculator.getHeight() * 0.0844D - predictionCalculator.getAgeYears() * 0.0298D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 1.050168D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.6384D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 70.0D && predictionCalculator.getAgeYears() <= 99.0D) {
                    valueRange.setHighValue(-8.7818D + predictionCalculator.getHeight() * 0.0844D - predictionCalculator.getAgeYears() * 0.0298D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 1.050168D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.6384D);
                    }
                }
                break;
            case 1:
                if (predictionCalculator.getAgeYears() >= 0.0D && predictionCalculator.getAgeYears() < 11.0D) {
                    valueRange.setHighValue(-3.7486D + predictionCalculator.getHeight() * 0.043D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 0.613256D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.3728D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 11.0D && predictionCalculator.getAgeYears() < 20.0D) {
                    valueRange.setHighValue(-4.447D + predictionCalculator.getHeight() * 0.0416D + predictionCalculator.getAgeYears() * 0.0699D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 0.8180585D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.4973D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 20.0D && predictionCalculator.getAgeYears() < 70.0D) {
                    valueRange.setHighValue(-3.1947D + predictionCalculator.getHeight() * 0.0444D - predictionCalculator.getAgeYears() * 0.0169D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 0.7946995D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.4831D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 70.0D && predictionCalculator.getAgeYears() <= 99.0D) {
                    valueRange.setHighValue(-0.1889D + predictionCalculator.getHeight() * 0.0313D - predictionCalculator.getAgeYears() * 0.0296D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 0.9450525000000001D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.5745D);
                    }
                }
        }

        valueRange.setUnit("FIVC");
    }

    /**
     * Holds the volume equations that other methods build on. calculateFev1Fev6 divides by them,
     * calculateIc's equations equal these minus calculateErv's, and five further methods copy them
     * outright. For sex 0, age 30 and height 175, the prediction is 5.0942. If correction leaves
     * it, lowValue is 5.0942 − 1.050168 ≈ 4.044, and a measured 4.6 gives (4.6 − 5.0942) / 0.6384
     * ≈ −0.774.
     */
    public void calculateFvc(PredictionCalculator predictionCalculator, ValueRange valueRange) throws Exception {
        switch (predictionCalculator.getSex()) {
            case 0:
                if (predictionCalculator.getAgeYears() >= 0.0D && predictionCalculator.getAgeYears() < 12.0D) {
                    valueRange.setHighValue(-3.3756D + predictionCalculator.getHeight() * 0.0409D);
                    // Whatever Correction returns becomes the base for lowValue and threshold in
                    // the next two steps, so any adjustment it makes carries into both.
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    // lowValue is not clamped and can fall below zero for small subjects. At
                    // height 95 the raw prediction is −3.3756 + 3.8855 = 0.5099, so lowValue is
                    // about −0.071.
                    valueRange.setLowValue(valueRange.getHighValue() - 0.580685D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.353D);
                    }
                }

                // Neighbouring bands use separate equations, so results can step at a boundary.
                // Height 175 gives about 5.2853 at age 24.99 in this block and 5.2432 at age 25 in
                // the next.
                if (predictionCalculator.getAgeYears() >= 12.0D && predictionCalculator.getAgeYears() < 25.0D) {
                    valueRange.setHighValue(-6.8865D + predictionCalculator.getHeight() * 0.059D + predictionCalculator.getAgeYears() * 0.0739D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 0.774466D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.4708D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 25.0D && predictionCalculator.getAgeYears() < 70.0D) {
                    valueRange.setHighValue(-8.7818D + predictionCalculator.getHeight() * 0.0844D - predictionCalculator.getAgeYears() * 0.0298D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 1.050168D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.6384D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 70.0D && predictionCalculator.getAgeYears() <= 99.0D) {
                    valueRange.setHighValue(-8.7818D + predictionCalculator.getHeight() * 0.0844D - predictionCalculator.getAgeYears() * 0.0298D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 1.050168D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.6384D);
                    }
                }
                break;
            case 1:
                if (predictionCalculator.getAgeYears() >= 0.0D && predictionCalculator.getAgeYears() < 11.0D) {
                    valueRange.setHighValue(-3.7486D + predictionCalculator.getHeight() * 0.043D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 0.613256D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.3728D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 11.0D && predictionCalculator.getAgeYears() < 20.0D) {
                    valueRange.setHighValue(-4.447D + predictionCalculator.getHeight() * 0.0416D + predictionCalculator.getAgeYears() * 0.0699D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 0.8180585D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.4973D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 20.0D && predictionCalculator.getAgeYears() < 70.0D) {
                    // For height 165 and age 40: −3.1947 + 7.326 − 0.676 = 3.4553. The offset
                    // 0.7946995 is 1.645 × 0.4831.
                    valueRange.setHighValue(-3.1947D + predictionCalculator.getHeight() * 0.0444D - predictionCalculator.getAgeYears() * 0.0169D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 0.7946995D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.4831D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 70.0D && predictionCalculator.getAgeYears() <= 99.0D) {
                    valueRange.setHighValue(-0.1889D + predictionCalculator.getHeight() * 0.0313D - predictionCalculator.getAgeYears() * 0.0296D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 0.9450525000000001D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.5745D);
                    }
                }
        }

        valueRange.setUnit("FVC");
    }

    /**
     * Sets only highValue and the unit. In every block the raw prediction equals calculateFvc's
     * equation minus calculateErv's for the same sex and band. Most blocks write that difference
     * out term by term; sex 0 from 12 has it collapsed into a single line. The subtraction uses
     * uncorrected predictions, and Correction then acts on the difference.
     */
    public void calculateIc(PredictionCalculator predictionCalculator, ValueRange valueRange) throws Exception {
        switch(predictionCalculator.getSex()) {
            case 0:
                if (predictionCalculator.getAgeYears() >= 0.0D && predictionCalculator.getAgeYears() < 12.0D) {
                    // Height 130: 1.9414 − 0.599 ≈ 1.342, which is the calculateFvc value minus
                    // the calculateErv power-law value for the same height.
                    valueRange.setHighValue(-3.3756D + predictionCalculator.getHeight() * 0.0409D - (Math.pow(predictionCalculator.getHeight(), 3.298D) / 7974482.0D - Math.pow(predictionCalculator.getHeight(), 3.099D) / 6172840.0D));
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                }

                if (predictionCalculator.getAgeYears() >= 12.0D && predictionCalculator.getAgeYears() < 25.0D) {
                    // Collapsed form of (−6.8865 + 0.059 × height + 0.0739 × age) − (0.0256 ×
                    // height − 2.45 − 0.0117 × age). For height 165 and age 15: −4.4365 + 5.511 +
                    // 1.284 = 2.3585.
                    valueRange.setHighValue(-4.4365D + predictionCalculator.getHeight() * 0.0334D + predictionCalculator.getAgeYears() * 0.0856D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                }

                if (predictionCalculator.getAgeYears() >= 25.0D && predictionCalculator.getAgeYears() < 70.0D) {
                    // Collapsed from the sex 0 equations from 25. Height 175 and age 30 give
                    // −6.3318 + 10.29 − 0.543 = 3.4152, which equals 5.0942 − 1.679.
                    valueRange.setHighValue(-6.3318D + predictionCalculator.getHeight() * 0.0588D - predictionCalculator.getAgeYears() * 0.0181D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                }

                if (predictionCalculator.getAgeYears() >= 70.0D && predictionCalculator.getAgeYears() <= 99.0D) {
                    valueRange.setHighValue(-6.3318D + predictionCalculator.getHeight() * 0.0588D - predictionCalculator.getAgeYears() * 0.0181D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                }
                break;
            case 1:
                if (predictionCalculator.getAgeYears() >= 0.0D && predictionCalculator.getAgeYears() < 11.0D) {
                    // Written as calculateFvc's sex 1 line plus the negated calculateErv line:
                    // height 140 gives 2.2714 − 0.7186 = 1.5528.
                    valueRange.setHighValue(-3.7486D + predictionCalculator.getHeight() * 0.043D + 1.373D - predictionCalculator.getHeight() * 0.01494D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                }

                if (predictionCalculator.getAgeYears() >= 11.0D && predictionCalculator.getAgeYears() < 20.0D) {
                    valueRange.setHighValue(-4.447D + predictionCalculator.getHeight() * 0.0416D + predictionCalculator.getAgeYears() * 0.0699D + 0.761D - predictionCalculator.getHeight() * 0.01632D + predictionCalculator.getAgeYears() * 0.017D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                }

                if (predictionCalculator.getAgeYears() >= 20.0D && predictionCalculator.getAgeYears() < 70.0D) {
                    // For height 165 and age 40: 3.4553 − (2.6928 − 0.761 − 0.68) = 3.4553 −
                    // 1.2518 = 2.2035.
                    valueRange.setHighValue(-3.1947D + predictionCalculator.getHeight() * 0.0444D - predictionCalculator.getAgeYears() * 0.0169D + 0.761D - predictionCalculator.getHeight() * 0.01632D + predictionCalculator.getAgeYears() * 0.017D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                }

                if (predictionCalculator.getAgeYears() >= 70.0D && predictionCalculator.getAgeYears() <= 99.0D) {
                    valueRange.setHighValue(-0.1889D + predictionCalculator.getHeight() * 0.0313D - predictionCalculator.getAgeYears() * 0.0296D + 0.761D - predictionCalculator.getHeight() * 0.01632D + predictionCalculator.getAgeYears() * 0.017D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                }
        }

        valueRange.setUnit("IC");
    }

    /**
     * Carries calculateFvc's numbers unchanged. For a sex 1 subject aged 12 at height 150: −4.447
     * + 6.24 + 0.8388 = 2.6318, so lowValue is about 1.8137 before correction effects.
     */
    public void calculateIvc(PredictionCalculator predictionCalculator, ValueRange valueRange) throws Exception {
        switch (predictionCalculator.getSex()) {
            case 0:
                if (predictionCalculator.getAgeYears() >= 0.0D && predictionCalculator.getAgeYears() < 12.0D) {
                    valueRange.setHighValue(-3.3756D + predictionCalculator.getHeight() * 0.0409D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 0.580685D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.353D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 12.0D && predictionCalculator.getAgeYears() < 25.0D) {
                    valueRange.setHighValue(-6.8865D + predictionCalculator.getHeight() * 0.059D + predictionCalculator.getAgeYears() * 0.0739D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 0.774466D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.4708D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 25.0D && predictionCalculator.getAgeYears() < 70.0D) {
                    valueRange.setHighValue(-8.7818D + predictionCalculator.getHeight() * 0.0844D - predictionCalculator.getAgeYears() * 0.0298D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 1.050168D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.6384D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 70.0D && predictionCalculator.getAgeYears() <= 99.0D) {
                    valueRange.setHighValue(-8.7818D + predictionCalculator.getHeight() * 0.0844D - predictionCalculator.getAgeYears() * 0.0298D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 1.050168D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.6384D);
                    }
                }
                break;
            case 1:
                if (predictionCalculator.getAgeYears() >= 0.0D && predictionCalculator.getAgeYears() < 11.0D) {
                    valueRange.setHighValue(-3.7486D + predictionCalculator.getHeight() * 0.043D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 0.613256D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.3728D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 11.0D && predictionCalculator.getAgeYears() < 20.0D) {
                    valueRange.setHighValue(-4.447D + predictionCalculator.getHeight() * 0.0416D + predictionCalculator.getAgeYears() * 0.0699D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 0.8180585D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.4973D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 20.0D && predictionCalculator.getAgeYears() < 70.0D) {
                    valueRange.setHighValue(-3.1947D + predictionCalculator.getHeight() * 0.0444D - predictionCalculator.getAgeYears() * 0.0169D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 0.7946995D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.4831D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 70.0D && predictionCalculator.getAgeYears() <= 99.0D) {
                    valueRange.setHighValue(-0.1889D + predictionCalculator.getHeight() * 0.0313D - predictionCalculator.getAgeYears() * 0.0296D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 0.9450525000000001D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.5745D);
                    }
                }
        }

        valueRange.setUnit("IVC");
    }

    /**
     * Sets only highValue and the unit. Sex 0 under 25 and sex 1 under 20 share 1.5 × height −
     * 134, which uses neither age nor sex. Older bands use a sex-specific line that falls with
     * age. Heights below about 89.3 make the young-band prediction negative before correction.
     */
    public void calculateMvv(PredictionCalculator predictionCalculator, ValueRange valueRange) throws Exception {
        switch (predictionCalculator.getSex()) {
            case 0:
                if (predictionCalculator.getAgeYears() >= 0.0D && predictionCalculator.getAgeYears() < 12.0D) {
                    // Height 150: 225 − 134 = 91.
                    valueRange.setHighValue(predictionCalculator.getHeight() * 1.5D - 134.0D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                }

                if (predictionCalculator.getAgeYears() >= 12.0D && predictionCalculator.getAgeYears() < 25.0D) {
                    valueRange.setHighValue(predictionCalculator.getHeight() * 1.5D - 134.0D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                }

                if (predictionCalculator.getAgeYears() >= 25.0D && predictionCalculator.getAgeYears() < 70.0D) {
                    // For height 175 and age 30: −37.948 + 208.705 − 24.4863 ≈ 146.27.
                    valueRange.setHighValue(-37.948D + predictionCalculator.getHeight() * 1.1926D - predictionCalculator.getAgeYears() * 0.81621D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                }

                if (predictionCalculator.getAgeYears() >= 70.0D && predictionCalculator.getAgeYears() <= 99.0D) {
                    valueRange.setHighValue(-37.948D + predictionCalculator.getHeight() * 1.1926D - predictionCalculator.getAgeYears() * 0.81621D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                }
                break;
            case 1:
                if (predictionCalculator.getAgeYears() >= 0.0D && predictionCalculator.getAgeYears() < 11.0D) {
                    valueRange.setHighValue(predictionCalculator.getHeight() * 1.5D - 134.0D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                }

                if (predictionCalculator.getAgeYears() >= 11.0D && predictionCalculator.getAgeYears() < 20.0D) {
                    valueRange.setHighValue(predictionCalculator.getHeight() * 1.5D - 134.0D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                }

                if (predictionCalculator.getAgeYears() >= 20.0D && predictionCalculator.getAgeYears() < 70.0D) {
                    // For height 165 and age 40: −4.869 + 138.9102 − 27.4012 = 106.64.
                    valueRange.setHighValue(-4.869D + predictionCalculator.getHeight() * 0.84188D - predictionCalculator.getAgeYears() * 0.68503D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                }

                if (predictionCalculator.getAgeYears() >= 70.0D && predictionCalculator.getAgeYears() <= 99.0D) {
                    valueRange.setHighValue(-4.869D + predictionCalculator.getHeight() * 0.84188D - predictionCalculator.getAgeYears() * 0.68503D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                }
        }

        valueRange.setUnit("MVV");
    }

    /**
     * Its equations, offsets and divisors are also used by calculatePif, and calculatePef60 and
     * calculatePif60 use them scaled by 60. Within each sex, the two younger bands share one set
     * of numbers and the two older bands another. Each offset is 1.645 times its divisor.
     */
    public void calculatePef(PredictionCalculator predictionCalculator, ValueRange valueRange) throws Exception {
        switch (predictionCalculator.getSex()) {
            case 0:
                if (predictionCalculator.getAgeYears() >= 0.0D && predictionCalculator.getAgeYears() < 12.0D) {
                    // For height 150 and age 10: −8.06 + 11.7 + 1.66 = 5.3. If correction leaves
                    // that unchanged, lowValue is 5.3 − 2.719185 ≈ 2.581.
                    valueRange.setHighValue(-8.06D + predictionCalculator.getHeight() * 0.078D + predictionCalculator.getAgeYears() * 0.166D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 2.719185D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 1.653D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 12.0D && predictionCalculator.getAgeYears() < 25.0D) {
                    valueRange.setHighValue(-8.06D + predictionCalculator.getHeight() * 0.078D + predictionCalculator.getAgeYears() * 0.166D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 2.719185D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 1.653D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 25.0D && predictionCalculator.getAgeYears() < 70.0D) {
                    // For height 175 and age 30: −5.993 + 16.45 − 1.05 = 9.407, so lowValue is
                    // 9.407 − 3.41831 ≈ 5.989. A measured 8.0 gives (8.0 − 9.407) / 2.078 ≈
                    // −0.677.
                    valueRange.setHighValue(-5.993D + predictionCalculator.getHeight() * 0.094D - predictionCalculator.getAgeYears() * 0.035D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 3.41831D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 2.078D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 70.0D && predictionCalculator.getAgeYears() <= 99.0D) {
                    valueRange.setHighValue(-5.993D + predictionCalculator.getHeight() * 0.094D - predictionCalculator.getAgeYears() * 0.035D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 3.41831D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 2.078D);
                    }
                }
                break;
            case 1:
                if (predictionCalculator.getAgeYears() >= 0.0D && predictionCalculator.getAgeYears() < 11.0D) {
                    // For height 140 and age 9: −3.916 + 6.86 + 1.413 = 4.357.
                    valueRange.setHighValue(-3.916D + predictionCalculator.getHeight() * 0.049D + predictionCalculator.getAgeYears() * 0.157D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 2.202655D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 1.339D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 11.0D && predictionCalculator.getAgeYears() < 20.0D) {
                    valueRange.setHighValue(-3.916D + predictionCalculator.getHeight() * 0.049D + predictionCalculator.getAgeYears() * 0.157D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 2.202655D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 1.339D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 20.0D && predictionCalculator.getAgeYears() < 70.0D) {
                    // For height 165 and age 40: −0.735 + 8.085 − 1.0 = 6.35.
                    valueRange.setHighValue(-0.735D + predictionCalculator.getHeight() * 0.049D - predictionCalculator.getAgeYears() * 0.025D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 2.640225D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 1.605D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 70.0D && predictionCalculator.getAgeYears() <= 99.0D) {
                    valueRange.setHighValue(-0.735D + predictionCalculator.getHeight() * 0.049D - predictionCalculator.getAgeYears() * 0.025D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 2.640225D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 1.605D);
                    }
                }
        }

        valueRange.setUnit("PEF");
    }

    /**
     * Multiplies calculatePef's equations by 60 and scales offsets and divisors by the same factor
     * (1.653 × 60 = 99.18, 2.719185 × 60 = 163.1511). A measured value 60 times a calculatePef
     * value therefore gives the same threshold, provided the corrected predictions keep that
     * factor of 60. calculatePif60 repeats these numbers.
     */
    public void calculatePef60(PredictionCalculator predictionCalculator, ValueRange valueRange) throws Exception {
        switch (predictionCalculator.getSex()) {
            case 0:
                if (predictionCalculator.getAgeYears() >= 0.0D && predictionCalculator.getAgeYears() < 12.0D) {
                    valueRange.setHighValue((-8.06D + predictionCalculator.getHeight() * 0.078D + predictionCalculator.getAgeYears() * 0.166D) * 60.0D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 163.15109999999999D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 99.18D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 12.0D && predictionCalculator.getAgeYears() < 25.0D) {
                    valueRange.setHighValue((-8.06D + predictionCalculator.getHeight() * 0.078D + predictionCalculator.getAgeYears() * 0.166D) * 60.0D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 163.15109999999999D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 99.18D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 25.0D && predictionCalculator.getAgeYears() < 70.0D) {
                    // For height 175 and age 30: 9.407 × 60 = 564.42, so lowValue is 564.42 −
                    // 205.0986 ≈ 359.32 before correction effects.
                    valueRange.setHighValue((-5.993D + predictionCalculator.getHeight() * 0.094D - predictionCalculator.getAgeYears() * 0.035D) * 60.0D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 205.0986D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 124.67999999999999D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 70.0D && predictionCalculator.getAgeYears() <= 99.0D) {
                    valueRange.setHighValue((-5.993D + predictionCalculator.getHeight() * 0.094D - predictionCalculator.getAgeYears() * 0.035D) * 60.0D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 205.0986D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 124.67999999999999D);
                    }
                }
                break;
            case 1:
                if (predictionCalculator.getAgeYears() >= 0.0D && predictionCalculator.getAgeYears() < 11.0D) {
                    valueRange.setHighValue((-3.916D + predictionCalculator.getHeight() * 0.049D + predictionCalculator.getAgeYears() * 0.157D) * 60.0D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 132.1593D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 80.34D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 11.0D && predictionCalculator.getAgeYears() < 20.0D) {
                    valueRange.setHighValue((-3.916D + predictionCalculator.getHeight() * 0.049D + predictionCalculator.getAgeYears() * 0.157D) * 60.0D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 132.1593D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 80.34D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 20.0D && predictionCalculator.getAgeYears() < 70.0D) {
                    // For height 165 and age 40: 6.35 × 60 = 381.0. A measured 350 gives (350 −
                    // 381) / 96.3 ≈ −0.322.
                    valueRange.setHighValue((-0.735D + predictionCalculator.getHeight() * 0.049D - predictionCalculator.getAgeYears() * 0.025D) * 60.0D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 158.4135D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 96.3D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 70.0D && predictionCalculator.getAgeYears() <= 99.0D) {
                    valueRange.setHighValue((-0.735D + predictionCalculator.getHeight() * 0.049D - predictionCalculator.getAgeYears() * 0.025D) * 60.0D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 158.4135D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 96.3D);
                    }
                }
        }

        valueRange.setUnit("PEF60");
    }

    /**
     * Same numbers as calculatePef in every block; only the PIF label differs.
     */
    public void calculatePif(PredictionCalculator predictionCalculator, ValueRange valueRange) throws Exception {
        switch (predictionCalculator.getSex()) {
            case 0:
                if (predictionCalculator.getAgeYears() >= 0.0D && predictionCalculator.getAgeYears() < 12.0D) {
                    valueRange.setHighValue(-8.06D + predictionCalculator.getHeight() * 0.078D + predictionCalculator.getAgeYears() * 0.166D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 2.719185D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 1.653D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 12.0D && predictionCalculator.getAgeYears() < 25.0D) {
                    valueRange.setHighValue(-8.06D + predictionCalculator.getHeight() * 0.078D + predictionCalculator.getAgeYears() * 0.166D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 2.719185D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 1.653D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 25.0D && predictionCalculator.getAgeYears() < 70.0D) {
                    valueRange.setHighValue(-5.993D + predictionCalculator.getHeight() * 0.094D - predictionCalculator.getAgeYears() * 0.035D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 3.41831D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 2.078D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 70.0D && predictionCalculator.getAgeYears() <= 99.0D) {
                    valueRange.setHighValue(-5.993D + predictionCalculator.getHeight() * 0.094D - predictionCalculator.getAgeYears() * 0.035D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 3.41831D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 2.078D);
                    }
                }
                break;
            case 1:
                if (predictionCalculator.getAgeYears() >= 0.0D && predictionCalculator.getAgeYears() < 11.0D) {
                    valueRange.setHighValue(-3.916D + predictionCalculator.getHeight() * 0.049D + predictionCalculator.getAgeYears() * 0.157D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 2.202655D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 1.339D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 11.0D && predictionCalculator.getAgeYears() < 20.0D) {
                    valueRange.setHighValue(-3.916D + predictionCalculator.getHeight() * 0.049D + predictionCalculator.getAgeYears() * 0.157D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 2.202655D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 1.339D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 20.0D && predictionCalculator.getAgeYears() < 70.0D) {
                    valueRange.setHighValue(-0.735D + predictionCalculator.getHeight() * 0.049D - predictionCalculator.getAgeYears() * 0.025D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 2.640225D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 1.605D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 70.0D && predictionCalculator.getAgeYears() <= 99.0D) {
                    valueRange.setHighValue(-0.735D + predictionCalculator.getHeight() * 0.049D - predictionCalculator.getAgeYears() * 0.025D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 2.640225D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 1.605D);
                    }
                }
        }

        valueRange.setUnit("PIF");
    }

    /**
     * Same numbers as calculatePef60 in every block; only the PIF60 label differs.
     */
    public void calculatePif60(PredictionCalculator predictionCalculator, ValueRange valueRange) throws Exception {
        switch (predictionCalculator.getSex()) {
            case 0:
                if (predictionCalculator.getAgeYears() >= 0.0D && predictionCalculator.getAgeYears() < 12.0D) {
                    valueRange.setHighValue((-8.06D + predictionCalculator.getHeight() * 0.078D + predictionCalculator.getAgeYears() * 0.166D) * 60.0D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 163.15109999999999D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 99.18D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 12.0D && predictionCalculator.getAgeYears() < 25.0D) {
                    valueRange.setHighValue((-8.06D + predictionCalculator.getHeight() * 0.078D + predictionCalculator.getAgeYears() * 0.166D) * 60.0D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 163.15109999999999D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 99.18D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 25.0D && predictionCalculator.getAgeYears() < 70.0D) {
                    valueRange.setHighValue((-5.993D + predictionCalculator.getHeight() * 0.094D - predictionCalculator.getAgeYears() * 0.035D) * 60.0D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 205.0986D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 124.67999999999999D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 70.0D && predictionCalculator.getAgeYears() <= 99.0D) {
                    valueRange.setHighValue((-5.993D + predictionCalculator.getHeight() * 0.094D - predictionCalculator.getAgeYears() * 0.035D) * 60.0D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 205.0986D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 124.67999999999999D);
                    }
                }
                break;
            case 1:
                if (predictionCalculator.getAgeYears() >= 0.0D && predictionCalculator.getAgeYears() < 11.0D) {
                    valueRange.setHighValue((-3.916D + predictionCalculator.getHeight() * 0.049D + predictionCalculator.getAgeYears() * 0.157D) * 60.0D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 132.1593D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 80.34D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 11.0D && predictionCalculator.getAgeYears() < 20.0D) {
                    valueRange.setHighValue((-3.916D + predictionCalculator.getHeight() * 0.049D + predictionCalculator.getAgeYears() * 0.157D) * 60.0D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 132.1593D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 80.34D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 20.0D && predictionCalculator.getAgeYears() < 70.0D) {
                    valueRange.setHighValue((-0.735D + predictionCalculator.getHeight() * 0.049D - predictionCalculator.getAgeYears() * 0.025D) * 60.0D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 158.4135D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 96.3D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 70.0D && predictionCalculator.getAgeYears() <= 99.0D) {
                    // The intercept here has no D suffix. An unsuffixed decimal literal is already
                    // a double in Java, so the value matches the other blocks.
                    valueRange.setHighValue((-0.735 + predictionCalculator.getHeight() * 0.049D - predictionCalculator.getAgeYears() * 0.025D) * 60.0D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 158.4135D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 96.3D);
                    }
                }
        }

        valueRange.setUnit("PIF60");
    }

    /**
     * Another copy of calculateFvc's numbers, writing VC as the label.
     */
    public void calculateVc(PredictionCalculator predictionCalculator, ValueRange valueRange) throws Exception {
        switch (predictionCalculator.getSex()) {
            case 0:
                if (predictionCalculator.getAgeYears() >= 0.0D && predictionCalculator.getAgeYears() < 12.0D) {
                    valueRange.setHighValue(-3.3756D + predictionCalculator.getHeight() * 0.0409D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 0.580685D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.353D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 12.0D && predictionCalculator.getAgeYears() < 25.0D) {
                    valueRange.setHighValue(-6.8865D + predictionCalculator.getHeight() * 0.059D + predictionCalculator.getAgeYears() * 0.0739D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 0.774466D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.4708D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 25.0D && predictionCalculator.getAgeYears() < 70.0D) {
                    valueRange.setHighValue(-8.7818D + predictionCalculator.getHeight() * 0.0844D - predictionCalculator.getAgeYears() * 0.0298D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 1.050168D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.6384D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 70.0D && predictionCalculator.getAgeYears() <= 99.0D) {
                    valueRange.setHighValue(-8.7818D + predictionCalculator.getHeight() * 0.0844D - predictionCalculator.getAgeYears() * 0.0298D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 1.050168D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.6384D);
                    }
                }
                break;
            case 1:
                if (predictionCalculator.getAgeYears() >= 0.0D && predictionCalculator.getAgeYears() < 11.0D) {
                    valueRange.setHighValue(-3.7486D + predictionCalculator.getHeight() * 0.043D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 0.613256D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.3728D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 11.0D && predictionCalculator.getAgeYears() < 20.0D) {
                    valueRange.setHighValue(-4.447D + predictionCalculator.getHeight() * 0.0416D + predictionCalculator.getAgeYears() * 0.0699D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 0.8180585D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.4973D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 20.0D && predictionCalculator.getAgeYears() < 70.0D) {
                    valueRange.setHighValue(-3.1947D + predictionCalculator.getHeight() * 0.0444D - predictionCalculator.getAgeYears() * 0.0169D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 0.7946995D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.4831D);
                    }
                }

                if (predictionCalculator.getAgeYears() >= 70.0D && predictionCalculator.getAgeYears() <= 99.0D) {
                    // Age exactly 70 takes this block for sex 1, which covers ages 70 through 99
                    // inclusive. Age 80 and height 160 give 2.4511 before correction.
                    valueRange.setHighValue(-0.1889D + predictionCalculator.getHeight() * 0.0313D - predictionCalculator.getAgeYears() * 0.0296D);
                    valueRange.setHighValue(this.correction.calculate(valueRange, predictionCalculator));
                    valueRange.setLowValue(valueRange.getHighValue() - 0.9450525000000001D);
                    if (valueRange.getValue() > 0.0F) {
                        valueRange.setThreshold((valueRange.getValue() - valueRange.getHighValue()) / 0.5745D);
                    }
                }
        }

        valueRange.setUnit("VC");
    }
}
