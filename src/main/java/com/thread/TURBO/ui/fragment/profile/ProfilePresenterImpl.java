/*
 * Drives the profile screen's account actions by chaining RxJava calls on the storage bridge and
 * the account manager, with results handled on the Android main thread and shown through the
 * attached ProfileView. attachView has to run before any other call, because nearly every path
 * calls into view. Logout signs out of Cognito when it is enabled, registers the push token when
 * notifications are on, and signs out of the bridge. It then either restores a previously saved
 * account or resets the study setup and navigates home. Verification fetches the participant
 * profile with a stored session token and, depending on the "country" preference, either switches
 * accounts directly or prompts for authentication first. Withdrawal and profile updates go to the
 * bridge and report back through the view.
 */
package com.thread.TURBO.ui.fragment.profile;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.sydalio.android.Sydalio;
import com.google.gson.Gson;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.accounts.model.Account;
import com.thread.TURBO.accounts.model.AccountSession;
import com.thread.TURBO.bridge.FileDownloadService;
import com.thread.TURBO.bridge.ParticipantStatus;
import com.thread.TURBO.bridge.SessionInfo;
import com.thread.TURBO.bridge.body.AccessToken;
import com.thread.TURBO.model.LanguageCountryModel;
import com.thread.TURBO.model.Profile;
import com.thread.TURBO.ui.LanguageConfirmationActivity;
import com.thread.TURBO.ui.MainActivity;
import com.thread.TURBO.utils.SingleUtils;
import com.thread.TURBO.utils.Util;

import logging.LogTags;
import logging.Logger;

import push.PushTokenRegistrar;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

import io.reactivex.Observable;

import app.session.AccountManager;
import app.session.StudySwitcher;

import okhttp3.ResponseBody;

import org.talberia.backbone.DataResponse;
import org.talberia.backbone.ResourcePathManager;
import org.talberia.backbone.ui.PinCodeActivity;
import org.talberia.backbone.utils.ObservableUtils;
import org.talberia.backbone.utils.TextUtils;

import rxutil.Subscriptions;

import app.api.CountryApiClient;
import app.api.ServerlessApiClient;

import callbacks.TaskCallback;

import retrofit2.Response;

import app.prefs.PreferenceStore;
import app.prefs.PrefKeys;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import app.auth2.CognitoHelper;

import sync.SyncCallback;

/**
 * Keeps little state of its own: the view, the context stored by logout, the username stored by
 * logout or startVerification, and sessionId. Everything else is read from MainApp's static
 * storage manager, its app components and the shared preferences.
 */
public class ProfilePresenterImpl implements ProfilePresenter {

    private static final String TAG = ProfilePresenter.class.getName();

    /**
     * Account store captured once at construction; it supplies the saved accounts and sessions
     * consulted after sign-out and after study setup.
     */
    private AccountManager accountRepository = MainApp.appComponents.getAccountManager();

    /**
     * Filled by logout and startVerification, then read later by the verify path; stays null
     * when Cognito auth is off and no verification has started.
     */
    private String cognitoUsername = null;

    private ProfileView view;

    /**
     * Assigned only in logout and read only inside the download listener's completion callback; it
     * stays null until logout runs.
     */
    private Context context;
    /**
     * Not assigned anywhere in this class; when it is non-null, the download listener also deletes
     * the per-session folder under the study directory.
     */
    public String sessionId;

