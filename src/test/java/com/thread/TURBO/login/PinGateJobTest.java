/*
 * Drives a signed-in participant back into the app and checks what the PIN gate does there. The
 * right PIN unlocks the app. Five wrong PINs count down to a locked account, whose forgot-passcode
 * screen then signs the account out. With biometrics on, a fingerprint prompt shows instead of the
 * PIN layout. Setup signs in, sets the auto-lock time to -1 and returns to the app, so each test
 * starts at the gate. Tests that expect an unlock raise the auto-lock time before unlocking, then
 * ask StorageAccess through unlocked() whether the data opens without a PIN.
 */
package com.thread.TURBO.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.biometrics.BiometricManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.ui.MainActivity;

import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;

import org.junit.Before;
import org.talberia.backbone.StorageAccess;
import org.talberia.backbone.storage.file.StorageAccessListener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** The PIN created at sign-in guards the app on return. */
@RunWith(RobolectricTestRunner.class)
public class PinGateJobTest {
    private MainActivity home;

    @Before
    public void signedIn() {
        LoginSupport.backend();
        LoginSupport.signInThroughTheApp(LoginSupport.newParticipant());
        // Any time away locks the data again.
        MainApp.storageManager.getStorageAccess().getPinCodeConfig().setPinAutoLockTime(-1);
        home = LoginSupport.returnToTheApp();
        // The gate is shown once MainActivity has a non-null pinCodeLayout; the tests below read
        // it.
        AppFlow.waitUntil("the PIN gate", () -> home.pinCodeLayout != null);
    }

    @Test
    public void theRightPinOpensTheApp() {
        // Raised before the PIN is typed, so the -1 setup value no longer applies when unlocked()
        // probes the storage afterwards.
        MainApp.storageManager.getStorageAccess().getPinCodeConfig().setPinAutoLockTime(60_000);
        type(LoginSupport.PIN);
        AppFlow.waitUntil("the gate to open", () -> home.pinCodeLayout == null);
        assertTrue(unlocked(home));
    }

    @Test
    public void wrongPinsCountDownThenLeadToPasscodeAttemptFinish() {
        // First wrong PIN of five; after it the label reads "4 attempts left".
        type("0000");
        TextView attempts = home.pinCodeLayout.findViewById(R.id.text);
        AppFlow.waitUntil("the count", () -> attempts.getText().toString().equals("4 attempts left"));
        // Four more wrong PINs: left 3, 2, 1, 0. For example, the pass with left 1 waits for "1
        // attempts left".
        for (int left = 3; left >= 0; left--) {
            type("0000");
            String expected = left + " attempts left";
            // left(home) here calls the helper method, not the loop counter. On the last pass the
            // input may already be hidden, so a left(home) of 0 also ends the wait.
            AppFlow.waitUntil(expected, () -> left(home) == 0 || attempts.getText().toString().equals(expected));
        }
        // After the fifth wrong PIN, the locked message is visible and the PIN input is gone.
        assertEquals(View.VISIBLE, home.pinCodeLayout.findViewById(R.id.account_locked).getVisibility());
        assertEquals(View.GONE, home.pinCodeLayout.findViewById(R.id.pincode).getVisibility());

        // The forgot-passcode button leads to the PasscodeAttemptFinish screen.
        home.pinCodeLayout.findViewById(R.id.rsb_forgot_passcode_button).performClick();
        PasscodeAttemptFinish reset = AppFlow.next(home, PasscodeAttemptFinish.class);

        // With a second account on the device, the password reset (its data synced first, on a
        // validated network) signs this account out of it.
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A network with both INTERNET and VALIDATED capabilities is set on the active network, so
        // the reset sees a validated connection.
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), online);
        // Read before the second account is saved.
        String email = MainApp.appComponents.getAccountManager().getLatestAccount().getEmail();
        MainApp.appComponents.getAccountManager().saveAccount(null, null, "0472666234");
        ((EditText) reset.findViewById(R.id.et_email)).setText(email);
        reset.findViewById(R.id.bt_reset).performClick();
        // Done once the two saved accounts are down to one.
        AppFlow.waitUntil("this account signed out", () -> MainApp.appComponents.getAccountManager().loadAccounts().size() == 1);
    }

    @Test
    public void withBiometricsOnTheFingerprintOpensTheApp() {
        // The current home is closed, so returnToTheApp builds a new MainActivity that reads the
        // biometric settings set below.
        home.finish();
        // The app preference is turned on, and the shadow BiometricManager is told the device can
        // authenticate.
        PreferenceStore.put(PrefKeys.USE_BIOMETRIC, true);
        BiometricManager biometrics = RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class);
        ((ShadowBiometricManager) Shadow.extract(biometrics)).setCanAuthenticate(true);
        MainActivity back = LoginSupport.returnToTheApp();
        AppFlow.waitUntil("the fingerprint prompt", () -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        // While the fingerprint prompt shows, no PIN layout is built.
        assertNull(back.pinCodeLayout);

        // Raised before authenticating, for the same reason as in theRightPinOpensTheApp.
        MainApp.storageManager.getStorageAccess().getPinCodeConfig().setPinAutoLockTime(60_000);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        AppFlow.idle();
        assertNull(back.pinCodeLayout);
        assertTrue(unlocked(back));
    }

    /** Whether the participant's data opens without a PIN now. */
    private static boolean unlocked(MainActivity screen) {
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals.
        boolean[] ready = {false};
        StorageAccessListener probe = new StorageAccessListener() {
            @Override
            public void onDataReady() {
                ready[0] = true;
            }

            @Override
            public void onDataFailed() {
            }

            @Override
            public void onDataAuth() {
            }
        };
        // ready is read straight after unregistering. So only an onDataReady delivered while
        // requestStorageAccess runs counts as unlocked.
        StorageAccess.getInstance().register(probe);
        StorageAccess.getInstance().requestStorageAccess(screen);
        StorageAccess.getInstance().unregister(probe);
        return ready[0];
    }

    private static int left(MainActivity gate) {
        // Returns 0 when the PIN input is hidden, as on a locked account, and -1 otherwise. It is
        // only used as the stop condition of the count-down wait.
        return gate.pinCodeLayout.findViewById(R.id.pincode).getVisibility() == View.GONE ? 0 : -1;
    }

    private void type(String pin) {
        EditText input = home.pinCodeLayout.findViewById(R.id.pincode);
        // The PIN is set only once the input is enabled. idle then lets the app handle the entry
        // before the caller checks the result.
        AppFlow.waitUntil("the PIN input", input::isEnabled);
        input.setText(pin);
        AppFlow.idle();
    }
}
