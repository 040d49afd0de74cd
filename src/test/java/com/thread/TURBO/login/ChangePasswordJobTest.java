/*
 * Signs a new participant in through the app, opens the change-password screen from the profile
 * and submits the form twice. The first submit uses a wrong current password and must bring a
 * refusal toast while the backend password stays unchanged. The second uses the right one and must
 * bring a confirmation dialog, with the new password stored on the participant record.
 */
package com.thread.TURBO.login;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.thread.TURBO.R;
import com.thread.TURBO.ui.ChangePasswordActivity;
import com.thread.TURBO.ui.MainActivity;
import com.thread.TURBO.ui.fragment.profile.ProfileFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.StudyBackend;

/** Changing the password from the profile (a wrong current password is refused). */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordJobTest {

    @Test
    public void passwordIsChangedFromTheProfile() {
        LoginSupport.backend();
        StudyBackend.Participant participant = LoginSupport.newParticipant();
        MainActivity home = LoginSupport.signInThroughTheApp(participant);
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_profile);
        AppFlow.idle();
        ProfileFragment profile = (ProfileFragment) home.getSupportFragmentManager().findFragmentByTag(ProfileFragment.class.getName());
        profile.getView().findViewById(R.id.profile_change_password).performClick();
        ChangePasswordActivity change = AppFlow.next(home, ChangePasswordActivity.class);

        type(change, "Not#mine1", "Newer#pass2");
        // The toast is awaited first because the refusal arrives asynchronously. Checking the
        // participant afterwards shows that nothing was changed.
        AppFlow.waitUntil("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Unable to change your password", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginSupport.PASSWORD, participant.password);

        type(change, LoginSupport.PASSWORD, "Newer#pass2");
        AppFlow.waitUntil("the confirmation", () -> "Password updated".equals(AppFlow.dialogMessage()));
        assertEquals("Newer#pass2", participant.password);
    }

    /**
     * Puts the same new value in both the new and the re-enter field, so a mismatch between them
     * is never what this test exercises.
     */
    private static void type(ChangePasswordActivity change, String current, String next) {
        ((EditText) change.findViewById(R.id.old_password)).setText(current);
        ((EditText) change.findViewById(R.id.new_password)).setText(next);
        ((EditText) change.findViewById(R.id.re_enter_password)).setText(next);
        change.findViewById(R.id.btn_confirm).performClick();
        AppFlow.idle();
    }
}
