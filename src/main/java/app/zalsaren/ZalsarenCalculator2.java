/*
 * Turns a subject's sex code, age and height, read from a PredictionCalculator, into reference
 * values for one lung-function parameter and writes them into a ValueRange. calculate first reads
 * three correction terms from a CorrectionFactors object into fields, then routes on the range's
 * parameter id to one calcX method, so those fields must be loaded before any formula runs. Many
 * calcX methods split the age axis into bands: the youngest and oldest bands go to a
 * ZalsarenReferenceValues object, and the middle band works out a predicted value, a lower limit
 * and a z-style threshold in closed form. Other parameters are handed entirely to
 * ZalsarenReferenceValues, and lung age is found by a grid search over candidate ages. Every calcX
 * method ends by setting a unit label, whichever branch ran.
 */
package app.zalsaren;

import com.zalsaren.spirobanksmartsdk.PredictionCalculator;
import com.zalsaren.spirobanksmartsdk.ValueRange;

/**
 * Computes reference ranges for zalsaren parameters. calculate loads the per-test
 * corrections, then dispatches on range.getParameterId(). Each calcX method writes the predicted
 * value, the lower limit and, when a measured value is present, the threshold into the given
 * ValueRange, then sets its unit label.
 */
public class ZalsarenCalculator2 implements ResultCalculator
{
	/**
	 * The corrections from calculate are stored in these fields and read by every formula.
	 * Calling a calcX method directly, without calculate first, uses whatever the previous
	 * call left here, or zero on a fresh instance.
	 */
	double intercept;
	double slope;
	double lambda;
	CorrectionFactors corrections = new CorrectionFactors();
	
	/**
	 * Does no setup. corrections is built by its field initializer, and intercept, slope and
	 * lambda stay zero until calculate loads them.
	 */
	public ZalsarenCalculator2()
	{
	}
	
