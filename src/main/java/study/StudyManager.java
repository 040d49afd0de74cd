/*
 * Drives study setup. start initializes the storage bridge, then fetches the asset descriptor for
 * the study id and version set beforehand. It downloads the file at the descriptor's signed URL
 * and hands it to a downloader that unzips it into a folder per study and version. When the
 * download completes, the listener copies the study name, languages and countries from the host's
 * data model into preferences, records the id and version, starts the session and calls
 * onDataReady. Bridge and download errors reach the host through onDataFailed, while a descriptor
 * that fails to parse is only printed.
 */
package study;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.sydalio.android.Sydalio;
import com.google.gson.Gson;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.bridge.FileDownloadService;
import com.thread.TURBO.bridge.SessionInfo;
import com.thread.TURBO.model.InvitationResponse;
import com.thread.TURBO.model.LanguageCountryModel;
import com.thread.TURBO.model.StudyAssetsFiles;
import com.thread.TURBO.ui.SplashActivity;
import com.thread.TURBO.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sync.SyncCallback;

import okhttp3.ResponseBody;

import org.talberia.backbone.DataResponse;
import org.talberia.backbone.ResourcePathManager;
import org.talberia.backbone.ui.PinCodeActivity;
import org.talberia.backbone.ui.step.layout.StepLayout;
import org.talberia.backbone.utils.LogExt;
import org.talberia.backbone.utils.ObservableUtils;

import rxutil.Subscriptions;

import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;

@SuppressLint("StaticFieldLeak")
public class StudyManager {

    public static StudyManager instance;
    private static final String TAG = SplashActivity.class.getName();
    /**
     * Preference keys are the lower-cased forms of the literals, so they are stored as study_id,
     * compiled_version_study_id and sydalio_enable.
     */
    private static final String STUDY_ID_KEY = "STUDY_ID".toLowerCase();
    private static final String COMPILED_VERSION_KEY = "COMPILED_VERSION_STUDY_ID".toLowerCase();
    private static final String SYDALIO_ENABLE_KEY = "SYDALIO_ENABLE".toLowerCase();
    /**
     * studyId and studyVersion live only in memory. setStudyId and setStudyVersion must run before
     * start, because loadStudyConfig and the asset folder path both read them.
     */
    private String studyId;
    private String studyVersion;
    private String compiledStudyId;

    /**
     * context and host are replaced on each start call and are used by every later callback.
     */
    private Context context;
    private StudyHost host;

    /**
     * On completion, the data model from the host picks the language and country, and then the
     * session is started. On failure the host is told (onDataFailed).
     */
    private FileDownloadService.FileDownloadListener downloadListener = new FileDownloadService.FileDownloadListener() {
        @Override
        public void onDownloadFailed() {
            Log.d(TAG, "onDownloadFailed");
            host.onDataFailed();
        }

        @Override
        public void onDownloadProgress(int percent) {
            Log.d(TAG, percent + " % onDownloadProgress");
        }

        @Override
        public void onDownloadCompleted() {
            Log.d(TAG, "onDownloadCompleted");
            // An InvitationResponse data model follows the same steps as any other model, which is
            // cast to SessionInfo: save the name, languages and countries, then set the country
            // flag.
            if (host.getDataModel() != null && host.getDataModel() instanceof InvitationResponse) {

                InvitationResponse sessionInfo = (InvitationResponse) host.getDataModel();
                saveStudyName(sessionInfo.getStudyName());
                saveLanguages(sessionInfo.getLanguages());
                saveCountries(sessionInfo.getCountries());
                // The country flag is false only when exactly one language and exactly one country
                // are offered. For example, 1 language and 2 countries give true.
                if (sessionInfo.getLanguages().size() == 1 && sessionInfo.getCountries().size() == 1) {

                    PreferenceStore.getPrefs(true).edit().putBoolean("country", false).apply();
                } else {

                    PreferenceStore.getPrefs(true).edit().putBoolean("country", true).apply();

                }
            } else {
                SessionInfo sessionInfo = (SessionInfo) host.getDataModel();
                saveStudyName(sessionInfo.getStudyName());
                saveLanguages(sessionInfo.getLanguages());
                saveCountries(sessionInfo.getCountries());
                if (sessionInfo.getLanguages().size() == 1 && sessionInfo.getCountries().size() == 1) {

                    PreferenceStore.getPrefs(true).edit().putBoolean("country", false).apply();
                } else {

                    PreferenceStore.getPrefs(true).edit().putBoolean("country", true).apply();
                }

            }
            // The in-memory id and version are published in ResourcePathManager's static fields
            // and also persisted, and configurationDownloaded is set to true.
            ResourcePathManager.studyId = getStudyId();
            ResourcePathManager.studyVersion = getStudyVersion();

            saveStudyId(ResourcePathManager.studyId);
            PreferenceStore.getPrefs(true).edit().putString("studyVersion", ResourcePathManager.studyVersion).apply();
            PreferenceStore.getPrefs(true).edit().putBoolean("configurationDownloaded", true).apply();

            ((MainApp) context.getApplicationContext()).initSession();
            // Runs after the application's initSession call and before this class's initSession,
            // and the host hears onDataReady only after all three.
            MainApp.storageManager.getBridge().initConfig();
            initSession();

            host.onDataReady();
            // Util.setLocalizationDateTime runs after onDataReady returns.
            Util.setLocalizationDateTime(context);

        }

        @Override
        public void onDownloadStarted() {
            Log.d(TAG, "onDownloadStarted");
        }
    };

