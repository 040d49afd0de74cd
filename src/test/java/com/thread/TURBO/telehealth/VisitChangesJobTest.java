/*
 * Covers changes to a booked visit. The first test gives the site a postal address and books an
 * in-person visit at the first free time. It follows the address to a map intent, views the
 * location from the banner, then reschedules from the banner. It checks that the first booking is
 * marked RESCHEDULED, the new one takes the next time, and only the new id is stored on the
 * device. The second test books a phone visit and changes its number from the banner's edit. It
 * checks the backend's contact record and the stored contact, both by polling, since the app saves
 * in the background.
 */
package com.thread.TURBO.telehealth;

import static com.thread.TURBO.telehealth.TelehealthSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.thread.TURBO.R;
import com.thread.TURBO.login.AppFlow;
import com.thread.TURBO.ui.MainActivity;
import com.thread.TURBO.ui.TeleHealthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.StudyBackend;

/** An in-person visit at the site's address, its location and reschedule; a phone visit's contact changed. */
@RunWith(RobolectricTestRunner.class)
public class VisitChangesJobTest extends TelehealthTest {

    @Test
    public void inPersonVisitShowsTheSiteAndIsRescheduledFromTheBanner() {
        long today = StudyBackend.today();
        long first = today + DAY + 10 * HOUR;
        // These two times are the ones the bookings are expected to take: the first free time,
        // then, after rescheduling, the one an hour later.
        prepare(first, first + HOUR);
        JsonObject site = study.site("site-1");
        // bookInPerson expects the address and city joined as "1 Main Street, Springfield", and
        // the map and location checks look for parts of them, so changing a value means changing
        // those checks too.
        site.addProperty("address", "1 Main Street");
        site.addProperty("city", "Springfield");
        MainActivity home = enter();
        openTask(home, "Study visit");
        TeleHealthActivity visit = started(TeleHealthActivity.class);
        bookInPerson(visit);
        // Each booking the app sends adds one record under "appointments", so the count shows when
        // the booking has arrived.
        AppFlow.waitUntil("the booking", () -> participant.records("appointments").size() == 1);
        JsonObject booked = participant.records("appointments").get(0).getAsJsonObject();
        assertEquals("In-person", booked.get("visitType").getAsString());
        assertEquals(first, booked.get("startTime").getAsLong());

        AppFlow.waitUntil("the done step", () -> visit.findViewById(R.id.txt_address) != null);
        click(visit.findViewById(R.id.txt_address));
        Intent map = shadowOf(visit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The URL is also the failure message, so a mismatch shows it. Only the word "Main" is
        // checked, so the test does not depend on how the space and comma are encoded in the
        // query.
        assertTrue(map.getDataString(), map.getDataString().startsWith("https://maps.google.com/?q=") && map.getDataString().contains("Main"));
        click(visit.findViewById(R.id.btn_visit_done));

        refresh(home);
        // The location view must show the street from the site record, not only some address.
        TeleHealthActivity location = fromBanner(home, R.id.txt_view_location, TeleHealthActivity.class);
        AppFlow.waitUntil("the location", () -> location.findViewById(R.id.txt_address) != null
                && ((TextView) location.findViewById(R.id.txt_address)).getText().toString().contains("1 Main Street"));

        TeleHealthActivity reschedule = fromBanner(home, R.id.txt_reschedule, TeleHealthActivity.class);
        bookInPerson(reschedule);
        AppFlow.waitUntil("the new booking", () -> participant.records("appointments").size() == 2);
        JsonObject moved = participant.records("appointments").get(1).getAsJsonObject();
        // booked still refers to the first record, whose status is expected to have changed in
        // place when the new booking arrived.
        assertEquals("RESCHEDULED", booked.get("status").getAsString());
        assertEquals(first + HOUR, moved.get("startTime").getAsLong());
        String newId = moved.get("appointmentId").getAsString();
        // The wait ends when the new visit is stored. After that, the replaced visit must not be
        // stored under its old id.
        AppFlow.waitUntil("the stored visit", () -> stored(newId) != null);
        assertNull(stored(booked.get("appointmentId").getAsString()));
    }

    @Test
    public void phoneVisitNumberIsChangedFromTheBanner() {
        // Signs in without prepare(), so no booking exists and the site has no postal address;
        // only a phone visit is booked here.
        MainActivity home = signIn();
        openTask(home, "Study visit");
        bookPhoneCall(started(TeleHealthActivity.class), "5550123");
        AppFlow.waitUntil("the booking", () -> participant.records("appointments").size() == 1);
        JsonObject booked = participant.records("appointments").get(0).getAsJsonObject();
        AppFlow.waitUntil("the stored visit", () -> stored(booked.get("appointmentId").getAsString()) != null);
        refresh(home);
        TeleHealthActivity edit = fromBanner(home, R.id.editVisit, TeleHealthActivity.class);
        AppFlow.waitUntil("the number on file", () -> edit.findViewById(R.id.etPhoneNumber) != null
                && ((EditText) edit.findViewById(R.id.etPhoneNumber)).getText().toString().equals("5550123"));
        ((EditText) edit.findViewById(R.id.etPhoneNumber)).setText("5550199");
        click(edit.findViewById(R.id.btNext));
        // The changed number must reach the booking's contact on the backend.
        AppFlow.waitUntil("the new number", () -> "5550199".equals(booked.getAsJsonObject("contact").get("phoneNumber").getAsString()));
        // The stored contact keeps country code, number and country in one '|'-separated string,
        // of which only the first entry is checked.
        AppFlow.waitUntil("the stored number", () -> "+1|5550199|US".equals(contact("televisit")[0]));
    }

    /** Office visit: the site's address, then the first free day and time, confirmed. */
    private static void bookInPerson(TeleHealthActivity visit) {
        // Precondition: site-1 has the address and city set as in the first test, since the next
        // check compares the exact text.
        click(visit.findViewById(R.id.cv_office_visit));
        AppFlow.waitUntil("the site's address", () -> visit.findViewById(R.id.btn_visit_next) != null);
        assertEquals("1 Main Street, Springfield", ((TextView) visit.findViewById(R.id.txt_address)).getText().toString());
        click(visit.findViewById(R.id.btn_visit_next));
        // Takes the first free day and time offered, which makes the booked start predictable.
        pickDayAndTime(visit);
        click(visit.findViewById(R.id.btn_visit_done));
    }
}
