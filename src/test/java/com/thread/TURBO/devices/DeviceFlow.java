package com.thread.TURBO.devices;

import static com.thread.TURBO.login.AppFlow.withText;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.thread.TURBO.R;
import com.thread.TURBO.login.AppFlow;
import com.thread.TURBO.login.LoginSupport;
import com.thread.TURBO.ui.MainActivity;

import java.nio.charset.StandardCharsets;

import backend.StudyBackend;
import backend.TestBackend;

import app.api.CountryApiClient;
import app.api.ServerlessApiClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * A participant signed in through the app from its first launch (LoginSupport), against a backend
 * stand-in (started once) whose study has the three device activities on every day's list.
 */
final class DeviceFlow {

    /**
     * These fields are static, so the backend and its study are made once per JVM and reused by
     * every later test.
     */
    static StudyBackend backend;

    static StudyBackend.Participant participant;

    private DeviceFlow() {
    }

    /** The home screen after the sign-in, today's list shown. */
    static MainActivity signedIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoginSupport.backend(); // a fresh app
        // Only the first call builds the backend and study. Later calls reuse them.
        if (backend == null) {
            backend = StudyBackend.start();
            StudyBackend.Study study = backend.addStudy(LoginSupport.STUDY, LoginSupport.VERSION)
                    .language("en", "English", "en-US").country("us", "United States", "US", "USA", "en")
                    .country("ca", "Canada", "CA", "CAN", "en").site("site-1", "Example Site", "+15550100")
                    .task("spiro", "Spirometry", "activity", "MirSpirometerFVC", "spiro", 0, 29, "09:00")
                    .task("bp", "Blood pressure", "activity", "iHealth Track BPM", "bp", 0, 29, "09:00")
                    .task("skin", "Skin health", "activity", "Skin Health Activity", "skin", 0, 29, "09:00");
            for (String[] f : LoginSupport.ASSETS) {
                study.asset("assets/json/" + f[0] + ".json", bytes(f[1]));
            }
            study.asset("assets/json/tasks_and_schedules.json", bytes("{\"schedules\":[{\"tasks\":["
                    + task("spiro", "Spirometry", "MirSpirometerFVC") + "," + task("bp", "Blood pressure", "iHealth Track BPM")
                    + "," + task("skin", "Skin health", "Skin Health Activity") + "]}]}"));
        }
        // The app is pointed on every call, since each test has a new Application and new
        // settings.
        TestBackend.pointAppAt(backend);
        // pointAppAt drops only the api fields, so the retrofit fields are dropped here as well.
        CountryApiClient.retrofit = null;
        ServerlessApiClient.retrofit = null;
        // The backend outlives each test, so a nanoTime address keeps every test's participant
        // new.
        participant = backend.addParticipant(LoginSupport.STUDY, "dev" + System.nanoTime() + "@example.org", LoginSupport.PASSWORD);
        participant.languageId = "en";
        participant.countryId = "us";
        // The active network is reported as connected and validated, so the app's online checks
        // pass.
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), online);
        return LoginSupport.signInThroughTheApp(participant);
    }

    /** Taps the task's row on today's list and returns the device activity it starts, shown. */
    static <T extends Activity> T open(MainActivity main, String title, Class<T> screen) throws Exception {
        RecyclerView list = main.findViewById(R.id.recycler_view);
        View[] found = new View[1];
        AppFlow.waitUntil(title + " on today's list", () -> {
            // Each position is scrolled to and bound, since only bound rows have views to search.
            // The loop stops at the first match.
            for (int i = 0; found[0] == null && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                AppFlow.idle();
                found[0] = withText(list, title);
            }
            return found[0] != null;
        });
        View row = found[0];
        // This walks up to the nearest ancestor with a click listener. With none, the cast fails
        // at the non-View root.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent[] opened = new Intent[1];
        // started() consumes started intents, including those for other activities.
        AppFlow.waitUntil(screen.getSimpleName(), () -> (opened[0] = started(screen)) != null);
        // Robolectric does not create the started activity, so it is built here from the captured
        // intent.
        T activity = Robolectric.buildActivity(screen, opened[0]).setup().get();
        AppFlow.idle();
        return activity;
    }

    /** Hands the finished activity's result back to the task list, as the system does. */
    static void finish(MainActivity main, Activity done, Class<? extends Activity> screen) {
        shadowOf(main).receiveResult(new Intent(main, screen), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    static Intent started(Class<? extends Activity> activity) {
        // Intents for other activities are taken off the queue and dropped. Null means none for
        // this class is left.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(activity.getName())) {
                return i;
            }
        }
        return null;
    }

    /**
     * Builds one task entry for tasks_and_schedules.json, with the id also used as its file name.
     */
    private static String task(String id, String title, String className) {
        return "{\"taskID\":\"" + id + "\",\"taskTitle\":\"" + title + "\",\"taskType\":\"activity\",\"taskClassName\":\""
                + className + "\",\"taskFileName\":\"" + id + "\",\"allowMultiple\":false}";
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
