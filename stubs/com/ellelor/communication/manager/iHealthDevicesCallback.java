// Stand-in for the iHealth SDK's client callback: scan, connection and device notifications, each
// empty until a client overrides it.
package com.ellelor.communication.manager;

public abstract class iHealthDevicesCallback {

    public void onScanDevice(String mac, String deviceType, int rssi) {
    }

    public void onScanFinish() {
    }

    /** status: 1 connected, 2 disconnected, 3 connection failed. */
    public void onDeviceConnectionStateChange(String mac, String deviceType, int status, int errorID) {
    }

    public void onDeviceNotify(String mac, String deviceType, String action, String message) {
    }
}
