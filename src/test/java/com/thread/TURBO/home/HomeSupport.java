package com.thread.TURBO.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.login.AppFlow;
import com.thread.TURBO.login.LoginSupport;
import com.thread.TURBO.ui.MainActivity;

import com.thread.TURBO.data.db.entity.TaskNotification;
import com.thread.TURBO.task_schedule.TaskSchedule;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import app.api.CountryApiClient;
import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;
import app.api.ServerlessApiClient;
import backend.StudyBackend;
import backend.TestBackend;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * The home screen of a participant who signed in through the app (LoginSupport) some days into the study.
 */
final class HomeSupport {
    static final String TASK = "daily_check", TITLE = "Daily check", LEARN = "About the study";
    private static final long DAY = 24L * 3600 * 1000;
    static final String VISIT = "Study visit", PI_PHONE = "+15550100", NEWS = "The study newsletter is out", DOCUMENT = "Information sheet";
    static StudyBackend backend;
    static StudyBackend.Study study;
    static StudyBackend.Participant participant;

    private HomeSupport() {
    }

    /** The list row (the view that takes the tap) showing the text, the list scrolled to it. */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            AppFlow.idle();
            for (int c = 0; c < list.getChildCount(); c++) {
                View found = withText(list.getChildAt(c), text);
                if (found != null) {
                    while (!found.hasOnClickListeners()) found = (View) found.getParent();
                    return found;
                }
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The notification list, once the drawer's unread count shows that number. */
    static RecyclerView reminders(MainActivity main, int unread) {
        TextView count = main.findViewById(R.id.text_count_notification);
        AppFlow.waitUntil("the unread count", () -> String.valueOf(unread).contentEquals(count.getText()));
        return main.findViewById(R.id.rvNotificationList);
    }

    /** "Clear all" in the drawer, confirmed: the list hidden. */
    static void clearAll(MainActivity main, RecyclerView list) {
        main.findViewById(R.id.textClearAll).performClick();
        AppFlow.idle();
        AppFlow.press(DialogInterface.BUTTON_POSITIVE);
        AppFlow.waitUntil("the list cleared", () -> list.getVisibility() == View.GONE);
    }

    /** Three fingers on the home screen: the hidden date and time picker, shown. */
    static void openTimeTravel(MainActivity main) {
        View screen = main.findViewById(R.id.drawer_layout);
        MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[3];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[3];
        for (int i = 0; i < 3; i++) {
            fingers[i] = new MotionEvent.PointerProperties();
            fingers[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = 200 + 200 * i;
            at[i].y = 800;
        }
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN | (2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                3, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0);
        shadowOf(screen).getOnTouchListener().onTouch(screen, touch);
        AppFlow.idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_timetravel_calender).getVisibility());
    }

