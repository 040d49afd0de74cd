/*
 * Application entry point; onCreate runs startup in a fixed order. It sets up preferences and the
 * app context, does a version-check migration, installs the RxJava error handler and the time
 * sync, then sets the PIN screen language, storage, study identity, the alert receiver and the
 * lifecycle callbacks, and finally the session. The static fields expose the storage manager,
 * components and API services to the rest of the app. Session setup runs only once the
 * "configurationDownloaded" preference is true. initSession can be called again later, for example
 * from reloadStudyResources, to rebuild components on the current study resources.
 */
package com.thread.TURBO;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import com.thread.TURBO.accounts.model.Account;
import com.thread.TURBO.model.LanguageCountryModel;
import com.thread.TURBO.model.StudyModel;
import com.thread.TURBO.receiver.AlertReceiver;
import com.thread.TURBO.utils.AbstractApplicationLifeCycleHelper;
import com.thread.TURBO.utils.BroadcastReceiverHelperKt;
import com.thread.TURBO.utils.TrueTimeUtils;

import app.settings.AppUpdateManager;
import app.settings.CountrySaver;
import app.settings.LanguageManager;
import app.settings.SignInChecker;

import logging.Logger;

import app.prefs.LogoutManager;
import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;

import io.reactivex.plugins.RxJavaPlugins;

import store.SharedPrefs;

import sync.SyncCallback;

import java.io.File;

import org.talberia.backbone.ResourcePathManager;
import org.talberia.backbone.ui.PinCodeActivity;

/**
 * Entrypoint for Application Logic
 */
public class MainApp extends MultiDexApplication implements SyncCallback {
    /**
     * Replaced with a new StorageManager each time initStorage runs.
     */
    public static StorageManager storageManager;
    /**
     * appComponents and apiServices are replaced on every initAppComponents call and stay null
     * until it first runs, either from initSession or from the migration path.
     */
    public static AppComponents appComponents;
    public static ApiServices apiServices;
    public static Context appContext;
    /**
     * Copied from the study model each time initSession gets past its configuration guard.
     */
    public static boolean manualStudyStart;
    public static boolean participantTriggerDay0Activated;
    public static boolean isReady = false;
    public static boolean isLoaded = false;
    private AbstractApplicationLifeCycleHelper lifeCycleHelper;
    /**
     * Registered near the end of onCreate and unregistered in onTerminate.
     */
    private final BroadcastReceiver alertReceiver = new AlertReceiver();

    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceStore.put(PrefKeys.APP_CONTEXT, getApplicationContext());
        SharedPrefs.getInstance(this).init();
        appContext = getApplicationContext();
        // Runs before initStorage below. On its database-deleting path it sets up storage and
        // components itself, and the initStorage call below then builds another StorageManager.
        migrateDatabase();
        onStartupHook();

        setRxErrorHandler();

        // Calculate reliable time for application
        initTrueTime();

        // Read from the "languageCulture" preference with "en" as the default, before storage and
        // the session exist.
        PinCodeActivity.module_language = PreferenceStore.getPrefs(true).getString("languageCulture", "en");

        // Initialize all the Storage related objects
        initStorage();

        // Initialize all study related objects after storage access is setup
        initStudy();

        // Register the receiver for notification alerts
        BroadcastReceiverHelperKt.registerNotificationAlertReceiver(this, alertReceiver);

        initLifeCycleHelper();

        // Kept last because it needs the storage manager and the study id and version set above.
        initSession();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Both callbacks return early until the configuration flag is set, the same guard initSession
     * uses, because they dereference appComponents, which is null before initAppComponents runs.
     */
    private void initLifeCycleHelper() {
        lifeCycleHelper =
                new AbstractApplicationLifeCycleHelper(this) {
                    @Override
                    protected void applicationEnteredBackground() {
                        if (!isConfigurationDownloaded()) {
                            return;
                        }
                        Logger.info("TURBO", "Detected application has entered the background.");
                        appComponents.getAnalyticsManager(appContext).onAppClose();
                    }

                    @Override
                    protected void applicationEnteredForeground(Activity activity) {
                        if (!isConfigurationDownloaded()) {
                            return;
                        }
                        Logger.info("TURBO", "Detected application has entered the foreground.");
                        // Restarts the session timer under the same key initSession uses, so each
                        // return to the foreground begins a new session measurement.
                        appComponents.getDurationTracker().start("APP_SESSION_DURATION");
                        appComponents.getAnalyticsManager(appContext).startSession();
                    }
                };
    }

    @Override
    public void onComplete(boolean isFullConfig) {
    }

    @Override
    public void onTerminate() {
        BroadcastReceiverHelperKt.unregisterBroadcastReceiver(this, alertReceiver);
        super.onTerminate();
    }


    @Override
    public void onTrimMemory(int level) {
        Logger.info("TURBO", "onTrimMemory level: %s", level);
        lifeCycleHelper.handleOnTrimMemory(level);
        super.onTrimMemory(level);
    }

    private void onStartupHook() {
    }