    public ProfilePresenterImpl() {
        // The listener is created here but not kept or registered anywhere
        new FileDownloadService.FileDownloadListener() {
            @Override
            public void onDownloadFailed() {
                view.hideProgress();
                Log.d(TAG, "onDownloadFailed");
            }

            @Override
            public void onDownloadProgress(int progress) {
                Log.d(TAG, progress + " % onDownloadProgress");
            }

            @Override
            public void onDownloadCompleted() {
                Log.d(TAG, "onDownloadCompleted");
                // Clears the app data directory first. When a session id is set, it also removes
                // filesDir/<studyId>/<sessionId>, so an id of "s1" in study "42" removes
                // <filesDir>/42/s1.
                Util.deleteDataDir(context);
                if (ProfilePresenterImpl.this.getSessionId() != null) {
                    Util.deleteExitsFileDir(new File(context.getFilesDir().getAbsolutePath()
                            + "/" + MainApp.storageManager.getBridge().getStudyId() + "/" + getSessionId()));
                }
                view.hideProgress();
                // Publishes the saved study version through ResourcePathManager's static field,
                // falling back to an empty string when none is stored, and then flags the
                // configuration as downloaded.
                ResourcePathManager.studyVersion = PreferenceStore.getPrefs(true).getString("studyVersion", "");
                PreferenceStore.getPrefs(true).edit().putBoolean("configurationDownloaded", true).apply();
                ((MainApp) context.getApplicationContext()).initAppComponents();
                accountRepository.saveAccount(view.getCurrentUserEmail(), MainApp.storageManager.getBridge().getCognitoUsername(), MainApp.storageManager.getBridge().getMobileNumber());
                PreferenceStore.updateState(PrefKeys.STUDY_CONFIGURED);
                MainApp.storageManager.getBridge().initializeAnalytics(context);
                view.navigateHome();
            }

            @Override
            public void onDownloadStarted() {
                Log.d(TAG, "onDownloadStarted");
            }
        };
    }

    /**
     * Returns false and shows the no-internet error when offline, so every caller simply skips its
     * work. It needs an attached view.
     */
    private boolean checkNetwork(Context context) {
        if (!Util.isNetworkAvailable(context)) {
            view.showError(R.string.no_internet);
            return false;
        }
        return true;
    }

    /**
     * Registers the push token through PushTokenRegistrar and passes its Boolean outcome to
     * callback. Both callers carry on whatever that outcome is.
     */
    private void checkNotificationEnabled(TaskCallback<Boolean> callback) {
        PushTokenRegistrar.INSTANCE.registerToken(callback);
    }

