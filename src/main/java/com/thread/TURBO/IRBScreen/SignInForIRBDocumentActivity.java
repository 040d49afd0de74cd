/*
 * Signs a user in for a document step with either an email or a username plus a password, handing
 * the work to a PasswordSignInPresenter and showing its results. onCreate looks up the views,
 * creates the presenter and attaches this activity as its view, and sets the shared context that
 * every dialog method checks first. Text watchers re-check the Next button on each edit. A click
 * stores the typed credentials in preferences and then calls one of two sign-in routes, picked by
 * the bridge's Cognito flag. The presenter reports back through the view callbacks, which show
 * error, info, country and language dialogs; the language dialog switches the locale and runs the
 * sign-in again once key download finishes.
 */
package com.thread.TURBO.IRBScreen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.sydalio.android.Sydalio;
import com.google.android.material.textfield.TextInputLayout;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.bridge.SessionInfo;
import com.thread.TURBO.login.SignInStep;
import com.thread.TURBO.login.PasswordSignInPresenterImpl;
import com.thread.TURBO.login.PasswordSignInPresenter;
import com.thread.TURBO.login.PasswordSignInView;
import com.thread.TURBO.model.LanguageCountryModel;
import com.thread.TURBO.ui.CountryAndLanguageSelectionActivity;
import com.thread.TURBO.ui.MainActivity;

import events.MessageEvent;

import app.adapters.SimpleTextWatcher;
import app.prefs.PreferenceStore;

import app.auth2.CognitoHelper;

import study.StudyManager;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.talberia.backbone.ui.PinCodeActivity;

public class SignInForIRBDocumentActivity extends AppCompatActivity implements PasswordSignInView, StudyManager.StudyHost {

    /**
     * onCreate assigns each of these view fields directly with findViewById, so they hold the
     * views from the inflated layout.
     */
    @BindView(R.id.bt_next)
    Button mBTNext;
    @BindView(R.id.et_email)
    EditText mETEmail;
    @BindView(R.id.et_pswd)
    EditText mETPassword;
    @BindView(R.id.tv_forgotpswd)
    TextView mTVForgotPassword;
    @BindView(R.id.progress)
    View progress;
    /**
     * Set to this activity in onCreate. Each dialog-showing callback returns without doing
     * anything while it is still null.
     */
    Context context;
    TextInputLayout userNameLayout, emailLayout;
    EditText userNameEdit;

    /**
     * Becomes true the first time the username field is non-empty and stays true after that.
     */
    private boolean userNameTyped;

    private PasswordSignInPresenter presenter;
    private SessionInfo sessionInfo;
    private SignInStep signInStep;


