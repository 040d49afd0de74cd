/*
 * Exercises StudyDataProvider, taken from MainApp's storage manager, against a StudyBackend
 * started before each test and stopped after it. The sign-in test reads HTTP codes and the
 * extracted pid from the responses. The other two sign in through TestBackend first. One signs
 * out, so a profile update fails and MainActivity shows the session-ended dialog. The other
 * expires tokens, so the SMS opt-in and session updates fail with the server's 449.
 */
package com.thread.TURBO.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.app.AlertDialog;
import android.widget.TextView;

import com.thread.TURBO.MainApp;
import com.thread.TURBO.login.AppFlow;
import com.thread.TURBO.model.Profile;
import com.thread.TURBO.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.StudyBackend;
import backend.TestBackend;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * The bridge's calls reach the study backend through the app's own clients and settings: sign-in, and the
 * session errors it broadcasts to the screen in front (SessionReceivers).
 */
@RunWith(RobolectricTestRunner.class)
public class StudyDataProviderTest {
    private StudyBackend backend;

    @Before
    public void startBackend() {
        backend = TestBackend.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void signInReturnsTheParticipantsSessionAndRefusesAWrongPassword() {
        StudyDataProvider bridge = MainApp.storageManager.getBridge();

        // blockingGet waits for the call; the result is a Response, so a refused sign-in is read
        // from code() below rather than caught.
        Response<SessionInfo> response = bridge.signInWithPassword(TestBackend.EMAIL, TestBackend.PASSWORD, "en", "us", false).blockingGet();
        assertEquals(200, response.code());
        // The pid the bridge pulls out of the session body must match the participant the backend
        // created for that e-mail.
        assertEquals(backend.participant(TestBackend.EMAIL).pid, bridge.extractPid(response.body()));

        assertEquals(401, bridge.signInWithPassword(TestBackend.EMAIL, "wrong", "en", "us", false).blockingGet().code());
    }

    @Test
    public void anEndedSessionShowsTheServersMessageWithSignIn() throws Exception {
        TestBackend.signIn(RuntimeEnvironment.getApplication());
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        StudyDataProvider bridge = MainApp.storageManager.getBridge();
        // Ending the session on the server makes the next authenticated call fail.
        bridge.signOut(screen).blockingGet();

        // updateProfile reports the failure in its emitted result instead of throwing, unlike the
        // SMS calls in the last test.
        assertFalse(bridge.updateProfile(screen, new Profile()).blockingFirst().isSuccess());
        // Lets the session-error broadcast reach the screen in front and its dialog show before it
        // is looked up.
        AppFlow.idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your session has ended, please sign in again",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aRefusedSmsOptInChangeFailsWithTheServersStatus() throws Exception {
        TestBackend.signIn(RuntimeEnvironment.getApplication());
        // After expiry the backend answers both calls below with 449.
        backend.expireTokens();
        StudyDataProvider bridge = MainApp.storageManager.getBridge();

        assertEquals(449, assertThrows(HttpException.class,
                () -> bridge.updateOptInSmsVerification(true, new Profile()).blockingFirst()).code());
        assertEquals(449, assertThrows(HttpException.class, () -> bridge.updateSession(true, new Profile()).blockingFirst()).code());
    }
}
