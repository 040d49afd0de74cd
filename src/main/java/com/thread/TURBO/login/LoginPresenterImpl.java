/*
 * Runs the login screen's recovery and account flows: a request that sends a forgotten username, a
 * study lookup that leads into a password reset, and a start sequence that signs out and then
 * reopens a stored account or resets onboarding. Results arrive through RxJava subscriptions and
 * are turned into LoginView calls for progress, errors and messages. Every handler shares the view
 * from attachView and the context from the constructor, which start replaces, so attachView must
 * run before any request. The 'country' preference flag steers account opening: when set,
 * applyAccount saves the account's country and language and continues from there; otherwise
 * StudySwitcher is called directly.
 */
package com.thread.TURBO.login;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.appcompat.app.AppCompatActivity;

import com.sydalio.android.Sydalio;
import com.google.gson.Gson;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.accounts.model.Account;
import com.thread.TURBO.accounts.model.AccountSession;
import com.thread.TURBO.bridge.SessionInfo;
import com.thread.TURBO.bridge.body.AccessToken;
import com.thread.TURBO.bridge.body.StudyListBody;
import com.thread.TURBO.model.LanguageCountryModel;
import com.thread.TURBO.ui.LanguageConfirmationActivity;
import com.thread.TURBO.ui.LanguageSelectionActivity;
import com.thread.TURBO.ui.MainActivity;
import com.thread.TURBO.ui.fragment.signin.StudyListFragment;
import com.thread.TURBO.utils.Util;

import study.StudyManager;

import logging.Logger;
import logging.LogTags;

import adherence.NotificationPermissionChecker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

import io.reactivex.Observable;

import app.session.AccountManager;
import app.session.StudySwitcher;

import okhttp3.ResponseBody;

import org.talberia.backbone.DataResponse;
import org.talberia.backbone.ui.PinCodeActivity;
import org.talberia.backbone.utils.LogExt;
import org.talberia.backbone.utils.ObservableUtils;
import org.talberia.backbone.utils.TextUtils;

import rxutil.Subscriptions;

import app.api.CountryApiClient;
import app.api.ServerlessApiClient;

import callbacks.TaskCallback;

import retrofit2.Response;

import app.prefs.PreferenceStore;
import app.prefs.PrefKeys;

public class LoginPresenterImpl implements LoginPresenter {
    /**
     * Set by attachView and used by every handler, so a request made before attachView throws a
     * NullPointerException at its first view call.
     */
    private LoginView view;
    /**
     * Given by the constructor and replaced by start. The network check, the username handlers and
     * forgotPassword read it, and loadStudies casts it to AppCompatActivity.
     */
    private Context context;

    LoginPresenterImpl(Context context) {
        this.context = context;
    }

    @Override
    @SuppressLint("CheckResult")
    public void requestUsername(String email, String languageId) {
        if (!checkNetworkAvailable()) {
            return;
        }
        view.showProgress();
        MainApp.storageManager.getBridge()
                .sendLanguageEmail(email)
                .compose(ObservableUtils.applyDefault())
                .subscribe(this::onForgotUsernameResponse, this::onForgotUsernameError);
    }

    /**
     * Acts only on status 200. A null error message means the username was sent. Known error codes
     * map to localized texts and are compared without case, so 'not_registered' still matches
     * NOT_REGISTERED; an unknown code shows the server's own message. Any other status code only
     * hides the progress.
     */
    private void onForgotUsernameResponse(DataResponse dataResponse) throws Exception {
        view.hideProgress();
        if (dataResponse.getStatusCode() == 200) {
            if (dataResponse.getErrorMessage() != null) {
                if (dataResponse.getErrorMessage().equalsIgnoreCase("USER_DOES_NOT_HAVE_USERNAME")) {

                    // A missing username is the one case shown as a warning instead of an error.
                    view.showWarning(Sydalio.getStringForView(context.getResources(), R.string.label_user_dose_not_have_username));
                } else if (dataResponse.getErrorMessage().equalsIgnoreCase("USERNAME_NOT_FOUND")) {

                    view.showError(Sydalio.getStringForView(context.getResources(), R.string.label_user_email_not_found));
                } else if (dataResponse.getErrorMessage().equalsIgnoreCase("NOT_REGISTERED")) {

                    view.showError(Sydalio.getStringForView(context.getResources(), R.string.label_account_not_registered));
                }
                else if (dataResponse.getErrorMessage().equalsIgnoreCase("PARTICIPANT_ACCOUNT_DEACTIVE")) {

                    view.showError(Sydalio.getStringForView(context.getResources(), R.string.label_account_deactivated));
                }
                else {
                    view.showError(dataResponse.getMessage());
                }
            } else {
                view.showMessage(Sydalio.getStringForView(context.getResources(), R.string.label_username_has_been_sent));
            }
            // The server message is logged for every 200 response, whichever branch ran.
            Logger.info(LogTags.FORGOT_USERNAME, dataResponse.getMessage());
        }
    }

