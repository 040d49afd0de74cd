/*
 * Runs a two-panel password-reset screen inside a step-based flow. The first panel takes an email
 * or username and requests a reset code. The second panel takes the code and a new password and
 * submits them. With Cognito auth enabled, the username is checked with the backend, the Cognito
 * user pool sends the code, and the returned continuation is kept to finish the reset; otherwise
 * the request goes through the LoginPresenter. Text watchers set validity flags that gate the two
 * buttons. initialize must run first, and setCallbacks must be called before a back event or a
 * successful reset, since both save the step with ACTION_PREV.
 */
package com.thread.TURBO.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.auth2.CognitoHelper;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler;
import com.sydalio.android.Sydalio;
import com.google.android.material.textfield.TextInputLayout;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.utils.Util;
import com.thread.widget.DocumentSubmitBar;
import com.thread.widget.PinCodeEntryEditText;
import com.thread.widget.PwdTextView;

import logging.LogTags;
import logging.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.adapters.SimpleTextWatcher;

import org.talberia.backbone.DataResponse;
import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;
import org.talberia.backbone.utils.LogExt;
import org.talberia.backbone.utils.ObservableUtils;

import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;
import app.prefs.ResourceUtils;

import binding.TextChangeObservable;

import actions.ActionMenu.ActionItem;

/**
 * Implements StepLayout so the flow can host it, and LoginView so LoginPresenterImpl can report
 * back through showError, showMessage, showProgress and onResetSuccess.
 */
@SuppressLint("NonConstantResourceId")
public class ResetPasswordStepLayout extends RelativeLayout implements StepLayout, LoginView {

    /**
     * Button of the request panel; initialize finds it by id instead of binding it, and
     * updateResetButton enables it.
     */
    private DocumentSubmitBar nextButton;

    /**
     * Set by getResetCode and used by submitNewPassword; it stays null until a code has been sent,
     * so setting a password needs a successful code request first.
     */
    ForgotPasswordContinuation continuation;
    private DocumentSubmitBar setPasswordButton;
    /**
     * Each of these three flags is written by one watcher, and updateSetPasswordButton combines
     * them; all three must be true to enable the set-password button.
     */
    private boolean passwordValid = false;
    private boolean confirmValid = false;
    private boolean codeValid = false;
    /**
     * Gates the request button together with the username text; in non-Cognito mode initialize
     * sets it true, so only the email check matters.
     */
    private boolean usernameValid = false;
    @BindView(R.id.mTILEmail)
    TextInputLayout mTILEmail;
    @BindView(R.id.mETEmail)
    EditText mETEmail;

    @BindView(R.id.mTILUserName)
    TextInputLayout mTILUserName;
    @BindView(R.id.mETUserName)
    EditText mETUserName;
    @BindView(R.id.rrGetOTP)
    RelativeLayout rrGetOTP;

    @BindView(R.id.llSetOTP)
    RelativeLayout llSetOTP;

    @BindView(R.id.mTILPassword)
    TextInputLayout mTILPassword;
    @BindView(R.id.mETNewPassword)
    EditText mETNewPassword;
    @BindView(R.id.mTILConfirmPassword)
    TextInputLayout mTILConfirmPassword;
    @BindView(R.id.mETConfirmPassword)
    EditText mETConfirmPassword;

    @BindView(R.id.mTILVerificationCode)
    TextInputLayout mTILVerificationCode;
    @BindView(R.id.mETVerificationCode)
    PinCodeEntryEditText mETVerificationCode;

