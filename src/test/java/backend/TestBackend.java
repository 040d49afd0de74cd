package backend;

import android.content.Context;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.google.gson.Gson;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.bridge.FileDownloadService;
import com.thread.TURBO.bridge.SessionInfo;
import com.thread.TURBO.bridge.StudyDataProvider;
import com.thread.TURBO.login.AppFlow;
import com.thread.TURBO.model.StudyAssetsFiles;
import com.thread.TURBO.utils.Util;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.talberia.backbone.ResourcePathManager;

import app.api.CountryApiClient;
import app.api.ServerlessApiClient;
import app.prefs.PrefKey;
import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;

/**
 * Starts the study backend stand-in for a test with the app's study and one participant, points the app's
 * base-URL settings at it, and signs the participant in the way the sign-in screen's presenter does.
 */
public final class TestBackend {
    public static final String EMAIL = "participant@example.org";
    public static final String PASSWORD = "Secret#2024";
    public static final String VERSION = "6081586b-a7d6-4944-a258-6b02bd3d9b5b";

    private TestBackend() {
    }

    /**
     * A started backend holding the app's study (English/French; United States, Canada; a daily survey; a site;
     * study.json, tasks_and_schedules.json and validic.json in its asset zip) and the participant EMAIL/PASSWORD
     * (en, us), the app's process-wide state reset and its base-URL settings pointed at it.
     */
    public static StudyBackend start() {
        StudyBackend backend = StudyBackend.start();
        String studyId = MainApp.storageManager.getBridge().getStudyId();
        backend.addStudy(studyId, VERSION)
                .language("en", "English", "en-US").language("fr", "French", "fr-FR")
                .country("us", "United States", "US", "USA", "en").country("ca", "Canada", "CA", "CAN", "en", "fr")
                .site("site-1", "Example Site", "+15550100")
                .task("daily_survey", "Daily survey", "survey", "SurveyTask", "daily_survey", 0, 29, "09:00")
                .asset("assets/json/study.json", bytes("{\"id\":\"" + studyId + "\",\"name\":\"Example Study\","
                        + "\"title\":\"Example Study\",\"onboardingType\":\"Open\",\"verificationMethod\":\"email\","
                        + "\"activityAllowed\":true,\"studyDuration\":30,\"dtVersionId\":\"dt-1\",\"milestonesList\":[],\"surveys\":[]}"))
                .asset("assets/json/tasks_and_schedules.json", bytes("{\"schedules\":[{\"tasks\":[{\"taskID\":\"daily_survey\","
                        + "\"taskTitle\":\"Daily survey\",\"taskType\":\"survey\",\"taskClassName\":\"SurveyTask\","
                        + "\"taskFileName\":\"daily_survey\",\"allowMultiple\":false}]}]}"))
                .asset("assets/json/validic.json", bytes("[]"));
        StudyBackend.Participant participant = backend.addParticipant(studyId, EMAIL, PASSWORD);
        participant.languageId = "en";
        participant.countryId = "us";
        freshApp();
        pointAppAt(backend);
        return backend;
    }

    /** Drops what process-wide singletons still hold of an earlier test's app (one JVM runs all tests). */
    static void freshApp() {
        Map<PrefKey, Object> kept = ReflectionHelpers.getStaticField(PreferenceStore.class, "memoryValues");
        kept.keySet().removeIf(key -> key != PrefKeys.APP_CONTEXT);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
        WorkManager.initialize(RuntimeEnvironment.getApplication(), new Configuration.Builder().build());
    }

    /** Points the app's base-URL settings (country mode) at the backend and drops clients built on older ones. */
    public static void pointAppAt(StudyBackend backend) {
        RuntimeEnvironment.getApplication().getSharedPreferences("app_config", Context.MODE_PRIVATE).edit()
                .putBoolean("country", true)
                .putString("countryBaseURL", backend.url())
                .putString("baseUrlServerless", backend.url())
                .commit();
        CountryApiClient.api = null;
        ServerlessApiClient.api = null;
    }

    /**
     * Signs EMAIL in through the bridge as SignInPresenter2 does: the session, the study's asset zip unzipped
     * into files/<studyId>/<version>/, the app's components made on it, then the session stored (saveSessionStart).
     */
    public static SessionInfo signIn(Context context) throws Exception {
        StudyDataProvider bridge = MainApp.storageManager.getBridge();
        SessionInfo session = bridge.signIn2(EMAIL, PASSWORD, "en", "us", false).blockingGet().body();
        String version = session.getStudyVersionId();
        StudyAssetsFiles files = new Gson().fromJson(bridge.fetchProfileBody(bridge.getStudyId(), version).blockingFirst().string(),
                StudyAssetsFiles.class);
        context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit().putString("studyVersion", version).commit();
        FileDownloadService.DownloadRequest request = new FileDownloadService.DownloadRequest(files.getSignedURL(),
                new File(Util.getDataDir(context), "asset_download").getAbsolutePath());
        request.setUnzip(true);
        request.setDeleteAfterUnzip(true);
        request.setUnzipFolder(Util.getDataDir(context, bridge.getStudyId() + "/" + version + "/").getAbsolutePath());
        boolean[] done = new boolean[1];
        FileDownloadService.FileDownloader.create(request, new FileDownloadService.FileDownloadListener() {
            @Override
            public void onDownloadProgress(int progress) {
            }

            @Override
            public void onDownloadFailed() {
                throw new AssertionError("the study's assets did not download");
            }

            @Override
            public void onDownloadCompleted() {
                done[0] = true;
            }
        }, bridge.fetchConsentDocument(files.getSignedURL()).blockingFirst()).download(context);
        AppFlow.waitUntil("the study's assets", () -> done[0]);
        ResourcePathManager.studyVersion = version;
        context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit().putBoolean("configurationDownloaded", true).commit();
        ((MainApp) context.getApplicationContext()).initAppComponents();
        bridge.saveSessionStart(context, session, EMAIL, stored -> { });
        AppFlow.idle();
        return session;
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
