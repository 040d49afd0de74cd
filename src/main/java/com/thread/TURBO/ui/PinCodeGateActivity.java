/*
 * Gates the app behind a passcode or biometric check before storage access is requested. On data
 * auth, a signed-in user with a stored PIN gets either the system biometric prompt or a PIN
 * overlay added straight to the window manager; signed-out users have their PIN removed. Each
 * full-length PIN entry is verified off the main thread, and failures count down a persisted
 * attempt counter that locks the overlay at zero. Success removes the overlay and calls
 * requestStorageAccess. The session broadcast receiver lives only between onResume and onPause.
 */
package com.thread.TURBO.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.view.ViewCompat;

import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.bridge.body.ConsentBody;
import com.thread.TURBO.eligibility.SignUpTaskActivity;
import com.thread.TURBO.login.PasscodeAttemptFinish;
import com.thread.TURBO.ui.fragment.tasks.TaskListPresenter;
import com.thread.TURBO.ui.layout.SignUpPinCodeCreationStepLayout;

import logging.LogTags;
import logging.Logger;
import binding.TextChangeObservable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import ui.KeyboardUtils;
import app.error.SessionReceivers;

import java.util.concurrent.Executor;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.result.TaskResult;
import org.talberia.backbone.storage.file.PinCodeConfig;
import org.talberia.backbone.ui.PinCodeActivity;
import org.talberia.backbone.ui.step.layout.ConsentSignatureStepLayout;
import org.talberia.backbone.utils.LogExt;
import org.talberia.backbone.utils.ThemeUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public abstract class PinCodeGateActivity extends PinCodeActivity {

    /**
     * Overlay view added through getWindowManager rather than setContentView, so it must be
     * removed by hand; null once transitionToNextState has removed it.
     */
    public SignUpPinCodeCreationStepLayout pinCodeLayout;
    /**
     * Set in initPincodeLayout to re-enable, clear and refocus the PIN field; onPinAttemptFailed
     * and onVerifyResult assume the layout was built first.
     */
    private Action1<Boolean> attemptCallback;
    /**
     * Mirrors the "passcodeattemptcount" preference, which defaults to 5 and is written back after
     * every failure and reset on success.
     */
    protected int attemptsLeft;
    private BroadcastReceiver receiver;

    /**
     * Confirmation is turned off so a passive biometric such as a face match succeeds without an
     * extra tap; the negative button offers the passcode instead.
     */
    private BiometricPrompt.PromptInfo createPromptInfo() {

        return new BiometricPrompt.PromptInfo.Builder()
                .setTitle(Sydalio.getStringForView(this, R.string.auth_description))
                .setNegativeButtonText(Sydalio.getStringForView(this, R.string.use_passcode))
                .setConfirmationRequired(false)
                .build();
    }

    /**
     * Every keystroke first restores the attempts text colour; only strings exactly the configured
     * length go on. For a 4-digit config, "12" is dropped and "1234" disables the field, shows
     * progress and is verified. Because verifyPinObservable turns a wrong PIN into an empty
     * stream, flatMap keeps this subscription alive for the next try; only other errors reach
     * onPinError.
     */
    private void bindPinInput(PinCodeConfig pinCodeConfig, int incorrectColor, TextView attemptsText, EditText pinCodeEdit, TextView titleTextview, TextView forgotPasscodeButton, TextView accountLocked) {
        TextChangeObservable.from(pinCodeEdit)
            .map(CharSequence::toString)
            .doOnNext(pin -> onPinMatched(attemptsText, incorrectColor, pin))
            .filter(pin -> isPinLengthValid(pinCodeConfig, pin))
            .doOnNext(pin -> lockInputWhileChecking(
                pinCodeEdit, pin))
            .flatMap(pin -> verifyPinObservable(attemptsText, incorrectColor,
                titleTextview, pinCodeEdit, forgotPasscodeButton, accountLocked,
                pin))
            .subscribe(this::onVerifyResult, this::onPinError);
    }

    private void authenticateOrShowPin() {
        Executor executor = androidx.core.content.ContextCompat.getMainExecutor(this);
        // Anything other than BIOMETRIC_SUCCESS, including unlisted codes, falls through to the
        // PIN layout.
        switch (BiometricManager.from(this).canAuthenticate()) {
            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:

            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:

            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
            default:
                initPincodeLayout();
                break;
            case BiometricManager.BIOMETRIC_SUCCESS:
                showBiometricPrompt(executor, this);
                break;
        }
    }

    private void onPinError(Throwable pin) {

        Logger.log(LogTags.PINCODE,
            "Exception in pincode: %s",
            pin);
        // Recreating the activity rebuilds the screen and subscribes afresh after the text stream
        // has terminated.
        super.recreate();
    }

    private void onPinMatched(TextView attemptsText, int incorrectColor,
                              String pin) {

        // The error colour marks the text left by a failed attempt; the first keystroke after it
        // puts back the normal colour and summary.
        if (attemptsText.getCurrentTextColor() == incorrectColor) {
            attemptsText.setTextColor(ThemeUtils.getTextColorPrimary(this));
            pinCodeLayout.resetSummaryText();
        }
    }

    private static Boolean isPinLengthValid(
        PinCodeConfig pinCodeConfig, String pin) {

        return pin != null && pin.length() == pinCodeConfig.getPinLength();
    }

    private void lockInputWhileChecking(EditText editText, String pin) {

        editText.setEnabled(false);
        pinCodeLayout.showProgress(true);
    }

    /**
     * Either returns true or throws; a wrong PIN reaches the stream as an error, not as false.
     */
    private Boolean authenticateWithPin(String pin)
        throws Exception {
        MainApp.storageManager.getStorageAccess().authenticate(this, pin);
        return true;
    }

    private void onPinAttemptFailed(TextView attemptsText,
                                    int incorrectColor, TextView titleTextview,
                                    EditText pinEditText, TextView forgotPasscodeButton,
                                    TextView accountLocked,
                                    Throwable throwable) {

        // re-enable and clear the pin input after a failed attempt
        attemptCallback.call(true);
        LogExt.e(getClass(), throwable);
        pinCodeLayout.showProgress(false);
        // Worked example: a stored count of 1 drops to 0, is saved, and the else-if branch hides
        // the field and shows the locked message and forgot-passcode button. The status "false" is
        // persisted so initPincodeLayout reopens in the locked state. The count can go below zero
        // only if a failure arrives while already at 0, and negative values are never saved.
        attemptsLeft--;
        if (attemptsLeft >= 0) {
            PreferenceStore.getPrefs(true).edit().putInt("passcodeattemptcount", attemptsLeft).commit();
        }
        if (attemptsLeft > 0) {
            attemptsText.setVisibility(View.VISIBLE);
            // At 5 the layout's own default text is left in place instead of the formatted
            // remaining-attempts string.
            if (attemptsLeft != 5) {
                Sydalio.setText(attemptsText, Sydalio.getFormattedString(this, R.string.left_passcode_attempts, attemptsLeft));
            }
            attemptsText.setTextColor(incorrectColor);
            titleTextview.setVisibility(View.VISIBLE);
            pinEditText.setVisibility(View.VISIBLE);
            forgotPasscodeButton.setVisibility(View.GONE);
            accountLocked.setVisibility(View.GONE);
            PreferenceStore.getPrefs(true).edit().putString("passcodeattemptstatus", "true").commit();
        } else if (attemptsLeft == 0) {
            attemptsText.setVisibility(View.GONE);
            titleTextview.setVisibility(View.GONE);
            forgotPasscodeButton.setVisibility(View.VISIBLE);
            pinEditText.setVisibility(View.GONE);
            accountLocked.setVisibility(View.VISIBLE);
            PreferenceStore.getPrefs(true).edit().putString("passcodeattemptstatus", "false").commit();
        }
    }

    private static Observable<Boolean> emptyOnError(Throwable throwable) {

        return Observable.empty();
    }

    private Observable<Boolean> verifyPinObservable(TextView attemptsText,
                                           int incorrectColor,
                                           TextView titleTextview,
                                           EditText pinEditText,
                                           TextView forgotPasscodeButton, TextView accountLocked,
                                           String pin) {

        // Storage authentication runs on the io scheduler and results return to the main thread,
        // where the UI updates in onPinAttemptFailed are made. doOnError handles the failure
        // before onErrorResumeNext swallows it.
        return Observable.fromCallable(() -> authenticateWithPin(pin))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError(throwable -> onPinAttemptFailed(
                attemptsText, incorrectColor, titleTextview,
                pinEditText, forgotPasscodeButton, accountLocked,
                throwable))
            .onErrorResumeNext(throwable -> emptyOnError(throwable));
    }

    private void onVerifyResult(Boolean authenticated) {

        if (!authenticated) {
            attemptCallback.call(true);
        }
        else {
            // A correct PIN restores the full allowance in memory and in preferences before
            // leaving the gate.
            attemptsLeft = 5;
            PreferenceStore.getPrefs(true).edit().putInt("passcodeattemptcount", 5).commit();
            transitionToNextState();
        }
    }

    private static void setInputEnabled(EditText pinEditText, Boolean enabled) {

        pinEditText.setEnabled(enabled);
        Sydalio.setText(pinEditText, "");
        pinEditText.requestFocus();
    }

    private static void showKeyboard(EditText pinEditText) {

        KeyboardUtils.showKeyboard(pinEditText);
    }

    /**
     * The USE_BIOMETRIC preference chooses between trying the biometric prompt and going straight
     * to the PIN overlay.
     */
    private void checkPinSetup() {

        if (PreferenceStore.get(PrefKeys.USE_BIOMETRIC)) {
            authenticateOrShowPin();
        }
        else {
            initPincodeLayout();
        }
    }

    private void initPincodeLayout() {

        // The configuration supplies the PIN length that bindPinInput filters on.
        PinCodeConfig pinCodeConfig = MainApp.storageManager.getStorageAccess()
            .getPinCodeConfig();

        final int customTheme = ThemeUtils.getPassCodeTheme(this);
        // The overlay is inflated with the passcode theme through a wrapper context rather than
        // the activity's own theme.
        final Context contextThemeWrapper = new ContextThemeWrapper(this,
            customTheme);

        pinCodeLayout = new SignUpPinCodeCreationStepLayout(
            contextThemeWrapper);
        pinCodeLayout.setBackgroundColor(Color.WHITE);

        final int incorrectColor = getResources().getColor(
            R.color.rsb_error);

        ImageView alert_image = pinCodeLayout.findViewById(R.id.imgvew);
        final TextView title_textview = pinCodeLayout.findViewById(R.id.title);
        final TextView text = pinCodeLayout.findViewById(R.id.text);
        final EditText pinCodeEdit = pinCodeLayout.findViewById(R.id.pincode);
        final TextView accountLocked = pinCodeLayout.findViewById(R.id.account_locked);
        final TextView forgotPasscodeButton = pinCodeLayout.findViewById(
            R.id.rsb_forgot_passcode_button);

        // The layout's own forgot-passcode button goes to forgotPasscodeClicked, while the view
        // with the rsb_forgot_passcode_button id opens PasscodeAttemptFinish.
        pinCodeLayout.getForgotPasscodeButton()
            .setOnClickListener(v -> forgotPasscodeClicked(v));
        forgotPasscodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent viewIntent = new Intent(PinCodeGateActivity.this,PasscodeAttemptFinish.class);
                PinCodeGateActivity.this.startActivity(viewIntent);
            }
        });
        title_textview.setVisibility(View.VISIBLE);
        text.setVisibility(View.GONE);
        pinCodeEdit.setVisibility(View.VISIBLE);
        forgotPasscodeButton.setVisibility(View.GONE);
        accountLocked.setVisibility(View.GONE);

        attemptCallback = enabled -> setInputEnabled(pinCodeEdit, enabled);

        // The persisted status chooses the starting state: "true" (also the default) shows the
        // input with the remaining count, "false" shows the locked view. Any other value keeps the
        // defaults set just above.
        String isAttemptsLeft = PreferenceStore.getPrefs(true).getString("passcodeattemptstatus", "true");
        if (isAttemptsLeft.equals("true")) {
            attemptsLeft = PreferenceStore.getPrefs(true).getInt("passcodeattemptcount", 5);
            text.setVisibility(View.VISIBLE);
            if (attemptsLeft != 5) {
                Sydalio.setText(text, Sydalio.getFormattedString(this, R.string.left_passcode_attempts, attemptsLeft));
            }
            text.setTextColor(incorrectColor);
            title_textview.setVisibility(View.VISIBLE);
            forgotPasscodeButton.setVisibility(View.GONE);
            pinCodeEdit.setVisibility(View.VISIBLE);
            accountLocked.setVisibility(View.GONE);
        }

        if (isAttemptsLeft.equals("false")) {
            text.setVisibility(View.GONE);
            title_textview.setVisibility(View.GONE);
            forgotPasscodeButton.setVisibility(View.VISIBLE);;
            pinCodeEdit.setVisibility(View.GONE);
            accountLocked.setVisibility(View.VISIBLE);
        }

        bindPinInput(pinCodeConfig, incorrectColor, text, pinCodeEdit, title_textview,
            forgotPasscodeButton, accountLocked);

        // Default LayoutParams are used, so the overlay is sized and typed by the WindowManager
        // defaults over the activity's window.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        getWindowManager().addView(pinCodeLayout,
            layoutParams);

        // Posting delays the keyboard request until the field is attached and laid out in the
        // newly added window.
        pinCodeEdit.post(() -> showKeyboard(pinCodeEdit));
    }

    private void transitionToNextState() {

        // removeView throws IllegalArgumentException when the overlay is no longer attached, for
        // instance after onPause removed it; the error is logged and storage access is still
        // requested.
        try {
            if (pinCodeLayout != null) {
                getWindowManager().removeView(pinCodeLayout);
                pinCodeLayout = null;
            }
        } catch (IllegalArgumentException ex) {

            Logger.log(LogTags.PINCODE,
                "Exception in Pincode screen %s",
                ex);
        }
        requestStorageAccess();
    }

    private void showBiometricPrompt(Executor executor, Context context) {

        BiometricPrompt.AuthenticationCallback authenticationCallback
            = new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {

                super.onAuthenticationError(errorCode, errString);
                // Errors, including a tap on the "use passcode" negative button, fall back to the
                // PIN overlay.
                initPincodeLayout();
            }

            @Override
            public void onAuthenticationFailed() {

                // A rejected biometric sample leaves the prompt open for another try, so nothing
                // else happens here.
                super.onAuthenticationFailed();
            }

            @Override
            public void onAuthenticationSucceeded(
                BiometricPrompt.AuthenticationResult result) {

                super.onAuthenticationSucceeded(result);
                // Storage is unlocked with the passcode saved in preferences, since the biometric
                // result carries no PIN.
                MainApp.storageManager.getStorageAccess().authenticate(context, PreferenceStore.get(PrefKeys.PASS_CODE));
                transitionToNextState();
            }
        };

        BiometricPrompt biometricPrompt = new BiometricPrompt(this, executor,
            authenticationCallback);
        BiometricPrompt.PromptInfo promptInfo = createPromptInfo();

        biometricPrompt.authenticate(promptInfo);
    }

    public boolean isAppVersionChanged() {

        String savedVersion = PreferenceStore.getOrDefault(PrefKeys.APP_VERSION,
            null);

        // Treated as changed when no version is saved or the saved one differs from the fixed
        // string.
        return TextUtils.isEmpty(savedVersion) ||
            !"1.0.41".equals(savedVersion);
    }

    public boolean isSignedIn() {

        return MainApp.storageManager.getBridge().isSignedIn(this);
    }

    @Override
    public void onDataAuth() {

        // Does nothing without a stored PIN. Signed-out users have the PIN removed instead of
        // being shown the gate.
        if (MainApp.storageManager.getStorageAccess().hasPinCode(this)) {
            Logger.logMessage("DATA_AUTH",
                "onDataAuth()");
            storageAccessUnregister();

            if (PreferenceStore.getOrDefault(PrefKeys.IS_SIGNED_IN, Boolean.valueOf(false))) {
                checkPinSetup();
            }
            else {
                MainApp.storageManager.getStorageAccess().removePinCode(this);
            }
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
        if (pinCodeLayout != null) {
            // Only removed if still attached; pinCodeLayout is kept, so transitionToNextState may
            // later hit the caught IllegalArgumentException.
            if (ViewCompat.isAttachedToWindow(pinCodeLayout)) {
                getWindowManager().removeView(pinCodeLayout);
            }
        }
        // Pairs with the registration in onResume, so session broadcasts reach this screen only
        // while it is in the foreground.
        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(receiver);
        receiver = null;
    }

    @Override
    protected void onResume() {

        super.onResume();
        TaskListPresenter.isConfirmingDayZero = false;
        receiver = SessionReceivers.createReceiver(this);
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(receiver, SessionReceivers.createIntentFilter());
    }

    /** The consent that the "consent required" snackbar (SessionReceivers, request 1001) asked for: signed, it is uploaded. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TaskResult result = requestCode == 1001 && resultCode == RESULT_OK ? SignUpTaskActivity.consentResult(data) : null;
        if (result != null && MainApp.storageManager.getResourceManager().isCohortDownloaded(this)) {
            // One of the participant's cohort's consents: kept as on joining, then the cohort's next one
            SignUpTaskActivity.recordSignedConsent(result);
            // The next consent index is the current one's position plus one; if the current
            // consent is not in the list, indexOf gives -1 and the sequence starts at 0.
            SessionReceivers.startCohortConsent(this, MainApp.storageManager.getBridge().getCohort().getAssociatedConsentList()
                    .indexOf(MainApp.storageManager.getBridge().getAssociatedConsent()) + 1);
            return;
        }
        // Results from other request codes, or cancelled ones, are null here and skip the upload.
        StepResult signature = result == null ? null : result.getStepResult("ID_SIGNATURE");
        if (signature != null) {
            // Names come from the optional form step; without it both are sent as empty strings.
            StepResult form = result.getStepResult("ID_FORM");
            MainApp.storageManager.getBridge().saveConsent2(new ConsentBody(MainApp.storageManager.getBridge().getStudyId(),
                    MainApp.storageManager.getBridge().getStudyName(), new ConsentBody.Consent(
                    form == null ? "" : String.valueOf(form.getResultForIdentifier("FirstName")),
                    form == null ? "" : String.valueOf(form.getResultForIdentifier("LastName")),
                    (String) signature.getResultForIdentifier(ConsentSignatureStepLayout.KEY_SIGNATURE))));
            MainApp.storageManager.getBridge().checkConsent(this);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {

        // The base context is passed through Sydalio.wrap before the activity uses it.
        super.attachBaseContext(Sydalio.wrap(newBase));
    }
}
