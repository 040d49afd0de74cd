/*
 * Switches the app to a stored account and brings its study data up to date.
 * switchToSelectedAccount finds a saved session by e-mail, user name or mobile. startSession then
 * installs it, clears local data, and on an IO thread resets consent and notifications and fetches
 * the profile. Depending on the day-0 trigger flag, a zero start date, and whether the stored
 * study version matches the profile's, the flow either refreshes config directly or downloads and
 * unpacks the version's asset bundle. The bundle's completion listener re-initialises the session
 * and then refreshes config. Results go out as AccountSwitchEvent posts on EventBus and through
 * the TaskCallback held in callback.
 */
package app.session;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.accounts.model.AccountSession;
import com.thread.TURBO.bridge.FileDownloadService;
import com.thread.TURBO.bridge.SessionInfo;
import com.thread.TURBO.bridge.StudyBridge;
import com.thread.TURBO.bridge.StudyDataProvider;
import com.thread.TURBO.datasync.job.ScheduleNotificationJob;
import com.thread.TURBO.model.Profile;
import com.thread.TURBO.model.StudyAssetsFiles;
import com.thread.TURBO.utils.Util;

import events.AccountSwitchEvent;

import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;
import app.repo.StudyConfigRepo;

import logging.LogTags;
import logging.Logger;

import java.io.File;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.talberia.backbone.ResourcePathManager;
import org.talberia.backbone.utils.LogExt;
import org.talberia.backbone.utils.ObservableUtils;

import common.ProfileCallback;
import rxutil.Subscriptions;

import callbacks.TaskCallback;

import schedulers.Schedulers2;

public class StudySwitcher {
    private static final String TAG = "n9.u";
    /**
     * Participant id from the latest profile, passed on to requestConfig after a download.
     */
    public String pid;
    /**
     * Version whose folder onDownloadCompleted deletes. fetchStudyData sets it to the stored
     * version, not the profile's, before a new version is fetched.
     */
    public String studyVersion;
    private final StudyBridge sessionBridge;
    private final Context context;
    private final StudyDataProvider appBridge;
    /**
     * Set by fetchConfiguration for use after the asynchronous download, and given FALSE by
     * onSwitchFailed.
     */
    TaskCallback<Boolean> callback;

    public StudySwitcher(Context context) {
        this.context = context;
        this.appBridge = MainApp.storageManager.getBridge();
        this.sessionBridge = MainApp.appComponents.getResourceBridge();
    }

    /**
     * Listener for the bundle download started in downloadAssets; its completion carries the
     * switch on.
     */
    FileDownloadService.FileDownloadListener downloadListener = new FileDownloadService.FileDownloadListener() {
        @Override
        public void onDownloadStarted() {
            Log.d(TAG, "onDownloadStarted");
        }

        @Override
        public void onDownloadProgress(int progress) {
            Log.d(TAG, progress + " % onDownloadProgress");
        }

        @Override
        public void onDownloadCompleted() {
            Log.d(TAG, "onDownloadCompleted");
            // Clears the data directory first. The old version's folder is removed next, and only
            // then is the new version published and the session re-initialised.
            Util.deleteDataDir(context);
            // A null studyVersion, or the fixed version id here, skips the deletion; any other
            // value names the folder files/<studyId>/<version> of the version being replaced.
            if (getStudyVersion() != null && !getStudyVersion().equals("6081586b-a7d6-4944-a258-6b02bd3d9b5b")) {
                Util.deleteExitsFileDir(new File(context.getFilesDir().getAbsolutePath() + "/" + MainApp.storageManager.getBridge().getStudyId() + "/" + getStudyVersion()));

            }
            // Reads back the version that downloadAssets committed before the download began.
            ResourcePathManager.studyVersion = PreferenceStore.getPrefs(true).getString("studyVersion", "");
            PreferenceStore.getPrefs(true).edit().putBoolean("configurationDownloaded", true).apply();
            ((MainApp) context.getApplicationContext()).initSession();
            MainApp.storageManager.getBridge().initConfig();
            // requestConfig gives the callback stored by fetchConfiguration TRUE, which continues
            // the branch chosen in fetchStudyData.
            requestConfig(PreferenceStore.getPrefs(true).getString("studyVersion", ""), pid, callback);

        }

        @Override
        public void onDownloadFailed() {
            // After a failed download the progress dialog is hidden, but no event is posted and no
            // callback result is given.
            Util.hideProgressDialog();
            Log.d(TAG, "onDownloadFailed");
        }
    };