    /**
     * Failures hide progress and are logged, and no message reaches the view.
     */
    private void onForgotUsernameError(Throwable throwable) throws Exception {
        view.hideProgress();
        LogExt.e(LoginPresenterImpl.class, throwable);
    }

    /**
     * Writes each field of the chosen country into preferences, reloads the bridge config and
     * drops the cached API clients. It then either checks the stored session first (isNeed true)
     * or switches straight to the account for this email. countries must be non-null, since every
     * field is read from it.
     */
    public void saveCountryAndLogin(Context context, LanguageCountryModel.Countries countries, String email, boolean isNeed) {
        // Each value is applied through its own editor, so the preferences are written one at a
        // time.
        PreferenceStore.getPrefs(true).edit().putString("countryBaseURL", countries.baseUrl).apply();
        PreferenceStore.getPrefs(true).edit().putString("countryId", countries.country_id).apply();
        PreferenceStore.getPrefs(true).edit().putString("countryName", countries.name).apply();
        PreferenceStore.getPrefs(true).edit().putString("countryIsoCode", countries.isoCode3).apply();
        PreferenceStore.getPrefs(true).edit().putString("countryIsoCode2", countries.isoCode2).apply();
        PreferenceStore.getPrefs(true).edit().putBoolean("isTelehealthEnable", countries.isTelehealthEnabled).apply();
        PreferenceStore.getPrefs(true).edit().putBoolean("isPinpointEnable", countries.isPinpointEnable).apply();

        PreferenceStore.getPrefs(true).edit().putString("groupName", countries.groupName).apply();

        // Runs only after every country value has been stored.
        MainApp.storageManager.getBridge().initConfig();
        // The clients are cleared so they are built again instead of reusing the old base URL.
        CountryApiClient.api = null;
        ServerlessApiClient.api = null;

        CountryApiClient.retrofit = null;
        CountryApiClient.api = null;

        // With isNeed true the participant status check in loadSessionAndSignIn comes first. With
        // false the account is switched using the current username and mobile from Util.
        if (isNeed) loadSessionAndSignIn(context, email);
        else new StudySwitcher(context).switchToSelectedAccount(email, Util.getCurrentUserName(), Util.getCurrentMobile());
    }

    /**
     * A failed status call is only logged as a warning, and no sign-in follows.
     */
    private static void onStatusError(Throwable throwable) throws Exception {
        Logger.warn(LogTags.LOGIN, throwable.getMessage());
    }

    /**
     * A successful status response continues sign-in: with the 'country' flag off the user is
     * first asked for notification permission, and with it on the account is switched at once. An
     * unsuccessful response removes this email's account entry. The status code and message are
     * logged in both cases.
     */
    private void onSessionResponse(Context context, String email, Response status) throws Exception {
        if (status.isSuccessful()) {

            if (!PreferenceStore.getPrefs(true).getBoolean("country", false)) {
                checkSessionAndProceed(context, email);
            } else {
                new StudySwitcher(context).switchToSelectedAccount(email, Util.getCurrentUserName(), Util.getCurrentMobile());
            }
        } else {
            setCurrentUser(email);
            parseErrorBody(status);
        }
        Logger.info(LogTags.LOGIN, "Status code : %s, %s", status.code(), status.message());
    }

    private void parseErrorBody(Response<ResponseBody> status) {
        if (status.errorBody() != null) {
            try {
                DataResponse dataResponse = new Gson().fromJson(status.errorBody().string(), DataResponse.class);
            } catch (IOException exception) {
                Logger.warn(LogTags.LOGIN, "Error while parsing response. %s " + exception.getMessage());
            }
        }
    }

