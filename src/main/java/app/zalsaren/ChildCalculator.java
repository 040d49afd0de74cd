/*
 * Fills a ValueRange with a predicted high value and, in most branches, a low limit and a
 * threshold score for one lung-function parameter, chosen in calculate() by the id already stored
 * on that range. Each parameter method branches first on sex and then on age. Under 19 the formula
 * is mostly a power law in height, from 19 to 69 mostly a line in height and age, and for 70 to 99
 * the range is handed to a fresh ZalsarenReferenceValues. Inside a branch the raw prediction is
 * stored, passed through the shared Correction and stored again, and the low limit and the
 * threshold are then derived. Every parameter method sets the unit label last, whichever branch
 * ran.
 */
package app.zalsaren;

import static java.lang.Math.log;

import app.math.NumberRounder;
import com.zalsaren.spirobanksmartsdk.PredictionCalculator;
import com.zalsaren.spirobanksmartsdk.ValueRange;

/**
 * Computes predicted reference values for zalsaren parameters. Ages 0–18 and 19–69 use the
 * formulas here, and ages 70–99 are handed to ZalsarenReferenceValues. Each method writes into
 * the ValueRange it is given. If the sex is not 0 or 1, or the age is outside every branch, only
 * the unit is set and the other fields keep whatever they held before.
 */
public class ChildCalculator implements ResultCalculator{
    /**
     * Every branch applies this correction to the raw predicted value right after it is stored.
     * The correction reads the high value back out of the range, so the raw value must be set
     * before calculate() is called.
     */
    private Correction adjuster = new Correction();
    public NumberRounder referenceTable = NumberRounder.getInstance();
    
    /**
     * Predicts vital capacity for the patient described by input and writes it into measure.
     * expiratoryVitalCapacity and inspiratoryVitalCapacity repeat these branches constant for
     * constant. For a male of height 175 aged 40 the adult branch gives −6.055 + 11.865 − 0.588 =
     * 5.222 before correction.
     */
    public  void vitalCapacity(PredictionCalculator input, ValueRange measure) throws Exception{
        switch(input.getSex()){
            case 0://male
                // For children, 1/log(10)*log(h) is log10(h), so the raw high value is
                // 10^(2.7799·log10(h) − 2.5768) / 1000. This is a power law in height alone, and
                // age plays no part in it.
                if ( input.getAgeYears() >= 0 && input.getAgeYears() < 19){
                    measure.setHighValue(Math.pow(10,1/log(10)*2.7799*log(input.getHeight())-2.5768)/1000);
                    // Replaces the raw prediction with the corrected one, so the threshold below
                    // is measured against the corrected high value.
                    measure.setHighValue(adjuster.calculate(measure, input));
                    // The low limit is recomputed from the raw formula with the exponent lowered
                    // by 0.0588, which is the raw prediction times about 0.873. It therefore does
                    // not move with any change the correction made to the high value.
                    measure.setLowValue(Math.pow(10,1/log(10)*2.7799*log(input.getHeight())-2.5768-0.0588)/1000);
                    // Only a positive measured value gets a score; zero or a negative value leaves
                    // whatever threshold the range held. A measurement equal to high·10^−0.0588
                    // scores (high·10^−0.0588 − high)·1.645 / (high·(1 − 10^−0.0588)) = −1.645,
                    // and one equal to the high value scores 0.
                    if(measure.getValue() > 0) {measure.setThreshold(((measure.getValue() - measure.getHighValue()) * 1.645) / (measure.getHighValue() * (1 - Math.pow(10,-0.0588))));}
                }
                // The three age tests are disjoint (below 19, 19 to 69, 70 to 99), so at most one
                // of them writes. An age outside 0 to 99 leaves the high value, the low limit and
                // the threshold as they were.
                if ( input.getAgeYears() >= 19 && input.getAgeYears() < 70){
                    measure.setHighValue(-6.055+0.0678*input.getHeight()-0.0147*input.getAgeYears());
                    measure.setHighValue(adjuster.calculate(measure, input));
                    // 0.87185 is 1.645 × 0.530, the divisor used on the next line, so a value at
                    // the low limit scores exactly −1.645. For example, a high value of 5.222
                    // gives a low limit of 4.35015, and a measurement of 4.35015 scores −0.87185 /
                    // 0.530 = −1.645.
                    measure.setLowValue(measure.getHighValue()-0.87185);
                    if(measure.getValue() > 0) {measure.setThreshold((measure.getValue() - measure.getHighValue()) / 0.530);}
                }
                if (input.getAgeYears() >= 70 && input.getAgeYears() <= 99){
                    // A new ZalsarenReferenceValues is created on each call and writes into the
                    // same range. This method applies no correction step of its own to this age
                    // group, and only the unit is set afterwards.
                    new ZalsarenReferenceValues().calculateVc(input, measure);
                } 
                break;
            case 1://female
                // Female children use the same power-law shape with exponent 2.6361 and intercept
                // −2.297. The low offset is 0.083 in the exponent, a factor of about 0.826.
                if ( input.getAgeYears() >= 0 && input.getAgeYears() < 19){
                    measure.setHighValue(Math.pow(10,1/log(10)*2.6361*log(input.getHeight())-2.297)/1000);
                    measure.setHighValue(adjuster.calculate(measure, input));
                    measure.setLowValue(Math.pow(10,1/log(10)*2.6361*log(input.getHeight())-2.297-0.083)/1000);
                    if(measure.getValue() > 0) {measure.setThreshold(((measure.getValue() - measure.getHighValue()) * 1.645) / (measure.getHighValue() * (1 - Math.pow(10,-0.083))));}
                }
                if ( input.getAgeYears() >= 19 && input.getAgeYears() < 70){
                    measure.setHighValue(-2.825+0.0454*input.getHeight()-0.0211*input.getAgeYears());
                    measure.setHighValue(adjuster.calculate(measure, input));
                    // 0.662935 is 1.645 × 0.403, which pairs the low limit with the threshold
                    // divisor on the next line.
                    measure.setLowValue(measure.getHighValue()-0.662935);
                    if(measure.getValue() > 0) { measure.setThreshold((measure.getValue() - measure.getHighValue()) / 0.403); }
                }
                if (input.getAgeYears() >= 70 && input.getAgeYears() <= 99){
                    new ZalsarenReferenceValues().calculateVc(input, measure);
                } 
                break;
        }
        measure.setUnit("VC");
    }
    /**
     * The parameter id is read from output, so the caller must set it on the range before calling,
     * and the chosen method then fills that same range. Several ids produce identical numbers: for
     * example 26, 23 and 24 run the same formulas and differ only in the label written to the unit
     * field.
     */
    @Override
    public void calculate(PredictionCalculator input, ValueRange output) throws Exception{
        
        // the parameter id selects which reference value is computed; unknown ids are ignored
        switch(output.getParameterId()){
            case 1: // FVC
                forcedVitalCapacity(input,output);
                break;
            case 2: // FEV1
                forcedExpiratoryVolume1(input, output);
                break;
            case 3: // PEF
                peakExpiratoryFlow(input, output);
                break;
            case 4: // FEF75
                forcedExpiratoryFlow75(input, output);
                break;
            case 5: // FEF2575
               forcedExpiratoryFlow2575(input, output);
                break;
            case 10: // FEV1/FVC
                fev1FvcRatio(input, output);
                break;
            case 11: // FEF6
                forcedExpiratoryFlow6(input, output);
                break;
            case 12: // FEV3
                forcedExpiratoryVolume3(input, output);
                break;
            case 13: // FEV1/FEV6
                fev1Fev6Ratio(input, output);
                break;
            case 14: // FEF25
                forcedExpiratoryFlow25(input, output); 
                break;
            case 15: // FEF50
               forcedExpiratoryFlow50(input, output);
                break;
            case 17: // FIVC
                forcedInspiratoryVitalCapacity(input, output);
                break;
            case 18: // FIV1
                forcedInspiratoryVolume1(input, output);
                break;
            case 19: // FIV1/FIVC
                fiv1FivcRatio(input, output);
                break;
            case 20: // PIF
                peakInspiratoryFlow(input, output);
                break;
            case 21: // FEV1/VC
                fev1VcRatio(input, output);
                break;
            case 22: // FEV3/FVC
                fev3FvcRatio(input, output);
                break;
            case 23: // EVC
                expiratoryVitalCapacity(input, output);
                break;
            case 24: // IVC
                inspiratoryVitalCapacity(input, output);
                break;
            case 25: // IC
                inspiratoryCapacity(input, output);
                break;
            case 26: // VC
               vitalCapacity(input, output);
                break;
            case 27: // ERV
                expiratoryReserveVolume(input, output);
                break;
            case 35: // MVV
                maximalVoluntaryVentilation(input, output);
                break;
            case 36: // PEF60
                peakExpiratoryFlow60(input, output);
                break;
            case 37: // PIF60
                peakInspiratoryFlow60(input, output);
                break;
            case 38: // ELA
                expiratoryLungAge(input, output);
                break;
        }
    }
    //ELA Expiratory lung age***
    public void expiratoryLungAge(PredictionCalculator input, ValueRange output) throws Exception{
		// Runs the adult FEV1 prediction backwards. The measured value already in output goes
		// through adjuster.correctValue, the sex's prediction line is solved for age, and that age
		// is stored as the high value. No low limit or threshold is written, and under 19 only the
		// unit is set.
		switch(input.getSex()) {
		case 0://male
			// The branch is chosen by the patient's own age, not by the age this method computes,
			// so a result outside 19 to 69 is still stored unchanged.
			if (input.getAgeYears() >= 19 && input.getAgeYears() < 70) {
                            // Inverts FEV1 = −3.837 + 0.0499·h − 0.0211·age. For example, a
                            // corrected value of 3.5 at height 175 gives 3.5 + 3.837 − 8.7325 =
                            // −1.3955. Dividing by 0.0211 gives −66.14, which is negated to an age
                            // of about 66.1.
                            output.setHighValue(-((adjuster.correctValue(output.getValue(), input)+3.837-(0.0499*input.getHeight()))/0.0211));
			}
			if (input.getAgeYears() >= 70 && input.getAgeYears() <= 99) {
                            // Applies the same inversion to a line with intercept −6.5147, height
                            // slope 0.0665 and age slope 0.0292. If the measured value is zero,
                            // the result depends on height alone.
                            output.setHighValue(-((adjuster.correctValue(output.getValue(), input) + 6.5147 -(0.0665*input.getHeight()))/0.0292));
                        }
                        break;
		case 1://female
			if (input.getAgeYears() >= 19 && input.getAgeYears() < 70) {
                            // Inverts the adult female FEV1 line −1.232 + 0.0317·h − 0.025·age,
                            // the same constants forcedExpiratoryVolume1 uses for females aged 19
                            // to 69.
                            output.setHighValue(-((adjuster.correctValue(output.getValue(), input)+1.232-(0.0317*input.getHeight()))/0.0250));
                        }
			if (input.getAgeYears() >= 70 && input.getAgeYears() <= 99) {
                            // Solves value = 2.654 + 0.0143·h − 0.0397·age for age. Here the
                            // intercept enters with a positive sign, unlike the other three
                            // branches.
                            output.setHighValue(-((adjuster.correctValue(output.getValue(), input)-2.654-(0.0143*input.getHeight()))/0.0397));
                        }
                        break;
		}
                output.setUnit("ELA");
	}
    //ERV 
    public void expiratoryReserveVolume(PredictionCalculator input, ValueRange output) throws Exception{
        // Only adults aged 19 to 69 get a formula in this method. The else branch sends every
        // other age to calculateErv, including children, ages above 99 and a negative age. This
        // method itself writes only the high value, never a low limit or threshold.
        switch(input.getSex()) {
	case 0://male
            if (input.getAgeYears() >= 19 && input.getAgeYears() < 70) {
                 // Example: height 175 and age 40 give 0.14 + 1.799 − 0.52 = 1.419 before
                 // correction. inspiratoryCapacity subtracts this same expression from the adult
                 // male VC.
                 output.setHighValue(0.14+0.01028*input.getHeight()-0.013*input.getAgeYears());
                 output.setHighValue(adjuster.calculate(output, input));
            }else{
                new ZalsarenReferenceValues().calculateErv(input, output);
            }
            break;
	case 1://female
            if (input.getAgeYears() >= 19 && input.getAgeYears() < 70) {
                output.setHighValue(1.0+0.00428*input.getHeight()-0.015*input.getAgeYears());
                output.setHighValue(adjuster.calculate(output, input));
            }else{
                new ZalsarenReferenceValues().calculateErv(input, output);
            }
            break;
        }
        output.setUnit("ERV");
    }
    