    private void resetAndScheduleNotifications() {
        // Drops the previous account's consent data, cancels task and normal alerts, then
        // schedules the periodic notification job.
        appBridge.clearConsentData(context);
        MainApp.appComponents.getTaskNotificationScheduler(context).cancelAllTaskAlerts();
        MainApp.appComponents.getNormalNotificationScheduler(context).cancelAllNormalAlerts();
        ScheduleNotificationJob.schedulePeriodic(this.context);
    }

    private void fetchStudyData() {
        // Calls fetchDtVersion, then fetches the profile; the profile's success callback drives
        // the rest of the switch.
        appBridge.fetchDtVersion();
        appBridge.fetchProfileAndNotify(context, true, new ProfileCallback() {
            @Override
            public void onSuccess() {
                // commit() writes synchronously, before the profile is read.
                PreferenceStore.getPrefs(true).edit().putBoolean("restoreCompileStudyVersion", false).commit();
                Profile profile = sessionBridge.getProfile();
                String studyVersionId = profile.getStudyVersionId();
                // Kept in the field so a later download completion can pass it to requestConfig.
                pid = profile.getPid();

                String studyVersion = MainApp.storageManager.getBridge().getStudyVersion();
                // Three branches depend on the day-0 trigger flag and a zero session start date.
                // Each compares versions the same way and differs only in what runs after config:
                // the first two run checkForUpdates before posting success, while the last posts
                // at once.
                if (MainApp.participantTriggerDay0Activated) {
                    if (studyVersion.equals(studyVersionId)) {
                        // Request config even the  study versions matches and no changes in the study version
                        requestConfig(studyVersionId, pid, dataChanged -> checkThenNotify(dataChanged));
                    } else {
                        // Update the existing values with new values
                        setStudyVersion(studyVersion);
                        // Now the study versions are different and hence an update in application-config is triggered
                        fetchConfiguration(studyVersionId, pid, dataChanged -> checkThenNotify2(dataChanged));
                    }
                } else if (sessionBridge.getSessionInfo().getStartDate() == 0 && !MainApp.participantTriggerDay0Activated) {
                    if (studyVersion.equals(studyVersionId)) {
                        // Request config even the  study versions matches and no changes in the study version
                        requestConfig(studyVersionId, pid, dataChanged -> checkThenNotify3(dataChanged));
                    } else {
                        // Update the existing values with new values
                        setStudyVersion(studyVersion);
                        // Now the study versions are different and hence an update in application-config is triggered
                        fetchConfiguration(studyVersionId, pid, dataChanged -> checkThenNotify4(dataChanged));
                    }
                } else if (studyVersion.equals(studyVersionId)) {
                    // Request config even the  study versions matches and no changes in the study version
                    requestConfig(studyVersionId, pid, dataChanged -> notifySuccess5(dataChanged));
                } else {
                    // Update the existing values with new values
                    setStudyVersion(studyVersion);
                    // Now the study versions are different and hence an update in application-config is triggered
                    fetchConfiguration(studyVersionId, pid, dataChanged -> notifySuccess6(dataChanged));
                }
                // Runs as soon as the branch has been started; the download path finishes later.
                refreshAssets();
            }

            // A failed profile fetch ends the flow without posting an event.
            @Override
            public void onFailed() {

            }

            // dataChanged is ignored; the outcome waits on checkForUpdates.
            private void checkThenNotify(Boolean dataChanged) {
                checkForUpdates(isModified -> notifySuccess(isModified));
            }

            private void checkThenNotify2(Boolean dataChanged) {
                checkForUpdates(isModified -> notifySuccess2(isModified));
            }


            private void checkThenNotify4(Boolean dataChanged) {
                checkForUpdates(isModified -> notifySuccess4(isModified));

            }

            private void checkThenNotify3(Boolean dataChanged) {
                checkForUpdates(isModified -> notifySuccess3(isModified));
            }

            // All six success handlers post the same successful AccountSwitchEvent and ignore
            // their argument.
            private void notifySuccess(Boolean isModified) {
                postResult(true, "Success!");
            }

            private void notifySuccess2(Boolean isModified) {
                postResult(true, "Success!");
            }

            private void notifySuccess3(Boolean isModified) {
                postResult(true, "Success!");
            }

            private void notifySuccess4(Boolean isModified) {
                postResult(true, "Success!");
            }

            private void notifySuccess5(Boolean isModified) {
                postResult(true, "Success!");
            }

            private void notifySuccess6(Boolean isModified) {
                postResult(true, "Success!");
            }

        });
    }

