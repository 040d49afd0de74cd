// Stand-in for the Spirobank Smart SDK's DeviceManager: the Bluetooth LE side of the spirometer
// (scan, connection, command writes, notifications). The spirometer it finds is the
// SimulatedSpirometer in range; its notifications go, as 18-byte packets, through the SDK's own
// PacketParser to the connected Device.
package com.zalsaren.spirobanksmartsdk;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class DeviceManager {

    public enum Command {
        COD_START_PefFev1, COD_START_Fvc
    }

    /** Scan and connection events. */
    public interface DeviceManagerCallback {

        void bleSupportError();

        void deviceDiscovered(DeviceInfo deviceInfo);

        void deviceConnectionFailed(DeviceInfo deviceInfo);

        void deviceConnected(Device device);

        void deviceDisconnected(Device device);

        void scanStopped();

        void accessCoarseLocationPermissionRequired();
    }

    /** The spirometer within Bluetooth range, or null when there is none. */
    public static SimulatedSpirometer spirometerInRange;

    private static final long ADVERTISING_INTERVAL_MS = 500;

    private static final long CONNECTION_MS = 300;

    private static DeviceManager instance;

    private static Device.TestType currentTestType;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private DeviceManagerCallback callback;

    private boolean scanning;

    private Device device;

    public static synchronized DeviceManager getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    public static Device.TestType getCurrentTestType() {
        return currentTestType;
    }

    public void setDeviceManagerCallback(DeviceManagerCallback callback) {
        this.callback = callback;
    }

    public void startDiscovery(Activity activity) {
        if (BluetoothAdapter.getDefaultAdapter() == null) {
            callback.bleSupportError();
            return;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            callback.accessCoarseLocationPermissionRequired();
            return;
        }
        scanning = true;
        SimulatedSpirometer spirometer = spirometerInRange;
        if (spirometer != null) {
            handler.postDelayed(() -> {
                if (scanning) {
                    callback.deviceDiscovered(new DeviceInfo(spirometer.address, spirometer.name));
                }
            }, ADVERTISING_INTERVAL_MS);
        }
    }

    public void stopDiscovery() {
        if (scanning) {
            scanning = false;
            callback.scanStopped();
        }
    }

    public void connect(Context context, DeviceInfo deviceInfo) {
        handler.postDelayed(() -> {
            SimulatedSpirometer spirometer = spirometerInRange;
            if (spirometer == null || !spirometer.address.equals(deviceInfo.getAddress())) {
                callback.deviceConnectionFailed(deviceInfo);
                return;
            }
            device = new Device(deviceInfo, 1, deviceInfo.getAddress(), deviceInfo.getName());
            callback.deviceConnected(device);
        }, CONNECTION_MS);
    }

    public void disconnect() {
        scanning = false;
        device = null;
        handler.removeCallbacksAndMessages(null);
    }

    public void requestPermission(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity,
                new String[] {Manifest.permission.ACCESS_COARSE_LOCATION}, requestCode);
    }

    /** Writes a start command: the spirometer streams the next blow as that test. */
    public void sendCommand(Command command) {
        currentTestType = command == Command.COD_START_Fvc ? Device.TestType.Fvc : Device.TestType.PefFev1;
        Device connected = device;
        SimulatedSpirometer spirometer = spirometerInRange;
        if (connected != null && spirometer != null) {
            spirometer.arm(currentTestType, (packet, delayMs) -> handler.postDelayed(() -> {
                if (device == connected) {
                    PacketParser.parsePacket(connected, packet);
                }
            }, delayMs));
        }
    }
}
