/*
 * Carries the device type, which GattManager sets from a TSNU or TSPR serial and MeasurementParser
 * reads to pick display precision.
 */
package obtetro.sdk;

public class MeasuredDevice {
	DeviceType deviceType;
	
	public enum DeviceType {
		LIGHT, // TSNU
		PRO	   // TSPR
	}
	
	public DeviceType getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(DeviceType deviceType) {
		this.deviceType = deviceType;
	}
	public void setSerialNumber(String trim) {
	}
}
