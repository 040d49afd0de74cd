/*
 * Checks that the home screen's visit banner follows the visit. A telehealth visit booked for
 * tomorrow shows a coming-call banner with a non-empty time. Once the site opens the call and the
 * screen is refreshed, tapping join opens the video call with that session id. A second test
 * declines a call that is already due with "cannot attend" and waits until the visit is rejected
 * and the banner is gone.
 */
package com.thread.TURBO.telehealth;

import static com.thread.TURBO.telehealth.TelehealthSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.thread.TURBO.R;
import com.thread.TURBO.login.AppFlow;
import com.thread.TURBO.ui.MainActivity;
import com.thread.TURBO.ui.THVideoViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.StudyBackend;

/** The visit banner on the Activities tab follows the appointment's state; "join" opens the call. */
@RunWith(RobolectricTestRunner.class)
public class VisitBannerJobTest extends TelehealthTest {

    @Test
    public void bannerFollowsTheVisitAndJoinOpensTheCall() {
        long today = StudyBackend.today();
        prepare();
        // The start of today in UTC plus a day and ten hours, a time still in the future, so only
        // the coming-call banner can show.
        JsonObject visit = booked("Telehealth", "Scheduled", today + DAY + 10 * HOUR);
        MainActivity home = enter();
        AppFlow.waitUntil("the coming-call banner", () -> home.findViewById(R.id.reschedule) != null);
        assertFalse(((TextView) home.findViewById(R.id.videoCallTime)).getText().toString().isEmpty());

        String sessionId = siteOpensCall(visit);
        refresh(home);
        THVideoViewActivity call = fromBanner(home, R.id.joinCall, THVideoViewActivity.class); // the join banner, tapped
        // The extra's key must match the one THVideoViewActivity reads its THVideoData from.
        assertEquals(sessionId, call.getIntent().<com.thread.TURBO.model.THVideoData>getParcelableExtra("THVideoViewActivity.ExtraData").getSessionId());
    }

    @Test
    public void cannotAttendDeclinesTheCall() {
        prepare();
        JsonObject visit = booked("Telehealth", "Scheduled", System.currentTimeMillis() - 60_000);
        siteOpensCall(visit);
        MainActivity home = enter();
        AppFlow.waitUntil("the join banner", () -> home.findViewById(R.id.cannotattend) != null);
        click(home.findViewById(R.id.cannotattend));
        AppFlow.press(DialogInterface.BUTTON_POSITIVE);
        // The visit object is read again on each poll, so the wait ends once the declined state
        // reaches it.
        AppFlow.waitUntil("the declined call", () -> "REJECTED".equals(visit.get("status").getAsString()));
        AppFlow.waitUntil("the banner to go", () -> home.findViewById(R.id.cannotattend) == null);
    }
}
