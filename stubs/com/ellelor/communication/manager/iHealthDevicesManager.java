// Stand-in for the iHealth SDK's device manager: Bluetooth discovery and connection of iHealth
// devices, answered by the blood-pressure monitor in range. The SDK only connects once a licence
// is verified; no licence can be verified here, so sdkAuthWithLicense refuses every licence and
// every connection attempt fails.
package com.ellelor.communication.manager;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.ellelor.communication.control.Bp550BTControl;

import java.util.HashMap;
import java.util.Map;

public class iHealthDevicesManager {

    public static final int DEVICE_STATE_CONNECTED = 1;

    public static final int DEVICE_STATE_DISCONNECTED = 2;

    public static final int DEVICE_STATE_CONNECTION_FAIL = 3;

    /** Error id of a connection refused because the SDK holds no verified licence. */
    public static final int ERROR_UNAUTHORIZED = 401;

    /** A monitor within Bluetooth range: its address, its type and the readings in its memory. */
    public static class DeviceInRange {

        public final String mac;

        public final String type;

        public final String offlineData;

        /** offlineData is the memory as the monitor reports it: {"data":[{sys,dia,heartRate,time}]} */
        public DeviceInRange(String mac, String type, String offlineData) {
            this.mac = mac;
            this.type = type;
            this.offlineData = offlineData;
        }
    }

    public static DeviceInRange deviceInRange;

    private static final long SCAN_MS = 2000;

    private static iHealthDevicesManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final SparseArray<iHealthDevicesCallback> callbacks = new SparseArray<>();

    private final Map<String, Bp550BTControl> controls = new HashMap<>();

    private int nextClientId = 1;

    private boolean authorized;

    public static synchronized iHealthDevicesManager getInstance() {
        if (instance == null) {
            instance = new iHealthDevicesManager();
        }
        return instance;
    }

    public void init(Application application, int logLevel, int logFileLevel) {
        authorized = false;
    }

    /** Verifies the licence; none can be verified here, so the SDK stays unauthorized. */
    public boolean sdkAuthWithLicense(byte[] licence) {
        authorized = false;
        return authorized;
    }

    public int registerClientCallback(iHealthDevicesCallback callback) {
        callbacks.put(nextClientId, callback);
        return nextClientId++;
    }

    public void unRegisterClientCallback(int clientId) {
        callbacks.remove(clientId);
    }

    private final Runnable scan = () -> {
        DeviceInRange device = deviceInRange;
        if (device != null) {
            // The signal strength is always -60 in this stub, while the SDK passes the strength
            // measured during the scan.
            forEachCallback(callback -> callback.onScanDevice(device.mac, device.type, -60));
        }
        forEachCallback(iHealthDevicesCallback::onScanFinish);
    };

    public void startDiscovery(DiscoveryTypeEnum type) {
        // The discovery type is ignored: after two seconds only deviceInRange, if set, is
        // reported, whatever type was asked for, unlike the SDK, which scans for the requested
        // device types.
        handler.postDelayed(scan, SCAN_MS);
    }

    public void stopDiscovery() {
        handler.removeCallbacks(scan);
    }

    public boolean connectDevice(String userName, String mac, String type) {
        handler.post(() -> {
            DeviceInRange device = deviceInRange;
            if (!authorized) {
                forEachCallback(callback -> callback.onDeviceConnectionStateChange(mac, type,
                        DEVICE_STATE_CONNECTION_FAIL, ERROR_UNAUTHORIZED));
            } else if (device == null || !device.mac.equals(mac)) {
                forEachCallback(callback -> callback.onDeviceConnectionStateChange(mac, type,
                        DEVICE_STATE_CONNECTION_FAIL, 0));
            } else {
                controls.put(mac, new Bp550BTControl(this, device));
                forEachCallback(callback -> callback.onDeviceConnectionStateChange(mac, type,
                        DEVICE_STATE_CONNECTED, 0));
            }
        });
        return authorized;
    }

    public Bp550BTControl getBp550BTControl(String mac) {
        return controls.get(mac);
    }

    public void disconnectAllDevices(boolean clearAll) {
        for (Bp550BTControl control : controls.values()) {
            control.disconnect();
        }
        controls.clear();
    }

    /** Called by a control: reports its device's notification to every client. */
    public void notifyDevice(String mac, String type, String action, String message) {
        forEachCallback(callback -> callback.onDeviceNotify(mac, type, action, message));
    }

    /** Called by a control whose link dropped. */
    public void notifyDisconnected(String mac, String type) {
        forEachCallback(callback -> callback.onDeviceConnectionStateChange(mac, type,
                DEVICE_STATE_DISCONNECTED, 0));
    }

    private interface CallbackAction {
        void run(iHealthDevicesCallback callback);
    }

    private void forEachCallback(CallbackAction action) {
        // A callback may unregister itself while being called.
        SparseArray<iHealthDevicesCallback> current = callbacks.clone();
        for (int i = 0; i < current.size(); i++) {
            action.run(current.valueAt(i));
        }
    }
}
