/*
 * Signs a fresh participant in with e-mail and password, through the app's screens, against the
 * backend that LoginSupport prepares. The tests cover four cases: the plain path to home, an
 * account signed in on another device, an account in another language, and an instance app whose
 * study files fail to download. Each test gets a new backend and a new participant from
 * firstFirstLaunch.
 */
package com.thread.TURBO.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.eligibility.SignUpTaskActivity;
import com.thread.TURBO.onboarding.OnboardingActivity;
import com.thread.TURBO.ui.MainActivity;

import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;
import app.study.AppConfig;

import io.reactivex.Observable;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import backend.StudyBackend;

/** Sign-in with e-mail and password over REST (AppConfig's path). */
@RunWith(RobolectricTestRunner.class)
public class SignInJobTest {
    private StudyBackend.Participant participant;

    @Before
    public void firstLaunch() {
        // A fresh backend and a newly registered participant before each test; tests can change
        // the participant's fields before signing in.
        LoginSupport.backend();
        participant = LoginSupport.newParticipant();
    }

    @Test
    public void signInWithEmailAndPasswordReachesHome() {
        // After signing in, the participant is flagged as signed in, the bridge holds its id, a
        // PIN exists and home shows "Activities".
        MainActivity home = LoginSupport.signInThroughTheApp(participant);

        assertTrue(PreferenceStore.getBoolean(PrefKeys.IS_SIGNED_IN));
        assertEquals(participant.pid, MainApp.storageManager.getBridge().getParticipantId());
        assertTrue(MainApp.storageManager.getStorageAccess().hasPinCode(home));
        assertTrue(AppFlow.texts(home).contains("Activities"));
    }

    @Test
    public void signedInOnAnotherDevice409AsksAndSignsInHere() throws Exception {
        // Makes the backend see this participant as signed in on another device, so the sign-in
        // below stops at a question dialog.
        LoginSupport.signInElsewhere(participant);
        SignUpTaskActivity signIn = LoginSupport.typeSignIn(LoginSupport.firstLaunchToOnboarding(1), participant.email, LoginSupport.PASSWORD);
        AppFlow.waitUntil("the 409 question", () -> AppFlow.dialog() != null && AppFlow.dialog().isShowing());

        // The positive answer continues the sign-in here: a PIN is created and the task ends with
        // RESULT_OK.
        AppFlow.press(DialogInterface.BUTTON_POSITIVE);
        LoginSupport.createPin(signIn, LoginSupport.PIN);
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
    }

    @Test
    public void otherLanguage419SwitchesToTheAccountsLanguageAndSignsIn() {
        // The account's language and country are set on the backend before signing in, so the app
        // meets a language other than its own.
        participant.languageId = "fr";
        participant.countryId = "ca";
        SignUpTaskActivity signIn = LoginSupport.typeSignIn(LoginSupport.firstLaunchToOnboarding(0), participant.email, LoginSupport.PASSWORD);
        AppFlow.waitUntil("the 419 notice", () -> AppFlow.dialog() != null && AppFlow.dialog().isShowing());

        assertEquals("Your account uses another language", AppFlow.dialogMessage());
        AppFlow.press(DialogInterface.BUTTON_POSITIVE);
        LoginSupport.createPin(signIn, LoginSupport.PIN);
        // The positive answer switches the app to the account's language, saved under "languageId"
        // in the preferences.
        assertEquals("fr", PreferenceStore.getPrefs(true).getString("languageId", null));
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
    }

    @Test
    public void instanceAppWhoseStudyFilesCannotBeFetchedStopsTheProgress() {
        // The instance app fetches the study's files after the sign-in; a network error frees the screen again.
        OnboardingActivity onboarding = LoginSupport.firstLaunchToOnboarding(1);
        // A one-element array, so the stub below can record that a download was asked for.
        boolean[] asked = {false};
        // The bridge field of storageManager is swapped by reflection for an AppConfig stub. The
        // stub reports an instance app, and each downloadFile fails with an IOException.
        ReflectionHelpers.setField(MainApp.storageManager, "bridge", new AppConfig() {
            @Override
            public boolean isInstanceAppEnable() {
                return true;
            }

            @Override
            public Observable<ResponseBody> downloadFile(String url) {
                asked[0] = true;
                return Observable.error(new IOException("offline"));
            }
        });
        SignUpTaskActivity signIn = LoginSupport.typeSignIn(onboarding, participant.email, LoginSupport.PASSWORD);
        AppFlow.waitUntil("the study files asked for", () -> asked[0]);
        // settle runs on every poll before the visibility check, so work queued after the download
        // error can hide the progress.
        AppFlow.waitUntil("the progress hidden", () -> {
            AppFlow.settle();
            return signIn.findViewById(R.id.progress).getVisibility() == View.GONE;
        });
    }
}
