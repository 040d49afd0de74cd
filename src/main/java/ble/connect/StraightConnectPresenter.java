/*
 * Connects the phone straight to a given BLE device and passes each connection event to both the
 * inherited callback and a ManualConnectionReporter. One shared instance is built on the first
 * getInstance call. A manual-stop flag is cleared when a connect starts and set by stop. That
 * flag, with the config switch and app readiness, decides whether a state change starts
 * auto-connect again.
 */
package ble.connect;

import app.device.ConnectionCallbacks;
import app.device.ManualConnectionReporter;
import app.state.AppState;
import logging.Logger;
import com.vallelia.ble.bluetooth.device.BLEDevice;
import config.BleConfig;
import constants.BleConstants;

/*****
 * 根据传入的设备由手机直接完成连接的逻辑
 */
class StraightConnectPresenter extends ConnectPresenter{
    private static Presenter instance;

    /**
     * The params are used only on the first call, and every later call returns that same instance
     * whatever params it passes.
     */
    public static Presenter getInstance(ConnectParams params) {
        if (instance == null) {
            instance = new StraightConnectPresenter(params);
        }
        return instance;
    }

    private ConnectionCallbacks reporter;
    private StraightConnectPresenter(ConnectParams modelIn) {
        super(modelIn);
        reporter = new ManualConnectionReporter();
    }

    @Override
    protected void startConnect() {
        // Clearing the flag lets state changes after a new connect restart auto-connect again,
        // even if an earlier stop set it.
        manuallyStopped = false;
        this.callback.onConnectStart();
        reporter.onConnectStart();
    }

    @Override
    protected void onConnectFailed() {
        super.onConnectFailed();
        reporter.onDisconnect();
    }

    @Override
    protected void onConnecting() {
        callback.onConnecting();
    }

    @Override
    protected void onDisconnectStart() {
        callback.onDiscoverFailed();
        reporter.onDiscoverFailed();
    }

    @Override
    protected void onDisconnected() {
        callback.onNotificationFailed();
        reporter.onHealthNotificationFailed();
    }

    @Override
    protected void onDisconnectSuccess() {
        callback.onNotificationFailed();
        reporter.onNotificationFailed();
    }

    @Override
    public void connect(BLEDevice bleDevice){
        Logger.log(BleConstants.TAG,"[StraightConnectPresenter] to connect device, bleDevice is "+bleDevice.toString());
        doConnect(bleDevice);
    }

    // 手动断开连接的标识
    private boolean manuallyStopped = false;
    @Override
    public void stop() {
        // The flag is set before the parent stop runs, so state changes reported during or after
        // stopping do not start auto-connect.
        manuallyStopped = true;
        super.stop();
    }

    @Override
    protected void onStateChanged(int state, int errorCode) {
        // The parent handles the state first, then callback and reporter see it, and auto-connect
        // is checked only after all three.
        super.onStateChanged(state, errorCode);
        callback.onStateChanged(state, errorCode);
        reporter.onStateChanged(state, errorCode);

        // Restart automatically unless the user stopped the connection
        if (BleConfig.isAutoConnectEnabled()
                && !manuallyStopped && AppState.getInstance().isReady()) {
            BleConfig.startAutoConnect();
        }
    }

    @Override
    protected void onDeviceStatusChange(int state, int errorCode) {
        callback.onGattError(state, errorCode);
        reporter.onGattError(state, errorCode);
    }

    @Override
    protected void onConnectSuccess(BLEDevice bleDevice) {
        // The parent records success first, and only then is the reporter told.
        super.onConnectSuccess(bleDevice);
        reporter.onConnectSuccess();
    }
}
