package com.thread.TURBO.login;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.thread.TURBO.IRBScreen.SignInForIRBDocumentActivity;
import com.thread.TURBO.R;
import com.thread.TURBO.onboarding.OnboardingActivity;
import com.thread.TURBO.ui.CountryAndLanguageSelectionActivity;

import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.StudyBackend;

/** Job 7: a study-portal user (IRB reviewer) signs in from the onboarding pages with a three-finger touch. */
@RunWith(RobolectricTestRunner.class)
public class IrbSignInJobTest {

    @Test
    public void reviewerSignsInAndChoosesWhatToReview() {
        StudyBackend backend = LoginSupport.backend();
        backend.addAdmin("reviewer@example.org", LoginSupport.PASSWORD, "StudyAdmin");
        OnboardingActivity onboarding = LoginSupport.firstLaunchToOnboarding(1);
        threeFingers(onboarding.findViewById(R.id.view_pager));
        SignInForIRBDocumentActivity irb = AppFlow.next(onboarding, SignInForIRBDocumentActivity.class);
        ((EditText) irb.findViewById(R.id.et_email)).setText("reviewer@example.org");
        ((EditText) irb.findViewById(R.id.et_pswd)).setText(LoginSupport.PASSWORD);
        irb.findViewById(R.id.bt_next).performClick();
        AppFlow.waitUntil("the reviewer's choices", () -> AppFlow.dialog() != null && AppFlow.dialog().isShowing());

        AppFlow.dialog().findViewById(R.id.btn_change_study_date_time).performClick();
        AppFlow.idle();
        assertTrue(PreferenceStore.getBoolean(PrefKeys.UAT_TIME_TRAVEL_ACTIVE));
        AppFlow.next(irb, CountryAndLanguageSelectionActivity.class);
    }

    /** Three fingers put down on the view. */
    private static void threeFingers(android.view.View view) {
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[3];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[3];
        for (int i = 0; i < 3; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 100 + 100 * i;
            coords[i].y = 300;
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN, 3, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        AppFlow.idle();
    }
}
