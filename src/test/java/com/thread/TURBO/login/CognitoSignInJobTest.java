/*
 * Robolectric tests that drive the app's sign-in screens with Cognito sign-in switched on, against
 * a local StudyBackend whose URL is stored as the Cognito endpoint. Each screen test starts from a
 * first launch through to onboarding via LoginSupport, types into fields, clicks, and then waits
 * through AppFlow on dialogs, views or backend state. The backend records every code it sends to
 * an email or phone and keeps the participant's current user name and password, so the tests read
 * both back. The last test calls SignUpTask's step logic directly, with no activity.
 */
package com.thread.TURBO.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.eligibility.SignUpTaskActivity;
import com.thread.TURBO.onboarding.OnboardingActivity;
import com.thread.TURBO.task.SignUpTask;
import com.thread.TURBO.ui.layout.VerificationConfirmationStep;
import com.thread.widget.DocumentSubmitBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import app.prefs.PreferenceStore;
import app.study.AppConfig;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.result.TaskResult;
import org.talberia.backbone.step.Step;

import backend.StudyBackend;

/**
 * The Cognito variant of the app: the user pool (its stand-in on this machine) signs the participant in
 * before the study's sign-in; a forgotten password is reset with the code the pool mails.
 */
@RunWith(RobolectricTestRunner.class)
public class CognitoSignInJobTest {
    /**
     * Fresh per test; the tests read the codes it sent with codeSentTo, keyed by email or mobile.
     */
    private StudyBackend backend;
    /**
     * Tests change this participant's fields before launching and check its username and password
     * after a flow, because the backend updates the same object.
     */
    private StudyBackend.Participant participant;

    @Before
    public void cognitoApp() {
        backend = LoginSupport.backend();
        participant = LoginSupport.newParticipant();
        // The field is swapped by reflection before any activity starts, so every screen a test
        // opens sees isCognitoAuthEnable as true; all other AppConfig methods keep their inherited
        // behaviour.
        ReflectionHelpers.setField(MainApp.storageManager, "bridge", new AppConfig() {
            @Override
            public boolean isCognitoAuthEnable() {
                return true;
            }
        });
        // commit() writes synchronously, so the endpoint is in place before the sign-in screen
        // reads it.
        PreferenceStore.getPrefs(true).edit().putString("cognitoEndpoint", backend.url()).commit();
    }

    @After
    public void restoreTheStudy() {
        // JUnit runs this after every test, including failing ones, so the next test class starts
        // from the study's setup.
        LoginSupport.restoreStudy();
    }

    @Test
    public void userPoolSignsInThenTheStudySignIn() {
        SignUpTaskActivity task = LoginSupport.openSignIn(LoginSupport.firstLaunchToOnboarding(1));
        ((EditText) task.findViewById(R.id.et_userName)).setText(participant.email);
        ((EditText) task.findViewById(R.id.et_pswd)).setText(LoginSupport.PASSWORD);
        // The email is typed as the user name, so the pool sign-in is the first of the two
        // sign-ins.
        task.findViewById(R.id.bt_next).performClick();
        LoginSupport.createPin(task, LoginSupport.PIN);
        // RESULT_OK after the PIN is created means the whole sign-in task finished.
        assertEquals(Activity.RESULT_OK, shadowOf(task).getResultCode());
        // split takes a regex, so the dot is escaped; a token of the form a.b.c gives 3 parts. An
        // unescaped "." would match every character and give 0 parts, and a missing token (the ""
        // default) gives 1, so both fail.
        assertTrue(PreferenceStore.getPrefs(true).getString("aws_id_token", "").split("\\.").length == 3);
    }

