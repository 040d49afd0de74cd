/*
 * Drives every sign-in path on this screen by chaining asynchronous calls whose answers pick the
 * next step. An IRB attempt either stores a portal token, after which signIn offers the IRB dialog
 * or the study list, or fails and falls back to a participant sign-in by Cognito or by password. A
 * participant success goes through proceedWithSession. That method downloads the session's study
 * version when it differs from the stored one, then calls completeSignIn, which ends in
 * onSignInSuccess. Fields and the static flags SignInStepLayout.emailLogin and isSignInFailed
 * carry state between these steps.
 */
package com.thread.TURBO.login;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.auth2.CognitoHelper;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.sydalio.android.Sydalio;
import com.google.gson.Gson;
import com.thread.TURBO.IRBScreen.SessionInfoForIRB;
import com.thread.TURBO.IRBScreen.SignInForIRBDocumentActivity;
import com.thread.TURBO.IRBScreen.UserProfile;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.bridge.FileDownloadService;
import com.thread.TURBO.bridge.ParticipantStatus;
import com.thread.TURBO.bridge.SessionInfo;
import com.thread.TURBO.bridge.body.AccessToken;
import com.thread.TURBO.bridge.body.StudyListBody;
import com.thread.TURBO.model.LanguageCountryModel;
import com.thread.TURBO.model.StudyAssetsFiles;
import com.thread.TURBO.onboarding.OnboardingActivity;
import com.thread.TURBO.ui.CountryAndLanguageSelectionActivity;
import com.thread.TURBO.ui.LanguageConfirmationActivity;
import com.thread.TURBO.ui.LanguageSelectionActivity;
import com.thread.TURBO.ui.SplashActivity;
import com.thread.TURBO.ui.fragment.signin.StudyListFragment;
import com.thread.TURBO.utils.Util;

import study.StudyManager;

import logging.LogTags;
import logging.Logger;

import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;
import app.prefs.ResourceUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.talberia.backbone.DataResponse;
import org.talberia.backbone.ResourcePathManager;
import org.talberia.backbone.ui.PinCodeActivity;
import org.talberia.backbone.ui.step.layout.StepLayout;
import org.talberia.backbone.utils.LogExt;
import org.talberia.backbone.utils.ObservableUtils;

import rxutil.Subscriptions;

import retrofit2.Response;

public class PasswordSignInPresenterImpl implements PasswordSignInPresenter {
    private static final String LOG_TAG = PasswordSignInPresenter.class.getName();
    /**
     * Static, so it outlives this presenter. It is set when an IRB sign-in fails and cleared when
     * a portal token is saved. handleSignInResponse reads it to choose the retry dialog over the
     * plain error handling.
     */
    public static boolean isSignInFailed = false;
    /**
     * The study version stored before a version change. proceedWithSession sets it before the new
     * files download, and downloadListener reads it to delete that version's folder.
     */
    public String currentStudyVersion;
    /**
     * Stops signIn from opening a second IRB dialog. It is set when the dialog opens and cleared
     * by each of its buttons.
     */
    boolean isDialogShowing = false;
    /**
     * Set by the button chosen in the IRB dialog and sent to the country-and-language screen as
     * IS_DRAFT_LANGUAGE_AVAILABLE.
     */
    boolean isDraftLanguageAvailable = false;
    private PasswordSignInView view;
    /**
     * True when fetchStudyList was called from SignInForIRBDocumentActivity. Later handlers use it
     * to pick the view type they cast to, and to show errors as dialogs that return to onboarding.
     */
    private boolean isIrbDocumentFlow;
    /**
     * Cognito Participant Authentication Handler. This will allowed to login as a Cognito Participant User.
     */
    AuthenticationHandler participantAuthHandler = new AuthenticationHandler() {
        @Override
        public void onSuccess(CognitoUserSession cognitoUserSession, CognitoDevice device) {
            // The session is kept in CognitoHelper and its ID token in preferences under
            // aws_id_token. The REST sign-in then runs with the credentials that
            // handleUserCountryResponse stored in CognitoHelper and with the current emailLogin
            // flag.
            CognitoHelper.setSession(cognitoUserSession);
            String idToken = cognitoUserSession.getIdToken().getJWTToken();
            SharedPreferences.Editor editor = PreferenceStore.getPrefs(true).edit();
            editor.putString("aws_id_token", idToken);
            editor.apply();
            Log.e(LOG_TAG, "AWS_ID_TOKEN set: " + !TextUtils.isEmpty(MainApp.storageManager.getBridge().getAWSIDToken()));
            requestSignIn(CognitoHelper.getUsername(), CognitoHelper.getPassword(), SignInStepLayout.emailLogin);
        }

        @Override
        public void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation, String UserId) {
            // Answers the SDK's request for credentials with the stored password and attributes.
            // The attributes tag the request as a participant SIGNIN for the current study,
            // language and country; language and country are null if never chosen. continueTask
            // resumes authentication, which ends in onSuccess or onFailure.
            Map<String, String> userAttributes = new HashMap<>();
            String languageId = PreferenceStore.getPrefs(true).getString("languageId", null);
            String countryId = PreferenceStore.getPrefs(true).getString("countryId", null);
            userAttributes.put("languageId", languageId);
            userAttributes.put("countryId", countryId);
            userAttributes.put("userType", "participant");
            userAttributes.put("requestFor", "SIGNIN");
            userAttributes.put("studyId", MainApp.storageManager.getBridge().getStudyId());
            authenticationContinuation.setAuthenticationDetails(new AuthenticationDetails(UserId, CognitoHelper.getPassword(), userAttributes));
            authenticationContinuation.continueTask();
        }

        @Override
        public void getMFACode(MultiFactorAuthenticationContinuation continuation) {
            Log.d(LOG_TAG, "getMFACode: ");
        }

        @Override
        public void authenticationChallenge(ChallengeContinuation continuation) {
            Log.d(LOG_TAG, "authenticationChallenge: ");
        }

