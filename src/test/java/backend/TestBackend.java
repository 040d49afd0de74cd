/*
 * Builds the study server a test talks to and wires the app to it. start() seeds one study and one
 * participant on a new StudyBackend. It then calls freshApp() to clear the process-wide statics an
 * earlier test's app left behind, and pointAppAt() to write the server's URL into the app's shared
 * settings. signIn() must follow start(): it uses the same fixed credentials against the app's
 * bridge and downloads and unzips the study's asset zip. Only after that does it build the app's
 * components and store the session.
 */
package backend;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.instacart.library.truetime.TrueTime;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.bridge.FileDownloadService;
import com.thread.TURBO.bridge.SessionInfo;
import com.thread.TURBO.bridge.StudyDataProvider;
import com.thread.TURBO.bridge.body.MultiConsentBody;
import com.thread.TURBO.data.db.AppDatabase;
import com.thread.TURBO.datasync.DataSyncWorkManager;
import com.thread.TURBO.login.AppFlow;
import com.thread.TURBO.login.RequestUsernameStepLayout;
import com.thread.TURBO.login.PasswordSignInPresenterImpl;
import com.thread.TURBO.login.SignInStepLayout;
import com.thread.TURBO.model.StudyAssetsFiles;
import com.thread.TURBO.onboarding.OnboardingActivity;
import com.thread.TURBO.task.DocumentsTask;
import com.thread.TURBO.task.MultipleConsentTask;
import com.thread.TURBO.task.SurveyTask;
import com.thread.TURBO.ui.CountryAndLanguageSelectionActivity;
import com.thread.TURBO.ui.MainActivity;
import com.thread.TURBO.ui.SplashActivity;
import com.thread.TURBO.ui.cognito.EmailChangeCognitoStepLayout;
import com.thread.TURBO.ui.fragment.tasks.TaskListPresenter;
import com.thread.TURBO.ui.fragment.tasks.TasksFragment;
import com.thread.TURBO.ui.layout.imagecapturesurvey.ImageCaptureStepLayout;
import com.thread.TURBO.utils.Util;
import com.thread.widget.calendar.DayCellAdapter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.talberia.backbone.ResourcePathManager;
import org.talberia.backbone.ui.PinCodeActivity;
import org.talberia.backbone.ui.ViewTaskActivity;

import app.api.CountryApiClient;
import app.api.ServerlessApiClient;
import app.auth2.CognitoHelper;
import app.prefs.PrefKey;
import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;
import app.state.AppState;
import cache.StudyCache;
import rxutil.Subscriptions;

/**
 * Starts the study backend stand-in for a test with the app's study and one participant, points the app's
 * base-URL settings at it, and signs the participant in the way the sign-in screen's presenter does.
 */
public final class TestBackend {
    /**
     * The single participant's credentials: start() registers them on the server and signIn() and
     * the tests sign in with them, so changing them changes both sides at once.
     */
    public static final String EMAIL = "participant@example.org";
    public static final String PASSWORD = "Secret#2024";
    /**
     * Version id the seeded study is registered under; signIn() does not read this constant but
     * takes the version from the session the server returns.
     */
    public static final String VERSION = "6081586b-a7d6-4944-a258-6b02bd3d9b5b";

    private TestBackend() {
    }

    /**
     * A started backend holding the app's study (English/French; United States, Canada; a daily survey; a site;
     * study.json, tasks_and_schedules.json and validic.json in its asset zip) and the participant EMAIL/PASSWORD
     * (en, us), the app's process-wide state reset and its base-URL settings pointed at it.
     */
    public static StudyBackend start() {
        // The server is started before the study is added, and the study id is read from the app's
        // own bridge, so the server holds its study under the id the app will ask for.
        StudyBackend backend = StudyBackend.start();
        String studyId = MainApp.storageManager.getBridge().getStudyId();
        // Each builder call returns the study so they chain; the study.json asset embeds the same
        // studyId, so the unzipped configuration names the study the bridge signs into.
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
        // Language and country are set on the participant after it is added; they match the "en"
        // and "us" that signIn() passes to the bridge.
        StudyBackend.Participant participant = backend.addParticipant(studyId, EMAIL, PASSWORD);
        participant.languageId = "en";
        participant.countryId = "us";
        // The app is reset before its URL settings are written, so pointAppAt() works on the reset
        // app and the API clients it drops are not rebuilt in between.
        freshApp();
        pointAppAt(backend);
        return backend;
    }