    //EVC###
    
    public void expiratoryVitalCapacity(PredictionCalculator input, ValueRange output) throws Exception{
		// Produces exactly the values of vitalCapacity, with the same constants in every branch.
		// Only the call for ages 70 to 99 (calculateEvc) and the unit label differ.
		switch(input.getSex()) {
		case 0://male
			if (input.getAgeYears() >= 0 && input.getAgeYears() < 19) {
				// A height of zero makes log() negative infinity and the power 0, so the raw high
				// value is 0. If the correction keeps it at 0, the threshold division yields an
				// infinite double rather than throwing.
				output.setHighValue(Math.pow(10, 1 / log(10) * 2.7799 * log(input.getHeight()) - 2.5768) / 1000);
				output.setHighValue(adjuster.calculate(output, input));
				output.setLowValue(Math.pow(10, 1 / log(10) * 2.7799 * log(input.getHeight()) - 2.5768 - 0.0588)
						/ 1000);
				if (output.getValue() > 0) {
					output.setThreshold(((output.getValue() - output.getHighValue()) * 1.645)
							/ (output.getHighValue() * (1 - Math.pow(10, -0.0588))));
				}
			}
			// As in vitalCapacity, the adult high value is corrected before the low limit is taken
			// from it. In this age group the low limit therefore follows the correction, whereas
			// in the child branch above it does not.
			if (input.getAgeYears() >= 19 && input.getAgeYears() < 70) {
				output.setHighValue(-6.055 + 0.0678 * input.getHeight() - 0.0147 * input.getAgeYears());
                                output.setHighValue(adjuster.calculate(output, input));
				output.setLowValue(output.getHighValue() - 0.87185);
				if (output.getValue() > 0) {
					output.setThreshold((output.getValue() - output.getHighValue()) / 0.530);
				}
			}
			if (input.getAgeYears() >= 70 && input.getAgeYears() <= 99) {
				new ZalsarenReferenceValues().calculateEvc(input, output);
			}
			break;
		case 1://female
			if (input.getAgeYears() >= 0 && input.getAgeYears() < 19) {
				output.setHighValue(Math.pow(10, 1 / log(10) * 2.6361 * log(input.getHeight()) - 2.297) / 1000);
				output.setHighValue(adjuster.calculate(output, input));
				output.setLowValue(Math.pow(10, 1 / log(10) * 2.6361 * log(input.getHeight()) - 2.297 - 0.083)
						/ 1000);
				if (output.getValue() > 0) {
					output.setThreshold(((output.getValue() - output.getHighValue()) * 1.645)
							/ (output.getHighValue() * (1 - Math.pow(10, -0.083))));
				}
			}
			if (input.getAgeYears() >= 19 && input.getAgeYears() < 70) {
				output.setHighValue(-2.825 + 0.0454 * input.getHeight() - 0.0211 * input.getAgeYears());
                                output.setHighValue(adjuster.calculate(output, input));
				output.setLowValue(output.getHighValue() - 0.662935);
				if (output.getValue() > 0) {
					output.setThreshold((output.getValue() - output.getHighValue()) / 0.403);
				}
			}
			if (input.getAgeYears() >= 70 && input.getAgeYears() <= 99) {
				new ZalsarenReferenceValues().calculateEvc(input, output);
			}
			break;
		}
		output.setUnit("EVC");
    }
    
    //FEF25
    public void forcedExpiratoryFlow25(PredictionCalculator input, ValueRange output) throws Exception{
		// Children of both sexes share one power law (exponent 2.1541, intercept −4.0164, low
		// offset 0.1408) without the /1000 scaling used by the volume parameters. Adults use
		// separate linear formulas for each sex.
		switch(input.getSex()) {
		case 0://male
			if (input.getAgeYears() >= 0 && input.getAgeYears() < 19) {
				// Example: height 150 gives 10^(2.1541 × 2.17609 − 4.0164) = 10^0.67112 ≈ 4.69.
				// The low limit is 10^0.53032 ≈ 3.39.
				output.setHighValue(Math.pow(10, 1 / log(10) * 2.1541 * log(input.getHeight()) - 4.0164));
                                output.setHighValue(adjuster.calculate(output, input));
                                output.setLowValue(Math.pow(10, 1 / log(10) * 2.1541 * log(input.getHeight()) - 4.0164 - 0.1408));
				if (output.getValue() > 0) {
					output.setThreshold(((output.getValue() - output.getHighValue()) * 1.645)
							/ (output.getHighValue() * (1 - Math.pow(10, -0.1408))));
				}
			}
			if (input.getAgeYears() >= 19 && input.getAgeYears() < 70) {
				output.setHighValue(-0.47 + 0.0546 * input.getHeight() - 0.029 * input.getAgeYears());
                                output.setHighValue(adjuster.calculate(output, input));
				// 2.81295 is 1.645 × 1.71, the divisor used on the next line.
				output.setLowValue(output.getHighValue() - 2.81295);
				if (output.getValue() > 0) {
					output.setThreshold((output.getValue() - output.getHighValue()) / 1.71);
				}
			}
			if (input.getAgeYears() >= 70 && input.getAgeYears() <= 99) {
				new ZalsarenReferenceValues().calculateFef25(input, output);
			}
			break;
		case 1://female
			if (input.getAgeYears() >= 0 && input.getAgeYears() < 19) {
				output.setHighValue(Math.pow(10, 1 / log(10) * 2.1541 * log(input.getHeight()) - 4.0164));
                                output.setHighValue(adjuster.calculate(output, input));
				output.setLowValue(Math.pow(10, 1 / log(10) * 2.1541 * log(input.getHeight()) - 4.0164 - 0.1408));
				if (output.getValue() > 0) {
					output.setThreshold(((output.getValue() - output.getHighValue()) * 1.645)
							/ (output.getHighValue() * (1 - Math.pow(10, -0.1408))));
				}
			}
			if (input.getAgeYears() >= 19 && input.getAgeYears() < 70) {
				// Female adults use 1.6 + 0.0322·h − 0.025·age. For example, height 165 and age 40
				// give 1.6 + 5.313 − 1.0 = 5.913 before correction.
				output.setHighValue(1.6 + 0.0322 * input.getHeight() - 0.025 * input.getAgeYears());
                                output.setHighValue(adjuster.calculate(output, input));
				// This offset is 1.645 × 1.35, which matches the divisor used on the next line.
				output.setLowValue(output.getHighValue() - 2.2207500000000002);
				if (output.getValue() > 0) {
					output.setThreshold((output.getValue() - output.getHighValue()) / 1.35);
				}
			}
			if (input.getAgeYears() >= 70 && input.getAgeYears() <= 99) {
				new ZalsarenReferenceValues().calculateFef25(input, output);
			}
			break;
		}
		output.setUnit("FEF25");
    }
    