    /**
     * Rebuilds the app session on an io thread and handles the result on the main thread. The
     * account manager is fetched up front so the callback reuses the same instance.
     */
    public void prepareAppAndSignIn(final Context context) {
        final AccountManager accountManager = MainApp.appComponents.getAccountManager();

        Subscriptions.add(Observable.fromCallable(() -> prepareAppSession(context))

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(prepared -> onAppPrepared(accountManager, context, prepared), LoginPresenterImpl::onAppPrepareError));
    }

    /**
     * With several stored accounts the current one is removed and the first remaining account is
     * opened: through applyAccount when the 'country' flag is set, otherwise only when a pin code
     * exists, after onDataAuth on the MainActivity context. With one account that entry is
     * removed, the stored device id is cleared and onboarding is reset.
     */
    private void onAppPrepared(final AccountManager accountManager, Context context, Boolean prepared) throws Exception {
        if (prepared) {
            if (accountManager.hasMultipleAccounts()) {
                accountManager.removeAccountEntry(view.getCurrentUserEmail(), Util.getCurrentUserName(), Util.getCurrentMobile());

                if (PreferenceStore.getPrefs(true).getBoolean("country", false)) {
                    applyAccount(context, accountManager.getFirstAccountByEmail().getEmail(), false);
                } else {

                    if (MainApp.storageManager.getStorageAccess().hasPinCode(context)) {
                        Objects.requireNonNull(context);
                        ((MainActivity) context).onDataAuth();
                        new StudySwitcher(context).switchToSelectedAccount(accountManager.getFirstAccountByEmail().getEmail(), accountManager.getFirstAccountByEmail().getUsername(), accountManager.getFirstAccountByEmail().getMobile());
                    }
                }
            } else {
                // Here the username and mobile come from the first loaded account.
                accountManager.removeAccountEntry(view.getCurrentUserEmail(), accountManager.loadAccounts().get(0).getUsername(), accountManager.loadAccounts().get(0).getMobile());
                PreferenceStore.remove(PrefKeys.DEVICE_ID);
                MainApp.storageManager.getBridge().resetOnboarding(context);
                view.hideProgress();
            }
        }
    }

    private static void onAppPrepareError(Throwable throwable) throws Exception {
        Logger.error(LogTags.STUDY_VERSION, throwable, "Set compile time study version");
    }

    /**
     * Runs on an io thread. It marks the app ready, calls setCompliedTimeStudyVersion, resets the
     * bridge, starts the session on the application context, which must be a MainApp, and then
     * calls initConfig through getBridge() after the reset. It returns true when no step throws;
     * an exception goes to onAppPrepareError instead.
     */
    private static Boolean prepareAppSession(Context context) throws Exception {

        MainApp.isReady = true;
        MainApp.storageManager.getBridge().setCompliedTimeStudyVersion(context);
        MainApp.storageManager.resetBridge();
        ((MainApp) context.getApplicationContext()).initSession();
        MainApp.storageManager.getBridge().initConfig();

        return true;
    }

    /**
     * Looks up the stored account by email plus the current username and mobile, then applies its
     * country, which carries on into login or a switch, and then its language. A null country
     * skips the login step. A null language leaves the language prefs and the locale as they were.
     */
    public void applyAccount(Context context, String email, boolean isNeedLogin) {
        Account account = MainApp.appComponents.getAccountManager()
                .loadAccounts().get(email, Util.getCurrentUserName(), Util.getCurrentMobile());
        if (account.getCountry() != null)
            saveCountryAndLogin(context, account.getCountry(), email, isNeedLogin);
        if (account.getLanguage() != null) {
            saveLanguage(account.getLanguage());


            // The locale and Sydalio language change only when the instance-app flag is on; the
            // language prefs above are saved either way.
            if (MainApp.storageManager.getBridge().isInstanceAppEnable()) {
                setLocale(context, account.getLanguage().languageCulture);
                Sydalio.setLanguage(account.getLanguage().languageCulture);
                Sydalio.downloadKeys(new sync.SyncCallback() {
                    @Override
                    public void onComplete(boolean wasSuccessful) {
                    }
                });
            }
        }
    }

