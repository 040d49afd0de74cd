/*
 * Shows an onboarding step that confirms either the participant's email address or phone number,
 * and moves the step flow on through StepCallbacks. The step's identifier decides which of the two
 * it is. initialize must run first: it inflates and binds the views, copies the credentials out of
 * the EmailVerificationStep and wires the continue button. For phone verification, continuing
 * stores the phone data as step results. For email, continuing signs in to the backend: with
 * Cognito auth it goes createUserName, then the Cognito user pool via authHandler, then a password
 * sign-in with legacyAuth false; otherwise it signs in directly with legacyAuth true. After a
 * successful sign-in the session is saved and reset() sends ACTION_NEXT. The progress view's
 * visibility serves as the busy flag that blocks repeat continue taps.
 */
package com.thread.TURBO.ui.layout;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.amazonaws.mobileconnectors.pinpoint.analytics.AnalyticsEvent;
import com.sydalio.android.Sydalio;
import com.google.gson.Gson;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.bridge.SessionInfo;
import com.thread.TURBO.bridge.body.MessageResponse;
import com.thread.TURBO.events.Events;
import com.thread.TURBO.model.StudyModel;
import com.thread.TURBO.ui.LanguageConfirmationActivity;
import com.thread.TURBO.ui.LanguageSelectionActivity;
import com.thread.TURBO.utils.Util;
import com.thread.widget.DocumentSubmitBar;

import logging.LogTags;
import logging.Logger;
import app.auth2.CognitoHelper;
import io.reactivex.android.schedulers.AndroidSchedulers;
import schedulers.Schedulers2;
import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;
import app.prefs.ResourceUtils;
import callbacks.TaskCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.talberia.backbone.DataResponse;
import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.PinCodeActivity;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;
import org.talberia.backbone.utils.LogExt;
import org.talberia.backbone.utils.ObservableUtils;

import rxutil.Subscriptions;

import retrofit2.Response;

/**
 * Step layout that also acts as the view for EmailVerificationPresenter. The resend-SMS presenter
 * reports back through the EmailVerificationView methods below, and the step host receives results
 * through the callbacks set in setCallbacks.
 */
