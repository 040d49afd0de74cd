/*
 * Runs the sign-in screen as one step of a step-based task flow. initialize inflates the form,
 * binds the views and attaches a presenter, then shows either a username field (Cognito auth) or
 * an email field. Clicks and text changes go to the presenter, which calls back through the view
 * interface to show dialogs or progress, or to report the outcome. Each outcome writes boolean
 * route flags, and sometimes "user_email", into the shared StepResult and passes it to the
 * callbacks with ACTION_NEXT, and SignInTask reads those flags to choose the next screen.
 * initialize must run before any click or text change, and setCallbacks before any navigation.
 */
package com.thread.TURBO.login;

import events.MessageEvent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.adapters.SimpleTextWatcher;
import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sydalio.android.Sydalio;
import com.google.android.material.textfield.TextInputLayout;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.bridge.SessionInfo;
import com.thread.TURBO.model.LanguageCountryModel;
import com.thread.TURBO.ui.CountryAndLanguageSelectionActivity;

import app.auth2.CognitoHelper;

import study.StudyManager;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.PinCodeActivity;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;

/**
 * A custom {@link SignInStepLayout} which contains an {@link EditText} for the email address and
 * an {@link EditText} for the password.
 */
public class SignInStepLayout extends RelativeLayout implements StepLayout, PasswordSignInView, View.OnClickListener, StudyManager.StudyHost {

    /**
     * Set only through setDataModel, returned by getDataModel and handed to the presenter in
     * onDataReady; it stays null until setDataModel is called.
     */
    private SessionInfo sessionInfo;

    /**
     * Static, so one value is shared by every instance; it is set to false before each Cognito
     * request and to true before the email requests, and onYesClicked passes on whatever value was
     * set last.
     */
    public static boolean emailLogin;

    /**
     * Every BindView field is filled by ButterKnife.bind in initialize and is null before that
     * call.
     */
    @BindView(R.id.tv_forgotpswd)
    TextView mTVForgotPassword;

    @BindView(R.id.tv_sign_with_verification_phone)
    TextView mTVSignWithVerificationPhone;

    @BindView(R.id.et_email)
    EditText mETEmail;

    @BindView(R.id.et_pswd)
    EditText mETPassword;

    @BindView(R.id.progress)
    View progress;

    @BindView(R.id.input_layout_email)
    TextInputLayout mTiEmail;

    @BindView(R.id.input_layout_user_name)
    TextInputLayout mTiUserName;

    @BindView(R.id.et_userName)
    EditText mETUserName;

    @BindView(R.id.tv_forgotUsername)
    TextView mTVForgotUserName;

    /**
     * The constructor's context, used later to start the country selection screen and to update
     * the resource locale in setLocale.
     */
    private Context context;

    @BindView(R.id.bt_next)
    Button mBTNext;

    /**
     * The watchers set these to true once their field is non-empty; the shown code never sets them
     * back to false.
     */
    private boolean usernameEntered, passwordEntered;

    /**
     * Both are set in initialize; every navigation method writes flags into the same stepResult,
     * so a flag keeps its value until a later action overwrites it.
     */
    private SignInStep step;

    private StepResult<Object> stepResult;

    /**
     * The presenter is created in initialize; callbacks stays null until the host calls
     * setCallbacks, and every navigation method relies on it.
     */
    private PasswordSignInPresenter presenter;
    private StepCallbacks callbacks;

    /**
     * All three constructors only store the context and open the "userInfoList" preferences; no
     * views exist until initialize inflates them.
     */
    public SignInStepLayout(Context context) {
        super(context);
        this.context = context;
        context.getSharedPreferences("userInfoList", Context.MODE_PRIVATE);
    }

    public SignInStepLayout(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        context.getSharedPreferences("userInfoList", Context.MODE_PRIVATE);
    }

    public SignInStepLayout(Context context, AttributeSet attr, int a) {
        super(context, attr, a);
        this.context = context;
        context.getSharedPreferences("userInfoList", Context.MODE_PRIVATE);
    }