    /**
     * Selects the language whose id matches the stored languageId and stores its fields and flags.
     * When several languages are offered, it also sets the Sydalio language and syncs translations
     * for all of them.
     */
    private void saveLanguages(List<LanguageCountryModel.LanguagesBean> languagesList) {
        // index stops at the matching entry, or at the last entry when nothing matches or no id is
        // stored. For example, an absent stored id with three entries selects index 2.
        int index = -1;
        String primary_id = PreferenceStore.getPrefs(true).getString("languageId", null);
        for (LanguageCountryModel.LanguagesBean languageName : languagesList) {
            index++;
            if (languageName.getLanguageId().equals(primary_id)) {
                break;
            }


        }

        // With one language, the language flag is off and the Sydalio locale is set to "en".
        if (languagesList.size() > 1) {
            saveLanguageEnabled(true);
            PreferenceStore.getPrefs(true).edit().putBoolean("language",true).apply();
        }else {
            saveLanguageEnabled(false);
            PreferenceStore.getPrefs(true).edit().putBoolean("language",false).apply();
            Sydalio.setLanguage("en");
        }

        SharedPreferences.Editor editor = PreferenceStore.getPrefs(true).edit();
        // languageCultureFull receives the same languageCulture value as languageCulture.
        editor.putString("languageId", languagesList.get(index).languageId);
        editor.putString("languageName", languagesList.get(index).name);
        editor.putString("languageDisplayName", languagesList.get(index).languageName);
        editor.putString("languageCulture", languagesList.get(index).languageCulture);
        editor.putString("languageCultureFull", languagesList.get(index).languageCulture);
        editor.apply();
        PinCodeActivity.module_language = languagesList.get(index).getLanguageCulture();

        // For several languages, the list gathers every entry's languageCulture to pass to the
        // translation sync.
        if (languagesList.size() > 1) {
            List<String> languages = new ArrayList<>();
            for (int j = 0; j < languagesList.size(); j++) {
                languages.add(languagesList.get(j).languageCulture);
            }
            Sydalio.setLanguage(languagesList.get(index).languageCulture);
            // The result of this key download is ignored.
            Sydalio.downloadKeys(new SyncCallback() {
                @Override
                public void onComplete(boolean success) {

                }
            });
            syncTranslations(languages);
        }
        // The cast needs the given list to be an ArrayList at run time, or it throws
        // ClassCastException.
        SplashActivity.languageBeans = (ArrayList<LanguageCountryModel.LanguagesBean>) languagesList;
    }

    private void saveLanguageEnabled(boolean isLanguageEnabled) {
        PreferenceStore.getPrefs(true).edit().putBoolean(SYDALIO_ENABLE_KEY, isLanguageEnabled).apply();
    }

