/*
 * Walks a newcomer through joining the study on a fresh backend. The paths covered are open
 * enrolment with e-mail verification, an invitation code, and an invitation in a study that
 * verifies by SMS. Registration fields are reached by their hint text through type() and field().
 * The backend kept in the backend field lets the tests check what the server stored for the new
 * participant. Two tests drive SignUpTask or the language list fragment directly. Tests that
 * rewrite the study's assets rely on restoreTheStudy to put them back after each test.
 */
package com.thread.TURBO.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.thread.TURBO.R;
import com.thread.TURBO.eligibility.SignUpTaskActivity;
import com.thread.TURBO.model.LanguageCountryModel;
import com.thread.TURBO.onboarding.OnboardingActivity;
import com.thread.TURBO.task.SignUpTask;
import com.thread.TURBO.ui.layout.VerificationConfirmationStep;
import com.thread.TURBO.ui.fragment.signin.LanguageListFragment;
import com.thread.TURBO.ui.layout.InvitationCodeStepLayout;
import com.thread.TURBO.ui.MainActivity;
import com.thread.widget.DocumentSubmitBar;

import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.result.TaskResult;
import org.talberia.backbone.step.Step;

import backend.StudyBackend;

/**
 * Joining the study: open enrolment (eligibility, EULA, registration, e-mail verification, PIN,
 * then home) and by invitation code; an empty e-mail and a wrong code are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpJobTest {
    private StudyBackend backend;

    @Before
    public void firstLaunch() {
        // Kept so tests can add invitations, look up the participant a registration created, and
        // read the SMS code sent.
        backend = LoginSupport.backend();
    }

    @Test
    public void eligibleParticipantRegistersVerifiesTheEmailAndLandsOnHome() throws Exception {
        String email = LoginSupport.newEmail();
        OnboardingActivity onboarding = LoginSupport.firstLaunchToOnboarding(1);
        // joinStudy leads from onboarding to the registration form of the sign-up task.
        SignUpTaskActivity task = LoginSupport.joinStudy(onboarding);

        type(task, "First name", "Ada");
        type(task, "Last name", "Lovelace");
        type(task, "Password", LoginSupport.PASSWORD);
        type(task, "Confirm password", LoginSupport.PASSWORD);
        // No e-mail yet; the screen says what is missing and sends nothing.
        ((DocumentSubmitBar) task.findViewById(R.id.registrationSubmitBar)).getNextActionView().performClick();
        AppFlow.idle();
        assertEquals("Please enter a valid e-mail address", String.valueOf(((TextInputLayout) field(task.getWindow().getDecorView(), "E-mail")).getError()));
        type(task, "E-mail", email);
        ((DocumentSubmitBar) task.findViewById(R.id.registrationSubmitBar)).getNextActionView().performClick();
        // Registration has succeeded once the verification step with its btnContinue button is on
        // screen.
        AppFlow.waitUntil("the registration", () -> task.findViewById(R.id.btnContinue) != null);
        // The backend keeps the typed first name in the participant's meta.
        StudyBackend.Participant joined = backend.participant(email);
        assertEquals("Ada", joined.meta.get("firstName").getAsString());

        // Not verified yet: the server refuses, the screen says why.
        continueAfterVerification(task);
        AppFlow.waitUntil("the refusal", () -> "Please verify your e-mail address first".equals(AppFlow.dialogMessage()));
        AppFlow.press(DialogInterface.BUTTON_POSITIVE);
        LoginSupport.openMailedLink(email);
        AppFlow.idle();
        continueAfterVerification(task);

        // A PIN is created and Start is tapped; the task's RESULT_OK is then handed back to
        // onboarding, which opens home.
        LoginSupport.createPin(task, LoginSupport.PIN);
        AppFlow.tap(task, "Start");
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(task).getResultCode());
        AppFlow.returnResult(task, onboarding);
        MainActivity home = AppFlow.next(onboarding, MainActivity.class);
        assertTrue(PreferenceStore.getBoolean(PrefKeys.IS_ON_BOARDING_COMPLETED));
        assertEquals(joined.pid, com.thread.TURBO.MainApp.storageManager.getBridge().getParticipantId());
        assertTrue(AppFlow.texts(home).contains("Activities"));
    }

    /** By invitation; a wrong code is refused with the screen's own message. */
    @Test
    public void invitationCodeLeadsToTheInviteesRegistration() {
        String email = LoginSupport.newEmail();
        // The invitation code is "INV-" plus the e-mail; site "site-1" and the names are what the
        // registration later shows and stores.
        backend.addInvitation(LoginSupport.STUDY, "INV-" + email, email, "site-1", "Grace", "Hopper");
        // toTheInvitationStep first rewrites the study to join by invitation.
        SignUpTaskActivity task = toTheInvitationStep();

        ((EditText) task.findViewById(R.id.pinET)).setText("NO-SUCH-CODE");
        task.findViewById(R.id.nextBtn).performClick();
        AppFlow.waitUntil("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        // A code the backend does not know is refused with a toast, and the step stays.
        assertEquals("Invalid invitation code", ShadowToast.getTextOfLatestToast());

        ((EditText) task.findViewById(R.id.pinET)).setText("INV-" + email);
        task.findViewById(R.id.nextBtn).performClick();
        // The right code is accepted once the invitation bar is gone and the EULA's Agree is
        // shown.
        AppFlow.waitUntil("the EULA", () -> task.findViewById(R.id.invitationSubmitBar) == null && AppFlow.texts(task).contains("Agree"));
        AppFlow.tap(task, "Agree");
        AppFlow.press(DialogInterface.BUTTON_POSITIVE);
        // The invitation's e-mail and names are shown for the invitee to confirm with correctBtn.
        assertTrue(AppFlow.texts(task).containsAll(Arrays.asList(email, "Grace", "Hopper")));
        task.findViewById(R.id.correctBtn).performClick();
        AppFlow.idle();

        type(task, "First name", "Grace");
        type(task, "Last name", "Hopper");
        type(task, "Password", LoginSupport.PASSWORD);
        type(task, "Confirm password", LoginSupport.PASSWORD);
        ((DocumentSubmitBar) task.findViewById(R.id.registrationSubmitBar)).getNextActionView().performClick();
        AppFlow.waitUntil("the registration", () -> task.findViewById(R.id.btnContinue) != null);
        StudyBackend.Participant joined = backend.participant(email);
        // The participant is created under the invitation's site.
        assertEquals("site-1", joined.siteId);
        assertEquals("Grace", joined.meta.get("firstName").getAsString());
    }

    /**
     * The site's language list, asked for over the invitation step, is saved with the screen when the
     * app goes to the background (written to a parcel, as Android does), and a screen restored from
     * it does not show the list again without the step it answers.
     */
    @Test
    public void theSiteLanguageListIsSavedWhenTheAppGoesToTheBackground() {
        // Climbs the view parents from the code input to the InvitationCodeStepLayout that holds
        // it, which the fragment takes as the step it answers.
        SignUpTaskActivity task = toTheInvitationStep();
        View step = task.findViewById(R.id.pinET);
        while (!(step instanceof InvitationCodeStepLayout)) step = (View) step.getParent();
        // A one-entry language list with English is shown over the invitation step.
        LanguageCountryModel.LanguagesBean english = new LanguageCountryModel.LanguagesBean();
        english.languageId = "en";
        english.languageCulture = "en-US";
        LanguageListFragment.newInstance(new ArrayList<>(Arrays.asList(english)), (InvitationCodeStepLayout) step, true)
                .show(task.getSupportFragmentManager(), null);
        AppFlow.idle();

        // The state is written to a Parcel and read back, as Android does when saving a screen.
        // setDataPosition(0) rewinds the parcel so readBundle starts at its first byte.
        Bundle saved = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(task, saved);
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restoredState = parcel.readBundle(getClass().getClassLoader());
        // A new SignUpTaskActivity is built from the same intent with the restored state, as after
        // the app returns from the background.
        SignUpTaskActivity restored = Robolectric.buildActivity(SignUpTaskActivity.class, task.getIntent()).setup(restoredState).get();
        AppFlow.idle();
        // The restored screen must not show the language list again.
        assertFalse(restored.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LanguageListFragment));
    }

    /**
     * An invitee of a study that verifies by phone and asks for a contact number too: the box "same as
     * verification number" copies the invitation's number, a contact number typed instead is kept apart from it; a wrong
     * SMS code is refused, the right one verifies.
     */
    @Test
    public void phoneStudyInviteeRegistersAndVerifiesTheNumberBySms() {
        // This invitation carries no e-mail but a phone number: +32, BE, 471987654. The study is
        // then set to verify by phone.
        backend.addInvitation(LoginSupport.STUDY, "INV-PHONE", null, "site-1", "Grace", "Hopper", "phone", "+32", "BE", "471987654");
        LoginSupport.verifyByPhone();
        // Two contactInfo fields are inserted by replacing the "]}" of the registration
        // configuration: a verification Mobile at index 5 and a required Contact phone at index 6.
        LoginSupport.study().asset("assets/json/study_participantregistrationconfiguration.json", LoginSupport.ASSETS[5][1].replace("]}",
                ",{\"field\":\"Mobile\",\"key\":\"verificationPhone\",\"type\":\"contactInfo\",\"isVisible\":true,\"index\":5},"
                + "{\"field\":\"Contact phone\",\"key\":\"phoneNumber\",\"type\":\"contactInfo\",\"isOptional\":\"required\",\"isVisible\":true,\"index\":6}]}")
                .getBytes(StandardCharsets.UTF_8));
        OnboardingActivity onboarding = LoginSupport.firstLaunchToOnboarding(1);
        onboarding.findViewById(R.id.btJoinStudy).performClick();
        SignUpTaskActivity task = AppFlow.next(onboarding, SignUpTaskActivity.class);
        // The yes answer of the first step leads on to the invitation code.
        AppFlow.tap(task, task.getString(R.string.rsb_yes));
        ((EditText) task.findViewById(R.id.pinET)).setText("INV-PHONE");
        task.findViewById(R.id.nextBtn).performClick();
        AppFlow.waitUntil("the EULA", () -> task.findViewById(R.id.invitationSubmitBar) == null
                && AppFlow.texts(task).contains(task.getString(R.string.rsb_agree)));
        AppFlow.tap(task, task.getString(R.string.rsb_agree));
        AppFlow.press(DialogInterface.BUTTON_POSITIVE);
        task.findViewById(R.id.correctBtn).performClick();
        AppFlow.idle();

        View form = task.getWindow().getDecorView();
        // A phone study's form has no e-mail and no password fields.
        assertTrue(field(form, task.getString(R.string.email)) == null && field(form, task.getString(R.string.hint_password_registration)) == null);
        type(task, task.getString(R.string.participant_first_name), "Grace");
        type(task, task.getString(R.string.participant_last_name), "Hopper");
        ((CompoundButton) task.findViewById(R.id.sms_enable_checkbox_view)).setChecked(true);
        // The Contact phone row is the parent of its label; its input and its same-as checkbox are
        // looked up within it.
        View contact = (View) AppFlow.withText(form, "Contact phone").getParent();
        EditText contactNumber = contact.findViewById(R.id.et_input);
        CompoundButton same = contact.findViewById(R.id.same_as_verification_phone_number);
        // The box starts checked and shows the invitation's number grouped for its country.
        // Stripping the non-digits from the input gives the bare "471987654" back.
        assertTrue(same.isChecked() && AppFlow.texts(task).contains("471 98 76 54")); // the invitation's number, shown for its country
        assertEquals("471987654", contactNumber.getText().toString().replaceAll("\\D", ""));
        // Unchecking lets a different contact number be typed.
        same.setChecked(false);
        contactNumber.setText("0470123456");
        ((DocumentSubmitBar) task.findViewById(R.id.registrationSubmitBar)).getNextActionView().performClick();
        AppFlow.waitUntil("the registration", () -> task.findViewById(R.id.btnContinue) != null);
        continueAfterVerification(task);

        // In this study the participant is found by the verification number, while meta's
        // phoneNumber holds the typed contact number.
        StudyBackend.Participant joined = backend.participant("471987654");
        assertEquals("0470123456", joined.meta.get("phoneNumber").getAsString());
        // "000000" is taken as a wrong code: the invalid-code message shows and the number stays
        // unverified.
        enterCode(task, "000000");
        AppFlow.waitUntil("the refusal", () -> task.getString(R.string.label_verification_code_invalid).equals(AppFlow.dialogMessage()));
        AppFlow.press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(joined.phoneVerified);
        // The code the backend sent to the number verifies it and brings up the confirmation step.
        enterCode(task, backend.codeSentTo("471987654"));
        AppFlow.waitUntil("the confirmation", () -> task.findViewById(R.id.startBtn) != null);
        assertTrue(joined.phoneVerified);
        assertEquals("+32", joined.mobileCountryCode);
        assertTrue(AppFlow.texts(task).contains(task.getString(R.string.label_verification_confirmation)));
        // Continue signs in with the number and the code just verified; the PIN creation follows.
        ((DocumentSubmitBar) task.findViewById(R.id.startBtn)).getNextActionView().performClick();
        AppFlow.waitUntil("the PIN step", () -> task.findViewById(R.id.pincode) != null);
        assertEquals(joined.pid, com.thread.TURBO.MainApp.storageManager.getBridge().getParticipantId());
    }

    /** The code step passed again with a new code: the confirmation signs in with that code, not the first. */
    @Test
    public void confirmationAfterANewCodeSignsInWithIt() {
        // SignUpTask is driven without any screen, through a hand-built TaskResult holding the
        // code step's country code, number and code.
        SignUpTask signUp = new SignUpTask();
        Step codeStep = new Step("verify_phone_code_step");
        StepResult<String> code = new StepResult<>(codeStep);
        code.setResultForIdentifier("ID_COUNTRY_CODE", "+32");
        code.setResultForIdentifier("ID_PHONE_NUMBER", "471987654");
        code.setResultForIdentifier("ID_PINCODE", "111111");
        TaskResult result = new TaskResult(signUp.getIdentifier());
        result.setStepResultForStepIdentifier(codeStep.getIdentifier(), code);
        // The first call moves past the code step with code 111111. The code is then changed to
        // 222222 and the step is passed again, and the confirmation returned must carry 222222.
        signUp.getStepAfterStep(codeStep, result);
        code.setResultForIdentifier("ID_PINCODE", "222222");
        assertEquals("222222", ((VerificationConfirmationStep) signUp.getStepAfterStep(codeStep, result)).getPinCode());
    }

    @After
    public void restoreTheStudy() {
        // Tests here rewrite study assets, so the study is put back after each one.
        LoginSupport.restoreStudy();
    }

    private static void continueAfterVerification(SignUpTaskActivity task) {
        // The continue button is pressed only once the progress is no longer visible.
        AppFlow.waitUntil("the progress to end", () -> task.findViewById(R.id.progress).getVisibility() != View.VISIBLE);
        ((DocumentSubmitBar) task.findViewById(R.id.btnContinue)).getNextActionView().performClick();
        AppFlow.idle();
    }

    private static void enterCode(SignUpTaskActivity task, String code) {
        // The code entry exists only once the code step is on screen.
        AppFlow.waitUntil("the code step", () -> task.findViewById(R.id.txt_pin_entry) != null);
        ((EditText) task.findViewById(R.id.txt_pin_entry)).setText(code);
        ((DocumentSubmitBar) task.findViewById(R.id.btnSubmitCode)).getNextActionView().performClick();
    }

    /** Types into the registration field with the given hint. */
    public static void type(Activity screen, String hint, String text) {
        // Looks up the TextInputLayout whose hint matches and types into its et_input child.
        View field = field(screen.getWindow().getDecorView(), hint);
        ((EditText) field.findViewById(R.id.et_input)).setText(text);
    }

    private static View field(View view, String hint) {
        // Depth-first search in child order that returns the first matching layout, or null when
        // none matches. String.valueOf keeps a null hint from throwing.
        if (view instanceof TextInputLayout && hint.equals(String.valueOf(((TextInputLayout) view).getHint()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = field(((ViewGroup) view).getChildAt(i), hint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A study joined by invitation, first launched: its invitation-code step. */
    private static SignUpTaskActivity toTheInvitationStep() {
        // Every "OpenEnrollment" in study.json becomes "ByInvitation", so joining asks for an
        // invitation code.
        LoginSupport.study().asset("assets/json/study.json", LoginSupport.ASSETS[0][1].replace("OpenEnrollment", "ByInvitation")
                .getBytes(StandardCharsets.UTF_8));
        OnboardingActivity onboarding = LoginSupport.firstLaunchToOnboarding(1);
        onboarding.findViewById(R.id.btJoinStudy).performClick();
        SignUpTaskActivity task = AppFlow.next(onboarding, SignUpTaskActivity.class);
        // The Yes answer on the sign-up task's first step leads to the code step.
        AppFlow.tap(task, "Yes");
        return task;
    }
}
