/*
 * Callbacks for a device connection's start, success, disconnect, state changes and failure kinds,
 * two with GATT codes.
 */
package app.device;

public interface ConnectionCallbacks {
    void onDisconnect();

    void onConnectSuccess();

    void onConnectStart();

    void onDiscoverFailed();

    void onScanNotFound();

    void onHealthNotificationFailed();

    void onGattError(int status, int newState);

    void onStateChanged(int status, int newState);

    void onNotificationFailed();
}
