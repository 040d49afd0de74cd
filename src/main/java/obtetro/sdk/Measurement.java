/*
 * Result holder filled by MeasurementParser. Its fields stay null until their packet is parsed,
 * and GattManager replaces the whole object at each measurement start.
 */
package obtetro.sdk;

public class Measurement {
	Double firstValue;
	Double secondValue;
	Double tewl;
	Double displayValue;
	
	public Double getSecondValue() {
		return secondValue;
	}
	public Double getTewl() {
		return tewl;
	}
	public Double getFirstValue() {
		return firstValue;
	}
	public Double getDisplayValue() {
		return displayValue;
	}
	public void setSecondValue(Double value) {
		secondValue = value;
	}
	public void setTewl(Double value) {
		tewl = value;
	}
	public void setFirstValue(Double value) {
		firstValue = value;
	}
	public void setDisplayValue(Double i) {
		displayValue = i;
	}
}
