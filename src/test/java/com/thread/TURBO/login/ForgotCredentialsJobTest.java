/*
 * Tests the forgot-password and forgot-user-name screens reached from the sign-in page, each
 * against a participant created in setup. Success is judged by the records the backend keeps for
 * that participant and by the dialog message shown after the server answers. Two tests use
 * reflection to replace the storage manager's bridge field with an AppConfig subclass that turns
 * one flag on, reaching the instance-app and user-name variants of the screens.
 */
package com.thread.TURBO.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.thread.TURBO.R;
import com.thread.TURBO.StorageManager;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.eligibility.SignUpTaskActivity;
import com.thread.widget.DocumentSubmitBar;

import app.study.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import backend.StudyBackend;

/** Forgot password (REST: the reset e-mail), forgot user name (the Cognito variant of the screen). */
@RunWith(RobolectricTestRunner.class)
public class ForgotCredentialsJobTest {
    private StudyBackend backend;
    /**
     * A registered participant; its e-mail is typed on the screens and its records count the reset
     * and reminder requests.
     */
    private StudyBackend.Participant participant;

    @Before
    public void firstLaunch() {
        backend = LoginSupport.backend();
        participant = LoginSupport.newParticipant();
    }

    @Test
    public void forgotPasswordSendsTheResetMail() {
        SignUpTaskActivity task = LoginSupport.openSignIn(LoginSupport.firstLaunchToOnboarding(1));
        ((EditText) task.findViewById(R.id.et_email)).setText(participant.email);
        // The e-mail typed on the sign-in page must carry over to the reset screen, as the
        // assertion after the title check shows.
        task.findViewById(R.id.tv_forgotpswd).performClick();
        AppFlow.idle();
        assertTrue(AppFlow.texts(task).contains("Forgot password"));
        assertEquals(participant.email, ((EditText) task.findViewById(R.id.et_email)).getText().toString());

        ((DocumentSubmitBar) task.findViewById(R.id.bt_reset)).getNextActionView().performClick();
        // First the backend must have logged exactly one reset; then the dialog must appear, since
        // its message follows the server's answer.
        AppFlow.waitUntil("the server's answer", () -> participant.records("passwordResets").size() == 1);
        AppFlow.waitUntil("the message", () -> AppFlow.dialogMessage() != null);
        assertEquals("A link to reset your password has been sent to " + participant.email, AppFlow.dialogMessage());
    }

    @Test
    public void forgotPasswordInTheInstanceAppFindsTheStudyFirst() {
        // The instance app asks for the e-mail's studies first; one study found goes on to the reset mail.
        ReflectionHelpers.setField(MainApp.storageManager, "bridge", new AppConfig() {
            @Override
            public boolean isInstanceAppEnable() {
                return true;
            }
        });
        SignUpTaskActivity task = LoginSupport.openSignIn(LoginSupport.firstLaunchToOnboarding(1));
        ((EditText) task.findViewById(R.id.et_email)).setText(participant.email);
        task.findViewById(R.id.tv_forgotpswd).performClick();
        AppFlow.idle();
        ((DocumentSubmitBar) task.findViewById(R.id.bt_reset)).getNextActionView().performClick();
        // Only the single logged reset is checked; the study lookup before it is not asserted
        // separately.
        AppFlow.waitUntil("the server's answer", () -> participant.records("passwordResets").size() == 1);
    }

    @Test
    public void forgotUserNameSendsItByMail() {
        // The user-name screens are those of the Cognito variant of the app.
        ReflectionHelpers.setField(MainApp.storageManager, "bridge", new AppConfig() {
            @Override
            public boolean isCognitoAuthEnable() {
                return true;
            }
        });
        // Gives the participant a user name before the request, so the reminder has one to send.
        participant.username = "remembered1";
        SignUpTaskActivity task = LoginSupport.openSignIn(LoginSupport.firstLaunchToOnboarding(1));
        task.findViewById(R.id.tv_forgotUsername).performClick();
        AppFlow.idle();
        ((EditText) task.findViewById(R.id.et_emailForUserName)).setText(participant.email);
        task.findViewById(R.id.bt_retrieve_username_button).performClick();
        AppFlow.waitUntil("the server's answer", () -> participant.records("usernameReminders").size() == 1);
        AppFlow.waitUntil("the message", () -> AppFlow.dialogMessage() != null);
        // The expected text is read from the app's string resource rather than written as a
        // literal.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.label_username_has_been_sent), AppFlow.dialogMessage());
    }
}