    @Test
    public void forgottenPasswordIsResetWithTheMailedCode() {
        // The reset form is filled with this user name, while the backend mails the code to the
        // participant's email.
        participant.username = "forgetful1";
        SignUpTaskActivity task = LoginSupport.openSignIn(LoginSupport.firstLaunchToOnboarding(1));
        task.findViewById(R.id.tv_forgotpswd).performClick();
        // Lets the reset form replace the sign-in form before its field is looked up.
        AppFlow.settle();
        ((EditText) task.findViewById(R.id.et_UserName)).setText(participant.username);
        ((DocumentSubmitBar) task.findViewById(R.id.bt_reset)).getNextActionView().performClick();
        // The backend check comes first, then the dialog's state, so the wait ends only once the
        // code was really sent and the dialog shows a message.
        AppFlow.waitUntil("the code sent", () -> backend.codeSentTo(participant.email) != null && AppFlow.dialog().isShowing()
                && AppFlow.dialogMessage() != null && !AppFlow.dialogMessage().isEmpty());
        // Dismisses the notice and returns to the form that takes the code and new password.
        AppFlow.press(DialogInterface.BUTTON_POSITIVE);

        ((EditText) task.findViewById(R.id.et_verification_code)).setText(backend.codeSentTo(participant.email));
        ((EditText) task.findViewById(R.id.et_new_password)).setText("Renewed#pw3");
        ((EditText) task.findViewById(R.id.et_confirm_password)).setText("Renewed#pw3");
        ((DocumentSubmitBar) task.findViewById(R.id.btnSetPassword)).getNextActionView().performClick();
        // The literal is the dialog text the test expects after a successful reset.
        AppFlow.waitUntil("the new password", () -> "Password updated".equals(AppFlow.dialogMessage()));
        // The backend stored the new password on the same participant object.
        assertEquals("Renewed#pw3", participant.password);
    }

    @Test
    public void participantWithoutUserNameCreatesOneWithTheMailedCode() {
        // A second participant takes "takenname1", so the create screen's uniqueness check must
        // refuse that name later.
        LoginSupport.newParticipant().username = "takenname1";
        OnboardingActivity onboarding = LoginSupport.firstLaunchToOnboarding(1);
        SignUpTaskActivity task = LoginSupport.openSignIn(onboarding);
        task.findViewById(R.id.tv_forgotUsername).performClick();
        AppFlow.idle();
        ((EditText) task.findViewById(R.id.et_emailForUserName)).setText(participant.email);
        task.findViewById(R.id.bt_retrieve_username_button).performClick();
        // The backend finds the email's account has no user name; the app asks before sending a
        // code.
        AppFlow.waitUntil("the prompt", () -> string(R.string.label_user_dose_not_have_username).equals(AppFlow.dialogMessage()));
        AppFlow.press(DialogInterface.BUTTON_POSITIVE);
        AppFlow.waitUntil("the code sent", () -> string(R.string.label_verification_code_has_been_sent).equals(AppFlow.dialogMessage()));
        AppFlow.press(DialogInterface.BUTTON_POSITIVE);
        // Follows the activity that the sign-in task started.
        CreateUserNameTaskActivity create = AppFlow.next(task, CreateUserNameTaskActivity.class);

        TextInputLayout name = create.findViewById(R.id.textInputCreateUserName);
        typeUserName(create, "takenname1");
        // getError is a CharSequence; String.valueOf turns a null error into "null", so the wait
        // keeps going until the refusal text is set.
        AppFlow.waitUntil("the name refused", () -> string(R.string.label_username_already_use).contentEquals(String.valueOf(name.getError())));
        typeUserName(create, "newname12");
        TextView unique = create.findViewById(R.id.createUserNameNameUnique);
        // The null guard covers the time before the server's answer; the green check icon is
        // identified by the resource it was made from.
        AppFlow.waitUntil("the name accepted", () -> unique.getCompoundDrawables()[0] != null
                && shadowOf(unique.getCompoundDrawables()[0]).getCreatedFromResId() == R.drawable.ic_check_circle_green);
        ((EditText) create.findViewById(R.id.etCreateUserNameNewPassword)).setText("Created#pw4");
        ((EditText) create.findViewById(R.id.etConfirm_password)).setText("Created#pw4");
        ((EditText) create.findViewById(R.id.etVerificationCode)).setText("000000");
        // The button is enabled only once the name was accepted and the other fields are filled.
        assertTrue(create.findViewById(R.id.btnSetCreateUserName).isEnabled());
        create.findViewById(R.id.btnSetCreateUserName).performClick();
        // A code other than the mailed one is refused, and the name is not created.
        AppFlow.waitUntil("the code refused", () -> string(R.string.label_verification_code_invalid).equals(AppFlow.dialogMessage()));
        AppFlow.press(DialogInterface.BUTTON_POSITIVE);
        ((EditText) create.findViewById(R.id.etVerificationCode)).setText(backend.codeSentTo(participant.email));
        create.findViewById(R.id.btnSetCreateUserName).performClick();
        AppFlow.waitUntil("the name created", () -> string(R.string.label_username_created).equals(AppFlow.dialogMessage()));
        assertEquals("newname12", participant.username);
        assertEquals("Created#pw4", participant.password);
        AppFlow.press(DialogInterface.BUTTON_POSITIVE);
        // After OK the create screen finishes, leaving the sign-in screen.
        assertTrue(create.isFinishing());

        // A new sign-in from the same onboarding proves the created name and password work:
        // reaching the PIN step means the backend accepted them.
        SignUpTaskActivity signIn = LoginSupport.openSignIn(onboarding);
        ((EditText) signIn.findViewById(R.id.et_userName)).setText("newname12");
        ((EditText) signIn.findViewById(R.id.et_pswd)).setText("Created#pw4");
        signIn.findViewById(R.id.bt_next).performClick();
        AppFlow.waitUntil("the PIN step", () -> signIn.findViewById(R.id.pincode) != null);
    }