    //FEF2575
    public void forcedExpiratoryFlow2575(PredictionCalculator input, ValueRange output) throws Exception{
		// Follows the same shape as forcedExpiratoryFlow25. One child power law serves both sexes
		// (exponent 2.3588, intercept −4.6651, low offset 0.1492), and the adult lines are
		// sex-specific.
		switch(input.getSex()) {
		case 0://male
			if (input.getAgeYears() >= 0 && input.getAgeYears() < 19) {
				output.setHighValue(Math.pow(10, 1 / log(10) * 2.3588 * log(input.getHeight()) - 4.6651));
                                output.setHighValue(adjuster.calculate(output, input));
				output.setLowValue(Math.pow(10, 1 / log(10) * 2.3588 * log(input.getHeight()) - 4.6651 - 0.1492));
				if (output.getValue() > 0) {
					output.setThreshold(((output.getValue() - output.getHighValue()) * 1.645)
							/ (output.getHighValue() * (1 - Math.pow(10, -0.1492))));
				}
			}
			if (input.getAgeYears() >= 19 && input.getAgeYears() < 70) {
				output.setHighValue(-1.157 + 0.0392 * input.getHeight() - 0.043 * input.getAgeYears());
                                output.setHighValue(adjuster.calculate(output, input));
				// With a divisor of 1 for adult males, the low limit is simply 1.645 below the
				// high value.
				output.setLowValue(output.getHighValue() - 1.645);
				if (output.getValue() > 0) {
					// Dividing by 1 makes the score the raw difference. For example, a high value
					// of 3.0 and a measurement of 2.5 score −0.5.
					output.setThreshold((output.getValue() - output.getHighValue()) / 1);
				}
			}
			if (input.getAgeYears() >= 70 && input.getAgeYears() <= 99) {
				new ZalsarenReferenceValues().calculateFef2575(input, output);
			}
			break;
		case 1://female
			if (input.getAgeYears() >= 0 && input.getAgeYears() < 19) {
				output.setHighValue(Math.pow(10, 1 / log(10) * 2.3588 * log(input.getHeight()) - 4.6651));
                                output.setHighValue(adjuster.calculate(output, input));
				output.setLowValue(Math.pow(10, 1 / log(10) * 2.3588 * log(input.getHeight()) - 4.6651 - 0.1492));
				if (output.getValue() > 0) {
					output.setThreshold(((output.getValue() - output.getHighValue()) * 1.645)
							/ (output.getHighValue() * (1 - Math.pow(10, -0.1492))));
				}
			}
			if (input.getAgeYears() >= 19 && input.getAgeYears() < 70) {
				output.setHighValue(1.1055 + 0.023 * input.getHeight() - 0.0456 * input.getAgeYears());
                                output.setHighValue(adjuster.calculate(output, input));
				// 1.1186 is 1.645 × 0.68, so a value at this low limit scores −1.645 on the next
				// line.
				output.setLowValue(output.getHighValue() - 1.1186);
				if (output.getValue() > 0) {
					output.setThreshold((output.getValue() - output.getHighValue()) / 0.68);
				}
			}
			if (input.getAgeYears() >= 70 && input.getAgeYears() <= 99) {
				new ZalsarenReferenceValues().calculateFef2575(input, output);
			}
			break;
		}
		output.setUnit("FEF2575");
    }
    
    //FEF50
    public void forcedExpiratoryFlow50(PredictionCalculator input, ValueRange output) throws Exception{
        // Children of both sexes share a power law with exponent 2.1771, intercept −4.2168 and low
        // offset 0.1378. Adult lines are sex-specific.
        switch(input.getSex()) {
		case 0://male
			if (input.getAgeYears() >= 0 && input.getAgeYears() < 19) {
				output.setHighValue(Math.pow(10, 1 / log(10) * 2.1771 * log(input.getHeight()) - 4.2168));
                                output.setHighValue(adjuster.calculate(output, input));
				output.setLowValue(Math.pow(10, 1 / log(10) * 2.1771 * log(input.getHeight()) - 4.2168 - 0.1378));
				if (output.getValue() > 0) {
					output.setThreshold(((output.getValue() - output.getHighValue()) * 1.645)
							/ (output.getHighValue() * (1 - Math.pow(10, -0.1378))));
				}
			}
			if (input.getAgeYears() >= 19 && input.getAgeYears() < 70) {
				// Example: height 175 and age 40 give −2.4 + 9.0475 − 1.588 = 5.0595 before
				// correction.
				output.setHighValue(-2.4 + 0.0517 * input.getHeight() - 0.0397 * input.getAgeYears());
                                output.setHighValue(adjuster.calculate(output, input));
				output.setLowValue(output.getHighValue() - 2.1385);
				if (output.getValue() > 0) {
					output.setThreshold((output.getValue() - output.getHighValue()) / 1.34);
				}
			}
			if (input.getAgeYears() >= 70 && input.getAgeYears() <= 99) {
				new ZalsarenReferenceValues().calculateFef50(input, output);
			}
			break;
		case 1://female
			if (input.getAgeYears() >= 0 && input.getAgeYears() < 19) {
				output.setHighValue(Math.pow(10, 1 / log(10) * 2.1771 * log(input.getHeight()) - 4.2168));
                                output.setHighValue(adjuster.calculate(output, input));
				output.setLowValue(Math.pow(10, 1 / log(10) * 2.1771 * log(input.getHeight()) - 4.2168 - 0.1378));
				if (output.getValue() > 0) {
					output.setThreshold(((output.getValue() - output.getHighValue()) * 1.645)
							/ (output.getHighValue() * (1 - Math.pow(10, -0.1378))));
				}
			}
			if (input.getAgeYears() >= 19 && input.getAgeYears() < 70) {
				output.setHighValue(1.615 + 0.0242 * input.getHeight() - 0.0418 * input.getAgeYears());
                                output.setHighValue(adjuster.calculate(output, input));
				// 1.521625 is 1.645 × 0.925, the divisor on the next line.
				output.setLowValue(output.getHighValue() - 1.521625);
				if (output.getValue() > 0) {
					output.setThreshold((output.getValue() - output.getHighValue()) / 0.925);
				}
			}
			if (input.getAgeYears() >= 70 && input.getAgeYears() <= 99) {
				new ZalsarenReferenceValues().calculateFef50(input, output);
			}
			break;
		}
		output.setUnit("FEF50");
    }
    
    //FEF75
    public void forcedExpiratoryFlow75(PredictionCalculator input, ValueRange output) throws Exception{
        // Children of both sexes share a power law with exponent 2.2116, intercept −4.5808 and low
        // offset 0.1748. Adult lines are sex-specific.
        switch(input.getSex()) {
		case 0://male
			if (input.getAgeYears() >= 0 && input.getAgeYears() < 19) {
				output.setHighValue(Math.pow(10, 1 / log(10) * 2.2116 * log(input.getHeight()) - 4.5808));
                                output.setHighValue(adjuster.calculate(output, input));
				output.setLowValue(Math.pow(10, 1 / log(10) * 2.2116 * log(input.getHeight()) - 4.5808 - 0.1748));
				if (output.getValue() > 0) {
					output.setThreshold(((output.getValue() - output.getHighValue()) * 1.645)
							/ (output.getHighValue() * (1 - Math.pow(10, -0.1748))));
				}
			}
			if (input.getAgeYears() >= 19 && input.getAgeYears() < 70) {
				output.setHighValue(-1.34 + 0.0261 * input.getHeight() - 0.026 * input.getAgeYears());
                                output.setHighValue(adjuster.calculate(output, input));
				// 1.2831 is 1.645 × 0.78, the divisor used on the next line.
				output.setLowValue(output.getHighValue() - 1.2831000000000001);
				if (output.getValue() > 0) {
					output.setThreshold((output.getValue() - output.getHighValue()) / 0.78);
				}
			}
			if (input.getAgeYears() >= 70 && input.getAgeYears() <= 99) {
				new ZalsarenReferenceValues().calculateFef75(input, output);
			}
			break;
		case 1://female
			if (input.getAgeYears() >= 0 && input.getAgeYears() < 19) {
				output.setHighValue(Math.pow(10, 1 / log(10) * 2.2116 * log(input.getHeight()) - 4.5808));
                                output.setHighValue(adjuster.calculate(output, input));
				output.setLowValue(Math.pow(10, 1 / log(10) * 2.2116 * log(input.getHeight()) - 4.5808 - 0.1748));
				if (output.getValue() > 0) {
					output.setThreshold(((output.getValue() - output.getHighValue()) * 1.645)
							/ (output.getHighValue() * (1 - Math.pow(10, -0.1748))));
				}
			}
			if (input.getAgeYears() >= 19 && input.getAgeYears() < 70) {
				output.setHighValue(1.11 + 0.0105 * input.getHeight() - 0.025 * input.getAgeYears());
                                output.setHighValue(adjuster.calculate(output, input));
				output.setLowValue(output.getHighValue() - 1.13505);
				if (output.getValue() > 0) {
					// This branch multiplies rather than divides, but since 1.13505 = 1.645 × 0.69
					// it equals (value − high) / 0.69. A value at the low limit again scores
					// −1.645.
					output.setThreshold((output.getValue() - output.getHighValue()) * 1.645 / 1.13505);
				}
			}
			if (input.getAgeYears() >= 70 && input.getAgeYears() <= 99) {
				new ZalsarenReferenceValues().calculateFef75(input, output);
			}
			break;
		}
		output.setUnit("FEF75");
    }
    
    //FEV1
    public void forcedExpiratoryVolume1(PredictionCalculator input, ValueRange output) throws Exception{
		// forcedInspiratoryVolume1 repeats these branches constant for constant. Children use the
		// /1000 power law seen for FVC, with exponent 2.8729 for males or 2.7413 for females.
		switch(input.getSex()) {
		case 0://male
			if (input.getAgeYears() >= 0 && input.getAgeYears() < 19) {
				output.setHighValue(Math.pow(10, 1 / log(10) * 2.8729 * log(input.getHeight()) - 2.8652) / 1000);
                                output.setHighValue(adjuster.calculate(output, input));
				output.setLowValue(Math.pow(10, 1 / log(10) * 2.8729 * log(input.getHeight()) - 2.8652 - 0.0760)
						/ 1000);
				if (output.getValue() > 0) {
					output.setThreshold(((output.getValue() - output.getHighValue()) * 1.645)
							/ (output.getHighValue() * (1 - Math.pow(10, -0.0760))));
				}
			}
			if (input.getAgeYears() >= 19 && input.getAgeYears() < 70) {
				output.setHighValue(-3.837 + 0.0499 * input.getHeight() - 0.0211 * input.getAgeYears());
                                output.setHighValue(adjuster.calculate(output, input));
				// 0.7238 is 1.645 × 0.44. Example: height 175 and age 40 give 8.7325 − 0.844 −
				// 3.837 = 4.0515, with a low limit of 3.3277 if the correction leaves the high
				// value unchanged.
				output.setLowValue(output.getHighValue() - 0.7238);
				if (output.getValue() > 0) {
					output.setThreshold((output.getValue() - output.getHighValue()) / 0.44);
				}
			}
			if (input.getAgeYears() >= 70 && input.getAgeYears() <= 99) {
				new ZalsarenReferenceValues().calculateFev1(input, output);
			}
			break;
		case 1://female
			if (input.getAgeYears() >= 0 && input.getAgeYears() < 19) {
				output.setHighValue(Math.pow(10, 1 / log(10) * 2.7413 * log(input.getHeight()) - 2.6056) / 1000);
                                output.setHighValue(adjuster.calculate(output, input));
				output.setLowValue(Math.pow(10, 1 / log(10) * 2.7413 * log(input.getHeight()) - 2.6056 - 0.0966)
						/ 1000);
				if (output.getValue() > 0) {
					output.setThreshold(((output.getValue() - output.getHighValue()) * 1.645)
							/ (output.getHighValue() * (1 - Math.pow(10, -0.0966))));
				}
			}
			if (input.getAgeYears() >= 19 && input.getAgeYears() < 70) {
				output.setHighValue(-1.232 + 0.0317 * input.getHeight() - 0.025 * input.getAgeYears());
                                output.setHighValue(adjuster.calculate(output, input));
				// 0.505015 is 1.645 × 0.307, the divisor on the next line.
				output.setLowValue(output.getHighValue() - 0.505015);
				if (output.getValue() > 0) {
					output.setThreshold((output.getValue() - output.getHighValue()) / 0.307);
				}
			}
			if (input.getAgeYears() >= 70 && input.getAgeYears() <= 99) {
				new ZalsarenReferenceValues().calculateFev1(input, output);
			}
			break;
		}
		output.setUnit("FEV1");
    }
    
