/*
 * Fills in predicted reference ranges for breathing-test parameters on a ValueRange supplied by
 * the caller. The calculate entry point switches on the range's numeric parameter id and hands the
 * request to one compute method. Each compute method reads sex and age from the
 * PredictionCalculator, passes both objects to a ChildCalculator, EuropeanEnglishGuidepost or
 * OlderEuropeanEnglishGuidepost method chosen by age band, and then labels the range with setUnit.
 * The only state kept across calls is the Correction helper, which computeEla uses to turn the
 * range's existing low value into a correction term. The methods return nothing; whatever they
 * produce is left on the ValueRange.
 */
package app.zalsaren;

import com.zalsaren.spirobanksmartsdk.PredictionCalculator;
import com.zalsaren.spirobanksmartsdk.ValueRange;

/**
 * Implements ResultCalculator so a caller can pass any parameter id through calculate. Every
 * compute method except computeEla builds a fresh provider object on each call, so those methods
 * carry nothing from one call to the next.
 */
public class ZalsarenCalculator implements ResultCalculator {

	/**
	 * Created once with the calculator and reused by every computeEla call on this instance. No
	 * other method here reads it.
	 */
	private Correction helper = new Correction();

	// Routes the request to the calculation matching the numeric parameter code.
	@Override
	public void calculate(PredictionCalculator predictionCalculator,
			ValueRange valueRange) throws Exception {

		// There is no default branch, so an id that matches no case returns quietly. The range is
		// left without a value or label from this class, and no exception is raised.
		switch(valueRange.getParameterId()) {


		// Each case calls exactly one compute method and then breaks, so no case falls through
		// into the next. The order of the cases has no effect on which one is chosen.
		case 1: { computeFvc(predictionCalculator, valueRange); break; }
		case 2: { computeFev1(predictionCalculator, valueRange); break; }
		case 26: { computeVc(predictionCalculator, valueRange); break; }
		case 27: { computeErv(predictionCalculator, valueRange); break; }
		case 38: { computeEla(predictionCalculator, valueRange); break; }	
		case 10: { computeFev1Fvc(predictionCalculator, valueRange); break; }
		case 21: { computeFev1Vc(predictionCalculator, valueRange); break; }
		case 22: { computeFev3Fvc(predictionCalculator, valueRange); break; }
		case 35: { computeMvv(predictionCalculator, valueRange); break; }
		case 20: { computePif(predictionCalculator, valueRange); break; }
		case 24: { computeIvc(predictionCalculator, valueRange); break; }
		case 25: { computeIc(predictionCalculator, valueRange); break; }
		case 14:{ computeFef25(predictionCalculator, valueRange); break; }
		case 15:{ computeFef50(predictionCalculator, valueRange); break; }
		case 4:{ computeFef75(predictionCalculator, valueRange); break; }
		case 5:{ computeFef2575(predictionCalculator, valueRange); break; }
		case 13: { computeFev1Fev6(predictionCalculator, valueRange); break; }
		case 12: { computeFev3(predictionCalculator, valueRange); break; }
		case 11: { computeFef6(predictionCalculator, valueRange); break; }
		case 37: { computePif60(predictionCalculator, valueRange); break; }
		case 36: { computePef60(predictionCalculator, valueRange); break; }
		case 23: { computeEvc(predictionCalculator, valueRange); break; }
		case 18: { computeFiv1(predictionCalculator, valueRange); break; }
		case 17: { computeFivc(predictionCalculator, valueRange); break; }
		case 19: { computeFiv1Fivc(predictionCalculator, valueRange); break; }

		// Id 3 is listed last, apart from the others, but it is dispatched exactly like them.
		case 3: { computePef(predictionCalculator, valueRange); break; }
		}
	}
	

	// Adults only: the high value is derived from the corrected low value and the height term.
	public void computeEla(PredictionCalculator predictionCalculator, ValueRange valueRange) throws Exception {
		
		// Only sex codes 0 and 1 have branches. Any other code skips both formulas, and only the
		// ELA label below is applied.
		int sex = predictionCalculator.getSex();
		switch (sex) {
		case 0: {
			// Ages below 18 match neither branch in this method. Children therefore get no high
			// value here, although the unit is still set after the switch.
			if (predictionCalculator.getAgeYears() >= 18 && predictionCalculator.getAgeYears() < 70) {
				// correctValue receives the low value currently stored on the range together with
				// the patient data. The formula subtracts its result, so each extra unit of
				// correction lowers the high value by 1 / 0.029, about 34.5.
				double correction = helper.correctValue(valueRange.getLowValue(), predictionCalculator);
				// The adult FEV1 equation solved for age. The correction is computed from the low
				// value already on the range, so the low value must be set before this method runs.
				double value = (predictionCalculator.getHeight() * 0.043 - 2.49 - correction) / 0.029;
				// Example: with height 175 and a correction of 3.0, the value is (7.525 - 2.49 -
				// 3.0) / 0.029 = 2.035 / 0.029 ≈ 70.2. Only the high value is written; the low
				// value stays as it was.
				valueRange.setHighValue(value);
			}
			// Ages 70 to 99 inclusive use the older-band formula, and ages above 99 fall through
			// with no value. The two conditions cannot both hold, so at most one formula runs per
			// call.
			if (predictionCalculator.getAgeYears() >= 70 && predictionCalculator.getAgeYears() <= 99) {
				// The correction is taken again from the same low value. The earlier branch did
				// not run, so nothing on the range has changed in between.
				double correction = helper.correctValue(valueRange.getLowValue(), predictionCalculator);
				// The older band has its own intercept, height coefficient and divisor.
				double value = (-correction - 6.5147 + predictionCalculator.getHeight() * 0.0665) / 0.0292;
				// Example: with height 170 and a correction of 2.0, the value is (-2.0 - 6.5147 +
				// 11.305) / 0.0292 = 2.7903 / 0.0292 ≈ 95.6.
				valueRange.setHighValue(value);
			}
			break;
		}
		case 1: {
			// Same 18 to under-70 band as for sex 0, but with its own constants.
			if (predictionCalculator.getAgeYears() >= 18 && predictionCalculator.getAgeYears() < 70) {
				double correction = helper.correctValue(valueRange.getLowValue(), predictionCalculator);
				// This is the sex-1 adult intercept and slope.
				double value = (predictionCalculator.getHeight() * 0.0395 - 2.6 - correction) / 0.025;
				// Example: with height 160 and a correction of 1.5, the value is (6.32 - 2.6 -
				// 1.5) / 0.025 = 2.22 / 0.025 = 88.8.
				valueRange.setHighValue(value);
			}
			if (predictionCalculator.getAgeYears() >= 70 && predictionCalculator.getAgeYears() <= 99) {
				// Older band for sex 1. Here the constant 2.654 is added, whereas the other three
				// formulas subtract their constant.
				double correction = helper.correctValue(valueRange.getLowValue(), predictionCalculator);
				double value = (-correction + 2.654 + predictionCalculator.getHeight() * 0.0143) / 0.0397;
				// Example: with height 160 and a correction of 2.0, the value is (-2.0 + 2.654 +
				// 2.288) / 0.0397 = 2.942 / 0.0397 ≈ 74.1.
				valueRange.setHighValue(value);
			}
			break;
		}
		}
		
		// The label is applied after the switch, so it is set whenever correctValue does not
		// throw. That includes ages and sex codes for which no high value was computed.
		valueRange.setUnit("ELA");
	}