    @Override
    public View getLayout() {
        return this;
    }

    private String getETEmail() {
        return MainApp.appComponents.getResourceBridge().isEmailCaseSensitive() ? mETEmail.getText().toString().trim() : mETEmail.getText().toString().toLowerCase(Locale.ROOT).trim();
    }

    @Override
    public void initialize(Step step, StepResult result) {
        // A step that is not a SignInStep throws ClassCastException here. A passed-in result is
        // reused so earlier values such as "user_email" are still there when the step is shown
        // again.
        this.step = (SignInStep) step;
        this.stepResult = (result != null ? result : new StepResult<>(step));


        LayoutInflater inflater = LayoutInflater.from(getContext());
        // attachToRoot is true, so the inflated views become children of this layout and the bind
        // below finds them under this view.
        View view = inflater.inflate(R.layout.fragment_signin, this, true);

        ButterKnife.bind(this, view);

        // The presenter has to exist before any watcher fires, because updateNextButtonState calls
        // its validation methods.
        presenter = new PasswordSignInPresenterImpl(getContext());
        presenter.attachView(this);

        // In Cognito mode the username field replaces the email field, and Next starts disabled
        // and inactive-styled until a watcher enables it. When legacy auth is also on, the hint
        // says either a username or an email is accepted.
        if (MainApp.storageManager.getBridge().isCognitoAuthEnable()) {
            CognitoHelper.initUserPool(context, false);
            CognitoHelper.setLoggedIn(context, false);
            if (MainApp.storageManager.getBridge().isLegacyAuthEnable()) {
                mTiUserName.setHint(Sydalio.getStringForView(getResources(), R.string.label_username_or_email));
            }
            mTiUserName.setVisibility(VISIBLE);
            mETUserName.setVisibility(VISIBLE);
            mTVForgotUserName.setVisibility(VISIBLE);

            mTiEmail.setVisibility(GONE);
            mETEmail.setVisibility(GONE);

            mETUserName.addTextChangedListener(usernameWatcher);
            mETPassword.addTextChangedListener(passwordWatcher);
            mTVForgotUserName.setOnClickListener(this);

            mBTNext.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.invitation_buttons_inactive));
            mBTNext.setTextColor(ContextCompat.getColor(getContext(), R.color.warm_grey));
            mBTNext.setEnabled(false);

        }

        // The phone sign-in link appears only when the study uses mobile verification and Cognito
        // is off; appComponents is checked for null before use.
        if (MainApp.appComponents != null &&
                MainApp.appComponents.getResourceBridge().isStudyVerificationMobile() &&
                !MainApp.storageManager.getBridge().isCognitoAuthEnable()) {

            mTVSignWithVerificationPhone.setVisibility(VISIBLE);
        } else {
            mTVSignWithVerificationPhone.setVisibility(GONE);
        }
        mBTNext.setOnClickListener(this);
        mTVForgotPassword.setOnClickListener(this);
        mTVSignWithVerificationPhone.setOnClickListener(this);

        // These listeners are added in both modes, so in Cognito mode the password field has both
        // watchers and each password edit runs updateNextButtonState twice.
        mETEmail.addTextChangedListener(usernameWatcher);
        mETPassword.addTextChangedListener(usernameWatcher);


        // Fills the email field from an earlier result, for example after coming back from a reset
        // screen that kept "user_email".
        if (stepResult.getResultForIdentifier("user_email") != null) {
            Sydalio.setText(mETEmail, stepResult.getResultForIdentifier("user_email").toString());
        }

        // Touches are dropped while another visible window covers this view.
        setFilterTouchesWhenObscured(true);
    }

    /**
     * Whichever field raised the change, this reads the username field and then re-evaluates the
     * Next button from every field's current text.
     */
    private final SimpleTextWatcher usernameWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            if (mETUserName.getText().toString().length() != 0) {
                usernameEntered = true;
            }
            updateNextButtonState();
        }
    };

    /**
     * Marks the password as entered once it has text, then re-evaluates the Next button.
     */
    private final SimpleTextWatcher passwordWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            if (mETPassword.getText().toString().length() != 0) {
                passwordEntered = true;
            }
            updateNextButtonState();
        }
    };

    @Override
    public boolean hasAccounts() {
        return MainApp.appComponents.getAccountManager().hasAccounts();
    }

    /**
     * Saves with ACTION_PREV and no result so the task can move back, then returns false,
     * reporting the back event as not consumed.
     */
    @Override
    public boolean isBackEventConsumed() {

        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);

        return false;
    }

    /**
     * Phone-based reset is chosen only when mobile verification and Cognito are both on; every
     * other combination goes to the email reset.
     */
    @Override
    public void goToPasswordReset() {
        if (MainApp.appComponents.getResourceBridge().isStudyVerificationMobile() && MainApp.storageManager.getBridge().isCognitoAuthEnable()) {
            goToPhoneReset();
        } else {
            goToEmailReset();
        }
    }

    /**
     * Clears every other route flag before setting requestusername, because SignInTask checks
     * resetpassword, RESET_PASSWORD_VERIFICATION_PHONE and REQUEST_VERIFICATION_CODE_SIGN_IN
     * first, and any of those left true would win.
     */
    @Override
    public void goToRequestUsername() {
        stepResult.setResultForIdentifier("resetpassword", false);
        stepResult.setResultForIdentifier("REQUEST_VERIFICATION_CODE_SIGN_IN", false);
        stepResult.setResultForIdentifier("REQUEST_VERIFICATION_CODE_GET_USERNAME", false);
        stepResult.setResultForIdentifier("RESET_PASSWORD_VERIFICATION_PHONE", false);
        stepResult.setResultForIdentifier("ENTER_VERIFICATION_CODE_FOR_GET_USERNAME", false);
        stepResult.setResultForIdentifier("ENTER_VERIFICATION_CODE_FOR_SIGN_IN", false);
        stepResult.setResultForIdentifier("requestusername", true);
        stepResult.setResultForIdentifier("user_email", mETEmail.getText().toString());
        callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, stepResult);
    }

    /**
     * Routes to the phone reset screen; the username field's text is stored under "user_email" and
     * SignInTask passes it to that screen.
     */
    public void goToPhoneReset() {
        stepResult.setResultForIdentifier("RESET_PASSWORD_VERIFICATION_PHONE", true);
        stepResult.setResultForIdentifier("requestusername", false);
        stepResult.setResultForIdentifier("resetpassword", false);
        stepResult.setResultForIdentifier("REQUEST_VERIFICATION_CODE_SIGN_IN", false);
        stepResult.setResultForIdentifier("REQUEST_VERIFICATION_CODE_GET_USERNAME", false);

        stepResult.setResultForIdentifier("user_email", mETUserName.getText().toString());

        callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, stepResult);

    }

    /**
     * Routes to the email reset screen; the stored identifier comes from the username field in
     * Cognito mode and from the raw email field otherwise.
     */
    public void goToEmailReset() {
        stepResult.setResultForIdentifier("resetpassword", true);
        stepResult.setResultForIdentifier("requestusername", false);
        stepResult.setResultForIdentifier("RESET_PASSWORD_VERIFICATION_PHONE", false);
        stepResult.setResultForIdentifier("REQUEST_VERIFICATION_CODE_SIGN_IN", false);
        stepResult.setResultForIdentifier("REQUEST_VERIFICATION_CODE_GET_USERNAME", false);

        if (MainApp.storageManager.getBridge().isCognitoAuthEnable())
            stepResult.setResultForIdentifier("user_email", mETUserName.getText().toString());
        else
            stepResult.setResultForIdentifier("user_email", mETEmail.getText().toString());

        callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, stepResult);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_next:
                // Call login api to sign in user.
                if (MainApp.storageManager.getBridge().isCognitoAuthEnable()) {
                    emailLogin = false;
                    presenter.requestCognitoSignIn(mETUserName.getText().toString().trim().toLowerCase(Locale.ROOT), mETPassword.getText().toString(), emailLogin);
                } else {
                    // For an instance app that is not flagged as an IRB login instance, the study
                    // list is fetched with the credentials first; every other case signs in
                    // directly with the email.
                    if (PreferenceStore.get(PrefKeys.IS_IRB_LOGIN_INSTANCE_APP) == false &&
                            MainApp.storageManager.getBridge().isInstanceAppEnable()) {
                        presenter.fetchStudyList(getETEmail(), mETPassword.getText().toString());
                    } else {
                        emailLogin = true;
                        presenter.requestSignIn(getETEmail(), mETPassword.getText().toString(), emailLogin);
                    }
                }
                break;
            case R.id.tv_forgotpswd:
                // Check if user needs to navigate to reset password using phone verification
                presenter.forgotPassword();
                break;

            case R.id.tv_sign_with_verification_phone:
                presenter.signInWithPhone();
                break;


            case R.id.tv_forgotUsername:
                presenter.forgotUsername();
                break;
        }
    }

    /**
     * The message is shown as HTML; the positive button opens country selection and the negative
     * button only dismisses. Nothing is shown if there is no context.
     */
    @Override
    public void showCountryChangeDialog(String message) {
        if (getContext() == null) {
            return;
        }
        Sydalio.setNegativeButton(Sydalio.setPositiveButton(Sydalio.setDialogMessage(new AlertDialog.Builder(getContext()), Html.fromHtml(message)),
                Sydalio.getStringForView(getResources(), R.string.change_country_btn_text), (dialog, which) -> onChangeCountryClicked(dialog, which)),
                Sydalio.getStringForView(getResources(), R.string.rsb_cancel), (dialog, which) -> onDismissClicked(dialog, which))
                .create()
                .show();
    }

    // Dismiss the dialog
    private static void onDismissClicked(@SuppressWarnings("unused") DialogInterface dialog, @SuppressWarnings("unused") int which) {
        dialog.dismiss();
    }

    // Open change country dialog
    private void onChangeCountryClicked(DialogInterface dialog, @SuppressWarnings("unused") int which) {
        // Open country and language screen
        openCountrySelection();
        dialog.dismiss();
    }

    // Open Country Language Selection Screen
    private void openCountrySelection() {
        // Starts the country and language screen from the stored context with "isRefresh" set to
        // false.
        Intent intent = new Intent(context, CountryAndLanguageSelectionActivity.class);
        intent.putExtra("isRefresh", false);
        context.startActivity(intent);
    }

    @Override
    public void showMessage(String message) {
        if (getContext() == null) {
            return;
        }
        // Plain message with a single OK button that only closes the dialog.
        Sydalio.setPositiveButton(Sydalio.setDialogMessage(new AlertDialog.Builder(getContext()), message),
                Sydalio.getStringForView(getResources(), R.string.label_ok),
                (dialog, which) -> dismissDialog(dialog, which)).create().show();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public void showLanguageChangeDialog(String message, LanguageCountryModel.LanguagesBean language) {
        if (getContext() == null) {
            return;
        }
        // The only button applies the selected language and then starts the sign-in again.
        Sydalio.setPositiveButton(Sydalio.setDialogMessage(new AlertDialog.Builder(getContext()), Html.fromHtml(message)),
                Sydalio.getStringForView(getResources(), R.string.label_ok),
                (dialog, which) -> onLanguageSelected(language, dialog, which)).create().show();
    }

    /**
     * Order matters: the language is saved and the locale switched before the keys are downloaded,
     * and signIn runs from the download callback, so the retried sign-in happens after the keys
     * arrive.
     */
    private void onLanguageSelected(LanguageCountryModel.LanguagesBean language, DialogInterface dialog, @SuppressWarnings("unused") int which) {
        saveLanguagePreferences(language);
        setLocale(language.languageCulture);
        Sydalio.setLanguage(language.languageCulture);
        PinCodeActivity.module_language = language.languageCulture;
        Sydalio.downloadKeys((value)-> signIn(value));
        dialog.dismiss();
    }

    /**
     * Each value is written with its own edit and apply, and languageCulture is stored under both
     * "languageCulture" and "languageCultureFull".
     */
    private void saveLanguagePreferences(LanguageCountryModel.LanguagesBean language) {
        // Save the selected language for later usage
        PinCodeActivity.module_language = language.languageCulture;
        PreferenceStore.getPrefs(true).edit().putString("languageId", language.languageId).apply();
        PreferenceStore.getPrefs(true).edit().putString("languageName", language.name).apply();
        PreferenceStore.getPrefs(true).edit().putString("languageDisplayName", language.languageName).apply();
        PreferenceStore.getPrefs(true).edit().putString("languageCulture", language.languageCulture).apply();
        PreferenceStore.getPrefs(true).edit().putString("languageCultureFull", language.languageCulture).apply();

    }

    /**
     * Retries the sign-in after a language change: the Cognito request in Cognito mode, otherwise
     * signInWithLanguage with the email.
     */
    private void signIn(boolean isSessionAlive) {


        if (MainApp.storageManager.getBridge().isCognitoAuthEnable()) {
            emailLogin = false;
            presenter.requestCognitoSignIn(mETUserName.getText().toString().trim().toLowerCase(Locale.ROOT), mETPassword.getText().toString(), emailLogin);
        } else {
            emailLogin = true;
            presenter.signInWithLanguage(getETEmail(), mETPassword.getText().toString(), emailLogin);
        }
    }

    /**
     * Called once the instance app is initialized; continues with the current session.
     */
    @Override
    public void onDataReady() {
        // The cast holds because initialize always creates a PasswordSignInPresenterImpl;
        // sessionInfo is null here unless setDataModel ran earlier.
        Log.i("INSTANCE_APP", "AppInitialized");

        ((PasswordSignInPresenterImpl) presenter).proceedWithSession(sessionInfo, getETEmail());

    }

    @Override
    public void onDataFailed() {
        // A failed load only hides the progress overlay and leaves the form as it is.
        hideProgress();
    }

    private void showProgressView() {
        // Alpha is reset to 0 so the fade started by showProgress begins from fully transparent.
        progress.setVisibility(VISIBLE);
        progress.setAlpha(0);


    }

    private void hideProgressView() {
        // Runs at the end of the fade-out, so the overlay stops covering the form only after it
        // has become invisible.
        progress.setVisibility(GONE);

    }

    private void updateNextButtonState() {

        // Next is enabled when the email is valid, or when the username is non-empty and the
        // password is valid. For example, in email mode a valid email alone enables Next even with
        // an empty password.
        if (presenter.isValidEmail(getETEmail()) ||
                (presenter.isNotEmpty(mETUserName.getText().toString()) && presenter.isValidPassword(mETPassword.getText().toString()))
        ) {
            mBTNext.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.invitation_buttons_active));
            mBTNext.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            mBTNext.setEnabled(true);
        } else {
            mBTNext.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.invitation_buttons_inactive));
            mBTNext.setTextColor(ContextCompat.getColor(getContext(), R.color.warm_grey));
            mBTNext.setEnabled(false);
        }
    }

    @Override
    public void showInfo(String information) {
        if (getContext() == null) {
            return;
        }
        // Yes retries the sign-in with the language; Cancel dismisses and, when the step was
        // launched from the profile, also posts the message.
        Sydalio.setNegativeButton(Sydalio.setPositiveButton(Sydalio.setDialogMessage(new AlertDialog.Builder(getContext()), information),
                Sydalio.getStringForView(getResources(), R.string.yes), (dialog, which) -> onYesClicked(dialog, which)),
                Sydalio.getStringForView(getResources(), R.string.label_cancel), (dialog, which) -> onCancelClicked(information, dialog, which))
                .create()
                .show();
    }

    private void onCancelClicked(String information, DialogInterface dialog, @SuppressWarnings("unused") int which) {
        dialog.dismiss();
        // Only a profile-launched flow posts the message, so a listener there is told the sign-in
        // was cancelled.
        if (step.isLaunchFromProfile()) {
            postEvent(information);
        }
    }

    private void onYesClicked(@SuppressWarnings("unused") DialogInterface dialog, @SuppressWarnings("unused") int which) {
        // The Cognito branch sends the username as typed, without the trim and lower-casing
        // applied in onClick.
        if (MainApp.storageManager.getBridge().isCognitoAuthEnable()) {
            presenter.signInWithLanguage(
                    mETUserName.getText().toString(), mETPassword.getText().toString(), emailLogin);
        } else {
            presenter.signInWithLanguage(
                    getETEmail(), mETPassword.getText().toString(), emailLogin);
        }
    }

    @Override
    public void showError(String information) {
        if (getContext() == null) {
            return;
        }
        // OK dismisses and, for a profile-launched flow, posts the error text as an event.
        Sydalio.setPositiveButton(Sydalio.setDialogMessage(new AlertDialog.Builder(getContext()), information),
                Sydalio.getStringForView(getResources(), R.string.label_ok),
                (dialog, which) -> onOkClicked(information, dialog, which))
                .create()
                .show();
    }

    private void onOkClicked(String information, DialogInterface dialog, @SuppressWarnings("unused") int which) {
        dialog.dismiss();
        if (step.isLaunchFromProfile()) {
            postEvent(information);
        }
    }

    private void postEvent(String message) {
        // Posts on the default EventBus, so any subscriber to MessageEvent receives the text.
        EventBus.getDefault().post(new MessageEvent(message));
    }

    @Override
    public void showProgress() {
        // The start action makes the overlay visible at alpha 0 before it fades to 1.
        progress.animate().alpha(1).withStartAction(() -> showProgressView());
    }

    @Override
    public void hideProgress() {
        // The end action hides the overlay only after it has faded to 0.
        progress.animate().alpha(0).withEndAction(() -> hideProgressView());
    }

    @Override
    public void showVerificationScreen() {

        // Only REQUEST_VERIFICATION_CODE_SIGN_IN is set to true, so SignInTask moves on to the
        // phone verification step.
        stepResult.setResultForIdentifier("resetpassword", false);
        stepResult.setResultForIdentifier("REQUEST_VERIFICATION_CODE_SIGN_IN", true);
        stepResult.setResultForIdentifier("RESET_PASSWORD_VERIFICATION_PHONE", false);
        stepResult.setResultForIdentifier("REQUEST_VERIFICATION_CODE_GET_USERNAME", false);
        stepResult.setResultForIdentifier("requestusername", false);

        callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, stepResult);
    }

    public void signInWithEmail() {
        // Always takes the email path, whatever auth mode is configured.
        emailLogin = true;
        presenter.requestSignIn(getETEmail(), mETPassword.getText().toString(), emailLogin);
    }

    public void setLocale(String lang) {
        // Sets both the JVM default locale and the app's resource configuration, including layout
        // direction, so right-to-left languages change the layout. The configuration is copied
        // first so the current one is not edited in place.
        Locale myLocale = Locale.forLanguageTag(lang);
        Locale.setDefault(myLocale);
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.locale = myLocale;
        config.setLayoutDirection(myLocale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    @Override
    public Object getDataModel() {
        return sessionInfo;
    }

    @Override
    public void onSignedIn() {
        // With every route flag false, SignInTask goes to passcode creation only when no PIN code
        // is stored and otherwise returns no next step.
        stepResult.setResultForIdentifier("resetpassword", false);
        stepResult.setResultForIdentifier("RESET_PASSWORD_VERIFICATION_PHONE", false);
        stepResult.setResultForIdentifier("requestusername", false);
        stepResult.setResultForIdentifier("REQUEST_VERIFICATION_CODE_SIGN_IN", false);
        stepResult.setResultForIdentifier("REQUEST_VERIFICATION_CODE_GET_USERNAME", false);
        stepResult.setResultForIdentifier("requestusername", false);
        callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, stepResult);

    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void setDataModel(Object model) {

        // Any object that is not a SessionInfo throws ClassCastException; null is accepted and
        // stored.
        this.sessionInfo = (SessionInfo) model;
    }
}