    /**
     * The same in a study that verifies by phone, on a device that holds the participant's phone account:
     * the SMS code checked on the code step is the one the create screen sends again with the new user name.
     */
    @Test
    public void phoneParticipantWithoutUserNameCreatesOneWithTheSmsCode() {
        LoginSupport.verifyByPhone();
        // Adds a Belgium entry with dial code +32 before the list's closing bracket, so the
        // country picker can offer it.
        LoginSupport.study().asset("assets/json/defaultCountryCode.json", LoginSupport.ASSETS[6][1].replace("}]", "},{\"name\":\"Belgium\","
                + "\"code\":\"BE\",\"dial_code\":\"+32\",\"defaultDateFormat\":\"dd/MM/yyyy\",\"defaultTimeFormat\":\"HH:mm\"}]").getBytes(StandardCharsets.UTF_8));
        participant.verificationMethod = "phone";
        participant.mobileCountryCode = "+32";
        participant.mobile = "0472666234";
        OnboardingActivity onboarding = LoginSupport.firstLaunchToOnboarding(1);
        // The device now holds an account under the participant's mobile number.
        MainApp.appComponents.getAccountManager().saveAccount(null, null, participant.mobile);
        SignUpTaskActivity task = LoginSupport.openSignIn(onboarding);
        task.findViewById(R.id.tv_forgotUsername).performClick();
        AppFlow.idle();
        task.findViewById(R.id.tv_retrieve_username_with_verification_phone).performClick();
        AppFlow.idle();
        task.findViewById(R.id.et_country_code_input).performClick();
        // The dialog's list is measured and laid out by hand with a tall height; without a layout
        // the RecyclerView binds no rows, and the Belgium row could not be found.
        RecyclerView codes = ShadowDialog.getLatestDialog().findViewById(R.id.country_code_list);
        codes.measure(0, 0);
        codes.layout(0, 0, 1000, 100000);
        ((View) AppFlow.withText(codes, "Belgium (BE)").getParent()).performClick();
        ((EditText) task.findViewById(R.id.et_input_verification_phone_number)).setText("0472 66 62 34");
        ((DocumentSubmitBar) task.findViewById(R.id.bt_send_verification_code)).getNextActionView().performClick();
        // The code step has shown once its PIN field exists.
        AppFlow.waitUntil("the code step", () -> task.findViewById(R.id.txt_pin_entry) != null);
        ((EditText) task.findViewById(R.id.txt_pin_entry)).setText("000000");
        ((DocumentSubmitBar) task.findViewById(R.id.btnSubmitCode)).getNextActionView().performClick();
        // The wrong code is refused before the right one is tried.
        AppFlow.waitUntil("the code refused", () -> string(R.string.label_verification_code_invalid).equals(AppFlow.dialogMessage()));
        AppFlow.press(DialogInterface.BUTTON_POSITIVE);
        ((EditText) task.findViewById(R.id.txt_pin_entry)).setText(backend.codeSentTo(participant.mobile));
        ((DocumentSubmitBar) task.findViewById(R.id.btnSubmitCode)).getNextActionView().performClick();
        // Only after the correct SMS code does the app report the missing user name.
        AppFlow.waitUntil("the prompt", () -> string(R.string.label_user_dose_not_have_username).equals(AppFlow.dialogMessage()));
        AppFlow.press(DialogInterface.BUTTON_POSITIVE);
        CreateUserNameTaskActivity create = AppFlow.next(task, CreateUserNameTaskActivity.class);

        // The create screen fills its code field with the SMS code already checked, so the user is
        // not asked for it again.
        assertEquals(backend.codeSentTo(participant.mobile), ((EditText) create.findViewById(R.id.etVerificationCode)).getText().toString());
        typeUserName(create, "lienbaert7");
        ((EditText) create.findViewById(R.id.etCreateUserNameNewPassword)).setText("Created#pw5");
        ((EditText) create.findViewById(R.id.etConfirm_password)).setText("Created#pw5");
        create.findViewById(R.id.btnSetCreateUserName).performClick();
        AppFlow.waitUntil("the name created", () -> string(R.string.label_username_created).equals(AppFlow.dialogMessage()));
        assertEquals("lienbaert7", participant.username);
        assertEquals("Created#pw5", participant.password);
    }