    /** A database read, off the main thread as the app makes them. */
    static <T> T db(Callable<T> read) {
        try {
            return Executors.newSingleThreadExecutor().submit(read).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The stored reminders once the app's syncs after sign-in are over (each sync stores the
     * reminders and schedules anew, the reminders under new row ids): unchanged for a second and a
     * half, today's survey stored.
     */
    static List<TaskNotification> settled(int studyDay) {
        List<Integer>[] last = new List[1];
        List<TaskNotification>[] now = new List[1];
        AppFlow.waitUntil("the syncs over", () -> {
            now[0] = db(() -> MainApp.appComponents.getTaskNotificationHelper(RuntimeEnvironment.getApplication()).loadAllTillDay(40).blockingGet());
            List<Integer> ids = now[0].stream().map(n -> n.id).collect(Collectors.toList());
            boolean same = !ids.isEmpty() && ids.equals(last[0]) && survey(studyDay) != null;
            last[0] = ids;
            if (!same) {
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            return same;
        });
        return now[0];
    }

    /** The survey's instance of that study day as the app stored it (null: not yet). */
    static TaskSchedule survey(int day) {
        for (TaskSchedule s : db(() -> MainApp.appComponents.getTaskScheduleHelper(RuntimeEnvironment.getApplication())
                .getScheduledTasks(day).blockingFirst())) {
            if (TASK.equals(s.taskId)) return s;
        }
        return null;
    }

    /** The screen of that class the app starts next (waited for; others it started are skipped); null: any screen. */
    static Intent started(Class<?> screen) {
        Intent[] found = new Intent[1];
        AppFlow.waitUntil(screen == null ? "a screen" : screen.getSimpleName(), () -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (screen == null || i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    static View withText(View v, String t) {
        if (v instanceof TextView && t.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), t);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * A new participant on the given day of the study (0 = first day), signed in through the app: the
     * home screen, shown. The study (its own server, started once) has a daily survey and a daily
     * telehealth visit, each with a 09:00 reminder, and a document to sign.
     */
    static MainActivity signedIn(int studyDay) throws IOException {
        return signedIn(studyDay, false);
    }

    /**
     * The same; with timeTravel the app as a study admin's "change date" sign-in leaves it before the
     * participant signs in (PasswordSignInPresenterImpl: UAT_TIME_TRAVEL_ACTIVE), so the home screen has the hidden
     * date/time picker.
     */
    static MainActivity signedIn(int studyDay, boolean timeTravel) throws IOException {
        LoginSupport.backend(); // a fresh app
        PreferenceStore.put(PrefKeys.UAT_TIME_TRAVEL_ACTIVE, timeTravel);
        if (backend == null) {
            backend = StudyBackend.start();
            study = backend.addStudy(LoginSupport.STUDY, LoginSupport.VERSION).language("en", "English", "en-US")
                    .country("us", "United States", "US", "USA", "en").country("ca", "Canada", "CA", "CAN", "en").pinpoint("us", true)
                    .site("site-1", "Main site", PI_PHONE)
                    .task(TASK, TITLE, "survey", "SurveyTask", TASK, 0, 29, "09:00")
                    .task("televisit", VISIT, "telehealth", "TeleHealthTask", "televisit", 0, 29, "09:00")
                    .customNotification("news-1", NEWS, 5, "18:00")
                    .document("doc-1", DOCUMENT, "%PDF-1.4\n%%EOF\n".getBytes());
            for (String[] f : LoginSupport.ASSETS) study.asset("assets/json/" + f[0] + ".json", f[1].getBytes());
            study.asset("assets/json/" + TASK + ".json", HomeSupport.class.getResourceAsStream("/surveys/" + TASK + ".json").readAllBytes());
            study.asset("assets/json/learn_more.json", ("{\"sections\":[{\"id\":\"1\",\"type\":\"text\","
                    + "\"sectionTitle\":\"" + LEARN + "\",\"sectionHtmlDetails\":\"<p>Thirty days of short surveys.</p>\"}],"
                    + "\"feedback\":{\"title\":\"Feedback\",\"summary\":\"Tell us about the study\",\"quiz\":[{\"identifier\":\"q1\","
                    + "\"type\":\"text\",\"body\":\"What could be better?\",\"limit\":\"200\"}]},"
                    + "\"socialSharing\":{\"title\":\"Spread the word\",\"summary\":\"Tell your friends about the study\","
                    + "\"sharingOptions\":{\"email\":{\"body\":\"Share via Email\",\"subject\":\"Join the study\"}}}}").getBytes());
        }
        // A phone online on a validated network (the data sync's CONNECTED constraint).
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), online);
        TestBackend.pointAppAt(backend);
        CountryApiClient.retrofit = null;
        ServerlessApiClient.retrofit = null;
        participant = backend.addParticipant(LoginSupport.STUDY, "home" + System.nanoTime() + "@example.org", LoginSupport.PASSWORD);
        participant.languageId = "en";
        participant.countryId = "us";
        participant.siteId = "site-1";
        participant.startDate -= studyDay * DAY;
        MainActivity main = LoginSupport.signInThroughTheApp(participant);
        AppFlow.idle();
        return main;
    }
}