    //FEV1/FEV6
    public void fev1Fev6Ratio(PredictionCalculator input, ValueRange output) throws Exception{
		// Builds a percentage from two predictions computed inline. The numerator is the FEV1
		// formula, and the denominator is the formula used for FVC and FEF6 for the same sex and
		// age group. Each is passed through NumberRounder.round(…, 2) before dividing. Only the
		// high value is written.
		switch(input.getSex()) {
		case 0://male
			if (input.getAgeYears() >= 0 && input.getAgeYears() < 19) {
				output.setHighValue(
						NumberRounder.round(Math.pow(10, 1 / log(10) * 2.8729 * log(input.getHeight()) - 2.8652)
								/ 1000,2)
								/NumberRounder.round(Math.pow(10, 1 / log(10) * 2.9360 * log(input.getHeight()) - 2.9236)
								/ 1000,2)
						* 100);
                                output.setHighValue(adjuster.calculate(output, input));
			}
			if (input.getAgeYears() >= 19 && input.getAgeYears() < 70) {
				// Without the rounding, height 175 and age 40 give 4.0515 / 5.222 × 100 ≈ 77.6.
				// The rounding of each term can shift the final digits.
				output.setHighValue(NumberRounder.round(-3.837 + 0.0499 * input.getHeight() - 0.0211 * input.getAgeYears(),2)
						/ NumberRounder.round(-6.055 + 0.0678 * input.getHeight() - 0.0147 * input.getAgeYears(),2) * 100);
                                output.setHighValue(adjuster.calculate(output, input));
			}
			if (input.getAgeYears() >= 70 && input.getAgeYears() <= 99) {
				new ZalsarenReferenceValues().calculateFev1Fev6(input, output);
			}
			break;
		case 1://female
			if (input.getAgeYears() >= 0 && input.getAgeYears() < 19) {
				// Female children divide the 2.7413 FEV1 power law by the 2.8181 FVC power law,
				// each scaled by /1000 before rounding.
				output.setHighValue(
						NumberRounder.round(Math.pow(10, 1 / log(10) * 2.7413 * log(input.getHeight()) - 2.6056)
								/ 1000,2)
								/NumberRounder.round(Math.pow(10, 1 / log(10) * 2.8181 * log(input.getHeight()) - 2.7040)
								/ 1000,2)
						* 100);
                                output.setHighValue(adjuster.calculate(output, input));
			}
			if (input.getAgeYears() >= 19 && input.getAgeYears() < 70) {
				// Female adults divide the FEV1 line (−1.232, 0.0317, 0.025) by the FVC line
				// (−2.825, 0.0454, 0.0211), so changing either set of constants elsewhere does not
				// reach this ratio.
				output.setHighValue(
						NumberRounder.round(-1.232 + 0.0317 * input.getHeight() - 0.025 * input.getAgeYears(),2)
								/ NumberRounder.round(-2.825 + 0.0454  * input.getHeight() - 0.0211 * input.getAgeYears(),2)
						* 100);
                                output.setHighValue(adjuster.calculate(output, input));
			}
			if (input.getAgeYears() >= 70 && input.getAgeYears() <= 99) {
				new ZalsarenReferenceValues().calculateFev1Fev6(input, output);
			}
			break;
		}
		output.setUnit("FEV1/FEV6");
    }
    
    //FEV1/FVC
    public void fev1FvcRatio(PredictionCalculator input, ValueRange output) throws Exception{
		// Predicts the ratio directly as a percentage rather than dividing two predictions.
		// Children share a height-only line across sexes, adult males use an age-only line, and
		// adult females use a line in age and body weight.
		switch(input.getSex()) {
		case 0://male
			if (input.getAgeYears() >= 0 && input.getAgeYears() < 19) {
				// Example: height 150 gives 90.6043 − 6.156 = 84.4483 before correction.
				output.setHighValue(90.6043 - 0.0410400 * input.getHeight());
				output.setHighValue(adjuster.calculate(output, input));
			}
                        output.setLowValue(90.6043 - 0.0410400 * input.getHeight() - 9.0800);
                        if (output.getValue() > 0) {
                            output.setThreshold((output.getValue() - output.getHighValue()) * 1.645 / 9.0800);
                        }
			if (input.getAgeYears() >= 19 && input.getAgeYears() < 70) {
				// Example: age 40 gives 85.58 − 7.608 = 77.972, with a low limit of 69.1548, since
				// 8.8172 is 1.645 × 5.36.
				output.setHighValue(85.5800 - 0.1902 * input.getAgeYears());
                                output.setHighValue(adjuster.calculate(output, input));
				output.setLowValue(output.getHighValue() - 8.817200000000001);
				if (output.getValue() > 0) {
					output.setThreshold((output.getValue() - output.getHighValue()) / 5.360);
				}
			}
			if (input.getAgeYears() >= 70 && input.getAgeYears() <= 99) {
				new ZalsarenReferenceValues().calculateFev1Fvc(input, output);
			}
			break;
		case 1://female
			if (input.getAgeYears() >= 0 && input.getAgeYears() < 19) {
				output.setHighValue(90.6043 - 0.0410400 * input.getHeight());
				output.setHighValue(adjuster.calculate(output, input));
				// The female child low limit is computed from the raw formula, so it ignores the
				// correction. Its threshold puts a value 9.08 below the high value at −1.645.
				output.setLowValue(90.6043 - 0.0410400 * input.getHeight() - 9.0800);
				if (output.getValue() > 0) output.setThreshold((output.getValue() - output.getHighValue()) * 1.645 / 9.0800);
			}
			if (input.getAgeYears() >= 19 && input.getAgeYears() < 70) {
				// Weight lowers the female prediction by 0.1126 per unit. For example, age 40 and
				// weight 60 give 94.88 − 8.96 − 6.756 = 79.164. The 8.73495 offset below is 1.645
				// × 5.31.
				output.setHighValue(94.8800 - 0.2240 * input.getAgeYears() - 0.1126 * input.getWeight());
                                output.setHighValue(adjuster.calculate(output, input));
				output.setLowValue(output.getHighValue() - 8.734950);
				if (output.getValue() > 0) {
					output.setThreshold((output.getValue() - output.getHighValue()) / 5.310);
				}
			}
			if (input.getAgeYears() >= 70 && input.getAgeYears() <= 99) {
				new ZalsarenReferenceValues().calculateFev1Fvc(input, output);
			}
			break;
		}
		output.setUnit("FEV1/FVC");
    }
    
    //FEV1/VC
    public void fev1VcRatio(PredictionCalculator input, ValueRange output) throws Exception{
		// Children get the ratio of the FEV1 power law to the VC power law, each passed through
		// NumberRounder.round(…, 2). Adults reuse the FEV1/FVC percentage lines with the same
		// constants. Child branches write only the high value.
		switch(input.getSex()) {
		case 0://male
			if (input.getAgeYears() >= 0 && input.getAgeYears() < 19) {
				// In the male child branch the 100 multiplies the numerator inside the rounding
				// call. The female branch multiplies the quotient instead, and both give a
				// percentage.
				output.setHighValue(
						NumberRounder.round(Math.pow(10, 1/log(10) * 2.8729 * log(input.getHeight()) - 2.8652) * 100
								/ 1000,2)
								/ NumberRounder.round(Math.pow(10, 1 / log(10) * 2.7799 * log(input.getHeight()) - 2.5768)
								/ 1000,2));
                                output.setHighValue(adjuster.calculate(output, input));
			}
			if (input.getAgeYears() >= 19 && input.getAgeYears() < 70) {
				// This is the same age-only line as the adult male FEV1/FVC prediction. Age 40
				// gives 77.972.
				output.setHighValue(85.58000 - 0.1902 * input.getAgeYears());
                                output.setHighValue(adjuster.calculate(output, input));
				output.setLowValue(output.getHighValue() - 8.817200000000001);
				if (output.getValue() > 0) {
					output.setThreshold((output.getValue() - output.getHighValue()) / 5.360);
				}
			}
			if (input.getAgeYears() >= 70 && input.getAgeYears() <= 99) {
				new ZalsarenReferenceValues().calculateFev1Vc(input, output);
			}
			break;
		case 1://female
			if (input.getAgeYears() >= 0 && input.getAgeYears() < 19) {
				output.setHighValue(
						NumberRounder.round(Math.pow(10, 1 / log(10) * 2.7413 * log(input.getHeight()) - 2.6056)
								/ 1000,2)
								/NumberRounder.round(Math.pow(10, 1 / log(10) * 2.6361 * log(input.getHeight()) - 2.2970)
								/ 1000,2) * 100);
                                output.setHighValue(adjuster.calculate(output, input));
			}
			if (input.getAgeYears() >= 19 && input.getAgeYears() < 70) {
				// This is the same age-and-weight line as the adult female FEV1/FVC prediction.
				// Age 40 and weight 60 give 79.164.
				output.setHighValue(94.8800 - 0.224 *input.getAgeYears() - 0.1126 * input.getWeight());
                                output.setHighValue(adjuster.calculate(output, input));
				output.setLowValue(output.getHighValue() - 8.734950);
				if (output.getValue() > 0) {
					output.setThreshold((output.getValue() - output.getHighValue()) / 5.310);
				}
			}
			if (input.getAgeYears() >= 70 && input.getAgeYears() <= 99) {
				new ZalsarenReferenceValues().calculateFev1Vc(input, output);
			}
			break;
		}
		output.setUnit("FEV1/VC");
    }
    
