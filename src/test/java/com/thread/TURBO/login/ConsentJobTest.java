/*
 * Runs the join-a-study flow under Robolectric for a study whose study file turns consent on. The
 * flow goes through the cohort's consent screens and then registration, and the test checks what
 * the test backend stored. Before each test, setup writes the study, cohort and consent JSON and
 * the agreement HTML into the test study's assets. Teardown writes back the plain study file and
 * clears the others, so the next test class sees the unchanged study. signMainConsent and sign are
 * shared with ReConsentJobTest, which goes through the same consent screens after a 412.
 */
package com.thread.TURBO.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import com.thread.TURBO.R;
import com.thread.TURBO.eligibility.SignUpTaskActivity;
import com.thread.TURBO.ui.ConsentTaskActivity;
import com.thread.widget.DocumentSubmitBar;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.talberia.backbone.ui.views.SubmitBar;

import backend.StudyBackend;

/** Consent while joining a study (its cohorts and consents in the study files). */
@RunWith(RobolectricTestRunner.class)
public class ConsentJobTest {
    /**
     * Each row pairs an asset base name with its JSON, which setup writes to
     * assets/json/<name>.json. The study row is the shared study file with "consentEnabled":true
     * inserted just before its "studyDuration" key. It therefore needs that key in
     * LoginSupport.ASSETS[0][1]; without it the replace changes nothing and consent stays off. The
     * cohort file has one cohort, adults, with one consent, main. Main's quiz allows 0 wrong
     * answers in 2 attempts and has one yes/no question whose expected answer is Yes.
     */
    static final String[][] CONSENT_ASSETS = {
            {"study", LoginSupport.ASSETS[0][1].replace("\"studyDuration\"", "\"consentEnabled\":true,\"studyDuration\"")},
            {"cohort", "{\"cohortSort\":[{\"cohortId\":\"adults\",\"cohortName\":\"Adults\",\"sortOrder\":1,\"associatedConsent\":"
                    + "[{\"consentId\":\"main\",\"consentName\":\"Main consent\",\"sortOrder\":1,\"educationEnabled\":true,"
                    + "\"comprehensionEnabled\":true,\"documentAndSignatureEnabled\":true,\"digitalSignatureEnabled\":true}]}]}"},
            {"main", "{\"documentProperties\":{\"requiresSignature\":true,\"requiresName\":true,\"requiresBirthdate\":false,"
                    + "\"htmlDocument\":\"agreement\"},\"sections\":[{\"sectionType\":\"overview\",\"title\":\"About the study\","
                    + "\"summary\":\"You answer a survey every day.\",\"content\":\"You answer a survey every day.\"}],"
                    + "\"quiz\":{\"evaluationProperties\":{\"maxIncorrect\":0,\"maxAttempts\":2,\"successMessage\":\"Well done\","
                    + "\"failureMessage\":\"Not quite\"},\"questions\":[{\"identifier\":\"q1\",\"type\":\"boolean\","
                    + "\"prompt\":\"Can you leave the study at any time?\",\"items\":[\"Yes\",\"No\"],\"expectedAnswer\":\"Yes\"}]}}"},
    };

    /**
     * Read after registration to find the participant created for the new e-mail and the records
     * stored with it.
     */
    private StudyBackend backend;