    /**
     * Stores the language in preferences and sets PinCodeActivity's static module language.
     * languageCulture is written under both languageCulture and languageCultureFull; name goes to
     * languageName, and languageName goes to languageDisplayName.
     */
    public void saveLanguage(LanguageCountryModel.LanguagesBean languages) {
        PinCodeActivity.module_language = languages.languageCulture;
        PreferenceStore.getPrefs(true).edit().putString("languageId", languages.languageId).apply();
        PreferenceStore.getPrefs(true).edit().putString("languageName", languages.name).apply();
        PreferenceStore.getPrefs(true).edit().putString("languageDisplayName", languages.languageName).apply();
        PreferenceStore.getPrefs(true).edit().putString("languageCulture", languages.languageCulture).apply();
        PreferenceStore.getPrefs(true).edit().putString("languageCultureFull", languages.languageCulture).apply();
    }

    @Override
    public void start(Context context) {
        if (!isNetworkAvailable(context)) return;
        this.context = context;
        if (MainApp.storageManager.getBridge().isNotificationEnabled(context)) {
            checkNotificationPermission((isApproved) -> onNotificationChecked(context, isApproved));
        } else {
            signOut(context);
        }
    }

    /**
     * Runs when the permission check's callback fires and continues with sign-out.
     */
    private void onNotificationChecked(Context context, Boolean isApproved) {
        signOut(context);
    }

    @Override
    public void loadStudies(String email, String languageId) {
        String countryId = PreferenceStore.getPrefs(true).getString("countryId", "");
        AppCompatActivity parentActivity = (AppCompatActivity) this.context;
        view.showProgress();
        Subscriptions.add(
                MainApp.storageManager.getBridge()
                        .fetchStudyList(email, countryId, "participant")
                        .compose(ObservableUtils.applyDefault())
                        .subscribe(response -> onStudyListResponse(parentActivity, email, languageId, response),
                                this::onForgotPasswordError));
    }

