/*
 * Fills one ValueRange with reference results for a single lung-function parameter, using the
 * subject's sex, age and height taken from the PredictionCalculator. calculate first stores three
 * correction values from CorrectionFactors in instance fields, then picks one calculateX method by
 * parameter id. Each calculateX method switches on sex 0 or 1, chooses an age band, and for the
 * equation band writes the predicted value first, derives the lower bound from it, then the
 * z-score. Every calculateX method ends by writing a unit label, even when no branch wrote
 * numbers. The calculateX methods read the correction fields, so calling one directly uses
 * whatever the last calculate stored (0.0 before any call).
 */
package app.zalsaren;

import com.zalsaren.spirobanksmartsdk.PredictionCalculator;
import com.zalsaren.spirobanksmartsdk.ValueRange;

/**
 * Converts one zalsaren parameter into predicted values for a subject. Results are written into
 * the ValueRange passed in: the high value holds the predicted value and the low value holds the
 * lower bound. For the equation-based parameters, the threshold holds a z-score. Ages below 3, and
 * from 96 (from 91 for FEF25-75 and FEF75) up to 99, go to ZalsarenReferenceValues. Most ages in
 * between use the LMS equations written out in each method.
 */
public class GlobalLungCalculator implements ResultCalculator{

	            /**
	             * Added to the exponent of every predicted value, so it scales the high value, the
	             * low value (built from the log of the high value) and the prediction used in the
	             * z-score by e raised to it; a value of 0.05 raises all three by about 5.1%. It
	             * holds whatever the most recent calculate call stored.
	             */
	            double interceptAdjust;
	    		/**
	    		 * Added inside the exponent that gives the spread S of every equation branch. A
	    		 * value of 0.1 multiplies S by about 1.105, which widens the gap between the high
	    		 * and low values and shrinks the size of every z-score by the same factor.
	    		 */
	    		double slopeAdjust;
	    		/**
	    		 * Added to every power L, both where L multiplies and where it divides. If the sum
	    		 * of this value and a branch's own L comes to exactly zero, the low value and the
	    		 * z-score divide by zero and become infinite or NaN.
	    		 */
	    		double lambdaAdjust;
	    		
	    	  /**
	    	   * One instance serves every call on this calculator; calculate asks it again on each
	    	   * call with the current calc and vr, so the three corrections can differ from one
	    	   * parameter to the next.
	    	   */
	    	  CorrectionFactors adjusters = new CorrectionFactors();

	/**
	 * Needs no setup: the adjusters field is filled by its initializer, and the three correction
	 * fields stay at 0.0 until calculate runs.
	 */
	public GlobalLungCalculator() {
	}

	/**
	 * Reads the corrections before dispatch because every equation branch adds them into its
	 * exponents; calling a calculateX method without this step leaves them at their previous
	 * values.
	 */
	@Override
	public void calculate(PredictionCalculator calc, ValueRange vr) throws Exception {
   
		// All three corrections are fetched for every parameter id, including ids that only
		// delegate to ZalsarenReferenceValues and ids that hit the default and produce nothing.
		interceptAdjust = adjusters.getInterceptAdjust(calc, vr);
		slopeAdjust = adjusters.getSlopeAdjust(calc, vr);
		lambdaAdjust = adjusters.getLambdaAdjust(calc, vr);
		
		// Ids 6 to 9, 16, 28 to 34, and any id below 1 or above 38 fall through to the default: vr
		// is left completely untouched, unit included, and no exception is thrown.
		switch(vr.getParameterId()){
		case 1: calculateFVC(calc, vr); break;
		case 2: calculateFEV1(calc,vr); break;
		case 3: calculatePEF(calc,vr); break;
		case 4: calculateFEF75(calc,vr); break;
		case 5: calculateFEF2575(calc,vr); break;
		case 10: calculateFEV1FVC(calc,vr); break;
		case 11: calculateFEF6(calc,vr); break;
		case 12: calculateFEV3(calc,vr); break;
		case 13: calculateFEV1FEV6(calc,vr); break;
		case 14: calculateFEF25(calc,vr); break;
		case 15: calculateFEF50(calc,vr); break;
		case 17: calculateFIVC(calc,vr); break;
		case 18: calculateFIV1(calc,vr); break;
		case 19: calculateFIV1FIVC(calc,vr); break;
		case 20: calculatePIF(calc,vr); break;
		case 21: calculateFEV1VC(calc,vr); break;
		case 22: calculateFEV3FVC(calc,vr); break;
		case 23: calculateEVC(calc,vr); break;
		case 24: calculateIVC(calc,vr); break;
		case 25: calculateIC(calc,vr); break;
		case 26: calculateVC(calc,vr); break;
		case 27: calculateERV(calc,vr); break;
		case 35: calculateMVV(calc,vr); break;
		case 36: calculatePEF60(calc,vr); break;
		case 37: calculatePIF60(calc,vr); break;
		case 38: calculateELA(calc,vr); break;
		
		
		
		// An unknown id returns quietly, so a caller cannot tell it apart from a parameter whose
		// branches all skipped, except that the unit label stays unset.
		default: break;
		
		}
				
		
	}
		
	/**
	 * Estimates an age from the measured value in vr and the subject's height by scanning
	 * candidate ages instead of solving for age directly. Only the high value is written, set to
	 * the best candidate age; the low value and the threshold are never touched here. A sex other
	 * than 0 or 1, or a subject age outside 25 to below 96, leaves the high value as it was, while
	 * the unit is still set.
	 */
	public void calculateELA(PredictionCalculator calc, ValueRange vr) throws Exception{
		
		// searches ages 25 to 100 in steps of 0.1 for the one whose predicted FEV1 is closest to the measured value
		double age = 25;
		// Larger than any finite distance the scan should produce, so the first candidate with a
		// finite distance replaces it. If every distance is infinite or NaN (a measured value of 0
		// makes its log negative infinity, a negative one makes it NaN), no candidate wins and
		// closestAge stays 0, which is then written as the high value.
		double closestDistance = 1E06;
		double closestAge = 0;

		// The two cases share one scan and differ only in constants: sex 0 divides the polynomial
		// term by 0.0574, and sex 1 divides it by -0.027, which reverses that term's sign.
		switch (calc.getSex()) {
		case 0:
			// This gate tests the subject's real age; the loop variable age is only the candidate
			// being tried, and the two are related by nothing but this gate.
			if (calc.getAgeYears() >= 25 && calc.getAgeYears() < 96) {
				// Candidates advance by repeated floating-point addition of 0.1, so they drift
				// slightly from exact tenths over about 750 steps, and the age written may carry a
				// small rounding tail.
				for (; age <= 100; age += 0.1) {
					// Independent of the candidate age, so every pass recomputes the same number.
					// It is the log of the measured value plus 10.342 and 0.0351 minus 2.2196
					// times log height, the height and constant terms of the sex 0 FEV1 prediction
					// moved to the other side; 0.0574 below is that prediction's log-age
					// coefficient.
					double logAgeTerm = Math.log(vr.getValue()) + 10.342 + 0.0351 - Math.log(calc.getHeight()) * 2.2196;
					// Scales the candidate to 0.25 at age 25 and about 1.0 at age 100, the range
					// the polynomial is evaluated over.
					double scaledAge = age / 100;
					// Division binds to the parenthesised polynomial alone, so the quotient is
					// subtracted from logAgeTerm and the result compared with the log of the
					// candidate age. At a candidate age of 50, scaledAge is 0.5, the polynomial is
					// about -0.0127, and the quotient is about -0.222.
					double distance = Math.abs(Math.log(age) - (logAgeTerm - (0.3901 - 1.0579 * scaledAge + 1.4743 * scaledAge * scaledAge
							- 2.1007 * scaledAge * scaledAge * scaledAge - 0.1215 * scaledAge * scaledAge * scaledAge * scaledAge
							+ 0.8873 * scaledAge * scaledAge * scaledAge * scaledAge * scaledAge) / 0.0574));
					// Strict less-than keeps the earlier, younger candidate when two distances
					// tie.
					if (distance < closestDistance) {
						closestDistance = distance;
						closestAge = age;
					}
				}
				// Written once, after the scan, and only inside the age gate, so a skipped gate
				// leaves the high value untouched.
				vr.setHighValue(closestAge);
			}
			break;
		case 1:
			if (calc.getAgeYears() >= 25 && calc.getAgeYears() < 96) {
				for (; age <= 100; age += 0.1) {
					// The sex 1 form mirrors the sex 1 FEV1 prediction: 9.6987 and 0.0149 are its
					// constants, 2.1211 its height coefficient, and the -0.027 divisor below its
					// log-age coefficient.
					double logAgeTerm = Math.log(vr.getValue()) + 9.6987 + 0.0149 - Math.log(calc.getHeight()) * 2.1211;
					double scaledAge = age / 100;
					double distance = Math.abs(Math.log(age) - (logAgeTerm - (1.6029 * scaledAge + 0.0552 - 6.48449 * scaledAge * scaledAge
							+ 10.27228 * scaledAge * scaledAge * scaledAge - 9.86298 * scaledAge * scaledAge * scaledAge * scaledAge
							+ 3.88024 * scaledAge * scaledAge * scaledAge * scaledAge * scaledAge) / -0.027));
					if (distance < closestDistance) {
						closestDistance = distance;
						closestAge = age;
					}
				}
				vr.setHighValue(closestAge);
			}
			break;
		}

		// Set after the switch, so it is written even when the age gate or the sex value kept the
		// scan from running.
		vr.setUnit("ELA"); 			 
	}
	
	/**
	 * ERV has no equation here. Both sexes delegate to ZalsarenReferenceValues for every age,
	 * and any other sex value leaves the range untouched apart from the unit.
	 */
	public void calculateERV(PredictionCalculator calc, ValueRange vr) throws Exception{

		// A fresh ZalsarenReferenceValues is created on each call, and nothing from it is kept
		// between calls.
		ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();

		switch(calc.getSex()){
		case 0: 
					zalsarenReferenceValueCalculator.calculateErv(calc, vr);

					break;
		case 1: 
					zalsarenReferenceValueCalculator.calculateErv(calc, vr);

					break;

		}
		
		// Written after the switch whatever happened inside it.
		vr.setUnit("ERV");		
	}

