package com.zalsaren.spirobanksmartsdk;

/**
 * Scan and connection callbacks; found and updated events carry only DeviceInfo, connection events
 * the Device.
 */
public interface ScanListener {

    void onScanStarted();

    void onScanFinished();

    void onScanError();

    void onDeviceConnected(Device device);

    void onDeviceDisconnected(Device device);

    /**
     * Called when new DeviceInfo is found
     */
    void onDeviceFound(DeviceInfo deviceInfo);

    /**
     * Called when a DeviceInfo is updated
     */
    void onDeviceUpdated(DeviceInfo deviceInfo);

}
