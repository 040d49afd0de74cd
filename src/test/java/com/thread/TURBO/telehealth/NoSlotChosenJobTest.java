/*
 * Leads the visit booking to the time step and presses Next twice. The first press leaves the day
 * step after the first day is picked; the second comes with no time picked. The test expects a
 * toast, the time question still on screen, and no booking on the backend.
 */
package com.thread.TURBO.telehealth;

import static com.thread.TURBO.telehealth.TelehealthSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.thread.TURBO.R;
import com.thread.TURBO.login.AppFlow;
import com.thread.TURBO.ui.MainActivity;
import com.thread.TURBO.ui.TeleHealthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Going on with no time chosen is refused by the time step's own check; nothing is booked. */
@RunWith(RobolectricTestRunner.class)
public class NoSlotChosenJobTest extends TelehealthTest {

    @Test
    public void nextWithNoTimeChosenIsRefused() {
        MainActivity home = signIn();
        openTask(home, "Study visit");
        TeleHealthActivity visit = started(TeleHealthActivity.class);
        click(visit.findViewById(R.id.cv_telehealth));
        AppFlow.waitUntil("the free days", () -> visit.findViewById(R.id.textShowMoreDates) != null);
        // View id 1 inside step_body is the first free day's option, the same view pickDayAndTime
        // clicks.
        click(visit.findViewById(R.id.step_body).findViewById(1));
        click(visit.findViewById(R.id.nextBtn));

        // The second Next comes with no time option clicked.
        click(visit.findViewById(R.id.nextBtn));
        assertEquals("Please choose a time", ShadowToast.getTextOfLatestToast());
        assertTrue(((TextView) visit.findViewById(R.id.question_title)).getText().toString().startsWith("What time on"));
        // The count is read without waiting, so it only shows that no booking had reached the
        // backend by this point.
        assertEquals(0, participant.records("appointments").size());
    }
}
