/*
 * Three tests sign in, open the Activities tab's "Study visit" task and book a phone call on the
 * visit screen. Each then checks the participant's "appointments" records on the test backend and
 * the visit and "televisit" contact that the app stores. Two of them also check the reminder
 * alarms queued with AlarmManager. The results land after the taps return, so every check first
 * polls through AppFlow.waitUntil rather than asserting right away.
 */
package com.thread.TURBO.telehealth;

import static com.thread.TURBO.telehealth.TelehealthSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.thread.TURBO.R;
import com.thread.TURBO.login.AppFlow;
import com.thread.TURBO.ui.MainActivity;
import com.thread.TURBO.ui.TeleHealthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.StudyBackend;

/** A visit booked from the Activities tab's visit task. */
@RunWith(RobolectricTestRunner.class)
public class BookVisitJobTest extends TelehealthTest {

    @Test
    public void phoneVisitIsBookedStoredAndReminded() {
        MainActivity home = signIn();
        openTask(home, "Study visit");
        TeleHealthActivity visit = started(TeleHealthActivity.class);

        bookPhoneCall(visit, "5550123");
        // Exactly one record is awaited, so a booking that reached the backend twice would never
        // end this wait.
        AppFlow.waitUntil("the booking", () -> participant.records("appointments").size() == 1);

        JsonObject booked = participant.records("appointments").get(0).getAsJsonObject();
        assertEquals("Phonecall", booked.get("visitType").getAsString());
        // The booked start must be the slot the helpers picked, which the reminder check below
        // also builds on.
        assertEquals(slot, booked.get("startTime").getAsLong());
        assertEquals("5550123", booked.getAsJsonObject("contact").get("phoneNumber").getAsString());
        String id = booked.get("appointmentId").getAsString();
        // Both the stored visit and a non-empty contact are awaited here, so the asserts that
        // follow read finished data.
        AppFlow.waitUntil("the stored visit", () -> stored(id) != null && !contact("televisit")[0].isEmpty());
        assertEquals("Phonecall", stored(id).visitType);
        // The contact keeps the dial code, the number and the ISO country code joined by "|".
        assertEquals("+1|5550123|US", contact("televisit")[0]);
        AlarmManager alarms = visit.getSystemService(AlarmManager.class);
        // A reminder 15 minutes ahead is expected: 15 * 60_000 = 900,000 ms before the slot.
        AppFlow.waitUntil("the call reminder", () -> shadowOf(alarms).getScheduledAlarms().stream()
                .anyMatch(a -> a.getTriggerAtMs() == slot - 15 * 60_000));
    }

    @Test
    public void phoneVisitWhoseTimeHasPassedSetsNoReminder() {
        long begun = StudyBackend.today();
        // The booking's start ends up at begun, as the assert below shows, and the test's name
        // treats that time as passed.
        MainActivity home = signIn(begun, begun + DAY);
        openTask(home, "Study visit");
        TeleHealthActivity visit = started(TeleHealthActivity.class);

        bookPhoneCall(visit, "5550123");
        AppFlow.waitUntil("the booking", () -> participant.records("appointments").size() == 1);
        assertEquals(begun, participant.records("appointments").get(0).getAsJsonObject().get("startTime").getAsLong());
        // No event marks the absence of an alarm, so the test waits 2 s of wall time and then
        // checks what was scheduled by then.
        long end = System.currentTimeMillis() + 2000;
        AppFlow.waitUntil("the reminders' scheduling", () -> System.currentTimeMillis() > end);
        assertTrue(shadowOf(visit.getSystemService(AlarmManager.class)).getScheduledAlarms().stream()
                .noneMatch(a -> a.getTriggerAtMs() == begun - 15 * 60_000));
    }

    @Test
    public void phoneVisitWithTheCountryShownKeepsItsIsoCode() {
        MainActivity home = signIn();
        openTask(home, "Study visit");
        TeleHealthActivity visit = started(TeleHealthActivity.class);
        click(visit.findViewById(R.id.cv_phone_call));
        pickDayAndTime(visit);
        ((EditText) visit.findViewById(R.id.etPhoneNumber)).setText("5550123"); // the stored country's code kept
        click(visit.findViewById(R.id.btNext));
        click(visit.findViewById(R.id.btConfirm));
        AppFlow.waitUntil("the stored number", () -> !contact("televisit")[0].isEmpty());
        assertEquals("+1|5550123|US", contact("televisit")[0]);
    }
}
