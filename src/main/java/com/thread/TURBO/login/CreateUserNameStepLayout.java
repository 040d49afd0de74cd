/*
 * Runs one step of a multi-step flow (a StepLayout) in which the user enters a verification code,
 * a new username and a password, then submits them to create the account. initialize stores the
 * step and calls initViews, which inflates and binds the views, shows a masked phone or email
 * message and attaches four text watchers plus a key listener. Each watcher updates its rule
 * indicators and one of four validity flags, and updateSubmitButton enables submission only while
 * all four flags hold. Username checks, account creation and code resends are asynchronous calls
 * through MainApp.storageManager.getBridge(), and their handlers drive the progress view, dialogs
 * and the resend link. Phone accounts and email accounts take separate request paths, chosen from
 * the account manager both at setup and on each click.
 */
package com.thread.TURBO.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.prefs.PreferenceStore;
import app.prefs.ResourceUtils;

import com.sydalio.android.Sydalio;
import com.google.android.material.textfield.TextInputLayout;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.utils.Util;
import com.thread.widget.PwdTextView;

import logging.LogTags;
import logging.Logger;

import binding.TextChangeObservable;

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

import actions.ActionMenu.ActionItem;

/**
 * Acts both as the StepLayout the host displays and as the LoginView the network handlers report
 * to. It is usable only after initialize, because the views are inflated and bound there and not
 * in the constructors.
 */
@SuppressLint("NonConstantResourceId")
public class CreateUserNameStepLayout extends LinearLayout implements StepLayout, LoginView {

    @BindView(R.id.progressCreateUserName)
    View progressCreateUserName;
    @BindView(R.id.etVerificationCode)
    EditText etVerificationCode;
    @BindView(R.id.editTextUserName)
    EditText editTextUserName;
    @BindView(R.id.etCreateUserNameNewPassword)
    EditText etCreateUserNameNewPassword;
    @BindView(R.id.etConfirm_password)
    EditText etConfirm_password;
    @BindView(R.id.btnSetCreateUserName)
    Button btnSetCreateUserName;
    @BindView(R.id.textViewCreateUserNameMessage)
    TextView textViewCreateUserNameMessage;
    /**
     * Password rule indicators: setDrawable(boolean) marks a rule as passed or failed, and
     * setGrayCheck resets it to a neutral state.
     */
    @BindView(R.id.pTVMin_char)
    PwdTextView pTVMin_char;
    @BindView(R.id.pTVMin_onenumber)
    PwdTextView pTVMin_onenumber;
    @BindView(R.id.pTVMin_onesymbol)
    PwdTextView pTVMin_onesymbol;
    @BindView(R.id.textInputVerificationCode)
    TextInputLayout textInputVerificationCode;
    @BindView(R.id.textInputCreateUserName)
    TextInputLayout textInputCreateUserName;
    @BindView(R.id.textInputCreateUserNamePassword)
    TextInputLayout textInputCreateUserNamePassword;
    @BindView(R.id.textInputConfirm_password)
    TextInputLayout textInputConfirm_password;
    /**
     * Username rule indicators for length, special characters and server-side uniqueness. Only
     * onUsernameCheckResponse sets the uniqueness one to a pass or fail state.
     */
    @BindView(R.id.createUserNameMinChar)
    PwdTextView createUserNameMinChar;
    @BindView(R.id.createUserNameSpecialCharacter)
    PwdTextView createUserNameSpecialCharacter;
    @BindView(R.id.createUserNameNameUnique)
    PwdTextView createUserNameNameUnique;
    @BindView(R.id.tvOneLetter)
    PwdTextView tvOneLetter;
    @BindView(R.id.tvCreateUserNameResendCode)
    TextView tvCreateUserNameResendCode;

    /**
     * Kept for string lookups, the network check and dialogs; it is the same context passed to the
     * superclass.
     */
    Context context;
    /**
     * Handed back to the host on back navigation; a new one is created when initialize receives
     * null.
     */
    private StepResult<Boolean> stepResult;
    private CreateUserNameStep step;
    private StepCallbacks callbacks;

    /**
     * The four flags that gate the submit button. codeValid is preset to true for phone accounts
     * in initViews, because the code field is filled before its watcher is attached.
     */
    private boolean codeValid = false;
    private boolean usernameValid = false;
    private boolean passwordValid = false;
    private boolean confirmPasswordValid = false;
    /**
     * initViews sets countryCode and phoneNumber only for phone accounts and emailAddress only for
     * email accounts; onClick reads the set that matches the account type.
     */
    private String countryCode;
    private String phoneNumber;
    private String emailAddress;
    /**
     * Shared by the username watcher, its delayed check and onClick; onClick overwrites it with
     * the trimmed, lowercased field text before sending.
     */
    private String userName;

