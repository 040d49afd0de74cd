/*
 * Records the outcomes of user-initiated device connections. Failure callbacks, apart from the
 * empty scan-miss one, log the failure label and the manual connect mode to ConnectionTracker and
 * report it to analytics. onConnectStart stamps the start time. onConnectSuccess logs the elapsed
 * seconds, keeps the success time and clears the start time. onStateChanged logs uptime from that
 * success time, flags drops under 5 s, then zeroes it.
 */
package app.device;

import tracking.ConnectionTracker;

/**
 * 手动连接状态记录器
 * 负责记录用户手动触发连接的结果和统计
 */
public class ManualConnectionReporter implements ConnectionCallbacks {
    /**
     * Time of the last successful connection, reset to 0 by every state change.
     */
    private long lastDisconnectTime = 0;
    private long connectStartTime = 0;
    
    @Override
    public void onScanNotFound() {
    }
    
    @Override
    public void onDiscoverFailed() {
        ConnectionTracker.logFailure("发现服务失败");
        ConnectionTracker.logConnectMode("用户手动连接");
        analytics.ConnectionReport.manualConnectFailed("发现服务失败");
    }
    
    @Override
    public void onNotificationFailed() {
        ConnectionTracker.logFailure("开启通知失败-normal");
        ConnectionTracker.logConnectMode("用户手动连接");
        analytics.ConnectionReport.manualConnectFailed("开启通知失败-normal");
    }
    
    @Override
    public void onHealthNotificationFailed() {
        ConnectionTracker.logFailure("开启通知失败-health");
        ConnectionTracker.logConnectMode("用户手动连接");
        analytics.ConnectionReport.manualConnectFailed("开启通知失败-health");
    }
    
    @Override
    public void onDisconnect() {
        analytics.ConnectionReport.manualDisconnected();
    }
    
    @Override
    public void onStateChanged(int status, int newState) {
        ConnectionTracker.logStateChange("status=" + status + ",newState=" + newState);
        // Integer minutes; for example, 359999 ms since the success gives 5.
        ConnectionTracker.logConnectedMinutes((System.currentTimeMillis() - lastDisconnectTime) / 1000 / 60);
        
        // State changed within 5 seconds of the last successful connection
        if (System.currentTimeMillis() - lastDisconnectTime < 5000) {
            analytics.ConnectionReport.manualQuickDisconnect("status=" + status + ",newState=" + newState);
        }
        
        // Zeroing means a second state change after one success is not flagged as a quick drop,
        // because now minus 0 far exceeds 5000.
        lastDisconnectTime = 0;
    }
    
    @Override
    public void onGattError(int status, int newState) {
        String arg = "(" + status + "," + newState + ")";
        ConnectionTracker.logFailure("GATT错误" + arg);
        ConnectionTracker.logConnectMode("用户手动连接");
        analytics.ConnectionReport.manualConnectFailed("GATT错误" + arg);
    }
    
    @Override
    public void onConnectStart() {
        connectStartTime = System.currentTimeMillis();
    }
    
    @Override
    public void onConnectSuccess() {
        String arg = System.currentTimeMillis() + "--" + connectStartTime;
        // An empty string takes the place of a log summary, because this reporter keeps no
        // ConnectionLog.
        ConnectionTracker.logConnectSuccess((System.currentTimeMillis() - connectStartTime) / 1000, "", "用户手动连接", arg);
        lastDisconnectTime = System.currentTimeMillis();
        // Cleared after use, so a success with no fresh onConnectStart measures its elapsed time
        // from 0.
        connectStartTime = 0;
        analytics.ConnectionReport.manualConnectSucceeded();
    }
}
