/*
 * Checks analytics from two sides: the events the Pinpoint client holds locally after a sign-in,
 * and the lines the app logs under the PINPOINT tag, which ShadowLog keeps. Leaving the home
 * screen with back must record a session-duration event carrying the participant's id when the
 * country has Pinpoint on. When it is off, only the disabled notice and no event is logged.
 */
package com.thread.TURBO.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.thread.TURBO.MainApp;
import com.thread.TURBO.login.AppFlow;
import com.thread.TURBO.login.LoginSupport;
import com.thread.TURBO.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Analytics through the served Pinpoint SDK, from the app's start: the session it opens (kept in the SDK's
 * local store; no identity pool is configured, so nothing leaves the device) and the session-duration
 * event the app records on leaving the home screen, only for countries with Pinpoint on.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsJobTest {

    /** What the app recorded through its AnalyticsManager (it logs each event it hands to Pinpoint). */
    private static List<String> recorded() {
        // Rebuilt on each call, so it holds the PINPOINT log lines written up to that moment.
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PINPOINT")) out.add(item.msg);
        return out;
    }

    @Test
    public void theSessionAndItsDurationAreRecordedWithTheParticipant() throws Exception {
        MainActivity home = HomeSupport.signedIn(3);
        List<JSONObject> events = MainApp.appComponents.getAnalyticsManager(MainApp.appContext)
                .getPinpointManager().getAnalyticsClient().getAllEvents();
        // The first stored event is the session start, tagged with the study id.
        assertEquals("_session.start", events.get(0).getString("event_type"));
        assertEquals(LoginSupport.STUDY, events.get(0).getJSONObject("attributes").getString("STUDY_ID"));

        home.onBackPressed();
        AppFlow.idle();
        // The full list of messages is the assertion's failure text, so a miss shows what was
        // logged.
        assertTrue(recorded().toString(), recorded().stream().anyMatch(m -> m.startsWith("Event type: APP_SESSION_DURATION")
                && m.contains("PARTICIPANT_ID=" + HomeSupport.participant.pid)));
    }

    @Test
    public void aCountryWithoutPinpointRecordsNoEvents() throws Exception {
        // LoginSupport's own study and a new participant, not HomeSupport's study, which turns
        // Pinpoint on for the us country.
        LoginSupport.backend();
        MainActivity home = LoginSupport.signInThroughTheApp(LoginSupport.newParticipant());
        home.onBackPressed();
        AppFlow.idle();
        assertTrue(recorded().contains("Pinpoint disabled for this study"));
        assertFalse(recorded().stream().anyMatch(m -> m.startsWith("Event type:")));
    }
}