    private final SimpleTextWatcher verificationCodeWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            // Reads the field rather than s, and only the length counts: "12345" shows the error
            // and "123456" clears it and sets codeValid. No upper bound or character check is
            // applied here.
            if (etVerificationCode.getText().toString().length() >= 6) {
                textInputVerificationCode.setErrorEnabled(false);
                codeValid = true;
            } else {
                textInputVerificationCode.setErrorEnabled(true);
                textInputVerificationCode.setError(Sydalio.getStringForView(context, R.string.label_verification_code_error));
                codeValid = false;
            }
            updateSubmitButton();
        }
    };

    /**
     * Runs the local username rules on each edit and, when every rule passes, schedules a server
     * availability check.
     */
    private final SimpleTextWatcher userNameWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            validateUsername(charSequence.toString());
            updateSubmitButton();
        }

        // The parameter shadows the outer field, so the bare userName is the watcher's text and
        // the qualified name is the field, which is refreshed from the EditText first.
        private void validateUsername(String userName) {
            CreateUserNameStepLayout.this.userName = editTextUserName.getText().toString();
            // An emptied field clears the error and sets all three indicators back to neutral.
            if (userName.length() == 0) {
                textInputCreateUserName.setError("");
                createUserNameMinChar.setGrayCheck();
                createUserNameSpecialCharacter.setGrayCheck();
                createUserNameNameUnique.setGrayCheck();
            }
            if (CreateUserNameStepLayout.this.userName != null && userName.length() != 0) {
                // Any non-empty edit marks the name invalid until a later server response sets
                // usernameValid back to true.
                usernameValid = false;
                // Rules are checked in order: the Util.firstCharacter rule, a minimum of 8
                // characters, the Util.lastCharacter rule, then special characters and spaces. The
                // first rule that fails sets the error text and leaves uniqueness neutral. For
                // example, "abc" that passes the first-character rule fails on length and shows
                // the short-name error.
                if (!Util.firstCharacter(CreateUserNameStepLayout.this.userName)) {
                    createUserNameMinChar.setDrawable(userName.length() >= 8);
                    createUserNameSpecialCharacter.setDrawable(false);
                    createUserNameNameUnique.setGrayCheck();
                    textInputCreateUserName.setError(ResourceUtils.getString(R.string.label_error_condition_username));
                } else if (userName.length() < 8) {
                    createUserNameMinChar.setDrawable(false);
                    createUserNameSpecialCharacter.setDrawable(true);
                    createUserNameNameUnique.setGrayCheck();
                    textInputCreateUserName.setError(ResourceUtils.getString(R.string.label_error_short_username));
                } else {
                    if (!Util.lastCharacter(CreateUserNameStepLayout.this.userName)) {
                        createUserNameMinChar.setDrawable(true);
                        createUserNameSpecialCharacter.setDrawable(false);
                        createUserNameNameUnique.setGrayCheck();
                        textInputCreateUserName.setError(ResourceUtils.getString(R.string.label_error_condition_username));
                    } else if (!Util.checkSpecialCharactersBetweenString(CreateUserNameStepLayout.this.userName) && !CreateUserNameStepLayout.this.userName.contains(" ")) {
                        textInputCreateUserName.setError("");
                        createUserNameMinChar.setDrawable(true);
                        createUserNameSpecialCharacter.setDrawable(true);
                        // The language id preference, with an empty default, is read now and
                        // travels with the delayed availability check.
                        String languageIso = PreferenceStore.getPrefs(true).getString("languageId", "");
                        // Ask the server for availability after a short delay
                        new Handler(Looper.getMainLooper()).postDelayed(() -> checkUsernameDelayed(languageIso), 1000);
                    } else {
                        createUserNameMinChar.setDrawable(true);
                        createUserNameSpecialCharacter.setDrawable(true);
                        createUserNameNameUnique.setGrayCheck();
                        textInputCreateUserName.setError(ResourceUtils.getString(R.string.label_error_special_username));
                    }
                }
            }
        }

        // Runs 1000 ms after the edit on the main looper and reads the field as it is at that
        // moment, so each qualifying keystroke schedules its own request using the latest text.
        // Length is checked before trimming. The stored name is then trimmed and lowercased, e.g.
        // "Abcdefgh" becomes "abcdefgh", before being sent.
        private void checkUsernameDelayed(String languageIso) {
            if (CreateUserNameStepLayout.this.userName.length() >= 8) {
                CreateUserNameStepLayout.this.userName = CreateUserNameStepLayout.this.userName.trim().toLowerCase();
                checkUsername(CreateUserNameStepLayout.this.userName, languageIso);
            } else {
                createUserNameMinChar.setDrawable(false);
                textInputCreateUserName.setError(ResourceUtils.getString(R.string.label_error_short_username));
                usernameValid = false;
            }
        }
    };


    /**
     * onTextChanged does not refresh the button itself; validatePassword does so on both of its
     * branches.
     */
    private final SimpleTextWatcher passwordWatcher = new SimpleTextWatcher() {

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            validatePassword(charSequence.toString());
        }

        private void validatePassword(String password) {
            // Reset first so the flag can only become true in the else branch below.
            passwordValid = false;
            // Each indicator uses a lookahead found anywhere in the text. For example, "abc12345"
            // passes length (8), letter and digit, and fails the symbol rule, whose class lists
            // punctuation such as - / : ; ( ) & @ and brackets.
            pTVMin_char.setDrawable(password.length() >= 8);
            tvOneLetter.setDrawable(matchesPattern("(?=.*[a-zA-Z])", password));
            pTVMin_onenumber.setDrawable(matchesPattern("(?=.*\\d)", password));
            pTVMin_onesymbol.setDrawable(matchesPattern("(?=.*[-/:;()&@\".,?!'\\[\\]{}#%^*+=_\\\\|~<>$`])", password));
            // With an empty password, all four indicators are set back to neutral, overriding the
            // failed states just set.
            if (password.length() == 0) {
                pTVMin_char.setGrayCheck();
                tvOneLetter.setGrayCheck();
                pTVMin_onenumber.setGrayCheck();
                pTVMin_onesymbol.setGrayCheck();
            }
            // passwordValid depends only on Util.isValidPassword; the four indicators above are
            // display only.
            if (password.length() != 0 && !Util.isValidPassword(password)) {
                textInputCreateUserNamePassword.setError(ResourceUtils.getString(R.string.error_password));
                passwordValid = false;
                updateSubmitButton();
            } else {
                textInputCreateUserNamePassword.setError("");
                // An empty password lands here without an error message, but the flag stays false.
                passwordValid = password.length() != 0;
                // The confirmation is rechecked because the text it is compared against just
                // changed: a confirmation equal to the old password becomes a mismatch after the
                // password is edited.
                checkConfirmPassword();
                updateSubmitButton();
            }
        }
    };


    /**
     * Compares the confirmation with the current password using exact, case-sensitive equality.
     * Unlike checkConfirmPassword, this also runs when the confirmation is empty, so two empty
     * fields count as a match.
     */
    private final SimpleTextWatcher confirmPasswordWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            super.onTextChanged(charSequence, i, i1, i2);
            if (charSequence.toString().equals(etCreateUserNameNewPassword.getText().toString())) {
                textInputConfirm_password.setErrorEnabled(false);
                confirmPasswordValid = true;
            } else {
                textInputConfirm_password.setErrorEnabled(true);
                textInputConfirm_password.setError(Sydalio.getStringForView(context, R.string.error_confirm_password));
                confirmPasswordValid = false;
            }
            updateSubmitButton();
        }
    };

    /**
     * Each constructor only stores the context; no layout is inflated until initialize.
     */
    public CreateUserNameStepLayout(Context context) {
        super(context);
        this.context = context;
    }

    public CreateUserNameStepLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CreateUserNameStepLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * OK-button handler for showError dialogs; it only closes the dialog.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Start action of showProgress: the view is made visible at alpha 0 so the fade to 1 starts
     * from fully transparent.
     */
    private void onLoadingStart() {
        progressCreateUserName.setVisibility(VISIBLE);
        progressCreateUserName.setAlpha(0f);
    }

    /**
     * OK on the success dialog from showMessage returns the user to the previous step through
     * onResetSuccess.
     */
    private void onDialogOk(DialogInterface dialog, int which) {
        onResetSuccess();
    }

    /**
     * Asks the host to move back a step with a null result, unlike isBackEventConsumed, which
     * passes stepResult.
     */
    @Override
    public void onResetSuccess() {
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);
    }

    /**
     * Handles sendVerificationCode and closes the progress dialog opened by that call. Only status
     * 200 with no error message starts the cooldown: the 5000/1000 timer ticks about once per
     * second for five seconds, each tick re-applying the disabled, italic "resent" label, and
     * onFinish restores the enabled "resend" link. Any 200 response is logged; other status codes
     * produce no visible result.
     */
    private void onVerificationCodeSent(DataResponse response) throws Exception {
        Util.hideProgressDialog();
        if (response.getStatusCode() == 200) {
            if (response.getErrorMessage() == null) {
                new CountDownTimer(5000, 1000) {
                    @SuppressLint("SetTextI18n")
                    public void onTick(long millisUntilFinished) {
                        tvCreateUserNameResendCode.setEnabled(false);
                        tvCreateUserNameResendCode.setTypeface(null, Typeface.ITALIC);
                        Sydalio.setText(tvCreateUserNameResendCode, Sydalio.getStringForView(context.getResources(), R.string.label_verification_code_resent));
                    }

                    public void onFinish() {

                        tvCreateUserNameResendCode.setEnabled(true);
                        tvCreateUserNameResendCode.setTypeface(null, Typeface.NORMAL);
                        Sydalio.setText(tvCreateUserNameResendCode, Sydalio.getStringForView(context.getResources(), R.string.label_resend_code));
                    }
                }.start();
            }
            Logger.log(LogTags.SERVER_RESPONSE, response.getMessage());
        }
    }

    /**
     * Closes the dialog and logs the error; the user sees no message.
     */
    private void onVerificationCodeError(Throwable throwable) throws Exception {
        Util.hideProgressDialog();
        LogExt.e(getClass(), throwable);
    }

    /**
     * Result of resendCode for email accounts, with the same five-second cooldown and logging as
     * onVerificationCodeSent.
     */
    private void onResendCodeSuccess(DataResponse response) throws Exception {
        Util.hideProgressDialog();
        if (response.getStatusCode() == 200) {
            if (response.getErrorMessage() == null) {
                new CountDownTimer(5000, 1000) {
                    @SuppressLint("SetTextI18n")
                    public void onTick(long millisUntilFinished) {
                        tvCreateUserNameResendCode.setEnabled(false);
                        tvCreateUserNameResendCode.setTypeface(null, Typeface.ITALIC);
                        Sydalio.setText(tvCreateUserNameResendCode, Sydalio.getStringForView(context.getResources(), R.string.label_verification_code_resent));
                    }

                    public void onFinish() {
                        tvCreateUserNameResendCode.setEnabled(true);
                        tvCreateUserNameResendCode.setTypeface(null, Typeface.NORMAL);
                        Sydalio.setText(tvCreateUserNameResendCode, Sydalio.getStringForView(context.getResources(), R.string.label_resend_code));
                    }
                }.start();
            }
            Logger.log(LogTags.SERVER_RESPONSE, response.getMessage());
        }
    }

    private void onResendCodeError(Throwable throwable) throws Exception {
        Util.hideProgressDialog();
        LogExt.e(getClass(), throwable);
    }

    /**
     * Hides the inline progress view, because createUser uses showProgress rather than the
     * progress dialog.
     */
    private void onCreateUserError(Throwable throwable) throws Exception {
        hideProgress();
        LogExt.e(getClass(), throwable);
    }

    /**
     * A 200 response with an error code is shown in an error dialog, and known codes are mapped to
     * localized labels. A 200 without an error shows the success dialog, whose OK moves back a
     * step. Other status codes only hide the progress view.
     */
    private void onCreateUserResponse(DataResponse response) throws Exception {
        hideProgress();
        if (response.getStatusCode() == 200) {

            if (response.getErrorMessage() != null) {
                String errorMessage = response.getErrorMessage();
                // The switch cannot throw here because errorMessage is non-null in this branch. An
                // unmapped code keeps its raw server text, while "OTP_EXPIRED", for example,
                // becomes the localized expired-code label.
                switch (errorMessage) {
                    case "USERNAME_NOT_FOUND":
                        errorMessage = Sydalio.getStringForView(context.getResources(), R.string.label_username_not_found);
                        break;

                    case "NOT_REGISTERED":
                        errorMessage = Sydalio.getStringForView(context.getResources(), R.string.label_account_not_registered);
                        break;

                    case "LIMIT_EXCEEDED":
                        errorMessage = Sydalio.getStringForView(context.getResources(), R.string.label_attempt_limit_exceeded);
                        break;

                    case "OTP_EXPIRED":
                        errorMessage = Sydalio.getStringForView(context.getResources(), R.string.label_verification_code_expired);
                        break;

                    case "EMAIL_NOT_FOUND":
                        errorMessage = Sydalio.getStringForView(context.getResources(), R.string.label_user_email_not_found);
                        break;

                    case "PHONE_NOT_FOUND":
                        errorMessage = Sydalio.getStringForView(context.getResources(), R.string.label_user_phone_not_found);
                        break;

                    case "PARTICIPANT_ACCOUNT_DEACTIVE":
                        errorMessage = Sydalio.getStringForView(context.getResources(), R.string.label_account_deactivated);
                        break;

                    case "INVALID_OTP":
                        errorMessage = Sydalio.getStringForView(context.getResources(), R.string.label_verification_code_invalid);
                        break;
                }

                showError(errorMessage);

            } else {
                showMessage(Sydalio.getStringForView(context.getResources(), R.string.label_username_created));
            }
            Logger.log(LogTags.SERVER_RESPONSE, response.getMessage());
        }
    }

    private void onCreateUserWithPhoneError(Throwable throwable) throws Exception {
        hideProgress();
        LogExt.e(getClass(), throwable);
    }

    /**
     * Same mapping, success dialog and logging as onCreateUserResponse, for the phone-account
     * request.
     */
    private void onCreateUserWithPhoneResponse(DataResponse response) throws Exception {
        hideProgress();
        if (response.getStatusCode() == 200) {

            if (response.getErrorMessage() != null) {
                String errorMessage = response.getErrorMessage();
                switch (errorMessage) {
                    case "USERNAME_NOT_FOUND":
                        errorMessage = Sydalio.getStringForView(context.getResources(), R.string.label_username_not_found);
                        break;

                    case "NOT_REGISTERED":
                        errorMessage = Sydalio.getStringForView(context.getResources(), R.string.label_account_not_registered);
                        break;

                    case "LIMIT_EXCEEDED":
                        errorMessage = Sydalio.getStringForView(context.getResources(), R.string.label_attempt_limit_exceeded);
                        break;

                    case "OTP_EXPIRED":
                        errorMessage = Sydalio.getStringForView(context.getResources(), R.string.label_verification_code_expired);
                        break;

                    case "EMAIL_NOT_FOUND":
                        errorMessage = Sydalio.getStringForView(context.getResources(), R.string.label_user_email_not_found);
                        break;

                    case "PHONE_NOT_FOUND":
                        errorMessage = Sydalio.getStringForView(context.getResources(), R.string.label_user_phone_not_found);
                        break;

                    case "PARTICIPANT_ACCOUNT_DEACTIVE":
                        errorMessage = Sydalio.getStringForView(context.getResources(), R.string.label_account_deactivated);
                        break;

                    case "INVALID_OTP":
                        errorMessage = Sydalio.getStringForView(context.getResources(), R.string.label_verification_code_invalid);
                        break;
                }

                showError(errorMessage);

            } else {
                showMessage(Sydalio.getStringForView(context.getResources(), R.string.label_username_created));
            }
            Logger.log(LogTags.SERVER_RESPONSE, response.getMessage());
        }
    }

    /**
     * Registered on the new-password field in initViews, alongside its text watcher.
     */
    private boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            // On the delete key, the confirmation is checked again; passwordValid stays with the
            // password rules. The key event is never consumed, because the method returns false.
            checkConfirmPassword();
            updateSubmitButton();
        }
        return false;
    }

    /**
     * An empty confirmation leaves confirmPasswordValid unchanged and returns the previous value;
     * otherwise the flag follows exact equality with the password.
     */
    private boolean checkConfirmPassword() {

        if (etConfirm_password.getText().toString().length() != 0) {
            if (etConfirm_password.getText().toString().equals(etCreateUserNameNewPassword.getText().toString())) {
                textInputConfirm_password.setErrorEnabled(false);
                confirmPasswordValid = true;
            } else {
                textInputConfirm_password.setErrorEnabled(true);
                textInputConfirm_password.setError(Sydalio.getStringForView(context, R.string.error_confirm_password));
                confirmPasswordValid = false;
            }
        }
        return confirmPasswordValid;
    }

    /**
     * The button's background, text color and enabled state all follow the same four-flag test, so
     * its look always matches whether it can be clicked.
     */
    private void updateSubmitButton() {
        if (codeValid && usernameValid && passwordValid && confirmPasswordValid) {
            btnSetCreateUserName.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.invitation_buttons_active));
            btnSetCreateUserName.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            btnSetCreateUserName.setEnabled(true);
        } else {
            btnSetCreateUserName.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.invitation_buttons_inactive));
            btnSetCreateUserName.setTextColor(ContextCompat.getColor(getContext(), R.color.warm_grey));
            btnSetCreateUserName.setEnabled(false);
        }
    }

    /**
     * Shows the no-internet alert and returns false, so callers skip the request.
     */
    private boolean checkNetworkAvailable() {
        if (!Util.isNetworkAvailable(context)) {
            Util.showAlertDialog(context, Sydalio.getStringForView(context.getResources(), R.string.no_internet));
            return false;
        }
        return true;
    }

    /**
     * Builds the email-account message: the localized label, a space, then the masked, lowercased
     * address.
     */
    private String buildMaskedEmailMessage(String email) {
        // Keeps the first character of the local part and of the domain, masks the rest up to the last dot
        String pwdEmail = email.replaceAll("(?<=.)[^@](?=[^@]*?@)|(?:(?<=@.)|(?!^)\\G(?=[^@]*$)).(?=.*\\.)", "*");
        pwdEmail = pwdEmail.trim().toLowerCase();
        return Sydalio.getStringForView(context.getResources(), R.string.label_set_your_new_password_email_address) + " " + pwdEmail;
    }

    /**
     * Builds the phone-account message. For example, phone 5551234567 and country code 44 give the
     * label followed by " (**)******4567".
     */
    private String buildMaskedPhoneMessage(String phoneNumber, String countryCode) {
        // Only the last four digits of the number stay visible; the country code is masked entirely
        String pwdPhoneNumber = phoneNumber.replaceAll("\\w(?=\\w{4})", "*");
        String pwdCountryCode = countryCode.replaceAll("\\w(?=\\w{0})", "*");

        return Sydalio.getStringForView(context.getResources(), R.string.label_set_your_new_password_email_address) + " (" + pwdCountryCode + ")" + pwdPhoneNumber;
    }

    /**
     * Inflates the layout into this view (attach is true) and binds the fields, so it must run
     * once, after step is set.
     */
    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_create_username, this, true);
        ButterKnife.bind(this, view);
        if (MainApp.appComponents.getAccountManager() != null && MainApp.appComponents.getAccountManager().isPhoneAccount()) {

            // The phone branch fills the code field from RequestUsernameStepLayout.pendingMessage
            // before any watcher is attached, so codeValid has to be set by hand.
            this.phoneNumber = step.getPhoneNumber().trim();
            this.countryCode = step.getCountryCode().trim();
            Sydalio.setText(textViewCreateUserNameMessage, buildMaskedPhoneMessage(this.phoneNumber, this.countryCode));
            Sydalio.setText(etVerificationCode, RequestUsernameStepLayout.pendingMessage);
            codeValid = true;
        } else {
            // The email branch leaves codeValid false until the user types at least six
            // characters.
            this.emailAddress = step.getEmail().trim().toLowerCase();
            Sydalio.setText(textViewCreateUserNameMessage, buildMaskedEmailMessage(this.emailAddress));
        }

        // Watchers are attached only after the prefilled text is set, so the setup does not
        // trigger validation or button updates.
        etVerificationCode.addTextChangedListener(verificationCodeWatcher);
        editTextUserName.addTextChangedListener(userNameWatcher);
        etCreateUserNameNewPassword.addTextChangedListener(passwordWatcher);
        etCreateUserNameNewPassword.setOnKeyListener(this::onKey);
        etConfirm_password.addTextChangedListener(confirmPasswordWatcher);

    }

    /**
     * Compiles the pattern on every call and uses find, so a lookahead-only pattern matches
     * wherever its condition holds in the text.
     */
    private boolean matchesPattern(String pattern, String password) {
        Pattern pt = Pattern.compile(pattern);
        Matcher mt = pt.matcher(password);
        return mt.find();
    }

    /**
     * Hides the progress view shown by checkUsername and logs the error. usernameValid stays false
     * from the last edit.
     */
    private void onUsernameCheckError(Throwable e) throws Exception {
        hideProgress();
        LogExt.e(getClass(), e);
    }

    /**
     * Handles the availability check. Local indicators are recomputed from the current field text,
     * because the user may have edited the name while the request was in flight. Non-200 responses
     * are ignored.
     */
    private void onUsernameCheckResponse(DataResponse response) throws Exception {
        if (response.getStatusCode() == 200) {
            if (response.getErrorMessage() != null) {
                // A taken name, matched case-insensitively, marks uniqueness as failed with the
                // in-use message, whatever the local rules show.
                if (response.getErrorMessage().equalsIgnoreCase("USERNAME_EXISTS")) {
                    if (!Util.firstCharacter(this.editTextUserName.getText().toString())) {
                        createUserNameMinChar.setDrawable(this.editTextUserName.getText().toString().length() >= 8);
                        createUserNameSpecialCharacter.setDrawable(false);
                    } else if (this.editTextUserName.getText().toString().length() < 8) {
                        createUserNameMinChar.setDrawable(false);
                        createUserNameSpecialCharacter.setDrawable(true);
                    } else {
                        if (!Util.lastCharacter(this.editTextUserName.getText().toString())) {
                            createUserNameMinChar.setDrawable(true);
                            createUserNameSpecialCharacter.setDrawable(false);
                        } else if (!Util.checkSpecialCharactersBetweenString(this.editTextUserName.getText().toString()) && !this.editTextUserName.getText().toString().contains(" ")) {
                            createUserNameMinChar.setDrawable(true);
                            createUserNameSpecialCharacter.setDrawable(true);
                        } else {
                            createUserNameMinChar.setDrawable(true);
                            createUserNameSpecialCharacter.setDrawable(true);
                        }

                    }
                    textInputCreateUserName.setError(Sydalio.getStringForView(getResources(), R.string.label_username_already_use));
                    createUserNameNameUnique.setDrawable(false);
                    usernameValid = false;
                    hideProgress();
                } else {
                    // Any other error code shows the response's general message in an error
                    // dialog, not the code itself.
                    hideProgress();
                    showError(response.getMessage());
                }
            } else {
                // Without an error, only the branch where every local rule passes sets
                // usernameValid and the uniqueness indicator. That branch hides progress after
                // 3000 ms; the others hide it at once. No button refresh happens here, so the flag
                // takes effect at the next updateSubmitButton call from a watcher or key press.
                if (!Util.firstCharacter(this.editTextUserName.getText().toString())) {
                    createUserNameMinChar.setDrawable(this.editTextUserName.getText().toString().length() >= 8);
                    createUserNameSpecialCharacter.setDrawable(false);
                    hideProgress();
                } else if (this.editTextUserName.getText().toString().length() < 8) {
                    createUserNameMinChar.setDrawable(false);
                    createUserNameSpecialCharacter.setDrawable(true);
                    hideProgress();
                } else {
                    if (!Util.lastCharacter(this.editTextUserName.getText().toString())) {
                        createUserNameMinChar.setDrawable(true);
                        createUserNameSpecialCharacter.setDrawable(false);
                        hideProgress();
                    } else if (!Util.checkSpecialCharactersBetweenString(this.editTextUserName.getText().toString()) && !this.editTextUserName.getText().toString().contains(" ")) {
                        textInputCreateUserName.setError("");
                        createUserNameMinChar.setDrawable(true);
                        createUserNameSpecialCharacter.setDrawable(true);
                        createUserNameNameUnique.setDrawable(true);
                        usernameValid = true;
                        new Handler(Looper.getMainLooper()).postDelayed(this::hideProgress, 3000);
                    } else {
                        createUserNameMinChar.setDrawable(true);
                        createUserNameSpecialCharacter.setDrawable(true);
                        hideProgress();
                    }

                }
            }
            Logger.log(LogTags.SERVER_RESPONSE, response.getMessage());
        }
    }

    /**
     * Sends the normalized name and language id through the bridge's createUserName call. The
     * response goes to onUsernameCheckResponse, and the returned subscription is not kept.
     */
    @SuppressLint("CheckResult")
    public void checkUsername(String username, String languageIso) {
        if (checkNetworkAvailable()) {
            showProgress();
            MainApp.storageManager.getBridge()
                    .createUserName(username, languageIso)
                    .compose(ObservableUtils.applyDefault())
                    .subscribe(this::onUsernameCheckResponse, this::onUsernameCheckError);
        }
    }

    /**
     * Opens a progress dialog and requests a new code for email accounts; both handlers close the
     * dialog.
     */
    @SuppressLint("CheckResult")
    public void resendCode(String emailAddress) {
        if (checkNetworkAvailable()) {
            Util.showProgressDialog(context, Sydalio.getStringForView(getResources(), R.string.please_wait), false);
            MainApp.storageManager.getBridge()
                    .resendPhoneCode(emailAddress)
                    .compose(ObservableUtils.applyDefault())
                    .subscribe(this::onResendCodeSuccess, this::onResendCodeError);
        }
    }

    /**
     * Phone-account code request: the language id and the literal purpose "CREATE_USERNAME" are
     * passed along with the number and country code.
     */
    @SuppressLint("CheckResult")
    public void sendVerificationCode(String phoneNumber, String countryCode) {
        String languageId = PreferenceStore.getPrefs(true).getString("languageId", "");
        if (checkNetworkAvailable()) {
            Util.showProgressDialog(context, Sydalio.getStringForView(getResources(), R.string.please_wait), false);
            MainApp.storageManager.getBridge()
                    .sendEmailCode(countryCode, phoneNumber, languageId, "CREATE_USERNAME")
                    .compose(ObservableUtils.applyDefault())
                    .subscribe(this::onVerificationCodeSent, this::onVerificationCodeError);
        }
    }

    /**
     * Email-account creation: the typed code, the normalized name and the password are sent as
     * given.
     */
    @SuppressLint("CheckResult")
    public void createUser(String otpCode, String lostUserName, String lostUserPwd) {
        showProgress();
        if (checkNetworkAvailable()) {
            MainApp.storageManager.getBridge()
                    .createUser(otpCode, lostUserName, lostUserPwd)
                    .compose(ObservableUtils.applyDefault())
                    .subscribe(this::onCreateUserResponse, this::onCreateUserError);
        }
    }

    /**
     * Phone-account creation, using the countryCode and phoneNumber that initViews trimmed from
     * the step.
     */
    @SuppressLint("CheckResult")
    public void createUserWithPhone(String countryCode, String phoneNumber, String otpCode, String lostUserName, String lostUserPwd) {
        showProgress();
        if (checkNetworkAvailable()) {
            MainApp.storageManager.getBridge()
                    .createUserWithPhone(countryCode, phoneNumber, otpCode, lostUserName, lostUserPwd)
                    .compose(ObservableUtils.applyDefault())
                    .subscribe(this::onCreateUserWithPhoneResponse, this::onCreateUserWithPhoneError);
        }
    }

    /**
     * Returns without a dialog when there is no context; the dialog's OK only dismisses it.
     */
    @Override
    public void showError(String error) {
        if (getContext() == null) return;

        Sydalio.setAppCompatPositiveButton(Sydalio.setAppCompatMessage(new AlertDialog.Builder(getContext()), error),
                Sydalio.getStringForView(getResources(), R.string.label_ok), CreateUserNameStepLayout::dismissDialog)
                .create().show();
    }

    @Override
    public void showWarning(String warning) {
    }

    /**
     * Used for success: unlike showError, its OK button returns to the previous step through
     * onDialogOk.
     */
    @Override
    public void showMessage(String message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        Sydalio.setAppCompatMessage(builder, message);
        Sydalio.setAppCompatPositiveButton(builder, Sydalio.getStringForView(getResources(), R.string.label_ok), this::onDialogOk);
        builder.create().show();
    }

    @Override
    public String getCurrentUserEmail() {
        return null;
    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public View getLayout() {
        return this;
    }

    /**
     * step must be a CreateUserNameStep, or the cast throws. It is stored before initViews because
     * initViews reads the email or phone fields from it.
     */
    @Override
    public void initialize(Step step, StepResult result) {
        this.step = (CreateUserNameStep) step;
        this.stepResult = result;
        if (stepResult == null) {
            this.stepResult = new StepResult<>(step);
        }
        initViews();
    }

    /**
     * Fades the progress view in; onLoadingStart runs first to make it visible at alpha 0.
     */
    @Override
    public void showProgress() {
        progressCreateUserName.animate().alpha(1f).withStartAction(this::onLoadingStart);
    }

    /**
     * Fades the progress view out and sets it to GONE once the fade ends, so it no longer takes up
     * layout space.
     */
    @Override
    public void hideProgress() {
        progressCreateUserName.animate().alpha(0f).withEndAction(this::onLoadingEnd);
    }

    private void onLoadingEnd() {
        progressCreateUserName.setVisibility(GONE);
    }

    /**
     * Saves the step with the current result as a move back, then returns false so the back event
     * is not reported as consumed.
     */
    @Override
    public boolean isBackEventConsumed() {
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, stepResult);
        return false;
    }

    @Override
    public void requestNotificationPermission(ActionItem notificationPermissionItem) {

    }

    /**
     * ButterKnife routes clicks from both the submit button and the resend link here, and the view
     * id selects the action.
     */
    @OnClick({R.id.btnSetCreateUserName, R.id.tvCreateUserNameResendCode})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSetCreateUserName:
                String verificationCode = etVerificationCode.getText().toString();
                // The name is trimmed and lowercased the same way as in checkUsernameDelayed,
                // while the password is sent exactly as typed.
                userName = editTextUserName.getText().toString().trim().toLowerCase();
                String password = etCreateUserNameNewPassword.getText().toString();
                if (MainApp.appComponents.getAccountManager() != null && MainApp.appComponents.getAccountManager().isPhoneAccount()) {
                    createUserWithPhone(countryCode, phoneNumber, verificationCode, userName, password);
                } else {
                    createUser(verificationCode, userName, password);

                }
                break;
            // The resend link picks the phone or email request using the same account-manager test
            // as initViews.
            case R.id.tvCreateUserNameResendCode:
                if (MainApp.appComponents.getAccountManager() != null && MainApp.appComponents.getAccountManager().isPhoneAccount()) {
                    sendVerificationCode(phoneNumber, countryCode);
                } else {
                    resendCode(this.emailAddress);

                }
                break;
        }
    }

}
