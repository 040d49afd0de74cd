/*
 * Holds one static callback, shared across the process, that maps a Bluetooth GATT characteristic
 * to another; getCallback returns null until one is assigned.
 */
package bluetooth;

import android.bluetooth.BluetoothGattCharacteristic;

public class CharacteristicCallbackHolder {

    private static CharacteristicCallback callback;

    public static CharacteristicCallback getCallback() {
        return callback;
    }

    public interface CharacteristicCallback {
        BluetoothGattCharacteristic transform(BluetoothGattCharacteristic characteristic);
    }

}
