package com.thread.TURBO.surveys;

import static com.thread.TURBO.login.AppFlow.withText;
import static com.thread.TURBO.surveys.SurveyJobTest.next;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.bridge.SessionInfo;
import com.thread.TURBO.task_schedule.TaskProvider;
import com.thread.TURBO.task_schedule.TaskSchedule;
import com.thread.TURBO.ui.MainActivity;
import com.thread.TURBO.ui.SplashActivity;
import com.thread.TURBO.ui.SurveyTaskActivity;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import app.prefs.PreferenceStore;
import backend.StudyBackend;
import backend.TestBackend;
import study.StudyManager;

/**
 * A participant of the app's study with two surveys (daily_check, media_diary) and a document to
 * sign, signed in against the backend stand-in: the state right after sign-in (the study's files in
 * place, the server's session saved by saveSessionStart), then the app started from its launcher.
 */
final class SurveySupport {
    static final String STUDY = "47745f36-999b-4b51-9229-68aac2077336", VERSION = "6081586b-a7d6-4944-a258-6b02bd3d9b5b";
    static final String EMAIL = "ann@example.org", PASSWORD = "Secret#2024";
    private static final String[][] ASSETS = {{"study", "{\"studyDuration\":30,\"activityAllowed\":true,\"milestonesList\":[]}"},
            {"validic", "[]"}, {"study_eligibility", "{}"}, {"defaultCountryCode", "[]"},
            {"tasks_and_schedules", "{\"schedules\":[{\"tasks\":["
                    + "{\"taskID\":\"daily_check\",\"taskTitle\":\"Daily check\",\"taskType\":\"survey\",\"taskFileName\":\"daily_check\"},"
                    + "{\"taskID\":\"media_diary\",\"taskTitle\":\"Media diary\",\"taskType\":\"survey\",\"taskFileName\":\"media_diary\"}]}]}"}};

    private static final String[] SURVEYS = {"daily_check", "media_diary", "checks"};
    static StudyBackend backend;
    static StudyBackend.Study study;
    static StudyBackend.Participant participant;

    private SurveySupport() {
    }

    /** Signs a new participant in and starts the app: the home screen with today's tasks. */
    static MainActivity startSignedIn() throws Exception {
        signIn();
        Robolectric.buildActivity(SplashActivity.class).setup();
        return Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup().get();
    }

    static void signIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (backend == null) {
            backend = StudyBackend.start();
            study = backend.addStudy(STUDY, VERSION).language("en", "English", "en-US")
                    .country("us", "United States", "US", "USA", "en").site("site-1", "Main site", "+15550100")
                    .task("daily_check", "Daily check", "survey", "SurveyTask", "daily_check", 0, 30, "09:00")
                    .task("media_diary", "Media diary", "survey", "SurveyTask", "media_diary", 0, 30, "09:00")
                    .document("doc-1", "Visit consent", "%PDF-1.4\n%%EOF\n".getBytes(StandardCharsets.UTF_8));
            for (String[] f : ASSETS) study.asset("assets/json/" + f[0] + ".json", f[1].getBytes(StandardCharsets.UTF_8));
            for (String survey : SURVEYS) study.asset("assets/json/" + survey + ".json", resource(survey + ".json"));
        }
        participant = backend.addParticipant(STUDY, EMAIL.replace("@", System.nanoTime() + "@"), PASSWORD);
        // A phone online on a validated network (the data sync's CONNECTED constraint).
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), online);
        TestBackend.pointAppAt(backend);
        installStudy();

        SessionInfo session = MainApp.storageManager.getBridge().signInWithPassword(participant.email, PASSWORD, "en", "us", false).blockingGet().body();
        AtomicBoolean done = new AtomicBoolean();
        MainApp.storageManager.getBridge().saveSessionStart(app, session, participant.email, ok -> done.set(true));
        await(done::get);
    }

    /** The study's downloaded files in place and the app's components made on them. */
    static void installStudy() throws IOException {
        TestBackend.freshApp();
        Application app = RuntimeEnvironment.getApplication();
        File json = new File(app.getFilesDir(), STUDY + "/" + VERSION + "/assets/json");
        json.mkdirs();
        for (String[] f : ASSETS) Files.write(new File(json, f[0] + ".json").toPath(), f[1].getBytes(StandardCharsets.UTF_8));
        for (String survey : SURVEYS) Files.write(new File(json, survey + ".json").toPath(), resource(survey + ".json"));
        PreferenceStore.getPrefs(true).edit().putBoolean("configurationDownloaded", true).commit();
        StudyManager.getInstance().saveStudyId(STUDY);
        ((MainApp) app).initSession();
    }

    /** A survey of the study opened on its own, as the task list opens it. */
    static SurveyTaskActivity openSurvey(String taskId) throws IOException {
        installStudy();
        TaskSchedule schedule = new TaskSchedule();
        schedule.taskId = taskId;
        schedule.taskType = "survey";
        schedule.taskFileName = taskId;
        TaskProvider.loadTask(RuntimeEnvironment.getApplication(), schedule);
        SurveyTaskActivity survey = Robolectric.buildActivity(SurveyTaskActivity.class,
                SurveyTaskActivity.createScheduleIntent(RuntimeEnvironment.getApplication(), schedule)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return survey;
    }

    /** The daily check with the question put before "name", reopened with the server's earlier answers: that question's step. */
    static SurveyTaskActivity reopenedAt(String question, String answers) throws Exception {
        MainActivity main = startSignedIn();
        File survey = new File(RuntimeEnvironment.getApplication().getFilesDir(), STUDY + "/" + VERSION + "/assets/json/daily_check.json");
        Files.write(survey.toPath(), new String(Files.readAllBytes(survey.toPath()), StandardCharsets.UTF_8).replace("{\"id\":\"name\",",
                question + ",{\"id\":\"name\",").getBytes(StandardCharsets.UTF_8));
        participant.records("surveys").add(JsonParser.parseString("{\"surveyId\":\"daily_check\",\"results\":[" + answers + "]}"));

        openTask(main, "Daily check");
        SurveyTaskActivity activity = Robolectric.buildActivity(SurveyTaskActivity.class, awaitStarted(SurveyTaskActivity.class)).setup().get();
        idle(100);
        next(activity);
        return activity;
    }

    static byte[] resource(String name) throws IOException {
        return SurveySupport.class.getResourceAsStream("/surveys/" + name).readAllBytes();
    }

    /** The next activity the app started, if it is of the given class (others are skipped). */
    static Intent started(Class<? extends Activity> activity) {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(activity.getName())) return i;
        }
        return null;
    }

    /** Waits for the app to start an activity of the given class. */
    static Intent awaitStarted(Class<? extends Activity> activity) throws InterruptedException {
        Intent[] intent = new Intent[1];
        await(() -> (intent[0] = started(activity)) != null);
        return intent[0];
    }

    /** The first view under v of the given type. */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Opens today's task of that title from the Activities tab (scrolling the list to it). */
    static void openTask(MainActivity main, String title) throws InterruptedException {
        androidx.recyclerview.widget.RecyclerView list = main.findViewById(R.id.recycler_view);
        View[] row = new View[1];
        await(() -> {
            for (int i = 0; row[0] == null && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                row[0] = withText(list, title);
            }
            return row[0] != null;
        });
        tap(row[0]);
    }

    /** Taps the view, or the nearest parent that takes taps (a list row). */
    static void tap(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        click(v);
    }

    static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while background work (network, database) finishes. */
    static void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 25) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            if (condition.getAsBoolean()) return;
            idle(25);
        }
        throw new AssertionError("timed out");
    }
}
