/*
 * Per-connection state shared by GattManager and MeasurementParser: the GATT handle, the
 * characteristics found by service discovery, the last reported device state, and the current
 * measurement with one arrival flag per packet. It is made on connect, reset at each measurement
 * start and dropped on disconnect.
 */
package obtetro.sdk;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

class DeviceSession {
	protected BluetoothGatt gatt = null;
	protected BluetoothGattCharacteristic tewlCharacteristic = null;
	protected BluetoothGattCharacteristic schCharacteristic = null;
	protected BluetoothGattCharacteristic commandCharacteristic = null;
	protected BluetoothGattCharacteristic manufacturerCharacteristic = null;
	protected BluetoothGattCharacteristic modelCharacteristic = null;
	protected BluetoothGattCharacteristic serialCharacteristic = null;
	protected BluetoothGattCharacteristic nameCharacteristic = null;
	protected State state = State.NULL;
	protected boolean schReceived = false;
	protected boolean tewlReceived = false;
	protected MeasuredDevice device;
	protected Measurement measurement;
	protected boolean measureComplete;
}
