/*
 * Drives a two-step password reset screen: a request panel where the user enters a username or
 * email, and a set-password panel where a code and new password are entered. In Cognito mode the
 * reset button first checks the username through the storage bridge, then asks the Cognito user
 * pool for a code. resetHandler's getResetCode stores the returned continuation, and
 * submitNewPassword later feeds the password and code into it. Text watchers keep passwordValid,
 * confirmValid and codeValid, which together gate the submit button. When Cognito is off, the
 * reset goes through LoginPresenter, which calls back through the LoginView methods such as
 * onResetSuccess, showError and showProgress.
 */
package com.thread.TURBO.login;

import android.annotation.SuppressLint;
import android.content.Context;

import actions.ActionMenu;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AlertDialog.Builder;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler;
import com.sydalio.android.Sydalio;
import com.google.android.material.textfield.TextInputLayout;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.onboarding.OnboardingActivity;
import com.thread.TURBO.ui.CountryAndLanguageSelectionActivity;
import com.thread.TURBO.ui.MainActivity;
import com.thread.TURBO.utils.Util;
import com.thread.widget.PwdTextView;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.adapters.SimpleTextWatcher;

import org.talberia.backbone.DataResponse;
import org.talberia.backbone.utils.LogExt;
import org.talberia.backbone.utils.ObservableUtils;

import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;
import app.prefs.ResourceUtils;

import app.auth2.CognitoHelper;
import logging.LogTags;
import logging.Logger;
import binding.TextChangeObservable;
import sync.DataSync;

/**
 * Serves as the presenter's LoginView and as the single click listener for the reset button, the
 * resend link and the set-password button, which onClick tells apart by view id.
 */
public class PasscodeAttemptFinish extends AppCompatActivity implements LoginView, View.OnClickListener {
  TextView forgotPasswordText;

  TextInputLayout usernameLayout;
  EditText usernameInput;

  TextInputLayout emailLayout;
  EditText emailInput;
  Button resetButton;
  RelativeLayout requestCodeLayout;

  LinearLayout setPasswordLayout;
  View progressView;
  TextView forgotPasswordMessage;
  TextView resendCodeView;

  TextInputLayout passwordLayout;
  EditText newPasswordInput;

  TextInputLayout confirmPasswordLayout;
  EditText confirmPasswordInput;

  TextInputLayout verificationCodeLayout;
  EditText verificationCodeInput;

  Button setPasswordButton;
  PwdTextView minCharView;
  PwdTextView letterRuleView;
  PwdTextView numberRuleView;
  PwdTextView symbolRuleView;
  private LoginPresenter presenter;
  /**
   * passwordValid, confirmValid and codeValid must all be true before updateSubmitButtonState
   * enables the set-password button; each starts false, so the button starts disabled.
   */
  private boolean passwordValid = false;
  private boolean confirmValid = false;
  private boolean codeValid = false;
  /**
   * Read by updateResetButtonState. It is set true up front when Cognito is off, set true in
   * Cognito mode once the username field has text, and cleared when the user lookup returns an
   * unexpected error.
   */
  private boolean emailValid = false;
  /**
   * Set by the resend link so that getResetCode runs the five-second cooldown instead of showing
   * the code-sent dialog; the timer's onFinish clears it.
   */
  private boolean resendRequested = false;

  //cognito

  ForgotPasswordHandler resetHandler;

  /**
   * Filled only by getResetCode, so it exists only after a code request has succeeded;
   * submitNewPassword writes the password and code into it.
   */
  ForgotPasswordContinuation continuation;