        @Override
        public void onFailure(Exception e) {
            // The stored token is set to an empty string first, so a failed attempt leaves no
            // token from an earlier one. mapErrorCode reduces the exception to one of the codes
            // handled below.
            Logger.d(LogTags.COGNITO, "onFailure: " + "Sign-in failed" + CognitoHelper.mapErrorCode(e));
            SharedPreferences.Editor editor = PreferenceStore.getPrefs(true).edit();
            editor.putString("aws_id_token", "");
            editor.apply();
            Log.e(LOG_TAG, "AWS_ID_TOKEN set: " + !TextUtils.isEmpty(MainApp.storageManager.getBridge().getAWSIDToken()));
            switch (CognitoHelper.mapErrorCode(e)) {
                case "USERNAME_NOT_FOUND":
                    if (MainApp.storageManager.getBridge().isLegacyAuthEnable())
                        if (isValidEmail(CognitoHelper.getUsername())) {
                            SignInStepLayout.emailLogin = true;
                            requestSignIn(CognitoHelper.getUsername(), CognitoHelper.getPassword(), SignInStepLayout.emailLogin);
                        } else {
                            view.hideProgress();
                            view.showMessage(Sydalio.getStringForView(context.getResources(), R.string.label_username_not_found));
                        }
                    else {
                        view.hideProgress();
                        view.showMessage(Sydalio.getStringForView(context.getResources(), R.string.label_username_not_found));
                    }
                    break;
                case "EMAIL_NOT_FOUND":
                    view.hideProgress();
                    view.showMessage(Sydalio.getStringForView(context.getResources(), R.string.label_user_email_not_found));
                    break;
                case "NOT_AUTHORIZED":
                // Both codes are shown to the participant as wrong credentials.
                case "USER_CREDENTIALS_NOT_FOUND":
                    view.hideProgress();
                    view.showMessage(Sydalio.getStringForView(context.getResources(), R.string.label_wrong_credentials));
                    break;
                case "PARTICIPANT_ACCOUNT_DEACTIVE":
                    view.hideProgress();
                    view.showMessage(Sydalio.getStringForView(context.getResources(), R.string.label_account_deactivated));
                    break;
                case "NOT_REGISTERED":
                    view.hideProgress();
                    view.showMessage(Sydalio.getStringForView(context.getResources(), R.string.label_account_not_registered));
                    break;
                case "EMAIL_NOT_VERIFIED":
                    view.hideProgress();
                    view.showMessage(Sydalio.getStringForView(context.getResources(), R.string.email_not_verified));
                    break;
            }
        }
    };
    /**
     * Sent with the study list request. It is portal after a successful IRB sign-in and
     * participant after a failed one.
     */
    private String userType;
    /**
     * sessionInfo and userName are kept by proceedWithSession because downloadListener finishes
     * the sign-in later and needs them.
     */
    private SessionInfo sessionInfo;
    private String userName;
    /**
     * Listener for the study asset download.
     */
    FileDownloadService.FileDownloadListener downloadListener = new FileDownloadService.FileDownloadListener() {
        @Override
        public void onDownloadStarted() {
            Log.d(LOG_TAG, "onDownloadStarted");
        }

        @Override
        public void onDownloadProgress(int progress) {
            Log.d(LOG_TAG, progress + " % onDownloadProgress");
        }

        @Override
        public void onDownloadFailed() {
            // Only the progress dialog is hidden, and the sign-in does not go on after a failed
            // download.
            Util.hideProgressDialog();
            Log.d(LOG_TAG, "onDownloadFailed");
        }

        @Override
        public void onDownloadCompleted() {
            Log.d(LOG_TAG, "onDownloadCompleted");

            // Clears the data folder. Then it deletes the previous version's folder under
            // filesDir, unless currentStudyVersion equals the fixed id compared below. When
            // currentStudyVersion is null, no folder is deleted.
            Util.deleteDataDir(context);
            if (getCurrentStudyVersion() != null) {
                if (!getCurrentStudyVersion().equals("6081586b-a7d6-4944-a258-6b02bd3d9b5b"))
                    Util.deleteExitsFileDir(new File(context.getFilesDir().getAbsolutePath() + "/" + MainApp.storageManager.getBridge().getStudyId() + "/" + getCurrentStudyVersion()));
            }
            // Read back from the preference that downloadStudyAssets committed, so the path
            // manager points at the version just unzipped. It is an empty string if the preference
            // is unset.
            ResourcePathManager.studyVersion = PreferenceStore.getPrefs(true).getString("studyVersion", "");
            PreferenceStore.getPrefs(true).edit().putBoolean("configurationDownloaded", true).apply();
            ((MainApp) context.getApplicationContext()).initAppComponents();
            // Relies on the sessionInfo and userName that proceedWithSession stored before the
            // download began.
            completeSignIn(sessionInfo, userName);
            Util.setLocalizationDateTime(context);
        }
    };
    /**
     * Cognito Portal Authentication Handler. This will allowed to login as a Cognito Portal User.
     */
    AuthenticationHandler portalAuthHandler = new AuthenticationHandler() {
        @Override
        public void onSuccess(CognitoUserSession cognitoUserSession, CognitoDevice device) {
            // Mirrors the participant handler for the site team. The session goes into
            // CognitoHelper's IRB slot and the token is stored under aws_id_token_ibr. The REST
            // IRB sign-in then runs with the credentials stored by signInIrbWithCognito.
            CognitoHelper.setIrbSession(cognitoUserSession);
            String idToken = cognitoUserSession.getIdToken().getJWTToken();
            SharedPreferences.Editor editor = PreferenceStore.getPrefs(true).edit();
            editor.putString("aws_id_token_ibr", idToken);
            editor.apply();
            Log.e(LOG_TAG, "AWS_ID_TOKEN_IRB set: " + !TextUtils.isEmpty(MainApp.storageManager.getBridge().getAWSIDTokenIRB()));
            signInIrb(CognitoHelper.getIrbUsername(), CognitoHelper.getIrbPassword());
        }

        @Override
        public void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation, String UserId) {
            Map<String, String> userAttributes = new HashMap<>();
            String languageId = PreferenceStore.getPrefs(true).getString("languageId", null);
            String countryId = PreferenceStore.getPrefs(true).getString("countryId", null);
            userAttributes.put("languageId", languageId);
            userAttributes.put("countryId", countryId);
            // The portal user type marks a site-team sign-in. Otherwise these details match the
            // participant handler's.
            userAttributes.put("userType", "portal");
            userAttributes.put("requestFor", "SIGNIN");
            userAttributes.put("studyId", MainApp.storageManager.getBridge().getStudyId());
            authenticationContinuation.setAuthenticationDetails(new AuthenticationDetails(UserId, CognitoHelper.getIrbPassword(), userAttributes));
            authenticationContinuation.continueTask();
        }

        @Override
        public void getMFACode(MultiFactorAuthenticationContinuation continuation) {
            Log.d(LOG_TAG, "getMFACode: ");
        }

        @Override
        public void authenticationChallenge(ChallengeContinuation continuation) {
            Log.d(LOG_TAG, "authenticationChallenge: ");
        }

        @Override
        public void onFailure(Exception e) {
            // Unlike the participant handler, this has no legacy email retry and no
            // EMAIL_NOT_FOUND branch, and USERNAME_NOT_FOUND always shows the not-found message.
            Logger.d(LogTags.COGNITO, "onFailure: " + "Sign-in failed" + CognitoHelper.mapErrorCode(e));
            SharedPreferences.Editor editor = PreferenceStore.getPrefs(true).edit();
            editor.putString("aws_id_token_ibr", "");
            editor.apply();
            Log.e(LOG_TAG, "AWS_ID_TOKEN_IRB set: " + !TextUtils.isEmpty(MainApp.storageManager.getBridge().getAWSIDTokenIRB()));
            switch (CognitoHelper.mapErrorCode(e)) {
                case "USERNAME_NOT_FOUND":
                    view.hideProgress();
                    view.showMessage(Sydalio.getStringForView(context.getResources(), R.string.label_username_not_found));
                    break;
                case "NOT_AUTHORIZED":
                case "USER_CREDENTIALS_NOT_FOUND":
                    view.hideProgress();
                    view.showMessage(Sydalio.getStringForView(context.getResources(), R.string.label_wrong_credentials));
                    break;
                case "PARTICIPANT_ACCOUNT_DEACTIVE":
                    view.hideProgress();
                    view.showMessage(Sydalio.getStringForView(context.getResources(), R.string.label_account_deactivated));
                    break;
                case "NOT_REGISTERED":
                    view.hideProgress();
                    view.showMessage(Sydalio.getStringForView(context.getResources(), R.string.label_account_not_registered));
                    break;
                case "EMAIL_NOT_VERIFIED":
                    view.hideProgress();
                    view.showMessage(Sydalio.getStringForView(context.getResources(), R.string.email_not_verified));
                    break;
            }
        }
    };
    /**
     * Token from a successful IRB sign-in. While it is non-empty, signIn takes the IRB role branch
     * instead of a participant sign-in.
     */
    private String participantToken;
    /**
     * Must be an AppCompatActivity, because requestSignIn and fetchStudyList cast it. The dialogs
     * and activity starts also use it.
     */
    private final Context context;

    public PasswordSignInPresenterImpl(Context context) {
        this.context = context;
    }

    @Override
    public void attachView(PasswordSignInView view) {
        this.view = view;
    }

    @Override
    public void signIn(String email, String password) {
        //Here we are validating irb user.
        if (!TextUtils.isEmpty(participantToken)) {
            // The token is decoded with Util.decoded and parsed as a UserProfile, and its id is
            // kept for the screenshot feature. SystemAdmin, StudyAdmin, Pi and Translator, in any
            // case, get the confirmation dialog. Any other role gets an error dialog that leads
            // back to onboarding.
            Gson gson = new Gson();
            UserProfile userProfile = gson.fromJson(Util.decoded(participantToken), UserProfile.class);
            PreferenceStore.getPrefs(true).edit().putString("participant_system_id_for_screenshot", userProfile.getId()).apply();
            if (userProfile.getUserRole().equalsIgnoreCase("SystemAdmin") || userProfile.getUserRole().equalsIgnoreCase("StudyAdmin") || userProfile.getUserRole().equalsIgnoreCase("Pi") || userProfile.getUserRole().equalsIgnoreCase("Translator")) {
                if (!isDialogShowing) {
                    showIrbConfirmationDialog(userProfile.getUserRole());
                }
            } else {
                showErrorDialog(ResourceUtils.getString(R.string.invalid_for_IRB_document_creation));
            }

        } else {
            // Studies with Cognito sign in by user name, with emailLogin false, after a country
            // and language check. Other studies sign in by email over REST, with emailLogin true.
            // The static flag is set before the request so later handlers read the same value.
            if (MainApp.storageManager.getBridge().isCognitoAuthEnable()) {
                SignInStepLayout.emailLogin = false;
                requestCognitoSignIn(email, password, SignInStepLayout.emailLogin);

            } else {
                SignInStepLayout.emailLogin = true;
                requestSignIn(email, password, SignInStepLayout.emailLogin);
            }
        }
    }

    @Override
    public void signInIrbWithCognito(String email, String password) {
        // A null argument leaves the IRB credential stored earlier in place. The credentials are
        // stored before the session request because portalAuthHandler reads them back.
        view.showProgress();
        if (email != null)
            CognitoHelper.setIrbUsername(email);
        if (password != null)
            CognitoHelper.setIrbPassword(password);
        CognitoUser user = CognitoHelper.getUserPool().getUser(email);
        user.getSessionInBackground(portalAuthHandler);
    }

    /**
     * First step of the version download. The assets of studyVersionId are requested,
     * handleStudyAssetsResponse fetches the zip, and downloadStudyAssets unpacks it, ending in
     * downloadListener. A request error is only logged.
     */
    public void fetchStudyVersionFiles(String studyVersionId) {
        final String studyVersionIdGlobal = studyVersionId;
        Subscriptions.add(MainApp.storageManager.getBridge().fetchStudyAssets(MainApp.storageManager.getBridge().getStudyId(), studyVersionId)
                .compose(ObservableUtils.applyDefault())
                .subscribe(body -> {
                    handleStudyAssetsResponse(studyVersionIdGlobal, body);
                }, this::logAssetsError));
    }

    public String getCurrentStudyVersion() {
        return currentStudyVersion;
    }

    @Override
    public void requestSignIn(final String email, final String password, final boolean isEmailLogin) {
        // Language and country come from preferences and may be null. When offline, only an error
        // is shown and nothing is sent. The answer is observed on the main thread because
        // handleSignInResponse updates the view.
        String languageId = PreferenceStore.getPrefs(true).getString("languageId", null);
        String countryId = PreferenceStore.getPrefs(true).getString("countryId", null);
        if (!Util.isNetworkAvailable(context)) {
            view.showError(Sydalio.getStringForView(context.getResources(), R.string.no_internet));

        } else {
            view.showProgress();
            AppCompatActivity c = (AppCompatActivity) context;
            Subscriptions.add(MainApp.storageManager.getBridge().signInWithPassword(email, password, languageId, countryId, isEmailLogin)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        handleSignInResponse(c, email, password, result);
                    }, this::handleSignInFailure));
        }
    }

    @Override
    public boolean isValidPassword(String password) {
        // Only the length is checked: "abcdefg" (7 characters) fails and "abcdefgh" (8) passes.
        return !TextUtils.isEmpty(password) && password.length() >= 8;
    }

    @Override
    public void fetchStudyList(String email, String password) {
        // Country defaults to an empty string here, while the sign-in calls default to null.
        // userType is whatever the last IRB attempt set, and null if none has run.
        String countryId = PreferenceStore.getPrefs(true).getString("countryId", "");
        AppCompatActivity activity = (AppCompatActivity) context;
        // The screen type fixes the IRB document flow. The instance-app IRB preference is set to
        // true only on that path and is not reset on the other.
        if (activity instanceof SignInForIRBDocumentActivity) {
            isIrbDocumentFlow = true;
            PreferenceStore.put(PrefKeys.IS_IRB_LOGIN_INSTANCE_APP, true);
        } else {
            isIrbDocumentFlow = false;
        }

        view.showProgress();
        Subscriptions.add(MainApp.storageManager.getBridge().fetchStudyList(email, countryId, userType)
                .compose(ObservableUtils.applyDefault())
                .subscribe(body -> {
                    handleStudyList(activity, email, password, body);
                }, this::handleSignInError));
    }

    @Override
    public boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && email.matches("^[\\w!#$%&'*+/=?`{|}~^-]+(?:\\.[\\w!#$%&'*+/=?`{|}~^-]+)*@(?:[a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,6}$");
    }

    @Override
    public boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

    @Override
    public void signInWithPhone() {
        // This method and the other two navigation methods do nothing when no view is attached.
        if (view != null) {
            view.showVerificationScreen();
        }
    }

    @Override
    public void forgotUsername() {
        if (view != null) {
            view.goToRequestUsername();
        }
    }

    /**
     * Last step of every participant path through completeSignIn. It copies the bridge's study
     * name and version into StudyManager, then tells the view the participant is signed in.
     */
    public void onSignInSuccess() {
        StudyManager.getInstance().saveStudyName(MainApp.storageManager.getBridge().getStudyName());
        StudyManager.getInstance().setStudyVersion(MainApp.storageManager.getBridge().getStudyVersion());
        view.hideProgress();
        view.onSignedIn();
    }

    public void proceedWithSession(SessionInfo session, String email) {
        this.sessionInfo = session;
        this.userName = email;
        if (MainApp.storageManager.getBridge().isCognitoAuthEnable()) {
            // With Cognito, the session's user name is set here. On the password path,
            // handleSignInResponse has already set it.
            session.setUserName(email);
        }

        PreferenceStore.getPrefs(true).edit().putBoolean("restoreCompileStudyVersion", false).commit();
        // With existing accounts the session is not saved here. completeSignIn resets storage in
        // that case before it saves the session start.
        if (!view.hasAccounts())
            MainApp.storageManager.getBridge().saveSessionInfo(session);
        String storedStudyVersion = MainApp.storageManager.getBridge().getStudyVersion();
        // If the versions match, the sign-in completes at once. Otherwise the stored version is
        // remembered and the session's version is fetched. For example, stored "v1" and session
        // "v2" fetch v2, and downloadListener then deletes v1's folder.
        if (storedStudyVersion.equals(sessionInfo.getStudyVersionId())) {
            completeSignIn(session, email);
        } else {
            setCurrentStudyVersion(storedStudyVersion);
            fetchStudyVersionFiles(sessionInfo.getStudyVersionId());
        }


    }

    public void completeSignIn(SessionInfo sessionInfo, String email) {
        Logger.info(LogTags.SIGN_IN, "Participant signed in successfully");
        // A withdrawn participant stops here with the deactivated message, before any storage is
        // reset or saved.
        if (isParticipantWithdrawn(sessionInfo)) {
            view.showError(ResourceUtils.getString(R.string.label_account_deactivated));
            return;
        }
        // The previous participant's storage and saved multi-consent are cleared before the new
        // session start is saved.
        if (view.hasAccounts()) {
            MainApp.storageManager.reset();
            PreferenceStore.remove(PrefKeys.MULTI_CONSENT);
        }
        // saveSessionStart calls onStudySelected when it is done, which leads to onSignInSuccess.
        // fetchDtVersion is started right after this call.
        MainApp.storageManager.getBridge().saveSessionStart(context, sessionInfo, email, this::onStudySelected);
        MainApp.storageManager.getBridge().fetchDtVersion();
    }

    public void setCurrentStudyVersion(String currentStudyVersion) {
        this.currentStudyVersion = currentStudyVersion;
    }

    public void showErrorDialog(String message) {
        // The dialog cannot be cancelled. OK is the only way out, and it dismisses the dialog and
        // opens onboarding.
        if (context != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            AlertDialog alertDialog = Sydalio.setPositiveButton(Sydalio.setDialogMessage(builder, message), Sydalio.getStringForView(context.getResources(), R.string.label_ok), (dialog, which) -> {
                dialog.dismiss();
                openOnboarding();
            }).setCancelable(false).create();
            alertDialog.show();
        }
    }

    private void openOnboarding() {
        Intent intent = new Intent(context, OnboardingActivity.class);
        context.startActivity(intent);
    }

    private void openCountryLanguageSelection() {
        Intent intent = new Intent(context, CountryAndLanguageSelectionActivity.class);
        intent.putExtra("IS_DRAFT_LANGUAGE_AVAILABLE", isDraftLanguageAvailable);
        // Before the screen opens, this writes int 0 under the key "0", a fixed IRB base URL value
        // and a fixed IRB study id.
        PreferenceStore.getPrefs(true).edit().putInt(String.valueOf(0), 0).apply();
        PreferenceStore.getPrefs(true).edit().putString("SERVERLESS_BASE_URL_FOR_IRB", "SERVERLESS_IRB_BASE_URL").apply();
        PreferenceStore.getPrefs(true).edit().putString("STUDY_ID_FOR_IRB", "47745f36-999b-4b51-9229-68aac2077336").apply();
        context.startActivity(intent);
    }

    /**
     * First step of the Cognito sign-in: the server checks the user's country and language.
     * handleUserCountryResponse then starts the Cognito session, and participantAuthHandler's
     * success calls requestSignIn.
     */
    public void signInWithCognito(final String email, final String password, final boolean isEmailLogin) {
        String languageId = PreferenceStore.getPrefs(true).getString("languageId", null);
        String countryId = PreferenceStore.getPrefs(true).getString("countryId", null);
        if (!Util.isNetworkAvailable(context)) {
            view.showError(Sydalio.getStringForView(context.getResources(), R.string.no_internet));

        } else {
            view.showProgress();
            Subscriptions.add(MainApp.storageManager.getBridge().checkCountryLanguage(email, countryId, languageId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        handleUserCountryResponse(isEmailLogin, email, password, result);
                    }, this::handleUserCountryFailure));
        }
    }

    @Override
    public void requestCognitoSignIn(final String email, final String password, final boolean isEmailLogin) {
        signInWithCognito(email, password, isEmailLogin);
    }

    @Override
    public void signInIrb(final String email, final String password) {
        // Tries the credentials as a site-team account. It is called directly and by
        // portalAuthHandler after a Cognito portal session. Success goes to
        // handleIrbSignInResponse, and any error goes to handleIrbSignInFailure, which retries the
        // credentials as a participant.
        String languageId = PreferenceStore.getPrefs(true).getString("languageId", null);
        String countryId = PreferenceStore.getPrefs(true).getString("countryId", null);
        if (!Util.isNetworkAvailable(context)) {
            view.showError(Sydalio.getStringForView(context.getResources(), R.string.no_internet));

        } else {
            view.showProgress();
            Subscriptions.add(MainApp.storageManager.getBridge().signInIrb(email, password, languageId, countryId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(irbSessionInfo -> {
                        handleIrbSignInResponse(email, password, irbSessionInfo);
                    }, error -> handleIrbSignInFailure(email, password, error)));
        }
    }

    @Override
    public void signInWithLanguage(String email, String password, boolean isEmailLogin) {
        // Reached when the participant confirms a retry in showLegacyAccountDialog. Its answer
        // goes to handleSessionResponse.
        if (!Util.isNetworkAvailable(context)) {
            view.showError(Sydalio.getStringForView(context.getResources(), R.string.no_internet));

        } else {
            view.showProgress();
            Subscriptions.add(MainApp.storageManager.getBridge().signInWithLanguage(email, password, isEmailLogin)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        handleSessionResponse(email, result);
                    }, this::handleSessionFailure));
        }
    }

    @Override
    public void forgotPassword() {
        if (view != null) {
            view.goToPasswordReset();
        }
    }

    /**
     * Empties SplashActivity's shared language and country lists before the request, so the
     * response fills them afresh. Once the lists are non-null, later 419 answers search them
     * instead of fetching again.
     */
    private void fetchLanguageCountries(DataResponse response) {
        SplashActivity.languageBeans = new ArrayList<>();
        SplashActivity.countryBeans = new ArrayList<>();
        Subscriptions.add(MainApp.storageManager.getBridge().fetchStudyData(MainApp.storageManager.getBridge().getStudyId(), MainApp.storageManager.getBridge().getStudyVersion())
                .compose(ObservableUtils.applyDefault())
                .subscribe(body -> handleLanguageResponse(response, body), this::logLanguageError));
    }

    /**
     * A linear search by id. With duplicate ids the last match wins, and the result is null when
     * the list is null or no id matches.
     */
    private LanguageCountryModel.LanguagesBean findLanguageBean(String languageId) {
        LanguageCountryModel.LanguagesBean selectedLanguage = null;
        if (SplashActivity.languageBeans != null) {
            for (LanguageCountryModel.LanguagesBean selectedLang : SplashActivity.languageBeans) {
                if (selectedLang.languageId.equals(languageId)) {
                    selectedLanguage = selectedLang;
                }
            }
        }
        return selectedLanguage;
    }

    /**
     * The access token is decoded with Util.decoded and read as JSON into AccessToken for its
     * status. The result is null when there is no session or no token.
     */
    private String getAccessStatus(SessionInfo sessionInfo) {
        String status = null;
        if (sessionInfo != null && !TextUtils.isEmpty(sessionInfo.getAccessToken())) {
            AccessToken token = new Gson().fromJson(Util.decoded(sessionInfo.getAccessToken()), AccessToken.class);
            status = token.getStatus();
        }
        return status;
    }

    /**
     * Clearing isSignInFailed means a later participant failure gets the plain error handling, not
     * the retry dialog. Cognito studies carry the token in the token DTO, others in the result.
     * The token is also kept as participant_token.
     */
    private void saveParticipantToken(SessionInfoForIRB participantToken) {
        isSignInFailed = false;
        if (MainApp.storageManager.getBridge().isCognitoAuthEnable()) {
            this.participantToken = participantToken.getTokenDto().getToken();
        } else {
            this.participantToken = participantToken.getResult().getToken();
        }
        PreferenceStore.getPrefs(true).edit().putString("participant_token", this.participantToken).apply();
    }

    private boolean isParticipantWithdrawn(SessionInfo sessionInfo) {
        // The token status is compared with the WITHDRAWSTUDY name, ignoring case. A null status
        // gives false.
        return ParticipantStatus.WITHDRAWSTUDY.name().equalsIgnoreCase(getAccessStatus(sessionInfo));
    }

    private void logLanguageError(Throwable e) throws Exception {
        LogExt.e(PasswordSignInPresenterImpl.class, e);
    }

    /**
     * These four failure handlers differ only in their log text. Each one hides the progress and
     * logs, and none shows a message.
     */
    private void handleSignInError(Throwable error) throws Exception {
        view.hideProgress();
        Logger.d(LogTags.SIGN_IN, "SignIn Error: %s ", error);
    }

    private void handleSignInFailure(Throwable error) throws Exception {
        view.hideProgress();
        Logger.d(LogTags.SIGN_IN, "SignIn Error: %s ", error);
    }

    private void handleSessionFailure(Throwable error) throws Exception {
        view.hideProgress();
        Logger.d(LogTags.SIGN_IN, "SignIn Error: %s ", error);
    }

    private void handleUserCountryFailure(Throwable error) throws Exception {
        view.hideProgress();
        Logger.d(LogTags.SIGN_IN, "User Country Language Check Error: %s ", error);
    }

    /**
     * studyVersionId is carried through to downloadStudyAssets, which records it. A read or parse
     * error is printed and ends the chain.
     */
    private void handleStudyAssetsResponse(String studyVersionId, ResponseBody body) throws Exception {
        Gson gson = new Gson();
        try {
            StudyAssetsFiles fileURL = gson.fromJson(body.string(), StudyAssetsFiles.class);
            // A missing or empty signed URL ends the chain with no call to the view.
            if (fileURL.getSignedURL() != null && !fileURL.getSignedURL().isEmpty()) {
                Subscriptions.add(MainApp.storageManager.getBridge().downloadFile(fileURL.getSignedURL())
                        .compose(ObservableUtils.applyDefault())
                        .subscribe(zipBody -> {
                            downloadStudyAssets(studyVersionId, fileURL, zipBody);
                        }, error -> {
                            view.hideProgress();
                            LogExt.e(PasswordSignInPresenterImpl.class, error);
                        }));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void logAssetsError(Throwable e) throws Exception {
        LogExt.e(PasswordSignInPresenterImpl.class, e);
    }

    private static void ignoreAssetsError(Throwable throwable) throws Exception {
    }

    /**
     * A null zip body does nothing. The unzip folder is studyId/version under the data folder,
     * built from the bridge's current values, and the zip in asset_download is deleted after
     * unzipping.
     */
    private void downloadStudyAssets(String studyVersionId, StudyAssetsFiles fileURL, ResponseBody zipBody) throws Exception {
        if (zipBody != null) {
            // Committed synchronously before the download so that onDownloadCompleted can read it
            // back as the new version.
            PreferenceStore.getPrefs(true).edit().putString("studyVersion", studyVersionId).commit();
            File outputDirCompleted, outputDirIntermediate;
            String dataFilePath = Util.getDataDir(context).getAbsolutePath();
            File dataDir = new File(dataFilePath, "asset_download");

            outputDirIntermediate = dataDir;
            outputDirCompleted = Util.getDataDir(context, MainApp.storageManager.getBridge().getStudyId() + "/" + MainApp.storageManager.getBridge().getStudyVersion() + "/");
            FileDownloadService.DownloadRequest request = new FileDownloadService.DownloadRequest(fileURL.getSignedURL(), outputDirIntermediate.getAbsolutePath());
            request.setUnzip(true);
            request.setDeleteAfterUnzip(true);
            request.setUnzipFolder(outputDirCompleted.getAbsolutePath());
            FileDownloadService.FileDownloader.create(request, downloadListener, zipBody)
                    .download(context);
        }
    }

    /**
     * Adds the study's countries and languages to SplashActivity's shared lists. If the language
     * named in the failed sign-in's response is among them, the view offers a switch to it. The
     * message comes from Sydalio when localization is enabled, and from the static translation
     * table otherwise.
     */
    private void handleLanguageResponse(DataResponse response, ResponseBody body) throws Exception {
        Gson gson = new Gson();
        try {
            LanguageCountryModel languageCountryModel = gson.fromJson(body.string(), LanguageCountryModel.class);
            if (languageCountryModel != null && languageCountryModel.countries.size() > 0) {
                SplashActivity.countryBeans.addAll(languageCountryModel.countries);
            }
            if (languageCountryModel != null && languageCountryModel.languages.size() > 0) {
                // A study with exactly one language also stores it as the chosen languageId and
                // languageCulture.
                if (languageCountryModel.languages.size() == 1) {
                    PreferenceStore.getPrefs(true).edit().putString("languageId", languageCountryModel.languages.get(0).languageId).apply();
                    PreferenceStore.getPrefs(true).edit().putString("languageCulture", languageCountryModel.languages.get(0).languageCulture).apply();
                }
                SplashActivity.languageBeans.addAll(languageCountryModel.languages);
                LanguageCountryModel.LanguagesBean selectedLanguage = null;
                for (LanguageCountryModel.LanguagesBean selectedLang : SplashActivity.languageBeans) {
                    if (selectedLang.languageId.equals(response.getLanguage())) {
                        selectedLanguage = selectedLang;
                    }
                }
                if (selectedLanguage != null) {

                    if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                        view.showLanguageChangeDialog(Sydalio.getString(response.getMessage(), response.getMessage()), selectedLanguage);
                    } else {
                        view.showLanguageChangeDialog(LanguageSelectionActivity.translations.get(response.getMessage()), selectedLanguage);
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Several studies open a picker fragment, and the choice continues in the view. One study with
     * a version id sets StudyManager's study and calls signIn again. A single study without a
     * version, an empty list or an unsuccessful body shows the legacy-study message. With Sydalio
     * enabled, that message is looked up under a fixed key together with the resource string.
     */
    private void handleStudyList(AppCompatActivity activity, String email, String password, StudyListBody body) throws Exception {

        if (body.getSuccess()) {
            List<StudyListBody.Study> studyList = body.getStudies();
            if (studyList != null && !studyList.isEmpty()) {
                if (studyList.size() > 1) {
                    view.hideProgress();
                    StudyListFragment fragment;
                    // The view must match the flow: SignInForIRBDocumentActivity in the IRB flow
                    // and SignInStepLayout otherwise, or the cast throws.
                    if (isIrbDocumentFlow) {
                        fragment = StudyListFragment.newIrbInstance((ArrayList<StudyListBody.Study>) studyList, (SignInForIRBDocumentActivity) view);
                    } else {
                        fragment = StudyListFragment.newInstance((ArrayList<StudyListBody.Study>) studyList, (SignInStepLayout) view);
                    }
                    fragment.show(activity.getSupportFragmentManager(), fragment.getTag());
                } else {
                    if (studyList.get(0).getStudyVersionId() != null && !studyList.get(0).getStudyVersionId().isEmpty()) {
                        StudyManager.getInstance().setStudyId(studyList.get(0).getStudyId());
                        if (!isIrbDocumentFlow) {
                            SignInStepLayout.emailLogin = true;
                        }
                        // Entering signIn again: with a token from a successful IRB sign-in this
                        // opens the role dialog. Otherwise a participant sign-in by Cognito or
                        // password starts.
                        signIn(email, password);
                    } else {
                        if (MainApp.storageManager.getBridge().isSydalioEnable()) {
                            String sydalioKey = "USER_CREDENTIALS_NOT_FOUND";
                            view.showError(Sydalio.getString(sydalioKey, ResourceUtils.getString(R.string.label_legacy_study_msg)));
                        } else {
                            view.showError(ResourceUtils.getString(R.string.label_legacy_study_msg));
                        }
                    }

                }

            } else {
                view.hideProgress();
                if (isIrbDocumentFlow) {
                    if (MainApp.storageManager.getBridge().isSydalioEnable()) {
                        String sydalioKey = "USER_CREDENTIALS_NOT_FOUND";
                        showErrorDialog(Sydalio.getString(sydalioKey, ResourceUtils.getString(R.string.label_legacy_study_msg)));
                    } else {
                        showErrorDialog(ResourceUtils.getString(R.string.label_legacy_study_msg));
                    }
                } else {
                    if (MainApp.storageManager.getBridge().isSydalioEnable()) {
                        String sydalioKey = "USER_CREDENTIALS_NOT_FOUND";
                        view.showError(Sydalio.getString(sydalioKey, ResourceUtils.getString(R.string.label_legacy_study_msg)));
                    } else {
                        view.showError(ResourceUtils.getString(R.string.label_legacy_study_msg));
                    }
                }
            }

        } else {
            view.hideProgress();
            if (isIrbDocumentFlow) {
                if (MainApp.storageManager.getBridge().isSydalioEnable()) {
                    String sydalioKey = "USER_CREDENTIALS_NOT_FOUND";
                    showErrorDialog(Sydalio.getString(sydalioKey, ResourceUtils.getString(R.string.label_legacy_study_msg)));
                } else {
                    showErrorDialog(ResourceUtils.getString(R.string.label_legacy_study_msg));
                }
            } else {
                if (MainApp.storageManager.getBridge().isSydalioEnable()) {
                    String sydalioKey = "USER_CREDENTIALS_NOT_FOUND";
                    view.showError(Sydalio.getString(sydalioKey, ResourceUtils.getString(R.string.label_legacy_study_msg)));
                } else {
                    view.showError(ResourceUtils.getString(R.string.label_legacy_study_msg));
                }
            }
        }
    }

    /**
     * Action of the Yes button: retries through signInWithLanguage with the same credentials.
     * dialog and which are not read.
     */
    private void onRetryConfirmed(String email, String password, boolean isEmailLogin, DialogInterface dialog, int which) {
        signInWithLanguage(email, password, isEmailLogin);
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Callback from saveSessionStart. The Boolean is not read.
     */
    private void onStudySelected(Boolean isUpdated) {
        onSignInSuccess();
    }

    /**
     * On success, instance apps hand the session to the view and to StudyManager.start, casting
     * the view by flow. Other apps mark the session legacy according to emailLogin, set its user
     * name and continue through proceedWithSession. On failure, an earlier failed IRB attempt
     * leads to the retry dialog, and otherwise the status-specific error handling runs.
     */
    private void handleSignInResponse(AppCompatActivity activity, String email, String password, Response<SessionInfo> result) throws Exception {

        if (result.isSuccessful() && result.body() != null) {
            PinCodeActivity.isDisableQuestion = false;
            if (MainApp.storageManager.getBridge().isInstanceAppEnable()) {
                if (isIrbDocumentFlow && activity instanceof SignInForIRBDocumentActivity) {
                    ((SignInForIRBDocumentActivity) view).setDataModel(result.body());
                    StudyManager.getInstance().start(context, (StepLayout) view);
                } else {
                    ((SignInStepLayout) view).setDataModel(result.body());
                    StudyManager.getInstance().start(context, (SignInStepLayout) view);
                }
                StudyManager.getInstance().setStudyVersion(result.body().getStudyVersionId());
            } else {
                SessionInfo session = result.body();
                session.setLagacyUser(SignInStepLayout.emailLogin);
                session.setUserName(email);
                proceedWithSession(session, email);
            }

        } else {
            if (isSignInFailed) {
                showLegacyAccountDialog(result, email, password, SignInStepLayout.emailLogin);
            } else {
                handleParticipantSignInError(result);
            }
        }
    }

    private void handleIrbSignInResponse(String email, String password, SessionInfoForIRB result) throws Exception {
        // A null answer, or one with neither a result nor a token DTO, is shown as wrong
        // credentials in the dialog that returns to onboarding.
        if (result == null || (result.getResult() == null && result.getTokenDto() == null)) {
            showErrorDialog(ResourceUtils.getString(R.string.wrong_credentials1));
        } else {
            view.hideProgress();
            // The portal user type is what fetchStudyList sends for the study list.
            userType = "portal";
            saveParticipantToken(result);
            if (MainApp.storageManager.getBridge().isInstanceAppEnable()) {
                fetchStudyList(email, password);
            } else {
                // A site team member signed in on this device, as submitPhoneNumber marks it in the instance app.
                PreferenceStore.put(PrefKeys.IS_IRB_LOGIN_INSTANCE_APP, true);
                signIn(email, password);
            }
        }
    }

    private void handleIrbSignInFailure(String email, String password, Throwable error) throws Exception {
        // Any IRB error, network errors included, is treated as "not a site-team account". The
        // static flag is raised, time travel is switched off, and the same credentials go to the
        // participant path. That path is the study list in instance apps, and Cognito or password
        // sign-in otherwise.
        isSignInFailed = true;
        userType = "participant";
        PreferenceStore.put(PrefKeys.UAT_TIME_TRAVEL_ACTIVE, false);
        if (MainApp.storageManager.getBridge().isInstanceAppEnable()) {
            fetchStudyList(email, password);
        } else {
            if (MainApp.storageManager.getBridge().isCognitoAuthEnable()) {
                SignInStepLayout.emailLogin = false;
                requestCognitoSignIn(email, password, SignInStepLayout.emailLogin);
            } else {
                SignInStepLayout.emailLogin = true;
                requestSignIn(email, password, SignInStepLayout.emailLogin);
            }
        }
        Logger.d(LogTags.SIGN_IN, "SignIn Error: %s ", error);
    }

    /**
     * Instance apps in the IRB flow pass null as the step layout to StudyManager.start. A failure
     * shows the server's message with no status-specific branches. A missing error body makes
     * requireNonNull throw, and the subscriber passes that to handleSessionFailure.
     */
    private void handleSessionResponse(String email, Response<SessionInfo> result) throws Exception {
        if (result.isSuccessful() && result.body() != null) {
            if (MainApp.storageManager.getBridge().isInstanceAppEnable()) {
                if (isIrbDocumentFlow) {
                    ((SignInForIRBDocumentActivity) view).setDataModel(result.body());
                    StudyManager.getInstance().start(context, null);
                } else {
                    ((SignInStepLayout) view).setDataModel(result.body());
                    StudyManager.getInstance().start(context, (SignInStepLayout) view);
                }
                StudyManager.getInstance().setStudyVersion(result.body().getStudyVersionId());
            } else {
                proceedWithSession(result.body(), email);
            }
        } else {
            view.hideProgress();
            Gson gson = new Gson();
            DataResponse signInResponse = gson.fromJson(Objects.requireNonNull(result.errorBody()).string(), DataResponse.class);
            if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                view.showMessage(Sydalio.getString(signInResponse.getMessage(), signInResponse.getMessage()));
            } else {
                view.showMessage(LanguageSelectionActivity.translations.get(signInResponse.getMessage()));
            }
        }
    }

    /**
     * 409 shows info, 429 a country change, and any other code a message, or a country change when
     * the message is PARTICIPANT_CONFIGURED_COUNTRY_ERROR. A missing or unreadable error body, or
     * a null message, ends in the generic wrong-credentials error through the catch.
     */
    private void handleParticipantSignInError(Response<SessionInfo> result) {
        try {
            view.hideProgress();
            Gson gson = new Gson();
            DataResponse signInResponse = gson.fromJson(Objects.requireNonNull(result.errorBody()).string(), DataResponse.class);

            if (result.code() == 409) {
                if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                    view.showInfo(Sydalio.getString(signInResponse.getMessage(), signInResponse.getMessage()));
                } else {
                    view.showInfo(LanguageSelectionActivity.translations.get(signInResponse.getMessage()));
                }
            } else if (result.code() == 419) {
                if (SplashActivity.languageBeans != null) {
                    // 419 offers a language change if the shared list holds the response's
                    // language; with no match, nothing is shown. A null list is first filled by
                    // fetchLanguageCountries.
                    LanguageCountryModel.LanguagesBean selectedLanguage = findLanguageBean(signInResponse.getLanguage());
                    if (selectedLanguage != null) {

                        if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                            view.showLanguageChangeDialog(Sydalio.getString(signInResponse.getMessage(), signInResponse.getMessage()), selectedLanguage);
                        } else {
                            view.showLanguageChangeDialog(LanguageSelectionActivity.translations.get(signInResponse.getMessage()), selectedLanguage);
                        }
                    }
                } else {
                    fetchLanguageCountries(signInResponse);
                }
            } else if (result.code() == 429) {
                if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                    view.showCountryChangeDialog(Sydalio.getString(signInResponse.getMessage(), signInResponse.getMessage()));
                } else {
                    view.showCountryChangeDialog(LanguageSelectionActivity.translations.get(signInResponse.getMessage()));
                }
            } else {
                if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                    if (signInResponse.getMessage().equals("PARTICIPANT_CONFIGURED_COUNTRY_ERROR")) {
                        view.showCountryChangeDialog(Sydalio.getString(signInResponse.getMessage(), signInResponse.getMessage()));
                    } else {
                        view.showMessage(Sydalio.getString(signInResponse.getMessage(), signInResponse.getMessage()));
                    }
                } else {
                    if (signInResponse.getMessage().equals("PARTICIPANT_CONFIGURED_COUNTRY_ERROR")) {
                        view.showCountryChangeDialog(LanguageSelectionActivity.translations.get(signInResponse.getMessage()));
                    } else {
                        view.showMessage(LanguageSelectionActivity.translations.get(signInResponse.getMessage()));
                    }
                }
            }
            Logger.info(LogTags.SIGN_IN, "Participant signIn failed. %s", signInResponse.getMessage());
        } catch (IOException | NullPointerException e) {
            view.showError(ResourceUtils.getString(R.string.wrong_credentials));
        }
    }

    /**
     * Retrofit gives a body only for a successful answer. With code 200 the Cognito session
     * starts, and a body with any other code does nothing.
     */
    private void handleUserCountryResponse(boolean isEmailLogin, String email, String password, Response<DataResponse> result) throws Exception {

        if (result.body() != null) {
            if (result.code() == 200) {

                SignInStepLayout.emailLogin = isEmailLogin;
                if (email != null)
                    CognitoHelper.setUsername(email);
                if (password != null)
                    CognitoHelper.setPassword(password);
                // emailLogin and the credentials are stored just above because
                // participantAuthHandler reads them back. getSessionInBackground ends in that
                // handler, which first asks getAuthenticationDetails for the password.
                CognitoUser user = CognitoHelper.getUserPool().getUser(email);
                user.getSessionInBackground(participantAuthHandler);
            }

        } else {
            // With no body, 419 and 429 offer language or country changes, as in
            // handleParticipantSignInError. Any other code shows the not-found dialog, which
            // returns to onboarding.
            view.hideProgress();
            int statusCode = result.code();
            Gson gson = new Gson();
            DataResponse signInResponse = gson.fromJson(Objects.requireNonNull(result.errorBody()).string(), DataResponse.class);
            switch (statusCode) {
                case 419:
                    if (SplashActivity.languageBeans != null) {
                        LanguageCountryModel.LanguagesBean selectedLanguage = findLanguageBean(signInResponse.getLanguage());
                        if (selectedLanguage != null) {

                            if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                                view.showLanguageChangeDialog(Sydalio.getString(signInResponse.getMessage(), signInResponse.getMessage()), selectedLanguage);
                            } else {
                                view.showLanguageChangeDialog(LanguageSelectionActivity.translations.get(signInResponse.getMessage()), selectedLanguage);
                            }
                        }
                    } else {
                        fetchLanguageCountries(signInResponse);
                    }
                    break;
                case 429:
                    if (LanguageConfirmationActivity.isLocalizationEnabled())
                        view.showCountryChangeDialog(Sydalio.getString(signInResponse.getMessage(), signInResponse.getMessage()));
                    else
                        view.showCountryChangeDialog(LanguageSelectionActivity.translations.get(signInResponse.getMessage()));
                    break;
                default:
                    showErrorDialog(ResourceUtils.getString(R.string.label_username_not_found));
                    break;
            }
        }
    }

    /**
     * Reached only when a participant sign-in fails after a failed IRB attempt. Sydalio translates
     * the message only when localization is enabled; otherwise the server's text is shown as it
     * is. Yes retries through signInWithLanguage and Cancel only dismisses. An unreadable body
     * falls back to the wrong-credentials error.
     */
    private void showLegacyAccountDialog(Response<SessionInfo> result, String email, String password, boolean isEmailLogin) {
        if (context == null) {
            return;
        }
        DataResponse signInResponse = null;
        try {
            Gson gson = new Gson();

            signInResponse = gson.fromJson(Objects.requireNonNull(result.errorBody()).string(), DataResponse.class);
        } catch (IOException | NullPointerException e) {
            e.printStackTrace();

        }
        if (signInResponse == null) {
            view.hideProgress();
            view.showError(ResourceUtils.getString(R.string.wrong_credentials));
            return;
        }

        String retryMessage;
        if (LanguageConfirmationActivity.isLocalizationEnabled())
            retryMessage = Sydalio.getString(signInResponse.getMessage(), signInResponse.getMessage());
        else
            retryMessage = signInResponse.getMessage();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        AlertDialog alertDialog = Sydalio.setNegativeButton(Sydalio.setPositiveButton(Sydalio.setDialogMessage(builder, retryMessage), Sydalio.getStringForView(context.getResources(), R.string.yes), (dialogInterface, which) ->
                onRetryConfirmed(email, password, isEmailLogin, dialogInterface, which)), Sydalio.getStringForView(context.getResources(), R.string.label_cancel), (dialogInterface, which) ->
                dismissDialog(dialogInterface, which)).create();
        alertDialog.show();
    }

    /**
     * Each option dismisses the dialog, clears isDialogShowing and opens country and language
     * selection with its own settings. Date change turns time travel on and sets the screenshot
     * marker to "no". Generate document sets it to "yes" with time travel off. Draft language sets
     * isDraftLanguageAvailable with both off. Translators see only draft language and No.
     */
    private void showIrbConfirmationDialog(String userRole) {
        isDialogShowing = true;
        if (context == null) {
            return;
        }
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_irbdocument_confirmation_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.button_round_shape);
        TextView btnNo = dialog.findViewById(R.id.btn_no);
        TextView btnDateChange = dialog.findViewById(R.id.btn_change_study_date_time);
        TextView btnGenerateDocument = dialog.findViewById(R.id.btn_generate_study_app_screenshot);
        TextView btnAccessDraftLang = dialog.findViewById(R.id.btn_access_draft_language);

        if (userRole.equalsIgnoreCase("Translator")) {
            btnDateChange.setVisibility(View.GONE);
            btnGenerateDocument.setVisibility(View.GONE);
        }
        btnDateChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                isDialogShowing = false;
                isDraftLanguageAvailable = false;
                PreferenceStore.getPrefs(true).edit().putString("CAME_FROM_SCREENSHOT_FEATURE", "no").apply();
                PreferenceStore.put(PrefKeys.UAT_TIME_TRAVEL_ACTIVE, true);
                openCountryLanguageSelection();
            }
        });

        btnGenerateDocument.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                isDialogShowing = false;
                isDraftLanguageAvailable = false;
                PreferenceStore.put(PrefKeys.UAT_TIME_TRAVEL_ACTIVE, false);
                PreferenceStore.getPrefs(true).edit().putString("CAME_FROM_SCREENSHOT_FEATURE", "yes").apply();
                openCountryLanguageSelection();
            }
        });
        btnAccessDraftLang.setOnClickListener(v -> {
            dialog.dismiss();
            isDialogShowing = false;
            isDraftLanguageAvailable = true;
            PreferenceStore.put(PrefKeys.UAT_TIME_TRAVEL_ACTIVE, false);
            PreferenceStore.getPrefs(true).edit().putString("CAME_FROM_SCREENSHOT_FEATURE", "no").apply();
            openCountryLanguageSelection();
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDialogShowing = false;
                dialog.dismiss();
            }
        });
        dialog.show();
        Window window = dialog.getWindow();
        // The width is six sevenths of the screen with integer division: 1080 px gives 6480 / 7 =
        // 925 px. The layout is set after show().
        Objects.requireNonNull(window).setLayout((context.getResources().getDisplayMetrics().widthPixels * 6) / 7, WindowManager.LayoutParams.WRAP_CONTENT);
    }

}