    //FEV3**
    public void forcedExpiratoryVolume3(PredictionCalculator input, ValueRange output) throws Exception{
		// Both age groups use linear formulas in age and height, with the low limit tied to the
		// threshold divisor. The four offsets are 0.968905 = 1.645 × 0.589, 0.965615 = 1.645 ×
		// 0.587, 0.83895 = 1.645 × 0.51 and 0.5922 = 1.645 × 0.36.
		switch(input.getSex()) {
		case 0://male
			if (input.getAgeYears() >= 0 && input.getAgeYears() < 19) {
				// In children age raises the prediction by 0.066 per year. For example, age 12 at
				// height 150 gives 0.792 + 7.7955 − 5.531 = 3.0565.
				output.setHighValue(0.066*input.getAgeYears()+0.05197*input.getHeight()-5.531);
                                output.setHighValue(adjuster.calculate(output, input));
				output.setLowValue(output.getHighValue() - 0.9689049999999999);
				if (output.getValue() > 0) {
					output.setThreshold((output.getValue() - output.getHighValue()) / 0.589);
				}
			}
			if (input.getAgeYears() >= 19 && input.getAgeYears() < 70) {
				// In adults age lowers it by 0.0271 per year. For example, height 175 and age 40
				// give 9.3625 − 1.084 − 3.512 = 4.7665.
				output.setHighValue(0.0535*input.getHeight()-0.0271*input.getAgeYears()-3.512);
                                output.setHighValue(adjuster.calculate(output, input));
				output.setLowValue(output.getHighValue() - 0.965615);
				if (output.getValue() > 0) {
					output.setThreshold((output.getValue() - output.getHighValue()) / 0.587);
				}
			}
			if (input.getAgeYears() >= 70 && input.getAgeYears() <= 99) {
				new ZalsarenReferenceValues().calculateFev3(input, output);
			}
			break;
		case 1://female
			if (input.getAgeYears() >= 0 && input.getAgeYears() < 19) {
				// Female children gain 0.086 per year of age and 0.033 per unit of height from an
				// intercept of −3.417.
				output.setHighValue(0.086*input.getAgeYears()+0.033*input.getHeight()-3.417);
                                output.setHighValue(adjuster.calculate(output, input));
				output.setLowValue(output.getHighValue() - 0.8389500);
				if (output.getValue() > 0) {
					output.setThreshold((output.getValue() - output.getHighValue()) / 0.510);
				}
			}
			if (input.getAgeYears() >= 19 && input.getAgeYears() < 70) {
				output.setHighValue(0.0442*input.getHeight()-0.0257*input.getAgeYears()-2.745);
                                output.setHighValue(adjuster.calculate(output, input));
				output.setLowValue(output.getHighValue() - 0.592200);
				if (output.getValue() > 0) {
					output.setThreshold((output.getValue() - output.getHighValue()) / 0.360);
				}
			}
			if (input.getAgeYears() >= 70 && input.getAgeYears() <= 99) {
				new ZalsarenReferenceValues().calculateFev3(input, output);
			}
			break;
		}
		output.setUnit("FEV3");
    }
    
    //FEV3/FVC
    public void fev3FvcRatio(PredictionCalculator input, ValueRange output) throws Exception{
		// Gives the percentage of the FEV3 prediction over the FVC prediction, both computed
		// inline and, unlike forcedExpiratoryVolume1's ratio partner fev1Fev6Ratio, not rounded.
		// Only the high value is written.
		switch(input.getSex()) {
		case 0://male
			if (input.getAgeYears() >= 0 && input.getAgeYears() < 19) {
				// Children divide the linear FEV3 line by the FVC power law. At age 12 and height
				// 150 this is 3.0565 / 2.920 × 100 ≈ 104.7.
				output.setHighValue((0.066*input.getAgeYears()+0.05197*input.getHeight()-5.531) /
						(Math.pow(10, 1 / log(10) * 2.9360 * log(input.getHeight()) - 2.9236) / 1000) * 100);
                                output.setHighValue(adjuster.calculate(output, input));
			}
			if (input.getAgeYears() >= 19 && input.getAgeYears() < 70) {
				// Example: height 175 and age 40 give 4.7665 / 5.222 × 100 ≈ 91.3 before
				// correction.
				output.setHighValue((0.0535*input.getHeight()-0.0271*input.getAgeYears()-3.512) /
						(-6.055 + 0.0678 * input.getHeight() - 0.0147*input.getAgeYears()) * 100);
                                output.setHighValue(adjuster.calculate(output, input));
			}
			if (input.getAgeYears() >= 70 && input.getAgeYears() <= 99) {
				new ZalsarenReferenceValues().calculateFev3Fvc(input, output);
			}
			break;
		case 1://female
			if (input.getAgeYears() >= 0 && input.getAgeYears() < 19) {
				output.setHighValue((0.086*input.getAgeYears()+0.033*input.getHeight()-3.417) /
						(Math.pow(10, 1 / log(10) * 2.8181 * log(input.getHeight()) - 2.7040) / 1000) * 100);
                                output.setHighValue(adjuster.calculate(output, input));
			}
			if (input.getAgeYears() >= 19 && input.getAgeYears() < 70) {
				output.setHighValue((0.0442*input.getHeight()-0.0257*input.getAgeYears()-2.745) /
						(-2.825 + 0.0454 * input.getHeight() - 0.0211 * input.getAgeYears()) * 100);
                                output.setHighValue(adjuster.calculate(output, input));
			}
			if (input.getAgeYears() >= 70 && input.getAgeYears() <= 99) {
				new ZalsarenReferenceValues().calculateFev3Fvc(input, output);
			}
			break;
		}
		output.setUnit("FEV3/FVC");
    }
    
    //FEF6
    public void forcedExpiratoryFlow6(PredictionCalculator input, ValueRange output) throws Exception{
		// The high values match forcedVitalCapacity in every branch: power laws with exponent
		// 2.9360 (male) or 2.8181 (female) for children, and the FVC lines for adults.
		switch(input.getSex()) {
		case 0://male
			if (input.getAgeYears() >= 0 && input.getAgeYears() < 19) {
				output.setHighValue(Math.pow(10, 1 / log(10) * 2.9360 * log(input.getHeight()) - 2.9236) / 1000);
                                output.setHighValue(adjuster.calculate(output, input));
				output.setLowValue(Math.pow(10, 1 / log(10) * 2.9360 * log(input.getHeight()) - 2.9236 - 0.0624)
						/ 1000);
				if (output.getValue() > 0) {
					output.setThreshold(((output.getValue() - output.getHighValue()) * 1.645)
							/ (output.getHighValue() * (1 - Math.pow(10, -0.0624))));
				}
			}
			if (input.getAgeYears() >= 19 && input.getAgeYears() < 70) {
				output.setHighValue(-6.055 + 0.0678 * input.getHeight() - 0.0147 * input.getAgeYears());
                                output.setHighValue(adjuster.calculate(output, input));
				output.setLowValue(output.getHighValue() - 0.87185);
				if (output.getValue() > 0) {
					output.setThreshold((output.getValue() - output.getHighValue()) / 0.530);
				}
			}
			if (input.getAgeYears() >= 70 && input.getAgeYears() <= 99) {
				new ZalsarenReferenceValues().calculateFef6(input, output);
			}
			break;
		case 1://female
			if (input.getAgeYears() >= 0 && input.getAgeYears() < 19) {
				// Example: a female child of height 150 gets 10^(2.8181 × 2.17609 − 2.7040) / 1000
				// ≈ 2.682. The low factor 10^−0.0894 ≈ 0.814 gives about 2.183.
				output.setHighValue(Math.pow(10, 1 / log(10) * 2.8181 * log(input.getHeight()) - 2.7040) / 1000);
                                output.setHighValue(adjuster.calculate(output, input));
				output.setLowValue(Math.pow(10, 1 / log(10) * 2.8181 * log(input.getHeight()) - 2.7040 - 0.0894)
						/ 1000);
				if (output.getValue() > 0) {
					output.setThreshold(((output.getValue() - output.getHighValue()) * 1.645)
							/ (output.getHighValue() * (1 - Math.pow(10, -0.0894))));
				}
			}
			if (input.getAgeYears() >= 19 && input.getAgeYears() < 70) {
				output.setHighValue(-2.825 + 0.0454 * input.getHeight() - 0.0211 * input.getAgeYears());
                                output.setHighValue(adjuster.calculate(output, input));
				output.setLowValue(output.getHighValue() - 0.66092 );
				if (output.getValue() > 0) {
					output.setThreshold((output.getValue() - output.getHighValue()) / 0.403);
				}
			}
			if (input.getAgeYears() >= 70 && input.getAgeYears() <= 99) {
				new ZalsarenReferenceValues().calculateFef6(input, output);
			}
			break;
		}
		output.setUnit("FEF6");
    }
    