    @Before
    public void firstLaunch() {
        backend = LoginSupport.backend();
        for (String[] f : CONSENT_ASSETS) {
            LoginSupport.study().asset("assets/json/" + f[0] + ".json", f[1].getBytes(StandardCharsets.UTF_8));
        }
        // The document properties name the page agreement and the consent id is main, so the page
        // goes under html/main/. ReConsentJobTest's single consent uses html/agreement.html
        // instead.
        LoginSupport.study().asset("assets/html/main/agreement.html", "<p>I agree to take part.</p>".getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void restoreTheStudy() {
        // The study file is rewritten with the shared JSON rather than cleared, while the three
        // added assets get null content.
        LoginSupport.study().asset("assets/json/study.json", LoginSupport.ASSETS[0][1].getBytes(StandardCharsets.UTF_8));
        LoginSupport.study().asset("assets/json/cohort.json", null);
        LoginSupport.study().asset("assets/json/main.json", null);
        LoginSupport.study().asset("assets/html/main/agreement.html", null);
    }

    /** Joining a study that asks for consent: the cohort's consent with its quiz, signed, sent with the EULA on registration. */
    @Test
    public void consentWithQuizAndSignatureIsUploadedOnRegistration() {
        // joinStudy returns the sign-up task; the consent task is the next activity it starts.
        SignUpTaskActivity task = LoginSupport.joinStudy(LoginSupport.firstLaunchToOnboarding(1));

        // The study's only cohort is taken; its consent runs.
        ConsentTaskActivity consent = AppFlow.next(task, ConsentTaskActivity.class);
        signMainConsent(consent);
        // The consent task must finish with RESULT_OK. returnResult then hands that result to the
        // sign-up task, which goes on to the registration fields typed below.
        assertEquals(Activity.RESULT_OK, shadowOf(consent).getResultCode());
        AppFlow.returnResult(consent, task);

        // A new address each run, so backend.participant(email) finds just this registration.
        String email = LoginSupport.newEmail();
        SignUpJobTest.type(task, "First name", "Ada");
        SignUpJobTest.type(task, "Last name", "Lovelace");
        SignUpJobTest.type(task, "Password", LoginSupport.PASSWORD);
        SignUpJobTest.type(task, "Confirm password", LoginSupport.PASSWORD);
        SignUpJobTest.type(task, "E-mail", email);
        ((DocumentSubmitBar) task.findViewById(R.id.registrationSubmitBar)).getNextActionView().performClick();
        // There are two separate waits: first for the participant to exist, then for exactly one
        // consent record and one EULA record on it.
        AppFlow.waitUntil("the registration", () -> backend.participant(email) != null);
        StudyBackend.Participant joined = backend.participant(email);
        AppFlow.waitUntil("the consent", () -> joined.records("consents").size() == 1 && joined.records("eula").size() == 1);
        // The consent record names consent main and the last name entered on the consent's name
        // step. The cohorts record holds adults, the only cohort the study offers.
        JsonObject signed = joined.records("consents").get(0).getAsJsonObject();
        assertEquals("main", signed.get("consentId").getAsString());
        assertEquals("Lovelace", signed.get("lastName").getAsString());
        assertTrue(signed.get("signed").getAsBoolean());
        assertEquals("adults", joined.records("cohorts").get(0).getAsJsonObject().get("cohortId").getAsString());
    }

    /** The cohort's consent "main": its section, quiz, review, names (Ada Lovelace) and signature. */
    static void signMainConsent(ConsentTaskActivity consent) {
        // Screens are passed in the order they come. Next leaves the overview section. Yes is the
        // expected answer, so with maxIncorrect 0 the success message shows. Next leaves the quiz
        // result, Agree is pressed on the review and its dialog is confirmed. Then come the name
        // step, the signature pad and Done.
        AppFlow.tap(consent, consent.getString(R.string.rsb_next));
        AppFlow.tap(consent, "Yes");
        assertTrue(AppFlow.texts(consent).contains("Well done"));
        AppFlow.tap(consent, consent.getString(R.string.rsb_next));
        AppFlow.tap(consent, consent.getString(R.string.rsb_agree));
        AppFlow.press(DialogInterface.BUTTON_POSITIVE);
        // Lets the name step build before its EditTexts are looked up by id.
        AppFlow.settle();
        ((EditText) consent.findViewById(R.id.first_name_et)).setText("Ada");
        ((EditText) consent.findViewById(R.id.last_name_et)).setText("Lovelace");
        ((SubmitBar) consent.findViewById(R.id.rsb_submit_bar)).getPositiveActionView().performClick();
        // Settles again before looking up the signature view, which belongs to the step after the
        // names.
        AppFlow.settle();
        sign(consent.findViewById(R.id.rsb_signature_view));
        AppFlow.tap(consent, consent.getString(R.string.rsb_done));
    }

    /** Draws a stroke on the signature pad. */
    static void sign(View pad) {
        // The three events form one gesture with the same downTime t and event times t, t+10 and
        // t+20 ms. The stroke goes down at (10,10), moves to (60,40) and lifts at (120,20), so the
        // pad gets a non-empty stroke. idle then runs the UI work the touches queued.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 120, 20, 0));
        AppFlow.idle();
    }
}