  /**
   * In Cognito mode any non-empty text marks emailValid and clears the field error; clearing the
   * text afterwards does not reset emailValid. Every change re-evaluates the reset button.
   */
  private final SimpleTextWatcher usernameWatcher = new SimpleTextWatcher() {
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      if (MainApp.storageManager.getBridge().isCognitoAuthEnable()) {
        if(usernameInput.getText().toString().length()!=0)
          emailValid = true;
        usernameLayout.setError("");
      }
      updateResetButtonState();
    }
  };

  private static void dismissDialog(DialogInterface dialog, int which) {
    dialog.dismiss();
  }

  /**
   * Stores the result of validateConfirmPassword in passwordValid when the delete key is pressed.
   * Returning false leaves the event unconsumed, so the EditText still performs the deletion.
   */
  private boolean onKeyPressed(View v, int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_DEL) {
      passwordValid = validateConfirmPassword();
      updateSubmitButtonState();
    }

    return false;
  }

  private final SimpleTextWatcher passwordWatcher = new SimpleTextWatcher() {
    // Each indicator ticks independently. The lookahead patterns are run with find, so the
    // character may sit anywhere. For example, "abc1" ticks letter and number but not length (4 <
    // 8) or symbol.
    private void checkPasswordRules(String password) {
      passwordValid = false;
      minCharView.setDrawable(password.length() >= 8);
      letterRuleView.setDrawable(containsMatch("(?=.*[a-zA-Z])", password));
      numberRuleView.setDrawable(containsMatch("(?=.*\\d)", password));
      symbolRuleView.setDrawable(containsMatch("(?=.*[-/:;()&@\".,?!'\\[\\]{}#%^*+=_\\\\|~<>$`])", password));

      // An empty field resets all four indicators to grey and disables submit directly, without
      // going through the three flags.
      if (password.length() == 0) {
        minCharView.setGrayCheck();
        letterRuleView.setGrayCheck();
        numberRuleView.setGrayCheck();
        symbolRuleView.setGrayCheck();
        setPasswordButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.invitation_buttons_inactive));
        setPasswordButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.warm_grey));
        setPasswordButton.setEnabled(false);
      }

      // An empty password is treated as valid so that no error shows before typing starts.
      // Otherwise validity comes from Util.isValidPassword, not from the four indicators.
      if (password.length() == 0 || Util.isValidPassword(password)) {
        passwordLayout.setError("");
        passwordValid = true;
        // Re-checks the confirmation because editing the password can make an earlier match stale;
        // the call updates confirmValid as a side effect.
        validateConfirmPassword();
        updateSubmitButtonState();
      } else {
        passwordLayout.setError(ResourceUtils.getString(R.string.error_password));
        passwordValid = false;
        updateSubmitButtonState();
      }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      // Runs checkPasswordRules on the current text of the field on every keystroke.
      checkPasswordRules(charSequence.toString());
    }
  };

  /**
   * Compares the confirmation text with the password field's text on every change. Two empty
   * fields count as a match.
   */
  private final SimpleTextWatcher confirmWatcher = new SimpleTextWatcher() {
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      super.onTextChanged(charSequence, i, i1, i2);

      String left = charSequence.toString();
      String right = Objects.requireNonNull(passwordLayout.getEditText()).getText().toString();

      if (left.equals(right)) {
        confirmPasswordLayout.setErrorEnabled(false);
        confirmValid = true;
      } else {
        confirmPasswordLayout.setErrorEnabled(true);
        confirmPasswordLayout.setError(Sydalio.getStringForView(getApplicationContext(), R.string.error_confirm_password));
        confirmValid = false;
      }

      updateSubmitButtonState();
    }
  };

  /**
   * Only checks length: any code of six or more characters passes. Whether the code is correct is
   * decided by Cognito on submit and reported through onFailure.
   */
  private final SimpleTextWatcher codeWatcher = new SimpleTextWatcher() {
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      super.onTextChanged(charSequence, i, i1, i2);

      if (verificationCodeInput.getText().toString().length() >= 6) {
        verificationCodeLayout.setErrorEnabled(false);
        codeValid = true;
      } else {
        verificationCodeLayout.setErrorEnabled(true);
        verificationCodeLayout.setError(Sydalio.getStringForView(getApplicationContext(), R.string.label_verification_code_error));
        codeValid = false;
      }

      updateSubmitButtonState();
    }
  };
  /**
   * Attached only to the new password field, and only in Cognito mode.
   */
  private final View.OnKeyListener keyListener = (v, k, e) -> onKeyPressed(v, k, e);

  /**
   * Builds resetHandler once. Its callbacks touch views, so the fields bound in onCreate must
   * exist before any request is sent.
   */
  public PasscodeAttemptFinish() {
    resetHandler = new ForgotPasswordHandler() {
      @Override
      public void onSuccess() {
        Util.hideProgressDialog();
        showMessage(Sydalio.getStringForView(getApplicationContext().getResources(),
                R.string.password_updated));
      }

      @Override
      public void getResetCode(ForgotPasswordContinuation continuation) {
        // The destination reported by Cognito for the code is appended to the label and shown
        // above the form.
        Util.hideProgressDialog();
        String destination = continuation.getParameters().getDestination();
        String emailText = Sydalio.getStringForView(getApplicationContext().getResources(), R.string.label_set_your_new_password_email_address) + " " + destination;
        Sydalio.setText(forgotPasswordMessage, emailText);
        forgotPasswordMessage.setVisibility(View.VISIBLE);

        // After a resend, the resend link stays disabled and italic for 5000 ms. onTick fires
        // about every 1000 ms and reapplies the same state each time; onFinish restores the link.
        // A first request instead shows the warning dialog, whose OK button moves to the
        // set-password panel.
        if (resendRequested) {
          CountDownTimer counter = new CountDownTimer(5 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
              resendCodeView.setEnabled(false);
              resendCodeView.setTypeface(null, Typeface.ITALIC);
              Sydalio.setText(resendCodeView, Sydalio.getStringForView(getApplicationContext().getResources(),
                      R.string.label_verification_code_resent));
            }

            @Override
            public void onFinish() {
              resendRequested = false;
              resendCodeView.setEnabled(true);
              resendCodeView.setTypeface(null, Typeface.NORMAL);
              Sydalio.setText(resendCodeView, Sydalio.getStringForView(getApplicationContext().getResources(),
                      R.string.label_resend_code));
            }
          };
          counter.start();
        } else {
          showWarning(Sydalio.getStringForView(getApplicationContext().getResources(),
                  R.string.label_verification_code_sent));
        }
        // Stored so that a later submitNewPassword can continue this same Cognito flow.
        setContinuation(continuation);
      }

      @Override
      public void onFailure(Exception exception) {
        Util.hideProgressDialog();
        Logger.error(LogTags.AUTH, "onFailure: " + CognitoHelper.mapErrorCode(exception));
        String error;
        switch (Objects.requireNonNull(CognitoHelper.mapErrorCode(exception))) {
          case "INVALID_OTP":
            error = Sydalio.getStringForView(getApplicationContext().getResources(),
                    R.string.label_verification_code_invalid);
            break;
          case "OTP_EXPIRED":
            error = Sydalio.getStringForView(getApplicationContext().getResources(),
                    R.string.label_verification_code_expired);
            break;
          case "USERNAME_NOT_FOUND":
            showRequestCodeView();
            error = Sydalio.getStringForView(getApplicationContext().getResources(),
                    R.string.label_username_not_found);
            break;
          case "EMAIL_NOT_FOUND":
            showRequestCodeView();
            error = Sydalio.getStringForView(getApplicationContext().getResources(),
                    R.string.label_user_email_not_found);
            break;
          case "PARTICIPANT_ACCOUNT_DEACTIVE":
            showRequestCodeView();
            error = Sydalio.getStringForView(getApplicationContext().getResources(),
                    R.string.label_account_deactivated);
            break;
          case "EMAIL_NOT_VERIFIED":
            showRequestCodeView();
            error = Sydalio.getStringForView(getApplicationContext().getResources(),
                    R.string.email_not_verified);
            break;
          case "NOT_REGISTERED":
            showRequestCodeView();
            error = Sydalio.getStringForView(getApplicationContext().getResources(),
                    R.string.label_account_not_registered);
            break;
          case "LIMIT_EXCEEDED":
            showRequestCodeView();
            error = Sydalio.getStringForView(getApplicationContext().getResources(),
                    R.string.label_attempt_limit_exceeded);
            break;
          default:
            error = CognitoHelper.mapErrorCode(exception);
        }
        showError(error);
      }
    };
  }

  @Override
  public void requestNotificationPermission(ActionMenu.ActionItem actionItem) {
  }

  @Override
  public void showWarning(String message) {
    // Its OK button dismisses the dialog and reveals the set-password panel through
    // onInfoDismissed, so it is the step between requesting a code and entering it.
    Builder builder = Sydalio.setAppCompatMessage(new Builder(this), message);
    Sydalio.setAppCompatPositiveButton(builder, Sydalio.getStringForView(getResources(), R.string.label_ok),
            this::onInfoDismissed);
    AlertDialog alert = builder.create();
    alert.show();
  }

  private void onInfoDismissed(DialogInterface dialogInterface, int i) {
    dialogInterface.dismiss();
    showSetPasswordView();
  }

  private void setContinuation(ForgotPasswordContinuation c) {
    this.continuation = c;
  }

  /**
   * Compiles the pattern on every call.
   */
  private boolean containsMatch(String regex, String text) {
    Pattern p = Pattern.compile(regex);
    Matcher m = p.matcher(text);
    // Uses find rather than matches, so a match anywhere in the text is enough.
    return m.find();
  }

  /**
   * Only status 200 is handled; any other status just hides the dialog. An errorMessage of
   * USERNAME_EXISTS (case ignored) means the account exists and triggers the code request. Any
   * other non-null message is shown and clears emailValid, and a null message marks the username
   * as not found.
   */
  private void handleUserLookup(String username, DataResponse response) throws Exception {
    Util.hideProgressDialog();
    if (response.getStatusCode() == 200) {
      if (response.getErrorMessage() != null) {
        if (response.getErrorMessage().equalsIgnoreCase("USERNAME_EXISTS")) {
          requestResetCode(username, forgotPasswordMessage);
        } else {
          emailValid = false;
          showError(response.getMessage());
        }
      } else {
        usernameLayout.setError(ResourceUtils.getString(R.string.label_username_not_found));
      }
      Logger.info(LogTags.AUTH, response.getMessage());
    }
  }

  /**
   * Hides the dialog opened by onClick and logs the error; nothing is shown to the user.
   */
  private void onLookupError(Throwable e) throws Exception {
    Util.hideProgressDialog();
    LogExt.e(this.getClass(), e);
  }

  /**
   * Runs as the end action of hideProgress, so GONE is applied only after the fade to 0 has
   * finished.
   */
  private void hideProgressIndicator() {
    progressView.setVisibility(View.GONE);
  }

  /**
   * Runs as the start action of showProgress: the view becomes visible at alpha 0 so that the
   * animation fades it up to 1.
   */
  private void showProgressIndicator() {
    progressView.setVisibility(View.VISIBLE);
    progressView.setAlpha(0);
  }

  /**
   * OK handler of showMessage, so acknowledging the password-updated message proceeds into
   * onResetSuccess.
   */
  private void onRetryClicked(DialogInterface dialog, int which) {
    onResetSuccess();
  }

  /**
   * On success, presenter.start(this) continues the flow; on failure the sync error is shown.
   * Progress is hidden in both cases.
   */
  private void onSyncResult(boolean success, String errorMessage) {
    Logger.debug(LogTags.SYNC, "Pending Data Sync is in progress");
    hideProgress();
    if (success) {
      presenter.start(this);
      Logger.debug(LogTags.SYNC, "Data Sync is successful");
    } else {
      showError(errorMessage);
      Logger.debug(LogTags.SYNC, "Sync Error :  %s ", errorMessage);
    }
  }

  /**
   * When the confirmation is empty, confirmValid is left unchanged and its current value returned,
   * so no mismatch error appears before the user types there.
   */
  private boolean validateConfirmPassword() {
    String p = confirmPasswordInput.getText().toString();
    if (p.length() != 0) {
      if (p.equals(Objects.requireNonNull(passwordLayout.getEditText()).getText().toString())) {
        confirmPasswordLayout.setErrorEnabled(false);
        confirmValid = true;
      } else {
        confirmPasswordLayout.setErrorEnabled(true);
        confirmPasswordLayout.setError(Sydalio.getStringForView(getApplicationContext(), R.string.error_confirm_password));
        confirmValid = false;
      }
    }
    return confirmValid;
  }

  /**
   * The progress view shown here is hidden again in onSyncResult.
   */
  private void startDataSync() {
    showProgress();

    syncData(this::onSyncResult);
  }

  /**
   * Enabled either when the normalized email field passes the presenter's email check, or when the
   * username field has text and emailValid is set. Both fields are read in either mode.
   */
  private void updateResetButtonState() {
    if (presenter.isValidEmail(getNormalizedUsername())
            || (presenter.isNotEmpty(usernameInput.getText().toString()) && emailValid)) {

      resetButton.setBackground(ContextCompat.getDrawable(this, R.drawable.invitation_buttons_active));
      resetButton.setTextColor(ContextCompat.getColor(this, R.color.white));
      resetButton.setEnabled(true);
    } else {
      resetButton.setBackground(ContextCompat.getDrawable(this, R.drawable.invitation_buttons_inactive));
      resetButton.setTextColor(ContextCompat.getColor(this, R.color.warm_grey));
      resetButton.setEnabled(false);
    }
  }

  private void updateSubmitButtonState() {
    if (passwordValid && confirmValid && codeValid) {
      setPasswordButton.setBackground(ContextCompat.getDrawable(this, R.drawable.invitation_buttons_active));
      setPasswordButton.setTextColor(ContextCompat.getColor(this, R.color.white));
      setPasswordButton.setEnabled(true);
    } else {
      setPasswordButton.setBackground(ContextCompat.getDrawable(this, R.drawable.invitation_buttons_inactive));
      setPasswordButton.setTextColor(ContextCompat.getColor(this, R.color.warm_grey));
      setPasswordButton.setEnabled(false);
    }
  }

  /**
   * The two panels are kept mutually exclusive: showing one always hides the other.
   */
  private void showRequestCodeView() {
    requestCodeLayout.setVisibility(View.VISIBLE);
    setPasswordLayout.setVisibility(View.GONE);
  }

  private void showSetPasswordView() {
    requestCodeLayout.setVisibility(View.GONE);
    setPasswordLayout.setVisibility(View.VISIBLE);
  }

  /**
   * Returns false after showing a no-internet dialog; callers skip the request in that case.
   */
  private boolean isNetworkAvailableOrAlert() {
    if (!Util.isNetworkAvailable(getApplicationContext())) {
      showError(Sydalio.getStringForView(getApplicationContext().getResources(), R.string.no_internet));

      return false;
    }
    return true;
  }

  public void onMessage(String message) {
  }

  @Override
  public void showError(String message) {
    Builder builder = Sydalio.setAppCompatMessage(new Builder(this), message);
    Sydalio.setAppCompatPositiveButton(builder, Sydalio.getStringForView(getResources(), R.string.label_ok),
            PasscodeAttemptFinish::dismissDialog);
    AlertDialog alert = builder.create();
    alert.show();
  }

  @Override
  public void showProgress() {
    progressView.animate()
            .alpha(1)
            .withStartAction(this::showProgressIndicator);
  }

  @Override
  public void hideProgress() {
    progressView.animate()
            .alpha(0)
            .withEndAction(this::hideProgressIndicator);
  }

  /**
   * The time-travel flag is cleared once it is used, so only one navigation follows it. The
   * "country" preference routes to country selection with isRefresh false. CLEAR_TOP with
   * SINGLE_TOP reuses an existing instance and drops the screens above it, and finish removes this
   * screen.
   */
  public void navigateToNextScreen() {

    Intent intent;
    if (MainActivity.isTimeTravelEnabled) {
      intent = new Intent(this, OnboardingActivity.class);
      MainActivity.isTimeTravelEnabled = false;
    } else if (PreferenceStore.getPreferences(true).getBoolean("country", false)) {
      intent = new Intent(this, CountryAndLanguageSelectionActivity.class);
      intent.putExtra("isRefresh", false);
    } else {
      intent = new Intent(this, OnboardingActivity.class);
    }

    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    startActivity(intent);
    finish();
  }

  public void syncData(DataSync.SyncCallback callback) {
    MainApp.appComponents.getReportHelper()
            .startSync(this, callback);
  }

  @Override
  public void showMessage(String message) {
    // Unlike showError, its OK button triggers onRetryClicked and so starts the post-reset sync.
    Builder builder = Sydalio.setAppCompatMessage(new Builder(this), message);

    Sydalio.setAppCompatPositiveButton(builder, Sydalio.getStringForView(getResources(), R.string.label_ok),
            this::onRetryClicked);

    AlertDialog alert = builder.create();
    alert.show();
  }

  @Override
  public String getCurrentUserEmail() {
    return emailInput.getText().toString();
  }

  /**
   * Same check as isNetworkAvailableOrAlert, but against the given context and this activity's
   * resources.
   */
  private boolean checkNetwork(Context context) {
    if (!Util.isNetworkAvailable(context)) {

      showError(Sydalio.getStringForView(getResources(), R.string.no_internet));

      return false;
    }
    return true;
  }

  /**
   * Case is kept only when the study says e-mail addresses are case sensitive; both branches trim.
   */
  private String getNormalizedUsername() {
    return MainApp.appComponents.getResourceBridge()
            .isEmailCaseSensitive()
            ? emailInput
            .getText()
            .toString()
            .trim()
            // case-sensitive
            : emailInput
            .getText()
            .toString()
            .toLowerCase()
            .trim(); // case-insensitive
  }

  /**
   * Binds every view before any listener can fire. Cognito mode initializes the user pool,
   * attaches the password, confirm, code and username watchers, and swaps the email field for the
   * username field. Otherwise emailValid starts true because only the email field is used.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_passcode_attempt_finish);
    setTitle("");

    forgotPasswordText = findViewById(R.id.tv_forgotpswd);
    usernameLayout = findViewById(R.id.textInput_UserName);
    usernameInput = findViewById(R.id.et_UserName);
    emailLayout = findViewById(R.id.textInput_email);
    emailInput = findViewById(R.id.et_email);
    resetButton = findViewById(R.id.bt_reset);
    resetButton.setOnClickListener(this);

    requestCodeLayout = findViewById(R.id.rrGetOTP);
    setPasswordLayout = findViewById(R.id.llSetOTP);
    progressView = findViewById(R.id.progress);
    forgotPasswordMessage = findViewById(R.id.textViewForgotPasswordMessage);
    resendCodeView = findViewById(R.id.tvResendCode);
    resendCodeView.setOnClickListener(this);

    passwordLayout = findViewById(R.id.textInput_password);
    newPasswordInput = findViewById(R.id.et_new_password);
    confirmPasswordLayout = findViewById(R.id.textInput_confirm_password);
    confirmPasswordInput = findViewById(R.id.et_confirm_password);
    verificationCodeLayout = findViewById(R.id.textInput_verification_code);
    verificationCodeInput = findViewById(R.id.et_verification_code);

    setPasswordButton = findViewById(R.id.btnSetPassword);
    setPasswordButton.setOnClickListener(this);

    minCharView = findViewById(R.id.min_char);
    letterRuleView = findViewById(R.id.min_oneletter);
    numberRuleView = findViewById(R.id.min_onenumber);
    symbolRuleView = findViewById(R.id.min_onesymbol);

    if (MainApp.storageManager.getBridge().isCognitoAuthEnable()) {
      CognitoHelper.initUserPool(getApplicationContext(), false);
      Sydalio.setTextFromResource(forgotPasswordText, R.string.label_forgot_password_sub_title);
      newPasswordInput.addTextChangedListener(passwordWatcher);
      newPasswordInput.setOnKeyListener(keyListener);
      confirmPasswordInput.addTextChangedListener(confirmWatcher);
      verificationCodeInput.addTextChangedListener(codeWatcher);
      usernameInput.addTextChangedListener(usernameWatcher);

      emailLayout.setVisibility(View.GONE);
      usernameLayout.setVisibility(View.VISIBLE);
    } else {
      emailValid = true;
      emailInput.addTextChangedListener(usernameWatcher);
    }
    // The presenter is created after the views are bound, because its callbacks (showProgress,
    // showError) use them.
    presenter = new LoginPresenterImpl(this);
    presenter.attachView(this);
    // Registered regardless of mode, so edits to the email field always refresh the reset button.
    emailInput.addTextChangedListener(usernameWatcher);
  }

  @Override
  public void onClick(View v) {
    // The Cognito reset lowercases and trims the username and ignores an empty value. The progress
    // dialog opened here is closed in handleUserLookup or onLookupError.
    switch (v.getId()) {
      case R.id.bt_reset:
        if (MainApp.storageManager.getBridge().isCognitoAuthEnable()) {
          String email = usernameInput.getText().toString().toLowerCase().trim();
          if (!email.isEmpty()) {
            Util.showProgressDialog(this,
                    Sydalio.getStringForView(getResources(), R.string.please_wait), false);

            // Falls back to an empty language id when none is stored.
            String languageId = PreferenceStore.getPreferences(true).getString("languageId", "");

            checkUserAndSync(email, languageId);
          }
        } else {
          String languageId = PreferenceStore.getPreferences(true).getString("languageId", "");
          // Instance apps not in IRB login load studies first; other setups go straight to
          // forgotPassword.
          if (!PreferenceStore.getBoolean(PrefKeys.IS_IRB_LOGIN_INSTANCE_APP).booleanValue()
                  && MainApp.storageManager.getBridge().isInstanceAppEnable()) {
            presenter.loadStudies(getNormalizedUsername(), languageId);
          } else {
            presenter.forgotPassword(getNormalizedUsername(), languageId, true);
          }

        }
        break;
      case R.id.tvResendCode:
        // Set before the request so that getResetCode, which runs after the response, sees it and
        // starts the cooldown.
        resendRequested = true;
        String email = usernameInput.getText().toString().toLowerCase().trim();
        requestResetCode(email, forgotPasswordMessage);
        break;
      case R.id.btnSetPassword:
        String p = newPasswordInput.getText().toString();
        String c = verificationCodeInput.getText().toString();
        submitNewPassword(p, c);
        break;
    }
  }

  @Override
  public void onResetSuccess() {
    if (checkNetwork(this)) {
      startDataSync();
      PreferenceStore
              .getPreferences(true)
              .edit()
              .putString("passcodeattemptstatus", "true")
              .apply();
    }
  }

  /**
   * Sends userType, requestFor and studyId as attributes with the request.
   * forgotPasswordInBackground reports through resetHandler, either to getResetCode or to
   * onFailure. This call also replaces the forgotPasswordMessage field with the view passed in.
   */
  public void requestResetCode(String email, TextView forgotPasswordMessage) {
    Util.showProgressDialog(this, Sydalio.getStringForView(getResources(), R.string.please_wait),
            false);
    this.forgotPasswordMessage = forgotPasswordMessage;
    Map<String, String> cognitoUserAttributes = new HashMap<>();
    cognitoUserAttributes.put("userType", "participant");
    cognitoUserAttributes.put("requestFor", "FORGOT_PASSWORD");
    cognitoUserAttributes.put("studyId", MainApp.storageManager.getBridge().getStudyId());
    CognitoHelper.getUserPool().getUser(email).forgotPasswordInBackground(cognitoUserAttributes, resetHandler);
  }

  /**
   * continueTask sends the password and code to Cognito; the result arrives in resetHandler's
   * onSuccess or onFailure, which hide the progress dialog.
   */
  public void submitNewPassword(String newPassword, String verificationCode) {
    Util.showProgressDialog(getApplicationContext(), Sydalio.getStringForView(getResources(),
            R.string.please_wait), false);
    continuation.setPassword(newPassword);
    continuation.setVerificationCode(verificationCode);
    continuation.continueTask();
  }

  /**
   * The lint suppression covers the subscription, which is not kept. ObservableUtils.applyDefault
   * is composed in before subscribing, and the response goes to handleUserLookup and errors to
   * onLookupError.
   */
  @SuppressLint("CheckResult")
  public void checkUserAndSync(String email, String languageId) {
    if (isNetworkAvailableOrAlert()) {
      MainApp.storageManager.getBridge().createUserName(email, languageId)
              .compose(ObservableUtils.applyDefault())
              .subscribe(response -> {
                        handleUserLookup(email, response);
                      },
                      e -> onLookupError(e));
    }
  }

  /**
   * Wraps the context here because attachBaseContext runs before onCreate and before any resource
   * lookups.
   */
  @Override
  protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(Sydalio.wrap(newBase));
  }
}