    /**
     * Attached only in Cognito mode, where the username field is the one shown.
     */
    private final SimpleTextWatcher userNameWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            if (userNameEdit.getText().toString().length() != 0) {
                userNameTyped = true;
            }
            updateNextButton();
        }
    };

    /**
     * Shared by the email and password fields, so an edit to either one re-evaluates the Next
     * button.
     */
    private final SimpleTextWatcher fieldWatcher = new SimpleTextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateNextButton();
        }

    };

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Alpha is reset to 0 here because this runs as the start action of the fade-in in
     * showProgress, so the view appears transparent and then animates up to full opacity.
     */
    private void showProgressView() {
        progress.setVisibility(View.VISIBLE);
        progress.setAlpha(0);
    }

    private void launchCountrySelection() {
        Intent i = new Intent(context, CountryAndLanguageSelectionActivity.class);
        i.putExtra("isRefresh", false);
        context.startActivity(i);
    }

    private void postEvent(String msg) {
        EventBus.getDefault().post(new MessageEvent(msg));
    }

    /**
     * Writes five preference keys. languageCulture is stored under both the culture key and the
     * full-culture key.
     */
    private void saveLanguage(LanguageCountryModel.LanguagesBean languagesBean) {
        PinCodeActivity.module_language = languagesBean.languageCulture;
        PreferenceStore.getPrefs(true).edit().putString("languageId", languagesBean.languageId).apply();
        PreferenceStore.getPrefs(true).edit().putString("languageName", languagesBean.name).apply();
        PreferenceStore.getPrefs(true).edit().putString("languageDisplayName", languagesBean.languageName).apply();
        PreferenceStore.getPrefs(true).edit().putString("languageCulture", languagesBean.languageCulture).apply();
        PreferenceStore.getPrefs(true).edit().putString("languageCultureFull", languagesBean.languageCulture).apply();
    }

    private void updateNextButton() {
        if (presenter.isValidEmail(mETEmail.getText().toString()) || (presenter.isNotEmpty(userNameEdit.getText().toString()) && presenter.isValidPassword(mETPassword.getText().toString()))) {
            mBTNext.setBackground(ContextCompat.getDrawable(context, R.drawable.invitation_buttons_active));
            mBTNext.setTextColor(ContextCompat.getColor(context, R.color.white));
            mBTNext.setEnabled(true);
        } else {
            mBTNext.setBackground(ContextCompat.getDrawable(context, R.drawable.invitation_buttons_inactive));
            mBTNext.setTextColor(ContextCompat.getColor(context, R.color.warm_grey));
            mBTNext.setEnabled(false);
        }
    }

    private String getEmailInput() {
        if (MainApp.appComponents.getResourceBridge().isEmailCaseSensitive()) {
            return mETEmail.getText().toString().trim();
        } else {
            return mETEmail.getText().toString().toLowerCase(Locale.ROOT).trim();
        }
    }

    private void hideProgressView() {
        progress.setVisibility(View.GONE);
    }

    /**
     * The credentials are saved before signing in. The Cognito route sends the username trimmed
     * and lowercased with the default locale. The other route sends the email trimmed but with its
     * case kept.
     */
    private void onNextClicked(View view) {
        PreferenceStore.getPrefs(true).edit().putString("IRB_LOGIN_EMAIL", mETEmail.getText().toString().trim()).apply();
        PreferenceStore.getPrefs(true).edit().putString("IRB_LOGIN_PASSWORD", mETPassword.getText().toString().trim()).apply();
        if (MainApp.storageManager.getBridge().isCognitoAuthEnable()) {
            presenter.signInIrbWithCognito(userNameEdit.getText().toString().trim().toLowerCase(), mETPassword.getText().toString().trim());
        } else {
            presenter.signInIrb(mETEmail.getText().toString().trim(), mETPassword.getText().toString().trim());
        }
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Bound to the Yes button of showInfo. It picks between the two routes the same way as
     * onNextClicked but does not save the credentials again.
     */
    private void retryLogin(DialogInterface dialog, int which) {
        if (MainApp.storageManager.getBridge().isCognitoAuthEnable()) {
            presenter.signInIrbWithCognito(userNameEdit.getText().toString().trim().toLowerCase(), mETPassword.getText().toString().trim());
        } else {
            presenter.signInIrb(mETEmail.getText().toString().trim(), mETPassword.getText().toString().trim());
        }
    }

    /**
     * After the dialog is dismissed, the activity is finished only when the sign-in step says it
     * was launched from the profile.
     */
    private void onCancelDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (signInStep != null && signInStep.isLaunchFromProfile()) {
            finish();
        }
    }

    private static void dismissAndIgnore(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Opens country selection with isRefresh set to false, then closes the dialog.
     */
    private void onChangeCountry(DialogInterface dialog, int which) {
        launchCountrySelection();
        dialog.dismiss();
    }

    /**
     * Passed to Sydalio.downloadKeys as its callback. The isRetry argument does not change which
     * sign-in call is made.
     */
    private void login(boolean isRetry) {
        if (MainApp.storageManager.getBridge().isCognitoAuthEnable()) {
            presenter.signInIrbWithCognito(userNameEdit.getText().toString().trim().toLowerCase(), mETPassword.getText().toString().trim());
        } else {
            presenter.signInIrb(mETEmail.getText().toString().trim(), mETPassword.getText().toString().trim());
        }
    }

    /**
     * The new language is saved to preferences, applied to the resources and to Sydalio before
     * anything else. The sign-in is then repeated from the downloadKeys callback rather than being
     * called directly here.
     */
    private void onLanguageSelected(LanguageCountryModel.LanguagesBean languagesBean, DialogInterface dialog, int which) {
        saveLanguage(languagesBean);
        setLocale(languagesBean.languageCulture);
        Sydalio.setLanguage(languagesBean.languageCulture);
        PinCodeActivity.module_language = languagesBean.languageCulture;
        Sydalio.downloadKeys((isRetry) -> login(isRetry));
        dialog.dismiss();
    }

    /**
     * The error text is posted on the EventBus only when a sign-in step exists and was launched
     * from the profile. Otherwise OK just closes the dialog.
     */
    private void onOkPostEvent(String message, DialogInterface dialog, int which) {
        dialog.dismiss();
        if (signInStep != null) {
            if (signInStep.isLaunchFromProfile()) {
                postEvent(message);
            }
        }
    }

    /**
     * A null value is stored as-is. Any object that is not a SessionInfo throws ClassCastException
     * at the cast.
     */
    public void setDataModel(Object data) {
        sessionInfo = (SessionInfo) data;
    }

    @Override
    public boolean hasAccounts() {
        return MainApp.appComponents.getAccountManager().hasAccounts();
    }

    /**
     * The message is shown as HTML. The positive button opens country selection, while the "try
     * again" button only dismisses the dialog.
     */
    @Override
    public void showCountryChangeDialog(String message) {
        if (context == null) return;
        Sydalio.setNegativeButton(
                Sydalio.setPositiveButton(
                        Sydalio.setDialogMessage(
                                new AlertDialog.Builder(context),
                                Html.fromHtml(message)
                        ),
                        Sydalio.getStringForView(getResources(), R.string.change_country_btn_text),
                        (dialog, which) -> onChangeCountry(dialog, which)
                ),
                Sydalio.getStringForView(getResources(), R.string.try_again),
                (dialog, which) -> dismissAndIgnore(dialog, which)
        ).create().show();
    }

    /**
     * Any visible progress indicator is faded out before the error dialog appears. This step runs
     * even when context is null.
     */
    @Override
    public void showError(String message) {
        if (progress != null && progress.getVisibility() == View.VISIBLE) {
            hideProgress();
        }
        if (context == null) return;
        Sydalio.setPositiveButton(
                Sydalio.setDialogMessage(
                        new AlertDialog.Builder(context),
                        message
                ),
                Sydalio.getStringForView(getResources(), R.string.label_ok),
                (dialog, which) -> onOkPostEvent(message, dialog, which)
        ).create().show();
    }

    @Override
    public void showProgress() {
        progress.animate().alpha(1f).withStartAction(() -> showProgressView());
    }

    /**
     * The view is set to GONE only in the end action, after the fade to transparent has finished.
     */
    @Override
    public void hideProgress() {
        progress.animate().alpha(0f).withEndAction(() -> hideProgressView());
    }

    @Override
    public Object getDataModel() {
        return sessionInfo;
    }

    @Override
    public void showVerificationScreen() {

    }

    /**
     * Opens MainActivity and finishes this screen only when the presenter's static isSignInFailed
     * flag is true. Otherwise this callback does nothing.
     */
    @Override
    public void onSignedIn() {
        if (PasswordSignInPresenterImpl.isSignInFailed) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void goToPasswordReset() {

    }

    @Override
    public void goToRequestUsername() {
    }

    @Override
    public void showMessage(String message) {
        if (context == null) return;
        Sydalio.setPositiveButton(
                Sydalio.setDialogMessage(
                        new AlertDialog.Builder(context),
                        message
                ),
                Sydalio.getStringForView(getResources(), R.string.label_ok),
                (dialog, which) -> dismissDialog(dialog, which)
        ).create().show();
    }

    /**
     * Unlike the Next button, this calls the general signIn with the normalized email and the
     * password without trimming.
     */
    public void submitLogin() {
        presenter.signIn(getEmailInput(), mETPassword.getText().toString());
    }

    @Override
    public void showLanguageChangeDialog(String message, LanguageCountryModel.LanguagesBean languagesBean) {
        if (context == null) return;
        Sydalio.setPositiveButton(
                Sydalio.setDialogMessage(
                        new AlertDialog.Builder(context),
                        Html.fromHtml(message)
                ),
                Sydalio.getStringForView(getResources(), R.string.label_ok),
                (dialog, which) -> onLanguageSelected(languagesBean, dialog, which)
        ).create().show();
    }


    /**
     * Yes repeats the same sign-in through retryLogin. Cancel dismisses and may finish the
     * activity through onCancelDialog.
     */
    @Override
    public void showInfo(String message) {
        if (context == null) return;
        Sydalio.setNegativeButton(
                Sydalio.setPositiveButton(
                        Sydalio.setDialogMessage(
                                new AlertDialog.Builder(context),
                                message
                        ),
                        Sydalio.getStringForView(getResources(), R.string.yes),
                        (dialog, which) -> retryLogin(dialog, which)
                ),
                Sydalio.getStringForView(getResources(), R.string.label_cancel),
                (dialog, which) -> onCancelDialog(dialog, which)
        ).create().show();
    }


    /**
     * The tag is parsed with forLanguageTag, so "fr-CA" gives French for Canada. The current
     * configuration is copied before the locale is replaced, so its other settings are kept when
     * the resources are updated.
     */
    public void setLocale(String lang) {
        Locale myLocale = Locale.forLanguageTag(lang);
        Locale.setDefault(myLocale);
        Resources res = context.getResources();
        Configuration conf = new Configuration(res.getConfiguration());
        conf.locale = myLocale;
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }


    /**
     * The layout must be set before the lookups. The presenter must be created and attached before
     * the watchers, because their callbacks call it. In Cognito mode the email field is hidden,
     * the username field is shown and the button starts disabled. In email mode the button keeps
     * its layout state until the first edit.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in_for_i_r_b_document);
        if (MainApp.storageManager.getBridge().isCognitoAuthEnable()) {
            CognitoHelper.initUserPool(getApplicationContext(),true);
        }
        context = SignInForIRBDocumentActivity.this;
        mBTNext = findViewById(R.id.bt_next);
        mETEmail = findViewById(R.id.et_email);
        mETPassword = findViewById(R.id.et_pswd);
        mTVForgotPassword = findViewById(R.id.tv_forgotpswd);
        progress = findViewById(R.id.progress);
        userNameLayout = findViewById(R.id.input_layout_user_name_irb);
        emailLayout = findViewById(R.id.input_layout_email_irb);
        userNameEdit = findViewById(R.id.et_userName_irb);
        presenter = new PasswordSignInPresenterImpl(context);
        presenter.attachView(this);
        if (MainApp.storageManager.getBridge().isCognitoAuthEnable()) {
            emailLayout.setVisibility(View.GONE);
            userNameLayout.setVisibility(View.VISIBLE);
            userNameEdit.addTextChangedListener(userNameWatcher);
            mBTNext.setBackground(ContextCompat.getDrawable(context, R.drawable.invitation_buttons_inactive));
            mBTNext.setTextColor(ContextCompat.getColor(context, R.color.warm_grey));
            mBTNext.setEnabled(false);
        }
        mETEmail.addTextChangedListener(fieldWatcher);
        mETPassword.addTextChangedListener(fieldWatcher);
        mBTNext.setOnClickListener(v -> onNextClicked(v));

    }

    /**
     * Hands the stored session and the normalized email to the presenter. The cast assumes the
     * presenter is a PasswordSignInPresenterImpl, which onCreate always creates.
     */
    @Override
    public void onDataReady() {
        Log.i("INSTANCE_APP", "AppInitialized");
        ((PasswordSignInPresenterImpl) presenter).proceedWithSession(sessionInfo, getEmailInput());
    }

    @Override
    public void onDataFailed() {
        hideProgress();
    }

    /**
     * The base context is wrapped by Sydalio before the activity resolves any resources or
     * strings.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(Sydalio.wrap(newBase));
    }
}
