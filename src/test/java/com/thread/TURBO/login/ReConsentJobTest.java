/*
 * Tests what happens when the server starts requiring consent, either through the backend's
 * consentRequired flag or through a cohort whose consent is unsigned. Saving the profile is
 * refused, the home screen asks for consent, and after signing the consent is uploaded and the
 * same save goes through. Setup writes a consent-enabled study file, a single consent_section.json
 * and its agreement page. The cohort test adds ConsentJobTest's assets on top. Teardown clears the
 * flag and every asset any test here may write, then restores the shared study file.
 */
package com.thread.TURBO.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.thread.TURBO.R;
import com.thread.TURBO.ui.ConsentTaskActivity;
import com.thread.TURBO.ui.MainActivity;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.talberia.backbone.ui.ViewTaskActivity;

import backend.StudyBackend;

/** The study's single consent, asked for again when the server answers 412. */
@RunWith(RobolectricTestRunner.class)
public class ReConsentJobTest {
    /**
     * One overview section, a signature but no name or birthdate, and no quiz. The consent
     * therefore runs Next, Agree, signature and Done, with no name step.
     */
    private static final String CONSENT = "{\"documentProperties\":{\"requiresSignature\":true,\"requiresName\":false,"
            + "\"requiresBirthdate\":false,\"htmlDocument\":\"agreement\"},\"sections\":[{\"sectionType\":\"overview\","
            + "\"title\":\"About the study\",\"summary\":\"You answer a survey every day.\",\"content\":\"You answer a survey every day.\"}]}";

    private StudyBackend.Study study;