    private void startSession(SessionInfo sessionInfo) {
        // A saved non-zero start date overrides the session's own. With a zero saved date, the
        // else branch sets the start to 0 only when neither manual start nor the day-0 trigger is
        // on; otherwise the session's date is left as it was.
        if (PreferenceStore.getPrefs(true).getLong("start_date", 0) != 0) {
            sessionInfo.setStartDate(PreferenceStore.getPrefs(true).getLong("start_date", 0));
        } else if (PreferenceStore.getPrefs(true).getLong("start_date", 0) == 0 && !MainApp.manualStudyStart && !MainApp.participantTriggerDay0Activated) {
            sessionInfo.setStartDate(PreferenceStore.getPrefs(true).getLong("start_date", 0));
        }
        // The previous account's local data is cleared before the new session is marked signed in
        // and saved.
        clearDataDir();
        PreferenceStore.put(PrefKeys.IS_SIGNED_IN, Boolean.TRUE);
        sessionBridge.saveSession(sessionInfo);
        // switchAccount runs on the IO scheduler, and its Boolean is dropped on the main thread.
        // Any exception goes to onSwitchFailed, and the subscription is kept in Subscriptions.
        Subscriptions.add(Observable.fromCallable(() -> switchAccount())
                .subscribeOn(Schedulers2.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> ignoreResult(result),
                        e -> onSwitchFailed(e)));
    }

    private static void ignoreResult(Boolean result) throws Exception { }

    private void postResult(boolean result, String message) {
        // Every reported outcome of the switch reaches listeners as an AccountSwitchEvent carrying
        // this flag and message.
        EventBus.getDefault().post(new AccountSwitchEvent(result, message));
    }

    private void refreshAssets() {
        MainApp.apiServices.getSyncService().fetchStatusAndUpdate();
    }

    private void clearDataDir() {
        MainApp.appComponents.clearData();
    }

    private static void ignoreError(Throwable error) throws Exception { }

    private void downloadAssets(String studyVersion, StudyAssetsFiles studyAssetsFiles, ResponseBody body) throws Exception {
        // A null body does nothing: there is no download, event or callback.
        if (body != null) {
            // commit() stores the target version synchronously so onDownloadCompleted can read it
            // back.
            PreferenceStore.getPrefs(true).edit().putString("studyVersion", studyVersion).commit();
            File dir = Util.getDataDir(context);
            String dataDirectory = dir.getAbsolutePath();
            // The zip goes to <data dir>/asset_download and is unpacked into <data
            // dir>/<studyId>/<version the storage bridge reports>/, then deleted.
            dir = new File(dataDirectory, "asset_download");

            String studyId = MainApp.storageManager.getBridge().getStudyId();
            String currentVersion = MainApp.storageManager.getBridge().getStudyVersion();
            String downloadDirectory = dir.getAbsolutePath();

            File file = Util.getDataDir(context, studyId + "/" + currentVersion + "/");
            dataDirectory = file.getAbsolutePath();

            FileDownloadService.DownloadRequest downloadRequest = new FileDownloadService.DownloadRequest(studyAssetsFiles.getSignedURL(), downloadDirectory);
            downloadRequest.setUnzip(true);
            downloadRequest.setDeleteAfterUnzip(true);
            downloadRequest.setUnzipFolder(dataDirectory);
            // The response body already received is handed to the downloader together with the
            // request and the listener.
            FileDownloadService.FileDownloader.create(downloadRequest, downloadListener, body).download(context);
        }

    }