	/**
	 * Routes expiratory reserve volume by age alone. Both sex branches make the same calls, so sex
	 * only decides whether any call happens. The method computes nothing itself: it forwards the
	 * shared PredictionCalculator and ValueRange to one provider and then labels the range.
	 */
	public void computeErv(PredictionCalculator predictionCalculator, ValueRange valueRange) throws Exception {
		
		int sex = predictionCalculator.getSex();
		switch (sex) {
		case 0: {
			// Age bands are [0, 18), [18, 70) and [70, 99], and they do not overlap, so at most
			// one provider runs per call. A negative age or an age above 99 matches no band and
			// gets no provider call.
			if (predictionCalculator.getAgeYears() >= 0 && predictionCalculator.getAgeYears() < 18) {
				// A provider object is created for this call and dropped afterwards. The same
				// ValueRange instance is passed along, so whatever the provider stores on it is
				// what the caller sees.
				new ChildCalculator().expiratoryReserveVolume(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 18 && predictionCalculator.getAgeYears() < 70) {
				new EuropeanEnglishGuidepost().ERV_BTPS(predictionCalculator, valueRange);
			}			
			if (predictionCalculator.getAgeYears() >= 70 && predictionCalculator.getAgeYears() <= 99) {
				new OlderEuropeanEnglishGuidepost().ERV_BTPS(predictionCalculator, valueRange);
			}
			// The break keeps case 0 from falling into case 1, which would run the same age checks
			// a second time.
			break;
		}
		case 1: {
			if (predictionCalculator.getAgeYears() >= 0 && predictionCalculator.getAgeYears() < 18) {
				new ChildCalculator().expiratoryReserveVolume(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 18 && predictionCalculator.getAgeYears() < 70) {
				new EuropeanEnglishGuidepost().ERV_BTPS(predictionCalculator, valueRange);
			}			
			if (predictionCalculator.getAgeYears() >= 70 && predictionCalculator.getAgeYears() <= 99) {
				new OlderEuropeanEnglishGuidepost().ERV_BTPS(predictionCalculator, valueRange);
			}
			break;
		}
		}
		
		// This line is reached only if no provider threw. An exception leaves the method first, so
		// a failed calculation carries no ERV label.
		valueRange.setUnit("ERV");
	}


	/**
	 * Uses the same routing as computeErv, ending in the vital-capacity method of whichever
	 * provider matches the age band. For a sex code other than 0 or 1, the range receives only the
	 * EVC label.
	 */
	public void computeEvc(PredictionCalculator predictionCalculator, ValueRange valueRange) throws Exception {

		int sex = predictionCalculator.getSex();
		switch (sex) {
		case 0: {
			if (predictionCalculator.getAgeYears() >= 0 && predictionCalculator.getAgeYears() < 18) {
				new ChildCalculator().expiratoryVitalCapacity(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 18 && predictionCalculator.getAgeYears() < 70) {
				new EuropeanEnglishGuidepost().EVC_BTPS(predictionCalculator, valueRange);
			}	
			if (predictionCalculator.getAgeYears() >= 70 && predictionCalculator.getAgeYears() <= 99) {
				new OlderEuropeanEnglishGuidepost().EVC_BTPS(predictionCalculator, valueRange);
			}
			break;
		}
		case 1: {
			if (predictionCalculator.getAgeYears() >= 0 && predictionCalculator.getAgeYears() < 18) {
				new ChildCalculator().expiratoryVitalCapacity(predictionCalculator, valueRange);
			}
			// Split over two lines, but it is the same 18 to under-70 test as in case 0.
			if (predictionCalculator.getAgeYears() >= 18
					&& predictionCalculator.getAgeYears() < 70) {
				new EuropeanEnglishGuidepost().EVC_BTPS(predictionCalculator, valueRange);
			}	
			if (predictionCalculator.getAgeYears() >= 70 && predictionCalculator.getAgeYears() <= 99) {	
				new OlderEuropeanEnglishGuidepost().EVC_BTPS(predictionCalculator, valueRange);
			}
			break;
		}
		}
		
		valueRange.setUnit("EVC");
	}


		
	/**
	 * Routes FEF25 to one of the three providers by age. For example, age 17 goes to
	 * ChildCalculator, 18 and 69 go to EuropeanEnglishGuidepost, and 70 and 99 go to
	 * OlderEuropeanEnglishGuidepost. Age 100 reaches none of them, so only the label is set.
	 */
	public void computeFef25(PredictionCalculator predictionCalculator, ValueRange valueRange) throws Exception {
		
		int sex = predictionCalculator.getSex();
		switch (sex) {
		case 0: {
			if (predictionCalculator.getAgeYears() >= 0 && predictionCalculator.getAgeYears() < 18) {
				new ChildCalculator().forcedExpiratoryFlow25(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 18 && predictionCalculator.getAgeYears() < 70) { 
				new EuropeanEnglishGuidepost().FEF25_BTPS(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 70 && predictionCalculator.getAgeYears() <= 99) { 
				new OlderEuropeanEnglishGuidepost().FEF25_BTPS(predictionCalculator, valueRange);
			}
			break;
		}

		case 1: {
			if (predictionCalculator.getAgeYears() >= 0 && predictionCalculator.getAgeYears() < 18) {
				new ChildCalculator().forcedExpiratoryFlow25(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 18 && predictionCalculator.getAgeYears() < 70) { 
				new EuropeanEnglishGuidepost().FEF25_BTPS(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 70 && predictionCalculator.getAgeYears() <= 99) { 
				new OlderEuropeanEnglishGuidepost().FEF25_BTPS(predictionCalculator, valueRange);
			}
			break;
		}
		}
		
		// Written whether or not a provider ran, so the label alone does not show that a value was
		// produced.
		valueRange.setUnit("FEF25");
	}


	/**
	 * Routes FEF25-75 with the same structure as computeFef25. getAgeYears is read again in every
	 * condition rather than stored once, so the bands depend on it returning the same age
	 * throughout one call.
	 */
	public void computeFef2575(PredictionCalculator predictionCalculator, ValueRange valueRange) throws Exception {
		
		int sex = predictionCalculator.getSex();
		switch (sex) {
		case 0: {
			if (predictionCalculator.getAgeYears() >= 0 && predictionCalculator.getAgeYears() < 18) {
				new ChildCalculator().forcedExpiratoryFlow2575(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 18 && predictionCalculator.getAgeYears() < 70) { 
				new EuropeanEnglishGuidepost().FEF2575_BTPS(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 70 && predictionCalculator.getAgeYears() <= 99) { 
				new OlderEuropeanEnglishGuidepost().FEF2575_BTPS(predictionCalculator, valueRange);
			}
			break;
		}

		case 1: {
			if (predictionCalculator.getAgeYears() >= 0 && predictionCalculator.getAgeYears() < 18) {
				new ChildCalculator().forcedExpiratoryFlow2575(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 18 && predictionCalculator.getAgeYears() < 70) { 
				new EuropeanEnglishGuidepost().FEF2575_BTPS(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 70 && predictionCalculator.getAgeYears() <= 99) { 
				new OlderEuropeanEnglishGuidepost().FEF2575_BTPS(predictionCalculator, valueRange);
			}
			break;
		}
		}
		
		// Set even when the age fell outside every band.
		valueRange.setUnit("FEF2575");
	}


	/**
	 * Routes FEF50 by age. The sex branches are copies rather than a shared block, so adding or
	 * moving an age band means editing both cases in the same way. Otherwise sexes 0 and 1 would
	 * start to behave differently.
	 */
	public void computeFef50(PredictionCalculator predictionCalculator, ValueRange valueRange) throws Exception {

		int sex = predictionCalculator.getSex();
		switch (sex) {
		case 0: {
			// The child test is split over two lines but checks the same [0, 18) range as
			// everywhere else.
			if (predictionCalculator.getAgeYears() >= 0
					&& predictionCalculator.getAgeYears() < 18) {
				new ChildCalculator().forcedExpiratoryFlow50(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 18 && predictionCalculator.getAgeYears() < 70) { 
				new EuropeanEnglishGuidepost().FEF50_BTPS(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 70 && predictionCalculator.getAgeYears() <= 99) { 
				new OlderEuropeanEnglishGuidepost().FEF50_BTPS(predictionCalculator, valueRange);
			}
			break;
		}
		case 1: {
			if (predictionCalculator.getAgeYears() >= 0 && predictionCalculator.getAgeYears() < 18) {
				new ChildCalculator().forcedExpiratoryFlow50(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 18 && predictionCalculator.getAgeYears() < 70) { 
				new EuropeanEnglishGuidepost().FEF50_BTPS(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 70 && predictionCalculator.getAgeYears() <= 99) { 
				new OlderEuropeanEnglishGuidepost().FEF50_BTPS(predictionCalculator, valueRange);
			}
			break;
		}
		}
		
		valueRange.setUnit("FEF50");
	}


	/**
	 * Routes FEF75 by age. A sex code outside 0 and 1, for example 2, leaves the switch without a
	 * provider call but still gets the FEF75 label.
	 */
	public void computeFef75(PredictionCalculator predictionCalculator, ValueRange valueRange) throws Exception {
		
		int sex = predictionCalculator.getSex();
		switch (sex) {
		case 0: {
			if (predictionCalculator.getAgeYears() >= 0 && predictionCalculator.getAgeYears() < 18) {
				new ChildCalculator().forcedExpiratoryFlow75(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 18 && predictionCalculator.getAgeYears() < 70) { 
				new EuropeanEnglishGuidepost().FEF75_BTPS(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 70 && predictionCalculator.getAgeYears() <= 99) { 
				new OlderEuropeanEnglishGuidepost().FEF75_BTPS(predictionCalculator, valueRange);
			}
			break;
		}

		case 1: {
			if (predictionCalculator.getAgeYears() >= 0 && predictionCalculator.getAgeYears() < 18) {
				new ChildCalculator().forcedExpiratoryFlow75(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 18 && predictionCalculator.getAgeYears() < 70) { 
				new EuropeanEnglishGuidepost().FEF75_BTPS(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 70 && predictionCalculator.getAgeYears() <= 99) { 
				new OlderEuropeanEnglishGuidepost().FEF75_BTPS(predictionCalculator, valueRange);
			}
			break;
		}
		}
		
		valueRange.setUnit("FEF75");
	}


	/**
	 * Routes FEV1 through the three age-band providers. computeEla reads a low value already on
	 * its own range but does not call this method. calculate runs only one compute method for each
	 * matched id.
	 */
	public void computeFev1(PredictionCalculator predictionCalculator, ValueRange valueRange) throws Exception {		
		
		int sex = predictionCalculator.getSex();
		switch (sex) {
		case 0: {
			if (predictionCalculator.getAgeYears() >= 0 && predictionCalculator.getAgeYears() < 18) {
				new ChildCalculator().forcedExpiratoryVolume1(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 18 && predictionCalculator.getAgeYears() < 70) { 
				new EuropeanEnglishGuidepost().FEV1_BTPS(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 70 && predictionCalculator.getAgeYears() <= 99) { 
				new OlderEuropeanEnglishGuidepost().FEV1_BTPS(predictionCalculator, valueRange);
			}
			break;
		}

		case 1: {
			if (predictionCalculator.getAgeYears() >= 0 && predictionCalculator.getAgeYears() < 18) {
				new ChildCalculator().forcedExpiratoryVolume1(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 18
					&& predictionCalculator.getAgeYears() < 70) { 
				new EuropeanEnglishGuidepost().FEV1_BTPS(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 70 && predictionCalculator.getAgeYears() <= 99) { 
				new OlderEuropeanEnglishGuidepost().FEV1_BTPS(predictionCalculator, valueRange);
			}
			break;
		}
		}
		
		// The label is set once, after whichever band matched, so the provider call and the label
		// stay in that order.
		valueRange.setUnit("FEV1");
	}


	/**
	 * Routes the FEV1/FEV6 ratio. Ratio parameters pass the same sex and age gates as volumes;
	 * only the provider method that is called differs.
	 */
	public void computeFev1Fev6(PredictionCalculator predictionCalculator, ValueRange valueRange) throws Exception {
		
		int sex = predictionCalculator.getSex();
		switch (sex) {
		case 0: {
			if (predictionCalculator.getAgeYears() >= 0 && predictionCalculator.getAgeYears() < 18) {
				new ChildCalculator().fev1Fev6Ratio(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 18 && predictionCalculator.getAgeYears() < 70) { 
				new EuropeanEnglishGuidepost().FEV1FEV6_BTPS(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 70 && predictionCalculator.getAgeYears() <= 99) { 
				new OlderEuropeanEnglishGuidepost().FEV1FEV6_BTPS(predictionCalculator, valueRange);
			}
			break;
		}

		case 1: {
			if (predictionCalculator.getAgeYears() >= 0 && predictionCalculator.getAgeYears() < 18) {
				new ChildCalculator().fev1Fev6Ratio(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 18
					&& predictionCalculator.getAgeYears() < 70) { 
				new EuropeanEnglishGuidepost().FEV1FEV6_BTPS(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 70 && predictionCalculator.getAgeYears() <= 99) { 
				new OlderEuropeanEnglishGuidepost().FEV1FEV6_BTPS(predictionCalculator, valueRange);
			}
			break;
		}
		}
		
		// This label contains a slash and is passed to setUnit as a plain string.
		valueRange.setUnit("FEV1/FEV6");
	}


	/**
	 * Routes FEV1/FVC for id 10. Under-18s use ChildCalculator.fev1FvcRatio, and the adult and
	 * older bands use FEV1FVC_BTPS on their providers.
	 */
	public void computeFev1Fvc(PredictionCalculator predictionCalculator, ValueRange valueRange) throws Exception {
		
		int sex = predictionCalculator.getSex();
		switch (sex) {
		case 0: {
			if (predictionCalculator.getAgeYears() >= 0 && predictionCalculator.getAgeYears() < 18) {
				new ChildCalculator().fev1FvcRatio(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 18 && predictionCalculator.getAgeYears() < 70) { 
				new EuropeanEnglishGuidepost().FEV1FVC_BTPS(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 70 && predictionCalculator.getAgeYears() <= 99) { 
				new OlderEuropeanEnglishGuidepost().FEV1FVC_BTPS(predictionCalculator, valueRange);
			}
			break;
		}

		case 1: {
			if (predictionCalculator.getAgeYears() >= 0 && predictionCalculator.getAgeYears() < 18) {
				new ChildCalculator().fev1FvcRatio(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 18 && predictionCalculator.getAgeYears() < 70) { 
				new EuropeanEnglishGuidepost().FEV1FVC_BTPS(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 70 && predictionCalculator.getAgeYears() <= 99) { 
				new OlderEuropeanEnglishGuidepost().FEV1FVC_BTPS(predictionCalculator, valueRange);
			}
			break;
		}
		}
		
		// Set after the switch, so it is applied even when no band matched.
		valueRange.setUnit("FEV1/FVC");
	}


	/**
	 * Routes FEV1/VC, reached from id 21. Id 10 reaches computeFev1Fvc instead, so the two ratios
	 * are told apart by id, not by label.
	 */
	public void computeFev1Vc(PredictionCalculator predictionCalculator, ValueRange valueRange) throws Exception {
		
		int sex = predictionCalculator.getSex();
		switch (sex) {
		case 0: {
			if (predictionCalculator.getAgeYears() >= 0 && predictionCalculator.getAgeYears() < 18) {
				new ChildCalculator().fev1VcRatio(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 18 && predictionCalculator.getAgeYears() < 70) { 
				new EuropeanEnglishGuidepost().FEV1VC_BTPS(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 70 && predictionCalculator.getAgeYears() <= 99) { 
				new OlderEuropeanEnglishGuidepost().FEV1VC_BTPS(predictionCalculator, valueRange);
			}
			break;
		}

		case 1: {
			if (predictionCalculator.getAgeYears() >= 0 && predictionCalculator.getAgeYears() < 18) {
				new ChildCalculator().fev1VcRatio(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 18
					&& predictionCalculator.getAgeYears() < 70) { 
				new EuropeanEnglishGuidepost().FEV1VC_BTPS(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 70 && predictionCalculator.getAgeYears() <= 99) { 
				new OlderEuropeanEnglishGuidepost().FEV1VC_BTPS(predictionCalculator, valueRange);
			}
			break;
		}
		}
		
		valueRange.setUnit("FEV1/VC");
	}


	/**
	 * Routes FEV3, reached from id 12. Each call works independently of earlier calls on the same
	 * calculator because a new provider object is created every time.
	 */
	public void computeFev3(PredictionCalculator predictionCalculator, ValueRange valueRange) throws Exception {

		int sex = predictionCalculator.getSex();
		switch (sex) {
		case 0: {
			if (predictionCalculator.getAgeYears() >= 0 && predictionCalculator.getAgeYears() < 18) {
				new ChildCalculator().forcedExpiratoryVolume3(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 18 && predictionCalculator.getAgeYears() < 70) { 
				new EuropeanEnglishGuidepost().FEV3_BTPS(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 70 && predictionCalculator.getAgeYears() <= 99) { 
				new OlderEuropeanEnglishGuidepost().FEV3_BTPS(predictionCalculator, valueRange);
			}
			break;
		}

		case 1: {
			if (predictionCalculator.getAgeYears() >= 0 && predictionCalculator.getAgeYears() < 18) {
				new ChildCalculator().forcedExpiratoryVolume3(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 18
					&& predictionCalculator.getAgeYears() < 70) { 
				new EuropeanEnglishGuidepost().FEV3_BTPS(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 70 && predictionCalculator.getAgeYears() <= 99) { 
				new OlderEuropeanEnglishGuidepost().FEV3_BTPS(predictionCalculator, valueRange);
			}
			break;
		}
		}
		
		// If a provider throws, this label is never set.
		valueRange.setUnit("FEV3");
	}


	/**
	 * Routes the FEV3/FVC ratio for id 22. Ages 0 to 17 use fev3FvcRatio; adults and older adults
	 * use the FEV3FVC_BTPS methods of their providers.
	 */
	public void computeFev3Fvc(PredictionCalculator predictionCalculator, ValueRange valueRange) throws Exception {
		
		int sex = predictionCalculator.getSex();
		switch (sex) {
		case 0: {
			if (predictionCalculator.getAgeYears() >= 0 && predictionCalculator.getAgeYears() < 18) {
				new ChildCalculator().fev3FvcRatio(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 18 && predictionCalculator.getAgeYears() < 70) { 
				new EuropeanEnglishGuidepost().FEV3FVC_BTPS(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 70 && predictionCalculator.getAgeYears() <= 99) { 
				new OlderEuropeanEnglishGuidepost().FEV3FVC_BTPS(predictionCalculator, valueRange);
			}
			break;
		}

		case 1: {
			if (predictionCalculator.getAgeYears() >= 0 && predictionCalculator.getAgeYears() < 18) {		
				new ChildCalculator().fev3FvcRatio(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 18
					&& predictionCalculator.getAgeYears() < 70) { 
				new EuropeanEnglishGuidepost().FEV3FVC_BTPS(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 70 && predictionCalculator.getAgeYears() <= 99) { 
				new OlderEuropeanEnglishGuidepost().FEV3FVC_BTPS(predictionCalculator, valueRange);
			}
			break;
		}
		}
		
		valueRange.setUnit("FEV3/FVC");
	}


	/**
	 * Reached from id 11. Children go to ChildCalculator.forcedExpiratoryFlow6, the two adult
	 * bands go to FEV6_BTPS, and the range is then labelled FEF6.
	 */
	public void computeFef6(PredictionCalculator predictionCalculator, ValueRange valueRange) throws Exception {
		
		int sex = predictionCalculator.getSex();
		switch (sex) {
		case 0: {
			if (predictionCalculator.getAgeYears() >= 0 && predictionCalculator.getAgeYears() < 18) {	
				new ChildCalculator().forcedExpiratoryFlow6(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 18 && predictionCalculator.getAgeYears() < 70) { 
				new EuropeanEnglishGuidepost().FEV6_BTPS(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 70 && predictionCalculator.getAgeYears() <= 99) { 
				new OlderEuropeanEnglishGuidepost().FEV6_BTPS(predictionCalculator, valueRange);
			}
			break;
		}

		case 1: {
			if (predictionCalculator.getAgeYears() >= 0 && predictionCalculator.getAgeYears() < 18) {
				new ChildCalculator().forcedExpiratoryFlow6(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 18 && predictionCalculator.getAgeYears() < 70) { 
				new EuropeanEnglishGuidepost().FEV6_BTPS(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 70 && predictionCalculator.getAgeYears() <= 99) { 
				new OlderEuropeanEnglishGuidepost().FEV6_BTPS(predictionCalculator, valueRange);
			}
			break;
		}
		}
		
		valueRange.setUnit("FEF6");
	}


	/**
	 * Routes FIV1 for id 18. This inspiratory parameter uses the same three age bands and sex gate
	 * as the expiratory ones.
	 */
	public void computeFiv1(PredictionCalculator predictionCalculator, ValueRange valueRange) throws Exception {
		
		int sex = predictionCalculator.getSex();
		switch (sex) {
		case 0: {
			if (predictionCalculator.getAgeYears() >= 0 && predictionCalculator.getAgeYears() < 18) {
				new ChildCalculator().forcedInspiratoryVolume1(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 18 && predictionCalculator.getAgeYears() < 70) { 
				new EuropeanEnglishGuidepost().FIV1_BTPS(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 70 && predictionCalculator.getAgeYears() <= 99) { 
				new OlderEuropeanEnglishGuidepost().FIV1_BTPS(predictionCalculator, valueRange);
			}
			break;
		}

		case 1: {
			if (predictionCalculator.getAgeYears() >= 0 && predictionCalculator.getAgeYears() < 18) {
				new ChildCalculator().forcedInspiratoryVolume1(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 18
					&& predictionCalculator.getAgeYears() < 70) { 
				new EuropeanEnglishGuidepost().FIV1_BTPS(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 70 && predictionCalculator.getAgeYears() <= 99) { 
				new OlderEuropeanEnglishGuidepost().FIV1_BTPS(predictionCalculator, valueRange);
			}
			break;
		}
		}
		
		valueRange.setUnit("FIV1");
	}


	/**
	 * Routes the FIV1/FIVC ratio for id 19. A patient aged exactly 70 goes to
	 * OlderEuropeanEnglishGuidepost, not the adult provider, because the adult test is a strict
	 * less-than-70.
	 */
	public void computeFiv1Fivc(PredictionCalculator predictionCalculator, ValueRange valueRange) throws Exception {
		
		int sex = predictionCalculator.getSex();
		switch (sex) {
		case 0: {
			if (predictionCalculator.getAgeYears() >= 0 && predictionCalculator.getAgeYears() < 18) {
				new ChildCalculator().fiv1FivcRatio(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 18 && predictionCalculator.getAgeYears() < 70) { 
				new EuropeanEnglishGuidepost().FIV1FIVC_BTPS(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 70 && predictionCalculator.getAgeYears() <= 99) { 
				new OlderEuropeanEnglishGuidepost().FIV1FIVC_BTPS(predictionCalculator, valueRange);
			}
			break;
		}

		case 1: {
			if (predictionCalculator.getAgeYears() >= 0 && predictionCalculator.getAgeYears() < 18) { 
				new ChildCalculator().fiv1FivcRatio(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 18
					&& predictionCalculator.getAgeYears() < 70) { 
				new EuropeanEnglishGuidepost().FIV1FIVC_BTPS(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 70 && predictionCalculator.getAgeYears() <= 99) { 
				new OlderEuropeanEnglishGuidepost().FIV1FIVC_BTPS(predictionCalculator, valueRange);
			}
			break;
		}
		}
		
		valueRange.setUnit("FIV1/FIVC");
	}


	/**
	 * Routes FIVC for id 17. The child provider's method is forcedInspiratoryVitalCapacity; the
	 * adult providers use FIVC_BTPS.
	 */
	public void computeFivc(PredictionCalculator predictionCalculator, ValueRange valueRange) throws Exception {

		int sex = predictionCalculator.getSex();
		switch (sex) {
		case 0: {
			if (predictionCalculator.getAgeYears() >= 0 && predictionCalculator.getAgeYears() < 18) {
				new ChildCalculator().forcedInspiratoryVitalCapacity(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 18 && predictionCalculator.getAgeYears() < 70) { 
				new EuropeanEnglishGuidepost().FIVC_BTPS(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 70 && predictionCalculator.getAgeYears() <= 99) { 
				new OlderEuropeanEnglishGuidepost().FIVC_BTPS(predictionCalculator, valueRange);
			}
			break;
		}

		case 1: {
			if (predictionCalculator.getAgeYears() >= 0 && predictionCalculator.getAgeYears() < 18) {
				new ChildCalculator().forcedInspiratoryVitalCapacity(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 18
					&& predictionCalculator.getAgeYears() < 70) { 
				new EuropeanEnglishGuidepost().FIVC_BTPS(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 70 && predictionCalculator.getAgeYears() <= 99) { 
				new OlderEuropeanEnglishGuidepost().FIVC_BTPS(predictionCalculator, valueRange);
			}
			break;
		}
		}
		
		valueRange.setUnit("FIVC");
	}


	/**
	 * Routes FVC for id 1. For example, sex 1 at age 45 passes only the second test in case 1, so
	 * EuropeanEnglishGuidepost.FVC_BTPS runs once, followed by the FVC label.
	 */
	public void computeFvc(PredictionCalculator predictionCalculator, ValueRange valueRange) throws Exception {
		
		int sex = predictionCalculator.getSex();
		switch (sex) {
		case 0: {
			if (predictionCalculator.getAgeYears() >= 0 && predictionCalculator.getAgeYears() < 18) {
				new ChildCalculator().forcedVitalCapacity(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 18 && predictionCalculator.getAgeYears() < 70) { 
				new EuropeanEnglishGuidepost().FVC_BTPS(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 70 && predictionCalculator.getAgeYears() <= 99) { 
				new OlderEuropeanEnglishGuidepost().FVC_BTPS(predictionCalculator, valueRange);
			}
			break;
		}

		case 1: {
			if (predictionCalculator.getAgeYears() >= 0 && predictionCalculator.getAgeYears() < 18) {
				new ChildCalculator().forcedVitalCapacity(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 18
					&& predictionCalculator.getAgeYears() < 70) { 
				new EuropeanEnglishGuidepost().FVC_BTPS(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 70 && predictionCalculator.getAgeYears() <= 99) { 
				new OlderEuropeanEnglishGuidepost().FVC_BTPS(predictionCalculator, valueRange);
			}
			break;
		}
		}
		
		valueRange.setUnit("FVC");
	}


	/**
	 * Routes IC for id 25. Both sex cases reach the same three provider methods.
	 */
	public void computeIc(PredictionCalculator predictionCalculator, ValueRange valueRange) throws Exception {
		
		int sex = predictionCalculator.getSex();
		switch (sex) {
		case 0: {
			if (predictionCalculator.getAgeYears() >= 0 && predictionCalculator.getAgeYears() < 18) {
				new ChildCalculator().inspiratoryCapacity(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 18 && predictionCalculator.getAgeYears() < 70) { 
				new EuropeanEnglishGuidepost().IC_BTPS(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 70 && predictionCalculator.getAgeYears() <= 99) { 
				new OlderEuropeanEnglishGuidepost().IC_BTPS(predictionCalculator, valueRange);
			}
			break;
		}

		case 1: {
			if (predictionCalculator.getAgeYears() >= 0 && predictionCalculator.getAgeYears() < 18) {
				new ChildCalculator().inspiratoryCapacity(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 18 && predictionCalculator.getAgeYears() < 70) { 
				new EuropeanEnglishGuidepost().IC_BTPS(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 70 && predictionCalculator.getAgeYears() <= 99) { 
				new OlderEuropeanEnglishGuidepost().IC_BTPS(predictionCalculator, valueRange);
			}
			break;
		}
		}
		
		// Applied on every normal exit, including when no age band matched.
		valueRange.setUnit("IC");
	}


	/**
	 * Routes IVC for id 24. An age of 18 fails the child test's strict less-than-18 and lands in
	 * the adult band.
	 */
	public void computeIvc(PredictionCalculator predictionCalculator,
			ValueRange valueRange) throws Exception {

		int sex = predictionCalculator.getSex();
		switch (sex) {
		case 0: {
			if (predictionCalculator.getAgeYears() >= 0 && predictionCalculator.getAgeYears() < 18) {
				new ChildCalculator().inspiratoryVitalCapacity(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 18 && predictionCalculator.getAgeYears() < 70) { 
				new EuropeanEnglishGuidepost().IVC_BTPS(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 70 && predictionCalculator.getAgeYears() <= 99) { 
				new OlderEuropeanEnglishGuidepost().IVC_BTPS(predictionCalculator, valueRange);
			}
			break;
		}

		case 1: {
			if (predictionCalculator.getAgeYears() >= 0 && predictionCalculator.getAgeYears() < 18) {
				new ChildCalculator().inspiratoryVitalCapacity(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 18
					&& predictionCalculator.getAgeYears() < 70) { 
				new EuropeanEnglishGuidepost().IVC_BTPS(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 70 && predictionCalculator.getAgeYears() <= 99) { 
				new OlderEuropeanEnglishGuidepost().IVC_BTPS(predictionCalculator, valueRange);
			}
			break;
		}
		}
		
		valueRange.setUnit("IVC");
	}


	/**
	 * Routes MVV for id 35 using ChildCalculator.maximalVoluntaryVentilation and the MVV_BTPS
	 * methods of the adult providers.
	 */
	public void computeMvv(PredictionCalculator predictionCalculator, ValueRange valueRange) throws Exception {
	
		int sex = predictionCalculator.getSex();
		switch (sex) {
		case 0: {
			if (predictionCalculator.getAgeYears() >= 0 && predictionCalculator.getAgeYears() < 18) {
				new ChildCalculator().maximalVoluntaryVentilation(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 18 && predictionCalculator.getAgeYears() < 70) { 
				new EuropeanEnglishGuidepost().MVV_BTPS(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 70 && predictionCalculator.getAgeYears() <= 99) { 
				new OlderEuropeanEnglishGuidepost().MVV_BTPS(predictionCalculator, valueRange);
			}
			break;
		}

		case 1: {
			if (predictionCalculator.getAgeYears() >= 0 && predictionCalculator.getAgeYears() < 18) {	
				new ChildCalculator().maximalVoluntaryVentilation(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 18 && predictionCalculator.getAgeYears() < 70) { 
				new EuropeanEnglishGuidepost().MVV_BTPS(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 70 && predictionCalculator.getAgeYears() <= 99) { 
				new OlderEuropeanEnglishGuidepost().MVV_BTPS(predictionCalculator, valueRange);
			}
			break;
		}
		}
		
		valueRange.setUnit("MVV");
	}


	/**
	 * Routes PEF for id 3. A sex code other than 0 or 1 leaves only the PEF label on the range.
	 */
	public void computePef(PredictionCalculator predictionCalculator, ValueRange valueRange) throws Exception {
	
		int sex = predictionCalculator.getSex();
		switch (sex) {
		case 0: {
			if (predictionCalculator.getAgeYears() >= 0 && predictionCalculator.getAgeYears() < 18) {
				new ChildCalculator().peakExpiratoryFlow(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 18 && predictionCalculator.getAgeYears() < 70) { 
				new EuropeanEnglishGuidepost().PEF_BTPS(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 70 && predictionCalculator.getAgeYears() <= 99) { 
				new OlderEuropeanEnglishGuidepost().PEF_BTPS(predictionCalculator, valueRange);
			}
			break;
		}

		case 1: {
			if (predictionCalculator.getAgeYears() >= 0 && predictionCalculator.getAgeYears() < 18) {
				new ChildCalculator().peakExpiratoryFlow(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 18 && predictionCalculator.getAgeYears() < 70) { 
				new EuropeanEnglishGuidepost().PEF_BTPS(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 70 && predictionCalculator.getAgeYears() <= 99) { 
				new OlderEuropeanEnglishGuidepost().PEF_BTPS(predictionCalculator, valueRange);
			}
			break;
		}
		}
		
		valueRange.setUnit("PEF");
	}


	/**
	 * Routes PEF60 for id 36 through peakExpiratoryFlow60 for children and PEF60_BTPS for the
	 * adult bands.
	 */
	public void computePef60(PredictionCalculator predictionCalculator, ValueRange valueRange) throws Exception {
		
		int sex = predictionCalculator.getSex();
		switch (sex) {
		case 0: {
			if (predictionCalculator.getAgeYears() >= 0 && predictionCalculator.getAgeYears() < 18) {
				new ChildCalculator().peakExpiratoryFlow60(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 18 && predictionCalculator.getAgeYears() < 70) { 
				new EuropeanEnglishGuidepost().PEF60_BTPS(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 70 && predictionCalculator.getAgeYears() <= 99) { 
				new OlderEuropeanEnglishGuidepost().PEF60_BTPS(predictionCalculator, valueRange);
			}
			break;
		}

		case 1: {
			if (predictionCalculator.getAgeYears() >= 0 && predictionCalculator.getAgeYears() < 18) {
				new ChildCalculator().peakExpiratoryFlow60(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 18 && predictionCalculator.getAgeYears() < 70) { 
				new EuropeanEnglishGuidepost().PEF60_BTPS(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 70 && predictionCalculator.getAgeYears() <= 99) { 
				new OlderEuropeanEnglishGuidepost().PEF60_BTPS(predictionCalculator, valueRange);
			}
			break;
		}
		}
		
		valueRange.setUnit("PEF60");
	}


	/**
	 * Routes PIF for id 20. Ages above 99 match no band, so no provider is called for them.
	 */
	public void computePif(PredictionCalculator predictionCalculator, ValueRange valueRange) throws Exception {
		
		int sex = predictionCalculator.getSex();
		switch (sex) {
		case 0: {
			if (predictionCalculator.getAgeYears() >= 0 && predictionCalculator.getAgeYears() < 18) {
				new ChildCalculator().peakInspiratoryFlow(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 18 && predictionCalculator.getAgeYears() < 70) { 
				new EuropeanEnglishGuidepost().PIF_BTPS(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 70 && predictionCalculator.getAgeYears() <= 99) { 
				new OlderEuropeanEnglishGuidepost().PIF_BTPS(predictionCalculator, valueRange);
			}
			break;
		}

		case 1: {
			if (predictionCalculator.getAgeYears() >= 0 && predictionCalculator.getAgeYears() < 18) {
				new ChildCalculator().peakInspiratoryFlow(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 18 && predictionCalculator.getAgeYears() < 70) { 
				new EuropeanEnglishGuidepost().PIF_BTPS(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 70 && predictionCalculator.getAgeYears() <= 99) { 
				new OlderEuropeanEnglishGuidepost().PIF_BTPS(predictionCalculator, valueRange);
			}
			break;
		}
		}
		
		valueRange.setUnit("PIF");
	}


	/**
	 * Routes PIF60 for id 37. The band tests are the same as in every other delegating method, so
	 * a change to the age limits must be made here too.
	 */
	public void computePif60(PredictionCalculator predictionCalculator, ValueRange valueRange) throws Exception {
		
		int sex = predictionCalculator.getSex();
		switch (sex) {
		case 0: {
			if (predictionCalculator.getAgeYears() >= 0 && predictionCalculator.getAgeYears() < 18) {
				new ChildCalculator().peakInspiratoryFlow60(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 18 && predictionCalculator.getAgeYears() < 70) { 
				new EuropeanEnglishGuidepost().PIF60_BTPS(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 70 && predictionCalculator.getAgeYears() <= 99) { 
				new OlderEuropeanEnglishGuidepost().PIF60_BTPS(predictionCalculator, valueRange);
			}
			break;
		}

		case 1: {
			if (predictionCalculator.getAgeYears() >= 0 && predictionCalculator.getAgeYears() < 18) {
				new ChildCalculator().peakInspiratoryFlow60(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 18
					&& predictionCalculator.getAgeYears() < 70) { 
				new EuropeanEnglishGuidepost().PIF60_BTPS(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 70 && predictionCalculator.getAgeYears() <= 99) { 
				new OlderEuropeanEnglishGuidepost().PIF60_BTPS(predictionCalculator, valueRange);
			}
			break;
		}
		}
		
		valueRange.setUnit("PIF60");
	}


	/**
	 * Routes VC for id 26 to the child, adult or older-adult provider by age, then labels the
	 * range VC.
	 */
	public void computeVc(PredictionCalculator predictionCalculator, ValueRange valueRange) throws Exception {
	
		int sex = predictionCalculator.getSex();
		switch (sex) {
		case 0: {
			if (predictionCalculator.getAgeYears() >= 0 && predictionCalculator.getAgeYears() < 18) {
				new ChildCalculator().vitalCapacity(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 18 && predictionCalculator.getAgeYears() < 70) { 
				new EuropeanEnglishGuidepost().VC_BTPS(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 70 && predictionCalculator.getAgeYears() <= 99) { 
				new OlderEuropeanEnglishGuidepost().VC_BTPS(predictionCalculator, valueRange);
			}
			break;
		}

		case 1: { 
			if (predictionCalculator.getAgeYears() >= 0 && predictionCalculator.getAgeYears() < 18) {
				new ChildCalculator().vitalCapacity(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 18
					&& predictionCalculator.getAgeYears() < 70) { 
				new EuropeanEnglishGuidepost().VC_BTPS(predictionCalculator, valueRange);
			}
			if (predictionCalculator.getAgeYears() >= 70 && predictionCalculator.getAgeYears() <= 99) { 
				new OlderEuropeanEnglishGuidepost().VC_BTPS(predictionCalculator, valueRange);
			}
			break;
		}
		}
		
		// Like every other label here, it is set after the provider call and only if that call
		// returned normally.
		valueRange.setUnit("VC");
	}

}
