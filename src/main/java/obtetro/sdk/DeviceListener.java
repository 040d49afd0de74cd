/*
 * Callbacks that GattManager raises for connection, license expiry, service discovery,
 * notification setup and the standard device-information reads.
 */
package obtetro.sdk;

public interface DeviceListener {

  void onCharacteristicNotifyEnabled();

  void onDeviceConnected();

  void onDeviceDisconnected();

  void onDeviceNameRead(String deviceName);

  void onLicenseExpired();

  void onManufacturerNameRead(String manufacturerName);

  void onModelNumberRead(String modelNumber);

  void onSerialNumberRead(String serialNumber);

  void onServicesDiscovered();

}
