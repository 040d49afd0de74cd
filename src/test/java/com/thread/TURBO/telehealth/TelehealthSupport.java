package com.thread.TURBO.telehealth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.data.db.entity.TelehealthAppointment;
import com.thread.TURBO.data.db.VisitContactDetailsHelper;
import com.thread.TURBO.datasync.DataSyncWorkManager;
import com.thread.TURBO.login.AppFlow;
import com.thread.TURBO.login.LoginSupport;
import com.thread.TURBO.ui.MainActivity;
import com.thread.TURBO.ui.SplashActivity;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.api.CountryApiClient;
import app.api.ServerlessApiClient;
import app.prefs.PrefKey;
import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;
import backend.StudyBackend;

/**
 * The app's study with a telehealth visit task (video, office, home or phone visit) on a backend
 * stand-in that offers the site's free slots; a new participant signed in from the app's start.
 */
final class TelehealthSupport {
    static final long HOUR = 3600_000L, DAY = 24 * HOUR;
    private static final String[][] ASSETS = {
            {"study", "{\"name\":\"Example Study\",\"studyDuration\":30,\"activityAllowed\":true,\"telehealthIntegration\":true,\"milestonesList\":[]}"},
            {"study_overview", "{\"screens\":[{\"title\":\"Welcome\",\"details\":\"Visits with the study team.\"}]}"},
            {"validic", "[]"}, {"study_eligibility", "{}"},
            {"tasks_and_schedules", "{\"schedules\":[{\"tasks\":[{\"taskID\":\"televisit\",\"taskTitle\":\"Study visit\","
                    + "\"taskType\":\"telehealth\",\"taskFileName\":\"televisit\"}]}]}"},
            {"televisit", "{\"visitType\":\"Videocall|Officevisit|Homevisit|Phonecall\"}"},
            {"defaultCountryCode", "[{\"name\":\"United States\",\"code\":\"US\",\"dial_code\":\"+1\",\"defaultDateFormat\":\"MM/dd/yyyy\","
                    + "\"defaultTimeFormat\":\"hh:mm a\"},{\"name\":\"Canada\",\"code\":\"CA\",\"dial_code\":\"+1\","
                    + "\"defaultDateFormat\":\"yyyy-MM-dd\",\"defaultTimeFormat\":\"HH:mm\"}]"}};

    static StudyBackend backend;
    static StudyBackend.Study study;
    static StudyBackend.Participant participant;
    /** Tomorrow 10:00 UTC, the first free slot. */
    static long slot;

    private TelehealthSupport() {
    }

    /**
     * A new participant signed in through the app on a fresh backend whose site offers two free slots
     * ({@link #slot}, tomorrow 10:00 UTC, and an hour later): the home screen (Activities tab) is returned.
     */
    static MainActivity signIn() {
        long today = System.currentTimeMillis() - System.currentTimeMillis() % DAY;
        slot = today + DAY + 10 * HOUR;
        return signIn(slot, slot + HOUR);
    }

    /** The same, with the site's free half-hour slots starting at the given times. */
    static MainActivity signIn(long... slots) {
        if (backend != null) {
            backend.stop();
        }
        backend = StudyBackend.start();
        study = backend.addStudy(LoginSupport.STUDY, LoginSupport.VERSION)
                .language("en", "English", "en-US")
                .country("us", "United States", "US", "USA", "en").country("ca", "Canada", "CA", "CAN", "en")
                .site("site-1", "Main site", "+15550100")
                .task("televisit", "Study visit", "telehealth", "TeleHealthTask", "televisit", 0, 29, "09:00");
        for (String[] f : ASSETS) {
            study.asset("assets/json/" + f[0] + ".json", f[1].getBytes(StandardCharsets.UTF_8));
        }
        for (long start : slots) {
            study.slot("site-1", start, start + HOUR / 2);
        }
        freshApp();
        participant = backend.addParticipant(LoginSupport.STUDY, "tele" + System.nanoTime() + "@example.org", LoginSupport.PASSWORD);
        participant.languageId = "en";
        participant.countryId = "us";
        MainActivity home = LoginSupport.signInThroughTheApp(participant);
        AppFlow.waitUntil("today's visit task", () -> row(home, "Study visit") != null);
        return home;
    }

    /** What an earlier test's app left in process-wide singletons is dropped; the app points at this backend. */
    private static void freshApp() {
        Map<PrefKey, Object> kept = ReflectionHelpers.getStaticField(PreferenceStore.class, "memoryValues");
        kept.keySet().removeIf(key -> key != PrefKeys.APP_CONTEXT);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setField(DataSyncWorkManager.Companion, "instance", null);
        SplashActivity.languageBeans = null;
        SplashActivity.countryBeans = null;
        SplashActivity.languageItems = null;
        SplashActivity.countryItems = null;
        CountryApiClient.api = null;
        CountryApiClient.retrofit = null;
        ServerlessApiClient.api = null;
        ServerlessApiClient.retrofit = null;
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
        WorkManager.initialize(app, new Configuration.Builder().build());
        app.getSharedPreferences("app_config", 0).edit().putBoolean("country", true)
                .putString("countryBaseURL", backend.url()).putString("baseUrlServerless", backend.url()).commit();
        shadowOf(app).clearNextStartedActivities();
    }

    /** Taps today's task of that title on the Activities tab. */
    static void openTask(MainActivity home, String title) {
        View row = row(home, title);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        click(row);
    }

    /** The Activities tab's row showing that title, the list laid out. */
    static View row(MainActivity home, String title) {
        RecyclerView list = home.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return withText(list, title);
    }

    /** The next screen of that class the app starts (others skipped), created and shown. */
    static <T extends Activity> T started(Class<T> type) {
        Intent[] found = new Intent[1];
        AppFlow.waitUntil(type.getSimpleName(), () -> {
            for (Intent i; found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        T screen = Robolectric.buildActivity(type, found[0]).setup().get();
        AppFlow.idle();
        return screen;
    }

    /** The first shown view under v whose text is t. */
    static View withText(View v, String t) {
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

    /** The visit as the app stored it (Room), or null. */
    static TelehealthAppointment stored(String appointmentId) {
        for (TelehealthAppointment a : MainApp.appComponents.getTelehealthAppointmentHelper(RuntimeEnvironment.getApplication())
                .loadAll().subscribeOn(Schedulers.io()).blockingGet()) {
            if (appointmentId.equals(a.appointmentId)) {
                return a;
            }
        }
        return null;
    }

    /** The visit's stored phone ("code|number|iso") and address ("a|c|s|z|co"), by the visit (task) id. */
    static String[] contact(String visitId) {
        VisitContactDetailsHelper contacts = MainApp.appComponents.getVisitContactDetailsHelper(RuntimeEnvironment.getApplication());
        return new String[]{contacts.getPhoneNumber(visitId).subscribeOn(Schedulers.io()).onErrorReturnItem("").blockingGet(),
                contacts.getAddress(visitId).subscribeOn(Schedulers.io()).onErrorReturnItem("").blockingGet()};
    }

    static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
