/*
 * Sets up telehealth tests. prepare replaces any earlier backend with a new one carrying the
 * study, its task, its JSON assets and free half-hour slots at site-1; it then resets the app's
 * singletons, points the app at the backend and registers a participant. enter signs in through
 * the app's login screens. The static backend, study, participant and slot fields are shared with
 * the tests, which add or read records through them. Every click idles the paused main looper
 * afterwards, and waits go through AppFlow.waitUntil, with refreshingUntil adding pulls to
 * refresh.
 */
package com.thread.TURBO.telehealth;

import static com.thread.TURBO.login.AppFlow.withText;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import androidx.recyclerview.widget.RecyclerView;

import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.data.db.entity.TelehealthAppointment;
import com.thread.TURBO.data.db.VisitContactDetailsHelper;
import com.thread.TURBO.login.AppFlow;
import com.thread.TURBO.login.LoginSupport;
import com.thread.TURBO.ui.MainActivity;
import com.thread.TURBO.ui.TeleHealthActivity;

import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import io.reactivex.schedulers.Schedulers;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import backend.StudyBackend;
import backend.TestBackend;

/**
 * The app's study with a telehealth visit task (video, office, home or phone visit) on a backend
 * stand-in that offers the site's free slots; a new participant signed in from the app's start.
 */
final class TelehealthSupport {
    /**
     * Both are in milliseconds; DAY is 86,400,000.
     */
    static final long HOUR = 3600_000L, DAY = 24 * HOUR;
    /**
     * Pairs of a name and a JSON body, served as assets/json/<name>.json. televisit lists four
     * visit types joined by |. defaultCountryCode gives two countries sharing dial code +1, United
     * States first, and bookPhoneCall picks position 0.
     */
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

