// Stand-in for the iHealth SDK's control of a connected KN-550BT blood-pressure monitor: reads the
// monitor's memory and reports it as the SDK's offline-data notification.
package com.ellelor.communication.control;

import com.ellelor.communication.manager.iHealthDevicesManager;

public class Bp550BTControl {

    public static final String ACTION_HISTORICAL_DATA_BP = "action_historical_data_bp";

    private final iHealthDevicesManager manager;

    private final iHealthDevicesManager.DeviceInRange device;

    public Bp550BTControl(iHealthDevicesManager manager, iHealthDevicesManager.DeviceInRange device) {
        this.manager = manager;
        this.device = device;
    }

    public void getOfflineData() {
        manager.notifyDevice(device.mac, device.type, ACTION_HISTORICAL_DATA_BP, device.offlineData);
    }

    public void disconnect() {
        manager.notifyDisconnected(device.mac, device.type);
    }
}