    /**
     * Drops what process-wide singletons and statics still hold of an earlier test's app, as a new process would
     * (Robolectric runs every test class in one JVM, each test with a new Application): values kept in memory,
     * EventBus subscribers, the Rx subscriptions the app tracks, the Room database, the API clients, the data sync's
     * instance, the app's and screens' static flags. Every test helper that starts an app calls this first. (The
     * earlier WorkManager is dropped before the app starts: {@link BeforeAppStart}.)
     */
    public static void freshApp() {
        // The in-memory preference map is read by reflection, and removeIf on its key set removes
        // entries from the map itself. The keys are compared by identity, so only the APP_CONTEXT
        // entry survives and every other value an earlier test cached is gone.
        Map<PrefKey, Object> kept = ReflectionHelpers.getStaticField(PreferenceStore.class, "memoryValues");
        kept.keySet().removeIf(key -> key != PrefKeys.APP_CONTEXT);
        // With the default instance null, EventBus.getDefault() builds a new bus, so subscribers
        // registered by an earlier app no longer receive events.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        Subscriptions.clear();
        // Reflection is needed because the companion's instance field is not assignable from Java.
        ReflectionHelpers.setField(DataSyncWorkManager.Companion, "instance", null);
        AppDatabase.Companion.destroyDataBase();
        MultiConsentBody.allConsents.clear();
        // The splash screen's country and language lists and their caches, filled by an earlier
        // app, are dropped with the rest.
        SplashActivity.languageBeans = null;
        SplashActivity.countryBeans = null;
        SplashActivity.languageItems = null;
        SplashActivity.countryItems = null;
        SplashActivity.languageBeanCache = null;
        SplashActivity.countryBeanCache = null;
        SplashActivity.languageItemCache = null;
        // Both the Retrofit instance and the API built on it are dropped, so the next call builds
        // them from the base URL in force then.
        CountryApiClient.api = null;
        CountryApiClient.retrofit = null;
        ServerlessApiClient.api = null;
        ServerlessApiClient.retrofit = null;
        // The app's and screens' static flags, as a new process starts them.
        MainApp.manualStudyStart = MainApp.participantTriggerDay0Activated = MainApp.isReady = MainApp.isLoaded = false;
        MainActivity.isTimeTravelEnabled = false;
        TasksFragment.taskPresenter = null;
        TaskListPresenter.isStartDialogShown = TaskListPresenter.isManualStart = TaskListPresenter.isConfirmingDayZero = false;
        TaskListPresenter.selectedDate = null;          // a day picked in the calendar
        TaskListPresenter.calendarHistory = null;
        // These two fields are private, hence the reflection.
        ReflectionHelpers.setStaticField(TaskListPresenter.class, "scheduleList", null);
        ReflectionHelpers.setStaticField(TaskListPresenter.class, "scheduleTaskIds", null);
        // Chained assignment nulls all three fields at once.
        ViewTaskActivity.task1 = ViewTaskActivity.taskResult1 = ViewTaskActivity.currentStep1 = null; // a saved survey to resume
        PinCodeActivity.isDisableQuestion = false;      // set by the home screen's drawer and the daily summary
        PinCodeActivity.module_language = PinCodeActivity.savedInvitationCode = null;
        ViewTaskActivity.is_activityAllow = ViewTaskActivity.allowSaveProgress = false;
        DayCellAdapter.selectedDate = null;
        // What an earlier sign-in, onboarding, survey or consent left in the screens' and tasks' statics.
        ReflectionHelpers.setStaticField(AppState.class, "instance", null);
        // Clears the stored credentials and sessions of both the participant's account and the irb
        // account, so no sign-in carries over between tests.
        for (String field : new String[]{"username", "password", "irbUsername", "irbPassword", "session", "irbSession"}) {
            ReflectionHelpers.setStaticField(CognitoHelper.class, field, null);
        }
        PasswordSignInPresenterImpl.isSignInFailed = SignInStepLayout.emailLogin = false;
        RequestUsernameStepLayout.pendingTitle = RequestUsernameStepLayout.pendingMessage = null;
        RequestUsernameStepLayout.pendingAction = RequestUsernameStepLayout.submittedEmail = null;
        EmailChangeCognitoStepLayout.newEmail = null;
        OnboardingActivity.pageCounter = 0;
        CountryAndLanguageSelectionActivity.selectedLocale = null;
        CountryAndLanguageSelectionActivity.isExiting = CountryAndLanguageSelectionActivity.isDraftLanguageAvailable = false;
        SurveyTask.revisionId = SurveyTask.activityId = null;
        SurveyTask.completedCount = SurveyTask.pendingCount = 0;
        ReflectionHelpers.setStaticField(DocumentsTask.class, "participantUploadModel", null);
        ReflectionHelpers.setStaticField(MultipleConsentTask.class, "signatureEnabled", false);
        ImageCaptureStepLayout.activityAllowed = false;
        StudyCache.studyData = StudyCache.studyConfig = null;
        ReflectionHelpers.setStaticField(TrueTime.class, "initialized", false); // a new process has no true time yet
        FirebaseApp.clearInstancesForTest(); // the earlier app's Firebase (onboarding starts this app's)
        // Empties Robolectric's queue of started-activity intents, so a later
        // getNextStartedActivity() (as in HomeSupport.started) sees only screens this test's app
        // started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Points the app's base-URL settings (country mode) at the backend and drops clients built on older ones. */
    public static void pointAppAt(StudyBackend backend) {
        // commit() writes synchronously, so the country mode and both base URLs are stored before
        // any client is built from them.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_config", Context.MODE_PRIVATE).edit()
                .putBoolean("country", true)
                .putString("countryBaseURL", backend.url())
                .putString("baseUrlServerless", backend.url())
                .commit();
        // Only the api fields are dropped here; HomeSupport.signedIn also nulls the retrofit
        // fields after calling this.
        CountryApiClient.api = null;
        ServerlessApiClient.api = null;
    }

    /**
     * Signs EMAIL in through the bridge as PasswordSignInPresenterImpl does: the session, the study's asset zip unzipped
     * into files/<studyId>/<version>/, the app's components made on it, then the session stored (saveSessionStart).
     */
    public static SessionInfo signIn(Context context) throws Exception {
        StudyDataProvider bridge = MainApp.storageManager.getBridge();
        // blockingGet() waits for the server's reply. A refused sign-in gives a null body(), so
        // the next line would fail; the participant from start() must exist.
        SessionInfo session = bridge.signInWithPassword(EMAIL, PASSWORD, "en", "us", false).blockingGet().body();
        String version = session.getStudyVersionId();
        // The asset listing is read as a string and parsed with Gson to get the signed URL of the
        // study's asset zip.
        StudyAssetsFiles files = new Gson().fromJson(bridge.fetchStudyAssets(bridge.getStudyId(), version).blockingFirst().string(),
                StudyAssetsFiles.class);
        // The version is stored in the app's settings before the download, with commit() so it is
        // written at once.
        context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit().putString("studyVersion", version).commit();
        // The zip is written to asset_download in the data directory; with unzip and
        // delete-after-unzip set, its contents end up under files/<studyId>/<version>/ and the zip
        // itself is removed.
        FileDownloadService.DownloadRequest request = new FileDownloadService.DownloadRequest(files.getSignedURL(),
                new File(Util.getDataDir(context), "asset_download").getAbsolutePath());
        request.setUnzip(true);
        request.setDeleteAfterUnzip(true);
        request.setUnzipFolder(Util.getDataDir(context, bridge.getStudyId() + "/" + version + "/").getAbsolutePath());
        // A one-element array because the anonymous listener and the waiting lambda can only share
        // an effectively final variable.
        boolean[] done = new boolean[1];
        FileDownloadService.FileDownloader.create(request, new FileDownloadService.FileDownloadListener() {
            @Override
            public void onDownloadProgress(int progress) {
            }

            @Override
            public void onDownloadFailed() {
                // Throwing here makes a failed download fail the test at once instead of leaving
                // waitUntil to poll for a flag that never turns true.
                throw new AssertionError("the study's assets did not download");
            }

            @Override
            public void onDownloadCompleted() {
                done[0] = true;
            }
        }, bridge.downloadFile(files.getSignedURL()).blockingFirst()).download(context);
        // Polls until onDownloadCompleted sets the flag; the steps below need the unzipped files.
        AppFlow.waitUntil("the study's assets", () -> done[0]);
        // Version, configuration flag and components follow the unzip, then the session is stored,
        // in the order the class comment gives for the sign-in presenter.
        ResourcePathManager.studyVersion = version;
        context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit().putBoolean("configurationDownloaded", true).commit();
        ((MainApp) context.getApplicationContext()).initAppComponents();
        // The callback is left empty; AppFlow.idle() then runs the work the stored session queued
        // before the session is returned.
        bridge.saveSessionStart(context, session, EMAIL, stored -> { });
        AppFlow.idle();
        return session;
    }

    private static byte[] bytes(String text) {
        // Asset contents are stored as UTF-8 bytes, so non-ASCII text in the JSON survives.
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