    //FIV1
    public void forcedInspiratoryVolume1(PredictionCalculator input, ValueRange output) throws Exception{
		// Repeats forcedExpiratoryVolume1 constant for constant. Only calculateFiv1 and the unit
		// label differ.
		switch(input.getSex()) {
		case 0://male
			if (input.getAgeYears() >= 0 && input.getAgeYears() < 19) {
				output.setHighValue(Math.pow(10, 1 / log(10) * 2.8729 * log(input.getHeight()) - 2.8652) / 1000);
                                output.setHighValue(adjuster.calculate(output, input));
				output.setLowValue(Math.pow(10, 1 / log(10) * 2.8729 * log(input.getHeight()) - 2.8652 - 0.0760)
						/ 1000);
				if (output.getValue() > 0) {
					output.setThreshold(((output.getValue() - output.getHighValue()) * 1.645)
							/ (output.getHighValue() * (1 - Math.pow(10, -0.0760))));
				}
			}
			if (input.getAgeYears() >= 19 && input.getAgeYears() < 70) {
				output.setHighValue(-3.837 + 0.0499 * input.getHeight() - 0.0211 * input.getAgeYears());
                                output.setHighValue(adjuster.calculate(output, input));
				output.setLowValue(output.getHighValue() - 0.7238);
				if (output.getValue() > 0) {
					output.setThreshold((output.getValue() - output.getHighValue()) / 0.440);
				}
			}
			if (input.getAgeYears() >= 70 && input.getAgeYears() <= 99) {
				new ZalsarenReferenceValues().calculateFiv1(input, output);
			}
			break;
		case 1://female
			if (input.getAgeYears() >= 0 && input.getAgeYears() < 19) {
				output.setHighValue(Math.pow(10, 1 / log(10) * 2.7413 * log(input.getHeight()) - 2.6056) / 1000);
                                output.setHighValue(adjuster.calculate(output, input));
				output.setLowValue(Math.pow(10, 1 / log(10) * 2.7413 * log(input.getHeight()) - 2.6056 - 0.0966)
						/ 1000);
				if (output.getValue() > 0) {
					output.setThreshold(((output.getValue() - output.getHighValue()) * 1.645)
							/ (output.getHighValue() * (1 - Math.pow(10, -0.0966))));
				}
			}
			if (input.getAgeYears() >= 19 && input.getAgeYears() < 70) {
				output.setHighValue(-1.232 + 0.0317 * input.getHeight() - 0.025 * input.getAgeYears());
                                output.setHighValue(adjuster.calculate(output, input));
				output.setLowValue(output.getHighValue() - 0.505015);
				if (output.getValue() > 0) {
					output.setThreshold((output.getValue() - output.getHighValue()) / 0.307);
				}
			}
			if (input.getAgeYears() >= 70 && input.getAgeYears() <= 99) {
				new ZalsarenReferenceValues().calculateFiv1(input, output);
			}
			break;
		}
		output.setUnit("FIV1");
    }
    
    //FIV1/FIVC
    public void fiv1FivcRatio(PredictionCalculator input, ValueRange output) throws Exception{
		// Uses the same percentage lines as fev1FvcRatio. In this method the child low limit is
		// taken from the corrected high value rather than from the raw formula.
		switch(input.getSex()) {
		case 0://male
			if (input.getAgeYears() >= 0 && input.getAgeYears() < 19) {
				output.setHighValue(90.6043 - 0.041040 * input.getHeight());
                                output.setHighValue(adjuster.calculate(output, input));
				output.setLowValue(output.getHighValue() - 9.0800);
				if (output.getValue() > 0) {
					// A value 9.08 below the high value scores −9.08 × 1.645 / 9.08 = −1.645.
					output.setThreshold((output.getValue() - output.getHighValue()) * 1.645 / 9.08);
				}
			}
			if (input.getAgeYears() >= 19 && input.getAgeYears() < 70) {
				output.setHighValue(85.5800 - 0.1902 * input.getAgeYears());
                                output.setHighValue(adjuster.calculate(output, input));
				output.setLowValue(output.getHighValue() - 8.817200000000001);
				if (output.getValue() > 0) {
					output.setThreshold((output.getValue() - output.getHighValue()) / 5.360);
				}
			}
			if (input.getAgeYears() >= 70 && input.getAgeYears() <= 99) {
				new ZalsarenReferenceValues().calculateFiv1Fivc(input, output);
			}
			break;
		case 1://female
			if (input.getAgeYears() >= 0 && input.getAgeYears() < 19) {
				output.setHighValue(90.6043 - 0.0410400 * input.getHeight());
                                output.setHighValue(adjuster.calculate(output, input));
				output.setLowValue(output.getHighValue() - 9.0800);
				if (output.getValue() > 0) {
					output.setThreshold((output.getValue() - output.getHighValue()) * 1.645 / 9.08);
				}
			}
			if (input.getAgeYears() >= 19 && input.getAgeYears() < 70) {
				// The female adult line depends on weight as well as age, so input must carry a
				// weight for this branch.
				output.setHighValue(94.88000 - 0.224 * input.getAgeYears() - 0.1126 * input.getWeight());
                                output.setHighValue(adjuster.calculate(output, input));
				output.setLowValue(output.getHighValue() - 8.73495);
				if (output.getValue() > 0) {
					output.setThreshold((output.getValue() - output.getHighValue()) / 5.310);
				}
			}
			if (input.getAgeYears() >= 70 && input.getAgeYears() <= 99) {
				new ZalsarenReferenceValues().calculateFiv1Fivc(input, output);
			}
			break;
		}
		output.setUnit("FIV1/FIVC");
    }
    
    //FIVC
    public void forcedInspiratoryVitalCapacity(PredictionCalculator input, ValueRange output) throws Exception{
		// Gives the same values as forcedVitalCapacity in every branch. The two differ only in the
		// call for ages 70 to 99 and the unit label.
		switch(input.getSex()) {
		case 0://male
			if (input.getAgeYears() >= 0 && input.getAgeYears() < 19) {
				output.setHighValue(Math.pow(10, 1 / log(10) * 2.9360 * log(input.getHeight()) - 2.9236) / 1000);
                                output.setHighValue(adjuster.calculate(output, input));
				output.setLowValue(Math.pow(10, 1 / log(10) * 2.9360 * log(input.getHeight()) - 2.9236 - 0.0624)
						/ 1000);
				if (output.getValue() > 0) {
					output.setThreshold(((output.getValue() - output.getHighValue()) * 1.645)
							/ (output.getHighValue() * (1 - Math.pow(10, -0.0624))));
				}
			}
			if (input.getAgeYears() >= 19 && input.getAgeYears() < 70) {
				output.setHighValue(-6.055 + 0.0678 * input.getHeight() - 0.0147 * input.getAgeYears());
                                output.setHighValue(adjuster.calculate(output, input));
				output.setLowValue(output.getHighValue() - 0.87185);
				if (output.getValue() > 0) {
					output.setThreshold((output.getValue() - output.getHighValue()) / 0.530);
				}
			}
			if (input.getAgeYears() >= 70 && input.getAgeYears() <= 99) {
				new ZalsarenReferenceValues().calculateFivc(input, output);
			}
			break;
		case 1://female
			if (input.getAgeYears() >= 0 && input.getAgeYears() < 19) {
				output.setHighValue(Math.pow(10, 1 / log(10) * 2.8181 * log(input.getHeight()) - 2.7040) / 1000);
                                output.setHighValue(adjuster.calculate(output, input));
				output.setLowValue(Math.pow(10, 1 / log(10) * 2.8181 * log(input.getHeight()) - 2.7040 - 0.0894)
						/ 1000);
				if (output.getValue() > 0) {
					output.setThreshold(((output.getValue() - output.getHighValue()) * 1.645)
							/ (output.getHighValue() * (1 - Math.pow(10, -0.0894))));
				}
			}
			if (input.getAgeYears() >= 19 && input.getAgeYears() < 70) {
				output.setHighValue(-2.825 + 0.0454 * input.getHeight() - 0.0211 * input.getAgeYears());
                                output.setHighValue(adjuster.calculate(output, input));
				output.setLowValue(output.getHighValue() - 0.662935);
				if (output.getValue() > 0) {
					output.setThreshold((output.getValue() - output.getHighValue()) / 0.403);
				}
			}
			if (input.getAgeYears() >= 70 && input.getAgeYears() <= 99) {
				new ZalsarenReferenceValues().calculateFivc(input, output);
			}
			break;
		}
		output.setUnit("FIVC");
    }
    
    //FVC
    public void forcedVitalCapacity(PredictionCalculator input, ValueRange output)throws Exception{
		// fev1Fev6Ratio and fev3FvcRatio rebuild these same FVC predictions inline as their
		// denominators, so changing a constant here does not reach them.
		switch(input.getSex()) {
		case 0://male
			if (input.getAgeYears() >= 0 && input.getAgeYears() < 19) {
				// Example: a male of height 150 gets 10^(2.9360 × 2.17609 − 2.9236) / 1000 ≈
				// 2.920. The low limit, with factor 10^−0.0624 ≈ 0.866, is about 2.529.
				output.setHighValue(Math.pow(10, 1 / log(10) * 2.9360 * log(input.getHeight()) - 2.9236) / 1000);
                                output.setHighValue(adjuster.calculate(output, input));
				output.setLowValue(Math.pow(10, 1 / log(10) * 2.9360 * log(input.getHeight()) - 2.9236 - 0.0624)
						/ 1000);
				if (output.getValue() > 0) {
					output.setThreshold(((output.getValue() - output.getHighValue()) * 1.645)
							/ (output.getHighValue() * (1 - Math.pow(10, -0.0624))));
				}
			}
			if (input.getAgeYears() >= 19 && input.getAgeYears() < 70) {
				output.setHighValue(-6.055 + 0.0678 * input.getHeight() - 0.0147 * input.getAgeYears());
                                output.setHighValue(adjuster.calculate(output, input));
				output.setLowValue(output.getHighValue() - 0.871850);
				if (output.getValue() > 0) {
					output.setThreshold((output.getValue() - output.getHighValue()) / 0.530);
				}
			}
			if (input.getAgeYears() >= 70 && input.getAgeYears() <= 99) {
				new ZalsarenReferenceValues().calculateFvc(input, output);
			}
			break;
		case 1://female
			if (input.getAgeYears() >= 0 && input.getAgeYears() < 19) {
				output.setHighValue(Math.pow(10, 1 / log(10) * 2.8181 * log(input.getHeight()) - 2.7040) / 1000);
                                output.setHighValue(adjuster.calculate(output, input));
				output.setLowValue(Math.pow(10, 1 / log(10) * 2.8181 * log(input.getHeight()) - 2.7040 - 0.0894)
						/ 1000);
				if (output.getValue() > 0) {
					output.setThreshold(((output.getValue() - output.getHighValue()) * 1.645)
							/ (output.getHighValue() * (1 - Math.pow(10, -0.0894))));
				}
			}
			if (input.getAgeYears() >= 19 && input.getAgeYears() < 70) {
				// Example: a female of height 165 aged 40 gets −2.825 + 7.491 − 0.844 = 3.822. Her
				// low limit is 3.159065 if the correction leaves the high value unchanged.
				output.setHighValue(-2.825 + 0.0454 * input.getHeight() - 0.0211 * input.getAgeYears());
                                output.setHighValue(adjuster.calculate(output, input));
				output.setLowValue(output.getHighValue() - 0.662935);
				if (output.getValue() > 0) {
					output.setThreshold((output.getValue() - output.getHighValue()) / 0.403);
				}
			}
			if (input.getAgeYears() >= 70 && input.getAgeYears() <= 99) {
				new ZalsarenReferenceValues().calculateFvc(input, output);
			}
			break;
		}
		output.setUnit("FVC");
    }
    
