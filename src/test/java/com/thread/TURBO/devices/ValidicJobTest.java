package com.thread.TURBO.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.eligibility.SignUpTaskActivity;
import com.thread.TURBO.login.AppFlow;
import com.thread.TURBO.login.LoginSupport;
import com.thread.TURBO.login.SignUpJobTest;
import com.thread.TURBO.ui.ValidicTaskActivity;
import com.thread.widget.DocumentSubmitBar;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.StudyBackend;

/**
 * Validic, from the app's first launch: joining a study that offers a Validic app, the registration
 * leads to the Validic instruction; Connect lists the study's apps, one is connected on its web page
 * (whose return to the marketplace closes it), the list and the done step then show it connected,
 * and the registration goes on; an app disconnected again leaves the sensor shown disconnected.
 */
@RunWith(RobolectricTestRunner.class)
public class ValidicJobTest {

    @After
    public void restoreTheStudy() {
        LoginSupport.study().asset("assets/json/validic.json", "[]".getBytes(StandardCharsets.UTF_8));
    }

    private SignUpTaskActivity signUp;

    private ValidicTaskActivity validic;

    @Test
    public void anAppConnectedDuringRegistrationShowsTheSensorConnected() throws Exception {
        StudyBackend backend = LoginSupport.backend();
        String email = LoginSupport.newEmail();
        connectFitbit(email);
        assertEquals(1, backend.participant(email).records("validicConnections").size());

        AppFlow.tap(validic, validic.getString(R.string.done));
        assertEquals(validic.getString(R.string.sensor_connected),
                ((TextView) validic.findViewById(R.id.connect_heading)).getText().toString());
        validic.findViewById(R.id.nextBtn).performClick();
        AppFlow.idle();
        assertTrue(validic.isFinishing());
        AppFlow.returnResult(validic, signUp);
        AppFlow.waitUntil("the e-mail verification", () -> signUp.findViewById(R.id.btnContinue) != null);
    }

    @Test
    public void anAppDisconnectedAfterConnectingLeavesTheSensorDisconnected() throws Exception {
        connectFitbit(LoginSupport.newEmail());
        AppFlow.tap(validic, "Disconnect");
        AppFlow.press(DialogInterface.BUTTON_POSITIVE);
        AppFlow.waitUntil("the app shown disconnected", () -> AppFlow.texts(validic).contains("Connect"));
        assertFalse(MainApp.appComponents.getResourceBridge().isValidicConnected());
    }

    /** Registration up to the Validic marketplace, where the Fitbit app is connected on its web page. */
    private void connectFitbit(String email) throws Exception {
        LoginSupport.study().asset("assets/json/validic.json", ("[{\"id\":\"1\",\"appName\":\"fitbit\",\"appDisplayName\":\"Fitbit\","
                + "\"deviceDisplayName\":\"Fitbit tracker\",\"deviceName\":\"fitbit\"}]").getBytes(StandardCharsets.UTF_8));
        signUp = LoginSupport.joinStudy(LoginSupport.firstLaunchToOnboarding(1));
        SignUpJobTest.type(signUp, "First name", "Ada");
        SignUpJobTest.type(signUp, "Last name", "Lovelace");
        SignUpJobTest.type(signUp, "Password", LoginSupport.PASSWORD);
        SignUpJobTest.type(signUp, "Confirm password", LoginSupport.PASSWORD);
        SignUpJobTest.type(signUp, "E-mail", email);
        ((DocumentSubmitBar) signUp.findViewById(R.id.registrationSubmitBar)).getNextActionView().performClick();
        AppFlow.waitUntil("the Validic instruction", () -> signUp.findViewById(R.id.connectBtn) != null);

        signUp.findViewById(R.id.connectBtn).performClick();
        validic = AppFlow.next(signUp, ValidicTaskActivity.class);
        AppFlow.waitUntil("the marketplace apps", () -> AppFlow.texts(validic).contains("Fitbit"));
        AppFlow.tap(validic, "Connect");
        FrameLayout container = validic.findViewById(R.id.container);
        WebView page = (WebView) container.getChildAt(container.getChildCount() - 1);
        // The page (fetched as the web view would) links the Fitbit account and returns to the marketplace.
        String html;
        try (InputStream in = new URL(shadowOf(page).getLastLoadedUrl()).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher back = Pattern.compile("url=([^\"]+)").matcher(html);
        assertTrue(back.find());
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, back.group(1)));
        AppFlow.waitUntil("the app shown connected", () -> AppFlow.texts(validic).contains("Disconnect"));
    }
}
