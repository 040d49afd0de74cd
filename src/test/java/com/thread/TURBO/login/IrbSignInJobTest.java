/*
 * Checks that a reviewer signed in through LoginSupport.signInAsReviewer can press the dialog's
 * change-date-and-time button. That press sets the UAT_TIME_TRAVEL_ACTIVE preference, and the flow
 * then reaches the country and language selection.
 */
package com.thread.TURBO.login;

import static org.junit.Assert.assertTrue;

import com.thread.TURBO.IRBScreen.SignInForIRBDocumentActivity;
import com.thread.TURBO.R;
import com.thread.TURBO.ui.CountryAndLanguageSelectionActivity;

import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A study-portal user (IRB reviewer) signs in from the onboarding pages with a three-finger touch. */
@RunWith(RobolectricTestRunner.class)
public class IrbSignInJobTest {

    @Test
    public void reviewerSignsInAndChoosesWhatToReview() {
        SignInForIRBDocumentActivity irb = LoginSupport.signInAsReviewer();
        // dialog() is the dialog left showing after the reviewer's sign-in. idle lets the click's
        // work finish before the preference is read.
        AppFlow.dialog().findViewById(R.id.btn_change_study_date_time).performClick();
        AppFlow.idle();
        assertTrue(PreferenceStore.getBoolean(PrefKeys.UAT_TIME_TRAVEL_ACTIVE));
        AppFlow.next(irb, CountryAndLanguageSelectionActivity.class);
    }
}
