/*
 * Keeps an app version code in the preference store and reports whether an update applies.
 * shouldUpdate is true when no code or 0 is stored, or when the bridge reports a higher version.
 * markVersionSeen writes the fixed 41, so afterwards a bridge version of 42 gives true.
 */
package app.settings;

import com.thread.TURBO.MainApp;

import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;

public class AppUpdateManager {

    private AppUpdateManager() {
    }

    /**
     * The nested holder class creates the single instance during class initialization, on the
     * first getInstance call.
     */
    public static AppUpdateManager getInstance() {
        return AppUpdateManagerHolder.INSTANCE;
    }

    public int getStoredVersion() {
        return PreferenceStore.get(PrefKeys.APPLICATION_VERSION_CODE);
    }

    public boolean shouldUpdate() {
        return PreferenceStore.get(PrefKeys.APPLICATION_VERSION_CODE) == null ||
                PreferenceStore.get(PrefKeys.APPLICATION_VERSION_CODE) == 0 ||
                MainApp.storageManager.getBridge().getAppVersion() > getStoredVersion();
    }

    public void markVersionSeen() {
        PreferenceStore.put(PrefKeys.APPLICATION_VERSION_CODE, 41);
    }

    private static class AppUpdateManagerHolder {
        private static final AppUpdateManager INSTANCE = new AppUpdateManager();
    }
}