    //Inspiratory capacity IC**
    public void inspiratoryCapacity(PredictionCalculator input, ValueRange output) throws Exception{
		// Computes inspiratory capacity as a VC prediction minus an ERV prediction, both written
		// out inline. Only the high value is set.
		switch(input.getSex()) {
		case 0://male IC = VC -ERV 
			if (input.getAgeYears() >= 0 && input.getAgeYears() < 19) {
				// The child VC power law minus the linear term −2.45 + 0.0256·h − 0.0117·age.
				// expiratoryReserveVolume does not use this term, since it sends children to
				// calculateErv.
				output.setHighValue(((Math.pow(10, 1/log(10)*2.7799*log(input.getHeight())-2.5768 )/1000) -
						(-2.45+0.0256*input.getHeight()-0.0117*input.getAgeYears())));
                                output.setHighValue(adjuster.calculate(output, input));
			}
			if (input.getAgeYears() >= 19 && input.getAgeYears() < 70) {
				// The parentheses close after the VC term, so the remaining terms subtract the
				// adult male ERV 0.14 + 0.01028·h − 0.013·age. For example, height 175 and age 40
				// give 5.222 − 1.419 = 3.803.
				output.setHighValue((-6.055 + 0.0678 * input.getHeight() - 0.0147 * input.getAgeYears()) -
						0.14-0.01028*input.getHeight()+0.013*input.getAgeYears());
                                output.setHighValue(adjuster.calculate(output, input));
			}
			if (input.getAgeYears() >= 70 && input.getAgeYears() <= 99) {
				new ZalsarenReferenceValues().calculateIc(input, output);
			}
			break;
		case 1://female
			if (input.getAgeYears() >= 0 && input.getAgeYears() < 19) {
				// The female child VC power law minus −0.761 + 0.01632·h − 0.017·age.
				output.setHighValue(((Math.pow(10, 1/log(10)*2.6361*log(input.getHeight())-2.2970 )/1000) -
						(-0.761+0.01632*input.getHeight()-0.017*input.getAgeYears())));
                                output.setHighValue(adjuster.calculate(output, input));
			}
			if (input.getAgeYears() >= 19 && input.getAgeYears() < 70) {
				// Same layout with the female VC line and the female ERV 1.0 + 0.00428·h −
				// 0.015·age. For example, height 165 and age 40 give 3.822 − 0.106 = 3.716.
				output.setHighValue((-2.825 + 0.0454 * input.getHeight() - 0.0211 * input.getAgeYears()) -
						1.0-0.00428*input.getHeight()+0.015*input.getAgeYears());
                                output.setHighValue(adjuster.calculate(output, input));
			}
			if (input.getAgeYears() >= 70 && input.getAgeYears() <= 99) {
				new ZalsarenReferenceValues().calculateIc(input, output);
			}
			break;
		}
		output.setUnit("IC");
    }
    
    //IVC
    public void inspiratoryVitalCapacity(PredictionCalculator input, ValueRange output)throws Exception{
		// Has the same branches and constants as vitalCapacity. Only calculateIvc and the unit
		// label differ.
		switch(input.getSex()) {
		case 0://male
                    if (input.getAgeYears() >= 0 && input.getAgeYears() < 19) {
                        output.setHighValue(Math.pow(10, 1 / log(10) * 2.7799 * log(input.getHeight()) - 2.5768) / 1000);
                        output.setHighValue(adjuster.calculate(output, input));
                        output.setLowValue(Math.pow(10, 1/log(10)*2.7799*log(input.getHeight())-2.5768-0.0588)/1000);
                        if(output.getValue() > 0) {output.setThreshold(((output.getValue() - output.getHighValue()) * 1.645) / (output.getHighValue() * (1 - Math.pow(10,-0.0588))));}
                    }
                    if ( input.getAgeYears() >= 19 && input.getAgeYears() < 70){
                        output.setHighValue(-6.055+0.0678*input.getHeight()-0.0147*input.getAgeYears());
                        output.setHighValue(adjuster.calculate(output, input));
                        output.setLowValue(output.getHighValue()-0.871850);
                        if(output.getValue() > 0) {output.setThreshold((output.getValue() - output.getHighValue()) / 0.530);}
                    }
                    if (input.getAgeYears() >= 70 && input.getAgeYears() <= 99){
                        new ZalsarenReferenceValues().calculateIvc(input, output);
                    } 
                    break;
                case 1://female
                    if ( input.getAgeYears() >= 0 && input.getAgeYears() < 19){
                        output.setHighValue(Math.pow(10,1/log(10)*2.6361*log(input.getHeight())-2.297 )/1000);
                        output.setHighValue(adjuster.calculate(output, input));
                        output.setLowValue(Math.pow(10,1/log(10)*2.6361*log(input.getHeight())-2.297-0.083 )/1000);
                        if(output.getValue()>0) {output.setThreshold(((output.getValue() - output.getHighValue()) * 1.645) / (output.getHighValue() * (1 - Math.pow(10,-0.083))));}
                    }
                    if ( input.getAgeYears() >= 19 && input.getAgeYears() < 70){
                        output.setHighValue(-2.825+0.0454*input.getHeight()-0.0211*input.getAgeYears());
                        output.setHighValue(adjuster.calculate(output, input));
                        output.setLowValue(output.getHighValue()-0.662935);
                        if(output.getValue() > 0) {output.setThreshold((output.getValue() - output.getHighValue()) / 0.403);}
                    }
                    if (input.getAgeYears() >= 70 && input.getAgeYears() <= 99){
                        new ZalsarenReferenceValues().calculateIvc(input, output);
                    } 
                    break;
            }
            output.setUnit("IVC");
    }
    
    //MVV
    public void maximalVoluntaryVentilation(PredictionCalculator input, ValueRange output) throws Exception{
		// Uses an if / else-if / else chain rather than three independent tests, so every age
		// outside 0 to 69 goes to calculateMvv. That includes 70 and up, ages above 99 and
		// negative ages. Only the high value is written here.
		switch(input.getSex()) {
		case 0://male
			if (input.getAgeYears() >= 0 && input.getAgeYears() < 19) {
				// Children of both sexes share 1.5·h − 134 with no age term. Height 150 gives 91,
				// and heights below about 89.3 give a negative prediction.
				output.setHighValue(input.getHeight() * 1.5 - 134);
				output.setHighValue(adjuster.calculate(output, input));
			} else if (input.getAgeYears() >= 19 && input.getAgeYears() < 70) {
				// Example: height 175 and age 40 give −37.948 + 208.705 − 32.6484 = 138.1086
				// before correction.
				output.setHighValue(-37.948 + 1.1926 * input.getHeight() - 0.81621 * input.getAgeYears());
                                output.setHighValue(adjuster.calculate(output, input));
			} else {
				new ZalsarenReferenceValues().calculateMvv(input, output);
			}
			break;
		case 1://female
			if (input.getAgeYears() >= 0 && input.getAgeYears() < 19) {
				output.setHighValue(input.getHeight() * 1.5 - 134);
				output.setHighValue(adjuster.calculate(output, input));
			} else if (input.getAgeYears() >= 19 && input.getAgeYears() < 70) {
				// Example: a female of height 165 aged 40 gets −4.869 + 138.9102 − 27.4012 =
				// 106.64 before correction.
				output.setHighValue(-4.869 + 0.84188*input.getHeight() - 0.68503 * input.getAgeYears());
                                output.setHighValue(adjuster.calculate(output, input));
			} else {
				new ZalsarenReferenceValues().calculateMvv(input, output);
			}
			break;
		}
		output.setUnit("MVV");
	}

        //PEF
	public void peakExpiratoryFlow(PredictionCalculator input, ValueRange output)throws Exception{
		// Children of both sexes share one power law (exponent 2.3422, intercept −4.3722, low
		// offset 0.1434) without /1000. peakInspiratoryFlow reuses exactly these formulas.
		switch(input.getSex()) {
		case 0://male
			if (input.getAgeYears() >= 0 && input.getAgeYears() < 19) {
				// Example: height 150 gives 10^(2.3422 × 2.17609 − 4.3722) ≈ 5.30. The low factor
				// 10^−0.1434 ≈ 0.719 gives about 3.81.
				output.setHighValue(Math.pow(10, 1 / log(10) * 2.3422 * log(input.getHeight()) - 4.3722));
                                output.setHighValue(adjuster.calculate(output, input));
				output.setLowValue(Math.pow(10, 1 / log(10) * 2.3422 * log(input.getHeight()) - 4.3722 - 0.1434));
				if (output.getValue() > 0) {
					output.setThreshold(((output.getValue() - output.getHighValue()) * 1.645)
							/ (output.getHighValue() * (1 - Math.pow(10, -0.1434))));
				}
			}
			if (input.getAgeYears() >= 19 && input.getAgeYears() < 70) {
				output.setHighValue(-5.773 + 0.0945 * input.getHeight() - 0.0209 * input.getAgeYears());
                                output.setHighValue(adjuster.calculate(output, input));
				// 2.41815 is 1.645 × 1.47. Example: height 175 and age 40 give −5.773 + 16.5375 −
				// 0.836 = 9.9285, with a low limit of 7.51035.
				output.setLowValue(output.getHighValue() - 2.418150);
				if (output.getValue() > 0) {
					output.setThreshold((output.getValue() - output.getHighValue()) / 1.47);
				}
			}
			if (input.getAgeYears() >= 70 && input.getAgeYears() <= 99) {
				new ZalsarenReferenceValues().calculatePef(input, output);
			}
			break;
		case 1://female
			if (input.getAgeYears() >= 0 && input.getAgeYears() < 19) {
				output.setHighValue(Math.pow(10, 1 / log(10) * 2.3422 * log(input.getHeight()) - 4.3722));
                                output.setHighValue(adjuster.calculate(output, input));
				output.setLowValue(Math.pow(10, 1 / log(10) * 2.3422 * log(input.getHeight()) - 4.3722 - 0.1434));
				if (output.getValue() > 0) {
					output.setThreshold(((output.getValue() - output.getHighValue()) * 1.645)
							/ (output.getHighValue() * (1 - Math.pow(10, -0.1434))));
				}
			}
			if (input.getAgeYears() >= 19 && input.getAgeYears() < 70) {
				output.setHighValue(0.35 + 0.0448 * input.getHeight() - 0.0304 * input.getAgeYears());
                                output.setHighValue(adjuster.calculate(output, input));
				// 1.7108 is 1.645 × 1.04. Example: height 165 and age 40 give 0.35 + 7.392 − 1.216
				// = 6.526 before correction.
				output.setLowValue(output.getHighValue() - 1.71080);
				if (output.getValue() > 0) {
					output.setThreshold((output.getValue() - output.getHighValue()) / 1.04);
				}
			}
			if (input.getAgeYears() >= 70 && input.getAgeYears() <= 99) {
				new ZalsarenReferenceValues().calculatePef(input, output);
			}
			break;
		}
		output.setUnit("PEF");
	}

