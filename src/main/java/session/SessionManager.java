/*
 * Runs logout for the app's stored accounts. logout notifies the listener first and asks for a PIN
 * when StorageAccess reports one; signOut then runs the storage bridge's sign-out on
 * Schedulers2.io and delivers the result on the main thread. On success, AccountManager's
 * hasAccounts decides the outcome. If accounts remain, the "country" preference flag picks between
 * applyAccount, which writes the latest account's country and language into preferences and
 * switches accounts, and a direct account switch. If none remain, the temporary registration
 * session and onboarding are reset and the session ends. formatDate and isThreePointerTouch are
 * separate helpers that share no state with this flow.
 */
package session;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.MotionEvent;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.accounts.model.Account;
import com.thread.TURBO.model.LanguageCountryModel;

import app.api.CountryApiClient;
import app.api.ServerlessApiClient;
import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;
import app.session.AccountManager;
import app.session.StudySwitcher;

import logging.LogTags;
import logging.Logger;

import dialogs.DialogHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;

import rxutil.Subscriptions;

import callbacks.TaskCallback;

import schedulers.Schedulers2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.talberia.backbone.DataResponse;
import org.talberia.backbone.StorageAccess;
import org.talberia.backbone.ui.PinCodeActivity;

public class SessionManager {

    /**
     * beforeLogout is called at the start of logout. onSessionCleared comes from sign-out success,
     * sign-out error and saveCountry. onSessionEnded comes only when no accounts remain.
     */
    public interface SessionListener {
        void onSessionCleared();
        void onSessionEnded();
        void beforeLogout();
    }


    private final SessionListener listener;
    private final AccountManager userManager;
    private final StudySwitcher remoteService;

    public SessionManager(SessionListener listener, AccountManager userManager, StudySwitcher remoteService) {
        this.listener = listener;
        this.userManager = userManager;
        this.remoteService = remoteService;
    }

    /**
     * The copy of the current Configuration is edited and then applied, rather than the live
     * object. Setting the layout direction from the same locale makes right-to-left languages flip
     * the layout. Locale.setDefault also changes the process-wide default locale.
     */
    private void setLocale(Context context, String lang) {
        Locale myLocale = Locale.forLanguageTag(lang);
        Locale.setDefault(myLocale);
        Resources res = context.getResources();
        Configuration conf = new Configuration(res.getConfiguration());
        conf.locale = myLocale;
        conf.setLayoutDirection(myLocale);
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }

    private static void onSydalioLoaded(boolean success) {
        // Nothing to do once Sydalio has finished updating
    }

    /**
     * The callback receives the dialog's Boolean result, which onPinConfirmed checks.
     */
    private void showDialog(TaskCallback<Boolean> listener){
        DialogHelper.Companion.showPinDialog(listener);
    }
    /**
     * Runs on the main thread after storage sign-out completes. The user is saved in both
     * branches. Only the branch without a stored account removes the session and calls
     * onSessionEnded.
     */
    private void onSignOutSuccess(String username, String name, String mobile, Context context, DataResponse dataResponse) throws Exception {

        if (userManager.hasAccounts()) {
            userManager.saveAccount(username, name, mobile);

            SharedPreferences shPrefCountry = PreferenceStore.getPreferences(true);
            // The flag defaults to false when it has never been written, which leads to the direct
            // switch branch.
            boolean isCountryExist = shPrefCountry.getBoolean("country", false);
            if(isCountryExist) {
                //Apply account settings after sign out is done and if the country is exist
                applyAccount(context,userManager.getLatestAccount().getEmail(), userManager.getLatestAccount().getUsername(), userManager.getLatestAccount().getMobile());
            }else{
                // This path skips applyAccount, so no country or language preferences are written
                // before the switch.
                remoteService.switchToSelectedAccount(userManager.getLatestAccount().getEmail(), MainApp.storageManager.getBridge().getCognitoUsername(), MainApp.storageManager.getBridge().getMobileNumber());
                listener.onSessionCleared();
            }
        }
        else{
            userManager.saveAccount(username, name, mobile);
            // The temporary registration session key is removed before onboarding is reset and the
            // listener is told.
            PreferenceStore.remove(PrefKeys.REG_TEMP_SESSION);
            MainApp.storageManager.getBridge().resetOnboarding(context);
            listener.onSessionCleared();
            // The order is fixed: onSessionCleared always comes before onSessionEnded.
            listener.onSessionEnded();
        }

    }

    /**
     * The listener is still told the session was cleared before the error is logged, so a failed
     * sign-out does not leave it waiting.
     */
    private void onSignOutError(Throwable throwable) throws Exception {
        listener.onSessionCleared();
        Logger.error(LogTags.SIGN_OUT, throwable, "Sign out exception");
    }

    /**
     * Boolean.TRUE.equals treats null like false. A cancelled or unconfirmed PIN stops logout
     * after beforeLogout has already fired.
     */
    private void onPinConfirmed(Context context, String username, String name,String mobile,Boolean confirmed){
        //Continue the sign out only once the PIN has been confirmed
        if (Boolean.TRUE.equals(confirmed)) {
            signOut(context,username, name, mobile);
        }
    }