	/**
	 * Uses the same height, age, L and S constants as calculateFVC for both sexes, so the
	 * predicted value, low value and z-score equal FVC's for the same subject and corrections.
	 * Ages below 3 and from 96 to 99 use the reference table's EVC method instead.
	 */
	public void calculateEVC(PredictionCalculator calc, ValueRange vr) 
	throws Exception{

				switch(calc.getSex()){
				case 0: 


					// The three age checks are separate ifs rather than else-if, but their ranges
					// (0 to below 3, 3 to below 96, 96 to 99 inclusive) do not overlap, so at most
					// one runs. An age below 0 or above 99 runs none, leaving high, low and
					// threshold as vr already had them.
					if (calc.getAgeYears() >= 0 && calc.getAgeYears() < 3) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();
						zalsarenReferenceValueCalculator.calculateEvc(calc, vr);
					}


					if (calc.getAgeYears() >= 3 && calc.getAgeYears() < 96) {
						
						// Predicted value is 2.7183 raised to a linear sum of log height, log age,
						// constants and interceptAdjust. With height 175, age 40 and no
						// corrections, the exponent is 2.4135×5.1648 − 11.2281 + 0.0865×3.6889 −
						// 0.0405 ≈ 1.5157, giving about 4.553.
						vr.setHighValue(Math.pow(2.7183, 
								2.4135*Math.log(calc.getHeight()) 
								- 11.2281 
								+0.0865*Math.log(calc.getAgeYears()) 
								- 0.0405
								+ interceptAdjust));
			
						// Equals high × (1 − 1.645·L·S)^(1/L), worked in logs, with L = 0.9481 +
						// lambdaAdjust and S = 2.7183^(−2.7563 + 0.0718·ln age + slopeAdjust). It
						// reads the high value back, so it must follow setHighValue. In the
						// example S ≈ 0.0828, the factor ≈ 0.864, and the low value ≈ 3.935, which
						// gives a z-score of exactly −1.645 below.
						vr.setLowValue(Math.pow(2.7183, 
								Math.log(vr.getHighValue()) 
								+ ( Math.log((1) - (1.645*(
										lambdaAdjust + 0.9481)) *
										Math.pow(2.7183, 
												(-2.2963
														-0.46
														+0.0718
														*Math.log(calc.getAgeYears())
														+ slopeAdjust)))/
														(lambdaAdjust + 0.9481) )));

						// Only a positive measured value updates the threshold; zero or a negative
						// value leaves what it held before. The z-score ((value/M)^L − 1)/(L·S)
						// rebuilds M inline instead of reading the high value, so any change to
						// the prediction must be made here too. A value of 4.0 in the example
						// gives (0.8786^0.9481 − 1)/(0.9481·0.0828) ≈ −1.47.
						if(vr.getValue() > 0){
						vr.setThreshold(( Math.pow((vr.getValue() / (Math.pow(2.7183, (2.4135*Math.log(calc.getHeight()) - 11.2281 +0.0865*Math.log(calc.getAgeYears()) - 0.0405 + interceptAdjust)))),(lambdaAdjust + 0.9481)) - 1 ) / (((lambdaAdjust + 0.9481)*(Math.pow(2.7183,(-2.2963-0.46+0.0718*Math.log(calc.getAgeYears())+ slopeAdjust))))));
						}
					}
					// The upper band includes 99; with no branch above it, older ages get no
					// numbers at all.
					if (calc.getAgeYears() >= 96 && calc.getAgeYears() <= 99) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();
						zalsarenReferenceValueCalculator.calculateEvc(calc, vr);
					}

					break;
				// Same three-step structure with sex 1 constants: L is the fixed 0.8236 plus
				// lambdaAdjust, and S's exponent is −2.5358 + 0.1017·ln age + slopeAdjust.
				case 1: 

