package com.thread.TURBO.devices;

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

import androidx.recyclerview.widget.RecyclerView;

import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.ui.MainActivity;
import com.thread.TURBO.ui.SplashActivity;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import backend.StudyBackend;
import backend.TestBackend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** The app signed in against the backend stand-in, with the three device activities on today's list. */
final class DeviceFlow {

    static StudyBackend backend;

    private DeviceFlow() {
    }

    static MainActivity signedIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backend = TestBackend.start();
        String studyId = MainApp.storageManager.getBridge().getStudyId();
        backend.addStudy(studyId, TestBackend.VERSION)
                .language("en", "English", "en-US").country("us", "United States", "US", "USA", "en")
                .site("site-1", "Example Site", "+15550100")
                .task("spiro", "Spirometry", "activity", "MirSpirometerFVC", "spiro", 0, 29, "09:00")
                .task("bp", "Blood pressure", "activity", "iHealth Track BPM", "bp", 0, 29, "09:00")
                .task("skin", "Skin health", "activity", "Skin Health Activity", "skin", 0, 29, "09:00")
                .asset("assets/json/study.json", bytes("{\"id\":\"" + studyId + "\",\"name\":\"Example Study\","
                        + "\"activityAllowed\":true,\"studyDuration\":30,\"milestonesList\":[],\"surveys\":[]}"))
                .asset("assets/json/tasks_and_schedules.json", bytes("{\"schedules\":[{\"tasks\":["
                        + task("spiro", "Spirometry", "MirSpirometerFVC") + "," + task("bp", "Blood pressure", "iHealth Track BPM")
                        + "," + task("skin", "Skin health", "Skin Health Activity") + "]}]}"))
                .asset("assets/json/validic.json", bytes("[]"));
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), online);
        TestBackend.signIn(app);
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup().get();
        idle(1000);
        return main;
    }

    /** Taps the task's row on today's list and returns the device activity it starts, shown. */
    static <T extends Activity> T open(MainActivity main, String title, Class<T> screen) throws Exception {
        RecyclerView list = main.findViewById(R.id.recycler_view);
        View row = null;
        for (int i = 0; row == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle(0);
            row = withText(list, title);
        }
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        idle(1000);
        T activity = Robolectric.buildActivity(screen, started(screen)).setup().get();
        idle(0);
        return activity;
    }

    /** Hands the finished activity's result back to the task list, as the system does. */
    static void finish(MainActivity main, Activity done, Class<? extends Activity> screen) {
        shadowOf(main).receiveResult(new Intent(main, screen), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    static Intent started(Class<? extends Activity> activity) {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(activity.getName())) {
                return i;
            }
        }
        return null;
    }

    static void idle(long millis) throws InterruptedException {
        for (long t = 0; t <= millis; t += 25) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(millis == 0 ? 0 : 25);
        }
    }

    static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static View withText(View v, String t) {
        if (v instanceof TextView && t.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), t);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String task(String id, String title, String className) {
        return "{\"taskID\":\"" + id + "\",\"taskTitle\":\"" + title + "\",\"taskType\":\"activity\",\"taskClassName\":\""
                + className + "\",\"taskFileName\":\"" + id + "\",\"allowMultiple\":false}";
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
