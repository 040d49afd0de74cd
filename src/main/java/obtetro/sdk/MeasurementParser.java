/*
 * Decodes the two measurement packets into the session's Measurement. The TEWL packet gives one
 * unsigned 16-bit value, and the hydration packet gives four signed ones. The last two of those
 * pass through a quadratic correction chosen by whether the fourth is positive, then a clamp to
 * 0–80 and rounding by device type. Each parse changes and returns the same session.
 */
package obtetro.sdk;

import java.util.Locale;

class MeasurementParser {

	/**
	 * Scales by 0.4773 and applies a quadratic; above 48 the result is the larger of the curve and
	 * the scaled value minus 24. For example, input 100 scales to 47.73 and gives a curve of
	 * 35.21, which is kept because it is not above 48.
	 */
	private double correctSingle(double input) {
	    double output;
	    double scaled = input * 0.4773;

	    output = square(scaled) * -0.0034 + 0.9 * scaled;

	    double lowValueLim = scaled - 24.0;

	    if ((output <= 48.0) || (output > lowValueLim)) {
	        lowValueLim = output;
	    }

	    output = lowValueLim;
	    return (float)output;
	}

	/**
	 * Uses the same rule, but the curve comes from the second input and the floor from the first.
	 * For example, a second input of 200 gives about 68.99, and a first input of 300 raises it to
	 * 119.19, which is later clamped to 80.
	 */
	private double correctPaired(double input1, double input2) {
	    double output;
	    input2 *= 0.4773;
	    output = 1.2 * input2;
	    output = output - input2 * input2 * 0.005;

	    double lowValueLim = input1 * 0.4773 - 24;
	    if ((output <= 48.0) || !(lowValueLim > output)) {
	      lowValueLim = output;
	    }

	    output = lowValueLim;
	    return (float)output;
	  }
	
	/**
	 * Reads the first 16-bit value of the packet into the measurement's TEWL field.
	 */
	protected DeviceSession parseTewlPacket(DeviceSession session, byte[] values) {
		String hex = HexUtil.toHex(values, false);
		String[] hexBytes = hex.split(" ");
		// Fields here are big-endian and unsigned, 0 to 65535, and the packet must hold at least
		// four bytes.
		double tewl = Integer.valueOf(hexBytes[0] + hexBytes[1],16).doubleValue();
		double capacitance = Integer.valueOf(hexBytes[2] + hexBytes[3],16).doubleValue();
		
		session.measurement.setTewl(tewl);
		return session;
	}

	protected DeviceSession parseMeasurePacket(DeviceSession session, byte[] values, boolean isPro) {
		String hex = HexUtil.toHex(values, false);
		String[] hexBytes = hex.split(" ");
		// Needs eight bytes. shortValue turns fields of 0x8000 and above negative; for example,
		// bytes 12 34 give 4660, so firstValue is 46.60.
		short uA = Integer.valueOf(hexBytes[0] + hexBytes[1],16).shortValue();
		short res = Integer.valueOf(hexBytes[2] + hexBytes[3],16).shortValue();
		short capacitance = Integer.valueOf(hexBytes[4] + hexBytes[5],16).shortValue();
		short muA = Integer.valueOf(hexBytes[6] + hexBytes[7],16).shortValue();

		double firstValue = uA / 100.0;
		double secondValue = res / 100.0;
		
		double skinH;

		double firstDecimalValue = capacitance;
	    double secondDecimalValue = muA;
	    
		if(muA <= 0) {
			skinH = correctSingle(firstDecimalValue);
	    } else {
	    	skinH = correctPaired(firstDecimalValue, secondDecimalValue);
	    }
	    if(skinH < 0) {
	    	skinH = 0;
	    } else if(skinH > 80) {
	    	skinH = 80;
	    }
		Double derivedValue = Double.valueOf(skinH);
		// A type read from the serial number overrides the advertisement flag. Pro devices show
		// one decimal (35.21 becomes 35.2), and others truncate (35.21 becomes 35).
		if (session.device.getDeviceType() != null) {
			if (session.device.getDeviceType() == MeasuredDevice.DeviceType.PRO) 
				derivedValue = Double.valueOf(String.format(Locale.US, "%2.1f", skinH));
			else
				derivedValue = Double.valueOf((String.format(Locale.US, "%2d", Double.valueOf(skinH).intValue())));
		} else {
			if (isPro)
				derivedValue = Double.valueOf(String.format(Locale.US, "%2.1f", skinH));
			else
				derivedValue = Double.valueOf((String.format(Locale.US, "%2d", Double.valueOf(skinH).intValue())));
		}
		session.measurement.setDisplayValue(derivedValue);
		session.measurement.setFirstValue(firstValue);
		session.measurement.setSecondValue(secondValue);

		return session;
	}
	
	
	private double square(double x) {
		return x * x;
	}

}
