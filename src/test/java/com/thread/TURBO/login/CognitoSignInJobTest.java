package com.thread.TURBO.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.eligibility.SignUpTaskActivity;
import com.thread.widget.DocumentSubmitBar;

import app.prefs.PreferenceStore;
import app.study.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import backend.StudyBackend;

/**
 * Job 3, the Cognito variant of the app: the user pool (its stand-in on this machine) signs the participant in
 * before the study's sign-in; a forgotten password is reset with the code the pool mails.
 */
@RunWith(RobolectricTestRunner.class)
public class CognitoSignInJobTest {
    private StudyBackend backend;
    private StudyBackend.Participant participant;

    @Before
    public void cognitoApp() {
        backend = LoginSupport.backend();
        participant = LoginSupport.newParticipant();
        ReflectionHelpers.setField(MainApp.storageManager, "bridge", new AppConfig() {
            @Override
            public boolean isCognitoAuthEnable() {
                return true;
            }
        });
        PreferenceStore.getPrefs(true).edit().putString("cognitoEndpoint", backend.url()).commit();
    }

    @Test
    public void userPoolSignsInThenTheStudySignIn() {
        SignUpTaskActivity task = LoginSupport.openSignIn(LoginSupport.firstLaunchToOnboarding(1));
        ((EditText) task.findViewById(R.id.et_userName)).setText(participant.email);
        ((EditText) task.findViewById(R.id.et_pswd)).setText(LoginSupport.PASSWORD);
        task.findViewById(R.id.bt_next).performClick();
        LoginSupport.createPin(task, LoginSupport.PIN);
        assertEquals(Activity.RESULT_OK, shadowOf(task).getResultCode());
        assertTrue(PreferenceStore.getPrefs(true).getString("aws_id_token", "").split("\\.").length == 3);
    }

    @Test
    public void forgottenPasswordIsResetWithTheMailedCode() {
        SignUpTaskActivity task = LoginSupport.openSignIn(LoginSupport.firstLaunchToOnboarding(1));
        task.findViewById(R.id.tv_forgotpswd).performClick();
        AppFlow.settle();
        ((EditText) task.findViewById(R.id.et_UserName)).setText(participant.email);
        ((DocumentSubmitBar) task.findViewById(R.id.bt_reset)).getNextActionView().performClick();
        AppFlow.waitUntil("the code sent", () -> backend.codeSentTo(participant.email) != null && AppFlow.dialog().isShowing()
                && AppFlow.dialogMessage() != null && !AppFlow.dialogMessage().isEmpty());
        AppFlow.press(DialogInterface.BUTTON_POSITIVE);

        ((EditText) task.findViewById(R.id.et_verification_code)).setText(backend.codeSentTo(participant.email));
        ((EditText) task.findViewById(R.id.et_new_password)).setText("Renewed#pw3");
        ((EditText) task.findViewById(R.id.et_confirm_password)).setText("Renewed#pw3");
        ((DocumentSubmitBar) task.findViewById(R.id.btnSetPassword)).getNextActionView().performClick();
        AppFlow.waitUntil("the new password", () -> "Password updated".equals(AppFlow.dialogMessage()));
        assertEquals("Renewed#pw3", participant.password);
    }
}