    /**
     * Writes nine values, each with its own edit and apply. apply updates the in-memory
     * preferences at once, so all values are present before initConfig runs.
     */
    private void saveCountry(Context context,LanguageCountryModel.Countries country,String username){
        PreferenceStore.getPreferences(true).edit().putString("baseUrlServerless", country.baseUrlServerless).apply();
        PreferenceStore.getPreferences(true).edit().putString("countryBaseURL", country.baseUrl).apply();
        PreferenceStore.getPreferences(true).edit().putString("countryId", country.country_id).apply();
        PreferenceStore.getPreferences(true).edit().putString("countryName", country.name).apply();
        PreferenceStore.getPreferences(true).edit().putString("countryIsoCode", country.isoCode3).apply();
        PreferenceStore.getPreferences(true).edit().putString("countryIsoCode2", country.isoCode2).apply();
        PreferenceStore.getPreferences(true).edit().putBoolean("isTelehealthEnable", country.isTelehealthEnabled).apply();
        PreferenceStore.getPreferences(true).edit().putBoolean("isPinpointEnable", country.isPinpointEnable).apply();
        PreferenceStore.getPreferences(true).edit().putString("groupName", country.groupName).apply();

        MainApp.storageManager.getBridge().initConfig();

        // Clear the API Clients
        CountryApiClient.api = null;
        ServerlessApiClient.api = null;
        // The username here is whatever applyAccount received; from onSignOutSuccess that is the
        // latest account's email.
        remoteService.switchToSelectedAccount(username, MainApp.storageManager.getBridge().getCognitoUsername(), MainApp.storageManager.getBridge().getMobileNumber());
        listener.onSessionCleared();
    }

    private void applyAccount(Context context, String username, String name,String mobile){
        // Country and language are each optional on the account; a null one is skipped, and
        // without a country neither saveCountry nor its onSessionCleared call runs.
        Account account = userManager.loadAccounts().get(username, name, mobile);
        if(account.getCountry() != null) {
            saveCountry(context, account.getCountry(), username);
        }
        if(account.getLanguage() != null){
            saveLanguage(account.getLanguage());

            // Language preferences are saved even when Sydalio is disabled. Only the locale and
            // Sydalio updates depend on the flag.
            if(MainApp.storageManager.getBridge().isSydalioEnable()) {
                setLocale(context, account.getLanguage().languageCulture);
                Sydalio.setLanguage(account.getLanguage().languageCulture);
                // The download result goes to onSydalioLoaded, which ignores it.
                Sydalio.downloadKeys(success -> SessionManager.onSydalioLoaded(success));
            }
        }

    }

    /**
     * Sign-out work is subscribed on Schedulers2.io and delivered on the main thread. The subscription
     * is kept in Subscriptions.
     */
    private void signOut(Context context, String username, String name,String mobile){
        // Subscriptions keeps the subscription. The callbacks capture the arguments and run on the
        // main thread because of observeOn.
        Subscriptions.add(MainApp.storageManager.getBridge().signOut(context)
                .subscribeOn(Schedulers2.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dataResponse -> {
                    this.onSignOutSuccess(username, name, mobile, context, dataResponse);
                }, throwable -> {
                    this.onSignOutError(throwable);
                }));
    }

    /**
     * Also sets the static PinCodeActivity.module_language, and stores languageCulture under both
     * the languageCulture and languageCultureFull keys.
     */
    private void saveLanguage(LanguageCountryModel.LanguagesBean language){
        PinCodeActivity.module_language= language.languageCulture;
        PreferenceStore.getPreferences(true).edit().putString("languageId", language.languageId).apply();
        PreferenceStore.getPreferences(true).edit().putString("languageName", language.name).apply();
        PreferenceStore.getPreferences(true).edit().putString("languageDisplayName", language.languageName).apply();
        PreferenceStore.getPreferences(true).edit().putString("languageCulture", language.languageCulture).apply();
        PreferenceStore.getPreferences(true).edit().putString("languageCultureFull",language.languageCulture).apply();
    }

    /**
     * The Calendar uses the default time zone, and month and day names are always English.
     * Example: 0 ms with "yyyy-MM-dd" in a UTC time zone gives "1970-01-01". An invalid pattern
     * throws inside the try, and the method returns an empty string.
     */
    public String formatDate(long timeInMillis, String pattern) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern,Locale.ENGLISH);
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(timeInMillis);
            return sdf.format(cal.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns true only for exactly three pointers with action index 0. Example: three pointers
     * with action index 1 give false, and four pointers give false.
     */
    public boolean isThreePointerTouch(MotionEvent event) {
        // check whether three pointers are down and the first one is the acting pointer
        if (event.getPointerCount() == 3 && event.getActionIndex() == 0) {
            event.getX(1);
            return true;
        }
        return false;
    }

    /**
     * beforeLogout fires first, before any PIN prompt or sign-out. The PIN is asked only when one is set.
     */
    public void logout(Context context, String username, String name, String mobile) {
            listener.beforeLogout();

        // With a PIN, signOut runs only from the dialog callback through onPinConfirmed; without
        // one, it runs at once.
        boolean isPinEnabled = StorageAccess.getInstance().hasPinCode(context);
        if (isPinEnabled) {
            //Capture the pin to continue logout process
            showDialog(isConfirmed -> {
                onPinConfirmed(context, username, name, mobile, isConfirmed);
            });
        } else {
            signOut(context, username, name, mobile);
        }
    }
}