    // Clears the local database and preferences of a signed-in user after an app update
    private void migrateDatabase() {
        String latestAppVersion = "1.0.41";
        String version =
                PreferenceStore.getOrDefault(PrefKeys.APP_VERSION, null);
        if (TextUtils.isEmpty(version) || !latestAppVersion.equals(version)) {
            boolean isSignedIn =
                    PreferenceStore.getOrDefault(PrefKeys.IS_SIGNED_IN, false);
            if (isSignedIn) {
                String dbPath = getDatabasePath(getPackageName()).getAbsolutePath();
                File dbFile = new File(dbPath);
                if (dbFile.exists() && dbFile.delete()) {
                    initStorage();
                    initAppComponents();
                    SharedPreferences prefs = PreferenceStore.getPrefs(true);
                    // Clears both preference files, the one returned by getPrefs(true) and the one
                    // returned by getPrefs(false).
                    prefs.edit().clear().apply();
                    SharedPreferences.Editor edit = PreferenceStore.getPrefs(false).edit();
                    edit.clear().apply();
                    LogoutManager.getInstance().logout(this);
                    // Recorded last, after the clears and the logout, so later launches with the
                    // same stored version skip this block.
                    PreferenceStore.put(PrefKeys.APP_VERSION, latestAppVersion);
                }
            } else {
                PreferenceStore.put(PrefKeys.APP_VERSION, latestAppVersion);
            }
        }
    }

    private void initTrueTime() {
        TrueTimeUtils.initializeTrueTime(this);
    }

    private void initStorage() {
        storageManager = new StorageManager();
        storageManager.initStorage(this);
    }

    /**
     * The study id is fixed. The study version is stored on the first run and read back on later
     * runs. commit writes synchronously, so the value is saved before markVersionSeen and the
     * later startup steps run.
     */
    private void initStudy() {
        ResourcePathManager.studyId = "47745f36-999b-4b51-9229-68aac2077336";

        // An empty string, the default, means no study version has been stored yet, which is taken
        // as the first run.
        if (PreferenceStore.getPrefs(true)
                .getString("studyVersion", "")
                .isEmpty()) {
            ResourcePathManager.studyVersion = "6081586b-a7d6-4944-a258-6b02bd3d9b5b";
            PreferenceStore.getPrefs(true)
                    .edit()
                    .putString("studyVersion", "6081586b-a7d6-4944-a258-6b02bd3d9b5b")
                    .commit();
            AppUpdateManager.getInstance().markVersionSeen();
        } else {
            ResourcePathManager.studyVersion =
                    PreferenceStore.getPrefs(true)
                            .getString("studyVersion", "");
        }
    }

    private static void logUncaughtException(Throwable e) throws Exception {
        Logger.info("UncaughtException from RxJava", e.getMessage());
    }

    /**
     * Replaces RxJava's default handling of undeliverable errors, which rethrows them, with a log
     * line of the error message.
     */
    private void setRxErrorHandler() {
        RxJavaPlugins.setErrorHandler(e -> logUncaughtException(e));
    }

    /**
     * Order matters: components first, because ApiServices needs their resource bridge. The
     * storage manager must already exist, since both the resource manager and the bridge come from
     * it.
     */
    public void initAppComponents() {
        appComponents = new AppComponents();
        appComponents.init(appContext, storageManager.getResourceManager());
        apiServices = new ApiServices();
        apiServices.init(storageManager.getBridge(), appComponents.getResourceBridge());
        // The bridge's API helpers and study state are (re)made on the new components.
        storageManager.getBridge().initConfig();
    }

    /**
     * Does nothing until the configuration flag is set. Logger is set up before the components,
     * and applyAccountSettings runs after initAppComponents because it reads appComponents.
     */
    public void initSession() {
        if (!isConfigurationDownloaded()) {
            return;
        }
        Logger.init(appContext);
        initAppComponents();
        applyAccountSettings();

        appComponents.getDurationTracker().start("APP_SESSION_DURATION");
        appComponents.getAnalyticsManager(appContext).startSession();
        // The study resource created by the resource manager is cast to StudyModel to read its
        // manual-start flag.
        StudyModel resourceFile = (StudyModel) storageManager.getResourceManager().getStudy().create(this);
        manualStudyStart = resourceFile.isManualStudyStart();
        // Read from preferences, defaulting to false when the key has never been written.
        participantTriggerDay0Activated =
                PreferenceStore.getPrefs(true).getBoolean("isParticipantTriggerDay0Activated", false);
    }

    /**
     * Points the study resources at the study version now in ResourcePathManager (after a switch
     * back to an earlier version) and rebuilds the session's components on them.
     */
    public void reloadStudyResources() {
        // Nulling the field makes getResourceManager build new ResourcePaths and register them
        // with ResourcePathManager. initSession then rebuilds the components on them, or does
        // nothing if the configuration flag is false.
        storageManager.resourceManager = null;
        storageManager.getResourceManager();
        initSession();
    }

    public boolean isConfigurationDownloaded() {
        return PreferenceStore.getPrefs(true).getBoolean("configurationDownloaded", false);
    }

    /**
     * Runs only when SignInChecker reports a sign-in for the country and an account exists. A
     * non-null country is saved, the current manager's pinpointManager is cleared and a new
     * AnalyticsManager replaces it. A non-null language is always saved but applied right away
     * only when the bridge's isSydalioEnable returns true.
     */
    public void applyAccountSettings() {
        if (SignInChecker.INSTANCE.isSignedInForCountry(this)) {
            Account account = appComponents.getAccountManager().getLatestAccount();
            if (account != null) {
                if (account.getCountry() != null) {
                    CountrySaver.INSTANCE.saveCountry(account.getCountry());
                    appComponents.getAnalyticsManager(appContext).pinpointManager = null;
                    appComponents.resetAnalyticsManager(appContext);
                }
                LanguageCountryModel.LanguagesBean language = account.getLanguage();
                if (language != null) {
                    LanguageManager.INSTANCE.saveLanguage(language);
                    if (storageManager.getBridge().isSydalioEnable()) {
                        LanguageManager.INSTANCE.applyLanguage(language);
                    }
                }
            }
        }
    }

}
