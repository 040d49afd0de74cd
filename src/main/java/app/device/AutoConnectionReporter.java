/*
 * Records the outcome of automatic, system-initiated device connections. Each failure callback
 * sends a label to ConnectionTracker and appends it to a ConnectionLog; all but the scan-miss case
 * also report it to analytics. onConnectStart must come before onConnectSuccess. It clears the
 * log, stamps the start time used for the elapsed seconds, and arms a 60 s timeout. On success the
 * timeout is cancelled, and that cancellation decides whether the connection counted as within the
 * timeout. The success time is kept so onStateChanged can log uptime and flag quick drops.
 */
package app.device;

import timer.DelayedTasks;

import tracking.ConnectionLog;
import tracking.ConnectionTracker;

/**
 * 自动连接状态记录器
 * 负责记录系统自动连接的结果和统计
 */
public class AutoConnectionReporter implements ConnectionCallbacks {
    /**
     * Despite its name, this is set to the time of the last successful connection. It stays 0
     * until the first success, and while it is 0 onStateChanged logs the whole clock value in
     * minutes.
     */
    private long lastDisconnectTime = 0;
    private long connectStartTime = 0;
    private ConnectionLog logger = new ConnectionLog();
    /**
     * Id of the pending DelayedTasks timeout, or -1 when none is pending. It is reset to -1 when
     * the task fires or is cancelled on success.
     */
    private int timeoutId = -1;

    @Override
    public void onScanNotFound() {
        ConnectionTracker.logFailure("未扫描到已绑定的设备");
        logMessage("未扫描到已绑定的设备");
    }
    
    @Override
    public void onDiscoverFailed() {
        ConnectionTracker.logFailure("发现服务失败");
        logMessage("发现服务失败");
        analytics.ConnectionReport.autoConnectFailed("发现服务失败");
    }
    
    @Override
    public void onNotificationFailed() {
        ConnectionTracker.logFailure("开启通知失败-normal");
        logMessage("开启通知失败-normal");
        analytics.ConnectionReport.autoConnectFailed("开启通知失败-normal");
    }
    
    @Override
    public void onHealthNotificationFailed() {
        ConnectionTracker.logFailure("开启通知失败-health");
        logMessage("开启通知失败-health");
        analytics.ConnectionReport.autoConnectFailed("开启通知失败-health");
    }
    
    @Override
    public void onDisconnect() {
        analytics.ConnectionReport.autoDisconnected();
    }
    
    @Override
    public void onStateChanged(int status, int newState) {
        ConnectionTracker.logStateChange("status=" + status + ",newState=" + newState);
        // Whole minutes since the last success, using integer division. For example, 150000 ms
        // elapsed gives 150000 / 1000 / 60 = 2.
        ConnectionTracker.logConnectedMinutes((System.currentTimeMillis() - lastDisconnectTime) / 1000 / 60);
        
        // State changed within 5 seconds of the last successful connection
        if (System.currentTimeMillis() - lastDisconnectTime < 5000) {
            analytics.ConnectionReport.autoQuickDisconnect("status=" + status + ",newState=" + newState);
        }
    }
    
    @Override
    public void onGattError(int status, int newState) {
        // For example, status 8 and newState 0 give "(8,0)", which is appended to the GATT failure
        // label.
        String arg = "(" + status + "," + newState + ")";
        ConnectionTracker.logFailure("GATT错误" + arg);
        logMessage("GATT错误" + arg);
        analytics.ConnectionReport.autoConnectFailed("GATT错误" + arg);
    }
    
    @Override
    public void onConnectStart() {
        connectStartTime = System.currentTimeMillis();
        // Clearing here limits the log to this attempt, so the summary sent on success lists only
        // failures since this start.
        logger.clear();
        // Reports a timeout if no success arrives within 60 * 1000 = 60000 ms. Calling this again
        // cancels the earlier pending task before scheduling a new one.
        DelayedTasks.cancel(timeoutId);
        timeoutId = DelayedTasks.schedule(new DelayedTasks.Callback() {
            @Override
            public void onTimeout() {
                ConnectionTracker.logConnectedWithinTimeout(false);
                timeoutId = -1;
            }
        }, 60 * 1000);
    }
    
    @Override
    public void onConnectSuccess() {
        // The connection is logged as within the timeout, and the id reset, only when cancel
        // returns true. If the timeout has already fired, false was logged there instead.
        if (DelayedTasks.cancel(timeoutId)) {
            ConnectionTracker.logConnectedWithinTimeout(true);
            timeoutId = -1;
        }
        
        String arg = System.currentTimeMillis() + "--" + connectStartTime;
        // Elapsed whole seconds since onConnectStart; for example, 4500 ms gives 4. The raw
        // "now--start" pair is passed alongside.
        ConnectionTracker.logConnectSuccess((System.currentTimeMillis() - connectStartTime) / 1000, getLogSummary(), "系统自动连接", arg);
        // Stored as the success time that onStateChanged measures uptime and quick drops from.
        lastDisconnectTime = System.currentTimeMillis();
        analytics.ConnectionReport.autoConnectSucceeded();
    }
    
    private void logMessage(String message) {
        logger.append(message);
    }
    
    private String getLogSummary() {
        return logger != null ? logger.getContent() : "null";
    }
}