    @Before
    public void aStudyWithOneConsent() {
        LoginSupport.backend();
        study = LoginSupport.study();
        // Row 0 of ConsentJobTest's assets is the study file with consent turned on.
        study.asset("assets/json/study.json", ConsentJobTest.CONSENT_ASSETS[0][1].getBytes(StandardCharsets.UTF_8));
        study.asset("assets/json/consent_section.json", CONSENT.getBytes(StandardCharsets.UTF_8));
        study.asset("assets/html/agreement.html", "<p>I agree to take part.</p>".getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void restoreTheStudy() {
        study.consentRequired = false;
        // This loop also clears study.json, because it is one of ConsentJobTest's rows. The shared
        // study file must therefore be written after the loop, as the following lines do.
        for (String[] f : ConsentJobTest.CONSENT_ASSETS) study.asset("assets/json/" + f[0] + ".json", null);
        study.asset("assets/html/main/agreement.html", null);
        study.asset("assets/json/study.json", LoginSupport.ASSETS[0][1].getBytes(StandardCharsets.UTF_8));
        study.asset("assets/json/consent_section.json", null);
        study.asset("assets/html/agreement.html", null);
    }

    @Test
    public void a412AsksForConsentWhichIsSignedAndUploaded() {
        StudyBackend.Participant participant = LoginSupport.newParticipant();
        MainActivity home = LoginSupport.signInThroughTheApp(participant);
        // Set after sign-in, so sign-in succeeds and only later requests meet the refusal.
        study.consentRequired = true; // a new consent the participant has not signed

        // The profile save is the request that gets the 412; the first name must not reach the
        // server, as checked just below.
        saveProfile(home, "Ada");
        AppFlow.waitUntil("the consent request", () -> AppFlow.texts(home).contains("Your consent is needed to continue in the study"));
        assertFalse(participant.meta.has("firstName"));
        AppFlow.tap(home, "Consent");
        // The single-consent path opens a ViewTaskActivity, while the cohort path below opens a
        // ConsentTaskActivity.
        ViewTaskActivity consent = AppFlow.next(home, ViewTaskActivity.class);
        AppFlow.waitUntil("the consent section", () -> AppFlow.texts(consent).contains("Next"));
        AppFlow.tap(consent, "Next");
        AppFlow.tap(consent, "Agree");
        AppFlow.press(DialogInterface.BUTTON_POSITIVE);
        AppFlow.settle();
        ConsentJobTest.sign(consent.findViewById(R.id.rsb_signature_view));
        AppFlow.tap(consent, "Done");
        AppFlow.returnResult(consent, home);

        AppFlow.waitUntil("the uploaded consent", () -> participant.records("consents").size() == 1);
        JsonObject signed = participant.records("consents").get(0).getAsJsonObject();
        assertTrue(signed.get("signed").getAsBoolean());
        // The same save repeated after consenting now stores the first name.
        saveProfile(home, "Ada");
        AppFlow.waitUntil("the saved profile", () -> participant.meta.has("firstName"));
        assertEquals("Ada", participant.meta.get("firstName").getAsString());
    }

    /** A consent file with only per-language document properties, as cohort consent files may have. */
    @Test
    public void a412ConsentWithPerLanguagePropertiesIsSignedAndUploaded() {
        // The first replace turns the documentProperties object into a listOfdocumentProperties
        // array whose one entry starts with a language tagged en. The second closes that array by
        // turning the closing "},\"sections\"" into "}],\"sections\"", leaving the rest of the
        // JSON as it was. The first test then runs unchanged on this file.
        study.asset("assets/json/consent_section.json", CONSENT.replace("\"documentProperties\":{",
                "\"listOfdocumentProperties\":[{\"language\":{\"language_id\":\"en\"},").replace("},\"sections\"", "}],\"sections\"")
                .getBytes(StandardCharsets.UTF_8));
        a412AsksForConsentWhichIsSignedAndUploaded();
    }

    /** In a study with cohorts, the consents of the participant's cohort, signed again as on joining. */
    @Test
    public void inAStudyWithCohortsA412AsksForTheCohortsConsents() {
        // Cohort and consent files plus the page under html/main/, as in ConsentJobTest. Teardown
        // clears them again.
        for (String[] f : ConsentJobTest.CONSENT_ASSETS) study.asset("assets/json/" + f[0] + ".json", f[1].getBytes(StandardCharsets.UTF_8));
        study.asset("assets/html/main/agreement.html", "<p>I agree to take part.</p>".getBytes(StandardCharsets.UTF_8));
        StudyBackend.Participant participant = LoginSupport.newParticipant();
        MainActivity home = LoginSupport.signInThroughTheApp(participant);
        // Adds the cohort record straight into the backend after sign-in, so the app's next
        // request finds a cohort consent the participant has not signed.
        participant.records("cohorts").add(JsonParser.parseString("{\"cohortId\":\"adults\"}")); // put in a cohort whose consent they have not signed

        saveProfile(home, "Ada");
        // Here the message and its action are read from string resources, unlike the literal texts
        // of the single-consent test.
        AppFlow.waitUntil("the consent request", () -> AppFlow.texts(home).contains(home.getString(R.string.rss_network_error_consent)));
        AppFlow.tap(home, home.getString(R.string.rss_network_error_consent_action));
        // Waits until the app has started the next activity before taking it as the cohort's
        // ConsentTaskActivity.
        AppFlow.waitUntil("the cohort's consent", () -> shadowOf(home).peekNextStartedActivity() != null);
        ConsentTaskActivity consent = AppFlow.next(home, ConsentTaskActivity.class);
        ConsentJobTest.signMainConsent(consent);
        AppFlow.returnResult(consent, home);

        AppFlow.waitUntil("the uploaded consent", () -> participant.records("consents").size() == 1);
        JsonObject signed = participant.records("consents").get(0).getAsJsonObject();
        assertEquals("main", signed.get("consentId").getAsString());
        assertTrue(signed.get("signed").getAsBoolean());
        saveProfile(home, "Ada");
        AppFlow.waitUntil("the saved profile", () -> participant.meta.has("firstName"));
    }

    /**
     * Goes to the profile tab, types the first name and saves. idle after the tab change lets the
     * profile views exist before they are looked up, and idle after the click runs the save.
     */
    private static void saveProfile(MainActivity home, String firstName) {
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_profile);
        AppFlow.idle();
        ((EditText) home.findViewById(R.id.profile_first_name)).setText(firstName);
        home.findViewById(R.id.profile_save).performClick();
        AppFlow.idle();
    }
}