    @BindView(R.id.progressBar)
    View mProgressBar;
    @BindView(R.id.tvMinChar)
    PwdTextView tvMinChar;
    @BindView(R.id.tvOneLetter)
    PwdTextView tvOneLetter;
    @BindView(R.id.tvMinNumber)
    PwdTextView tvMinNumber;
    @BindView(R.id.tvMinSymbol)
    PwdTextView tvMinSymbol;
    @BindView(R.id.textViewForgotPasswordMessage)
    TextView textViewForgotPasswordMessage;
    @BindView(R.id.tvResendCode)
    TextView tvResendCode;
    @BindView(R.id.mTVTitle)
    TextView mTVTitle;
    /**
     * True from a resend tap until the resend cooldown ends; it tells getResetCode to run the
     * cooldown instead of showing the code-sent dialog again.
     */
    private boolean resendRequested = false;
    /**
     * Attached only in Cognito mode, to the new-password field, so that deletions also refresh the
     * confirm check.
     */
    private final View.OnKeyListener keyListener = (v, keyCode, event) -> onNewPasswordKey(v, keyCode, event);
    private ResetPasswordStep step;
    private LoginPresenter presenter;
    private StepCallbacks callbacks;
    private final SimpleTextWatcher newPasswordWatcher = new SimpleTextWatcher() {

        // Updates the four rule indicators from the raw text, then lets Util.isValidPassword
        // decide the error and the flag. Example: "abc12" sets the letter and number checks but
        // leaves minimum length (5 < 8) and symbol unmet. A valid password also re-runs
        // checkConfirmPassword, because a confirm field filled earlier may now match or stop
        // matching.
        private void validatePassword(String s) {
            passwordValid = false;
            tvMinChar.setDrawable(s.length() >= 8);
            tvOneLetter.setDrawable(matchesPattern("(?=.*[a-zA-Z])", s));
            tvMinNumber.setDrawable(matchesPattern("(?=.*\\d)", s));
            tvMinSymbol.setDrawable(matchesPattern("(?=.*[-/:;()&@\".,?!'\\[\\]{}#%^*+=_\\\\|~<>$`])", s));

            // An empty field resets all indicators to gray and disables the button. The branch
            // below keeps passwordValid false for an empty field, so the button stays disabled.
            if (s.length() == 0) {
                tvMinChar.setGrayCheck();
                tvOneLetter.setGrayCheck();
                tvMinNumber.setGrayCheck();
                tvMinSymbol.setGrayCheck();
                setPasswordButton.setNextActionViewEnabled(false);
            }

            // Empty text takes the else branch, so an untouched field shows no error while
            // passwordValid stays false.
            if (s.length() != 0 && !Util.isValidPassword(s)) {
                mTILPassword.setError(ResourceUtils.getString(R.string.error_password));
                passwordValid = false;
                updateSetPasswordButton();
            } else {
                mTILPassword.setError("");
                passwordValid = s.length() != 0;
                checkConfirmPassword();
                updateSetPasswordButton();
            }
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            validatePassword(charSequence.toString());
        }
    };
    private final SimpleTextWatcher usernameWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // In Cognito mode any non-empty username marks the flag valid; this watcher never sets
            // it back to false, which happens only in onUsernameResponse.
            if (MainApp.storageManager.getBridge().isCognitoAuthEnable()) {
                if (mETUserName.getText().toString().length() != 0) {
                    usernameValid = true;
                }
                mTILUserName.setError("");
            }
            // The reset button is re-evaluated when characters are inserted (count > 0) or
            // deleted (before > 0).
            if (count > 0 || before > 0) {
                updateResetButton();
            }
        }
    };
    private final SimpleTextWatcher confirmPasswordWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            // Compares the text with the new password on every change, as checkConfirmPassword
            // does, but also when the confirm field is emptied. An empty confirm field against a
            // non-empty password therefore counts as a mismatch.
            String confirmPassword = s.toString();
            Objects.requireNonNull(mTILPassword.getEditText());
            String newPassword = mTILPassword.getEditText().getText().toString();
            if (confirmPassword.equals(newPassword)) {
                mTILConfirmPassword.setErrorEnabled(false);
                confirmValid = true;
            } else {
                mTILConfirmPassword.setErrorEnabled(true);
                mTILConfirmPassword.setError(Sydalio.getStringForView(context, R.string.error_confirm_password));
                confirmValid = false;
            }
            updateSetPasswordButton();
        }
    };
    private final SimpleTextWatcher verificationCodeWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            // Codes of six or more characters count as complete; for example "12345" shows the
            // error and keeps codeValid false, while "123456" clears it.
            int minPinResLength = 6;
            if (mETVerificationCode.getText().toString().length() >= minPinResLength) {
                mTILVerificationCode.setErrorEnabled(false);
                codeValid = true;
            } else {
                mTILVerificationCode.setErrorEnabled(true);
                mTILVerificationCode.setError(Sydalio.getStringForView(context, R.string.label_verification_code_error));
                codeValid = false;
            }
            updateSetPasswordButton();
        }
    };
    /**
     * Kept from the constructor for dialogs, string lookups and the network check; it is declared
     * after the watchers, but they read it only when text changes.
     */
    private Context context;

    public ResetPasswordStepLayout(Context context) {
        super(context);
        this.context = context;
    }

    public ResetPasswordStepLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ResetPasswordStepLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private void dismissAndShowOtpForm(DialogInterface dialog, int which) {
        dialog.dismiss();
        showSetOtpPanel();
    }

    /**
     * Returns false in both branches, so the key event is never consumed and the field still
     * performs the deletion.
     */
    private boolean onNewPasswordKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            checkConfirmPassword();
            updateSetPasswordButton();
            return false;
        } else {
            return false;
        }
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Runs as the start action of the fade-in in showProgress; it makes the bar visible at alpha 0
     * so the animation can raise it to 1.
     */
    private void showProgressBar() {
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setAlpha(0f);
    }

    private void onSuccessDialogOk(DialogInterface dialog, int which) {
        this.onResetSuccess();
    }

    /**
     * Refreshes confirmValid only when the confirm field has text; an empty confirm field leaves
     * the previous value untouched and returns it.
     */
    private boolean checkConfirmPassword() {
        String confirmPassword = mETConfirmPassword.getText().toString();
        if (confirmPassword.length() != 0) {
            Objects.requireNonNull(mTILPassword.getEditText());
            String newPassword = mTILPassword.getEditText().getText().toString();

            if (confirmPassword.equals(newPassword)) {
                mTILConfirmPassword.setErrorEnabled(false);
                confirmValid = true;
            } else {
                mTILConfirmPassword.setErrorEnabled(true);
                mTILConfirmPassword.setError(Sydalio.getStringForView(context, R.string.error_confirm_password));
                confirmValid = false;
            }
        }

        return confirmValid;
    }

    /**
     * Enabled when the email passes the presenter's email check, or when the username field is
     * non-empty and usernameValid is set. In Cognito mode initialize hides the email field and
     * does not fill it.
     */
    private void updateResetButton() {
        if (presenter.isValidEmail(getETEmail()) ||
                (presenter.isNotEmpty(mETUserName.getText().toString()) && usernameValid)) {
            nextButton.setNextActionViewEnabled(true);
        } else {
            nextButton.setNextActionViewEnabled(false);
        }
    }

    private void updateSetPasswordButton() {
        if (passwordValid && confirmValid && codeValid) {
            setPasswordButton.setNextActionViewEnabled(true);
        } else {
            setPasswordButton.setNextActionViewEnabled(false);
        }
    }

    private void showRequestOtpPanel() {
        rrGetOTP.setVisibility(VISIBLE);
        llSetOTP.setVisibility(GONE);
    }

    private void showSetOtpPanel() {
        rrGetOTP.setVisibility(GONE);
        llSetOTP.setVisibility(VISIBLE);
    }

    private String getETEmail() {
        if (MainApp.appComponents.getResourceBridge().isEmailCaseSensitive()) {
            return mETEmail.getText().toString().trim();
        } else
            return mETEmail.getText().toString().toLowerCase().trim();
    }

    /**
     * Shows the no-internet dialog and returns false when there is no network, so callers can skip
     * the request.
     */
    private boolean isNetworkAvailableOrShowError() {
        if (!Util.isNetworkAvailable(context)) {
            this.showError(Sydalio.getStringForView(context.getResources(), R.string.no_internet));
            return false;
        }
        return true;
    }

    /**
     * Receives Cognito's callbacks for the forgot-password exchange: getResetCode after a code has
     * been sent, onSuccess after the new password is accepted, and onFailure for either stage.
     * Each callback first hides the progress dialog that sendForgotPasswordRequest or
     * submitNewPassword opened.
     */
    ForgotPasswordHandler forgotPasswordHandler = new ForgotPasswordHandler() {
        @Override
        public void getResetCode(ForgotPasswordContinuation continuation) {
            // Code sent
            Util.hideProgressDialog();
            // Get details of delivery
            String destination = continuation.getParameters().getDestination();

            // Appends the delivery destination reported by Cognito to the prompt, so the user sees
            // where the code went.
            String text = Sydalio.getStringForView(context.getResources(), R.string.label_set_your_new_password_email_address) + " " + destination;
            Sydalio.setText(textViewForgotPasswordMessage, text);
            textViewForgotPasswordMessage.setVisibility(VISIBLE);

            // After a resend the code-entry panel is already showing, so no dialog appears;
            // instead the resend link is disabled and italic for 5000 ms. The timer ticks every
            // 1000 ms and reapplies that state, and onFinish restores the link and clears
            // resendRequested.
            if (resendRequested) {
                new CountDownTimer(5000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        tvResendCode.setEnabled(false);
                        tvResendCode.setTypeface(null, Typeface.ITALIC);
                        Sydalio.setText(tvResendCode, Sydalio.getStringForView(context.getResources(), R.string.label_verification_code_resent));
                    }

                    @Override
                    public void onFinish() {
                        resendRequested = false;
                        tvResendCode.setEnabled(true);
                        tvResendCode.setTypeface(null, Typeface.NORMAL);
                        Sydalio.setText(tvResendCode, Sydalio.getStringForView(context.getResources(), R.string.label_resend_code));
                    }
                }.start();
            } else {
                // The step identifier selects the SMS wording of the sent message, and any other
                // identifier gets the generic wording. Either dialog switches to the code-entry
                // panel when its OK button is tapped.
                if (step.getIdentifier().equals("ResetPasswordVerificationStep")) {
                    showDialogThenShowOtp(Sydalio.getStringForView(context.getResources(), R.string.label_verification_code_sent_sms));
                } else {
                    showDialogThenShowOtp(Sydalio.getStringForView(context.getResources(), R.string.label_verification_code_sent));
                }
            }
            // Stored on every code delivery, resends included, so submitNewPassword uses the
            // continuation of the latest request.
            setContinuation(continuation);
        }

        @Override
        public void onSuccess() {
            Util.hideProgressDialog();
            // The OK button of this dialog calls onResetSuccess, which leaves the step backwards.
            showMessage(Sydalio.getStringForView(context.getResources(), R.string.password_updated));
        }

        @Override
        public void onFailure(Exception exception) {
            Util.hideProgressDialog();
            Logger.debug(LogTags.TAG, "onFailure: " + CognitoHelper.mapErrorCode(exception));
            // Unknown error codes are shown as they are
            String message = CognitoHelper.mapErrorCode(exception);
            // Account-level failures (not registered, limit exceeded, username, email or phone not
            // found, email not verified, account deactivated) return to the request panel. The two
            // code errors, expired and invalid, keep the code-entry panel. Any code not matched
            // here reaches showError unchanged.
            switch (message) {
                case "NOT_REGISTERED":
                    message = Sydalio.getStringForView(context.getResources(), R.string.label_account_not_registered);
                    showRequestOtpPanel();
                    break;
                case "LIMIT_EXCEEDED":
                    message = Sydalio.getStringForView(context.getResources(), R.string.label_attempt_limit_exceeded);
                    showRequestOtpPanel();
                    break;
                case "OTP_EXPIRED":
                    message = Sydalio.getStringForView(context.getResources(), R.string.label_verification_code_expired);
                    break;
                case "INVALID_OTP":
                    message = Sydalio.getStringForView(context.getResources(), R.string.label_verification_code_invalid);
                    break;
                case "USERNAME_NOT_FOUND":
                    message = Sydalio.getStringForView(context.getResources(), R.string.label_username_not_found);
                    showRequestOtpPanel();
                    break;
                case "EMAIL_NOT_FOUND":
                    message = Sydalio.getStringForView(context.getResources(), R.string.label_user_email_not_found);
                    showRequestOtpPanel();
                    break;
                case "PHONE_NOT_FOUND":
                    message = Sydalio.getStringForView(context.getResources(), R.string.label_user_phone_not_found);
                    showRequestOtpPanel();
                    break;
                case "EMAIL_NOT_VERIFIED":
                    message = Sydalio.getStringForView(context.getResources(), R.string.email_not_verified);
                    showRequestOtpPanel();
                    break;
                case "PARTICIPANT_ACCOUNT_DEACTIVE":
                    message = Sydalio.getStringForView(context.getResources(), R.string.label_account_deactivated);
                    showRequestOtpPanel();
                    break;
                default:
                    break;
            }
            showError(message);
        }
    };

    /**
     * In Cognito mode an empty username does nothing; otherwise a progress dialog opens and the
     * username is checked before any code is requested. Without Cognito the presenter handles the
     * request: it loads studies first when the instance-app option is on and
     * IS_IRB_LOGIN_INSTANCE_APP is false, and calls forgotPassword directly otherwise. The
     * language id defaults to an empty string when none is stored.
     */
    private void onRequestCodeClick(View view) {

        if (MainApp.storageManager.getBridge().isCognitoAuthEnable()) {
            String username = mETUserName.getText().toString();
            if (!username.isEmpty()) {
                Util.showProgressDialog(context, Sydalio.getStringForView(getResources(), R.string.please_wait), false);
                String language = PreferenceStore.getPreferences(true).getString("languageId", "");
                checkUsername(username, language);
            }
        } else {
            String language = PreferenceStore.getPreferences(true).getString("languageId", "");
            if (!PreferenceStore.getBoolean(PrefKeys.IS_IRB_LOGIN_INSTANCE_APP) && MainApp.storageManager.getBridge().isInstanceAppEnable()) {
                presenter.loadStudies(getETEmail(), language);
            } else {
                presenter.forgotPassword(getETEmail(), language, false);
            }
        }
    }

    /**
     * Passes the raw field texts; the button is enabled only when updateSetPasswordButton has
     * found all three flags true.
     */
    private void onSetPasswordClick(View view) {
        submitNewPassword(mETNewPassword.getText().toString(), mETVerificationCode.getText().toString());
    }

    /**
     * Returns without a dialog when no context is attached; the OK action dismisses the dialog and
     * shows the code-entry panel.
     */
    public void showDialogThenShowOtp(String message) {
        if (getContext() == null) {
            return;
        }
        Sydalio.setAppCompatPositiveButton(Sydalio.setAppCompatMessage(new AlertDialog.Builder(getContext()), message),
                Sydalio.getStringForView(getResources(), R.string.label_ok), (dialog, which) ->
                        dismissAndShowOtpForm(dialog, which)).create().show();
    }

    @Override
    public void showProgress() {
        // Fades the bar in from alpha 0 to 1, with showProgressBar making it visible at the start.
        mProgressBar.animate().alpha(1f).withStartAction(this::showProgressBar);
    }

    @Override
    public void showError(String error) {
        if (getContext() == null) {
            return;
        }
        Sydalio.setAppCompatPositiveButton(Sydalio.setAppCompatMessage(new AlertDialog.Builder(getContext()), error),
                Sydalio.getStringForView(getResources(), R.string.label_ok), (dialog, which) ->
                        dismissDialog(dialog, which)).create().show();
    }

    /**
     * Counterpart of showProgress: fades the bar to alpha 0 and only then removes it from the
     * layout with GONE.
     */
    public void fadeOutProgress() {
        mProgressBar.animate().alpha(0f).withEndAction(this::hideProgressBar);
    }

    private void hideProgressBar() {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void showMessage(String message) {
        // Built with the context stored by the constructor, whereas showError uses getContext and
        // checks it for null.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        Sydalio.setAppCompatMessage(builder, message);
        Sydalio.setAppCompatPositiveButton(builder, Sydalio.getStringForView(getResources(), R.string.label_ok), (dialog, which) -> onSuccessDialogOk(dialog, which));
        builder.create().show();
    }

    /**
     * Must run before any other member is used, because it inflates the layout into this view,
     * binds the annotated fields and creates the presenter that updateResetButton and the click
     * handlers call.
     */
    @Override
    public void initialize(Step step, StepResult result) {
        this.step = (ResetPasswordStep) step;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_forgotpassword, this, true);
        ButterKnife.bind(this, view);
        // The presenter is created before the watchers are attached, because prefilling a field
        // below fires its watcher, which calls updateResetButton.
        presenter = new LoginPresenterImpl(getContext());
        presenter.attachView(this);
        nextButton = view.findViewById(R.id.bt_reset);
        setPasswordButton = view.findViewById(R.id.btnSetPassword);
        // Both buttons start disabled, and the watchers enable them as the fields become valid.
        nextButton.setNextActionViewEnabled(false);
        setPasswordButton.setNextActionViewEnabled(false);

        if (MainApp.storageManager.getBridge().isCognitoAuthEnable()) {
            Sydalio.setTextFromResource(mTVTitle, R.string.label_forgot_password_sub_title);
            mETNewPassword.addTextChangedListener(newPasswordWatcher);
            mETNewPassword.setOnKeyListener(keyListener);
            mETConfirmPassword.addTextChangedListener(confirmPasswordWatcher);
            mETVerificationCode.addTextChangedListener(verificationCodeWatcher);
            mETUserName.addTextChangedListener(usernameWatcher);
            // Prefilling the username from the step fires usernameWatcher, so the request button
            // reflects the stored value at once.
            Sydalio.setText(mETUserName, this.step.getEmail());
            mTILEmail.setVisibility(View.GONE);
            mTILUserName.setVisibility(View.VISIBLE);
        } else {
            // Without Cognito the same watcher is attached to the email field, and usernameValid
            // is set true first, so only the email check decides.
            usernameValid = true;
            mETEmail.addTextChangedListener(usernameWatcher);
            Sydalio.setText(mETEmail, this.step.getEmail());
        }
        nextButton.hideDivider();
        nextButton.hideTopDivider();
        nextButton.setNextButtonVisible();
        nextButton.setNextButtonTitle(Sydalio.getStringForView(getResources(), R.string.text_forgopswd));
        nextButton.getNextActionView().setOnClickListener(view1 -> onRequestCodeClick(view1));

        setPasswordButton.hideDivider();
        setPasswordButton.hideTopDivider();
        setPasswordButton.setNextButtonVisible();
        setPasswordButton.setNextButtonTitle(Sydalio.getStringForView(getResources(), R.string.text_forgopswd));
        setPasswordButton.getNextActionView().setOnClickListener(view1 -> onSetPasswordClick(view1));

        // Android drops touches on this view while another visible window covers it.
        setFilterTouchesWhenObscured(true);
    }

    @Override
    public View getLayout() {
        return this;
    }

    /**
     * Saves the step with ACTION_PREV and returns false, so the back press is not reported as
     * consumed.
     */
    @Override
    public boolean isBackEventConsumed() {
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);
        return false;
    }

    @Override
    public void requestNotificationPermission(ActionItem item) {

    }

    @Override
    public void showWarning(String error) {

    }

    @Override
    public String getCurrentUserEmail() {
        return null;
    }

    /**
     * Has no effect here; fadeOutProgress is what hides the bar.
     */
    @Override
    public void hideProgress() {

    }

    /**
     * Only the resend-code view triggers work; the username is lower-cased and trimmed before the
     * new request.
     */
    @OnClick
    public void onClick(View view) {
        if (view.getId() == R.id.tvResendCode) {
            resendRequested = true;
            sendForgotPasswordRequest(mETUserName.getText().toString().toLowerCase().trim(), textViewForgotPasswordMessage);
        }
    }

    /**
     * Opens a progress dialog, which the handler's callbacks close, and asks the Cognito user pool
     * to send a reset code for the username. The userType, requestFor and studyId entries are
     * passed along with the request; the study id comes from the storage bridge.
     */
    public void sendForgotPasswordRequest(String username, TextView textViewForgotPasswordMessage) {
        Util.showProgressDialog(context, Sydalio.getStringForView(getResources(), R.string.please_wait), false);
        this.textViewForgotPasswordMessage = textViewForgotPasswordMessage;

        Map<String, String> map = new HashMap<>();
        map.put("userType", "participant");
        map.put("requestFor", "FORGOT_PASSWORD");
        map.put("studyId", MainApp.storageManager.getBridge().getStudyId());

        CognitoHelper.getUserPool().getUser(username).forgotPasswordInBackground(map, forgotPasswordHandler);
    }

    /**
     * Requires that getResetCode has already stored a continuation; continueTask completes the
     * exchange, which ends in the handler's onSuccess or onFailure.
     */
    public void submitNewPassword(String newPassword, String verificationCode) {
        Util.showProgressDialog(context, Sydalio.getStringForView(getResources(), R.string.please_wait), false);

        continuation.setPassword(newPassword);
        continuation.setVerificationCode(verificationCode);
        continuation.continueTask();

    }

    /**
     * Email-path request made through the presenter, the same call as the direct forgot-password
     * branch of onRequestCodeClick.
     */
    public void requestForgotPasswordEmail() {
        String language = PreferenceStore.getPreferences(true).getString("languageId", "");
        presenter.forgotPassword(getETEmail(), language, false);
    }

    /**
     * When offline it shows only the no-internet dialog. Otherwise it subscribes to the bridge's
     * createUserName observable, composed with ObservableUtils.applyDefault, and routes the result
     * to onUsernameResponse and any error to onResetError.
     */
    @SuppressLint("CheckResult")
    public void checkUsername(String userName, String langId) {

        if (isNetworkAvailableOrShowError()) {
            MainApp.storageManager.getBridge().createUserName(userName, langId)
                    .compose(ObservableUtils.applyDefault())
                    .subscribe(dataResponse -> onUsernameResponse(userName, dataResponse),
                            throwable -> onResetError(throwable)
                    );
        }
    }

    /**
     * Acts only on a 200 response. An error message of USERNAME_EXISTS, in any letter case, means
     * the account is known, so a reset code is requested for it. Any other error message clears
     * usernameValid and shows the response message, and no error message at all marks the field
     * with username-not-found. Other status codes only close the progress dialog.
     */
    private void onUsernameResponse(String userName, DataResponse dataResponse) throws Exception {
        Util.hideProgressDialog();
        if (dataResponse.getStatusCode() == 200) {
            if (dataResponse.getErrorMessage() != null) {
                if (dataResponse.getErrorMessage().equalsIgnoreCase("USERNAME_EXISTS")) {
                    sendForgotPasswordRequest(userName, textViewForgotPasswordMessage);
                } else {
                    usernameValid = false;
                    showError(dataResponse.getMessage());
                }
            } else {
                mTILUserName.setError(ResourceUtils.getString(R.string.label_username_not_found));
            }
            Logger.log(LogTags.TAG, dataResponse.getMessage());
        }
    }

    /**
     * Compiles the pattern on each call and uses find, so a lookahead such as (?=.*\d) matches
     * when a digit appears anywhere; for "pass1" it returns true.
     */
    private boolean matchesPattern(String pattern, String s) {
        final Pattern p = Pattern.compile(pattern);
        final Matcher m = p.matcher(s);
        return m.find();
    }

    /**
     * Closes the progress dialog and logs the error; nothing is shown to the user.
     */
    private void onResetError(Throwable throwable) throws Exception {
        Util.hideProgressDialog();
        LogExt.e(getClass(), throwable);
    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Returns to the previous step through the callbacks, the same save used for back events;
     * setCallbacks must have been called first.
     */
    @Override
    public void onResetSuccess() {
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);
    }

    private void setContinuation(ForgotPasswordContinuation continuation) {
        this.continuation = continuation;
    }
}