    /** A user name typed; the screen asks the server about it a second later. */
    private static void typeUserName(CreateUserNameTaskActivity create, String name) {
        ((EditText) create.findViewById(R.id.editTextUserName)).setText(name);
        // The caller still waits on the result; these settles only let the delayed check start.
        AppFlow.settle();
        AppFlow.settle();
    }

    /**
     * Resolves the text from the application's resources, which the dialogs use too.
     */
    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Sign-up's code step passed again with new details: the confirmation signs in with those, not the first. */
    @Test
    public void signUpConfirmationAfterNewDetailsSignsInWithThem() {
        // Pure task logic: two calls with the same code step and result must build the
        // confirmation from the values present at each call.
        SignUpTask signUp = new SignUpTask();
        Step codeStep = new Step("verify_phone_code_step");
        StepResult<String> code = new StepResult<>(codeStep);
        for (String id : new String[]{"ID_COUNTRY_CODE", "ID_PHONE_NUMBER", "ID_PINCODE", "ID_USERNAME", "ID_PASSWORD"}) {
            code.setResultForIdentifier(id, "first");
        }
        TaskResult result = new TaskResult(signUp.getIdentifier());
        result.setStepResultForStepIdentifier(codeStep.getIdentifier(), code);
        // This first call's step is discarded; it only makes the task see the first details.
        signUp.getStepAfterStep(codeStep, result);
        code.setResultForIdentifier("ID_USERNAME", "grace2");
        code.setResultForIdentifier("ID_PINCODE", "222222");
        // The step after the code step is cast to VerificationConfirmationStep; another step type
        // would throw ClassCastException.
        VerificationConfirmationStep confirmation = (VerificationConfirmationStep) signUp.getStepAfterStep(codeStep, result);
        // Joining both values checks them in one assertion: the pair from the second pass, not
        // "first first".
        assertEquals("grace2 222222", confirmation.getUsername() + " " + confirmation.getPinCode());
    }
}
