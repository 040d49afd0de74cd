/*
 * Each test builds a fresh backend with prepare, adds a visit booked by the site team straight
 * into the participant's appointments, and only then signs in with enter. The JsonObject that
 * booked returns is the record itself in that list. Changing it after sign-in therefore changes
 * what the backend holds, which lets a test add a note later or see an address update arrive. The
 * checks cover the home screen's visit banner, the reminder alarm and its notification, the
 * address form, and the site location screen with its map link.
 */
package com.thread.TURBO.telehealth;

import static com.thread.TURBO.telehealth.TelehealthSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.thread.TURBO.R;
import com.thread.TURBO.login.AppFlow;
import com.thread.TURBO.ui.MainActivity;
import com.thread.TURBO.ui.SiteTeamVisitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StudyBackend;

/** Visits the site team booked: a home visit's banner, reminder and address change; an office visit's location. */
@RunWith(RobolectricTestRunner.class)
public class SiteTeamVisitJobTest extends TelehealthTest {

    @Test
    public void siteTeamHomeVisitIsShownRemindedAndItsAddressChanged() throws Exception {
        long today = StudyBackend.today();
        // today plus one day plus ten hours: tomorrow 10:00 UTC, matching the slot used by the
        // booking tests.
        long start = today + DAY + 10 * HOUR;
        prepare();
        JsonObject visit = booked("Homevisit", "site", start);
        JsonObject address = new JsonObject();
        address.addProperty("address", "5 Elm Road");
        address.addProperty("city", "Springfield");
        address.addProperty("state", "IL");
        address.addProperty("zipcode", "62701");
        address.addProperty("country", "USA");
        // The address fields are joined in this order, separated by commas, in the banner text
        // checked below.
        visit.add("contact", address);
        MainActivity home = enter();

        AppFlow.waitUntil("the site-team visit banner", () -> home.findViewById(R.id.visit_address) != null
                && ((TextView) home.findViewById(R.id.visit_address)).getText().toString().equals("5 Elm Road, Springfield, IL, 62701, USA"));
        AlarmManager alarms = home.getSystemService(AlarmManager.class);
        // The home visit's reminder is scheduled at the visit's start itself, not 15 minutes
        // before as for a phone call.
        AppFlow.waitUntil("the visit reminder", () -> shadowOf(alarms).getScheduledAlarms().stream()
                .anyMatch(a -> a.getTriggerAtMs() == start));
        // The alarm's PendingIntent is sent by hand, because the test clock never reaches the
        // trigger time.
        shadowOf(alarms).getScheduledAlarms().stream().filter(a -> a.getTriggerAtMs() == start).findFirst().get().operation.send();
        NotificationManager notices = home.getSystemService(NotificationManager.class);
        AppFlow.waitUntil("the reminder shown", () -> shadowOf(notices).getAllNotifications().stream()
                .anyMatch(n -> "Study visit".contentEquals(n.extras.getCharSequence(Notification.EXTRA_TEXT))));

        // fromBanner keeps tapping the banner and refreshing until the address screen starts.
        SiteTeamVisitActivity update = fromBanner(home, R.id.visit_address, SiteTeamVisitActivity.class);
        AppFlow.waitUntil("the address form", () -> update.findViewById(R.id.etAddress) != null);
        assertEquals("5 Elm Road", ((EditText) update.findViewById(R.id.etAddress)).getText().toString());
        ((EditText) update.findViewById(R.id.etAddress)).setText("7 Oak Lane");
        click(update.findViewById(R.id.btUpdate));
        // The update is seen on the backend's own record object, the one booked returned.
        AppFlow.waitUntil("the new address", () -> "7 Oak Lane".equals(visit.getAsJsonObject("contact").get("address").getAsString()));
        AppFlow.waitUntil("the address updated", () -> update.getString(R.string.update_address).equals(ShadowToast.getTextOfLatestToast()));
        // No progress dialog is left showing once the update has finished.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    @Test
    public void siteTeamOfficeVisitShowsTheSiteAndOpensItsMap() {
        long today = StudyBackend.today();
        prepare();
        // The site's address is set on the backend before sign-in, so the office visit's screen
        // can show it.
        study.site("site-1").addProperty("address", "1 Main Street");
        study.site("site-1").addProperty("city", "Springfield");
        booked("In-person", "site", today + DAY + 10 * HOUR);
        MainActivity home = enter();

        SiteTeamVisitActivity location = fromBanner(home, R.id.visit_address, SiteTeamVisitActivity.class);
        AppFlow.waitUntil("the site's address", () -> location.findViewById(R.id.txt_address) != null
                && ((TextView) location.findViewById(R.id.txt_address)).getText().toString().startsWith("1 Main Street, Springfield"));
        click(location.findViewById(R.id.txt_address));
        // Tapping the address starts a view intent for a maps URL built from the address.
        Intent map = shadowOf(location).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertTrue(map.getDataString(), map.getDataString().startsWith("https://maps.google.com/?q=") && map.getDataString().contains("Main"));
    }

    @Test
    public void siteTeamPhoneVisitWithAnEmptyCountryCodeShowsItsNumber() {
        prepare();
        JsonObject visit = booked("Phonecall", "site", StudyBackend.today() + DAY + 10 * HOUR);
        JsonObject contact = new JsonObject();
        // With an empty country code, the banner is expected to show the bare number with no
        // prefix.
        contact.addProperty("countryCode", "");
        contact.addProperty("phoneNumber", "5550123");
        visit.add("contact", contact);
        MainActivity home = enter();

        refreshingUntil(home, "the site-team call banner", () -> home.findViewById(R.id.visit_address) != null
                && ((TextView) home.findViewById(R.id.visit_address)).getText().toString().equals("5550123"));
    }

    @Test
    public void siteTeamOfficeVisitShowsANoteAddedLater() {
        prepare();
        JsonObject visit = booked("In-person", "site", StudyBackend.today() + DAY + 10 * HOUR);
        // booked always sets visitNote; removing it makes the first sync deliver the visit without
        // a note.
        visit.remove("visitNote");
        MainActivity home = enter();
        AppFlow.waitUntil("the site-team visit banner", () -> home.findViewById(R.id.visit_notes_view) != null);

        // The record is changed in place, and the app only fetches it again on a refresh, hence
        // refreshingUntil.
        visit.addProperty("visitNote", "Bring your ID");
        refreshingUntil(home, "the note", () -> "Bring your ID".equals(((TextView) home.findViewById(R.id.tv_notes)).getText().toString()));
        assertEquals(View.VISIBLE, home.findViewById(R.id.visit_notes_view).getVisibility());
    }
}