    /**
     * Replaced by every prepare call; tests read and change the study's and participant's records
     * through these fields.
     */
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
        // For example, today T gives slot = T + 86,400,000 + 36,000,000, tomorrow at 10:00.
        long today = StudyBackend.today();
        slot = today + DAY + 10 * HOUR;
        // Two slots are offered: slot, and slot + HOUR one hour later.
        return signIn(slot, slot + HOUR);
    }

    /** The same, with the site's free half-hour slots starting at the given times. */
    static MainActivity signIn(long... slots) {
        prepare(slots);
        return enter();
    }

    /** A fresh backend whose site offers free half-hour slots at the given times, and a new participant. */
    static void prepare(long... slots) {
        // A backend from an earlier test is stopped before the new one starts, so each test begins
        // with empty records.
        if (backend != null) {
            backend.stop();
        }
        backend = StudyBackend.start();
        // The study is registered under LoginSupport's ids, the same ids the participant below is
        // created with.
        study = backend.addStudy(LoginSupport.STUDY, LoginSupport.VERSION)
                .language("en", "English", "en-US")
                .country("us", "United States", "US", "USA", "en").country("ca", "Canada", "CA", "CAN", "en")
                .site("site-1", "Main site", "+15550100")
                .task("televisit", "Study visit", "telehealth", "TeleHealthTask", "televisit", 0, 29, "09:00").windowDays(30);
        for (String[] f : ASSETS) {
            study.asset("assets/json/" + f[0] + ".json", f[1].getBytes(StandardCharsets.UTF_8));
        }
        // Each start becomes a free slot on site-1 lasting HOUR / 2, which is 1,800,000 ms.
        for (long start : slots) {
            study.slot("site-1", start, start + HOUR / 2);
        }
        // The app is reset and pointed at the new backend before the participant exists.
        freshApp();
        // System.nanoTime() in the address keeps every participant new across tests.
        participant = backend.addParticipant(LoginSupport.STUDY, "tele" + System.nanoTime() + "@example.org", LoginSupport.PASSWORD);
        // languageId and countryId match the en language and us country registered above.
        participant.languageId = "en";
        participant.countryId = "us";
    }

    /**
     * The participant signs in through the app: the home screen with today's visit task. The home
     * screen stores the task list again (cleared, then filled) while its list is shown, so a pull
     * to refresh is repeated until the list shows the task.
     */
    static MainActivity enter() {
        MainActivity home = LoginSupport.signInThroughTheApp(participant);
        // Waits for the visit task's row, pulling to refresh every 50 polls.
        refreshingUntil(home, "today's visit task", () -> row(home, "Study visit") != null);
        return home;
    }

    /**
     * A visit the site team booked for the participant on the server ("Telehealth", "In-person" ...;
     * configFor "site" for a site-team visit), half an hour from start.
     */
    static JsonObject booked(String visitType, String configFor, long start) {
        JsonObject a = new JsonObject();
        a.addProperty("appointmentId", java.util.UUID.randomUUID().toString());
        a.addProperty("status", "SCHEDULED");
        a.addProperty("visitType", visitType);
        a.addProperty("type", configFor);
        // type and configFor both receive the configFor value.
        a.addProperty("configFor", configFor);
        a.addProperty("siteId", "site-1");
        a.addProperty("visitId", "televisit");
        a.addProperty("visitNote", "Study visit");
        a.addProperty("startTime", start);
        a.addProperty("endTime", start + HOUR / 2);
        // appointmentDate is start rounded down to a whole day. For example, start = T + DAY + 10
        // h gives T + DAY when T falls on a day boundary.
        a.addProperty("appointmentDate", start - start % DAY);
        a.addProperty("createdTime", System.currentTimeMillis());
        // The record is added to the participant's list and the same object is returned, so later
        // edits by the caller change what the backend holds.
        participant.records("appointments").add(a);
        return a;
    }

    /** The site team opens the visit's video call (its session on the video service). */
    static String siteOpensCall(JsonObject visit) {
        // Adds sessionId and token to the record. The token carries the participant's pid and
        // role, URI-encoded after connection_data=.
        visit.addProperty("sessionId", "session-" + java.util.UUID.randomUUID());
        visit.addProperty("token", "connection_data=" + android.net.Uri.encode("id=" + participant.pid + ";role=Participant;name=P"));
        return visit.get("sessionId").getAsString();
    }

    /** Waits for the condition, pulling the task list to refresh every 50 polls meanwhile. */
    static void refreshingUntil(MainActivity home, String what, BooleanSupplier condition) {
        // A one-element array serves as a counter the lambda can change.
        int[] tries = {0};
        AppFlow.waitUntil(what, () -> {
            // The counter is incremented after the test, so refresh runs on the 50th, 100th, 150th
            // poll and so on.
            if (tries[0]++ % 50 == 49) {
                refresh(home);
            }
            return condition.getAsBoolean();
        });
    }

    /** A pull to refresh on the Activities tab. */
    static void refresh(MainActivity home) {
        // The listener is read from the layout's field named mListener and called directly, so no
        // swipe gesture is needed. AppFlow.idle then lets the refresh run.
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipe = home.findViewById(R.id.swipe_refresh);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        AppFlow.idle();
    }

    /** What an earlier test's app left in process-wide singletons is dropped; the app points at this backend. */
    private static void freshApp() {
        TestBackend.freshApp();
        // The backend must already be started here, because the app is pointed at it right after
        // the reset.
        TestBackend.pointAppAt(backend);
    }

    /** Taps today's task of that title on the Activities tab. */
    static void openTask(MainActivity home, String title) {
        View row = row(home, title);
        // withText may return the title's text view, so the loop climbs to the first ancestor with
        // a click listener, which is the row.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        click(row);
    }

    /** The Activities tab's row showing that title, the list laid out. */
    static View row(MainActivity home, String title) {
        RecyclerView list = home.findViewById(R.id.recycler_view);
        // The list is measured and laid out at 1080 by 1920 so that its rows are bound and can be
        // searched for the title.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return withText(list, title);
    }

    /**
     * Taps the Activities tab banner's button until the screen of that class starts. The banner
     * looks its visit's task up while the refreshed task list is being stored, so a pull to
     * refresh is repeated until the lookup finds it.
     */
    static <T extends Activity> T fromBanner(MainActivity home, int button, Class<T> type) {
        Intent[] found = new Intent[1];
        refreshingUntil(home, type.getSimpleName(), () -> {
            // The button is tapped on every poll while the banner shows it. Taps made before the
            // task list is stored start nothing, and the periodic refresh retries the lookup.
            if (home.findViewById(button) != null) {
                click(home.findViewById(button));
            }
            return startedNow(type, found);
        });
        return show(type, found[0]);
    }

    /** On the visit-type step: a phone call at the first free time, the US number given, confirmed. */
    static void bookPhoneCall(TeleHealthActivity visit, String number) {
        click(visit.findViewById(R.id.cv_phone_call));
        pickDayAndTime(visit);
        // Opens the country-code dialog. Its list then gets a layout pass so that position 0 has a
        // bound view holder.
        click(visit.findViewById(R.id.etCountryCodeInput));
        RecyclerView codes = ShadowDialog.getLatestDialog().findViewById(R.id.country_code_list);
        // measure(0, 0) passes UNSPECIFIED with size 0 for both dimensions.
        codes.measure(0, 0);
        codes.layout(0, 0, 1000, 1000);
        click(codes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.container_flag_text)); // United States
        ((EditText) visit.findViewById(R.id.etPhoneNumber)).setText(number);
        click(visit.findViewById(R.id.btNext));
        click(visit.findViewById(R.id.btConfirm));
    }

    /** The first free day, then its first free time. */
    static void pickDayAndTime(TeleHealthActivity visit) {
        // The show-more-dates link appears once the free days have loaded.
        AppFlow.waitUntil("the free days", () -> visit.findViewById(R.id.textShowMoreDates) != null);
        // View id 1 in step_body is the first option of the current step: the day first, then
        // after Next the time.
        click(visit.findViewById(R.id.step_body).findViewById(1));
        click(visit.findViewById(R.id.nextBtn));
        click(visit.findViewById(R.id.step_body).findViewById(1));
        click(visit.findViewById(R.id.nextBtn));
    }

    /** The next screen of that class the app starts (others skipped), created and shown. */
    static <T extends Activity> T started(Class<T> type) {
        Intent[] found = new Intent[1];
        // Polls until the screen's intent shows up, draining the started-activity queue as it
        // goes.
        AppFlow.waitUntil(type.getSimpleName(), () -> startedNow(type, found));
        return show(type, found[0]);
    }

    /** The visit as the app stored it (Room), or null. */
    static TelehealthAppointment stored(String appointmentId) {
        // Loads every stored visit on an io thread, blocks for the result, then matches by id;
        // returns null when none match.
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
        // Phone first, address second. A failed lookup becomes an empty string, so isEmpty() means
        // "not stored yet".
        return new String[]{contacts.getPhoneNumber(visitId).subscribeOn(Schedulers.io()).onErrorReturnItem("").blockingGet(),
                contacts.getAddress(visitId).subscribeOn(Schedulers.io()).onErrorReturnItem("").blockingGet()};
    }

    static void click(View v) {
        v.performClick();
        // Idling after the click runs the work the click handler posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the app has started a screen of that class by now (others skipped); its intent in found[0]. */
    private static boolean startedNow(Class<?> type, Intent[] found) {
        // Draining stops once found[0] is set, so later intents stay queued, while intents of
        // other classes are consumed and dropped. An intent found on an earlier poll keeps the
        // method returning true.
        for (Intent i; found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                found[0] = i;
            }
        }
        return found[0] != null;
    }

    private static <T extends Activity> T show(Class<T> type, Intent intent) {
        // The activity is built from the app's own intent so its extras reach it. AppFlow.idle
        // then runs the work that setup posted.
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        AppFlow.idle();
        return screen;
    }
}
