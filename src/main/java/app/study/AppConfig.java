/*
 * Supplies this app's study settings to the StudyDataProvider base class. Tokens, the country base
 * URL and the study version are read from the preference file returned by
 * PreferenceStore.getPrefs(true). The device id is created once and then reused. Site data, study
 * id and tasks come from MainApp components and StudyManager. setCompliedTimeStudyVersion stores
 * the version in preferences and copies it into ResourcePathManager.studyVersion, so
 * getStudyVersion and that static field match once it has run. The remaining account and consent
 * overrides return null or do nothing.
 */
package app.study;

import android.content.Context;
import android.content.SharedPreferences;

import com.thread.TURBO.MainApp;
import com.thread.TURBO.bridge.StudyDataProvider;
import com.thread.TURBO.utils.Util;

import app.prefs.PrefKey;
import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;

import study.StudyManager;

import java.util.UUID;

import io.reactivex.Observable;

import org.talberia.backbone.DataResponse;
import org.talberia.backbone.ResourcePathManager;
import org.talberia.backbone.model.ConsentSignatureBody;
import org.talberia.backbone.model.User;
import org.talberia.backbone.result.TaskResult;

/**
 * Study configuration for this app; account and consent hooks are not used
 *
 */
public class AppConfig extends StudyDataProvider {

    @Override
    public String getAWSIDToken() {
        // Reads the same preference file used by the base URL and study version code; returns null
        // when no token has been stored under this key.
        SharedPreferences prefs = PreferenceStore.getPrefs(true);
        return prefs.getString("aws_id_token", null);
    }

    @Override
    public String getAWSIDTokenIRB() {
        // Reads a different key from getAWSIDToken in the same preference file; returns null when
        // it is absent.
        SharedPreferences prefs = PreferenceStore.getPrefs(true);
        return prefs.getString("aws_id_token_ibr", null);
    }

    @Override
    public String getDeviceId() {
        PrefKey<String> prefKey = PrefKeys.DEVICE_ID;
        // The first call finds no stored value, generates a random UUID and saves it. Later calls
        // return the saved value, so the id stays the same for as long as the preference is kept.
        String deviceId = PreferenceStore.getOrDefault(prefKey, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            PreferenceStore.put(prefKey, deviceId);
        }

        return deviceId;
    }

    @Override
    public String getSiteId() {
        // Site id and site name both come from MainApp's resource bridge, not from preferences.
        return MainApp.appComponents.getResourceBridge().getLatestSiteId();
    }

    @Override
    public String getSiteName() {
        return MainApp.appComponents.getResourceBridge().getSiteName();
    }

    @Override
    public String getStudyId() {
        // An empty saved study id falls back to the app's own study, whose files MainApp reads.
        if (StudyManager.getInstance().getSavedStudyId().isEmpty()) {
            return ResourcePathManager.studyId;
        } else {
            return StudyManager.getInstance().getSavedStudyId();
        }
    }

    @Override
    public String getAppName() {
        return "PSR Survey";
    }

    @Override
    public int getAppVersion() {
        return 41;
    }

    @Override
    public String getBaseUrl() {
        SharedPreferences prefs = PreferenceStore.getPrefs(true);
        // The stored country URL is used only when the "country" flag is true and the URL is
        // non-empty. If the flag is true but the stored URL is "", the fixed default URL is
        // returned.
        if (prefs.getBoolean("country", false) && !prefs.getString("countryBaseURL", "").equals("")) {
            return prefs.getString("countryBaseURL", "");
        } else {
            return "https://api.platform.example";
        }
    }

    @Override
    public String getClientId() {
        return "YOUR_CLIENT_ID";
    }

    @Override
    public String getStudyName() {
        return "Example Device Study (EDS)";
    }

    @Override
    public boolean isLegacyAuthEnable() {
        return true;
    }

    @Override
    public boolean isCognitoAuthEnable() {
        return false;
    }

    @Override
    public boolean isInstanceAppEnable() {
        if (StudyManager.getInstance().getSavedStudyId().isEmpty()) {
            return false;
        } else {
            return false;
        }
    }

    @Override
    public void setCompliedTimeStudyVersion(Context context) {
        // Runs only once MainApp.isReady is true. It checks for a folder named by the fixed
        // version string, under filesDir/<bridge study id>. If that folder exists, the same string
        // is saved as "studyVersion".
        if (MainApp.isReady) {
            String path = context.getFilesDir().toString() + "/" + MainApp.storageManager.getBridge().getStudyId() + "/" + "6081586b-a7d6-4944-a258-6b02bd3d9b5b";
            Boolean isFileExist = Util.isFilePathExits(context, path);
            if (isFileExist) {
                PreferenceStore.getPrefs(true).edit().putString("studyVersion", "6081586b-a7d6-4944-a258-6b02bd3d9b5b").apply();
            }
        }
        // Runs whether or not MainApp was ready or the folder was found. The static field
        // therefore gets any previously saved version, or "" if none has ever been stored.
        ResourcePathManager.studyVersion = PreferenceStore.getPrefs(true).getString("studyVersion", "");
    }

    @Override
    public String getStudyVersion() {
        SharedPreferences prefs = PreferenceStore.getPrefs(true);
        // Returns "" until setCompliedTimeStudyVersion, or other code, has saved a version.
        return prefs.getString("studyVersion", "");
    }

    @Override
    public boolean isSydalioEnable() {
        return false;
    }

    @Override
    public void processInitialTaskResult(Context context, TaskResult taskResult) {

    }

    @Override
    public boolean isConsented() {
        return false;
    }

    @Override
    public void saveConsent(Context context, TaskResult result) {
    }

    @Override
    public void uploadConsent(Context context, TaskResult result) {
    }

    @Override
    public Observable<DataResponse> uploadConsent(Context context, ConsentSignatureBody body) {
        return null;
    }

    @Override
    public User getUser(Context context) {
        return null;
    }

    @Override
    public void setUser(Context context, User user) {
    }

    @Override
    public String getUserEmail(Context context) {
        return null;
    }

    @Override
    public Observable<DataResponse> forgotPassword(Context context, String email) {
        return null;
    }

    @Override
    public Observable<DataResponse> resendEmailVerification(Context context, String email) {
        return null;
    }

    @Override
    public Observable<DataResponse> verifyEmail(Context context, String code) {
        return null;
    }

    @Override
    public Observable<DataResponse> withdrawConsent(Context context, String reason) {
        return null;
    }

    @Override
    public Observable<DataResponse> signUp(Context context, String name, String email, String password) {
        return null;
    }

    @Override
    public Observable<DataResponse> signIn(Context context, String email, String password) {
        return null;
    }

    @Override
    public void saveLocalConsent(Context context, ConsentSignatureBody consentSignatureBody) {

    }

    @Override
    public ConsentSignatureBody loadLocalConsent(Context context) {
        return null;
    }

    @Override
    public String getUserSharingScope(Context context) {

        return null;
    }

    @Override
    public void setUserSharingScope(Context context, String sharingScope) {

    }

    @Override
    public ResourcePathManager.Resource getTasksAndSchedules() {
        // Delegates to the storage manager's resource manager rather than building the Resource
        // here.
        return MainApp.storageManager.getResourceManager().getTasksAndSchedules();
    }

    @Override
    public Observable<DataResponse> signInV1(Context context, String email, String password) {
        return null;
    }
}