    private void parseAssetFiles(String studyVersion, ResponseBody body) throws Exception {

        Gson gson = new Gson();
        try {
            // body.string() reads the response once; parse and IO errors are caught below and
            // reported through onSwitchFailed.
            StudyAssetsFiles studyAssetsFiles = gson.fromJson(body.string(), StudyAssetsFiles.class);
            // A null or empty signed URL stops the flow here with no download, event or callback.
            if (studyAssetsFiles.getSignedURL() != null && !studyAssetsFiles.getSignedURL().isEmpty()) {
                // Fetches the signed URL and hands the body to downloadAssets; errors end the
                // switch as failed.
                MainApp.storageManager.getBridge().downloadFile(studyAssetsFiles.getSignedURL()).compose(ObservableUtils.applyDefault()).subscribe(responseBody -> downloadAssets(studyVersion, studyAssetsFiles, responseBody),
                        error -> onSwitchFailed(error));
            }
        } catch (java.lang.Exception ex) {
            ex.printStackTrace();
            onSwitchFailed(ex);
        }
    }

    private void logError(Throwable error) throws Exception {
        LogExt.e(StudySwitcher.class, error);
    }

    private Boolean switchAccount() throws Exception {
        // The later steps are themselves asynchronous, so true here means they were started.
        resetAndScheduleNotifications();
        fetchStudyData();
        return Boolean.valueOf(true);
    }

    private void onSwitchFailed(Throwable throwable) throws Exception {
        // Logs the error, posts a failed AccountSwitchEvent, and gives the stored callback FALSE
        // if one is set.
        Logger.d(LogTags.ERROR, "Exception: %s", throwable);
        postResult(false, "Switching to selected account failed!");
        if (callback != null) callback.onResult(Boolean.FALSE);
    }

    private static void notifyCallback(TaskCallback<Boolean> callback, Boolean result) {
        // Only TRUE is forwarded; a FALSE result leaves the callback uncalled.
        if (result) callback.onResult(Boolean.TRUE);
    }

    /**
     * The study version's files are in place: refreshes the version's app metadata and feature
     * switches from the server (StudyConfigRepo), then hands on. It does not download again, so
     * the download's completion (which ends here) does not start another one.
     */
    public void requestConfig(String version, String projectId, TaskCallback<Boolean> callback) {
        // The callback gets TRUE right after both fetch calls return; a null callback is skipped.
        StudyConfigRepo config = MainApp.apiServices.getStudyConfigRepo();
        config.fetchStudyAppMetaData();
        config.fetchStudyFeatures();
        if (callback != null) {
            notifyCallback(callback, Boolean.TRUE);
        }
    }

    public void setStudyVersion(String studyVersion) {
        this.studyVersion = studyVersion;
    }

    public void switchToSelectedAccount(String email, String username, String mobile) {
        // Lookup order is e-mail, then user name, then mobile; the first non-null session is used.
        AccountSession accountSession = MainApp.appComponents.getAccountManager().getSessionByEmail(email);
        if (accountSession == null) {
            accountSession = MainApp.appComponents.getAccountManager().getSessionByUsername(username);
        }

        if (accountSession == null) {
            accountSession = MainApp.appComponents.getAccountManager().getSessionByMobile(mobile);
        }

        // No session, or one without SessionInfo, ends the switch with no event.
        if (accountSession != null && accountSession.getSessionInfo() != null) {
            startSession(accountSession.getSessionInfo());
        }
    }

    public void fetchConfiguration(String studyVersion, String pid, TaskCallback<Boolean> callback) {
        // Stored so that onDownloadCompleted, which takes no parameters, can pass it to
        // requestConfig; a second call before completion replaces it.
        this.callback = callback;
        // Requests this version's asset list for the current study id; parseAssetFiles handles the
        // body and errors go to onSwitchFailed.
        MainApp.storageManager.getBridge().fetchStudyAssets(MainApp.storageManager.getBridge().getStudyId(), studyVersion).compose(ObservableUtils.applyDefault()).subscribe(body -> parseAssetFiles(studyVersion, body),
                error -> onSwitchFailed(error));
    }

    public String getStudyVersion() {
        return studyVersion;
    }

    public void checkForUpdates(TaskCallback<Boolean> callback) {
        // The result reaches callback through loadDisableItems.
        MainApp.apiServices.getSyncService().loadDisableItems(context, callback);
    }
}