    /**
     * Runs the bridge sign-out on the io scheduler and handles the outcome on the main thread,
     * keeping the subscription in Subscriptions. Success continues in onSignOutSuccess with the
     * same context; failure only hides progress and logs.
     */
    private void signOut(Context context) {
        Subscriptions.add(MainApp.storageManager.getBridge().signOut(context).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onSignOutSuccess(context,response), this::onSignOutError));
    }

    /**
     * Builds the three headers for the country profile request: the session's access token as
     * Authorization, a fixed device label, and the bridge's client id.
     */
    private Map<String, String> buildAuthHeaders(SessionInfo sessionInfo) {
        String accessToken = sessionInfo.getAccessToken();
        Map<String, String> headers = new WeakHashMap<>();
        headers.put("Authorization", accessToken);
        headers.put("latest_used_device", "Android");
        headers.put("clientId", MainApp.storageManager.getBridge().getClientId());
        return headers;
    }

    /**
     * Passes the access token through Util.decoded, parses the result as JSON into AccessToken and
     * returns its participant id. It returns null when the session or its token is missing.
     */
    private String getParticipantId(SessionInfo sessionInfo) {
        if (sessionInfo != null && sessionInfo.getAccessToken() != null) {
            String decodedToken = Util.decoded(sessionInfo.getAccessToken());
            Gson gson = new Gson();
            AccessToken tokenObject = gson.fromJson(decodedToken, AccessToken.class);
            return tokenObject.getPId();
        }
        return null;
    }

    /**
     * With a previous account saved, the current account is saved first and then the previous one
     * is reloaded: by country config when the "country" flag is set, otherwise by study switch,
     * after the PIN code when one is set. With no previous account, the study setup is reset and
     * reloaded.
     */
    private void onSignOutSuccess(Context context,DataResponse response) throws Exception {
        if (accountRepository.hasMultipleAccounts()) {
            accountRepository.saveAccount(view.getCurrentUserEmail(), MainApp.storageManager.getBridge().getCognitoUsername(), MainApp.storageManager.getBridge().getMobileNumber());
            // With "country" set, the previous account is restored through loadAccount with
            // isCountry false, so saveCountryConfig ends in a StudySwitcher switch rather than a
            // new verification. If that saved account has no country, no switch happens.
            if (PreferenceStore.getPrefs(true).getBoolean("country", false)) {
                loadAccount(context, accountRepository.getPreviousAccount().getEmail(), accountRepository.getPreviousAccount().getUsername(), accountRepository.getPreviousAccount().getMobile(), false);
            } else {
                // Throws rather than casting null; the cast also requires the context to be a
                // MainActivity, whose onDataAuth asks for the PIN code only when one is set.
                Objects.requireNonNull(context);
                ((MainActivity)context).onDataAuth();
                StudySwitcher studySwitcher = new StudySwitcher(context);
                // Every argument comes from the previous account, so the app switches to that
                // account and not to the one just signed out.
                studySwitcher.switchToSelectedAccount(accountRepository.getPreviousAccount().getEmail(), accountRepository.getPreviousAccount().getUsername(), accountRepository.getPreviousAccount().getMobile());
            }
        } else {
            completeStudySetupAsync(context);
        }
    }

    private void onSignOutError(Throwable error) throws Exception {
        view.hideProgress();
        Logger.e(LogTags.AUTH, error, "Sign out exception");
    }

    private void onWithdrawSuccess(DataResponse response) throws Exception {
        view.hideProgress();
        view.showWithdrawSuccess();
    }

    private void onWithdrawError(Throwable error) throws Exception {
        view.hideProgress();
        error.printStackTrace();
        view.showWithdrawSuccess();
    }

    /**
     * These four update handlers only log, so the screen gets no feedback whether an update
     * succeeds or fails.
     */
    private static void onProfileUpdated(DataResponse response) throws Exception {
        Logger.i(LogTags.GENERAL, "Profile updated...");
    }

    private static void onProfileUpdateError(Throwable error) throws Exception {
        Logger.d(LogTags.GENERAL, error.getMessage());
    }

    private static void onParticipantUpdated(DataResponse response) throws Exception {
        Logger.i(LogTags.GENERAL, "Profile updated...");
    }

    private static void onParticipantUpdateError(Throwable error) throws Exception {
        Logger.d(LogTags.GENERAL, error.getMessage());
    }

    /**
     * Runs on the io scheduler through completeStudySetupAsync. In order, it sets MainApp.isReady,
     * records the study version through the bridge, resets the bridge, re-initialises the session
     * and calls initConfig on the bridge it then obtains. It either returns true or throws, so
     * onStudySetupError receives every failure.
     */
    private static Boolean completeStudySetup(Context context) throws Exception {
        MainApp.isReady = true;
        MainApp.storageManager.getBridge().setCompliedTimeStudyVersion(context);
        MainApp.storageManager.resetBridge();
        ((MainApp) context.getApplicationContext()).initSession();
        MainApp.storageManager.getBridge().initConfig();
        return true;
    }

    /**
     * Reached only from completeStudySetupAsync, where isReady can only be true. When a previous
     * account is saved, it repeats the account-restoring branch of onSignOutSuccess.
     */
    private void onStudySetupComplete(Context context, Boolean isReady) throws Exception {
        if (isReady) {
            if (accountRepository.hasMultipleAccounts()) {
                accountRepository.saveAccount(view.getCurrentUserEmail(), MainApp.storageManager.getBridge().getCognitoUsername(), MainApp.storageManager.getBridge().getMobileNumber());
                if (PreferenceStore.getPrefs(true).getBoolean("country", false)) {
                    loadAccount(context,
                            accountRepository.getPreviousAccount().getEmail(),
                            accountRepository.getPreviousAccount().getUsername(),
                            accountRepository.getPreviousAccount().getMobile(),
                            false);
                } else {
                    Objects.requireNonNull(context);
                    ((MainActivity)context).onDataAuth();
                    StudySwitcher studySwitcher = new StudySwitcher(context);
                    // Like the sign-out path, this passes the previous account's username.
                    studySwitcher.switchToSelectedAccount(accountRepository.getPreviousAccount().getEmail(), accountRepository.getPreviousAccount().getUsername(), accountRepository.getPreviousAccount().getMobile());
                }
            } else {
                // With no previous account, the current user's identifiers are saved before the
                // study is marked configured, analytics starts and the view navigates home.
                accountRepository.saveAccount(view.getCurrentUserEmail(), MainApp.storageManager.getBridge().getCognitoUsername(), MainApp.storageManager.getBridge().getMobileNumber());
                PreferenceStore.updateState(PrefKeys.STUDY_CONFIGURED);
                MainApp.storageManager.getBridge().initializeAnalytics(context);
                view.navigateHome();
            }
        }
    }

    private static void onStudySetupError(Throwable error) throws Exception {
        Logger.e(LogTags.STUDY, error, "Set compile time study version");
    }

    private void onNotificationResult(Context context, Boolean isNotification) {
        signOut(context);
    }

    /**
     * Runs after push-token registration that follows a successful authentication; isSetupComplete
     * is not read. It routes the same way as the non-notification branch of onAuthResult.
     */
    private void continueLogin(Context context, String email, String cognitoUsername, String mobile, Boolean isSetupComplete) {
        if (PreferenceStore.getPrefs(true).getBoolean("country", false)) {
            loadAccount(context, email, cognitoUsername, mobile, true);
        } else {
            StudySwitcher studySwitcher = new StudySwitcher(context);
            studySwitcher.switchToSelectedAccount(email, cognitoUsername, mobile);
        }
    }

    /**
     * Receives the result of view.requestAuthentication. On success with notifications enabled,
     * the push token is registered first and continueLogin routes afterwards; otherwise routing
     * happens at once. With "country" set, routing calls loadAccount with isCountry true, which
     * applies the saved country and re-fetches the profile through loginWithSession; without it,
     * StudySwitcher switches to the account. On failure, progress hides and err_message is shown.
     */
    private void onAuthResult(Context context, String email, String cognitoUsername, String mobile, boolean authenticated, String err_message) {
        if (authenticated) {
            if (MainApp.storageManager.getBridge().isNotificationEnabled(context)) {
                checkNotificationEnabled(result -> continueLogin(context, email, cognitoUsername, mobile, result));
            } else {
                if (PreferenceStore.getPrefs(true).getBoolean("country", false)) {
                    loadAccount(context, email, cognitoUsername, mobile, true);
                } else {
                    StudySwitcher studySwitcher = new StudySwitcher(context);
                    studySwitcher.switchToSelectedAccount(email, cognitoUsername, mobile);
                }
            }
        } else {
            view.hideProgress();
            view.showMessage(err_message);
        }
    }

    /**
     * Handles the profile fetched in loginWithSession. On a 2xx response with "country" set, the
     * account is switched to at once, because that path started in startVerification with
     * authenticate. Without "country", the user is prompted to authenticate next. The username in
     * both calls comes from the cognitoUsername field. On an error status the account is still
     * saved locally and the server's message is shown; the status code is logged in every case.
     */
    private void onVerifyResponse(Context context, String email, String mobile, Response<DataResponse> response) throws Exception {

        if (response.isSuccessful()) {
            if (PreferenceStore.getPrefs(true).getBoolean("country", false)) {
                StudySwitcher studySwitcher = new StudySwitcher(context);
                studySwitcher.switchToSelectedAccount(email, cognitoUsername, mobile);
            } else {
                authenticate(context, email, cognitoUsername, mobile);
            }
        } else {
            //show error message
            view.hideProgress();
            saveParticipantLocally(email, cognitoUsername, mobile);
            showErrorResponse(response);
        }
        Logger.i(LogTags.GENERAL, "Status code : %s, %s", response.code(), response.message());
    }

    private void onVerifyError(Throwable error) throws Exception {
        view.hideProgress();
        Logger.d(LogTags.GENERAL, error.getMessage());
    }

    private void onWithdrawStudyError(Throwable error) throws Exception {
        view.hideProgress();
        Logger.e(LogTags.GENERAL, error, "Withdraw study exception");
    }

    /** HELPER METHODS */

    private void onWithdrawConfirmed(boolean isAuthenticated, String errorMessage) {
        // The bridge withdrawal is sent only after the view's authentication succeeds. A failed
        // prompt shows its error message, looked up through Sydalio.getString when localization is
        // enabled.
        if (isAuthenticated) {
            Subscriptions.add(MainApp.storageManager.getBridge().withdrawStudy().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onWithdrawResponse, this::onWithdrawStudyError));
        } else {
            view.hideProgress();
            if(LanguageConfirmationActivity.isLocalizationEnabled()){
                view.showMessage(Sydalio.getString(errorMessage,errorMessage));
            }else {
                view.showMessage(errorMessage);
            }
        }
    }

    /**
     * showWithdrawn is called only when the withdrawal succeeded and another saved account exists.
     * The server's message is shown in every case, localized when localization is enabled.
     */
    private void onWithdrawResponse(DataResponse response) throws Exception {
        view.hideProgress();
        if (response.isSuccess() && MainApp.appComponents.getAccountManager().hasMultipleAccounts()) {
            view.showWithdrawn();
        }
        if(LanguageConfirmationActivity.isLocalizationEnabled()){
            view.showMessage(Sydalio.getString(response.getMessage(),response.getMessage()));
        }else {
            view.showMessage(response.getMessage());
        }
    }

    /**
     * Reads the error body as DataResponse JSON and shows its message. Nothing is shown when there
     * is no error body, and when reading the body fails only a debug line is logged.
     */
    private void showErrorResponse(Response<DataResponse> response) {
        if (response.errorBody() != null) {
            try {
                Gson gson = new Gson();
                DataResponse dataResponse = gson.fromJson(response.errorBody().string(), DataResponse.class);
                view.showMessage(dataResponse.getMessage());
            } catch (IOException e) {
                Logger.d(LogTags.GENERAL, "Error while parsing response. %s " + e.getMessage());
            }
        }
    }

    private void saveParticipantLocally(String email, String cognitoUsername, String mobile) {
        MainApp.appComponents.getAccountManager().saveAccount(email, cognitoUsername, mobile);
    }

    /**
     * Offline, only the no-internet error appears. Online, it shows progress and prompts the view,
     * whose callback continues in onAuthResult with the same identifiers.
     */
    private void authenticate(Context context, String email, String cognitoUsername, String mobile) {
        if (checkNetwork(context)) {
            view.showProgress();
            view.requestAuthentication((isAuthenticated, err_message) -> onAuthResult(context, email, cognitoUsername, mobile, isAuthenticated, err_message));
        }
    }

    /**
     * Looks up a stored session by email, then by the cognitoUsername field (there is no username
     * parameter), then by mobile, and takes the first one found. With a session and a non-empty
     * participant id from its token, the profile is fetched from the country API and handled by
     * onVerifyResponse. In every other case the account is only saved locally.
     */
    private void loginWithSession(Context context, String email, String mobile) {
        if (checkNetwork(context)) {
            view.showProgress();
            // Retrieve session information from storage
            AccountSession sessionInfo = MainApp.appComponents.getAccountManager().getSessionByEmail(email);
            if (sessionInfo == null) {
                sessionInfo = MainApp.appComponents.getAccountManager().getSessionByUsername(cognitoUsername);
            }

            if (sessionInfo == null) {
                sessionInfo = MainApp.appComponents.getAccountManager().getSessionByMobile(mobile);
            }

            if (sessionInfo != null && sessionInfo.getSessionInfo() != null) {
                Map<String, String> headers = buildAuthHeaders(sessionInfo.getSessionInfo());
                String participantId = getParticipantId(sessionInfo.getSessionInfo());
                if (TextUtils.isEmpty(participantId)) {
                    saveParticipantLocally(email, cognitoUsername, mobile);
                } else {
                    Subscriptions.add(CountryApiClient.getApi().getProfile(headers, participantId)
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> onVerifyResponse(context, email, mobile, result),
                                    this::onVerifyError));
                }
            } else {
                saveParticipantLocally(email, cognitoUsername, mobile);
            }
        }
    }

    /** END HELPERS */


    /** VIEW LIFECYCLE */

    @Override
    public void attachView(ProfileView view) {
        // Holds this single reference to the view; no method here clears it.
        this.view = view;
    }

    /** END LIFECYCLE */
    public void setAppLocale(Context context, String localeCode) {
        // Applies localeCode as a language tag, so "fr-CA" gives language fr and country CA. It
        // sets the tag as the JVM default and on this context's resources, including layout
        // direction, so right-to-left languages mirror the layout.
        Locale locale = Locale.forLanguageTag(localeCode);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.locale = locale;
        configuration.setLayoutDirection(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
    /** METHODS */

    public String getSessionId() {
        return sessionId;
    }

    public boolean isSignedIn() {
        // Asks the bridge using the application context, whatever context the caller holds.
        return MainApp.storageManager.getBridge().isSignedIn(MainApp.appContext);
    }

    /**
     * Offline, only the error appears. Online, the local Cognito sign-out (when enabled) happens
     * before the bridge sign-out, and that order is kept in both branches below.
     */
    @Override
    public void logout(Context context) {
        if (checkNetwork(context)) {
            this.context = context;
            view.showProgress();

            // Initialises the user pool, signs out the current profile's Cognito user and keeps
            // its username in the field. getProfile must return a profile here, since its result
            // is dereferenced without a check.
            if (MainApp.storageManager.getBridge().isCognitoAuthEnable()) {
                CognitoHelper.initUserPool(context, false);
                Profile profile = getProfile();
                CognitoUser cognitoUser = CognitoHelper.getUserPool().getUser(profile.getCognitoUsername());
                cognitoUser.signOut();
                cognitoUsername = profile.getCognitoUsername();
            }

            // With notifications on, sign-out waits until push-token registration completes;
            // otherwise it starts at once.
            if (MainApp.storageManager.getBridge().isNotificationEnabled(context)) {
                checkNotificationEnabled(isNotification -> onNotificationResult(context, isNotification));
            } else {
                signOut(context);
            }
        }
    }

    @Override
    public Profile getProfile() {
        return MainApp.appComponents.getResourceBridge().getProfile();
    }

    @Override
    public void confirmWithdrawal(Context context) {
        // Needs both network and a signed-in bridge. isSignedIn is not consulted when offline, and
        // a signed-out user gets no message. The authentication result continues in
        // onWithdrawConfirmed.
        if (checkNetwork(context) && isSignedIn()) {
            view.showProgress();
            view.requestAuthentication((isAuthenticated, errMessage) -> onWithdrawConfirmed(isAuthenticated, errMessage));
        }
    }

    /**
     * Writes the country's server URLs, identifiers, feature flags and group name to preferences,
     * then calls initConfig. After that it clears the static api fields of CountryApiClient and
     * ServerlessApiClient, so neither keeps an instance built before the country changed. With
     * isCountry true, the profile is re-fetched through loginWithSession, which ignores the
     * cognitoUsername argument and reads the field. With false, StudySwitcher switches using the
     * given username.
     */
    public void saveCountryConfig(Context context, LanguageCountryModel.Countries countries,String email,boolean isCountry,String cognitoUsername,String mobile) {
        PreferenceStore.getPrefs(true).edit().putString("baseUrlServerless", countries.baseUrlServerless).apply();
        PreferenceStore.getPrefs(true).edit().putString("countryBaseURL", countries.baseUrl).apply();
        PreferenceStore.getPrefs(true).edit().putString("countryId", countries.country_id).apply();
        PreferenceStore.getPrefs(true).edit().putString("countryName", countries.name).apply();
        PreferenceStore.getPrefs(true).edit().putString("countryIsoCode", countries.isoCode3).apply();
        PreferenceStore.getPrefs(true).edit().putString("countryIsoCode2", countries.isoCode2).apply();
        PreferenceStore.getPrefs(true).edit().putBoolean("isTelehealthEnable", countries.isTelehealthEnabled).apply();
        PreferenceStore.getPrefs(true).edit().putBoolean("isPinpointEnable", countries.isPinpointEnable).apply();
        PreferenceStore.getPrefs(true).edit().putString("groupName", countries.groupName).apply();

        MainApp.storageManager.getBridge().initConfig();
        CountryApiClient.api = null;
        ServerlessApiClient.api = null;
        if (isCountry){
            loginWithSession(context,email,mobile);
        }else {
            StudySwitcher studySwitcher = new StudySwitcher(context);
            studySwitcher.switchToSelectedAccount(email, cognitoUsername, mobile);
        }
    }

    @Override
    public void loadAccount(Context context,String email,String cognitoUsername,String mobile,boolean isCountry) {
        // Finds the saved account matching the three identifiers; the lookup must succeed because
        // its result is dereferenced. The country, when present, is applied first and already
        // starts the verify-or-switch step. The language is saved afterwards and, for instance
        // apps, applied as the app locale and in Sydalio, whose key download result is ignored.
        Account account = MainApp.appComponents.getAccountManager().loadAccounts().get(email,cognitoUsername,mobile);
        if (account.getCountry() != null) {
            saveCountryConfig(context,account.getCountry(),email,isCountry,account.getUsername(),mobile);
        }
        if (account.getLanguage() != null) {
            saveLanguage(account.getLanguage());
            if (MainApp.storageManager.getBridge().isInstanceAppEnable()) {
                setAppLocale(context, account.getLanguage().languageCulture);
                Sydalio.setLanguage(account.getLanguage().languageCulture);
                Sydalio.downloadKeys(new SyncCallback(){
                    @Override
                    public void onComplete(boolean success) {

                    }
                });
            }
        }
    }

    /**
     * Runs completeStudySetup on the io scheduler and sends the result to onStudySetupComplete on
     * the main thread; errors are only logged.
     */
    public void completeStudySetupAsync(Context context) {
        Subscriptions.add(Observable.fromCallable(() -> completeStudySetup(context))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onStudySetupComplete(context, result), ProfilePresenterImpl::onStudySetupError));
    }

    @Override
    public void startVerification(Context context, String email, String cognitoUsername, String mobile) {
        // Stored first, because loginWithSession and onVerifyResponse read the username from the
        // field. With "country" set, the user authenticates before anything is fetched. Otherwise
        // the stored session's profile is fetched first, and authentication follows only a
        // successful response.
        this.cognitoUsername = cognitoUsername;
        if (PreferenceStore.getPrefs(true).getBoolean("country", false)){
            authenticate(context, email, cognitoUsername, mobile);
        }else {
            loginWithSession(context, email, mobile);
        }
    }

    /**
     * Sets PinCodeActivity's static module_language and stores the language in five preferences,
     * with languageCulture written under both "languageCulture" and "languageCultureFull".
     */
    public void saveLanguage(LanguageCountryModel.LanguagesBean languagesBean) {
        PinCodeActivity.module_language = languagesBean.languageCulture;
        PreferenceStore.getPrefs(true).edit().putString("languageId", languagesBean.languageId).apply();
        PreferenceStore.getPrefs(true).edit().putString("languageName", languagesBean.name).apply();
        PreferenceStore.getPrefs(true).edit().putString("languageDisplayName", languagesBean.languageName).apply();
        PreferenceStore.getPrefs(true).edit().putString("languageCulture", languagesBean.languageCulture).apply();
        PreferenceStore.getPrefs(true).edit().putString("languageCultureFull", languagesBean.languageCulture).apply();
    }

    @Override
    public void updateParticipantInfo(Context context, String firstName, String lastName, String gender, String genderIdentifier) {
        if (checkNetwork(context) && isSignedIn()) {
            Profile profile = getProfile();
            if (profile != null && profile.getParticipantMeta() != null) {
                profile.getParticipantMeta().firstName = firstName;
                profile.getParticipantMeta().lastName = lastName;
                profile.getParticipantMeta().gender = gender;
                profile.getParticipantMeta().genderIdentifier = genderIdentifier;
                MainApp.storageManager.getBridge().updateProfile(context, profile).compose(ObservableUtils.applyDefault())
                        .subscribe(ProfilePresenterImpl::onProfileUpdated, ProfilePresenterImpl::onProfileUpdateError);
            }
        }
    }

    @Override
    public void updateProfile(Context context, Profile profile) {
        // Uses the same guards as updateParticipantInfo but sends the caller's profile unchanged;
        // results are only logged.
        if (checkNetwork(context) && isSignedIn()) {
            if (profile != null && profile.getParticipantMeta() != null) {
                MainApp.storageManager.getBridge().updateProfile(context, profile).compose(ObservableUtils.applyDefault())
                        .subscribe(ProfilePresenterImpl::onParticipantUpdated, ProfilePresenterImpl::onParticipantUpdateError);
            }
        }
    }

    @Override
    public boolean isWithdrawn() {
        // Compares the stored status with the WITHDRAWSTUDY name ignoring case, so "withdrawstudy"
        // also counts; a null status gives false.
        String participantStatus = MainApp.appComponents.getResourceBridge().getParticipantStatus();
        return ParticipantStatus.WITHDRAWSTUDY.name().equalsIgnoreCase(participantStatus);
    }

    @Override
    public void withdrawStudy() {
        // Unlike confirmWithdrawal, this goes straight to the bridge with no network, sign-in or
        // authentication check; results go to onWithdrawSuccess or onWithdrawError.
        view.showProgress();
        Subscriptions.add(MainApp.storageManager.getBridge().withdrawStudy().compose(SingleUtils.applyDefault())
                .subscribe(this::onWithdrawSuccess, this::onWithdrawError));
    }
}