public class EmailVerificationStepLayout extends LinearLayout
        implements StepLayout, EmailVerificationView {

    /**
     * Shows the email address, or in phone mode the phone number, formatted where a region is
     * known.
     */
    @BindView(R.id.tvEmail) TextView mTvEmail;
    @BindView(R.id.fname) TextView mTvFname;
    @BindView(R.id.lname) TextView mTvLname;
    @BindView(R.id.textViewDesc) TextView mTvtextViewDesc;
    @BindView(R.id.textMessage) TextView mTvtextMessage;
    /**
     * Resend link. Its text and its action in onClick depend on isPhoneVerification.
     */
    @BindView(R.id.tvResendEmail) TextView mTvtvResendEmail;
    @BindView(R.id.tvWrongEmail) TextView mTvWrongEmail;

    /**
     * Busy indicator. onContinueClicked ignores taps while it is VISIBLE, so its visibility
     * doubles as an in-flight flag.
     */
    @BindView(R.id.progress) View progress;
    @BindView(R.id.tvFooter) TextView tvFooter;
    @BindView(R.id.divider) View divider;

    /**
     * Context captured by every constructor. It is used for dialogs, resources and the Cognito
     * pool. showWarning and showSuccess return early when it is null.
     */
    private Context context;
    private DocumentSubmitBar submitBar;

    private Step step;
    private StepResult<Object> stepResult;
    private StepCallbacks callbacks;
    /**
     * email, username, password, countryCode and phoneNumber are copied from the step in
     * initialize. The sign-in, Cognito and onVerificationSuccess paths read them later, so they
     * are null until initialize runs.
     */
    private String email;
    private String username;
    private String password;
    private String countryCode;
    private String phoneNumber;

    public EmailVerificationStepLayout(Context context) {
        super(context);
        this.context = context;
    }

    public EmailVerificationStepLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public EmailVerificationStepLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Changes margins only when the current layout params support them; otherwise the call does
     * nothing. The values are raw pixels, not dp.
     */
    private void setViewMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    @Override
    public void initialize(Step step, StepResult result) {
        this.step = step;
        // A null result is replaced with a fresh StepResult so the later setResultForIdentifier
        // calls always have a target.
        this.stepResult = result == null ? new StepResult(step) : result;
        View view =
                LayoutInflater.from(getContext()).inflate(R.layout.layout_email_verification, this, true);
        ButterKnife.bind(this, view);
        submitBar = (DocumentSubmitBar) view.findViewById(R.id.btnContinue);
        submitBar.hideDivider();
        submitBar.hideTopDivider();
        submitBar.setNextButtonVisible();
        submitBar.setNextActionViewEnabled(true);
        submitBar.setNextButtonTitle(ResourceUtils.getString(R.string.label_continue));

        // Prepare the Cognito helper.
        if (MainApp.storageManager.getBridge().isCognitoAuthEnable()) {
            CognitoHelper.initUserPool(context, false);
        }

        submitBar.getNextActionView().setOnClickListener(v -> onContinueClicked(v));

        // The cast assumes the host always passes an EmailVerificationStep; any other Step type
        // throws ClassCastException here.
        EmailVerificationStep emailVerificationStep = (EmailVerificationStep) step;
        email = emailVerificationStep.getEmail();
        password = emailVerificationStep.getPassword();
        username = emailVerificationStep.getCognitoUsername();
        countryCode = emailVerificationStep.getCountryCode();
        phoneNumber = emailVerificationStep.getPhoneNumber();

        StudyModel studyModel =
                (StudyModel) MainApp.storageManager.getResourceManager().getStudy().create(context);
        String onBoardingType = studyModel.getOnBoardType();

        // Hide mTvWrongEmail if the onboarding type = ByInvitation
        if ("ByInvitation".equalsIgnoreCase(onBoardingType)) {
            mTvWrongEmail.setVisibility(View.GONE);
        }

        // Phone mode hides the wrong-email link, footer and divider, and reuses mTvEmail to
        // display the phone number.
        if (isPhoneVerification()) {
            mTvWrongEmail.setVisibility(View.GONE);
            tvFooter.setVisibility(GONE);
            divider.setVisibility(GONE);
            mTvFname.setVisibility(VISIBLE);
            mTvLname.setVisibility(VISIBLE);
            Sydalio.setText(mTvFname, MainApp.appComponents.getResourceBridge().getFirstName());
            Sydalio.setText(mTvLname, MainApp.appComponents.getResourceBridge().getLastName());
            // A "+1" country code is formatted with the US region. Otherwise the invitation's
            // mobile ISO value is used if it is set, and if it is not, the raw number is shown
            // unformatted.
            if (countryCode != null && countryCode.equalsIgnoreCase("+1")) {
                String formattedNumber = PhoneNumberUtils.formatNumber(phoneNumber, "US");
                Sydalio.setText(mTvEmail, formattedNumber);
            } else if(MainApp.appComponents.getResourceBridge().getInvitation().getMobileIso3() != null ) {
                String formattedNumber = PhoneNumberUtils.formatNumber(phoneNumber,MainApp.appComponents.getResourceBridge().getInvitation().getMobileIso3());
                Sydalio.setText(mTvEmail, formattedNumber);
            }
            else {
                Sydalio.setText(mTvEmail, phoneNumber);
            }

            // With localization on, each label is looked up by its resource key name, and the
            // bundled resource string is passed as the fallback.
            if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                Sydalio.setText(mTvtextViewDesc,
                        Sydalio.getString(
                                "label_verification_sent_to",
                                Sydalio.getStringForView(getResources(), R.string.label_verification_sent_to)));
                Sydalio.setText(mTvtextMessage,
                        Sydalio.getString(
                                "verify_verification_message",
                                Sydalio.getStringForView(getResources(), R.string.verify_verification_message)));
                Sydalio.setText(mTvtvResendEmail,
                        Sydalio.getString("label_resend_sms", Sydalio.getStringForView(getResources(), R.string.label_resend_sms)));
            } else {
                Sydalio.setText(mTvtextViewDesc, Sydalio.getStringForView(getResources(), R.string.label_verification_sent_to));
                Sydalio.setText(
                        mTvtextMessage, Sydalio.getStringForView(getResources(), R.string.verify_verification_message));
                Sydalio.setText(mTvtvResendEmail, Sydalio.getStringForView(getResources(), R.string.label_resend_sms));
            }
            // Phone mode gives the resend link more space above and below (50 and 100 px) than
            // email mode (10 px above only).
            setViewMargins(mTvtvResendEmail, 0, 50, 0, 100);

        } else {
            mTvFname.setVisibility(VISIBLE);
            mTvLname.setVisibility(VISIBLE);
            tvFooter.setVisibility(VISIBLE);
            divider.setVisibility(VISIBLE);
            Sydalio.setText(mTvFname, MainApp.appComponents.getResourceBridge().getFirstName());
            Sydalio.setText(mTvLname, MainApp.appComponents.getResourceBridge().getLastName());
            Sydalio.setText(mTvEmail, email);
            Sydalio.setText(mTvtextViewDesc, context.getText(R.string.label_email_sent_to));
            Sydalio.setText(mTvtextMessage, context.getText(R.string.verify_email_message));
            Sydalio.setText(mTvtvResendEmail, context.getText(R.string.label_resend_email));
            setViewMargins(mTvtvResendEmail, 0, 10, 0, 0);
        }
        // Discards touches delivered while another window obscures this view, so continue and the
        // links can't be tapped through an overlay.
        setFilterTouchesWhenObscured(true);
    }

    /**
     * While progress is visible the tap is dropped. Phone mode finishes right away. Email mode
     * goes through Cognito (fetchLegacyAuth) when it is enabled; otherwise it signs in directly
     * with legacyAuth true.
     */
    private void onContinueClicked(View view) {
        if (progress.getVisibility() != VISIBLE) {
            if (isPhoneVerification()) {
                onVerificationSuccess();
            } else {
                if (MainApp.storageManager.getBridge().isCognitoAuthEnable()) {
                    fetchLegacyAuth();
                } else {
                    requestSignIn(true);
                }
            }
        }
    }

    @Override
    public View getLayout() {
        return this;
    }

    @Override
    public void onStepPause() {
        // Do nothing
    }

    /**
     * Always reports inactive.
     */
    @Override
    public boolean isActive() {
        return false;
    }

    /**
     * Back always saves the step with ACTION_PREV and no result, then returns false so the host
     * still handles the back press itself.
     */
    @Override
    public boolean isBackEventConsumed() {
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);
        return false;
    }

    @Override
    public void navigateNext() {
        // Do nothing
    }

    @OnClick
    public void onClick(View view) {
        // Dispatches the two links. Resend creates a new presenter on each tap and attaches this
        // view so its results come back here; wrong email records change_email true and advances.
        switch (view.getId()) {
            case R.id.tvResendEmail:
                if (isPhoneVerification()) {
                    EmailVerificationPresenter emailVerificationPresenter =
                            new EmailVerificationPresenter(context);
                    emailVerificationPresenter.attachView(this);
                    emailVerificationPresenter.resendSms();
                } else {
                    resendEmail();
                }
                break;
            case R.id.tvWrongEmail:
                // change_email true is the signal to the step host that the user chose to change
                // the address. onSignInResponse sets it back to false after a successful sign-in.
                stepResult.setResultForIdentifier("change_email", true);
                callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, stepResult);
                break;
            default:
                break;
        }
    }

    private void resendEmail() {
        // Falls back to an empty language id when none is stored.
        String languageId = PreferenceStore.getPrefs(true).getString("languageId", "");

        if (!Util.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), R.string.no_internet, Toast.LENGTH_LONG).show();
            return;
        }

        // Resending needs the temporary registration session stored under REG_TEMP_SESSION.
        // Without it the method returns silently, before showing progress.
        SessionInfo sessionInfo =
                PreferenceStore.getOrDefault(PrefKeys.REG_TEMP_SESSION, null);
        if (sessionInfo == null) return;

        showProgress();

        // The response and error are handled by onResendResponse and onResendError, which both
        // hide progress again.
        MainApp.storageManager.getBridge().sendSessionEmailVerification(email, sessionInfo, languageId)
                .compose(ObservableUtils.<DataResponse>applyDefault())
                .subscribe(response -> onResendResponse(response), error -> {
                    onResendError(error);
                });
    }

    /**
     * Used as the completion callback after the sign-in session is saved: it clears the busy
     * indicator and advances the flow with the current result.
     */
    @Override
    public void reset() {
        hideProgress();
        callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, stepResult);
    }

    @Override
    public void showProgress() {
        // withStartAction makes the view VISIBLE at alpha 0 at the moment the fade-in starts, so
        // the fade runs from 0 to 1.
        progress.animate().alpha(1.0f).withStartAction(() -> showProgressView());
    }

    @Override
    public void hideProgress() {
        // The view becomes GONE only when the fade-out ends, so onContinueClicked keeps blocking
        // taps until the animation finishes.
        progress.animate().alpha(0.0f).withEndAction(() -> hideProgressView());
    }

    private void showProgressView() {
        progress.setVisibility(VISIBLE);
        progress.setAlpha(0.0f);
    }

    private void hideProgressView() {
        progress.setVisibility(GONE);
    }

    // region Listeners
    private void onSignInSuccess(SessionInfo sessionInfo, String username,
                                 TaskCallback<Boolean> signInSuccessCallback) {
        PinCodeActivity.isDisableQuestion = false;
        Logger.info(LogTags.SIGN_IN, "Participant signed in successfully");
        if (MainApp.appComponents == null) {
            ((MainApp) context.getApplicationContext()).initAppComponents();
        }

        if (this.username != null && MainApp.storageManager.getBridge().isCognitoAuthEnable()) {
            username = this.username;
            sessionInfo.setUserName(this.username);
        }
        MainApp.storageManager.getBridge().saveSessionStart(context, sessionInfo, username, signInSuccessCallback);
        MainApp.storageManager.getBridge().fetchDtVersion();
    }

    /**
     * legacyAuth is true for direct sign-in and false after Cognito has already authenticated.
     * Language and country ids default to empty strings, and there is no request without a network
     * connection.
     */
    private void requestSignIn(boolean legacyAuth) {
        String languageId = PreferenceStore.getPrefs(true).getString("languageId", "");
        String countryId = PreferenceStore.getPrefs(true).getString("countryId", "");
        if (!Util.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), R.string.no_internet, Toast.LENGTH_LONG).show();
            return;
        }

        showProgress();

        // The subscription is registered with Subscriptions. The network call runs on the io
        // scheduler and the results arrive on the main thread, so the handlers can touch views.
        Subscriptions.add(
                MainApp.storageManager.getBridge().signInWithPassword(email, password, languageId, countryId, legacyAuth)
                        .subscribeOn(Schedulers2.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> onSignInResponse(response), error -> onSignInError(error)));
    }

    /**
     * On success the body is treated as SessionInfo, change_email is cleared, and onSignInSuccess
     * finishes by calling reset(). On failure a failure event is tracked and the error body is
     * shown.
     */
    private void onSignInResponse(Response response) throws Exception {
        if (response.isSuccessful()) {
            trackEvent(Events.Event.EMAIL_VERIFICATION_SUCCESS.name());
            stepResult.setResultForIdentifier("change_email", false);
            onSignInSuccess((SessionInfo) response.body(), email, value -> reset());
        } else {
            hideProgress();
            trackEvent(Events.Event.EMAIL_VERIFICATION_FAIL.name());
            hideProgress();
            showSignInError((Response<SessionInfo>) response);
        }
    }

    /**
     * Transport-level failures show the raw exception message in a dialog.
     */
    private void onSignInError(Throwable error) throws Exception {
        hideProgress();
        showInfo(error.getMessage());
        Logger.debug(LogTags.SIGN_IN, "SignIn Error: %s ", error);
    }

    /**
     * The response message is itself JSON for a MessageResponse. With localization and status 200,
     * message_key is looked up with the raw JSON as fallback; for other statuses the message text
     * is used as both key and fallback. Without localization, 200 shows the message directly and
     * other statuses look it up in the translations map. A null message only hides progress.
     */
    private void onResendResponse(DataResponse response) throws Exception {
        hideProgress();
        if (response.getMessage() != null) {
            if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                MessageResponse messageResponse =
                        new Gson().fromJson(response.getMessage(), MessageResponse.class);
                if (response.getStatusCode() == 200) {
                    showInfo(Sydalio.getString(messageResponse.getMessage_key(), response.getMessage()));
                } else {
                    showInfo(Sydalio.getString(messageResponse.getMessage(), messageResponse.getMessage()));
                }
            } else {
                MessageResponse messageResponse =
                        new Gson().fromJson(response.getMessage(), MessageResponse.class);
                if (response.getStatusCode() == 200) {
                    showInfo(messageResponse.getMessage());
                } else {
                    showInfo(LanguageSelectionActivity.translations.get(messageResponse.getMessage()));
                }
            }
            Logger.info(LogTags.SIGN_IN, "Status code : %s, %s", response.getStatusCode(), response.getMessage());
        }
    }

    /**
     * With localization on, the exception message is used as both lookup key and fallback for the
     * toast.
     */
    private void onResendError(Throwable error) throws Exception {
        hideProgress();
        if (LanguageConfirmationActivity.isLocalizationEnabled()) {
            Toast.makeText(getContext(), Sydalio.getString(error.getMessage(), error.getMessage()),
                    Toast.LENGTH_LONG)
                    .show();
        } else {
            Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_LONG).show();
        }
        Logger.error(LogTags.VERIFICATION, error, "Resend Email verification exception");
    }

    // endregion

    @Override
    public void showInfo(String message) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
        Sydalio.setAppCompatMessage(builder, message);
        Sydalio.setAppCompatPositiveButton(builder, Sydalio.getStringForView(getResources(), R.string.label_ok),
                (dialog, id) -> dismissSilently(dialog, id));
        Dialog dlg = builder.create();
        dlg.setCancelable(false);
        dlg.show();

    }

    @Override
    public void showWarning(String message) {
        // Uses the framework AlertDialog, unlike showInfo and showError, which use the AppCompat
        // builder.
        if (context == null) return;
        AlertDialog.Builder builder = Sydalio.setDialogMessage(new AlertDialog.Builder(context), message);
        Sydalio.setPositiveButton(builder, Sydalio.getStringForView(getResources(), R.string.label_ok),
                (dialog, id) -> dismissAlert(dialog, id)).create().show();
    }

    private static void dismissAlert(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    @Override
    public void showError(String message) {
        Sydalio.setAppCompatPositiveButton(Sydalio.setAppCompatMessage(new androidx.appcompat.app.AlertDialog.Builder(context), message),
                Sydalio.getStringForView(getResources(), R.string.label_ok),
                (dialog, id) -> dismissErrorDialog(dialog, id)).create()
                .show();
    }

    private static void dismissErrorDialog(DialogInterface dialog, int id) {
        // User pressed OK, so dismiss the dialog.
        dialog.dismiss();
    }

    private static void dismissSilently(DialogInterface dialog, int id) {}

    /**
     * Sends a Pinpoint event tagged with the onboarding category and email-verification
     * subcategory, such as the success and failure events from onSignInResponse.
     */
    private void trackEvent(String eventName) {
        AnalyticsEvent customEvent =
                MainApp.appComponents.getAnalyticsManager(getContext())
                        .getPinpointManager()
                        .getAnalyticsClient()
                        .createEvent(eventName)
                        .withAttribute("CATEGORY", Events.Category.ON_BOARDING.name())
                        .withAttribute("SUB_CATEGORY", Events.SubCategory.EMAIL_VERIFICATION.name());
        MainApp.appComponents.getAnalyticsManager(getContext()).recordEvent(customEvent);
    }

    /**
     * Must be called before any path that saves the step, because back, wrong email, reset and
     * onVerificationSuccess all dereference callbacks.
     */
    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void showUsernameSent(String message) {
        // Do nothing
    }

    @Override
    public void showSuccess(String message) {

        // The success dialog closes itself after 5000 ms. The timer task then cancels its own
        // Timer so the timer thread ends.
        if (context == null) return;
        AlertDialog.Builder builder = Sydalio.setDialogMessage(new AlertDialog.Builder(context), message);
        AlertDialog alertDialog = Sydalio.setPositiveButton(builder,
                Sydalio.getStringForView(getResources(), R.string.label_ok),
                (dialog, id) -> dismissTimedDialog(dialog, id)).create();
        alertDialog.show();
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (alertDialog != null) alertDialog.dismiss();
                timer.cancel();
            }
        }, 5000);
    }

    private static void dismissTimedDialog(DialogInterface dialog, int id) {
        // User pressed OK, so dismiss the dialog.
        dialog.dismiss();
    }

    @Override
    public void showUsernameError(String message) {
        // Do nothing
    }

    /**
     * Only the exact identifier "PhoneVerification" selects phone mode; every other identifier is
     * treated as email verification.
     */
    private boolean isPhoneVerification() {
        return step.getIdentifier().equals("PhoneVerification");
    }

    /**
     * Stores the phone data for the next step, and the Cognito credentials only when Cognito auth
     * is enabled. VERIFY_OTP true is set before advancing with ACTION_NEXT.
     */
    @Override
    public void onVerificationSuccess() {
        stepResult.setResultForIdentifier("ID_COUNTRY_CODE", countryCode);
        stepResult.setResultForIdentifier("ID_PHONE_NUMBER", phoneNumber);
        if (MainApp.storageManager.getBridge().isCognitoAuthEnable()) {
            stepResult.setResultForIdentifier("ID_USERNAME", username);
            stepResult.setResultForIdentifier("ID_PASSWORD", password);
        }
        stepResult.setResultForIdentifier("VERIFY_OTP", true);
        callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, stepResult);
    }

    /**
     * Parses the HTTP error body as a MessageResponse. A null or empty message shows nothing. Any
     * exception while reading or parsing the body shows the unable-to-parse text instead.
     */
    private void showSignInError(Response<SessionInfo> response) {

        try {
            MessageResponse messageResponse = new Gson().fromJson(response.errorBody().string(), MessageResponse.class);
            if (messageResponse != null && !TextUtils.isEmpty(messageResponse.getMessage())) {
                if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                    showInfo(Sydalio.getString(messageResponse.getMessage(),messageResponse.getMessage()));
                } else {
                    showInfo(LanguageSelectionActivity.translations.get(messageResponse.getMessage()));
                }
            }
        } catch (Exception e) {
            showInfo(ResourceUtils.getString(R.string.unable_to_parse));
        }
    }

    // Cognito Authentication handle callback.

    /**
     * Cognito Authentication callback responses.
     */
    AuthenticationHandler authHandler = new AuthenticationHandler() {
        @Override
        public void onSuccess(CognitoUserSession session, CognitoDevice newDevice) {
            // On success the session and its ID token (stored as aws_id_token) are saved before
            // the backend sign-in with legacyAuth false, so that request can use them.
            CognitoHelper.setSession(session);
            String awsIdToken = session.getIdToken().getJWTToken();

            SharedPreferences.Editor editor = PreferenceStore.getPrefs(true).edit();
            editor.putString("aws_id_token", awsIdToken);
            editor.apply();

            Logger.debug(LogTags.COGNITO, "AWS_ID_TOKEN saved");
            requestSignIn(false);
        }

        @Override
        public void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation,
                                             String username) {

            // Validation data sent with the Cognito sign-in. Language and country default to null
            // here, unlike the empty strings used in requestSignIn.
            Map<String, String> validationData = new HashMap<>();
            String languageId = PreferenceStore.getPrefs(true).getString("languageId", null);
            String countryId = PreferenceStore.getPrefs(true).getString("countryId", null);
            validationData.put("languageId", languageId);
            validationData.put("countryId", countryId);
            validationData.put("userType", "participant");
            validationData.put("requestFor", "SIGNIN");
            validationData.put("studyId", MainApp.storageManager.getBridge().getStudyId());

            // The password comes from CognitoHelper, which signInWithCognito set when it was given
            // a non-null value.
            AuthenticationDetails authenticationDetails = new AuthenticationDetails(
                    username, CognitoHelper.getPassword(), validationData);

            // Pass the user sign-in credentials to the continuation
            authenticationContinuation.setAuthenticationDetails(authenticationDetails);
            // Allow the sign-in to continue
            authenticationContinuation.continueTask();
        }

        @Override
        public void getMFACode(MultiFactorAuthenticationContinuation continuation) {
            // MFA and custom challenges are only logged.
            Logger.verbose(LogTags.COGNITO, "getMFACode: ");
        }

        @Override
        public void authenticationChallenge(ChallengeContinuation continuation) {
            Logger.verbose(LogTags.COGNITO, "authenticationChallenge: ");
        }

        @Override
        public void onFailure(Exception exception) {
            Logger.debug(LogTags.COGNITO, "onFailure: Sign-in failed" + CognitoHelper.mapErrorCode(exception));
            // Known error codes map to localized dialogs. USERNAME_NOT_FOUND falls back to a
            // direct legacy sign-in when legacy auth is enabled, leaving progress showing for that
            // request.
            switch (CognitoHelper.mapErrorCode(exception)) {
                case "EMAIL_NOT_VERIFIED":
                    hideProgress();
                    String email =
                            Sydalio.getStringForView(EmailVerificationStepLayout.this.context.getResources(), R.string.email_not_verified);
                    showInfo(email);
                    break;
                case "PARTICIPANT_ACCOUNT_DEACTIVE":
                    hideProgress();
                    String deactivated =
                            Sydalio.getStringForView(EmailVerificationStepLayout.this.context.getResources(), R.string.label_account_deactivated);
                    showInfo(deactivated);
                    break;
                case "NOT_AUTHORIZED":
                    hideProgress();
                    String credential =
                            Sydalio.getStringForView(EmailVerificationStepLayout.this.context.getResources(), R.string.label_wrong_credentials);
                    showInfo(credential);
                    break;
                case "USERNAME_NOT_FOUND":
                    if (MainApp.storageManager.getBridge().isLegacyAuthEnable()) {
                        requestSignIn(true);
                    } else {
                        hideProgress();
                        String usernameNotFound =
                                Sydalio.getStringForView(EmailVerificationStepLayout.this.context.getResources(), R.string.label_username_not_found);
                        showInfo(usernameNotFound);
                    }
                    break;
                case "NOT_REGISTERED":
                    hideProgress();
                    String notRegistered =
                            Sydalio.getStringForView(EmailVerificationStepLayout.this.context.getResources(), R.string.label_account_not_registered);
                    showInfo(notRegistered);
                    break;
                case "EMAIL_NOT_FOUND":
                    hideProgress();
                    String emailNotFound =
                            Sydalio.getStringForView(EmailVerificationStepLayout.this.context.getResources(), R.string.label_user_email_not_found);
                    showInfo(emailNotFound);
                    break;
                // Any other error code hides progress and shows the exception message.
                default:
                    hideProgress();
                    showInfo(exception.getMessage());
                    break;
            }
        }
    };

    /**
     * Null arguments keep whatever username or password CognitoHelper already holds, but getUser
     * still receives the argument as given.
     */
    public void signInWithCognito(String username, String password) {
        if (username != null) {
            CognitoHelper.setUsername(username);
        }
        if (password != null) {
            CognitoHelper.setPassword(password);
        }
        CognitoHelper.getUserPool().getUser(username).getSessionInBackground(authHandler);
    }

    @SuppressLint("CheckResult")
    public void fetchLegacyAuth() {
        showProgress();
        MainApp.storageManager.getBridge().createUserName(username, null)
                .compose(ObservableUtils.<DataResponse>applyDefault())
                .subscribe(response -> onLegacyResponse(response), error -> {
                    onLegacyError(error);
                });
    }

    private void onLegacyResponse(DataResponse response) throws Exception {
        // Only a 200 status is acted on. An error message ends the flow with a dialog; known codes
        // become localized text and unknown codes are shown as they are. No error message
        // continues to signInWithCognito, with progress still showing.
        if (response.getStatusCode() == 200) {
            if (response.getErrorMessage() != null) {
                String errorMessage = response.getErrorMessage();
                hideProgress();
                switch (errorMessage) {
                    case "USERNAME_NOT_FOUND":
                        errorMessage =
                                Sydalio.getStringForView(EmailVerificationStepLayout.this.context.getResources(), R.string.label_username_not_found);
                        break;
                    case "NOT_REGISTERED":
                        errorMessage =
                                Sydalio.getStringForView(EmailVerificationStepLayout.this.context.getResources(), R.string.label_account_not_registered);
                        break;
                    case "EMAIL_NOT_VERIFIED":
                        errorMessage =
                                Sydalio.getStringForView(EmailVerificationStepLayout.this.context.getResources(), R.string.email_not_verified);
                        break;
                    case "EMAIL_NOT_FOUND":
                        errorMessage =
                                Sydalio.getStringForView(EmailVerificationStepLayout.this.context.getResources(), R.string.label_user_email_not_found);
                        break;
                    case "PARTICIPANT_ACCOUNT_DEACTIVE":
                        errorMessage =
                                Sydalio.getStringForView(EmailVerificationStepLayout.this.context.getResources(), R.string.label_account_deactivated);
                        break;
                    case "OTP_EXPIRED":
                        errorMessage =
                                Sydalio.getStringForView(
                                        EmailVerificationStepLayout.this.context.getResources(), R.string.label_verification_code_expired);
                        break;
                    case "INVALID_OTP":
                        errorMessage =
                                Sydalio.getStringForView(
                                        EmailVerificationStepLayout.this.context.getResources(), R.string.label_verification_code_invalid);
                        break;
                    case "LIMIT_EXCEEDED":
                        errorMessage =
                                Sydalio.getStringForView(
                                        EmailVerificationStepLayout.this.context.getResources(),
                                        R.string.label_attempt_limit_exceeded);
                        break;
                    default:
                        break;
                }

                showInfo(errorMessage);
            } else {
                signInWithCognito(username, password);
            }
            Logger.info(LogTags.COGNITO, response.getMessage());
        }
    }

    /**
     * Hides progress and logs, with no message shown to the user.
     */
    private void onLegacyError(Throwable e) throws Exception {
        hideProgress();
        LogExt.e(getClass(), e);
    }

    /**
     * The three methods below are stubs: the setter ignores its argument and both getters return
     * null.
     */
    public void setLegacyLoginStatus(Boolean enableLoginStatus) {
        // Do nothing
    }

    public String getCurrentUserEmail() {
        return null;
    }

    public Boolean getLegacyLoginStatus() {
        return null;
    }
}
