/*
 * Makes the test backend return each session error in turn and checks where the app goes after the
 * profile save that receives it. saveProfile triggers the call and waits for the expected text,
 * and tap presses a view by its text and returns the intent it started. Study state on the backend
 * is shared, so each change to retired versions, the consent flag or app version entries is undone
 * in a finally block. The forced-update tests fetch the app metadata, wait until it is stored in
 * preferences, then restart the home screen so the update dialog shows.
 */
package com.thread.TURBO.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.login.AppFlow;
import com.thread.TURBO.login.LoginSupport;
import com.thread.TURBO.onboarding.OnboardingActivity;
import com.thread.TURBO.ui.CountryAndLanguageSelectionActivity;
import com.thread.TURBO.ui.MainActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.talberia.backbone.ui.ViewTaskActivity;

import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;

import backend.StudyBackend;

/**
 * The server's session errors, met when the profile is saved (the call that reports them), each
 * leading where SessionReceivers sends it: a retired app version to the store, missing consent to
 * the consent task, a withdrawal to the start screen, a session ended elsewhere to sign-in; and the
 * forced update that the study's app metadata asks for (UpdateDialogHelper) to the download link.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionErrorsJobTest {

    /**
     * The error may appear as on-screen text or as the current dialog's message, so either one
     * ends the wait.
     */
    private static void saveProfile(MainActivity home, String expected) {
        ProfileJobTest.openProfile(home).getView().findViewById(R.id.profile_save).performClick();
        AppFlow.waitUntil(expected, () -> AppFlow.texts(home).contains(expected) || expected.equals(AppFlow.dialogMessage()));
    }

    /**
     * Returns the next intent the home screen started, or null when the tap started nothing.
     */
    private static Intent tap(MainActivity home, String text) {
        HomeSupport.withText(home.getWindow().getDecorView(), text).performClick();
        AppFlow.idle();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void upgradeConsentAndWithdrawalEachLeadWhereTheyShould() throws Exception {
        MainActivity home = HomeSupport.signedIn(3);
        StudyBackend.Study study = HomeSupport.study;
        try {
            // Adding the app's own version to the retired list makes the server refuse it. The
            // Update button must then open the store page for this package.
            study.retiredVersions.add(LoginSupport.VERSION);
            saveProfile(home, "This version of the app is no longer supported");
            Intent store = tap(home, "Update");
            assertEquals("market://details?id=" + home.getPackageName(), store.getDataString());
            // Cleared at once, not only in finally, so the retired-version error cannot mask the
            // consent error tested next.
            study.retiredVersions.clear();

            study.consentRequired = true;
            saveProfile(home, "Your consent is needed to continue in the study");
            // The Consent button must open the consent task activity.
            assertEquals(ViewTaskActivity.class.getName(), tap(home, "Consent").getComponent().getClassName());
        } finally {
            study.retiredVersions.clear();
            study.consentRequired = false;
        }

        // A withdrawn status reported during a save asks for sign-in again. Confirming starts the
        // start screen and clears IS_SIGNED_IN.
        HomeSupport.participant.status = "WITHDRAWN";
        saveProfile(home, "Your session has ended, please sign in again");
        AppFlow.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(CountryAndLanguageSelectionActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(PreferenceStore.getOrDefault(PrefKeys.IS_SIGNED_IN, false));
    }

    @Test
    public void aForcedUpdateToANewerVersionAsksToUpdate() throws Exception {
        MainActivity home = HomeSupport.signedIn(3);
        // Adds a newer Android entry marked as forced.
        HomeSupport.study.appVersion("Android", "1.0.42", true);
        try {
            // The fetch is started by hand, as a study switch would.
            MainApp.apiServices.getStudyConfigRepo().fetchStudyAppMetaData(); // as a study switch does
            AppFlow.waitUntil("the app's metadata", () -> PreferenceStore.getOrDefault(PrefKeys.STUDY_APP_META_DATA, null) != null);
            // The restart makes a fresh MainActivity read the stored metadata and show the update
            // dialog.
            home.restartActivity();
            MainActivity again = AppFlow.next(home, MainActivity.class);
            // The dialog is found by its app_update_message text. Its positive button must open
            // the store page for this package.
            AppFlow.press(again.getString(R.string.app_update_message), DialogInterface.BUTTON_POSITIVE);
            assertEquals("market://details?id=com.thread.TURBO", shadowOf(again).getNextStartedActivity().getDataString());
        } finally {
            HomeSupport.study.appVersion("Android", "1.0.41", false); // the latest entry is the one the app keeps
        }
    }

    @Test
    public void aForcedUpdateToAVersionWithMoreSegmentsAsksToUpdate() throws Exception {
        MainActivity home = HomeSupport.signedIn(3);
        // A four-segment version against three-segment entries must still count as newer and bring
        // up the dialog.
        HomeSupport.study.appVersion("Android", "1.0.41.1", true);
        try {
            MainApp.apiServices.getStudyConfigRepo().fetchStudyAppMetaData();
            // The appVersion check keeps a value stored earlier from satisfying a plain non-null
            // test.
            AppFlow.waitUntil("the app's metadata", () -> PreferenceStore.getOrDefault(PrefKeys.STUDY_APP_META_DATA, null) != null
                    && "1.0.41.1".equals(PreferenceStore.get(PrefKeys.STUDY_APP_META_DATA).appVersion));
            home.restartActivity();
            MainActivity again = AppFlow.next(home, MainActivity.class);
            AppFlow.press(again.getString(R.string.app_update_message), DialogInterface.BUTTON_POSITIVE);
        } finally {
            HomeSupport.study.appVersion("Android", "1.0.41", false);
        }
    }

    @Test
    public void aSessionEndedByASignInElsewhereAsksToSignInAgain() throws Exception {
        MainActivity home = HomeSupport.signedIn(3);
        StudyBackend.Participant p = HomeSupport.participant;
        // Signs the same participant in from another device id directly over HTTP. The app's next
        // call then finds its session ended.
        HttpURLConnection other = (HttpURLConnection) new URL(HomeSupport.backend.url()
                + "api/v3/participantmanagement/participants/signin").openConnection();
        other.setRequestMethod("POST");
        other.setDoOutput(true);
        other.setRequestProperty("Content-Type", "application/json");
        other.getOutputStream().write(("{\"email\":\"" + p.email + "\",\"password\":\"" + p.password + "\",\"studyId\":\""
                + LoginSupport.STUDY + "\",\"deviceId\":\"another-phone\",\"isUserAlreadyLoggedIn\":true}").getBytes(StandardCharsets.UTF_8));
        assertEquals(200, other.getResponseCode());

        saveProfile(home, "Your session has ended, please sign in again");
        AppFlow.press(DialogInterface.BUTTON_POSITIVE);
        // Unlike the withdrawal case, confirming here leads to onboarding rather than the start
        // screen.
        assertEquals(OnboardingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