    /**
     * App components are built before they are used: the APP_SESSION_DURATION timer starts first,
     * then the analytics session.
     */
    private void initSession() {
        ((MainApp) context.getApplicationContext()).initAppComponents();
        MainApp.appComponents.getDurationTracker().start("APP_SESSION_DURATION");
        MainApp.appComponents.getAnalyticsManager(context).startSession();
    }

    /**
     * Requests keys for two groups, the saved study name and COMMON, in every given language.
     * Completion is only logged, whether or not it succeeded.
     */
    private void syncTranslations(final List<String> languages) {
        List<String> studies = new ArrayList<>();
        studies.add(getStudyName());
        studies.add("COMMON");


        Sydalio.downloadKeys(studies, languages, new SyncCallback() {
            @Override
            public void onComplete(boolean success) {
                Log.i("APP_LANAGA", "Group sync complete for Study" + getStudyName());
            }
        });

    }

    private StudyManager() {
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static StudyManager getInstance() {
        if (instance == null) {
            instance = new StudyManager();
        }
        return instance;
    }

    /**
     * Loads the asset descriptor for the current study id and version; an error is logged and the
     * host told (onDataFailed).
     */
    private void loadStudyConfig() {
        // The descriptor body goes to onConfigLoaded, which parses it and starts the asset
        // download.
        Subscriptions.add(MainApp.storageManager.getBridge()
                .fetchStudyAssets(getStudyId(), getStudyVersion())
                .compose(ObservableUtils.applyDefault())
                .subscribe(studiesConfig -> {
                    onConfigLoaded(studiesConfig);
                }, error -> {
                    onConfigError(error);
                }));
    }

    private String getStudyVersion() {
        return studyVersion;
    }

    /**
     * The DataResponse from bridge initialization is not read; success only triggers the config
     * fetch.
     */
    private void onInitialized(DataResponse response) throws Exception {
        loadStudyConfig();
    }

    /**
     * A null response is ignored. Otherwise the signed URL's file is written to asset_download in
     * the data dir, unzipped into dataDir/studyId/studyVersion/ and deleted after unzipping.
     * Progress and outcome are reported to downloadListener.
     */
    private void downloadAssets(StudyAssetsFiles files, ResponseBody response) throws Exception {
        if (response != null) {
            String dir = Util.getDataDir(context).getAbsolutePath();
            File file = new File(dir, "asset_download");
            String assetDir = Util.getDataDir(context, getStudyId() + "/" + getStudyVersion() + "/").getAbsolutePath();

            FileDownloadService.DownloadRequest request = new FileDownloadService.DownloadRequest(files.getSignedURL(), file.getAbsolutePath());
            request.setUnzip(true);
            request.setDeleteAfterUnzip(true);
            request.setUnzipFolder(assetDir);
            FileDownloadService.FileDownloader.create(request, downloadListener, response).download(context);
        }
    }

    /**
     * The body is parsed as JSON into StudyAssetsFiles. A missing or empty signedURL stops here
     * without telling the host, and parse exceptions are only printed.
     */
    private void onConfigLoaded(ResponseBody response) throws Exception {
        Gson gson = new Gson();
        try {
            StudyAssetsFiles files = gson.fromJson(response.string(), StudyAssetsFiles.class);
            if (files.getSignedURL() != null && !files.getSignedURL().isEmpty()) {
                Subscriptions.add(MainApp.storageManager.getBridge()
                        .downloadFile(files.getSignedURL()).compose(ObservableUtils.applyDefault())
                        .subscribe(resources_response -> {
                            downloadAssets(files, resources_response);
                        }, error -> {
                            onConfigError(error);
                        }));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onConfigError(Throwable e) throws Exception {
        LogExt.e(StudyManager.class, e);
        host.onDataFailed();
    }

    private static void ignoreError(Throwable ignored) throws Exception {

    }

    /**
     * Picks the country whose id matches the stored countryId, or the last one when none matches.
     * It writes that country's id, name, both ISO codes, both base URLs, telehealth and pinpoint
     * flags and group name, each applied in its own editor call.
     */
    private void saveCountries(List<LanguageCountryModel.Countries> countryName) {
        String primaryValue = PreferenceStore.getPrefs(true).getString("countryId", null);
        int index = -1;
        for (LanguageCountryModel.Countries countries : countryName) {
            index++;
            if (countries.getCountry_id().equals(primaryValue)) {
                break;
            }
        }
        PreferenceStore.getPrefs(true).edit().putString("countryId", countryName.get(index).getCountry_id()).apply();
        PreferenceStore.getPrefs(true).edit().putString("countryName", countryName.get(index).getName()).apply();
        PreferenceStore.getPrefs(true).edit().putString("countryIsoCode", countryName.get(index).getIsoCode3()).apply();
        PreferenceStore.getPrefs(true).edit().putString("countryIsoCode2", countryName.get(index).getIsoCode2()).apply();
        PreferenceStore.getPrefs(true).edit().putString("baseUrlServerless", countryName.get(index).getBaseUrlServerless()).apply();
        PreferenceStore.getPrefs(true).edit().putString("countryBaseURL", countryName.get(index).getBaseUrl()).apply();
        PreferenceStore.getPrefs(true).edit().putBoolean("isTelehealthEnable", countryName.get(index).isTelehealthEnabled()).apply();
        PreferenceStore.getPrefs(true).edit().putString("groupName", countryName.get(index).getGroupName()).apply();
        PreferenceStore.getPrefs(true).edit().putBoolean("isPinpointEnable", countryName.get(index).isPinpointEnable).apply();
        SplashActivity.countryBeans = (ArrayList<LanguageCountryModel.Countries>) countryName;
    }

    /**
     * Reads the persisted value rather than the compiledStudyId field, and returns an empty string
     * when nothing was saved.
     */
    public String getCompiledStudyId() {
        return PreferenceStore.getPrefs(true).getString(COMPILED_VERSION_KEY, "");
    }

    public void setCompiledStudyId(String compiledStudyId) {

        this.compiledStudyId = compiledStudyId;
        PreferenceStore.getPrefs(true).edit().putString(COMPILED_VERSION_KEY, compiledStudyId).apply();

    }

    /**
     * getSavedStudyId reads the id persisted by saveStudyId, while getStudyId returns the
     * in-memory value from setStudyId. The two can differ until a download completes.
     */
    public String getSavedStudyId() {
        return PreferenceStore.getPrefs(true).getString(STUDY_ID_KEY, "");
    }

    public void saveStudyId(String id) {
        PreferenceStore.getPrefs(true).edit().putString(STUDY_ID_KEY, id).apply();
    }

    public String getStudyId() {
        return studyId;
    }

    public void saveStudyName(String studyName) {
        PreferenceStore.getPrefs(true).edit().putString("studyName", studyName).apply();
    }

    public String getStudyName() {
        return PreferenceStore.getPrefs(true).getString("studyName", "");
    }

    /**
     * Stored through PrefKeys rather than the raw preference keys used elsewhere in this class.
     */
    public void setUserRole(String userRole) {
        PreferenceStore.put(PrefKeys.INSTANCE_APP_USER_ROLE, userRole);
    }


    public void setStudyId(String id) {
        studyId = id;
    }

    public void setStudyVersion(String version) {
        studyVersion = version;
    }

    @SuppressLint("CheckResult")
    public void start(Context context, StepLayout layout) {
        // The host is the given layout when it is non-null, otherwise the context itself.
        // Whichever is used must implement StudyHost, or the cast throws ClassCastException.
        this.context = context;
        if (layout != null) {
            this.host = (StudyHost) layout;
        } else {
            this.host = (StudyHost) context;
        }
        // Successful bridge initialization leads to onInitialized and the config fetch; failure
        // goes to onConfigError.
        MainApp.storageManager.getBridge()
                .initialize(context)
                .compose(ObservableUtils.applyDefault())
                .subscribe(this::onInitialized, this::onConfigError);
    }


    /**
     * getDataModel must return an InvitationResponse or a SessionInfo with at least one language
     * and one country by the time the download completes.
     */
    public interface StudyHost {
        void onDataReady();

        void onDataFailed();

        Object getDataModel();
    }


}