	// Parameter ID 26
	public void calcVitalCapacity(PredictionCalculator prediction, ValueRange range) throws Exception
	{
		// Picks a coefficient set by sex code, then an age band. Under 3, and from 96 to 99
		// inclusive, the work goes to ZalsarenReferenceValues.calculateVc. From 3 up to but not
		// including 96, the equations below run. A sex code other than 0 or 1, a negative age, or
		// an age above 99 matches no branch, so only the unit is written and the range keeps its
		// earlier values.
		switch (prediction.getSex())
		{
		case 1:
			// If age is between 0 and 2.99
			if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3) 
			{
				// Ages under 3 are handed to ZalsarenReferenceValues instead of the closed-form
				// formula below.
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateVc(prediction,range);
			}
			// If age is between 3 and 95.99
			if (prediction.getAgeYears() >= 3 && prediction.getAgeYears() < 96) 
			{
				// This eight-constant set for sex code 1 also appears unchanged in
				// calcSlowVitalCapacity, calcFvc, calcFivc, calcInspiratoryVitalCapacity and
				// calcFef6, and scaled in calcFev3. For equal correction terms, those methods
				// produce the same predicted value as this one.
				double alpha = -10.4030;
				double beta = 2.2633;
				double delta = 0.0234;
				double gamma = 0.1516;
				double lambda2 = 0.8236;
				double delta2 = 0.1017;
				double gamma2 = -2.3549;
				double delta3 = 0.0459;
				
				// The predicted value is exp(alpha + beta·ln(height) + delta·ln(age) − gamma +
				// intercept), with 2.7183 used as e rounded to four places. Example for height
				// 175, age 40, zero corrections: −10.4030 + 2.2633·5.1648 + 0.0234·3.6889 − 0.1516
				// ≈ 1.2212, and exp gives about 3.391.
				range.setHighValue( Math.pow(2.7183,alpha + beta * Math.log(prediction.getHeight()) + delta * Math.log(prediction.getAgeYears()) - gamma + intercept));
				
				// The lower limit is M·(1 − 1.645·L·S)^(1/L), computed in log space. M is the
				// highValue just stored, so this must run after setHighValue. L is lambda2 +
				// lambda, and S is exp(gamma2 + delta2·ln(age) + delta3 + slope). With the numbers
				// above, S ≈ 0.1446 and 1 − 1.645·0.8236·0.1446 ≈ 0.804. That gives
				// 0.804^(1/0.8236) ≈ 0.767, so lowValue ≈ 2.60.
				range.setLowValue( Math.pow(2.7183,Math.log(range.getHighValue()) + Math.log(1 - (lambda2 + lambda) * 1.645 * 
									Math.pow(2.7183,gamma2 + delta2 * Math.log(prediction.getAgeYears()) + 
									delta3 + slope)) / 
									(lambda2 + lambda)));
				
				// If the value is greater than 0, compute threshold
				if(range.getValue()>0) range.setThreshold((Math.pow((range.getValue() / Math.pow(2.7183,alpha + beta * Math.log(prediction.getHeight()) + delta * Math.log(prediction.getAgeYears()) - gamma + intercept)), (lambda2 + lambda))-1) / ((lambda2 + lambda) * Math.pow(2.718,gamma2 + 
				delta2 * Math.log(prediction.getAgeYears()) + delta3 + slope)));
			}
			// If age is between 96 and 99
			if (prediction.getAgeYears() >= 96 && prediction.getAgeYears() <= 99) 
			{
				// The three age tests are separate ifs, but their bands [0,3), [3,96) and [96,99]
				// do not overlap, so at most one runs. An age such as 99.5 falls in none of them.
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateVc(prediction,range);
			}
			break;
		case 0:
			// If age is between 0 and 2.99
			if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3) 
			{
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateVc(prediction,range);
			}
			// If age is between 3 and 95.99
			if (prediction.getAgeYears() >= 3 && prediction.getAgeYears() < 96) 
			{
				// Sex code 0 uses a second coefficient set. The expressions below have the same
				// shape as the code-1 branch, so a change to the equation has to be repeated in
				// both branches and in the methods that share these constants.
				double alpha = -11.2281;
				double beta = 2.4135;
				double delta = 0.0865;
				double gamma = 0.1177;
				double lambda2 = 0.9481;
				double delta2 = 0.0718;
				double gamma2 = -2.2963;
				double delta3 = 0.0325;

				// Example for height 165, age 40, zero corrections: −11.2281 + 2.4135·5.1059 +
				// 0.0865·3.6889 − 0.1177 ≈ 1.2964, so highValue ≈ 3.656.
				range.setHighValue( Math.pow(2.7183,alpha + beta * Math.log(prediction.getHeight()) + delta * Math.log(prediction.getAgeYears()) - gamma + intercept));
				// With the code-0 numbers, S = exp(−2.2963 + 0.0718·3.6889 + 0.0325) ≈ 0.1355.
				// Then 1 − 1.645·0.9481·0.1355 ≈ 0.789, raised to 1/0.9481 gives about 0.779, so
				// lowValue ≈ 2.85. If 1.645·L·S reached 1, Math.log would return −Infinity or NaN,
				// and lowValue would become 0 or NaN.
				range.setLowValue( Math.pow(2.7183,Math.log(range.getHighValue()) + Math.log(1 - (lambda2 + lambda) * 1.645 * 
						Math.pow(2.7183,gamma2 + delta2 * Math.log(prediction.getAgeYears()) + 
								delta3 + slope)) / 
						(lambda2 + lambda)));
				// The threshold is ((value/M)^L − 1)/(L·S), with M rebuilt from the same exponent
				// as highValue. A value equal to M gives 0, and a value equal to lowValue gives
				// −1.645. The positive-value guard is needed because a negative ratio raised to a
				// fractional L is NaN. When it skips, the range keeps its old threshold. With the
				// code-1 numbers above and value 3.0, (3.0/3.391)^0.8236 ≈ 0.904, giving
				// −0.096/0.119 ≈ −0.81.
				if (range.getValue()>0) range.setThreshold((Math.pow((range.getValue() / Math.pow(2.7183,alpha + beta * Math.log(prediction.getHeight()) + delta * Math.log(prediction.getAgeYears()) - gamma + intercept)), (lambda2 + lambda))-1) / ((lambda2 + lambda) * Math.pow(2.7183,gamma2 + 
						delta2 * Math.log(prediction.getAgeYears()) + delta3 + slope)));
			}
			// If age is between 96 and 99
			if (prediction.getAgeYears() >= 96 && prediction.getAgeYears() <= 99) 
			{
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateVc(prediction,range);
			}
			break;
		}
		// setUnit runs after every branch, including the ZalsarenReferenceValues calls, so this
		// label is the last unit written to the range whatever those calls did.
		range.setUnit("VC");
	}
	

	/**
	 * This is the entry point. It loads the three correction terms for this prediction and range
	 * before dispatching, because the calcX formulas read them from fields rather than taking them
	 * as arguments. If a CorrectionFactors call throws, the exception propagates and the fields
	 * can hold a mix of newly loaded and older terms.
	 */
	@Override
	public void calculate(PredictionCalculator prediction, ValueRange range) throws Exception
	{
		// Need to calculate values of intercept, slope and lambda to use in all formulas
		intercept = corrections.getInterceptAdjust(prediction,range);
		slope = corrections.getSlopeAdjust(prediction,range);
		lambda = corrections.getLambdaAdjust(prediction,range);
		// An id with no case here leaves the range untouched, not even its unit, although the
		// three correction fields have already been overwritten by this call.
		switch (range.getParameterId()) // dispatch on the parameter id
		{	
		case 1:
			calcFvc(prediction,range);
			break;
			
		case 2:
			calcFev1(prediction,range);
			break;
			
		case 3:
			calcPef(prediction,range);
			break;
			
		case 4:
			calcFef75(prediction,range);
			break;
			
		case 5:
			calcFef2575(prediction,range);
			break;
			
		// Ids 10, 13, 19 and 21 route to ratio methods whose predicted value is multiplied by 100,
		// so their highValue and lowValue are on a percent scale rather than the volume scale of
		// ids such as 1 and 26.
		case 10:
			calcFev1FvcRatio(prediction,range);
			break;
			
		case 11:
			calcFef6(prediction,range);
			break;
			
		case 12:
			calcFev3(prediction,range);
			break;
			
		case 13:
			calcFev1Fev6Ratio(prediction,range);
			break;
			
		case 14:
			calcFef25(prediction,range);
			break;
			
		case 15:
			calcFef50(prediction,range);
			break;
			
		case 17:
			calcFivc(prediction,range);
			break;
			
		case 18:
			calcFiv1(prediction,range);
			break;
			
		case 19:
			calcFiv1FivcRatio(prediction,range);
			break;
			
		case 20:
			calcPif(prediction,range);
			break;
			
		case 21:
			calcFev1VcRatio(prediction,range);
			break;
			
		case 22:
			calcFev3FvcRatio(prediction,range);
			break;
			
		case 23:
			calcSlowVitalCapacity(prediction,range);
			break;
			
		case 24:
			calcInspiratoryVitalCapacity(prediction,range);
			break;
			
		case 25:
			calcInspiratoryCapacity(prediction,range);
			break;
			
		case 26:
			calcVitalCapacity(prediction,range);
			break;
			
		case 27:
			calcExpiratoryReserve(prediction,range);	
			break;
			
		case 35:
			calcMvv(prediction,range);
			break;
			
		case 36:
			calcPef60(prediction,range);
			break;
			
		case 37:
			calcPif60(prediction,range);
			break;
			
		case 38:
			// Lung age writes only highValue and the unit. The range's lowValue and threshold are
			// left as they were.
			calcLungAge(prediction,range);	
			break;
		}
	}

	/**
	 * Estimates an age from the measured value in range.getValue() and the subject's height, for
	 * subjects aged 25 to 95 inclusive. It tries candidate ages on a 0.1-year grid and keeps the
	 * one whose age term best matches the measured value once the height term is removed. The
	 * intercept, slope and lambda corrections are not used here.
	 */
	public void calcLungAge(PredictionCalculator prediction, ValueRange range) throws Exception 
	{
		// Stays 0 when no candidate beats the starting minimum. That is what gets written when
		// every difference is NaN or infinite.
		double bestAge = 0;
		// A large sentinel, so the first finite difference below it replaces it.
		double minimum = 1000000;
		switch (prediction.getSex())
		{
		case 0:
			if (prediction.getAgeYears() >= 25	&& prediction.getAgeYears() <= 95) 
			{
				// The loop starts at 25 and adds 0.1 per step up to about 100, roughly 750
				// candidates. Repeated addition makes the candidates drift slightly from exact
				// tenths. The grid reaches past 95, so the result can exceed the subject age band
				// tested above.
				for(double i = 25.0; i <= (100.0); i = i + 0.1)
				{
					// 10.342 and 2.2196 are the negated alpha and beta from calcFev1's code-0
					// branch, so this strips the height part from ln(measured value). The value
					// does not depend on i and is the same on every pass. A measured value of 0
					// gives −Infinity here, and a negative one gives NaN.
					double fev1_h_result = Math.log(range.getValue()) + 10.342 - Math.log(prediction.getHeight()) * 2.2196;
					double x = i / 100.0;
					// x scales the candidate age to a fraction of 100 for the polynomial, which is
					// divided by 0.0574, the delta coefficient of calcFev1's code-0 branch. The
					// strict comparison below keeps the earliest candidate on a tie. NaN or
					// infinite differences never pass it, so a non-positive measured value leaves
					// bestAge at 0.
					double difference = Math.abs(Math.log(i) - (fev1_h_result - (0.3901 - 1.0579 * x + 1.4743 * x * x
							- 2.1007 * x * x * x - 0.1215 * x * x * x * x + 0.8873 * x * x * x * x * x) / 0.0574));
					// keep the age with the smallest difference
					if(difference < minimum)
					{
						minimum = difference;
						bestAge = i;
					}
				}
				// Only reached inside the 25 to 95 band. Outside it, or for a sex code other than
				// 0 or 1, highValue keeps its earlier value.
				range.setHighValue(bestAge);
			}
			break;
		case 1:
			if (prediction.getAgeYears() >= 25 && prediction.getAgeYears() <= 95) 
			{	
				for(double i = 25.0; i <= (100.0); i = i + 0.1)
				{
					// The code-1 branch uses 9.6987 and 2.1211, the negated alpha and beta from
					// calcFev1's code-1 branch. Its divisor −0.027 matches that branch's delta.
					double fev1_h_result = Math.log(range.getValue()) + 9.6987 - Math.log(prediction.getHeight()) * 2.1211;
					double x = i / 100.0;
					double difference = Math.abs(Math.log(i) - (fev1_h_result - (1.6029 * x + 0.0552 - 6.48449 * x * x
							+ 10.27228 * x * x * x - 9.86298 * x * x * x * x + 3.88024 * x * x * x * x * x) / -0.027));
					// keep the age with the smallest difference
					if(difference < minimum) 
					{
						minimum = difference;
						bestAge = i;
					}
				}
				range.setHighValue(bestAge);
			}
			break;
		}
		// The unit is set even when no age was searched.
		range.setUnit("ELA");
	}

	/**
	 * Both sex codes make the same calculateErv call. Another code skips it and only the unit is
	 * written. No correction term from calculate reaches this result.
	 */
	public void calcExpiratoryReserve(PredictionCalculator prediction, ValueRange range) throws Exception
	{
		ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
		switch (prediction.getSex())
		{
		case 0:
			ref.calculateErv(prediction,range);
			break;
		case 1:
			ref.calculateErv(prediction,range);
			break;
		}
		range.setUnit("ERV");
	}

	/**
	 * Mirrors calcVitalCapacity band for band and constant for constant. Only the reference call,
	 * calculateEvc, and the unit label differ. For equal correction terms, the middle band gives
	 * the same numbers as VC.
	 */
	public void calcSlowVitalCapacity(PredictionCalculator prediction, ValueRange range) throws Exception
	{
		switch(prediction.getSex())
		{
		case 1:
			// If age is between 0 and 2.99
			if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3) 
			{
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateEvc(prediction,range);
			}
			// If age is between 3 and 95.99
			if (prediction.getAgeYears() >= 3 && prediction.getAgeYears() < 96) 
			{
				// The same code-1 set as calcVitalCapacity. A change to the VC constants that
				// should also apply here has to be made in both places.
				double alpha = -10.4030;
				double beta = 2.2633;
				double delta = 0.0234;
				double gamma = 0.1516;
				double lambda2 = 0.8236;
				double delta2 = 0.1017;
				double gamma2 = -2.3549;
				double delta3 = 0.0459;

				range.setHighValue( Math.pow(2.7183,alpha + beta * Math.log(prediction.getHeight()) + delta * Math.log(prediction.getAgeYears()) - gamma + intercept));
				range.setLowValue( Math.pow(2.7183,Math.log(range.getHighValue()) + Math.log(1 - (lambda2 + lambda) * 1.645 * 
						Math.pow(2.7183,gamma2 + delta2 * Math.log(prediction.getAgeYears()) + 
								delta3 + slope)) / 
								(lambda2 + lambda)));
				if(range.getValue()>0)
					range.setThreshold((Math.pow((range.getValue() / Math.pow(2.7183,alpha + beta * Math.log(prediction.getHeight()) + delta * Math.log(prediction.getAgeYears()) - gamma + intercept)), (lambda2 + lambda))-1) / ((lambda2 + lambda) * Math.pow(2.7183,gamma2 + 
						delta2 * Math.log(prediction.getAgeYears()) + delta3 + slope)));
			}
			// If age is between 96 and 99
			if (prediction.getAgeYears() >= 96 && prediction.getAgeYears() <= 99) 
			{
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateEvc(prediction,range);
			}
			break;
		case 0:
			// If age is between 0 and 2.99
			if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3) 
			{
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateEvc(prediction,range);
			}
			// If age is between 3 and 95.99
			if (prediction.getAgeYears() >= 3 && prediction.getAgeYears() < 96) 
			{
				// The same code-0 set as calcVitalCapacity.
				double alpha = -11.2281;
				double beta = 2.4135;
				double delta = 0.0865;
				double gamma = 0.1177;
				double lambda2 = 0.9481;
				double delta2 = 0.0718;
				double gamma2 = -2.2963;
				double delta3 = 0.0325;

				range.setHighValue( Math.pow(2.7183,alpha + beta * Math.log(prediction.getHeight()) + delta * Math.log(prediction.getAgeYears()) - gamma + intercept));
				range.setLowValue( Math.pow(2.7183,Math.log(range.getHighValue()) + Math.log(1 - (lambda2 + lambda) * 1.645 * 
						Math.pow(2.7183,gamma2 + delta2 * Math.log(prediction.getAgeYears()) + 
								delta3 + slope)) / 
								(lambda2 + lambda)));
				if(range.getValue()>0)
					range.setThreshold((Math.pow((range.getValue() / Math.pow(2.7183,alpha + beta * Math.log(prediction.getHeight()) + delta * Math.log(prediction.getAgeYears()) - gamma+ intercept)), (lambda2 + lambda))-1) / ((lambda2 + lambda) * Math.pow(2.7183,gamma2 + 
					delta2 * Math.log(prediction.getAgeYears()) + delta3 + slope)));
			}
			// If age is between 96 and 99
			if (prediction.getAgeYears() >= 96 && prediction.getAgeYears() <= 99) 
			{
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateEvc(prediction,range);
			}
			break;
		}
		// Written after every branch, so EVC is the final unit on the range.
		range.setUnit("EVC");
	}

	public void calcFef25(PredictionCalculator prediction, ValueRange range)throws Exception
	{
		switch (prediction.getSex())
		{
		case 0:
			if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() <= 99) 
			{
				range.setHighValue(0);
				range.setLowValue(0);
				range.setThreshold(0);
			}
			break;
		case 1:
			if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() <= 99) 
			{
				range.setHighValue(0);
				range.setLowValue(0);
				range.setThreshold(0);
			}
			break;
		}
		range.setUnit("FEF25");
	}

	/**
	 * Here the age bands end earlier: the equations cover 3 up to but not including 91, and
	 * ZalsarenReferenceValues handles 91 to 99 inclusive. Unlike the volume methods, the predicted
	 * value adds gamma instead of subtracting it. In the code-1 branch, L varies with age.
	 */
	public void calcFef2575(PredictionCalculator prediction, ValueRange range) throws Exception
	{
		switch (prediction.getSex())
		{
		case 1:
			// If age is between 0 and 2.99
			if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3) 
			{
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateFef2575(prediction,range);
			}
			// If age is between 3 and 90.99
			if (prediction.getAgeYears() >= 3 && prediction.getAgeYears() < 91) 
			{
				// In this code-1 branch, L = lambda2 + delta2·ln(age) + lambda, and S uses the
				// literal 0.2847 as its ln(age) coefficient, with delta3 as a constant. Example:
				// at age 20, L = 1.2172 − 0.1781·2.9957 ≈ 0.684. At age 80, L ≈ 1.2172 − 0.7804 ≈
				// 0.437.
				double alpha = -5.1682;
				double beta = 1.4066;
				double delta = -0.2618;
				double gamma = -0.03976;
				double lambda2 = 1.2172;
				double delta2 = -0.1781;
				double gamma2 = -2.2968;
				double delta3 = -0.04731;

				// The plus sign before gamma matters: with gamma = −0.03976, the exponent is
				// lowered by 0.03976.
				range.setHighValue( Math.pow(2.7183,alpha + beta * Math.log(prediction.getHeight()) + delta * Math.log(prediction.getAgeYears()) + gamma + intercept));
				// The age-dependent L appears twice, once in the 1.645·L·S product and once as the
				// divisor. The threshold below uses the same L and S, so a value equal to lowValue
				// still maps to −1.645.
				range.setLowValue( Math.pow(2.7183,Math.log(range.getHighValue()) + Math.log(1 - (lambda2 + delta2 * Math.log(prediction.getAgeYears()) + lambda) * 1.645 * 
						Math.pow(2.7183,gamma2 + 0.2847 * Math.log(prediction.getAgeYears()) + 
								delta3 + slope)) / (lambda2 + delta2 * Math.log(prediction.getAgeYears()) + lambda)));
				if(range.getValue()>0)
					range.setThreshold((Math.pow((range.getValue() / Math.pow(2.7183,alpha + beta * Math.log(prediction.getHeight()) + delta * Math.log(prediction.getAgeYears()) + gamma + intercept)), (lambda2 + delta2 * Math.log(prediction.getAgeYears()) + lambda))-1) / ((lambda2 + delta2 * Math.log(prediction.getAgeYears()) + lambda) * Math.pow(2.7183,gamma2 + 
					0.2847 * Math.log(prediction.getAgeYears()) + delta3 + slope)));
			}
			// If age is between 91 and 99
			if (prediction.getAgeYears() >= 91 && prediction.getAgeYears() <= 99) 
			{
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateFef2575(prediction,range);
			}
			break;
		case 0:
			// If age is between 0 and 2.99
			if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3) 
			{
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateFef2575(prediction,range);
			}
			// If age is between 3 and 90.99
			if (prediction.getAgeYears() >= 3 && prediction.getAgeYears() < 91) 
			{
				// In the code-0 branch, L is constant (lambda2 + lambda), and delta2 multiplies
				// ln(age) inside S instead of L. The names therefore play different roles than in
				// the code-1 branch just above.
				double alpha = -6.9189;
				double beta = 1.6895;
				double delta = -0.1425;
				double gamma = -0.009388;
				double lambda2 = 0.4986;
				double delta2 = 0.2463;
				double gamma2 = -2.1034;
				double delta3 = -0.1039;

				// Example for height 165, age 30, zero corrections: −6.9189 + 1.6895·5.1059 −
				// 0.1425·3.4012 − 0.009388 ≈ 1.215, so highValue ≈ 3.37.
				range.setHighValue( Math.pow(2.7183,alpha + beta * Math.log(prediction.getHeight()) + delta * Math.log(prediction.getAgeYears()) + gamma + intercept));
				range.setLowValue( Math.pow(2.7183,Math.log(range.getHighValue()) + Math.log(1 - (lambda2 + lambda) * 1.645 * 
						Math.pow(2.7183,gamma2 + delta2 * Math.log(prediction.getAgeYears()) + 
								delta3 + slope)) / (lambda2 + lambda)));
				if(range.getValue()>0)
					range.setThreshold((Math.pow((range.getValue() / Math.pow(2.7183,alpha + beta * Math.log(prediction.getHeight()) + delta * Math.log(prediction.getAgeYears()) + gamma + intercept)), (lambda2 + lambda))-1) / ((lambda2 + lambda) * Math.pow(2.7183,gamma2 + 
					delta2 * Math.log(prediction.getAgeYears()) + delta3 + slope)));
			}
			// If age is equal to or between 91 and 99
			if (prediction.getAgeYears() >= 91 && prediction.getAgeYears() <= 99) 
			{
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateFef2575(prediction,range);
			}
			break;
		}
		// The unit is set after any of the three bands, and also when none ran.
		range.setUnit("FEF2575");
	}

	public void calcFef50(PredictionCalculator prediction, ValueRange range)throws Exception
	{
		switch (prediction.getSex())
		{
		case 0:
			if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() <= 99) 
			{
				range.setHighValue(0);
				range.setLowValue(0);
				range.setThreshold(0);
			}
			break;
		case 1:
			if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() <= 99) 
			{
				range.setHighValue(0);
				range.setLowValue(0);
				range.setThreshold(0);
			}
			break;
		}
		range.setUnit("FEF50");
	}
	
	/**
	 * Follows the same 3-to-91 banding as calcFef2575. Both branches use an age-dependent L =
	 * lambda2 + delta2·ln(age) + lambda. Inside S, delta3 multiplies ln(age) and a literal
	 * constant is added: −0.03669 for code 1 and 0.1205 for code 0.
	 */
	public void calcFef75(PredictionCalculator prediction, ValueRange range)throws Exception
	{
		switch (prediction.getSex())
		{
		case 1:
			// If age is between 0 and 2.99
			if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3) 
			{
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateFef75(prediction,range);
			}
			// If age is between 3 and 90.99
			if (prediction.getAgeYears() >= 3 && prediction.getAgeYears() < 91) 
			{
				// Example at age 20, zero corrections: L = 0.7088 − 0.1462·2.9957 ≈ 0.271, and S =
				// exp(4.1543 − 1.8154·2.9957 − 0.03669) ≈ 0.267. Then 1 − 1.645·0.271·0.267 ≈
				// 0.881, raised to 1/0.271, gives about 0.627, so lowValue is about 63% of
				// highValue.
				double alpha = -8.2711;
				double beta = 2.0092;
				double delta = -0.5252;
				double gamma = 0.07044;
				double lambda2 = 0.7088;
				double delta2 = -0.1462;
				double gamma2 = 4.1543;
				double delta3 = -1.8154;

				range.setHighValue( Math.pow(2.7183,alpha + beta * Math.log(prediction.getHeight()) + delta * Math.log(prediction.getAgeYears()) + gamma + intercept));
				// The literal −0.03669 here must match the one in the threshold expression just
				// below. Otherwise lowValue would no longer map to −1.645.
				range.setLowValue( Math.pow(2.7183,Math.log(range.getHighValue()) + Math.log(1 - (lambda2 + delta2 * Math.log(prediction.getAgeYears()) + lambda) * 1.645 * 
						Math.pow(2.7183,gamma2 + delta3 * Math.log(prediction.getAgeYears()) - 
								0.03669 + slope)) / (lambda2 + delta2 * Math.log(prediction.getAgeYears()) + lambda)));
				if(range.getValue()>0)
					range.setThreshold((Math.pow((range.getValue() / Math.pow(2.7183,alpha + beta * Math.log(prediction.getHeight()) + delta * Math.log(prediction.getAgeYears()) + gamma + intercept)), (lambda2 + delta2 * Math.log(prediction.getAgeYears()) + lambda))-1) / ((lambda2 + delta2 * Math.log(prediction.getAgeYears()) + lambda) * Math.pow(2.7183,gamma2 + 
					delta3 * Math.log(prediction.getAgeYears()) - 0.03669 + slope)));
			}
			// If age is equal to or between 91 and 99
			if (prediction.getAgeYears() >= 91 && prediction.getAgeYears() <= 99) 
			{
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateFef75(prediction,range);
			}
			break;
		case 0:
			// If age is between 0 and 2.99
			if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3) 
			{
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateFef75(prediction,range);
			}
			// If age is between 3 and 90.99
			if (prediction.getAgeYears() >= 3 && prediction.getAgeYears() < 91) 
			{
				// The code-0 set. gamma2 and delta3 keep the same roles as in code 1: intercept
				// and ln(age) coefficient of S.
				double alpha = -9.1978;
				double beta = 2.1023;
				double delta = -0.3656;
				double gamma = 0.1364;
				double lambda2 = 0.6289;
				double delta2 = -0.1342;
				double gamma2 = -1.5769;
				double delta3 = 0.1959;

				range.setHighValue( Math.pow(2.7183,alpha + beta * Math.log(prediction.getHeight()) + delta * Math.log(prediction.getAgeYears()) + gamma + intercept));
				range.setLowValue( Math.pow(2.7183,Math.log(range.getHighValue()) + Math.log(1 - (lambda2 + delta2 * Math.log(prediction.getAgeYears()) + lambda) * 1.645 * 
						Math.pow(2.7183,gamma2 + delta3 * Math.log(prediction.getAgeYears()) + 
								0.1205 + slope)) / (lambda2 + delta2 * Math.log(prediction.getAgeYears()) + lambda)));
				// The threshold repeats the S expression with the same +0.1205 literal, so a value
				// equal to lowValue gives −1.645.
				if(range.getValue()>0)
					range.setThreshold((Math.pow((range.getValue() / Math.pow(2.7183,alpha + beta * Math.log(prediction.getHeight()) + delta * Math.log(prediction.getAgeYears()) + gamma + intercept)), (lambda2 + delta2 * Math.log(prediction.getAgeYears()) + lambda))-1) / ((lambda2 + delta2 * Math.log(prediction.getAgeYears()) + lambda) * Math.pow(2.7183,gamma2 + 
					delta3 * Math.log(prediction.getAgeYears()) + 0.1205 + slope)));
			}
			// If age is equal to or between 91 and 99
			if (prediction.getAgeYears() >= 91 && prediction.getAgeYears() <= 99) 
			{
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateFef75(prediction,range);
			}
			break;
		}
		range.setUnit("FEF75");
	}

	/**
	 * Code 0 here has an age-dependent L (lambda2 + delta2·ln(age) + lambda) with the literal
	 * 0.0798 as the ln(age) coefficient of S. Code 1 keeps a constant L, as in calcVitalCapacity.
	 * Example for code 0 at age 40: L = 0.8866 + 0.0850·3.6889 ≈ 1.200.
	 */
	public void calcFev1(PredictionCalculator prediction, ValueRange range) throws Exception
	{
		switch (prediction.getSex())
		{
		case 0:
			// If age is between 0 and 2.99
			if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3) 
			{
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateFev1(prediction,range);
			}
			// If age is between 3 and 95.99
			if (prediction.getAgeYears() >= 3 && prediction.getAgeYears() < 96) 
			{
				// calcFiv1 reuses this code-0 set, and calcLungAge embeds its alpha, beta and
				// delta as literals. Changing these values leaves those places out of step.
				double alpha = -10.342;
				double beta = 2.2196;
				double delta = 0.0574;
				double gamma = 0.0881;
				double lambda2 = 0.8866;
				double delta2 = 0.0850;
				double gamma2 = -2.3268;
				double delta3 = 0.0327;

				// Example for height 165, age 40, zero corrections: −10.342 + 2.2196·5.1059 +
				// 0.0574·3.6889 − 0.0881 ≈ 1.1044, so highValue ≈ 3.02.
				range.setHighValue( Math.pow(2.7183,alpha + beta * Math.log(prediction.getHeight()) + delta * Math.log(prediction.getAgeYears()) - gamma + intercept));
				range.setLowValue( Math.pow(2.7183,Math.log(range.getHighValue()) + Math.log(1 - (lambda2 + delta2 * Math.log(prediction.getAgeYears()) + lambda) * 1.645 * 
						Math.pow(2.718,gamma2 + 0.0798 * Math.log(prediction.getAgeYears()) + 
								delta3 + slope)) / 
								(lambda2 + delta2 * Math.log(prediction.getAgeYears()) + lambda)));
				if(range.getValue()>0)
					range.setThreshold((Math.pow((range.getValue() / Math.pow(2.7183,alpha + beta * Math.log(prediction.getHeight()) + delta * Math.log(prediction.getAgeYears()) - gamma + intercept)), (lambda2 + delta2 * Math.log(prediction.getAgeYears()) + lambda))-1) / ((lambda2 + delta2 * Math.log(prediction.getAgeYears()) + lambda) * Math.pow(2.7183,gamma2 + 
					0.0798 * Math.log(prediction.getAgeYears()) + delta3 + slope)));
			}
			// If age is between 96 and 99
			if (prediction.getAgeYears() >= 96 && prediction.getAgeYears() <= 99) 
			{
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateFev1(prediction,range);
			}
			break;
		case 1:
			// If age is between 0 and 2.99
			if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3) 
			{
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateFev1(prediction,range);
			}
			if (prediction.getAgeYears() >= 3 && prediction.getAgeYears() < 96) 
			{
				// The code-1 set, also reused by calcFiv1 and matched by the literals in
				// calcLungAge's code-1 branch.
				double alpha = -9.6987;
				double beta = 2.1211;
				double delta = -0.0270;
				double gamma = 0.1208;
				double lambda2 = 1.1540;
				double delta2 = 0.0972;
				double gamma2 = -2.3765;
				double delta3 = 0.0733;

				range.setHighValue( Math.pow(2.7183,alpha + beta * Math.log(prediction.getHeight()) + delta * Math.log(prediction.getAgeYears()) - gamma + intercept));
				range.setLowValue( Math.pow(2.7183,Math.log(range.getHighValue()) + Math.log(1 - (lambda2 + lambda) * 1.645 * 
						Math.pow(2.7183,gamma2 + delta2 * Math.log(prediction.getAgeYears()) + 
								delta3 + slope)) / 
								(lambda2 + lambda)));
				if(range.getValue()>0)
					range.setThreshold((Math.pow((range.getValue() / Math.pow(2.7183,alpha + beta * Math.log(prediction.getHeight()) + delta * Math.log(prediction.getAgeYears()) - gamma + intercept)), (lambda2 + lambda))-1) / ((lambda2 + lambda) * Math.pow(2.7183,gamma2 + 
					delta2 * Math.log(prediction.getAgeYears()) + delta3 + slope)));
			}
			// If age is equal to or between 96 and 99
			if (prediction.getAgeYears() >= 96 && prediction.getAgeYears() <= 99) 
			{
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateFev1(prediction,range);
			}
			break;
		}
		range.setUnit("FEV1");
	}

	/**
	 * Predicts a ratio as a percentage. The equation result is multiplied by 100, and the lower
	 * limit is derived from that scaled value. Both sex codes use an age-dependent L. The
	 * coefficient sets are identical to those in calcFev1FvcRatio, calcFev1VcRatio and
	 * calcFiv1FivcRatio.
	 */
	public void calcFev1Fev6Ratio(PredictionCalculator prediction, ValueRange range) throws Exception
	{
		switch (prediction.getSex())
		{
		case 1:
			// If age is between 0 and 2.99
			if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3) 
			{
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateFev1Fev6(prediction,range);
			}
			// If age is between 3 and 95.99
			if (prediction.getAgeYears() >= 3 && prediction.getAgeYears() < 96) 
			{
				// Example for height 175, age 40, zero corrections: 0.5506 − 0.1078·5.1648 −
				// 0.0544·3.6889 + 0.028543 ≈ −0.178, giving 0.837, so highValue ≈ 83.7. L = 7.032
				// − 1.197·3.6889 ≈ 2.616. S = exp(−3.2395 + 0.185·3.6889 − 0.15209) ≈ 0.0666. Then
				// 1 − 1.645·2.616·0.0666 ≈ 0.713, raised to 1/2.616 gives about 0.879, so lowValue
				// ≈ 73.5.
				double alpha = 0.5506;
				double beta = -0.1078;
				double delta = -0.0544;
				double gamma = 0.028543;
				double lambda2 = 7.032;
				double delta2 = -1.197;
				double gamma2 = -3.2395;
				double delta3 = -0.15209;

				// Because the factor (1 − 1.645·L·S)^(1/L) is a multiplier, building lowValue from
				// ln(highValue) keeps it on the same percent scale without a second ×100.
				range.setHighValue( Math.pow(2.7183,alpha + beta * Math.log(prediction.getHeight()) + delta * Math.log(prediction.getAgeYears()) + gamma + intercept)* 100);
				range.setLowValue( Math.pow(2.7183,Math.log(range.getHighValue()) + Math.log(1 - (lambda2 + delta2 * Math.log(prediction.getAgeYears()) + lambda) * 1.645 * 
						Math.pow(2.7183,gamma2 + 0.185 * Math.log(prediction.getAgeYears()) + 
								delta3 + slope)) / 
								(lambda2 + delta2 * Math.log(prediction.getAgeYears()) + lambda)));
				// The exponent is the same L as the lower limit uses. The predicted value here
				// is multiplied by 100, matching highValue.
				if(range.getValue()>0)
					range.setThreshold((Math.pow((range.getValue() / (Math.pow(2.7183,alpha + beta * Math.log(prediction.getHeight()) + delta * Math.log(prediction.getAgeYears()) + gamma + intercept)* 100)), (lambda2 + delta2 * Math.log(prediction.getAgeYears()) + lambda))-1) / ((lambda2 + delta2 * Math.log(prediction.getAgeYears()) + lambda) * Math.pow(2.7183,gamma2 + 
					0.185 * Math.log(prediction.getAgeYears()) + delta3 + slope)));
			}
			// If age is between 96 and 99
			if (prediction.getAgeYears() >= 96 && prediction.getAgeYears() <= 99) 
			{
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateFev1Fev6(prediction,range);
			}
			break;
		case 0:
			// If age is between 0 and 2.99
			if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3) 
			{
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateFev1Fev6(prediction,range);
			}
			// If age is equal to or between 3 and 95.99
			if (prediction.getAgeYears() >= 3 && prediction.getAgeYears() < 96) 
			{
				// The code-0 set. L falls with age because delta2 is negative. For example, at age
				// 40, L = 4.7101 − 0.6774·3.6889 ≈ 2.211.
				double alpha = 0.7403;
				double beta = -0.1595;
				double delta = -0.0366;
				double gamma = 0.0283;
				double lambda2 = 4.7101;
				double delta2 = -0.6774;
				double gamma2 = -2.9595;
				double delta3 = -0.1414;

				range.setHighValue( Math.pow(2.7183,alpha + beta * Math.log(prediction.getHeight()) + delta * Math.log(prediction.getAgeYears()) + gamma + intercept)* 100);
				range.setLowValue( Math.pow(2.7183,Math.log(range.getHighValue()) + Math.log(1 - (lambda2 + delta2 * Math.log(prediction.getAgeYears()) + lambda) * 1.645 * 
						Math.pow(2.7183,gamma2 + 0.1156 * Math.log(prediction.getAgeYears()) + 
								delta3 + slope)) / 
								(lambda2 + delta2 * Math.log(prediction.getAgeYears()) + lambda)));
				if(range.getValue()>0)
					range.setThreshold((Math.pow((range.getValue() / Math.pow(2.7183,alpha + beta * Math.log(prediction.getHeight()) + delta * Math.log(prediction.getAgeYears()) + gamma + intercept) / 100), (lambda2 + delta2 * Math.log(prediction.getAgeYears()) + lambda))-1) / ((lambda2 + delta2 * Math.log(prediction.getAgeYears()) + lambda) * Math.pow(2.7183,gamma2 + 
					0.1156 * Math.log(prediction.getAgeYears()) + delta3 + slope)));
			}
			// If age is between 96 and 99
			if (prediction.getAgeYears() >= 96 && prediction.getAgeYears() <= 99) 
			{
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateFev1Fev6(prediction,range);
			}
			break;
		}
		// The unit label keeps the slash form used for the ratio parameters.
		range.setUnit("FEV1/FEV6");
	}

	/**
	 * The same coefficients, bands and ×100 scaling as calcFev1Fev6Ratio. For equal correction
	 * terms, it gives the same highValue and lowValue. Only the reference call and the unit
	 * differ.
	 */
	public void calcFev1FvcRatio(PredictionCalculator prediction, ValueRange range) throws Exception
	{
		switch (prediction.getSex())
		{
		case 1:
			// If age is between 0 and 2.99
			if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3) 
			{
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateFev1Fvc(prediction,range);
			}
			// If age is between 3 and 95.99
			if (prediction.getAgeYears() >= 3 && prediction.getAgeYears() < 96) 
			{
				double alpha = 0.5506;
				double beta = -0.1078;
				double delta = -0.0544;
				double gamma = 0.028543;
				double lambda2 = 7.032;
				double delta2 = -1.197;
				double gamma2 = -3.2395;
				double delta3 = -0.15209;

				// The ×100 sits outside the exponential, so intercept shifts the ratio
				// multiplicatively before the percent scaling.
				range.setHighValue( Math.pow(2.7183,alpha + beta * Math.log(prediction.getHeight()) + delta * Math.log(prediction.getAgeYears()) + gamma + intercept)* 100);
				range.setLowValue( Math.pow(2.7183,Math.log(range.getHighValue()) + Math.log(1 - (lambda2 + delta2 * Math.log(prediction.getAgeYears()) + lambda) * 1.645 * 
						Math.pow(2.7183,gamma2 + 0.185 * Math.log(prediction.getAgeYears()) + 
								delta3 + slope)) / 
								(lambda2 + delta2 * Math.log(prediction.getAgeYears()) + lambda)));
				// For the code-1 branch, the threshold divides the value by the same ×100
				// prediction, so a measured percent equal to highValue gives 0.
				if(range.getValue()>0)
					range.setThreshold((Math.pow((range.getValue() / (Math.pow(2.7183,alpha + beta * Math.log(prediction.getHeight()) + delta * Math.log(prediction.getAgeYears()) + gamma + intercept)* 100)), (lambda2 + delta2 * Math.log(prediction.getAgeYears()) + lambda))-1) / ((lambda2 + delta2 * Math.log(prediction.getAgeYears()) + lambda) * Math.pow(2.7183,gamma2 + 
					0.185 * Math.log(prediction.getAgeYears()) + delta3 + slope)));
			}
			// If age is between 96 and 99
			if (prediction.getAgeYears() >= 96 && prediction.getAgeYears() <= 99) 
			{
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateFev1Fvc(prediction,range);
			}
			break;
		case 0:
			// If age is between 0 and 2.99
			if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3) 
			{
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateFev1Fvc(prediction,range);
			}
			// If age is equal to or between 3 and 95.99
			if (prediction.getAgeYears() >= 3 && prediction.getAgeYears() < 96) 
			{
				double alpha = 0.7403;
				double beta = -0.1595;
				double delta = -0.0366;
				double gamma = 0.0283;
				double lambda2 = 4.7101;
				double delta2 = -0.6774;
				double gamma2 = -2.9595;
				double delta3 = -0.1414;

				range.setHighValue( Math.pow(2.7183,alpha + beta * Math.log(prediction.getHeight()) + delta * Math.log(prediction.getAgeYears()) + gamma + intercept)* 100);
				range.setLowValue( Math.pow(2.7183,Math.log(range.getHighValue()) + Math.log(1 - (lambda2 + delta2 * Math.log(prediction.getAgeYears()) + lambda) * 1.645 * 
						Math.pow(2.7183,gamma2 + 0.1156 * Math.log(prediction.getAgeYears()) + 
								delta3 + slope)) / 
								(lambda2 + delta2 * Math.log(prediction.getAgeYears()) + lambda)));
				if(range.getValue()>0)
					range.setThreshold((Math.pow((range.getValue() / Math.pow(2.7183,alpha + beta * Math.log(prediction.getHeight()) + delta * Math.log(prediction.getAgeYears()) + gamma + intercept) / 100), (lambda2 + delta2 * Math.log(prediction.getAgeYears()) + lambda))-1) / ((lambda2 + delta2 * Math.log(prediction.getAgeYears()) + lambda) * Math.pow(2.7183,gamma2 + 
					0.1156 * Math.log(prediction.getAgeYears()) + delta3 + slope)));
			}
			// If age is between 96 and 99
			if (prediction.getAgeYears() >= 96 && prediction.getAgeYears() <= 99) 
			{
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateFev1Fvc(prediction,range);
			}
			break;
		}
		// This label sets this ratio apart from the other ratio methods that share these
		// constants.
		range.setUnit("FEV1/FVC");
	}

	/**
	 * The same constants, bands and scaling as calcFev1FvcRatio, with calculateFev1Vc for the
	 * outer bands and its own unit.
	 */
	public void calcFev1VcRatio(PredictionCalculator prediction, ValueRange range) throws Exception
	{
		switch (prediction.getSex())
		{
		case 1:
			// If age is between 0 and 2.99
			if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3) 
			{
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateFev1Vc(prediction,range);
			}
			// If age is between 3 and 95.99
			if (prediction.getAgeYears() >= 3 && prediction.getAgeYears() < 96) 
			{
				double alpha = 0.5506;
				double beta = -0.1078;
				double delta = -0.0544;
				double gamma = 0.028543;
				double lambda2 = 7.032;
				double delta2 = -1.197;
				double gamma2 = -3.2395;
				double delta3 = -0.15209;

				// A value held as a percent must be compared against this ×100 prediction, so
				// callers should supply the measured ratio on that scale.
				range.setHighValue( Math.pow(2.7183,alpha + beta * Math.log(prediction.getHeight()) + delta * Math.log(prediction.getAgeYears()) + gamma + intercept)* 100);
				range.setLowValue( Math.pow(2.7183,(Math.log(range.getHighValue()) + Math.log(1 - (lambda2 + delta2 * Math.log(prediction.getAgeYears()) + lambda) * 1.645 * 
						Math.pow(2.7183,gamma2 + 0.185 * Math.log(prediction.getAgeYears()) + 
								delta3 + slope)) / 
								(lambda2 + delta2 * Math.log(prediction.getAgeYears()) + lambda))));
				if(range.getValue()>0)
					range.setThreshold((Math.pow((range.getValue() / (Math.pow(2.7183,alpha + beta * Math.log(prediction.getHeight()) + delta * Math.log(prediction.getAgeYears()) + gamma + intercept)* 100)), (lambda2 + delta2 * Math.log(prediction.getAgeYears()) + lambda))-1) / ((lambda2 + delta2 * Math.log(prediction.getAgeYears()) + lambda) * Math.pow(2.7183,gamma2 + 
					0.185 * Math.log(prediction.getAgeYears()) + delta3 + slope)));
			}
			// If age is between 96 and 99
			if (prediction.getAgeYears() >= 96 && prediction.getAgeYears() <= 99) 
			{
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateFev1Vc(prediction,range);
			}
			break;
		case 0:
			// If age is between 0 and 2.99
			if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3) 
			{
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateFev1Vc(prediction,range);
			}
			// If age is equal to or between 3 and 95.99
			if (prediction.getAgeYears() >= 3 && prediction.getAgeYears() < 96) 
			{
				double alpha = 0.7403;
				double beta = -0.1595;
				double delta = -0.0366;
				double gamma = 0.0283;
				double lambda2 = 4.7101;
				double delta2 = -0.6774;
				double gamma2 = -2.9595;
				double delta3 = -0.1414;

				range.setHighValue( Math.pow(2.7183,alpha + beta * Math.log(prediction.getHeight()) + delta * Math.log(prediction.getAgeYears()) + gamma + intercept)* 100);
				range.setLowValue( Math.pow(2.7183,(Math.log(range.getHighValue()) + Math.log(1 - (lambda2 + delta2 * Math.log(prediction.getAgeYears()) + lambda) * 1.645 * 
						Math.pow(2.7183,gamma2 + 0.1156 * Math.log(prediction.getAgeYears()) + 
								delta3 + slope)) / 
								(lambda2 + delta2 * Math.log(prediction.getAgeYears()) + lambda))));
				if(range.getValue()>0)
					range.setThreshold((Math.pow((range.getValue() / Math.pow(2.7183,alpha + beta * Math.log(prediction.getHeight()) + delta * Math.log(prediction.getAgeYears()) + gamma + intercept) / 100), (lambda2 + delta2 * Math.log(prediction.getAgeYears()) + lambda))-1) / ((lambda2 + delta2 * Math.log(prediction.getAgeYears()) + lambda) * Math.pow(2.7183,gamma2 + 
					0.1156 * Math.log(prediction.getAgeYears()) + delta3 + slope)));
			}
			// If age is between 96 and 99
			if (prediction.getAgeYears() >= 96 && prediction.getAgeYears() <= 99) 
			{
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateFev1Vc(prediction,range);
			}
			break;
		}
		range.setUnit("FEV1/VC");
	}
	
	/**
	 * Uses the VC coefficient sets but scales the predicted value to 95%. The outer bands go to
	 * calculateFev3.
	 */
	public void calcFev3(PredictionCalculator prediction, ValueRange range) throws Exception
	{
		switch (prediction.getSex())
		{
		case 1:
			// If age is between 0 and 2.99
			if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3) 
			{
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateFev3(prediction,range);
			}
			// If age is between 3 and 95.99
			if (prediction.getAgeYears() >= 3 && prediction.getAgeYears() < 96) 
			{
				double alpha = -10.403;
				double beta = 2.2633;
				double delta = 0.0234;
				double gamma = 0.1516;
				double lambda2 = 0.8236;
				double delta2 = 0.1017;
				double gamma2 = -2.3549;
				double delta3 = 0.0459;

				// With the VC code-1 example (height 175, age 40), the unscaled 3.391 becomes
				// about 3.221 here.
				range.setHighValue( Math.pow(2.7183,alpha + beta * Math.log(prediction.getHeight()) + delta * Math.log(prediction.getAgeYears()) - gamma + intercept)* 95 / 100.0);
				// The lower limit is taken from the already-scaled high value, so it is the limit
				// derived from the 95% prediction.
				range.setLowValue( Math.pow(2.7183,Math.log(range.getHighValue()) + Math.log(1 - (lambda2 + lambda) * 1.645 * 
						Math.pow(2.7183,gamma2 + delta2 * Math.log(prediction.getAgeYears()) + 
								delta3 + slope)) / 
								(lambda2 + lambda)));
				// The threshold divides by the same 95% prediction, so a value equal to highValue
				// gives 0 and a value equal to lowValue gives −1.645.
				if(range.getValue()>0)
					range.setThreshold((Math.pow((range.getValue() / (Math.pow(2.7183,alpha + beta * Math.log(prediction.getHeight()) + delta * Math.log(prediction.getAgeYears()) - gamma + intercept)* 95 / 100.0)), (lambda2 + lambda))-1) / ((lambda2 + lambda) * Math.pow(2.7183,gamma2 + 
					delta2 * Math.log(prediction.getAgeYears()) + delta3 + slope)));
			}
			// If age is between 96 and 99
			if (prediction.getAgeYears() >= 96 && prediction.getAgeYears() <= 99) 
						{
							ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
							ref.calculateFev3(prediction,range);
						}
			break;
		case 0:
			// If age is between 0 and 2.99
			if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3) 
			{
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateFev3(prediction,range);
			}
			// If age is equal to or between 3 and 95.99
			if (prediction.getAgeYears() >= 3 && prediction.getAgeYears() < 96) 
			{
				double alpha = -11.2281;
				double beta = 2.4135;
				double delta = 0.0865;
				double gamma = 0.1177;
				double lambda2 = 0.9481;
				double delta2 = 0.0718;
				double gamma2 = -2.2963;
				double delta3 = 0.0325;

				// The product with 95 is already a double, so dividing by 100 gives the same
				// result as the 100.0 used in the other branch.
				range.setHighValue( Math.pow(2.7183,alpha + beta * Math.log(prediction.getHeight()) + delta * Math.log(prediction.getAgeYears()) - gamma + intercept)* 95 / 100);
				range.setLowValue( Math.pow(2.7183,Math.log(range.getHighValue()) + Math.log(1 - (lambda2 + lambda) * 1.645 * 
						Math.pow(2.7183,gamma2 + delta2 * Math.log(prediction.getAgeYears()) + 
								delta3 + slope)) / 
								(lambda2 + lambda)));
				if(range.getValue()>0)
					range.setThreshold((Math.pow((range.getValue() / (Math.pow(2.7183,alpha + beta * Math.log(prediction.getHeight()) + delta * Math.log(prediction.getAgeYears()) - gamma + intercept)* 95 / 100.0)), (lambda2 + lambda))-1) / ((lambda2 + lambda) * Math.pow(2.7183,gamma2 + 
					delta2 * Math.log(prediction.getAgeYears()) + delta3 + slope)));
			}
			// If age is between 96 and 99
			if (prediction.getAgeYears() >= 96 && prediction.getAgeYears() <= 99) 
			{
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateFev3(prediction,range);
			}
			break;
		}
		range.setUnit("FEV3");
	}

	/**
	 * Outside the middle band, calculateFev3Fvc fills the range. From 3 up to but not including
	 * 96, no equation runs: highValue and lowValue are both fixed at 95, and the threshold is not
	 * written.
	 */
	public void calcFev3FvcRatio(PredictionCalculator prediction, ValueRange range) throws Exception
	{
		switch (prediction.getSex())
		{
		case 0:
			if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3) 
			{
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateFev3Fvc(prediction,range);
			}
			// If age is equal to or between 3 and 95.99
			if (prediction.getAgeYears() >= 3 && prediction.getAgeYears() < 96) 
			{
				// Both bounds get the same constant, so this band spans no interval between
				// predicted and lower values.
				range.setHighValue(95);
				range.setLowValue(95);
			}
			// If age is between 96 and 99
			if (prediction.getAgeYears() >= 96 && prediction.getAgeYears() <= 99) 
			{
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateFev3Fvc(prediction,range);
			}
			break;
		case 1:
			// If age is between 0 and 2.99
			if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3) 
			{
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateFev3Fvc(prediction,range);
			}
			// If age is equal to or between 3 and 95.99
			if (prediction.getAgeYears() >= 3 && prediction.getAgeYears() < 96) 
			{
				range.setHighValue(95);
				range.setLowValue(95);
			}
			// If age is between 96 and 99
			if (prediction.getAgeYears() >= 96 && prediction.getAgeYears() <= 99) 
			{
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateFev3Fvc(prediction,range);
			}
			break;
		}
		// Set after whichever band ran.
		range.setUnit("FEV3/FVC");
	}
	
	/**
	 * Shares the VC constants and band limits. The outer bands go to calculateFef6, and the unit
	 * is FEF6.
	 */
	public void calcFef6(PredictionCalculator prediction, ValueRange range) throws Exception
	{
		switch (prediction.getSex())
		{
		case 1:
			// If age is between 0 and 2.99
			if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3) 
			{
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateFef6(prediction,range);
			}
			// If age is between 3 and 95.99
			if (prediction.getAgeYears() >= 3 && prediction.getAgeYears() < 96) 
						{
							// The same code-1 set as calcVitalCapacity, so the middle-band
							// prediction equals VC for equal correction terms.
							double alpha = -10.403;
							double beta = 2.2633;
							double delta = 0.0234;
							double gamma = 0.1516;
							double lambda2 = 0.8236;
							double delta2 = 0.1017;
							double gamma2 = -2.3549;
							double delta3 = 0.0459;

							range.setHighValue( Math.pow(2.7183,alpha + beta * Math.log(prediction.getHeight()) + delta * Math.log(prediction.getAgeYears()) - gamma + intercept));
							range.setLowValue( Math.pow(2.7183,(Math.log(range.getHighValue()) + Math.log(1 - (lambda2 + lambda) * 1.645 * 
									Math.pow(2.7183,gamma2 + delta2 * Math.log(prediction.getAgeYears()) + 
											delta3 + slope)) / 
											(lambda2 + lambda))));
							if(range.getValue()>0)
								range.setThreshold((Math.pow((range.getValue() / Math.pow(2.7183,alpha + beta * Math.log(prediction.getHeight()) + delta * Math.log(prediction.getAgeYears()) - gamma + intercept)), (lambda2 + lambda))-1) / ((lambda2 + lambda) * Math.pow(2.7183,gamma2 + 
											delta2 * Math.log(prediction.getAgeYears()) + 
											delta3 + slope)));
						}
			// If age is between 96 and 99
			if (prediction.getAgeYears() >= 96 && prediction.getAgeYears() <= 99) 
						{
							ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
							ref.calculateFef6(prediction,range);
						}
			break;
		case 0:
			// If age is between 0 and 2.99
			if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3) 
			{
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateFef6(prediction,range);
			}
			// If age is between 3 and 95.99
			if (prediction.getAgeYears() >= 3 && prediction.getAgeYears() < 96) 
			{
				// The same code-0 set as calcVitalCapacity.
				double alpha = -11.2281;
				double beta = 2.4135;
				double delta = 0.0865;
				double gamma = 0.1177;
				double lambda2 = 0.9481;
				double delta2 = 0.0718;
				double gamma2 = -2.2963;
				double delta3 = 0.0325;

				range.setHighValue( Math.pow(2.7183,alpha + beta * Math.log(prediction.getHeight()) + delta * Math.log(prediction.getAgeYears()) - gamma + intercept));
				range.setLowValue( Math.pow(2.7183,(Math.log(range.getHighValue()) + Math.log(1 - (lambda2 + lambda) * 1.645 * 
						Math.pow(2.7183,gamma2 + delta2 * Math.log(prediction.getAgeYears()) + 
								delta3 + slope)) / 
								(lambda2 + lambda))));
				if(range.getValue()>0)
					range.setThreshold((Math.pow((range.getValue() / Math.pow(2.7183,alpha + beta * Math.log(prediction.getHeight()) + delta * Math.log(prediction.getAgeYears()) - gamma + intercept)), (lambda2 + lambda))-1) / ((lambda2 + lambda) * Math.pow(2.7183,gamma2 + 
							delta2 * Math.log(prediction.getAgeYears()) + 
							delta3 + slope)));
			}
			// If age is between 96 and 99
			if (prediction.getAgeYears() >= 96 && prediction.getAgeYears() <= 99) 
			{
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateFef6(prediction,range);
			}
			break;
		}
		range.setUnit("FEF6");
	}
	
	/**
	 * Mirrors calcFev1: the same constants, the age-dependent L with literal 0.0798 for code 0,
	 * and a constant L for code 1. The outer bands go to calculateFiv1.
	 */
	public void calcFiv1(PredictionCalculator prediction, ValueRange range) throws Exception
	{
		switch (prediction.getSex())
		{
		case 0:
			// If age is between 0 and 2.99
			if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3) 
			{
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateFiv1(prediction,range);
			}
			// If age is between 3 and 95.99
			if (prediction.getAgeYears() >= 3 && prediction.getAgeYears() < 96) 
			{
				// The code-0 set, identical to calcFev1's.
				double alpha = -10.342;
				double beta = 2.2196;
				double delta = 0.0574;
				double gamma = 0.0881;
				double lambda2 = 0.8866;
				double delta2 = 0.0850;
				double gamma2 = -2.3268;
				double delta3 = 0.0327;

				range.setHighValue( Math.pow(2.7183,alpha + beta * Math.log(prediction.getHeight()) + delta * Math.log(prediction.getAgeYears()) - gamma + intercept));
				range.setLowValue( Math.pow(2.7183,(Math.log(range.getHighValue()) + Math.log(1 - (lambda2 + delta2 * Math.log(prediction.getAgeYears()) + lambda) * 1.645 * 
						Math.pow(2.7183,gamma2 + 0.0798 * Math.log(prediction.getAgeYears()) + 
								delta3 + slope)) / 
								(lambda2 + delta2 * Math.log(prediction.getAgeYears()) + lambda))));
				if(range.getValue()>0)
					range.setThreshold((Math.pow((range.getValue() / Math.pow(2.7183,alpha + beta * Math.log(prediction.getHeight()) + delta * Math.log(prediction.getAgeYears()) - gamma + intercept)), (lambda2 + delta2 * Math.log(prediction.getAgeYears()) + lambda))-1) / ((lambda2 + delta2 * Math.log(prediction.getAgeYears()) + lambda) * Math.pow(2.7183,gamma2 + 
					0.0798 * Math.log(prediction.getAgeYears()) + delta3 + slope)));
			}
			// If age is between 96 and 99
			if (prediction.getAgeYears() >= 96 && prediction.getAgeYears() <= 99) 
			{
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateFiv1(prediction,range);
			}
			break;
		case 1:
			// If age is between 0 and 2.99
			if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3) 
			{
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateFiv1(prediction,range);
			}
			// If age is between 3 and 95.99
		if (prediction.getAgeYears() >= 3 && prediction.getAgeYears() < 96) 
			{
			    // The code-1 set, identical to calcFev1's.
			    double alpha = -9.6987;
				double beta = 2.1211;
				double delta = -0.0270;
				double gamma = 0.1208;
				double lambda2 = 1.1540;
				double delta2 = 0.0972;
				double gamma2 = -2.3765;
				double delta3 = 0.0733;

				range.setHighValue( Math.pow(2.7183,alpha + beta * Math.log(prediction.getHeight()) + delta * Math.log(prediction.getAgeYears()) - gamma + intercept));
				range.setLowValue( Math.pow(2.7183,(Math.log(range.getHighValue()) + Math.log(1 - (lambda2 + lambda) * 1.645 * 
						Math.pow(2.7183,gamma2 + delta2 * Math.log(prediction.getAgeYears()) + 
								delta3 + slope)) / 
								(lambda2 + lambda))));
				if(range.getValue()>0)
				range.setThreshold((Math.pow((range.getValue() / Math.pow(2.7183,alpha + beta * Math.log(prediction.getHeight()) + delta * Math.log(prediction.getAgeYears()) - gamma + intercept)), (lambda2 + lambda))-1) / ((lambda2 + lambda) * Math.pow(2.7183,gamma2 + 
					delta2 * Math.log(prediction.getAgeYears()) + delta3 + slope)));
			}
			// If age is between 96 and 99
			if (prediction.getAgeYears() >= 96 && prediction.getAgeYears() <= 99) 
			{
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateFiv1(prediction,range);
			}
			break;
		}
		// Set after all bands, or alone when the sex code or age matched none.
		range.setUnit("FIV1");
	}

	/**
	 * Uses the ratio constants shared with calcFev1FvcRatio. Here the code-0 threshold also
	 * divides by the ×100 prediction, so for both codes a value equal to highValue gives 0.
	 */
	public void calcFiv1FivcRatio(PredictionCalculator prediction, ValueRange range) throws Exception
	{
		switch (prediction.getSex())
		{
		case 1:
			// If age is between 0 and 2.99
			if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3) 
			{
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateFiv1Fivc(prediction,range);
			}
			// If age is between 3 and 95.99
			if (prediction.getAgeYears() >= 3 && prediction.getAgeYears() < 96) 
			{
				double alpha = 0.5506;
				double beta = -0.1078;
				double delta = -0.0544;
				double gamma = 0.028543;
				double lambda2 = 7.032;
				double delta2 = -1.197;
				double gamma2 = -3.2395;
				double delta3 = -0.15209;

				// Scaled to percent, like the other ratio methods.
				range.setHighValue( Math.pow(2.7183,alpha + beta * Math.log(prediction.getHeight()) + delta * Math.log(prediction.getAgeYears()) + gamma + intercept)* 100);
				range.setLowValue( Math.pow(2.7183,(Math.log(range.getHighValue()) + Math.log(1 - (lambda2 + delta2 * Math.log(prediction.getAgeYears()) + lambda) * 1.645 * 
						Math.pow(2.7183,gamma2 + 0.185 * Math.log(prediction.getAgeYears()) + 
								delta3 + slope)) / 
								(lambda2 + delta2 * Math.log(prediction.getAgeYears()) + lambda))));
				if(range.getValue()>0)
					range.setThreshold((Math.pow((range.getValue() / (Math.pow(2.7183,alpha + beta * Math.log(prediction.getHeight()) + delta * Math.log(prediction.getAgeYears()) + gamma + intercept)* 100)), (lambda2 + delta2 * Math.log(prediction.getAgeYears()) + lambda))-1) / ((lambda2 + delta2 * Math.log(prediction.getAgeYears()) + lambda) * Math.pow(2.7183,gamma2 + 
					0.185 * Math.log(prediction.getAgeYears()) + delta3 + slope)));
			}
			// If age is between 96 and 99
			if (prediction.getAgeYears() >= 96 && prediction.getAgeYears() <= 99) 
			{
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateFiv1Fivc(prediction,range);
			}
			break;
		case 0:
			// If age is between 0 and 2.99
			if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3) 
			{
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateFiv1Fivc(prediction,range);
			}
			// If age is between 3 and 95.99
			if (prediction.getAgeYears() >= 3 && prediction.getAgeYears() < 96) 
			{
				double alpha = 0.7403;
				double beta = -0.1595;
				double delta = -0.0366;
				double gamma = 0.0283;
				double lambda2 = 4.7101;
				double delta2 = -0.6774;
				double gamma2 = -2.9595;
				double delta3 = -0.1414;

				range.setHighValue( Math.pow(2.7183,alpha + beta * Math.log(prediction.getHeight()) + delta * Math.log(prediction.getAgeYears()) + gamma + intercept)* 100);
				range.setLowValue( Math.pow(2.7183,(Math.log(range.getHighValue()) + Math.log(1 - (lambda2 + delta2 * Math.log(prediction.getAgeYears()) + lambda) * 1.645 * 
						Math.pow(2.7183,gamma2 + 0.1156 * Math.log(prediction.getAgeYears()) + 
								delta3 + slope)) / 
								(lambda2 + delta2 * Math.log(prediction.getAgeYears()) + lambda))));
				// For code 0, the value is compared against the ×100 prediction, the same scale as
				// highValue.
				if(range.getValue()>0)
					range.setThreshold((Math.pow((range.getValue() / (Math.pow(2.7183,alpha + beta * Math.log(prediction.getHeight()) + delta * Math.log(prediction.getAgeYears()) + gamma + intercept)* 100)), (lambda2 + delta2 * Math.log(prediction.getAgeYears()) + lambda))-1) / ((lambda2 + delta2 * Math.log(prediction.getAgeYears()) + lambda) * Math.pow(2.7183,gamma2 + 
					0.1156 * Math.log(prediction.getAgeYears()) + delta3 + slope)));
			}
			// If age is between 96 and 99
			if (prediction.getAgeYears() >= 96 && prediction.getAgeYears() <= 99) 
			{
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateFiv1Fivc(prediction,range);
			}
			break;
		}
		range.setUnit("FIV1/FIVC");
	}

	/**
	 * Shares the VC constants and band limits, with calculateFivc for the outer bands.
	 */
	public void calcFivc(PredictionCalculator prediction, ValueRange range) throws Exception
	{
		switch (prediction.getSex())
		{
		case 1:
			// If age is between 0 and 2.99
			if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3) 
			{
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateFivc(prediction,range);
			}
			// If age is between 3 and 95.99
			if (prediction.getAgeYears() >= 3 && prediction.getAgeYears() < 96) 
			{
				// The same code-1 set as calcVitalCapacity.
				double alpha = -10.403;
				double beta = 2.2633;
				double delta = 0.0234;
				double gamma = 0.1516;
				double lambda2 = 0.8236;
				double delta2 = 0.1017;
				double gamma2 = -2.3549;
				double delta3 = 0.0459;

				range.setHighValue( Math.pow(2.7183,alpha + beta * Math.log(prediction.getHeight()) + delta * Math.log(prediction.getAgeYears()) - gamma + intercept));
				range.setLowValue( Math.pow(2.7183,(Math.log(range.getHighValue()) + Math.log(1 - (lambda2 + lambda) * 1.645 * 
						Math.pow(2.7183,gamma2 + delta2 * Math.log(prediction.getAgeYears()) + 
								delta3 + slope)) / 
								(lambda2 + lambda))));
				if(range.getValue()>0)
					range.setThreshold((Math.pow((range.getValue() / Math.pow(2.7183,alpha + beta * Math.log(prediction.getHeight()) + delta * Math.log(prediction.getAgeYears()) - gamma + intercept)), (lambda2 + lambda))-1) / ((lambda2 + lambda) * Math.pow(2.7183,gamma2 + 
					delta2 * Math.log(prediction.getAgeYears()) + delta3 + slope)));
			}
			// If age is between 96 and 99
			if (prediction.getAgeYears() >= 96 && prediction.getAgeYears() <= 99) 
			{
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateFivc(prediction,range);
			}
			break;
		case 0:
			// If age is between 0 and 2.99
			if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3) 
			{
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateFivc(prediction,range);
			}
			// If age is between 3 and 95.99
			if (prediction.getAgeYears() >= 3 && prediction.getAgeYears() < 96) 
			{
				// The same code-0 set as calcVitalCapacity.
				double alpha = -11.2281;
				double beta = 2.4135;
				double delta = 0.0865;
				double gamma = 0.1177;
				double lambda2 = 0.9481;
				double delta2 = 0.0718;
				double gamma2 = -2.2963;
				double delta3 = 0.0325;

				range.setHighValue( Math.pow(2.7183,alpha + beta * Math.log(prediction.getHeight()) + delta * Math.log(prediction.getAgeYears()) - gamma + intercept));
				range.setLowValue( Math.pow(2.7183,(Math.log(range.getHighValue()) + Math.log(1 - (lambda2 + lambda) * 1.645 * 
						Math.pow(2.7183,gamma2 + delta2 * Math.log(prediction.getAgeYears()) + 
								delta3 + slope)) / 
								(lambda2 + lambda))));
				if(range.getValue()>0)
					range.setThreshold((Math.pow((range.getValue() / Math.pow(2.7183,alpha + beta * Math.log(prediction.getHeight()) + delta * Math.log(prediction.getAgeYears()) - gamma + intercept)), (lambda2 + lambda))-1) / ((lambda2 + lambda) * Math.pow(2.7183,gamma2 + 
					delta2 * Math.log(prediction.getAgeYears()) + delta3 + slope)));
			}
			// If age is between 96 and 99
			if (prediction.getAgeYears() >= 96 && prediction.getAgeYears() <= 99) 
			{
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateFivc(prediction,range);
			}
			break;
		}
		range.setUnit("FIVC");
	}

	/**
	 * The FVC case of the shared VC equation set: bands [0,3) and [96,99] go to calculateFvc, and
	 * [3,96) uses the equations.
	 */
	public void calcFvc(PredictionCalculator prediction, ValueRange range) throws Exception
	{
		switch (prediction.getSex())
		{
		case 1:
			// If age is between 0 and 2.99
			if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3) 
			{
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateFvc(prediction,range);
			}
			// If age is between 3 and 95.99
			if (prediction.getAgeYears() >= 3 && prediction.getAgeYears() < 96) 
			{
				double alpha = -10.403;
				double beta = 2.2633;
				double delta = 0.0234;
				double gamma = 0.1516;
				double lambda2 = 0.8236;
				double delta2 = 0.1017;
				double gamma2 = -2.3549;
				double delta3 = 0.0459;

				// With height 175, age 40 and zero corrections, this gives about 3.391, the same
				// as the VC example.
				range.setHighValue( Math.pow(2.7183,alpha + beta * Math.log(prediction.getHeight()) + delta * Math.log(prediction.getAgeYears()) - gamma + intercept));
				range.setLowValue( Math.pow(2.7183,(Math.log(range.getHighValue()) + Math.log(1 - (lambda2 + lambda) * 1.645 * 
						Math.pow(2.7183,gamma2 + delta2 * Math.log(prediction.getAgeYears()) + 
								delta3 + slope)) / 
								(lambda2 + lambda))));
				if(range.getValue()>0)
					range.setThreshold((Math.pow((range.getValue() / Math.pow(2.7183,alpha + beta * Math.log(prediction.getHeight()) + delta * Math.log(prediction.getAgeYears()) - gamma + intercept)), (lambda2 + lambda))-1) / ((lambda2 + lambda) * Math.pow(2.7183,gamma2 + 
					delta2 * Math.log(prediction.getAgeYears()) + delta3 + slope)));
			}
			// If age is between 96 and 99
			if (prediction.getAgeYears() >= 96 && prediction.getAgeYears() <= 99) 
			{
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateFvc(prediction,range);
			}
			break;
		case 0:
			// If age is between 0 and 2.99
		if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3) 
			{
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateFvc(prediction,range);
			}
			// If age is between 3 and 95.99
		if (prediction.getAgeYears() >= 3 && prediction.getAgeYears() < 96) 
			{
				// The same code-0 set as calcVitalCapacity. With height 165 and age 40, highValue
				// ≈ 3.656 and lowValue ≈ 2.85 for zero corrections.
				double alpha = -11.2281;
				double beta = 2.4135;
				double delta = 0.0865;
				double gamma = 0.1177;
				double lambda2 = 0.9481;
				double delta2 = 0.0718;
				double gamma2 = -2.2963;
				double delta3 = 0.0325;

				range.setHighValue( Math.pow(2.7183,alpha + beta * Math.log(prediction.getHeight()) + delta * Math.log(prediction.getAgeYears()) - gamma + intercept));
				range.setLowValue( Math.pow(2.7183,(Math.log(range.getHighValue()) + Math.log(1 - (lambda2 + lambda) * 1.645 * 
						Math.pow(2.7183,gamma2 + delta2 * Math.log(prediction.getAgeYears()) + 
								delta3 + slope)) / 
								(lambda2 + lambda))));
				if(range.getValue()>0)
					range.setThreshold((Math.pow((range.getValue() / Math.pow(2.7183,alpha + beta * Math.log(prediction.getHeight()) + delta * Math.log(prediction.getAgeYears()) - gamma + intercept)), (lambda2 + lambda))-1) / ((lambda2 + lambda) * Math.pow(2.7183,gamma2 + 
					delta2 * Math.log(prediction.getAgeYears()) + delta3 + slope)));
			}
			// If age is between 96 and 99
		if (prediction.getAgeYears() >= 96 && prediction.getAgeYears() <= 99) 
			{
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateFvc(prediction,range);
			}
			break;
		}
		// Set after every branch.
		range.setUnit("FVC");
	}

	/**
	 * The reference object is created before the switch, so it is built even when the sex code
	 * matches neither case.
	 */
	public void calcInspiratoryCapacity(PredictionCalculator prediction, ValueRange range) throws Exception
	{
		// The age and height handling for IC is left to ZalsarenReferenceValues. Codes other
		// than 0 and 1 skip it.
		ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
		switch(prediction.getSex())
		{
		case 0:
			ref.calculateIc(prediction,range);
			break;
		case 1:
			ref.calculateIc(prediction,range);
			break;
		}
		range.setUnit("IC");
	}
	
	/**
	 * Shares the VC constants and band limits, with calculateIvc for the outer bands.
	 */
	public void calcInspiratoryVitalCapacity(PredictionCalculator prediction, ValueRange range)throws Exception 
	{
		switch (prediction.getSex())
		{
		case 1:
			// If age is between 0 and 2.99
			if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3) 
			{
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateIvc(prediction,range);
			}
			// If age is between 3 and 95.99
			if (prediction.getAgeYears() >= 3 && prediction.getAgeYears() < 96) 
			{
				// The same code-1 set as calcVitalCapacity.
				double alpha = -10.403;
				double beta = 2.2633;
				double delta = 0.0234;
				double gamma = 0.1516;
				double lambda2 = 0.8236;
				double delta2 = 0.1017;
				double gamma2 = -2.3549;
				double delta3 = 0.0459;

				range.setHighValue( Math.pow(2.7183,alpha + beta * Math.log(prediction.getHeight()) + delta * Math.log(prediction.getAgeYears()) - gamma + intercept));
				range.setLowValue( Math.pow(2.7183,(Math.log(range.getHighValue()) + Math.log(1 - (lambda2 + lambda) * 1.645 * 
						Math.pow(2.7183,gamma2 + delta2 * Math.log(prediction.getAgeYears()) + 
								delta3 + slope)) / 
								(lambda2 + lambda))));
				if(range.getValue()>0)
					range.setThreshold((Math.pow((range.getValue() / Math.pow(2.7183,alpha + beta * Math.log(prediction.getHeight()) + delta * Math.log(prediction.getAgeYears()) - gamma + intercept)), (lambda2 + lambda))-1) / ((lambda2 + lambda) * Math.pow(2.7183,gamma2 + 
					delta2 * Math.log(prediction.getAgeYears()) + delta3 + slope)));
			}
			// If age is between 96 and 99
			if (prediction.getAgeYears() >= 96 && prediction.getAgeYears() <= 99) 
			{
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateIvc(prediction,range);
			}
			break;
		case 0:
			// If age is between 0 and 2.99
		if (prediction.getAgeYears() >= 0 && prediction.getAgeYears() < 3) 
			{
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateIvc(prediction,range);
			}
			// If age is between 3 and 95.99
		if (prediction.getAgeYears() >= 3 && prediction.getAgeYears() < 96) 
			{
				// The same code-0 set as calcVitalCapacity.
				double alpha = -11.2281;
				double beta = 2.4135;
				double delta = 0.0865;
				double gamma = 0.1177;
				double lambda2 = 0.9481;
				double delta2 = 0.0718;
				double gamma2 = -2.2963;
				double delta3 = 0.0325;

				range.setHighValue( Math.pow(2.7183,alpha + beta * Math.log(prediction.getHeight()) + delta * Math.log(prediction.getAgeYears()) - gamma + intercept));
				range.setLowValue( Math.pow(2.7183,(Math.log(range.getHighValue()) + Math.log(1 - (lambda2 + lambda) * 1.645 * 
						Math.pow(2.7183,gamma2 + delta2 * Math.log(prediction.getAgeYears()) + 
								delta3 + slope)) / 
								(lambda2 + lambda))));
				if(range.getValue()>0)
					range.setThreshold((Math.pow((range.getValue() / Math.pow(2.7183,alpha + beta * Math.log(prediction.getHeight()) + delta * Math.log(prediction.getAgeYears()) - gamma + intercept)), (lambda2 + lambda))-1) / ((lambda2 + lambda) * Math.pow(2.7183,gamma2 + 
					delta2 * Math.log(prediction.getAgeYears()) + delta3 + slope)));
			}
			// If age is between 96 and 99
		if (prediction.getAgeYears() >= 96 && prediction.getAgeYears() <= 99) 
			{
				ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
				ref.calculateIvc(prediction,range);
			}
			break;
		}
		// Written last, whichever branch ran.
		range.setUnit("IVC");
	}
	
	/**
	 * Only codes 0 and 1 reach calculateMvv. Any other code leaves only the unit set.
	 */
	public void calcMvv(PredictionCalculator prediction, ValueRange range) throws Exception
	{
		// MVV, PEF, PEF60, PIF and PIF60 have no formula here. They delegate fully to
		// ZalsarenReferenceValues, which means intercept, slope and lambda do not affect them.
		ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
		switch(prediction.getSex())
		{
		case 0:
			ref.calculateMvv(prediction,range);
			break;
		case 1:
			ref.calculateMvv(prediction,range);
			break;
		}
		range.setUnit("MVV");
	}
	
	/**
	 * Handed entirely to calculatePef for codes 0 and 1. Other codes get only the unit.
	 */
	public void calcPef(PredictionCalculator prediction, ValueRange range) throws Exception
	{
		ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
		switch(prediction.getSex())
		{
		case 0:
			ref.calculatePef(prediction,range);
			break;
		case 1:
			ref.calculatePef(prediction,range);
			break;
		}
		range.setUnit("PEF");
	}
	
	/**
	 * Handed entirely to calculatePef60 for codes 0 and 1. Other codes get only the unit.
	 */
	public void calcPef60(PredictionCalculator prediction, ValueRange range) throws Exception
	{
		ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
		switch(prediction.getSex())
		{
		case 0:
			ref.calculatePef60(prediction,range);
			break;
		case 1:
			ref.calculatePef60(prediction,range);
			break;
		}
		range.setUnit("PEF60");
	}
	
	/**
	 * Handed entirely to calculatePif for codes 0 and 1. Other codes get only the unit.
	 */
	public void calcPif(PredictionCalculator prediction, ValueRange range) throws Exception
	{
		ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
		switch(prediction.getSex())
		{
		case 0:
			ref.calculatePif(prediction,range);
			break;
		case 1:
			ref.calculatePif(prediction,range);
			break;
		}
		range.setUnit("PIF");
	}
	
	/**
	 * Handed entirely to calculatePif60 for codes 0 and 1. Other codes get only the unit.
	 */
	public void calcPif60(PredictionCalculator prediction, ValueRange range) throws Exception
	{
		ZalsarenReferenceValues ref = new ZalsarenReferenceValues();
		switch(prediction.getSex())
		{
		case 0:
			ref.calculatePif60(prediction,range);
			break;
		case 1:
			ref.calculatePif60(prediction,range);
			break;
		}
		range.setUnit("PIF60");
	}
}
