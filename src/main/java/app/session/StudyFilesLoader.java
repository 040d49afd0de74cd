/*
 * Two requests and a local unzip run in a chain. load asks the bridge for the version's asset
 * descriptor. onAssetsAnswer parses it and requests the zip at its signed URL. unzip hands that
 * body to FileDownloadService, which writes it to asset_download and extracts it into the
 * studyId/version data folder. Every failure ends in fail, which logs and calls
 * onStudyFilesFailed. Only a completed download updates the path manager, the flag and the
 * session, and then calls onStudyFilesReady.
 */
package app.session;

import android.content.Context;

import com.google.gson.Gson;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.bridge.FileDownloadService;
import com.thread.TURBO.bridge.StudyDataProvider;
import com.thread.TURBO.model.StudyAssetsFiles;
import com.thread.TURBO.utils.Util;

import java.io.File;

import app.prefs.PreferenceStore;

import logging.LogTags;
import logging.Logger;

import okhttp3.ResponseBody;

import org.talberia.backbone.ResourcePathManager;
import org.talberia.backbone.utils.ObservableUtils;

import rxutil.Subscriptions;

/**
 * The study's files before the first sign-in. The onboarding pages, the sign-up task, eligibility
 * and consent read the study version's files (files/&lt;studyId&gt;/&lt;version&gt;/assets), and the app's
 * components are made only once "configurationDownloaded" is set (MainApp.initSession). On a
 * first launch neither exists yet: this fetches the version's asset bundle the way the sign-in
 * does (signed URL → zip → unzip), then sets the flag and starts the session's components.
 */
public final class StudyFilesLoader {

    public interface Listener {
        void onStudyFilesReady();

        void onStudyFilesFailed();
    }

    private StudyFilesLoader() {
    }

    /** True when the study's files are in place and the app's components exist. */
    public static boolean isReady() {
        // Both must hold. The flag is kept in preferences across launches, while appComponents is
        // a static field of the running process.
        return PreferenceStore.getPrefs(true).getBoolean("configurationDownloaded", false)
                && MainApp.appComponents != null;
    }

    /** Fetches and unzips the current study version's files; the listener hears on the main thread. */
    public static void load(Context context, Listener listener) {
        // The application context is kept because onDownloadCompleted casts it to MainApp, and an
        // Activity context would fail that cast.
        Context app = context.getApplicationContext();
        StudyDataProvider bridge = MainApp.storageManager.getBridge();
        // studyId and version are read once and passed down the chain. The descriptor request, the
        // unzip folder and ResourcePathManager therefore all use the same pair.
        String studyId = bridge.getStudyId();
        String version = bridge.getStudyVersion();
        Subscriptions.add(bridge.fetchStudyAssets(studyId, version)
                .compose(ObservableUtils.applyDefault())
                .subscribe(body -> onAssetsAnswer(app, studyId, version, body, listener),
                        e -> fail(listener, e)));
    }

    /**
     * An exception thrown here, for example while reading the body, is passed by the RxJava
     * subscriber to its error consumer, which calls fail.
     */
    private static void onAssetsAnswer(Context app, String studyId, String version, ResponseBody body, Listener listener) throws Exception {
        StudyAssetsFiles files = body == null ? null : new Gson().fromJson(body.string(), StudyAssetsFiles.class);
        // Each of these counts as a failure with no throwable: a null body, JSON that parses to
        // null, and a missing or empty signed URL.
        if (files == null || files.getSignedURL() == null || files.getSignedURL().isEmpty()) {
            fail(listener, null);
            return;
        }
        Subscriptions.add(MainApp.storageManager.getBridge().downloadFile(files.getSignedURL())
                .compose(ObservableUtils.applyDefault())
                .subscribe(zip -> unzip(app, studyId, version, files, zip, listener), e -> fail(listener, e)));
    }

    private static void unzip(Context app, String studyId, String version, StudyAssetsFiles files, ResponseBody zip, Listener listener) {
        // The zip goes to asset_download and is deleted after unzipping. Its content lands in
        // studyId/version/, so study "s1" and version "v2" give s1/v2/.
        File download = new File(Util.getDataDir(app), "asset_download");
        File target = Util.getDataDir(app, studyId + "/" + version + "/");
        FileDownloadService.DownloadRequest request = new FileDownloadService.DownloadRequest(files.getSignedURL(), download.getAbsolutePath());
        request.setUnzip(true);
        request.setDeleteAfterUnzip(true);
        request.setUnzipFolder(target.getAbsolutePath());
        FileDownloadService.FileDownloader.create(request, new FileDownloadService.FileDownloadListener() {
            @Override
            public void onDownloadProgress(int progress) {
            }

            @Override
            public void onDownloadFailed() {
                fail(listener, null);
            }

            @Override
            public void onDownloadCompleted() {
                // The order is the path fields, then the flag written with commit so it is on disk
                // before initSession, then initSession, then the listener. isReady turns true only
                // after initSession.
                ResourcePathManager.studyId = studyId;
                ResourcePathManager.studyVersion = version;
                PreferenceStore.getPrefs(true).edit().putBoolean("configurationDownloaded", true).commit();
                ((MainApp) app).initSession();
                listener.onStudyFilesReady();
            }
        }, zip).download(app);
    }

    /**
     * e is null when the failure came from a missing signed URL or from a failed download.
     */
    private static void fail(Listener listener, Throwable e) {
        Logger.error(LogTags.API, "Study files not loaded: %s", e);
        listener.onStudyFilesFailed();
    }
}