					if (calc.getAgeYears() >= 0 && calc.getAgeYears() < 3) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();
						zalsarenReferenceValueCalculator.calculateEvc(calc, vr);
					}

					if (calc.getAgeYears() >= 3 && calc.getAgeYears() < 96) {

						// The sex 1 log-age coefficient of 0.0234 is much smaller than sex 0's, so
						// at a fixed height the prediction barely changes with age.
						vr.setHighValue(Math.pow(2.7183, 2.2633*Math.log(calc.getHeight()) 
								- 10.403 
								+0.0234*Math.log(calc.getAgeYears()) 
								- 0.0262
								+ interceptAdjust));
		
						vr.setLowValue(Math.pow(2.7183, 
								Math.log(vr.getHighValue()) 
								+ ( Math.log((1) - (1.645*(
								lambdaAdjust + 0.8236)) *
								Math.pow(2.7183, 
										(-2.3549
												-0.1809
												+0.1017*Math.log(calc.getAgeYears())
												+ slopeAdjust)))/
												(lambdaAdjust + 0.8236) )));

						// Same guard and the same rule as sex 0: the formula here must stay in
						// step with the prediction written just above.
						if(vr.getValue() > 0){
						vr.setThreshold(( Math.pow((vr.getValue() / (Math.pow(2.7183, (2.2633*Math.log(calc.getHeight()) - 10.403 +0.0234*Math.log(calc.getAgeYears()) - 0.0262 + interceptAdjust)))),(lambdaAdjust + 0.8236)) - 1 ) / (((lambdaAdjust + 0.8236)*(Math.pow(2.7183,(-2.3549-0.1809+0.1017*Math.log(calc.getAgeYears())+ slopeAdjust))))));
						}
					}
					if (calc.getAgeYears() >= 96 && calc.getAgeYears() <= 99) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();
						zalsarenReferenceValueCalculator.calculateEvc(calc, vr);
					}

					break;

				}

			
		
		// Set after the switch, so a sex other than 0 or 1 still gets the label with no numbers.
		vr.setUnit("EVC");
	}	
	
	/**
	 * For sex 0 or 1 with an age from 0 to 99 inclusive, the high value, low value and threshold
	 * are all overwritten with 0, so no z-score is produced from the measured value. Other sex
	 * values or ages leave them untouched, and the two sex cases are identical.
	 */
	public void calculateFEF25(PredictionCalculator calc, ValueRange vr) throws Exception{
		
		switch(calc.getSex()){
		case 0: 
					//unavailable at this time
				
					if (calc.getAgeYears() >= 0 && calc.getAgeYears() <= 99) {
						// All three are zeroed together, so a threshold left over from earlier use
						// of vr does not survive.
						vr.setHighValue(0);
						vr.setLowValue(0);
						vr.setThreshold(0);
						
					}	
					break;
		case 1: 
						//unavailable at this time

					if (calc.getAgeYears() >= 0 && calc.getAgeYears() <= 99) {			
						vr.setHighValue(0);
						vr.setLowValue(0);
						vr.setThreshold(0);

					}

					break;

		}
		
		// Set whether or not the zeroing branch ran.
		vr.setUnit("FEF25");
	}

	/**
	 * Both sexes have a negative log-age coefficient, so at a fixed height the prediction falls
	 * with age. Sex 0 uses a fixed L of 0.4986; sex 1 uses L = 1.2172 − 0.1781·ln age, which must
	 * be written identically in the low value and twice in the z-score.
	 */
	public void calculateFEF2575(PredictionCalculator calc, ValueRange vr) 

	throws Exception{
				switch(calc.getSex()){
				case 0: 
					if (calc.getAgeYears() >= 0 && calc.getAgeYears() < 3) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();
						zalsarenReferenceValueCalculator.calculateFef2575(calc, vr);
					}


					// The equation band stops below 91, and the band that follows starts at
					// exactly 91, so no age between 3 and 99 is left without a branch.
					if (calc.getAgeYears() >= 3 && calc.getAgeYears() < 91) {
				
						// With height 175, age 40 and no corrections, the exponent is
						// 1.6895×5.1648 − 6.9189 − 0.1425×3.6889 − 0.03274 ≈ 1.2486, giving about
						// 3.49.
						vr.setHighValue(Math.pow(2.7183, 
								1.6895*Math.log(calc.getHeight()) 
								- 6.9189 
								- 0.1425*Math.log(calc.getAgeYears()) 
								- 0.03274
								+ interceptAdjust));
						
						// S = 2.7183^(−2.2447 + 0.2463·ln age + slopeAdjust) grows with age. In
						// the example S ≈ 0.263, 1 − 1.645×0.4986×0.263 ≈ 0.784, raised to
						// 1/0.4986 gives ≈ 0.614, so the low value is ≈ 2.14, far below the
						// prediction because of the large spread.
						vr.setLowValue(Math.pow(2.7183, 
								Math.log(vr.getHighValue()) 
								+ ( Math.log((1) - (1.645*(
										lambdaAdjust + 0.4986)) *
										Math.pow(2.7183, 
												(-2.1034
														-0.1413
														+0.2463*Math.log(calc.getAgeYears())
														+ slopeAdjust)))/
														(lambdaAdjust + 0.4986) )));

						// Rebuilds the prediction inline; the measured value is compared against
						// it with L = 0.4986 + lambdaAdjust.
						if(vr.getValue() > 0){
						vr.setThreshold(( Math.pow((vr.getValue() / (Math.pow(2.7183, (1.6895*Math.log(calc.getHeight()) - 6.9189 -0.1425*Math.log(calc.getAgeYears()) - 0.03274 + interceptAdjust)))),(lambdaAdjust + 0.4986)) - 1 ) / (((lambdaAdjust + 0.4986)*(Math.pow(2.7183,(-2.1034-0.1413+0.2463*Math.log(calc.getAgeYears())+ slopeAdjust))))));
						}
					}

					// Ages 91 to 99 inclusive use the reference table's FEF25-75 method instead of
					// the equation.
					if (calc.getAgeYears() >= 91 && calc.getAgeYears() <= 99) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();
						zalsarenReferenceValueCalculator.calculateFef2575(calc, vr);

					}
					break;
				case 1: 

					if (calc.getAgeYears() >= 0 && calc.getAgeYears() < 3) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();
						zalsarenReferenceValueCalculator.calculateFef2575(calc, vr);
					}

					if (calc.getAgeYears() >= 3 && calc.getAgeYears() < 91) {
					
						// Sex 1 prediction; the −0.07988 constant and interceptAdjust are summed
						// into the exponent like the others.
						vr.setHighValue(Math.pow(2.7183, 1.4066*Math.log(calc.getHeight()) 
								- 5.1682 
								- 0.2618*Math.log(calc.getAgeYears()) 
								- 0.07988
								+ interceptAdjust));
		
						// L falls with age here: 1.2172 − 0.1781·ln age is about 1.02 at age 3 and
						// 0.56 at age 40, so the low value's curvature changes across the band.
						vr.setLowValue(Math.pow(2.7183, 
								Math.log(vr.getHighValue()) 
								+ ( Math.log((1) - (1.645*(
								(1.2172 - 0.1781*Math.log(calc.getAgeYears())) + lambdaAdjust)) *
								Math.pow(2.7183, 
										(-2.2968
												-0.01141
												+0.2847*Math.log(calc.getAgeYears())
												+ slopeAdjust)))/
												(1.2172 - 0.1781*Math.log(calc.getAgeYears()) + lambdaAdjust) )));

						// The age-dependent L appears twice in this z-score, as the power and in
						// the divisor, and both copies must match the one in the low value.
						if(vr.getValue() > 0){
						vr.setThreshold(( Math.pow((vr.getValue() / (Math.pow(2.7183, (1.4066*Math.log(calc.getHeight()) - 5.1682 -0.2618*Math.log(calc.getAgeYears()) - 0.07988 + interceptAdjust)))),(1.2172 - 0.1781*Math.log(calc.getAgeYears()) + lambdaAdjust)) - 1 ) / (((1.2172 - 0.1781*Math.log(calc.getAgeYears()) + lambdaAdjust)*(Math.pow(2.7183,(-2.2968-0.01141+0.2847*Math.log(calc.getAgeYears())+ slopeAdjust))))));
						}
					}

					if (calc.getAgeYears() >= 91 && calc.getAgeYears() <= 99) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();
						zalsarenReferenceValueCalculator.calculateFef2575(calc, vr);

					}

					break;

				}
		
		
		vr.setUnit("FEF2575");
	}

	
	
		/**
		 * Same zeroing as calculateFEF25 for sex 0 or 1 at ages 0 to 99 inclusive, with the FEF50
		 * label.
		 */
		public void calculateFEF50(PredictionCalculator calc, ValueRange vr) throws Exception{
		
		switch(calc.getSex()){
		case 0: 
					//unavailable at this time

					if (calc.getAgeYears() >= 0 && calc.getAgeYears() <= 99) {
						// Overwrites any earlier high, low and threshold so none of them carry
						// over into this result.
						vr.setHighValue(0);
						vr.setLowValue(0);
						vr.setThreshold(0);
					}	
					break;

		case 1: 
					//unavailable at this time

					if (calc.getAgeYears() >= 0 && calc.getAgeYears() <= 99) {
						vr.setHighValue(0);
						vr.setLowValue(0);
						vr.setThreshold(0);

					}
					break;

		}
		
		vr.setUnit("FEF50");
	}

	
	/**
	 * Both sexes use an L that shrinks with age. For sex 0, L = 0.6289 − 0.1342·ln age is about
	 * 0.134 at age 40 and about 0.025 near age 90. The low value and the z-score divide by L, so
	 * results grow very sensitive as L nears zero, and a lambdaAdjust that brings it to exactly
	 * zero makes them infinite or NaN.
	 */
	public void calculateFEF75(PredictionCalculator calc, ValueRange vr) 

	throws Exception{
				switch(calc.getSex()){
				case 0: 
					if (calc.getAgeYears() >= 0 && calc.getAgeYears() < 3) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();
						zalsarenReferenceValueCalculator.calculateFef75(calc, vr);
					}


					// Equation band for ages 3 to below 91; the reference table covers the rest up
					// to 99.
					if (calc.getAgeYears() >= 3 && calc.getAgeYears() < 91) {
					
						// With height 175, age 40 and no corrections, the exponent is
						// 2.1023×5.1648 − 9.1978 − 0.3656×3.6889 + 0.1142 ≈ 0.4257, giving about
						// 1.53.
						vr.setHighValue(Math.pow(2.7183, 
								2.1023*Math.log(calc.getHeight()) 
								- 9.1978 
								- 0.3656*Math.log(calc.getAgeYears()) 
								+0.1142
								+ interceptAdjust));
						
						// When 1.645·L·S is 1 or more, the log's argument is zero or negative, and
						// the low value becomes 0 or NaN.
						vr.setLowValue(Math.pow(2.7183, 
								Math.log(vr.getHighValue()) 
								+ ( Math.log((1) - (1.645*(
										(0.6289 - 0.1342*Math.log(calc.getAgeYears())) + lambdaAdjust)) *
										Math.pow(2.7183, 
												(-1.5769
														-0.2037
														+0.1959*Math.log(calc.getAgeYears())
														+ slopeAdjust)))/
														((0.6289 - 0.1342*Math.log(calc.getAgeYears())) + lambdaAdjust) )));

						// The z-score repeats the age-dependent L from the low value; keep all
						// three copies identical.
						if(vr.getValue() > 0){
						vr.setThreshold(( Math.pow((vr.getValue() / (Math.pow(2.7183, (2.1023*Math.log(calc.getHeight()) - 9.1978 -0.3656*Math.log(calc.getAgeYears()) + 0.1142 + interceptAdjust)))),((0.6289 - 0.1342*Math.log(calc.getAgeYears())) + lambdaAdjust)) - 1 ) / ((((0.6289 - 0.1342*Math.log(calc.getAgeYears())) + lambdaAdjust)*(Math.pow(2.7183,(-1.5769-0.2037+0.1959*Math.log(calc.getAgeYears())+ slopeAdjust))))));
						}
						
					}

					if (calc.getAgeYears() >= 91 && calc.getAgeYears() <= 99) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();
						zalsarenReferenceValueCalculator.calculateFef75(calc, vr);

					}
					break;
				case 1: 

					if (calc.getAgeYears() >= 0 && calc.getAgeYears() < 3) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();
						zalsarenReferenceValueCalculator.calculateFef75(calc, vr);
					}

					if (calc.getAgeYears() >= 3 && calc.getAgeYears() < 91) {

						// Sex 1 has the steepest log-age coefficient in this file, −0.5252, so the
						// prediction drops noticeably with age at a fixed height.
						vr.setHighValue(Math.pow(2.7183, 2.0092*Math.log(calc.getHeight()) 
								- 8.2711 
								- 0.5252*Math.log(calc.getAgeYears()) 
								+0.0496
								+ interceptAdjust));
		
						// The constants −0.15147 and 4.1543 sum to 4.00283, and the −1.8154
						// log-age slope makes S fall steeply with age, to about 0.068 at age 40. L
						// is 0.7088 − 0.1462·ln age, about 0.17 at 40.
						vr.setLowValue(Math.pow(2.7183, 
								Math.log(vr.getHighValue()) 
								+ ( Math.log((1) - (1.645*(
										(0.7088 - 0.1462*Math.log(calc.getAgeYears())) + lambdaAdjust)) *
										Math.pow(2.7183, 
												(-0.15147
														+4.1543
														-1.8154*Math.log(calc.getAgeYears())
														+ slopeAdjust)))/
														((0.7088 - 0.1462*Math.log(calc.getAgeYears())) + lambdaAdjust) )));

						// The divisor multiplies the age-dependent L by the same steep S as the
						// low value, so both must be changed together.
						if(vr.getValue() > 0){
						vr.setThreshold(( Math.pow((vr.getValue() / (Math.pow(2.7183, (2.0092*Math.log(calc.getHeight()) - 8.2711 -0.5252*Math.log(calc.getAgeYears()) + 0.0496 + interceptAdjust)))),((0.7088 - 0.1462*Math.log(calc.getAgeYears())) + lambdaAdjust)) - 1 ) / ((((0.7088 - 0.1462*Math.log(calc.getAgeYears())) + lambdaAdjust)*(Math.pow(2.7183,(-0.15147+4.1543-1.8154*Math.log(calc.getAgeYears())+ slopeAdjust))))));

						}
					}

					if (calc.getAgeYears() >= 91 && calc.getAgeYears() <= 99) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();
						zalsarenReferenceValueCalculator.calculateFef75(calc, vr);

					}

					break;

				}
		
		vr.setUnit("FEF75");
	}

	
		/**
		 * The height, age, L and S coefficients here are the same as in calculateFIV1, and the sex
		 * 0 height and constant terms are the ones calculateELA moves across in its search. Sex 0
		 * uses L = 0.8866 + 0.085·ln age, which rises with age; sex 1 uses a fixed 1.154.
		 */
		public void calculateFEV1(PredictionCalculator calc, ValueRange vr ) throws Exception{
		
		switch(calc.getSex()){
		case 0: 

					if (calc.getAgeYears() >= 0 && calc.getAgeYears() < 3) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();
						zalsarenReferenceValueCalculator.calculateFev1(calc, vr);
					}


					// Equation band for ages 3 to below 96.
					if (calc.getAgeYears() >= 3 && calc.getAgeYears() < 96) {
		
						// With height 175, age 40 and no corrections, the exponent is
						// 2.2196×5.1648 − 10.342 + 0.0574×3.6889 − 0.0351 ≈ 1.2984, giving about
						// 3.66.
						vr.setHighValue(Math.pow(2.7183, 2.2196*Math.log(calc.getHeight()) 
								- 10.342 
								+0.0574*Math.log(calc.getAgeYears()) 
								- 0.0351
								+ interceptAdjust));
						
						// In the example, L ≈ 1.200 and S ≈ 0.0881, so 1 − 1.645·L·S ≈ 0.826,
						// raised to 1/L gives ≈ 0.853, and the low value is ≈ 3.12.
						vr.setLowValue(Math.pow(2.7183, 
								Math.log(vr.getHighValue()) 
								+ ( Math.log((1) - (1.645*(
										(0.8866 + 0.085 * Math.log(calc.getAgeYears())) + lambdaAdjust)) *
										Math.pow(2.718, 
												(-2.3268
														-0.3973
														+0.0798*Math.log(calc.getAgeYears())
														+ slopeAdjust)))/
														((0.8866 + 0.085 * Math.log(calc.getAgeYears())) + lambdaAdjust) )));
						// Same rule as the other equation bands: a measured value of 0 or less
						// leaves the threshold as it was.
						if(vr.getValue() > 0){
							vr.setThreshold(( Math.pow((vr.getValue() / (Math.pow(2.7183, (2.2196*Math.log(calc.getHeight()) - 10.342 +0.0574*Math.log(calc.getAgeYears()) - 0.0351 + interceptAdjust)))),((0.8866 + 0.085 * Math.log(calc.getAgeYears())) + lambdaAdjust)) - 1 ) / ((((0.8866 + 0.085 * Math.log(calc.getAgeYears())) + lambdaAdjust)*(Math.pow(2.7183,(-2.3268-0.3973+0.0798*Math.log(calc.getAgeYears())+ slopeAdjust))))));
						}
						
					}

					if (calc.getAgeYears() >= 96 && calc.getAgeYears() <= 99) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();
						zalsarenReferenceValueCalculator.calculateFev1(calc, vr);

					}
					
					break;
		case 1:  

					if (calc.getAgeYears() >= 0 && calc.getAgeYears() < 3) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();

						zalsarenReferenceValueCalculator.calculateFev1(calc, vr);
					}

					// The sex 1 log-age coefficient is −0.027, so at a fixed height the prediction
					// falls slightly with age, unlike sex 0.
					if (calc.getAgeYears() >= 3 && calc.getAgeYears() < 96) {

					
						 vr.setHighValue(Math.pow(2.7183, 2.1211*Math.log(calc.getHeight()) 
								- 9.6987
								-0.027*Math.log(calc.getAgeYears())
								-0.0149
								+ interceptAdjust));
            
	
						// L here is the fixed 1.154 plus lambdaAdjust; S's exponent is −2.3874 +
						// 0.0972·ln age + slopeAdjust.
						vr.setLowValue(Math.pow(2.7183, 
								Math.log(vr.getHighValue()) 
								+ ( Math.log((1) - (1.645*(
										(1.154) + lambdaAdjust)) *
										 Math.pow(2.7183, 
												(-2.3765
														-0.0109
														+0.0972*Math.log(calc.getAgeYears())
														+ slopeAdjust)))/
														((1.154 )+ lambdaAdjust) )));

		

						// The threshold rebuilds the prediction inline with the fixed L; keep it
						// matched to the high value above.
						if(vr.getValue() > 0){
										vr.setThreshold(( Math.pow((vr.getValue() / (Math.pow(2.7183, (2.1211*Math.log(calc.getHeight()) - 9.6987 -0.027*Math.log(calc.getAgeYears()) - 0.0149 + interceptAdjust)))),((1.154) + lambdaAdjust)) - 1 ) / ((((1.154) + lambdaAdjust)*(Math.pow(2.7183,(-2.3765-0.0109+0.0972*Math.log(calc.getAgeYears())+ slopeAdjust))))));
						}
						

					}

					if (calc.getAgeYears() >= 96 && calc.getAgeYears() <= 99) {

						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();
						zalsarenReferenceValueCalculator.calculateFev1(calc, vr);

					}

					break;

		}
		

		vr.setUnit("FEV1"); 			 
	}
	
	/**
	 * The exponent gives a fraction that is multiplied by 100, so the high and low values are
	 * percentages and the measured value is expected in percent. For both sexes the equations are
	 * the same as in calculateFEV1FVC, calculateFEV1VC and calculateFIV1FIVC.
	 */
	public void calculateFEV1FEV6(PredictionCalculator calc, ValueRange vr) throws Exception{
		
		switch(calc.getSex()){
		case 0: 
			

					if (calc.getAgeYears() >= 0 && calc.getAgeYears() < 3) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();
						zalsarenReferenceValueCalculator.calculateFev1Fev6(calc, vr);
					}


					if (calc.getAgeYears() >= 3 && calc.getAgeYears() < 96) {
					
						// With height 175, age 40 and no corrections, the exponent is 0.7403 −
						// 0.1595×5.1648 − 0.0366×3.6889 + 0.0055 ≈ −0.2130, so the fraction is
						// about 0.808 and the high value about 80.8.
						vr.setHighValue(Math.pow(2.7183, 
								0.7403
								-0.1595*Math.log(calc.getHeight())
								-0.0366*Math.log(calc.getAgeYears()) 
								+ 0.0055
								+ interceptAdjust
								)*100);
						
						// The log of the high value already includes the log of 100, so the low
						// value comes out as a percentage too. In the example, L ≈ 2.211 and S ≈
						// 0.0636, giving a low value of about 71.8.
						vr.setLowValue(Math.pow(2.7183, 
								Math.log(vr.getHighValue()) 
								+ ( Math.log((1) - (1.645*(
										(4.7101 - 0.6774 * Math.log(calc.getAgeYears())) + lambdaAdjust)) *
										Math.pow(2.7183, 
												(-2.9595
														-0.2227
														+0.1156*Math.log(calc.getAgeYears())
														+ slopeAdjust)))/
														(4.7101 - 0.6774 * Math.log(calc.getAgeYears()) + lambdaAdjust) )));

						// Dividing the measured value by the fraction and then by 100 equals
						// dividing it by the high value. A measured 75 in the example gives
						// (0.928^2.211 − 1)/(2.211·0.0636) ≈ −1.08.
						if(vr.getValue() > 0){
						vr.setThreshold(( Math.pow((vr.getValue() / (Math.pow(2.7183, (0.7403-0.1595*Math.log(calc.getHeight()) -0.0366*Math.log(calc.getAgeYears()) + 0.0055 + interceptAdjust)))/100),((4.7101 - 0.6774 * Math.log(calc.getAgeYears())) + lambdaAdjust)) - 1 ) / ((((4.7101 - 0.6774 * Math.log(calc.getAgeYears())) + lambdaAdjust)*(Math.pow(2.7183,(-2.9595-0.2227+0.1156*Math.log(calc.getAgeYears())+ slopeAdjust))))));
						}

						
					}

					if (calc.getAgeYears() >= 96 && calc.getAgeYears() <= 99) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();
						zalsarenReferenceValueCalculator.calculateFev1Fev6(calc, vr);

					}
					break;
		case 1: 

					if (calc.getAgeYears() >= 0 && calc.getAgeYears() < 3) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();

						zalsarenReferenceValueCalculator.calculateFev1Fev6(calc, vr);
					}

					if (calc.getAgeYears() >= 3 && calc.getAgeYears() < 96) {

						
						 // Sex 1 has a larger L, 7.032 − 1.197·ln age, which is about 2.62 at age
						 // 40.
						 vr.setHighValue(Math.pow(2.7183, 0.5506
								 -0.1078*Math.log(calc.getHeight())		
								-0.0544*Math.log(calc.getAgeYears())		
								+ 0.00882
								+ interceptAdjust				
								)*100);
     
						
						// Like sex 0, the low value inherits the ×100 through the log of the high
						// value.
						vr.setLowValue(Math.pow(2.7183, 
								Math.log(vr.getHighValue()) 
								+ ( Math.log((1) - (1.645*(
										(7.032 - 1.197 * Math.log(calc.getAgeYears())) + lambdaAdjust)) *
										Math.pow(2.7183, 
												(-3.2395
														-0.16403
														+0.185*Math.log(calc.getAgeYears())
														+ slopeAdjust)))/
														((7.032 - 1.197 * Math.log(calc.getAgeYears())) + lambdaAdjust) )));
						
						// Comparison is again against the high value in percent; keep the inline
						// prediction matched to the one above.
						if(vr.getValue() > 0){
						vr.setThreshold(( Math.pow((vr.getValue() / (Math.pow(2.7183, (0.5506-0.1078*Math.log(calc.getHeight()) -0.0544*Math.log(calc.getAgeYears()) + 0.00882 + interceptAdjust)))/100),((7.032 - 1.197 * Math.log(calc.getAgeYears())) + lambdaAdjust)) - 1 ) / ((((7.032 - 1.197 * Math.log(calc.getAgeYears())) + lambdaAdjust)*(Math.pow(2.7183,(-3.2395-0.16403+0.185*Math.log(calc.getAgeYears())+ slopeAdjust))))));
						}
						
					}

					if (calc.getAgeYears() >= 96 && calc.getAgeYears() <= 99) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();
						zalsarenReferenceValueCalculator.calculateFev1Fev6(calc, vr);

					}

					break;
	
		}
		

		// Written for every sex value, including values that ran no branch.
		vr.setUnit("FEV1/FEV6"); 
		
	}

	/**
	 * Same ratio equations as calculateFEV1FEV6 for both sexes, with the reference table's
	 * FEV1/FVC method below age 3 and from 96 to 99.
	 */
	public void calculateFEV1FVC(PredictionCalculator calc, ValueRange vr) throws Exception{
		
		switch(calc.getSex()){
		case 0: 

					if (calc.getAgeYears() >= 0 && calc.getAgeYears() < 3) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();
						zalsarenReferenceValueCalculator.calculateFev1Fvc(calc, vr);
					}


					if (calc.getAgeYears() >= 3 && calc.getAgeYears() < 96) {
					
						// Percentage output: the fraction from the exponent is multiplied by 100
						// here, and the low value follows through its log.
						vr.setHighValue(Math.pow(2.7183, 0.7403
								-0.1595*Math.log(calc.getHeight())
								-0.0366*Math.log(calc.getAgeYears()) 
								+0.0055
								+ interceptAdjust
								)*100);
						
						vr.setLowValue(Math.pow(2.7183, 
								Math.log(vr.getHighValue()) 
								+ ( Math.log((1) - (1.645*(
										(4.7101 - 0.6774 * Math.log(calc.getAgeYears())) + lambdaAdjust)) *
										Math.pow(2.7183, 
												(-2.9595
														-0.2227
														+0.1156*Math.log(calc.getAgeYears())
														+ slopeAdjust)))/
														(4.7101 - 0.6774 * Math.log(calc.getAgeYears()) + lambdaAdjust) )));
						// The measured value must be in percent; it is divided by the fraction and
						// then by 100 before the power L is applied.
						if(vr.getValue() > 0){
						vr.setThreshold(( Math.pow((vr.getValue() / (Math.pow(2.7183, (0.7403-0.1595*Math.log(calc.getHeight()) -0.0366*Math.log(calc.getAgeYears()) + 0.0055 + interceptAdjust)))/100),((4.7101 - 0.6774 * Math.log(calc.getAgeYears())) + lambdaAdjust)) - 1 ) / ((((4.7101 - 0.6774 * Math.log(calc.getAgeYears())) + lambdaAdjust)*(Math.pow(2.7183,(-2.9595-0.2227+0.1156*Math.log(calc.getAgeYears())+ slopeAdjust))))));
						}

					}

					if (calc.getAgeYears() >= 96 && calc.getAgeYears() <= 99) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();
						zalsarenReferenceValueCalculator.calculateFev1Fvc(calc, vr);

					}
					break;
		case 1: 

					if (calc.getAgeYears() >= 0 && calc.getAgeYears() < 3) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();

						zalsarenReferenceValueCalculator.calculateFev1Fvc(calc, vr);
					}

					if (calc.getAgeYears() >= 3 && calc.getAgeYears() < 96) {

						 vr.setHighValue(Math.pow(2.7183, 0.5506
								 -0.1078*Math.log(calc.getHeight())	
								-0.0544*Math.log(calc.getAgeYears())
								+ 0.00882
								+ interceptAdjust				
								)*100);
    
						 vr.setLowValue(Math.pow(2.7183, 
								Math.log(vr.getHighValue()) 
								+ ( Math.log((1) - (1.645*(
										(7.032 - 1.197 * Math.log(calc.getAgeYears())) + lambdaAdjust)) *
										Math.pow(2.7183, 
												(-3.2395
														-0.16403
														+0.185*Math.log(calc.getAgeYears())
														+ slopeAdjust)))/
														((7.032 - 1.197 * Math.log(calc.getAgeYears())) + lambdaAdjust) )));
					

						if(vr.getValue() > 0){
						 vr.setThreshold(( Math.pow((vr.getValue() / (Math.pow(2.7183, (0.5506-0.1078*Math.log(calc.getHeight()) -0.0544*Math.log(calc.getAgeYears()) + 0.00882 + interceptAdjust)))/100),((7.032 - 1.197 * Math.log(calc.getAgeYears())) + lambdaAdjust)) - 1 ) / ((((7.032 - 1.197 * Math.log(calc.getAgeYears())) + lambdaAdjust)*(Math.pow(2.7183,(-3.2395-0.16403+0.185*Math.log(calc.getAgeYears())+ slopeAdjust))))));
						}
								
						
					}

					if (calc.getAgeYears() >= 96 && calc.getAgeYears() <= 99) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();
						zalsarenReferenceValueCalculator.calculateFev1Fvc(calc, vr);

					}

					break;

		}
		
		// Label written after the switch regardless of which branch ran.
		vr.setUnit("FEV1/FVC");
		
	}

	
	/**
	 * Same ratio equations as calculateFEV1FEV6 for both sexes, with reference-table handling
	 * below age 3 and from 96 to 99.
	 */
	public void calculateFEV1VC(PredictionCalculator calc, ValueRange vr ) throws Exception{

		switch(calc.getSex()){
		case 0:


					if (calc.getAgeYears() >= 0 && calc.getAgeYears() < 3) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();
						zalsarenReferenceValueCalculator.calculateFev1Vc(calc, vr);
					}


					if (calc.getAgeYears() >= 3 && calc.getAgeYears() < 96) {
						
						vr.setHighValue(Math.pow(2.7183, 0.7403
								-0.1595*Math.log(calc.getHeight())
								-0.0366*Math.log(calc.getAgeYears()) 
								+0.0055
								+ interceptAdjust
								)*100);
						
						vr.setLowValue(Math.pow(2.7183, 
								Math.log(vr.getHighValue()) 
								+ ( Math.log((1) - (1.645*(
										(4.7101 - 0.6774 * Math.log(calc.getAgeYears())) + lambdaAdjust)) *
										Math.pow(2.7183, 
												(-2.9595
														-0.2227
														+0.1156*Math.log(calc.getAgeYears())
														+ slopeAdjust)))/
														(4.7101 - 0.6774 * Math.log(calc.getAgeYears()) + lambdaAdjust) )));
						
						if(vr.getValue() > 0){
						
						// Runs only for a positive measured value, so zero keeps the previous
						// threshold.
						vr.setThreshold(( Math.pow((vr.getValue() / (Math.pow(2.7183, (0.7403-0.1595*Math.log(calc.getHeight()) -0.0366*Math.log(calc.getAgeYears()) + 0.0055 + interceptAdjust)))/100),((4.7101 - 0.6774 * Math.log(calc.getAgeYears())) + lambdaAdjust)) - 1 ) / ((((4.7101 - 0.6774 * Math.log(calc.getAgeYears())) + lambdaAdjust)*(Math.pow(2.7183,(-2.9595-0.2227+0.1156*Math.log(calc.getAgeYears())+ slopeAdjust))))));
						}
					}

					if (calc.getAgeYears() >= 96 && calc.getAgeYears() <= 99) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();
						zalsarenReferenceValueCalculator.calculateFev1Vc(calc, vr);

					}
					
					
					break;


		case 1:
				
					if (calc.getAgeYears() >= 0 && calc.getAgeYears() < 3) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();

						zalsarenReferenceValueCalculator.calculateFev1Vc(calc, vr);
					}

				
					if (calc.getAgeYears() >= 3 && calc.getAgeYears() < 96) {

						 vr.setHighValue(Math.pow(2.7183, 0.5506
								 -0.1078*Math.log(calc.getHeight())	
								-0.0544*Math.log(calc.getAgeYears())
								+ 0.00882
								+ interceptAdjust				
								)*100);
						
						vr.setLowValue(Math.pow(2.7183, 
								Math.log(vr.getHighValue()) 
								+ ( Math.log((1) - (1.645*(
										(7.032 - 1.197 * Math.log(calc.getAgeYears())) + lambdaAdjust)) *
										Math.pow(2.7183, 
												(-3.2395
														-0.16403
														+0.185*Math.log(calc.getAgeYears())
														+ slopeAdjust)))/
														((7.032 - 1.197 * Math.log(calc.getAgeYears())) + lambdaAdjust) )));
						if(vr.getValue() > 0){
						 // This branch divides the measured value by the fraction times 100 in one
						 // step, which gives the same number as dividing by the fraction and then
						 // by 100 as sex 0 does.
						 vr.setThreshold(( Math.pow((vr.getValue() / (Math.pow(2.7183, (0.5506-0.1078*Math.log(calc.getHeight()) -0.0544*Math.log(calc.getAgeYears()) + 0.00882 + interceptAdjust)) * 100)),((7.032 - 1.197 * Math.log(calc.getAgeYears())) + lambdaAdjust)) - 1 ) / ((((7.032 - 1.197 * Math.log(calc.getAgeYears())) + lambdaAdjust)*(Math.pow(2.7183,(-3.2395-0.16403+0.185*Math.log(calc.getAgeYears())+ slopeAdjust))))));
					}
					}

					if (calc.getAgeYears() >= 96 && calc.getAgeYears() <= 99) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();
						zalsarenReferenceValueCalculator.calculateFev1Vc(calc, vr);

					}
			
				break;

		}
		
		vr.setUnit("FEV1/VC");
	}

	/**
	 * The predicted value is 95% of the FVC prediction for the same sex: the exponent matches
	 * calculateFVC, and the result is multiplied by 95 and divided by 100. L and S are unchanged
	 * from FVC.
	 */
	public void calculateFEV3(PredictionCalculator calc, ValueRange vr ) 

	throws Exception{
		
		switch(calc.getSex()){
		case 0: 

					if (calc.getAgeYears() >= 0 && calc.getAgeYears() < 3) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();
						zalsarenReferenceValueCalculator.calculateFev3(calc, vr);
					}


					if (calc.getAgeYears() >= 3 && calc.getAgeYears() < 96) {
						
						
						// With height 175, age 40 and no corrections, the FVC-style value of about
						// 4.553 becomes about 4.325.
						vr.setHighValue((Math.pow(2.7183, 2.4135*Math.log(calc.getHeight()) 
								- 11.2281 
								+0.0865*Math.log(calc.getAgeYears()) 
								- 0.0405
								+ interceptAdjust)*95)/100);
		
						// The lower bound is built from the already scaled high value. Because
						// the log of the scaled high value carries the factor of 0.95, the low
						// value is also 95% of the unscaled bound.
						vr.setLowValue((Math.pow(2.7183, 
								Math.log(vr.getHighValue()) 
								+ ( Math.log((1) - (1.645*(
										lambdaAdjust + 0.9481)) *
										Math.pow(2.7183, 
												(-2.2963
														-0.46
														+0.0718*Math.log(calc.getAgeYears())
														+ slopeAdjust)))/
														(lambdaAdjust + 0.9481) ))));
						
						if(vr.getValue() > 0){
						// The measured value is compared against the same 95% prediction, so a
						// value equal to the high value gives a z-score of 0.
						vr.setThreshold(( Math.pow((vr.getValue() / ((Math.pow(2.7183, (2.4135*Math.log(calc.getHeight()) - 11.2281 +0.0865*Math.log(calc.getAgeYears()) - 0.0405 + interceptAdjust)))*95/100)),(lambdaAdjust + 0.9481)) - 1 ) / (((lambdaAdjust + 0.9481)*(Math.pow(2.7183,(-2.2963-0.46+0.0718*Math.log(calc.getAgeYears())+ slopeAdjust))))));
						}
					}

					if (calc.getAgeYears() >= 96 && calc.getAgeYears() <= 99) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();
						zalsarenReferenceValueCalculator.calculateFev3(calc, vr);

					}
					break;
		case 1: 

					if (calc.getAgeYears() >= 0 && calc.getAgeYears() < 3) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();

						zalsarenReferenceValueCalculator.calculateFev3(calc, vr);
					}

					if (calc.getAgeYears() >= 3 && calc.getAgeYears() < 96) {
						
						 // Sex 1 applies the same 95/100 factor to the sex 1 FVC exponent; height
						 // 165 at age 40 gives about 3.365 × 0.95 ≈ 3.20.
						 vr.setHighValue((Math.pow(2.7183, 2.2633*Math.log(calc.getHeight())
								 - 10.403 
								 +0.0234*Math.log(calc.getAgeYears()) 
								 - 0.0262
								 + interceptAdjust)*95)/100);
         
						vr.setLowValue((Math.pow(2.7183, 
								Math.log(vr.getHighValue()) 
								+ ( Math.log((1) - (1.645*(
										(0.8236 + lambdaAdjust))) *
										Math.pow(2.7183, 
												(-2.3549
														-0.1809
														+0.1017*Math.log(calc.getAgeYears())
														+ slopeAdjust)))/
														((0.8236) + lambdaAdjust) ))));

						if(vr.getValue() > 0){
											// The 95/100 factor must appear here as well, or the
											// z-score would be measured against a different
											// prediction than the high value.
											vr.setThreshold(( Math.pow((vr.getValue() / ((Math.pow(2.7183, 
													(2.2633*Math.log(calc.getHeight())
															- 10.403 +0.0234*Math.log(calc.getAgeYears())
															- 0.0262 + interceptAdjust)))*95/100))
													,((0.8236) + lambdaAdjust)) 
													- 1 ) / ((((0.8236) + lambdaAdjust)
															*(Math.pow(2.7183,(-2.3549-0.1809+0.1017*Math.log(calc.getAgeYears())+ slopeAdjust))))));
						}
	
					}

					if (calc.getAgeYears() >= 96 && calc.getAgeYears() <= 99) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();
						zalsarenReferenceValueCalculator.calculateFev3(calc, vr);

					}

					break;

		}
		
		vr.setUnit("FEV3");
	}
	
	/**
	 * For the middle band the high and low values are both 95, so there is no gap between the
	 * prediction and the lower bound. This method never writes the threshold itself for any age;
	 * only the delegated outer bands may change it.
	 */
	public void calculateFEV3FVC(PredictionCalculator calc, ValueRange vr) throws Exception{
		
		switch(calc.getSex()){
		case 0: 
					//no equation; a fixed value is used for ages 3 to 96

					if (calc.getAgeYears() >= 0 && calc.getAgeYears() < 3) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();
						zalsarenReferenceValueCalculator.calculateFev3Fvc(calc, vr);
					}


					if (calc.getAgeYears() >= 3 && calc.getAgeYears() < 96) {
						 
						// Fixed value, independent of height, age and the three corrections.
						vr.setHighValue(95);
						vr.setLowValue(95);

					}

					if (calc.getAgeYears() >= 96 && calc.getAgeYears() <= 99) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();
						zalsarenReferenceValueCalculator.calculateFev3Fvc(calc, vr);

					}
					break;
		case 1: 
					//no equation; a fixed value is used for ages 3 to 96

					if (calc.getAgeYears() >= 0 && calc.getAgeYears() < 3) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();

						zalsarenReferenceValueCalculator.calculateFev3Fvc(calc, vr);
					}

					if (calc.getAgeYears() >= 3 && calc.getAgeYears() < 96) {

						 // Sex 1 gets the same fixed 95 as sex 0.
						 vr.setHighValue(95);
					     vr.setLowValue(95);
					
					}

					if (calc.getAgeYears() >= 96 && calc.getAgeYears() <= 99) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();
						zalsarenReferenceValueCalculator.calculateFev3Fvc(calc, vr);

					}
            
					break;

		}
		
		vr.setUnit("FEV3/FVC");
	}

	/**
	 * Uses the calculateFVC equations for both sexes, with the reference table's FEF6 method below
	 * age 3 and from 96 to 99.
	 */
	public void calculateFEF6(PredictionCalculator calc, ValueRange vr) 

	throws Exception{
				switch(calc.getSex()){
				case 0:  //male
					if (calc.getAgeYears() >= 0 && calc.getAgeYears() < 3) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();
						zalsarenReferenceValueCalculator.calculateFef6(calc, vr);
					}


					if (calc.getAgeYears() >= 3 && calc.getAgeYears() < 96) {
			
						vr.setHighValue(Math.pow(2.7183, 2.4135*Math.log(calc.getHeight()) 
								- 11.2281 
								+0.0865*Math.log(calc.getAgeYears()) 
								- 0.0405
								+ interceptAdjust));

						// The extra pair of parentheses around the log term does not change the
						// result; it is the same low value as in calculateFVC.
						vr.setLowValue(Math.pow(2.7183, 
								Math.log(vr.getHighValue()) 
								+ (( Math.log((1) - (1.645*(
										lambdaAdjust + 0.9481)) *
										Math.pow(2.7183, 
												(-2.2963
														-0.46
														+0.0718*Math.log(calc.getAgeYears())
														+ slopeAdjust)))/
														(lambdaAdjust + 0.9481) ))));

						if(vr.getValue() > 0){
						vr.setThreshold(( Math.pow((vr.getValue() / (Math.pow(2.7183, (2.4135*Math.log(calc.getHeight()) - 11.2281 +0.0865*Math.log(calc.getAgeYears()) - 0.0405 + interceptAdjust)))),(lambdaAdjust + 0.9481)) - 1 ) / (((lambdaAdjust + 0.9481)*(Math.pow(2.7183,(-2.2963-0.46+0.0718*Math.log(calc.getAgeYears())+ slopeAdjust))))));
						}

					}

				
					if (calc.getAgeYears() >= 96 && calc.getAgeYears() <= 99) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();
						zalsarenReferenceValueCalculator.calculateFef6(calc, vr);

					}
					break;
				case 1: //female
					if (calc.getAgeYears() >= 0 && calc.getAgeYears() < 3) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();

						zalsarenReferenceValueCalculator.calculateFef6(calc, vr); 
					}

					if (calc.getAgeYears() >= 3 && calc.getAgeYears() < 96) {

						vr.setHighValue(Math.pow(2.7183, 2.2633*Math.log(calc.getHeight()) 
								- 10.403 
								+0.0234*Math.log(calc.getAgeYears()) 
								- 0.0262
								+ interceptAdjust));
						
						vr.setLowValue(Math.pow(2.7183, 
								Math.log(vr.getHighValue()) 
								+ ( Math.log((1) - (1.645*(
										(0.8236) + lambdaAdjust)) *
										Math.pow(2.7183, 
												(-2.3549
														-0.1809
														+0.1017*Math.log(calc.getAgeYears())
														+ slopeAdjust)))/
														((0.8236) + lambdaAdjust) )));
						
						// A braced single-line guard: only a positive measured value sets the
						// z-score.
						if(vr.getValue() > 0)	{	vr.setThreshold(( Math.pow((vr.getValue() / (Math.pow(2.7183, (2.2633*Math.log(calc.getHeight()) - 10.403 +0.0234*Math.log(calc.getAgeYears()) - 0.0262 + interceptAdjust)))),((0.8236) + lambdaAdjust)) - 1 ) / ((((0.8236) + lambdaAdjust)*(Math.pow(2.7183,(-2.3549-0.1809+0.1017*Math.log(calc.getAgeYears())+ slopeAdjust))))));
						}
			
					}

					if (calc.getAgeYears() >= 96 && calc.getAgeYears() <= 99) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();
						zalsarenReferenceValueCalculator.calculateFef6(calc, vr);

					}
					
					break;
				}
		
		vr.setUnit("FEF6");
	}

	/**
	 * The equation bands reuse calculateFEV1's coefficients for both sexes, so FIV1 predictions
	 * equal FEV1 predictions for the same subject and corrections.
	 */
	public void calculateFIV1(PredictionCalculator calc, ValueRange vr ) 

	throws Exception{
				switch(calc.getSex()){
				case 0:
						//with intercept correction
					

					if (calc.getAgeYears() >= 0 && calc.getAgeYears() < 3) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();
						zalsarenReferenceValueCalculator.calculateFiv1(calc, vr);
					}


					if (calc.getAgeYears() >= 3 && calc.getAgeYears() < 96) {
					
						// Like every equation band in this file, interceptAdjust goes inside the
						// exponent, so it acts as a multiplier on the prediction.
						vr.setHighValue(Math.pow(2.7183, 2.2196*Math.log(calc.getHeight()) 
								- 10.342 
								+0.0574*Math.log(calc.getAgeYears()) 
								- 0.0351
								+ interceptAdjust));
						
						vr.setLowValue(Math.pow(2.7183, 
								Math.log(vr.getHighValue()) 
								+ ( Math.log((1) - (1.645*(
										(0.8866 + 0.085 * Math.log(calc.getAgeYears())) + lambdaAdjust)) *
										Math.pow(2.7183, 
												(-2.3268
														-0.3973
														+0.0798*Math.log(calc.getAgeYears())
														+ slopeAdjust)))/
														((0.8866 + 0.085 * Math.log(calc.getAgeYears())) + lambdaAdjust) )));

						if(vr.getValue() > 0){
						vr.setThreshold(( Math.pow((vr.getValue() / (Math.pow(2.7183, (2.2196*Math.log(calc.getHeight()) - 10.342 +0.0574*Math.log(calc.getAgeYears()) - 0.0351 + interceptAdjust)))),((0.8866 + 0.085 * Math.log(calc.getAgeYears())) + lambdaAdjust)) - 1 ) / ((((0.8866 + 0.085 * Math.log(calc.getAgeYears())) + lambdaAdjust)*(Math.pow(2.7183,(-2.3268-0.3973+0.0798*Math.log(calc.getAgeYears())+ slopeAdjust))))));
						}
					}

					if (calc.getAgeYears() >= 96 && calc.getAgeYears() <= 99) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();
						zalsarenReferenceValueCalculator.calculateFiv1(calc, vr);

					}
					break;
				case 1:
						//with intercept correction

					if (calc.getAgeYears() >= 0 && calc.getAgeYears() < 3) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();

						zalsarenReferenceValueCalculator.calculateFiv1(calc, vr);
					}

					if (calc.getAgeYears() >= 3 && calc.getAgeYears() < 96) {

						
						vr.setHighValue(Math.pow(2.7183, 
								 2.1211*Math.log(calc.getHeight())	
								-9.6987
								-0.027*Math.log(calc.getAgeYears())		
								-0.0149
								+ interceptAdjust));
						
						vr.setLowValue(Math.pow(2.7183, 
								Math.log(vr.getHighValue()) 
								+ ( Math.log((1) - (1.645*(
										(1.154) + lambdaAdjust)) *
									 Math.pow(2.7183, 
												(-2.3765
														-0.0109
														+0.0972*Math.log(calc.getAgeYears())
														+ slopeAdjust)))/
														((1.154) + lambdaAdjust) )));
						

						// A braceless guard: only the threshold call depends on the positive-value
						// test.
						if(vr.getValue() > 0)			vr.setThreshold(( Math.pow((vr.getValue() / (Math.pow(2.7183,  (2.1211*Math.log(calc.getHeight()) - 9.6987 -0.027*Math.log(calc.getAgeYears()) - 0.0149 + interceptAdjust)))),((1.154) + lambdaAdjust)) - 1 ) / ((((1.154) + lambdaAdjust)*(Math.pow(2.7183,(-2.3765-0.0109+0.0972*Math.log(calc.getAgeYears())+ slopeAdjust))))));
						
					}

					if (calc.getAgeYears() >= 96 && calc.getAgeYears() <= 99) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();
						zalsarenReferenceValueCalculator.calculateFiv1(calc, vr);

					}

					break;
				}
		

		vr.setUnit("FIV1"); 			 
	}

	/**
	 * Same ratio equations and percent scaling as calculateFEV1FEV6 for both sexes.
	 */
	public void calculateFIV1FIVC(PredictionCalculator calc, ValueRange vr) throws Exception{
		
		switch(calc.getSex()){
		case 0: 

					if (calc.getAgeYears() >= 0 && calc.getAgeYears() < 3) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();
						zalsarenReferenceValueCalculator.calculateFiv1Fivc(calc, vr);
					}


					if (calc.getAgeYears() >= 3 && calc.getAgeYears() < 96) {
					
						// Fraction times 100; the low value inherits the scale through the log of
						// this high value.
						vr.setHighValue(Math.pow(2.7183, 0.7403
								-0.1595*Math.log(calc.getHeight())
								-0.0366*Math.log(calc.getAgeYears()) 
								+0.0055
								+ interceptAdjust
								)*100);
						
						vr.setLowValue(Math.pow(2.7183, 
								Math.log(vr.getHighValue()) 
								+ ( Math.log((1) - (1.645*(
										(4.7101 - 0.6774 * Math.log(calc.getAgeYears())) + lambdaAdjust)) *
										Math.pow(2.7183, 
												(-2.9595
														-0.2227
														+0.1156*Math.log(calc.getAgeYears())
														+ slopeAdjust)))/
														(4.7101 - 0.6774 * Math.log(calc.getAgeYears()) + lambdaAdjust) )));

						
						if(vr.getValue() > 0){
						vr.setThreshold(( Math.pow((vr.getValue() / (Math.pow(2.7183, (0.7403-0.1595*Math.log(calc.getHeight()) -0.0366*Math.log(calc.getAgeYears()) + 0.0055 + interceptAdjust)))/100),((4.7101 - 0.6774 * Math.log(calc.getAgeYears())) + lambdaAdjust)) - 1 ) / ((((4.7101 - 0.6774 * Math.log(calc.getAgeYears())) + lambdaAdjust)*(Math.pow(2.7183,(-2.9595-0.2227+0.1156*Math.log(calc.getAgeYears())+ slopeAdjust))))));
						}
					}

					if (calc.getAgeYears() >= 96 && calc.getAgeYears() <= 99) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();
						zalsarenReferenceValueCalculator.calculateFiv1Fivc(calc, vr);

					}
					break;
		case 1: 

					if (calc.getAgeYears() >= 0 && calc.getAgeYears() < 3) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();

						zalsarenReferenceValueCalculator.calculateFiv1Fivc(calc, vr);
					}

					if (calc.getAgeYears() >= 3 && calc.getAgeYears() < 96) {

						 vr.setHighValue(Math.pow(2.7183, 0.5506
								 -0.1078*Math.log(calc.getHeight())	
								-0.0544*Math.log(calc.getAgeYears())
								+ 0.00882
								+ interceptAdjust				
								)*100);
						    
						vr.setLowValue(Math.pow(2.7183, 
								Math.log(vr.getHighValue()) 
								+ ( Math.log((1) - (1.645*(
										(7.032 - 1.197 * Math.log(calc.getAgeYears())) + lambdaAdjust)) *
										Math.pow(2.7183, 
												(-3.2395
														-0.16403
														+0.185*Math.log(calc.getAgeYears())
														+ slopeAdjust)))/
														((7.032 - 1.197 * Math.log(calc.getAgeYears())) + lambdaAdjust) )));

					
						// Divides by the fraction times 100 in one step, the same as dividing by
						// the high value.
						if(vr.getValue() > 0)	vr.setThreshold(( Math.pow((vr.getValue() / (Math.pow(2.7183, (0.5506-0.1078*Math.log(calc.getHeight()) -0.0544*Math.log(calc.getAgeYears()) + 0.00882 + interceptAdjust)) * 100)),((7.032 - 1.197 * Math.log(calc.getAgeYears())) + lambdaAdjust)) - 1 ) / ((((7.032 - 1.197 * Math.log(calc.getAgeYears())) + lambdaAdjust)*(Math.pow(2.7183,(-3.2395-0.16403+0.185*Math.log(calc.getAgeYears())+ slopeAdjust))))));
						

					}

					if (calc.getAgeYears() >= 96 && calc.getAgeYears() <= 99) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();
						zalsarenReferenceValueCalculator.calculateFiv1Fivc(calc, vr);

						
					}

					break;

		}
		
		vr.setUnit("FIV1/FIVC");
	}

	/**
	 * Uses the calculateFVC equations for both sexes, with the reference table's FIVC method for
	 * the outer age bands.
	 */
	public void calculateFIVC(PredictionCalculator calc, ValueRange vr ) 

	throws Exception{
				switch(calc.getSex()){
				case 0:
						//with intercept correction

					if (calc.getAgeYears() >= 0 && calc.getAgeYears() < 3) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();
						zalsarenReferenceValueCalculator.calculateFivc(calc, vr);
					}


					if (calc.getAgeYears() >= 3 && calc.getAgeYears() < 96) {
	
						// interceptAdjust enters the exponent here exactly as in calculateFVC.
						vr.setHighValue(Math.pow(2.7183, 2.4135*Math.log(calc.getHeight()) 
								- 11.2281 
								+0.0865*Math.log(calc.getAgeYears()) 
								- 0.0405
								+ interceptAdjust));
						
						vr.setLowValue(Math.pow(2.7183, 
								Math.log(vr.getHighValue()) 
								+ ( Math.log((1) - (1.645*(
										lambdaAdjust + 0.9481)) *
										Math.pow(2.7183, 
												(-2.2963
														-0.46
														+0.0718*Math.log(calc.getAgeYears())
														+ slopeAdjust)))/
														(lambdaAdjust + 0.9481) )));

						if(vr.getValue() > 0){
						vr.setThreshold(( Math.pow((vr.getValue() / (Math.pow(2.7183, (2.4135*Math.log(calc.getHeight()) - 11.2281 +0.0865*Math.log(calc.getAgeYears()) - 0.0405 + interceptAdjust)))),(lambdaAdjust + 0.9481)) - 1 ) / (((lambdaAdjust + 0.9481)*(Math.pow(2.7183,(-2.2963-0.46+0.0718*Math.log(calc.getAgeYears())+ slopeAdjust))))));
						}
					}

					if (calc.getAgeYears() >= 96 && calc.getAgeYears() <= 99) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();
						zalsarenReferenceValueCalculator.calculateFivc(calc, vr);

					}
					break;
				case 1:
						//with intercept correction

					if (calc.getAgeYears() >= 0 && calc.getAgeYears() < 3) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();

						zalsarenReferenceValueCalculator.calculateFivc(calc, vr);
					}

					if (calc.getAgeYears() >= 3 && calc.getAgeYears() < 96) {

						
						vr.setHighValue(Math.pow(2.7183, 
								 2.2633*Math.log(calc.getHeight()) 
								 - 10.403 
								 +0.0234*Math.log(calc.getAgeYears()) 
								 - 0.0262
								 + interceptAdjust));
						
						vr.setLowValue(Math.pow(2.7183, 
								Math.log(vr.getHighValue()) 
								+ ( Math.log((1) - (1.645*(
										(0.8236) + lambdaAdjust)) *
										Math.pow(2.7183, 
												(-2.3549
														-0.1809
														+0.1017*Math.log(calc.getAgeYears())
														+ slopeAdjust)))/
														((0.8236) + lambdaAdjust) )));
						
						// A braceless guard; a measured value of 0 or less leaves the threshold
						// unchanged.
						if(vr.getValue() > 0) 				vr.setThreshold(( Math.pow((vr.getValue() / (Math.pow(2.7183, (2.2633*Math.log(calc.getHeight()) - 10.403 +0.0234*Math.log(calc.getAgeYears()) - 0.0262 + interceptAdjust)))),((0.8236) + lambdaAdjust)) - 1 ) / ((((0.8236) + lambdaAdjust)*(Math.pow(2.7183,(-2.3549-0.1809+0.1017*Math.log(calc.getAgeYears())+ slopeAdjust))))));
						
					}

					if (calc.getAgeYears() >= 96 && calc.getAgeYears() <= 99) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();
						zalsarenReferenceValueCalculator.calculateFivc(calc, vr);

					}

					break;
				}
		

		vr.setUnit("FIVC"); 			 
	}

	/**
	 * Reference equations that calculateEVC, calculateFEF6, calculateFIVC, calculateIVC and
	 * calculateVC repeat with the same constants, and that calculateFEV3 scales by 95/100. Ages
	 * below 3 and from 96 to 99 use the reference table's FVC method.
	 */
	public void calculateFVC(PredictionCalculator calc, ValueRange vr ) 

	throws Exception{
				switch(calc.getSex()){
				case 0:
						//with intercept correction

					if (calc.getAgeYears() >= 0 && calc.getAgeYears() < 3) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();
						zalsarenReferenceValueCalculator.calculateFvc(calc, vr);
					}


					if (calc.getAgeYears() >= 3 && calc.getAgeYears() < 96) {

						// Height 175 at age 40 with no corrections gives an exponent of about
						// 1.5157 and a prediction of about 4.553.
						vr.setHighValue(Math.pow(2.7183, 2.4135*Math.log(calc.getHeight()) 
								- 11.2281 
								+0.0865*Math.log(calc.getAgeYears()) 
								- 0.0405
								+ interceptAdjust));
					
						// S uses −2.7563 + 0.0718·ln age + slopeAdjust; at age 40 that gives S ≈
						// 0.0828 and a low value ≈ 3.935.
						vr.setLowValue(Math.pow(2.7183, 
								Math.log(vr.getHighValue()) 
								+ ( Math.log((1) - (1.645*(
										lambdaAdjust + 0.9481)) *
										Math.pow(2.7183, 
												(-2.2963
														-0.46
														+0.0718*Math.log(calc.getAgeYears())
														+ slopeAdjust)))/
														(lambdaAdjust + 0.9481) )));
						// A measured 4.0 in the same example gives a z-score of about −1.47.
						if(vr.getValue() > 0){
						vr.setThreshold(( Math.pow((vr.getValue() / (Math.pow(2.7183, (2.4135*Math.log(calc.getHeight()) - 11.2281 +0.0865*Math.log(calc.getAgeYears()) - 0.0405 + interceptAdjust)))),(lambdaAdjust + 0.9481)) - 1 ) / (((lambdaAdjust + 0.9481)*(Math.pow(2.7183,(-2.2963-0.46+0.0718*Math.log(calc.getAgeYears())+ slopeAdjust))))));
						}
					}

					if (calc.getAgeYears() >= 96 && calc.getAgeYears() <= 99) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();
						zalsarenReferenceValueCalculator.calculateFvc(calc, vr);

					}
					break;
				case 1:
						//with intercept correction

					if (calc.getAgeYears() >= 0 && calc.getAgeYears() < 3) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();

						zalsarenReferenceValueCalculator.calculateFvc(calc, vr);
					}

					if (calc.getAgeYears() >= 3 && calc.getAgeYears() < 96) {

					
						// With height 165, age 40 and no corrections, the exponent is
						// 2.2633×5.1059 − 10.403 + 0.0234×3.6889 − 0.0262 ≈ 1.2134, giving about
						// 3.365.
						vr.setHighValue(Math.pow(2.7183,  2.2633*Math.log(calc.getHeight()) 
								 - 10.403 
								 +0.0234*Math.log(calc.getAgeYears()) 
								 - 0.0262
								 + interceptAdjust));
				
						// S = 2.7183^(−2.5358 + 0.1017·ln age + slopeAdjust) ≈ 0.1153 at age 40;
						// with L = 0.8236 the factor is ≈ 0.814, and the low value ≈ 2.74.
						vr.setLowValue(Math.pow(2.7183, 
								Math.log(vr.getHighValue()) 
								+ ( Math.log((1) - (1.645*(
										(0.8236) + lambdaAdjust)) *
										Math.pow(2.7183, 
												(-2.3549
														-0.1809
														+0.1017*Math.log(calc.getAgeYears())
														+ slopeAdjust)))/
														((0.8236) + lambdaAdjust) )));

						
						// The inline prediction must stay identical to the sex 1 high value above.
						if(vr.getValue() > 0) 			vr.setThreshold(( Math.pow((vr.getValue() / (Math.pow(2.7183, (2.2633*Math.log(calc.getHeight()) - 10.403 +0.0234*Math.log(calc.getAgeYears()) - 0.0262 + interceptAdjust)))),((0.8236) + lambdaAdjust)) - 1 ) / ((((0.8236) + lambdaAdjust)*(Math.pow(2.7183,(-2.3549-0.1809+0.1017*Math.log(calc.getAgeYears())+ slopeAdjust))))));
						
					}

					if (calc.getAgeYears() >= 96 && calc.getAgeYears() <= 99) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();
						zalsarenReferenceValueCalculator.calculateFvc(calc, vr);

					}

					break;
				}
		

		// Written for every sex value, even when no branch produced numbers.
		vr.setUnit("FVC"); 			 
	}
	
	/**
	 * Has no equation; every age for sex 0 or 1 goes to the reference table's IC method, and other
	 * sex values get only the label.
	 */
	public void calculateIC(PredictionCalculator calc, ValueRange vr) throws Exception{
	
		ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();
		
		switch(calc.getSex()){
		case 0: zalsarenReferenceValueCalculator.calculateIc(calc, vr);
					
					break;
		case 1: zalsarenReferenceValueCalculator.calculateIc(calc, vr);
					
					break;

		}
		
		
		// Set after the switch regardless of the sex value.
		vr.setUnit("IC");
	}

	/**
	 * Uses the calculateFVC equations for both sexes, with the reference table's IVC method for
	 * the outer age bands.
	 */
	public void calculateIVC(PredictionCalculator calc, ValueRange vr) 

	throws Exception{
				switch(calc.getSex()){
				case 0:
				
					if (calc.getAgeYears() >= 0 && calc.getAgeYears() < 3) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();
						zalsarenReferenceValueCalculator.calculateIvc(calc, vr);
					}


					if (calc.getAgeYears() >= 3 && calc.getAgeYears() < 96) {
				
						// The same exponent as the sex 0 FVC prediction, so it gives the same
						// 4.553 for height 175 at age 40.
						vr.setHighValue(Math.pow(2.7183, 2.4135*Math.log(calc.getHeight()) 
								- 11.2281 
								+0.0865*Math.log(calc.getAgeYears()) 
								- 0.0405
								+ interceptAdjust));
						
						vr.setLowValue(Math.pow(2.7183, 
								Math.log(vr.getHighValue()) 
								+ ( Math.log((1) - (1.645*(
										lambdaAdjust + 0.9481)) *
										Math.pow(2.7183, 
												(-2.2963
														-0.46
														+0.0718*Math.log(calc.getAgeYears())
														+ slopeAdjust)))/
														(lambdaAdjust + 0.9481) )));
						
						if(vr.getValue() > 0){
						vr.setThreshold(( Math.pow((vr.getValue() / (Math.pow(2.7183, (2.4135*Math.log(calc.getHeight()) - 11.2281 +0.0865*Math.log(calc.getAgeYears()) - 0.0405 + interceptAdjust)))),(lambdaAdjust + 0.9481)) - 1 ) / (((lambdaAdjust + 0.9481)*(Math.pow(2.7183,(-2.2963-0.46+0.0718*Math.log(calc.getAgeYears())+ slopeAdjust))))));
						}
					}

					if (calc.getAgeYears() >= 96 && calc.getAgeYears() <= 99) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();
						zalsarenReferenceValueCalculator.calculateIvc(calc, vr);

					}
						break;
				case 1:

					if (calc.getAgeYears() >= 0 && calc.getAgeYears() < 3) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();

						zalsarenReferenceValueCalculator.calculateIvc(calc, vr);
					}

					if (calc.getAgeYears() >= 3 && calc.getAgeYears() < 96) {

						vr.setHighValue(Math.pow(2.7183,
								2.2633*Math.log(calc.getHeight()) 
								- 10.403 
								+0.0234*Math.log(calc.getAgeYears()) 
								- 0.0262
								+ interceptAdjust));

						vr.setLowValue(Math.pow(2.7183, 
								Math.log(vr.getHighValue()) 
								+ ( Math.log((1) - (1.645*(
										(0.8236) + lambdaAdjust)) *
										Math.pow(2.7183, 
												(-2.3549
														-0.1809
														+0.1017*Math.log(calc.getAgeYears())
														+ slopeAdjust)))/
														((0.8236) + lambdaAdjust) )));
						
						// A braceless guard around the z-score; zero or negative measured values
						// leave the threshold as it was.
						if(vr.getValue() > 0) 				vr.setThreshold(( Math.pow((vr.getValue() / (Math.pow(2.7183, (2.2633*Math.log(calc.getHeight()) - 10.403 +0.0234*Math.log(calc.getAgeYears()) - 0.0262 + interceptAdjust)))),((0.8236) + lambdaAdjust)) - 1 ) / ((((0.8236) + lambdaAdjust)*(Math.pow(2.7183,(-2.3549-0.1809+0.1017*Math.log(calc.getAgeYears())+ slopeAdjust))))));
							
					}

					if (calc.getAgeYears() >= 96 && calc.getAgeYears() <= 99) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();
						zalsarenReferenceValueCalculator.calculateIvc(calc, vr);

					}
					break;
				}
		
		
		vr.setUnit("IVC");
	}

	/**
	 * Has no equation: both sexes delegate every age to the reference table's MVV method, and only
	 * the label is written otherwise.
	 */
	public void calculateMVV(PredictionCalculator calc, ValueRange vr) throws Exception{
	
		ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();
		
		switch(calc.getSex()){
		case 0: 
					zalsarenReferenceValueCalculator.calculateMvv(calc, vr);

					break;
		case 1:
					zalsarenReferenceValueCalculator.calculateMvv(calc, vr);

					break;

		}		
		
		vr.setUnit("MVV");
	}
	

	/**
	 * Has no equation: PEF for sex 0 or 1 comes entirely from the reference table's PEF method,
	 * regardless of age.
	 */
	public void calculatePEF(PredictionCalculator calc, ValueRange vr) throws Exception{
		
		ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();		

		switch(calc.getSex()){
		case 0: zalsarenReferenceValueCalculator.calculatePef(calc, vr);
	
					break;
		case 1: zalsarenReferenceValueCalculator.calculatePef(calc, vr);
				
					break;

		}
		
		
		vr.setUnit("PEF");
	}
	

	/**
	 * Has no equation: delegates to the reference table's PEF60 method for sex 0 or 1 at any age.
	 */
	public void calculatePEF60(PredictionCalculator calc, ValueRange vr) throws Exception{
		
		ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();		

	
		switch(calc.getSex()){
		case 0: zalsarenReferenceValueCalculator.calculatePef60(calc, vr);
		
					break;
		case 1: zalsarenReferenceValueCalculator.calculatePef60(calc, vr);
		
					break;

		}
		

		vr.setUnit("PEF60");
	}
	
	/**
	 * Has no equation: PIF comes from the reference table's PIF method for both sexes and every
	 * age.
	 */
	public void calculatePIF(PredictionCalculator calc, ValueRange vr) throws Exception{
	
		ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();

		switch(calc.getSex()){
		case 0: zalsarenReferenceValueCalculator.calculatePif(calc, vr);
		
		
					break;
		case 1: zalsarenReferenceValueCalculator.calculatePif(calc, vr);
		
					break;

		}
		
		
		vr.setUnit("PIF");
	}
	

	/**
	 * Has no equation: PIF60 for sex 0 or 1 is filled by the reference table's PIF60 method.
	 */
	public void calculatePIF60(PredictionCalculator calc, ValueRange vr) throws Exception{
	
		ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();
		
		switch(calc.getSex()){
		case 0: zalsarenReferenceValueCalculator.calculatePif60(calc, vr);

		
					break;
		case 1: zalsarenReferenceValueCalculator.calculatePif60(calc, vr);
				
					break;

		}

		vr.setUnit("PIF60");
	}

	/**
	 * Uses the calculateFVC equations for both sexes, with the reference table's VC method below
	 * age 3 and from 96 to 99.
	 */
	public void calculateVC(PredictionCalculator calc, ValueRange vr) 

	throws Exception{
				switch(calc.getSex()){
				case 0:
					
					if (calc.getAgeYears() >= 0 && calc.getAgeYears() < 3) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();
						zalsarenReferenceValueCalculator.calculateVc(calc, vr);
					}


					if (calc.getAgeYears() >= 3 && calc.getAgeYears() < 96) {
					
						// Height 175 at age 40 with no corrections again gives about 4.553, as in
						// calculateFVC.
						vr.setHighValue(Math.pow(2.7183, 2.4135*Math.log(calc.getHeight()) 
								- 11.2281 
								+0.0865*Math.log(calc.getAgeYears()) 
								- 0.0405
								+ interceptAdjust));

						vr.setLowValue(Math.pow(2.7183, 
								Math.log(vr.getHighValue()) 
								+ ( Math.log((1) - (1.645*(
										lambdaAdjust + 0.9481)) *
										Math.pow(2.7183, 
												(-2.2963
														-0.46
														+0.0718*Math.log(calc.getAgeYears())
														+ slopeAdjust)))/
														(lambdaAdjust + 0.9481) )));
						if(vr.getValue() > 0){
						vr.setThreshold(( Math.pow((vr.getValue() / (Math.pow(2.7183, (2.4135*Math.log(calc.getHeight()) - 11.2281 +0.0865*Math.log(calc.getAgeYears()) - 0.0405 + interceptAdjust)))),(lambdaAdjust + 0.9481)) - 1 ) / (((lambdaAdjust + 0.9481)*(Math.pow(2.7183,(-2.2963-0.46+0.0718*Math.log(calc.getAgeYears())+ slopeAdjust))))));
						}
					}

					if (calc.getAgeYears() >= 96 && calc.getAgeYears() <= 99) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();
						zalsarenReferenceValueCalculator.calculateVc(calc, vr);

					}
					break;
				case 1:
					

					if (calc.getAgeYears() >= 0 && calc.getAgeYears() < 3) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();

						zalsarenReferenceValueCalculator.calculateVc(calc, vr);
					}

					if (calc.getAgeYears() >= 3 && calc.getAgeYears() < 96) {

						vr.setHighValue(Math.pow(2.7183,

								 2.2633*Math.log(calc.getHeight()) 
								 - 10.403 
								 +0.0234*Math.log(calc.getAgeYears()) 
								 - 0.0262
								 + interceptAdjust));
						
						vr.setLowValue(Math.pow(2.7183, 
								Math.log(vr.getHighValue()) 
								+ ( Math.log((1) - (1.645*(
										(0.8236) + lambdaAdjust)) *
										Math.pow(2.7183, 
												(-2.3549
														-0.1809
														+0.1017*Math.log(calc.getAgeYears())
														+ slopeAdjust)))/
														((0.8236) + lambdaAdjust) )));
						
						// A braceless guard: a positive measured value gets a z-score against the
						// sex 1 prediction with L = 0.8236 + lambdaAdjust.
						if(vr.getValue() > 0) 			vr.setThreshold(( Math.pow((vr.getValue() / (Math.pow(2.7183, (2.2633*Math.log(calc.getHeight()) - 10.403 +0.0234*Math.log(calc.getAgeYears()) - 0.0262 + interceptAdjust)))),((0.8236) + lambdaAdjust)) - 1 ) / ((((0.8236) + lambdaAdjust)*(Math.pow(2.718,(-2.3549-0.1809+0.1017*Math.log(calc.getAgeYears())+ slopeAdjust))))));
						
							}

					if (calc.getAgeYears() >= 96 && calc.getAgeYears() <= 99) {
						ZalsarenReferenceValues zalsarenReferenceValueCalculator = new ZalsarenReferenceValues();
						zalsarenReferenceValueCalculator.calculateVc(calc, vr);
					
					}
					break;
				}
		
		
		// Written after the switch whatever happened inside it.
		vr.setUnit("VC");
	}

}