    private void onStudyListResponse(AppCompatActivity activity, String email, String languageId, StudyListBody response) throws Exception {
        // A study list is only examined when getSuccess() is true; a false result always shows the
        // FORGOT_PASS_PWD error.
        if (response.getSuccess()) {
            view.hideProgress();
            List<StudyListBody.Study> studies = response.getStudies();
            if (studies != null && studies.size() > 0) {
                // Several studies open a picker. The list is cast to ArrayList and the view is
                // handed over as a ResetPasswordStepLayout, so both must be of those types.
                if (studies.size() > 1) {
                    StudyListFragment studyListFragment = StudyListFragment.newInstance((ArrayList<StudyListBody.Study>) studies, (ResetPasswordStepLayout) view);
                    studyListFragment.show(activity.getSupportFragmentManager(), studyListFragment.getTag());
                } else {
                    // Exactly one study is selected automatically and the reset starts without a
                    // code check.
                    StudyManager.getInstance().setStudyId(studies.get(0).getStudyId());
                    forgotPassword(email, languageId, false);
                }
            } else {
                view.hideProgress();
                // A null or empty list shows FORGOT_PASS_PWD from the selection screen's
                // translations, passed through Sydalio as the fallback when localization is on.
                if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                    view.showError(Sydalio.getString("FORGOT_PASS_PWD", LanguageSelectionActivity.translations.get("FORGOT_PASS_PWD")));

                } else {
                    view.showError(LanguageSelectionActivity.translations.get("FORGOT_PASS_PWD"));
                }
            }
        } else {
            view.hideProgress();
            if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                view.showError(Sydalio.getString("FORGOT_PASS_PWD", LanguageSelectionActivity.translations.get("FORGOT_PASS_PWD")));

            } else {
                view.showError(LanguageSelectionActivity.translations.get("FORGOT_PASS_PWD"));
            }
        }
    }

    @Override
    public boolean isValidEmail(String email) {
        return !android.text.TextUtils.isEmpty(email)
                && email.matches("^[\\w!#$%&'*+/=?`{|}~^-]+(?:\\.[\\w!#$%&'*+/=?`{|}~^-]+)*@(?:[a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,6}$");
    }

    @Override
    public boolean isNotEmpty(String text) {
        return !android.text.TextUtils.isEmpty(text);
    }

    @Override
    public void forgotPassword(String email, String languageId, boolean verifyCode) {

        if (!checkNetworkAvailable())
            return;

        view.showProgress();

        MainApp.storageManager.getBridge()
                .forgotPassword(context, email, languageId, verifyCode)
                .compose(ObservableUtils.applyDefault())
                .subscribe(response -> onForgotPasswordResponse(verifyCode, response),
                        this::onForgotPasswordError);
    }

    /**
     * verifyCode true signals a completed reset to the view; false shows the server message, used
     * through Sydalio as both key and fallback.
     */
    private void onForgotPasswordResponse(boolean verifyCode, DataResponse response) throws Exception {

        view.hideProgress();
        if (response.isSuccess()) {
            if (verifyCode) {

                view.onResetSuccess();
            } else {
                if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                    view.showMessage(Sydalio.getString(response.getMessage(), response.getMessage()));
                } else {
                    view.showMessage(response.getMessage());

                }
                Logger.info(LogTags.LOGIN, "Reset Password request is successful");
            }
        } else {

            // On failure the server message is shown as an error, looked up through Sydalio when
            // localization is on, and is logged.
            if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                view.showError(Sydalio.getString(response.getMessage(), response.getMessage()));

            } else {
                view.showError(response.getMessage());
            }

            Logger.info(LogTags.LOGIN, response.getMessage());
        }
    }

    /**
     * Shared by forgotPassword and loadStudies: it hides progress and logs, and shows no message.
     */
    private void onForgotPasswordError(Throwable throwable) throws Exception {
        view.hideProgress();

        LogExt.e(LoginPresenterImpl.class, throwable);
    }

    @Override
    public void attachView(LoginView view) {
        this.view = view;
    }

    /**
     * Checks the participant status with the stored session before signing in. A missing session,
     * missing session info or empty participant id removes this email's account entry and stops
     * there. Otherwise the status call runs on an io thread and its response is handled on the
     * main thread.
     */
    private void loadSessionAndSignIn(Context context, String email) {
        if (!isNetworkAvailable(context)) {
            return;
        }
        AccountManager m = MainApp.appComponents.getAccountManager();
        AccountSession accountSession = m.getSessionByEmail(email);
        if (accountSession == null || accountSession.getSessionInfo() == null) {
            setCurrentUser(email);
            return;
        }
        // Headers carry the stored access token as Authorization, 'Android' as latest_used_device,
        // and the bridge's client id.
        Map<String, String> headers = buildAuthHeaders(accountSession.getSessionInfo());
        // The participant id is the pId field of the decoded access token.
        String participantId = extractParticipantId(accountSession.getSessionInfo());
        if (TextUtils.isEmpty(participantId)) {
            setCurrentUser(email);
            return;
        }

        Subscriptions.add(
                CountryApiClient.getApi()
                        .getParticipantStatus(headers, participantId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                result -> onSessionResponse(context, email, result),
                                LoginPresenterImpl::onStatusError
                        ));
    }

    /**
     * Signs out through the bridge on an io thread and handles the response on the main thread. A
     * failure is only logged, so no account is opened after it.
     */
    private void signOut(Context context) {
        AccountManager accountManager = MainApp.appComponents.getAccountManager();
        Subscriptions.add(MainApp.storageManager.getBridge()
                .signOut(context)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(status -> onSignOutResponse(accountManager, context, status), LoginPresenterImpl::onSignOutError));
    }

    /**
     * With several accounts, the current one is removed and the first remaining account is opened,
     * by the same choice onAppPrepared makes. With a single account the session is rebuilt by
     * prepareAppAndSignIn, which checks the account count again once the session is ready.
     */
    private void onSignOutResponse(AccountManager accountManager, Context context, DataResponse status) throws Exception {
        if (accountManager.hasMultipleAccounts()) {
            accountManager.removeAccountEntry(view.getCurrentUserEmail(), Util.getCurrentUserName(), Util.getCurrentMobile());
            if (PreferenceStore.getPrefs(true).getBoolean("country", false)) {
                applyAccount(context, accountManager.getFirstAccountByEmail().getEmail(), false);
            } else {
                if (MainApp.storageManager.getStorageAccess().hasPinCode(context)) {
                    // context must be a MainActivity for the cast below.
                    Objects.requireNonNull(context);
                    ((MainActivity) context).onDataAuth();
                    new StudySwitcher(context).switchToSelectedAccount(accountManager.getFirstAccountByEmail().getEmail(), accountManager.getFirstAccountByEmail().getUsername(), accountManager.getFirstAccountByEmail().getMobile());
                }
            }
        } else {
            prepareAppAndSignIn(context);

        }
    }

    private static void onSignOutError(Throwable throwable) throws Exception {
        Logger.error(LogTags.SIGN_OUT, throwable, "Sign out exception");
    }

    /**
     * Uses the stored context, while isNetworkAvailable below checks a given one. Both show the
     * no-internet error when offline, so callers just return on false.
     */
    private boolean checkNetworkAvailable() {
        if (!Util.isNetworkAvailable(context)) {

            view.showError(Sydalio.getStringForView(context.getResources(), R.string.no_internet));
            return false;
        }
        return true;
    }

    private boolean isNetworkAvailable(Context context) {
        if (!Util.isNetworkAvailable(context)) {

            view.showError(Sydalio.getStringForView(context.getResources(), R.string.no_internet));

            return false;
        }
        return true;
    }

    private void checkNotificationPermission(TaskCallback<Boolean> callback) {
        NotificationPermissionChecker.INSTANCE.checkNotificationPermission(callback);
    }

    private Map<String, String> buildAuthHeaders(SessionInfo sessionInfo) {
        String accessToken = sessionInfo.getAccessToken();
        Map<String, String> headers = new WeakHashMap<>();
        headers.put("Authorization", accessToken);
        headers.put("latest_used_device", "Android");
        headers.put("clientId", MainApp.storageManager.getBridge().getClientId());
        return headers;
    }

    /**
     * Returns null when there is no session or token. Otherwise it passes the token through
     * Util.decoded and reads pId from the resulting JSON as an AccessToken.
     */
    private String extractParticipantId(SessionInfo sessionInfo) {
        if (sessionInfo == null || sessionInfo.getAccessToken() == null) return null;
        AccessToken token = new Gson().fromJson(Util.decoded(sessionInfo.getAccessToken()), AccessToken.class);
        return token.getPId();
    }

    /**
     * Removes this email's account entry, keyed with the current username and mobile.
     */
    private void setCurrentUser(String email) {
        MainApp.appComponents.getAccountManager().removeAccountEntry(email, Util.getCurrentUserName(), Util.getCurrentMobile());
    }

    /**
     * When offline it stops after the no-internet error. When online, the view asks for
     * notification permission and hands the approval and a password to handleNotificationResult.
     */
    private void checkSessionAndProceed(Context context, String email) {
        if (isNetworkAvailable(context)) {

            view.requestNotificationPermission((isApproved, password) -> handleNotificationResult(context, email, isApproved, password));
        }
    }

    /**
     * Only approval continues; a declined request does nothing. With notifications enabled a
     * second permission check runs first. In both cases the account opens through applyAccount
     * with login when the 'country' flag is set, and by a direct switch otherwise.
     */
    private void handleNotificationResult(Context context, String email, boolean isApproved, String password) {
        if (isApproved) {
            if (MainApp.storageManager.getBridge().isNotificationEnabled(context)) {

                checkNotificationPermission((isEnabled) -> openAccountAfterCheck(context, email, isEnabled));
            } else {

                if (PreferenceStore.getPrefs(true).getBoolean("country", false)) {
                    applyAccount(context, email, true);
                } else {
                    new StudySwitcher(context).switchToSelectedAccount(email, Util.getCurrentUserName(), Util.getCurrentMobile());
                }
            }
        }
    }

    /**
     * Opens the account the same way as the branch above for disabled notifications.
     */
    private void openAccountAfterCheck(Context context, String email, Boolean isApproved) {
        if (PreferenceStore.getPrefs(true).getBoolean("country", false)) {
            applyAccount(context, email, true);
        } else {
            new StudySwitcher(context).switchToSelectedAccount(email, Util.getCurrentUserName(), Util.getCurrentMobile());
        }
    }

    /**
     * The culture is read as a language tag; the layout direction follows it, so right-to-left languages
     * flip the layout. The JVM-wide default locale also changes.
     */
    public void setLocale(Context context, String locale) {

        Locale myLocale = Locale.forLanguageTag(locale);
        Locale.setDefault(myLocale);
        Resources res = context.getResources();
        Configuration configuration = new Configuration(res.getConfiguration());
        // The locale and layout direction are set on a copy of the current configuration, which
        // updateConfiguration then applies to this context's resources. For example, 'en-US' gives
        // language en with region US and a left-to-right layout.
        configuration.locale = myLocale;
        configuration.setLayoutDirection(myLocale);

        res.updateConfiguration(configuration, res.getDisplayMetrics());
    }
}
