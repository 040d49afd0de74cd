/*
 * Signs the user out by first setting IS_SIGNED_IN to false and then tearing down per-user state
 * in a fixed order: a broadcast that cancels all alerts, WorkCanceller.cancelJobs, clearing app
 * components, the stored PIN code and the storage manager, and finally wiping the non-app-config
 * preferences. The manager is a lazily built singleton that holds no state of its own.
 */
package app.prefs;

import android.content.Context;
import android.content.Intent;

import com.thread.TURBO.MainApp;
import com.thread.TURBO.datasync.WorkCanceller;

import org.talberia.backbone.StorageAccess;

public class LogoutManager {

    private static volatile LogoutManager instance;

    private LogoutManager() {
        if (instance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    public static LogoutManager getInstance() {
        if (instance == null) {
            synchronized (LogoutManager.class) {
                if (instance == null) {
                    instance = new LogoutManager();
                }
            }
        }
        return instance;
    }

    public void logout(Context context) {
        PreferenceStore.put(PrefKeys.IS_SIGNED_IN, false);

        broadcastAlertCancel(context);
        clearDataSync();
        clearSessionData(context);
        // Runs last, so it also drops the IS_SIGNED_IN value written above from memory and from
        // appscope_persist, and later reads fall back to Boolean.FALSE.
        clearCache();
    }

    private void broadcastAlertCancel(Context context) {
        context.sendBroadcast(new Intent("com.thread.notification.ALERT_CANCEL_ALL"));
    }

    private void clearDataSync() {
        WorkCanceller.cancelJobs();
    }

    private void clearSessionData(Context context) {
        MainApp.appComponents.clearData();

        StorageAccess.getInstance().removePinCode(context);

        MainApp.storageManager.resetBridge();
        MainApp.storageManager.reset();
    }

    private void clearCache() {
        PreferenceStore.clearAll();
    }
}
