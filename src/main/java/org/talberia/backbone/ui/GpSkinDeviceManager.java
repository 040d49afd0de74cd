/*
 * Connects to one skin barrier meter over Bluetooth LE and turns what the meter's SDK reports into
 * EventBus events. scan() starts an LE scan. The first result whose manufacturer data the
 * GattManager accepts is connected with gattCallback, and the scan then stops. Every GATT event is
 * forwarded unchanged to the GattManager, which calls back into the DeviceListener and
 * MeasureListener methods here, and those post enum or Measurement events. The gatt field and the
 * activity's isDeviceConnected flag are the shared state. The constructor must run before scan(),
 * and stopScan() ends the session.
 */
package org.talberia.backbone.ui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import org.greenrobot.eventbus.EventBus;

import obtetro.sdk.DeviceListener;
import obtetro.sdk.GattManager;
import obtetro.sdk.MeasureListener;
import obtetro.sdk.MeasuredDevice;
import obtetro.sdk.Measurement;
import obtetro.sdk.State;

/**
 * The skin barrier meter of a survey's skin reading step: it finds the meter over Bluetooth LE,
 * connects, and posts what happens as {@link ViewTaskActivity.GpSkinCallbacks} events, and each
 * valid reading as a {@link Measurement} event, on the EventBus.
 */
public class GpSkinDeviceManager implements DeviceListener, MeasureListener {

    /**
     * The context used for the system Bluetooth service and for connectGatt, and the owner of the
     * isDeviceConnected flag that the connection callbacks set.
     */
    private final ViewTaskActivity activity;

    /**
     * Built once with the activity. The constructor registers this object as both its device
     * listener and its measure listener.
     */
    private final GattManager manager;

    /**
     * Null until a matching scan result starts a connection, and null again after a disconnect or
     * stopScan. onScanResult reads null as "not connecting yet".
     */
    private BluetoothGatt gatt;

    /**
     * Each override passes its arguments straight to the manager. onServicesDiscovered goes to
     * handleServicesDiscovered, not to the empty listener method of the same name further down.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            manager.onCharacteristicChanged(gatt, characteristic);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            manager.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            manager.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            manager.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            manager.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            manager.handleServicesDiscovered(gatt, status);
        }
    };

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // The gatt == null test lets only the first accepted device connect, even if more
            // results arrive before the scan actually stops. Results without a scan record are
            // skipped before their bytes reach the parser.
            if (gatt == null && result.getScanRecord() != null
                    && manager.parseManufacturerData(result.getScanRecord().getBytes())) {
                // autoConnect false asks for a direct connection now rather than a background
                // wait. The assignment also blocks later scan results.
                gatt = result.getDevice().connectGatt(activity, false, gattCallback);
                // Inside the anonymous class, this is the same scanCallback object that scan()
                // registered, so the scanner can match it and stop.
                adapter().getBluetoothLeScanner().stopScan(this);
            }
        }
    };

    /**
     * Both listeners are registered before any scan can start, so no manager callback is lost.
     */
    GpSkinDeviceManager(ViewTaskActivity activity) {
        this.activity = activity;
        manager = new GattManager(activity);
        manager.setDeviceListener(this);
        manager.setMeasureListener(this);
    }

    /**
     * Asks the meter to get ready for a reading.
     */
    public void startMeasure() {
        manager.startMeasurement();
    }

    /**
     * Tells the meter the reading was taken.
     */
    public void finishMeasure() {
        manager.sendMeasureDone();
    }

    void scan() {
        // Results arrive in scanCallback.onScanResult. Package-private, so the activity reaches it
        // through scanDevice().
        adapter().getBluetoothLeScanner().startScan(scanCallback);
    }

    /**
     * Stops the search and drops the meter's connection; the activity calls it as it is destroyed.
     */
    void stopScan() {
        // getBluetoothLeScanner() returns null when Bluetooth is off, so both are checked before
        // stopping.
        if (adapter() != null && adapter().getBluetoothLeScanner() != null) {
            adapter().getBluetoothLeScanner().stopScan(scanCallback);
        }
        if (gatt != null) {
            // disconnect() ends the link and close() releases the client. Clearing the field lets
            // a later scan connect again.
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
    }

    private BluetoothAdapter adapter() {
        // Looked up again on every call rather than cached.
        return ((BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /**
     * Every event goes to the default bus, the same one ViewTaskActivity's registerEvent registers
     * subscribers on.
     */
    private static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    @Override
    public void onDeviceConnected() {
        // The flag is set before posting, so subscribers that read it see the new state.
        activity.isDeviceConnected = true;
        post(ViewTaskActivity.GpSkinCallbacks.CONNECTED);
    }

    @Override
    public void onDeviceDisconnected() {
        activity.isDeviceConnected = false;
        // The null check covers a disconnect reported after stopScan has already closed and
        // cleared the client. Nulling the field reopens the scan guard.
        if (gatt != null) {
            gatt.close();
        }
        gatt = null;
        post(ViewTaskActivity.GpSkinCallbacks.DISCONNECTED);
    }

    @Override
    public void onLicenseExpired() {
        // An expired SDK license is reported to subscribers as a plain FAILED.
        post(ViewTaskActivity.GpSkinCallbacks.FAILED);
    }

    @Override
    public void onMeasureReady() {
        post(ViewTaskActivity.GpSkinCallbacks.READY);
    }

    @Override
    public void onMeasureStart() {
        post(ViewTaskActivity.GpSkinCallbacks.START);
    }

    /**
     * A reading counts when both its display value and its TEWL are non-zero.
     */
    @Override
    public void onMeasureDone(Measurement measurement, MeasuredDevice device) {
        // Example: display value 3.2 with TEWL 0.0 posts INVALID_MEASUREMENT, while 3.2 with 11.5
        // posts the Measurement object itself. Subscribers tell the two apart by event type.
        if (measurement.getDisplayValue() != 0.0 && measurement.getTewl() != 0.0) {
            post(measurement);
        } else {
            post(ViewTaskActivity.GpSkinCallbacks.INVALID_MEASUREMENT);
        }
    }

    /**
     * The meter is idle again once a reading is over.
     */
    @Override
    public void onStateChanged(State state) {
        // Every state other than IDLE is ignored.
        if (state == State.IDLE) {
            post(ViewTaskActivity.GpSkinCallbacks.DONE);
        }
    }

    /**
     * The callbacks from here on are required by the listener interfaces and intentionally do
     * nothing.
     */
    @Override
    public void onCharacteristicNotifyEnabled() {
    }

    @Override
    public void onDeviceNameRead(String deviceName) {
    }

    @Override
    public void onManufacturerNameRead(String manufacturerName) {
    }

    @Override
    public void onModelNumberRead(String modelNumber) {
    }

    @Override
    public void onSerialNumberRead(String serialNumber) {
    }

    @Override
    public void onServicesDiscovered() {
    }
}