        //PEF60
	public void peakExpiratoryFlow60(PredictionCalculator input, ValueRange output)throws Exception{
		// Every prediction is the PEF one times 60. The adult offsets and divisors scale with it:
		// 145.089 = 60 × 2.41815, 88.2 = 60 × 1.47, 102.648 = 60 × 1.7108 and 62.4 = 60 × 1.04. A
		// value 60 times the PEF value therefore gets the same score.
		switch(input.getSex()) {
		case 0://male
			if (input.getAgeYears() >= 0 && input.getAgeYears() < 19) {
				output.setHighValue(Math.pow(10, 1 / log(10) * 2.3422 * log(input.getHeight()) - 4.3722) * 60);
                                output.setHighValue(adjuster.calculate(output, input));
				output.setLowValue(Math.pow(10, 1 / log(10) * 2.3422 * log(input.getHeight()) - 4.3722 - 0.1434) * 60);
				// The child threshold divides by the high value, so the factor 60 cancels and the
				// formula needs no change from peakExpiratoryFlow.
				if (output.getValue() > 0) {
					output.setThreshold(((output.getValue() - output.getHighValue()) * 1.645)
							/ (output.getHighValue() * (1 - Math.pow(10, -0.1434))));
				}
			}
			if (input.getAgeYears() >= 19 && input.getAgeYears() < 70) {
				// Example: height 175 and age 40 give 60 × 9.9285 = 595.71, with a low limit of
				// 450.621.
				output.setHighValue(60*(-5.773 + 0.0945 * input.getHeight() - 0.0209 * input.getAgeYears()));
                                output.setHighValue(adjuster.calculate(output, input));
				output.setLowValue(output.getHighValue() - 145.089);
				if (output.getValue() > 0) {
					output.setThreshold((output.getValue() - output.getHighValue()) / 88.2);
				}
			}
			if (input.getAgeYears() >= 70 && input.getAgeYears() <= 99) {
				new ZalsarenReferenceValues().calculatePef60(input, output);
			}
			break;
		case 1://female
			if (input.getAgeYears() >= 0 && input.getAgeYears() < 19) {
				output.setHighValue(Math.pow(10, 1 / log(10) * 2.3422 * log(input.getHeight()) - 4.3722) * 60);
                                output.setHighValue(adjuster.calculate(output, input));
				output.setLowValue(Math.pow(10, 1 / log(10) * 2.3422 * log(input.getHeight()) - 4.3722 - 0.1434) * 60);
				if (output.getValue() > 0) {
					output.setThreshold(((output.getValue() - output.getHighValue()) * 1.645)
                                                    / (output.getHighValue()* (1 - Math.pow(10, -0.1434))));
				}
			}
			if (input.getAgeYears() >= 19 && input.getAgeYears() < 70) {
				output.setHighValue(60*(0.35 + 0.0448 * input.getHeight() - 0.0304 * input.getAgeYears()));
                                output.setHighValue(adjuster.calculate(output, input));
				output.setLowValue(output.getHighValue() - 102.64800000000001);
				if (output.getValue() > 0) {
					output.setThreshold((output.getValue() - output.getHighValue()) / 62.400000000000006);
				}
			}
			if (input.getAgeYears() >= 70 && input.getAgeYears() <= 99) {
				new ZalsarenReferenceValues().calculatePef60(input, output);
			}
			break;
		}
		output.setUnit("PEF60");
	}
        
    //PIF
    public void peakInspiratoryFlow(PredictionCalculator input, ValueRange output) throws Exception{
	// Uses the same formulas and constants as peakExpiratoryFlow in every branch. Only
	// calculatePif and the unit label differ.
	switch(input.getSex()) {
	case 0://male
            if (input.getAgeYears() >= 0 && input.getAgeYears() < 19) {
                output.setHighValue(Math.pow(10, 1 / log(10) * 2.3422 * log(input.getHeight()) - 4.3722));
                output.setHighValue(adjuster.calculate(output, input));
		output.setLowValue(Math.pow(10, 1 / log(10) * 2.3422 * log(input.getHeight()) - 4.3722 - 0.1434));
                if (output.getValue() > 0) {
                    output.setThreshold(((output.getValue() - output.getHighValue()) * 1.645)
                                            / (output.getHighValue()
                                            * (1 - Math.pow(10, -0.1434))));
                }
            }
            if (input.getAgeYears() >= 19 && input.getAgeYears() < 70) {
		output.setHighValue(-5.773 + 0.0945 * input.getHeight() - 0.0209 * input.getAgeYears());
                output.setHighValue(adjuster.calculate(output, input));
                output.setLowValue(output.getHighValue() - 2.418150);
                if (output.getValue() > 0) {
                    output.setThreshold((output.getValue() - output.getHighValue()) / 1.47);
                }
            }
            if (input.getAgeYears() >= 70 && input.getAgeYears() <= 99) {
                new ZalsarenReferenceValues().calculatePif(input, output);
            }
            break;
	case 1://female
            if (input.getAgeYears() >= 0 && input.getAgeYears() < 19) {
                output.setHighValue(Math.pow(10, 1 / log(10) * 2.3422 * log(input.getHeight()) - 4.3722));
                output.setHighValue(adjuster.calculate(output, input));
		output.setLowValue(Math.pow(10, 1 / log(10) * 2.3422 * log(input.getHeight()) - 4.3722 - 0.1434));
		if (output.getValue() > 0) {
                    output.setThreshold(((output.getValue() - output.getHighValue()) * 1.645)
                                            / (output.getHighValue() * (1 - Math.pow(10, -0.1434))));
                }
            }
            if (input.getAgeYears() >= 19 && input.getAgeYears() < 70) {
                output.setHighValue(0.35 + 0.0448 * input.getHeight() - 0.0304 * input.getAgeYears());
                output.setHighValue(adjuster.calculate(output, input));
                output.setLowValue(output.getHighValue() - 1.71080);
                if (output.getValue() > 0) {
                    output.setThreshold((output.getValue() - output.getHighValue()) / 1.04);
                }
            }
            if (input.getAgeYears() >= 70 && input.getAgeYears() <= 99) {
                new ZalsarenReferenceValues().calculatePif(input, output);
            }
            break;
	}
        output.setUnit("PIF");
    }

    //PIF60
    public void peakInspiratoryFlow60(PredictionCalculator input, ValueRange output) throws Exception{
	// Mirrors peakExpiratoryFlow60: the PEF formulas scaled by 60, with 60-scaled adult offsets
	// and divisors.
	switch(input.getSex()) {
	case 0://male
            if (input.getAgeYears() >= 0 && input.getAgeYears() < 19) {
                output.setHighValue(Math.pow(10, 1 / log(10) * 2.3422 * log(input.getHeight()) - 4.3722) * 60);
                output.setHighValue(adjuster.calculate(output, input));
                output.setLowValue(Math.pow(10, 1 / log(10) * 2.3422 * log(input.getHeight()) - 4.3722 - 0.1434) * 60);
                if (output.getValue() > 0) {
                    output.setThreshold(((output.getValue() - output.getHighValue()) * 1.645)
                                            / (output.getHighValue() * (1 - Math.pow(10, -0.1434))));
                }
            }
            if (input.getAgeYears() >= 19 && input.getAgeYears() < 70) {
                output.setHighValue(60 * (-5.773 + 0.0945 * input.getHeight() - 0.0209 * input.getAgeYears()));
                output.setHighValue(adjuster.calculate(output, input));
                output.setLowValue(output.getHighValue() - 145.089);
                if (output.getValue() > 0) {
                    output.setThreshold((output.getValue() - output.getHighValue()) / 88.2);
                }
            }
            if (input.getAgeYears() >= 70 && input.getAgeYears() <= 99) {
                new ZalsarenReferenceValues().calculatePif60(input, output);
            }
            break;
	case 1: //female
            if (input.getAgeYears() >= 0 && input.getAgeYears() < 19) {
                output.setHighValue(Math.pow(10, 1 / log(10) * 2.3422 * log(input.getHeight()) - 4.3722) * 60);
                output.setHighValue(adjuster.calculate(output, input));
                output.setLowValue(Math.pow(10, 1 / log(10) * 2.3422 * log(input.getHeight()) - 4.3722 - 0.1434) * 60);
                if (output.getValue() > 0) {
                    output.setThreshold(((output.getValue() - output.getHighValue()) * 1.645)
                                    / (output.getHighValue() * (1 - Math.pow(10, -0.1434))));
                }
            }
            if (input.getAgeYears() >= 19 && input.getAgeYears() < 70) {
                output.setHighValue(60 * (0.35 + 0.0448 * input.getHeight() - 0.0304 * input.getAgeYears()));
                output.setHighValue(adjuster.calculate(output, input));
                output.setLowValue(output.getHighValue() - 102.64800000000001);
                if (output.getValue() > 0) {
                    output.setThreshold((output.getValue() - output.getHighValue()) / 62.400000000000006);
                }
            }
            if (input.getAgeYears() >= 70 && input.getAgeYears() <= 99) {
                 new ZalsarenReferenceValues().calculatePif60(input, output);
            }
            break;
	}
        // Set after the switch, so a sex code other than 0 or 1 still receives the label while all
        // other fields keep their earlier values.
        output.setUnit("PIF60");
    }
}
