/*
 * Implements the study's authentication, profile, consent, scheduling and device calls against the
 * study server. Most public methods build a request body and a header map, call a Retrofit API
 * from CountryApiClient or ServerlessApiClient, and map the Retrofit Response to a DataResponse or
 * a raw body that the caller subscribes to. Calls with no caller-facing result (profile, consent,
 * language, DT version, schedules, token renewal) subscribe here and register with Subscriptions.
 * State is shared through PreferenceStore flags such as configurationDownloaded, languageId and
 * country, through the StudyBridge dataStore that holds the session, tokens and profile, and
 * through a few in-memory fields that screens set and read. initConfig must run before any method
 * that reads dataStore or the helper clients. Sign-in results pass through saveSessionStart or
 * saveSessionWithStart, which persist the session and account, fetch consents and the profile,
 * then load configuration and schedules.
 */
package com.thread.TURBO.bridge;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import com.sydalio.android.Sydalio;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.thread.TURBO.IRBScreen.SessionInfoForIRB;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.accounts.model.Account;
import com.thread.TURBO.accounts.model.AccountSession;
import com.thread.TURBO.bridge.body.AccessToken;
import com.thread.TURBO.bridge.body.ConsentBody;
import com.thread.TURBO.bridge.body.CountryLanguageCheckBody;
import com.thread.TURBO.bridge.body.CreateUserNameBody;
import com.thread.TURBO.bridge.body.DailySummaryRequest;
import com.thread.TURBO.bridge.body.DailySummaryResponse;
import com.thread.TURBO.bridge.body.ESignAuthBody;
import com.thread.TURBO.bridge.body.EULABody;
import com.thread.TURBO.bridge.body.EmailBody;
import com.thread.TURBO.bridge.body.EmailForgotBody;
import com.thread.TURBO.bridge.body.FeedbackBody;
import com.thread.TURBO.bridge.body.MultiConsentBody;
import com.thread.TURBO.bridge.body.PasswordBody;
import com.thread.TURBO.bridge.body.PhoneNumberBody;
import com.thread.TURBO.bridge.body.ProfileBody;
import com.thread.TURBO.bridge.body.RefreshTokenBody;
import com.thread.TURBO.bridge.body.SignInBody;
import com.thread.TURBO.bridge.body.SignUpBody;
import com.thread.TURBO.bridge.body.StudyListBody;
import com.thread.TURBO.bridge.body.StudyPushMetaData;
import com.thread.TURBO.bridge.body.SurveyBody;
import com.thread.TURBO.bridge.body.TaskScheduleBody;
import com.thread.TURBO.bridge.body.TaskScheduleRequest;
import com.thread.TURBO.bridge.body.TriggeredDayBody;
import com.thread.TURBO.bridge.body.VerifyOTPBody;
import com.thread.TURBO.bridge.body.WithdrawStudyBody;
import com.thread.TURBO.dailysummary.DailySummaryLoader;
import com.thread.TURBO.data.db.TaskAdherenceHelper;
import com.thread.TURBO.data.db.entity.TaskAdherence;
import com.thread.TURBO.datasync.WorkCanceller;
import com.thread.TURBO.model.CalendarHistoryModel;
import com.thread.TURBO.model.ClearNotificationDataModel;
import com.thread.TURBO.model.CohortDataModel;
import com.thread.TURBO.model.CohortResponse;
import com.thread.TURBO.model.CohortSectionModel;
import com.thread.TURBO.model.ConsentDocResponseModel;
import com.thread.TURBO.model.Countrylistmodel;
import com.thread.TURBO.model.DeviceDataModel;
import com.thread.TURBO.model.DocumentModel;
import com.thread.TURBO.model.DocumentUploadModel;
import com.thread.TURBO.model.ESignStatusAPIResponseModel;
import com.thread.TURBO.model.InvitationResponse;
import com.thread.TURBO.model.LanguageCountryModel;
import com.thread.TURBO.model.Languagelistmodel;
import com.thread.TURBO.model.NotificationPostDataModel;
import com.thread.TURBO.model.NotificationResponseList;
import com.thread.TURBO.model.OnDemandStatusResponseModel;
import com.thread.TURBO.model.OptInSMSModel;
import com.thread.TURBO.model.ParticipantAdminModel;
import com.thread.TURBO.model.ParticipantDocumentUploadModel;
import com.thread.TURBO.model.ParticipantMeta;
import com.thread.TURBO.model.ParticipantOnBoardingConsentEventsModel;
import com.thread.TURBO.model.Profile;
import com.thread.TURBO.model.QuizAnalyticsModel;
import com.thread.TURBO.model.ScheduleStatus;
import com.thread.TURBO.model.SiteInfo;
import com.thread.TURBO.model.StudyModel;
import com.thread.TURBO.model.TaskScheduleAndNotifications;
import com.thread.TURBO.model.VerificationOptInSMSModel;
import com.thread.TURBO.task_schedule.TaskScheduleManager;
import com.thread.TURBO.ui.LanguageConfirmationActivity;
import com.thread.TURBO.ui.LanguageSelectionActivity;
import com.thread.TURBO.ui.SplashActivity;
import com.thread.TURBO.ui.fragment.profile.ProfilePresenterImpl;
import com.thread.TURBO.ui.fragment.profile.ProfilePresenter;
import com.thread.TURBO.utils.DateUtils;
import com.thread.TURBO.utils.RetryWithDelay;
import com.thread.TURBO.utils.SingleUtils;
import com.thread.TURBO.utils.Util;

import app.session.AccountManager;
import app.session.StudySwitcher;
import app.api.AdherenceManager;
import app.api.CountryApiClient;
import app.api.DailySummaryService;
import app.api.ServerlessApiClient;
import app.api.SiteHistoryLoader;
import app.api.TaskScheduleApi;
import callbacks.TaskCallback;
import dashboard.DashboardHelper;
import study.StudyManager;
import events.TaskScheduleEvent;
import logging.LogTags;
import logging.Logger;
import app.prefs.PrefKey;
import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;
import app.prefs.ResourceUtils;
import push.PushTokenRegistrar;
import store.SharedPrefs;
import sync.SyncCallback;
import common.ProfileCallback;
import rxutil.Subscriptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.talberia.backbone.DataProvider;
import org.talberia.backbone.DataResponse;
import org.talberia.backbone.StorageAccess;
import org.talberia.backbone.model.AssociatedConsent;
import org.talberia.backbone.model.Cohort;
import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.result.TaskResult;
import org.talberia.backbone.ui.PinCodeActivity;
import org.talberia.backbone.utils.FormatHelper;
import org.talberia.backbone.utils.LogExt;
import org.talberia.backbone.utils.ObservableUtils;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * StudyDataProvider is an implementation of the DataProvider abstract class, which abstracts several
 * functions of the study such as authentication and HTTP Api calls
 */

public abstract class StudyDataProvider extends DataProvider {

    /**
     * Session, token, profile and study store taken from the app components. Only initConfig sets
     * it, so it stays null until then. getParticipantId checks for that case, but most other
     * methods dereference it directly.
     */
    private StudyBridge dataStore;
    /**
     * Schedule client built in initConfig with this provider. It posts task-instance ids in
     * sendTaskScheduleRequest and submits schedule bodies in fetchTaskSchedule.
     */
    private TaskScheduleApi taskClient;
    private DailySummaryService dailySummaryClient;
    /**
     * Receives the postAdherence, getAdherence and uploadTaskAdherence overrides, which forward to
     * it unchanged.
     */
    private AdherenceManager adherenceManager;
    /**
     * SiteHistoryLoader behind getConsentManager and the resetConsentManager, clearConsentData and
     * resetConsents delegations. Each of those methods calls one of its request methods.
     */
    private SiteHistoryLoader consentManager;
    /**
     * The cohort, associated consent, step result and cohort section are plain in-memory handoff
     * values that screens set and read through the accessors below. This class never writes them
     * to preferences or the database.
     */
    private Cohort cohort;
    private AssociatedConsent associatedConsent;
    private StepResult stepResult;
    private CohortSectionModel cohortSection;
    /**
     * Set through setActive and read back through isActive. Nothing else in this class reads or
     * writes it.
     */
    private boolean active;
    private DailySummaryLoader summaryHelper;
    /**
     * Session key handed between screens through its accessors. No request built here includes it.
     */
    private String sessionKey;
    private String activitySchedulingMode;
    /**
     * Supplies the day number that postNotifications sends when UAT time travel is off or has no
     * date set.
     */
    private DashboardHelper dayCounter;
    /**
     * Source of the profile for getCognitoUsername. getMobileNumber reads the resource bridge's
     * profile instead, so the two accessors can see different profile objects.
     */
    private ProfilePresenter profileRepository;
    /**
     * Shared by the error-body parsers. disableHtmlEscaping only affects serialization, where it
     * keeps characters such as < > & = unescaped. handleErrorResponse and applyLanguageResponse
     * build their own Gson instead.
     */
    public Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    /**
     * On a fresh install the configurationDownloaded flag is false, so every helper field stays
     * null until initConfig is called explicitly after the download.
     */
    public StudyDataProvider() {
        if (PreferenceStore.getPrefs(true).getBoolean("configurationDownloaded", false)) {
            initConfig();
        }
    }

    public void saveSessionInfo(SessionInfo sessionInfo) {
        PreferenceStore.put(PrefKeys.REG_TEMP_SESSION, sessionInfo);
    }

    /**
     * Builds a fresh set of helpers on each call and passes this provider to the ones that issue
     * requests. Calling it again replaces earlier instances rather than reusing them.
     */
    public void initConfig() {
        dataStore = MainApp.appComponents.getResourceBridge();
        taskClient = new TaskScheduleApi(this);
        adherenceManager = new AdherenceManager(this);
        consentManager = new SiteHistoryLoader(this);
        dailySummaryClient = new DailySummaryService(this);
        summaryHelper = new DailySummaryLoader();
        dayCounter = new DashboardHelper();
        MainApp.appComponents.getAccountManager();
        profileRepository = new ProfilePresenterImpl();
    }

    @Override
    public Observable<DataResponse> initialize(Context context) {
        // defer makes createRetrofit run at subscription time, not when initialize is called. The
        // doOnNext side effects then run on the single emitted response, on the subscriber's
        // thread.
        return Observable.defer(StudyDataProvider::initializeSession).doOnNext(response -> onInitialized(context, response));
    }

    /**
     * After rebuilding the Retrofit client, emits exactly one successful DataResponse with a null
     * message. An exception from createRetrofit reaches the subscriber as onError.
     */
    private static ObservableSource<DataResponse> initializeSession() throws Exception {
        CountryApiClient.createRetrofit();
        return Observable.just(new DataResponse(true, null));
    }

    /**
     * The order is: load stored task schedules if configuration exists, start the session-duration
     * timer and log the study day when signed in, renew an expired token, then check consents.
     * renewIfExpired and checkConsent each do nothing unless the participant is signed in. An
     * exception here reaches initialize's subscriber as onError.
     */
    private void onInitialized(Context context, DataResponse response) throws Exception {
        if (PreferenceStore.getPrefs(true).getBoolean("configurationDownloaded", false)) {
            dataStore.loadTaskSchedules(context);
        }
        if (isSignedIn(context)) {
            MainApp.appComponents.getDurationTracker().start("APP_SESSION_DURATION");
            Logger.debug(LogTags.STUDY, "Participant Study day : %s ", getStudyDay());
        }
        renewIfExpired(context);
        checkConsent(context);
    }

    @Override
    public boolean isSignedIn(Context context) {
        // The Context parameter is not used. The default is FALSE, so a fresh install with no
        // stored flag counts as signed out.
        return PreferenceStore.getOrDefault(PrefKeys.IS_SIGNED_IN, Boolean.FALSE).booleanValue();
    }

    @Override
    public boolean isSignedUp(Context context) {
        return false;
    }

    @Override
    public boolean isNotificationEnabled(Context context) {
        return PreferenceStore.getOrDefault(PrefKeys.IS_NOTIFICATION_ENABLED, Boolean.FALSE).booleanValue();
    }

    @Override
    public int getRePromptPushPopupCount(Context context) {
        // Number of times the push-permission dialog has been shown. promptPushNotifications
        // increments it and stops prompting once it reaches 2.
        return PreferenceStore.getOrDefault(PrefKeys.REPROMPT_PUSH_POPUP_COUNT, 0).intValue();
    }

    @Override
    public Single<DataResponse> signOut(Context context) {

        // The Cognito sign-out endpoint is used only when Cognito auth is on and an ID token
        // exists. Otherwise the legacy endpoint is called. Both paths report only success and the
        // HTTP status message.
        if (MainApp.storageManager.getBridge().isCognitoAuthEnable() && MainApp.storageManager.getBridge().getAWSIDToken() != null) {
            return CountryApiClient.getApi().signOutV3(getAuthHeaders(), getParticipantId())
                    .map(StudyDataProvider::toBasicResponse);
        }
        return CountryApiClient.getApi().signOut(getAuthHeaders(), getParticipantId())
                .map(StudyDataProvider::toBasicResponseAlt);
    }


    /**
     * success comes from the 2xx check, and the message is the HTTP reason phrase, not anything
     * from the body, which is only logged.
     */
    private static DataResponse toBasicResponse(Response<DataResponse> response) throws Exception {
        Logger.info(LogTags.API, "Status code : %s, %s", response.code(), response.body());
        return new DataResponse(response.isSuccessful(), response.message());
    }

    private static DataResponse toBasicResponseAlt(Response<DataResponse> response) throws Exception {
        Logger.info(LogTags.API, "Status code : %s, %s", response.code(), response.body());
        return new DataResponse(response.isSuccessful(), response.message());
    }

    @Override
    public Observable<DataResponse> forgotPassword(Context context, String emailAndMobile, String languageId, boolean isEmail) {
        // The two branches differ only in where the study id comes from: the StudyManager
        // singleton for instance apps, or this provider's getStudyId otherwise.
        if (MainApp.storageManager.getBridge().isInstanceAppEnable()) {
            return CountryApiClient.getApi().forgotPassword(getAuthHeaders(), new EmailForgotBody(StudyManager.getInstance().getStudyId(), emailAndMobile, languageId, isEmail))
                    .map(this::parseMessageResponse);

        } else
            return CountryApiClient.getApi().forgotPassword(getAuthHeaders(), new EmailForgotBody(getStudyId(), emailAndMobile, languageId, isEmail))
                    .map(this::parseMessageResponse);
    }

    /**
     * Reads the success body or the error body as text and parses it as a DataResponse. With
     * localization on, a message_key that has an entry in LanguageSelectionActivity.translations
     * replaces the server message. Example: a 400 with {"message_key":"k","message":"m"} and a
     * translation for k returns the translation with success false. An IOException, or a
     * NullPointerException from a missing body or empty JSON, keeps the HTTP reason phrase. A body
     * that is not valid JSON throws Gson's JsonSyntaxException, which is not caught here and
     * reaches onError.
     */
    private DataResponse parseMessageResponse(Response<ResponseBody> response) {
        String message = response.message();
        try {
            String errorBody;
            if (response.isSuccessful()) {
                // ResponseBody.string() consumes the stream, so the body cannot be read again
                // after this method.
                errorBody = response.body().string();
            } else {
                errorBody = response.errorBody().string();
            }
            DataResponse responseMessage = gson.fromJson(errorBody, DataResponse.class);
            if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                if (responseMessage.getMessage_key() != null && LanguageSelectionActivity.translations.get(responseMessage.getMessage_key()) != null)
                    message = LanguageSelectionActivity.translations.get(responseMessage.getMessage_key());
                else
                    message = responseMessage.getMessage();
            } else {
                message = responseMessage.getMessage();

            }
        } catch (IOException | NullPointerException e) {
            Logger.error(LogTags.API, e, "Parse response exception");
        }
        return new DataResponse(response.isSuccessful(), message);
    }

    @Override
    public Observable<DataResponse> changePassword(String oldPassword, String newPassword) {
        PasswordBody passwordBody = new PasswordBody(oldPassword, newPassword);

        return CountryApiClient.getApi().changePassword(getAuthHeaders(), getParticipantId(), passwordBody)
                .map(this::parseResponseBody);
    }

    /**
     * Returns the raw body text, or the raw error-body text, as the message, along with the HTTP
     * status code. Callers that need fields must parse that text themselves. An IOException while
     * reading keeps the reason phrase.
     */
    private DataResponse parseResponseBody(Response<ResponseBody> response) {
        String message = response.message();
        try {
            if (response.isSuccessful()) {
                message = response.body().string();
            } else {
                message = response.errorBody().string();
            }
        } catch (IOException e) {
            Logger.error(LogTags.API, e, "Parse response exception");
        }
        return new DataResponse(response.code(), response.isSuccessful(), message);
    }

    /**
     * Returns null instead of an Observable when no multi-consent body has been saved through
     * saveMultiConsent. Callers must check for null before subscribing.
     */
    public Observable<DataResponse> postConsentDocument(String studyId) {
        if (dataStore.getMultiConsentBody() != null) {
            MultiConsentBody parent=dataStore.getMultiConsentBody();

            return CountryApiClient.getApi().submitMultiConsents(getAuthHeaders(), studyId, parent)
                    .map(this::handleConsentResponse);
        } else
            return null;
    }

    /**
     * On success the message stays null. On failure it is the server's message parsed from the
     * error body, or null if the body cannot be read.
     */
    private DataResponse handleConsentResponse(Response<DataResponse> response) throws Exception {
        String message = null;
        if (response.isSuccessful()) {
            Logger.info(LogTags.API, "Consent uploaded successfully");
        } else {
            try {
                DataResponse res = gson.fromJson(response.errorBody().string(), DataResponse.class);
                message = res.getMessage();
            } catch (IOException e) {
                LogExt.e(getClass(), e);
            }
        }
        return new DataResponse(response.isSuccessful(), message);
    }

    public Observable<DataResponse> postEula(SessionInfo sessionInfo, String studyId, EULABody eulaBody) {

        return CountryApiClient.getApi().acceptEula(buildAuthHeaders(sessionInfo), studyId, eulaBody)
                .map(this::handleEulaResponse);
    }

    /**
     * Same pattern as handleConsentResponse: success gives a null message, and failure gives the
     * server message from the error body.
     */
    private DataResponse handleEulaResponse(Response<DataResponse> response) throws Exception {
        String message = null;
        if (response.isSuccessful()) {
            Logger.info(LogTags.API, "EULA posted successfully");
        } else {
            try {
                DataResponse res = gson.fromJson(response.errorBody().string(), DataResponse.class);
                message = res.getMessage();
            } catch (IOException e) {
                LogExt.e(getClass(), e);
            }
        }
        return new DataResponse(response.isSuccessful(), message);
    }

    private static void logConsentError(Throwable ex) throws Exception {
        Logger.error(LogTags.API, ex, "Get signed consent exception");
    }

    /**
     * Rebuilds the response with only its language list. Any other fields in the server reply are
     * dropped.
     */
    private static InvitationResponse wrapLanguages(InvitationResponse response) throws Exception {
        return new InvitationResponse(response.getLanguages());
    }

    public Observable<InvitationResponse> fetchInvitation(String siteId, String countryId) {
        return CountryApiClient.getApi().getApprovedLanguages(getAuthHeaders(), siteId, countryId)
                .map(StudyDataProvider::wrapLanguages);
    }


    @Override
    public Observable<DataResponse> verifyParticipantInvitationCode(Context context, String verificationCode, String studyID, String status) {

        // Sends both this provider's getStudyId and the caller's studyID, plus the status string,
        // together with the verification code.
        return CountryApiClient.getApi().activateParticipant(getAuthHeaders(), verificationCode, getStudyId(), studyID, status)
                .map(this::handleInvitationVerified);
    }

    /**
     * The invitation and SITE_INFO are stored before success is checked. On a failed response the
     * stored invitation is the null body and SITE_INFO holds an empty SiteInfo. On failure the
     * server's message and site id are returned for the caller to show.
     */
    private DataResponse handleInvitationVerified(Response<InvitationResponse> response) throws Exception {
        String message = null;
        String siteID = null;

        dataStore.setInvitation(response.body());
        SiteInfo siteInfoList = new SiteInfo();
        if (response.body() != null) {
            siteInfoList.add(response.body().siteMeta);
        }
        PreferenceStore.put(PrefKeys.SITE_INFO, siteInfoList);
        if (response.isSuccessful()) {
            Logger.info(LogTags.API, "Verified the invitation code successfully.");
        } else {
            try {
                DataResponse res = gson.fromJson(response.errorBody().string(), DataResponse.class);
                message = res.getMessage();
                siteID = res.getSiteId();
                Logger.warn(LogTags.API, "Status code : %s, %s", res.getStatusCode(),
                        res.getMessage());
            } catch (IOException e) {
                Logger.error(LogTags.API, e, "Verify Participant Invitation Code exception");
            }
        }
        return new DataResponse(response.isSuccessful(), message, siteID);
    }

    /**
     * Cognito mode uses the V4 sign-up endpoint and the other mode uses V3. Both handlers store
     * the returned session under REG_TEMP_SESSION, which saveSessionStart and saveSessionWithStart
     * later remove.
     */
    public Observable<DataResponse> signUp2(Context context, SignUpBody signUpBody, String languageId, String countryId) {
        if (MainApp.storageManager.getBridge().isCognitoAuthEnable()) {
            return CountryApiClient.getApi().signUpV4(getAuthHeaders(), signUpBody, languageId, countryId)
                    .map(this::handleRegistration);
        } else {
            return CountryApiClient.getApi().signUpV3(getAuthHeaders(), signUpBody, languageId, countryId)
                    .map(this::handleRegistrationLegacy);
        }
    }

    /**
     * Success requires both a 2xx code and a non-null body. A 2xx with an empty body is handed to
     * parseSessionResponse, which falls back to the wrong-credentials message.
     */
    private DataResponse handleRegistration(Response<SessionInfo> response) throws Exception {
        if (response.isSuccessful() && response.body() != null) {
            saveSessionInfo(response.body());
            Logger.info(LogTags.API, "Participant registration is successful.");
            return new DataResponse(response.isSuccessful(), response.message());
        } else {
            return parseSessionResponse(response);
        }
    }

    /**
     * Returns the server's DataResponse with success and status code overwritten from the HTTP
     * response. Example: a 409 with {"message":"exists"} gives success false, code 409, message
     * "exists". A missing or unreadable error body gives the localized wrong_credentials string
     * with the same code.
     */
    private DataResponse parseSessionResponse(Response<SessionInfo> response) {
        try {
            DataResponse res = gson.fromJson(response.errorBody().string(), DataResponse.class);
            res.setSuccess(response.isSuccessful());
            res.setStatusCode(response.code());
            Logger.warn(LogTags.API, "Status code : %s , %s", response.code(), response.message());
            return res;
        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
            String message = ResourceUtils.getString(R.string.wrong_credentials);
            Logger.warn(LogTags.API, "Status code : %s , %s", response.code(), response.message());
            return new DataResponse(response.code(), response.isSuccessful(), message);
        }
    }

    private DataResponse handleRegistrationLegacy(Response<SessionInfo> response) throws Exception {
        if (response.isSuccessful() && response.body() != null) {
            saveSessionInfo(response.body());
            Logger.info(LogTags.API, "Participant registration is successful.");
            return new DataResponse(response.isSuccessful(), response.message());
        } else {
            return parseSessionResponse(response);
        }
    }

    /**
     * Only the OTP is filled in; the other two body fields are empty strings. Base headers carry
     * no Authorization token.
     */
    public Observable<DataResponse> verifyOtp(String otp) {
        VerifyOTPBody otpBody = new VerifyOTPBody("", otp, "");
        return ServerlessApiClient.getApi().registerWebUser(getBaseHeaders(), otpBody);
    }

    public Observable<DataResponse> verifyOtpWithParams(String countryCode, String mobile, String otp, String userName, String password) {
        VerifyOTPBody otpBody = new VerifyOTPBody(getStudyId(), countryCode, mobile, otp, userName, password);
        return ServerlessApiClient.getApi().verifyUsernameOtp(getBaseHeaders(), otpBody);
    }

    /**
     * Kept in dataStore so checkConsent can upload it when the cohort has not been downloaded.
     */
    public void saveConsent2(ConsentBody body) {
        dataStore.setConsentBody(body);
    }

    /**
     * Uses the headers and participant id of the passed session, not the stored one. This lets it
     * run before the session is saved. The reply goes through parseMessageResponse, so localized
     * messages apply.
     */
    public Observable<DataResponse> fetchDailySummaryInfo(SessionInfo sessionInfo, String date) {
        return CountryApiClient.getApi().verifyOtp(buildAuthHeaders(sessionInfo), extractPid(sessionInfo), date)
                .map(this::parseMessageResponse);
    }

    /**
     * The stored body is what postConsentDocument submits, and what collectSignedConsents replaces
     * through the bridge.
     */
    public void saveMultiConsent(MultiConsentBody consentBody) {
        dataStore.setMultiConsentBody(consentBody);
    }

    public Observable<DataResponse> uploadDocument(ParticipantDocumentUploadModel participantDocumentUploadModel) {
        // The participant id is passed twice, once as the path owner and once as the document's
        // participant. The raw server Observable is returned with no mapping.
        return CountryApiClient.getApi().uploadConfiguredDocument(getAuthHeaders(), getParticipantId(), getStudyId(),
                getParticipantId(), participantDocumentUploadModel);
    }

    public Observable<List<DocumentModel>> fetchDocuments() {
        return CountryApiClient.getApi().getMobileDocuments(getAuthHeaders(), getParticipantId(), getStudyId())
                .map(StudyDataProvider::passThroughListOther);
    }

    /**
     * Identity mapper. The raw List type lets a server list pass through as the declared element
     * type without copying.
     */
    private static List passThroughListOther(List list) throws Exception {
        return list;
    }

    /**
     * Delegates to the daily summary loader, so initConfig must have run first.
     */
    public void initializeAnalytics(Context context) {
        summaryHelper.fetchDailySummary(context);
    }

    /**
     * A 449 only triggers a token renewal and returns without any broadcast. 401 and 419 broadcast
     * ERROR_SESSION_TIMEOUT with a message extra. 410, 412 and 467 broadcast their own action with
     * no extras. Any other code does nothing. Example: a 412 sends a local broadcast with action
     * ERROR_CONSENT_REQUIRED.
     */
    public void handleErrorResponse(Context context, Response<DataResponse> response) {
        if (449 == response.code()) {
            renewAccessToken(context);
            return;
        }
        String errorCode = null;
        Intent broadcastIntent = new Intent();

        switch (response.code()) {
            case 401:
            case 419:
                try {
                    String messageText = "";
                    // Consumes the error body, so the caller cannot read errorBody again after
                    // passing the response here.
                    DataResponse res = new Gson().fromJson(response.errorBody().string(), DataResponse.class);
                    // With localization on, a message_key is resolved through Sydalio. Without a
                    // key, only a 419 gets the session-timeout string, and a 401 keeps an empty
                    // message. With localization off, the server's raw message is used.
                    if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                        if (res.getMessage_key() != null) {
                            messageText = Sydalio.getString(res.getMessage_key(), res.getMessage_key());

                        } else {
                            if (response.code() == 419)
                                messageText = Sydalio.getStringForView(context, R.string.rss_network_error_session_timeout);

                        }
                    } else {
                        messageText = res.getMessage();
                    }
                    broadcastIntent.putExtra("message", messageText);

                    Logger.warn(LogTags.API, "Status code: %s, %s", response.code(), res.getMessage());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Set after the try block, so the timeout broadcast is still sent when reading the
                // error body fails. In that case it carries no message extra.
                errorCode = "ERROR_SESSION_TIMEOUT";
                break;
            case 410:
                errorCode = "ERROR_APP_UPGRADE_REQUIRED";
                break;
            case 412:
                errorCode = "ERROR_CONSENT_REQUIRED";
                break;
            case 467:
                errorCode = "ERROR_WITHDRAWN_PARTICIPANT";
                break;
        }
        if (errorCode != null) {
            broadcastIntent.setAction(errorCode);
            LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
        }


    }


    public Observable<DataResponse> sendEmailVerification(String emailAddress, String emailCode, String emailVerificationLink) {
        // The "mobile" literal and the participant id go into the body. The email code is also
        // sent as a separate argument to the update call.
        EmailBody emailBody = new EmailBody(getStudyId(), emailAddress, emailCode, emailVerificationLink, getParticipantId(), "mobile");
        return CountryApiClient.getApi().updateEmail(getAuthHeaders(), getParticipantId(), emailBody, emailCode)
                .map(this::parseResponseBody);
    }

    public Observable<DataResponse> sendSessionEmailVerification(String emailAddress, SessionInfo sessionInfo, String emailCode) {
        // Uses the given session's headers and participant id, for verifying an email before a
        // session is stored. The verification link is sent empty.
        EmailBody emailBody = new EmailBody(getStudyId(), emailAddress, null, "", extractPid(sessionInfo), "mobile");
        return CountryApiClient.getApi().verifyEmail(buildAuthHeaders(sessionInfo), emailBody, emailCode)
                .map(this::parseResponseBody);
    }

    public Observable<DataResponse> sendSessionEmail(String emailAddress, SessionInfo sessionInfo, String emailCode) {
        // Like sendSessionEmailVerification, but calls the V3 email update with the session's
        // participant id and a three-field body.
        EmailBody emailBody = new EmailBody(getStudyId(), emailAddress, null);
        return CountryApiClient.getApi().updateEmailV3(buildAuthHeaders(sessionInfo), extractPid(sessionInfo), emailBody, emailCode)
                .map(this::parseResponseBody);
    }

    public Observable<DataResponse> verifyOtpEmail(String phoneNumber, String email, String code) {
        // Serverless call with base headers only, so it works without a signed-in token.
        VerifyOTPBody emailOtpBody = new VerifyOTPBody(phoneNumber, email, code);
        return ServerlessApiClient.getApi().checkEmailStatus(getBaseHeaders(), emailOtpBody);
    }

    @Override
    public void postAdherence(Context context) {
        adherenceManager.postAdherence(context);
    }

    @Override
    public void getAdherence(Context context) {
        adherenceManager.getAdherence(context);
    }

    /**
     * Posts the quiz answers along with the task id.
     *
     * @param taskId  The task id
     * @param quiz QuizAnalyticsModel instance
     */
    public Observable<DataResponse> postQuizAnswers(String taskId, QuizAnalyticsModel quiz) {
        return CountryApiClient.getApi().submitOnboardingConsent(getAuthHeaders(), taskId, quiz)
                .map(this::parseQuizAnswersResponse);
    }

    /**
     * Success gives a null message. Failure gives the server message from the error body, or null
     * if it cannot be read.
     */
    private DataResponse parseQuizAnswersResponse(Response<ResponseBody> response) throws Exception {
        String msg = null;
        if (!response.isSuccessful()) {
            try {
                DataResponse dataResponse = gson.fromJson(response.errorBody().string(), DataResponse.class);
                msg = dataResponse.getMessage();
            } catch (IOException e) {
                LogExt.e(getClass(), e);
            }
        }
        return new DataResponse(response.isSuccessful(), msg);
    }

    public Observable<DataResponse> postQuizAnalytics(QuizAnalyticsModel quiz) {
        return CountryApiClient.getApi().submitOnboarding(getAuthHeaders(), quiz)
                .map(this::handleQuizResponse);
    }

    public void acknowledgeQuiz(QuizAnalyticsModel quiz) {
    }

    private DataResponse handleQuizResponse(Response<DataResponse> response) throws Exception {
        String message = null;
        if (response.isSuccessful()) {
            Logger.info(LogTags.API, "Posted onBoarding results to server successfully");
        } else {
            try {
                DataResponse res = gson.fromJson(response.errorBody().string(), DataResponse.class);
                message = res.getMessage();
                Logger.warn(LogTags.API, "Status code : %s, %s", res.getStatusCode(), res.getMessage());
            } catch (IOException e) {
                Logger.error(LogTags.API, e, "Post quiz analytics exception");
            }
        }
        return new DataResponse(response.isSuccessful(), message);
    }

    /**
     * Prompts at most twice in total across launches. The count is stored before the dialog is
     * shown, so a dismissed dialog still counts. Example: a stored count of 1 becomes 2 and the
     * dialog shows; on the next call 2 < 2 fails and nothing shows. Nothing is prompted once
     * notifications are enabled.
     */
    public void promptPushNotifications(Context context) {
        int rePromptCount = getRePromptPushPopupCount(context);
        if (!isNotificationEnabled(context) && rePromptCount < 2) {
            PreferenceStore.put(PrefKeys.REPROMPT_PUSH_POPUP_COUNT, ++rePromptCount);

            Util.showAlertDialog(context, Sydalio.getStringForView(context, R.string.push_enable_title),
                    Sydalio.getStringForView(context, R.string.push_enable_text),
                    Sydalio.getStringForView(context, R.string.label_allow),
                    Sydalio.getStringForView(context, R.string.label_cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Only the allow button has a listener. It asks PushTokenRegistrar to
                            // register the push token and logs the reported result.
                            PushTokenRegistrar.INSTANCE.registerToken(
                                    success -> Logger.warn(LogTags.PUSH, "registerToken %s", success));
                        }
                    }
            );
        }
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    public long getStartDate() {
        // Reads the start date from dataStore, so it needs initConfig. getStudyDay counts days
        // from this value to the current time.
        return dataStore.getStartDate();
    }

    public int getStudyDay() {
        // DateUtils.getDays counts from the stored start date to the current clock time.
        // onInitialized logs this value for signed-in participants.
        return DateUtils.getDays(getStartDate(), System.currentTimeMillis());
    }

    public SiteHistoryLoader getConsentManager() {
        return consentManager;
    }

    public void resetConsentManager() {
        // Each of these three methods forwards to a different SiteHistoryLoader request; the
        // method names here do not match the loader's.
        consentManager.requestSiteInfo();
    }

    public void clearConsentData(Context context) {
        consentManager.requestSite(context);
    }

    public void resetConsents(Context context) {
        consentManager.requestSiteHistory(context);
    }

    /**
     * Scheduling mode of the task being taken, set when it is started and sent with its results.
     */
    public void setActivitySchedulingMode(String activitySchedulingMode) {
        this.activitySchedulingMode = activitySchedulingMode;
    }

    public String getActivitySchedulingMode() {
        return activitySchedulingMode;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    /**
     * Runs only for a signed-in participant. When the current time is past the stored renewal
     * schedule, renewAccessToken is started. That call itself needs a stored refresh token.
     */
    private void renewIfExpired(Context context) {
        if (isSignedIn(context)) {
            DateTime renewTokenSchedule = dataStore.getRenewTokenSchedule();
            if (DateTime.now().isAfter(renewTokenSchedule)) {
                renewAccessToken(context);
            }
        }
    }

    private static void logConsentUploadError(Throwable ex) throws Exception {
        Logger.error(LogTags.API, ex, "Upload consent exception");
    }

    public void setCohort(Cohort cohort) {
        this.cohort = cohort;
    }

    public Cohort getCohort() {
        return this.cohort;
    }

    public Observable<CohortResponse> fetchCohort(String cognitoId) {

        // Passes the caller's Cognito id and returns the raw server Observable, with no error
        // parsing.
        return CountryApiClient.getApi().getCohort(getAuthHeaders(), cognitoId);
    }

    public Observable<DataResponse> submitCohortData(String cohortCode, String participantID, String submitDate) {
        // The CohortDataModel takes its arguments in the order code, date, participant, which
        // differs from this method's parameter order.
        return CountryApiClient.getApi().assignCohort(getAuthHeaders(), new CohortDataModel(cohortCode, submitDate, participantID)).
                map(this::parseMessage);
    }

    /**
     * Same parsing as parseQuizAnswersResponse: success gives a null message, and failure gives
     * the server message.
     */
    private DataResponse parseMessage(Response<ResponseBody> response) throws Exception {
        String msg = null;
        if (!response.isSuccessful()) {
            try {
                DataResponse dataResponse = gson.fromJson(response.errorBody().string(), DataResponse.class);
                msg = dataResponse.getMessage();
            } catch (IOException e) {
                LogExt.e(getClass(), e);
            }
        }
        return new DataResponse(response.isSuccessful(), msg);
    }


    public CohortSectionModel getCohortSection() {
        return cohortSection;
    }

    public void setCohortSection(CohortSectionModel cohortSection) {
        this.cohortSection = cohortSection;
    }

    public void setAssociatedConsent(AssociatedConsent associatedConsent) {
        this.associatedConsent = associatedConsent;
    }

    public AssociatedConsent getAssociatedConsent() {
        return associatedConsent;
    }

    public void setStepResult(StepResult stepResult) {
        this.stepResult = stepResult;
    }

    public StepResult getStepResult() {
        return stepResult;
    }

    public Observable<DataResponse> sendEmailWithSignature(String emailAddress, String mailOtp, String mailLink, String urlBaseDomain) {
        // Serverless OTP email with base headers. The mail OTP, link and base domain go in the
        // body for the server to build the message.
        EmailBody emailBody = new EmailBody(getStudyId(), emailAddress, mailOtp, mailLink, urlBaseDomain);
        return ServerlessApiClient.getApi().sendOtpEmail(getBaseHeaders(), emailBody);
    }

    public Observable<DataResponse> sendVerificationCode(String email, String phone, String mailOtp, String urlBaseDomain) {
        // Phone, email, OTP and domain fill the first four body fields, followed by the study id,
        // two empty strings and "mobile".
        EmailBody emailBody = new EmailBody(phone, email, mailOtp, urlBaseDomain, getStudyId(), "", "", "mobile");
        return ServerlessApiClient.getApi().resendGeneralOtp(getBaseHeaders(), emailBody);
    }

    public Observable<DataResponse> createUserName(String userName, String password) {
        // Checks the proposed username against the study through the serverless API, with no
        // Authorization header.
        CreateUserNameBody body = new CreateUserNameBody(getStudyId(), userName, password);
        return ServerlessApiClient.getApi().checkUsername(getBaseHeaders(), body);
    }

    public Observable<DataResponse> createUser(String otp, String userName, String password) {
        // Two overloads hit the same serverless endpoint. This one sends only the OTP and
        // credentials; createUserWithPhone adds study id, country code and mobile.
        return ServerlessApiClient.getApi().verifyUsernameOtp(getBaseHeaders(), new VerifyOTPBody(otp, userName, password));
    }

    public Observable<DataResponse> createUserWithPhone(String countryCode, String mobile, String otp, String userName, String password) {
        return ServerlessApiClient.getApi().verifyUsernameOtp(getBaseHeaders(), new VerifyOTPBody(getStudyId(), countryCode, mobile, otp, userName, password));
    }

    /**
     * Checks a one-time code sent to a phone number for the given purpose (otpType).
     */
    public Observable<DataResponse> sendEmailForSubject(String countryCode, String mobile, String otp, String otpType) {
        // The body carries mobile, country code, OTP and type; the other four fields are null.
        return ServerlessApiClient.getApi().verifyGeneralOtp(getBaseHeaders(), new EmailBody(mobile, countryCode, otp, otpType, null, null, null, null));
    }

    public Observable<DataResponse> resendPhoneCode(String email) {
        // Sends the stored languageId preference, or an empty string when none is set, so the
        // server can pick the message language.
        return ServerlessApiClient.getApi().resendGeneralOtp(getBaseHeaders(), new EmailBody(getStudyId(), email, PreferenceStore.getPrefs(true).getString("languageId", "")));
    }

    public Observable<VerifyOTPBody> fetchOtpStatus() {
        return CountryApiClient.getApi().getEmailVerificationStatus(getAuthHeaders(), getParticipantId())
                .map(StudyDataProvider::emailStatusBody);
    }

    /**
     * Keeps only the emailVerified flag from the server's body in a new VerifyOTPBody.
     */
    private static VerifyOTPBody emailStatusBody(VerifyOTPBody input) throws Exception {
        Logger.info(LogTags.API, "Getting Email Status.");
        return new VerifyOTPBody(input.emailVerified);
    }

    /**
     * When the country preference is false, telehealth counts as enabled regardless of any stored
     * value. Only with country set does the stored isTelehealthEnable flag, default false, decide.
     * storeTaskAdherence uses this to filter telehealth tasks.
     */
    public static boolean isTelehealthEnabled() {
        if (PreferenceStore.getPrefs(true).getBoolean("country", false)) {
            return PreferenceStore.getPrefs(true).getBoolean("isTelehealthEnable", false);
        }
        return true;
    }

    public Single<DataResponse> fetchParticipantRecord(String email) {

        // Fetches the given URL with no auth headers and returns the raw body text through
        // parseResponseBody.
        return CountryApiClient.getApi().fetchUrlResponse(email)
                .map(this::parseResponseBody);
    }

    public Observable<Response<DataResponse>> checkCountryLanguage(String username, String countryId, String languageId) {

        return ServerlessApiClient.getApi().checkCountryLanguage(getBaseHeaders(), new CountryLanguageCheckBody(username, countryId, languageId));
    }

    /**
     * Fetches the adherence history between the given start and end day.
     */
    public Single<Response<CalendarHistoryModel>> fetchCalendarHistory(String startDate, String endDate) {
        // The dates go in as the startDay and endDay query parameters, and the raw Response is
        // returned for the caller to inspect.
        Map<String, String> queryMap = new WeakHashMap<>();
        queryMap.put("startDay", startDate);
        queryMap.put("endDay", endDate);
        return CountryApiClient.getApi().getCalendarHistory(getAuthHeaders(), getParticipantId(), queryMap);
    }

    public Observable<NotificationResponseList> postNotifications(NotificationPostDataModel notificationPostDataModel) {
        // With UAT time travel on and a travel date stored, the day sent is counted from the
        // bridge start date to that date. Example: start on day 0 and a travel date 10 days later
        // sends "10". Otherwise dayCounter's days-elapsed value is sent.
        if (PreferenceStore.get(PrefKeys.IS_UAT_TIME_TRAVELING).booleanValue()) {
            PrefKey<Date> timeTravelDate = PrefKeys.UAT_TIME_TRAVEL_DATE;
            if (PreferenceStore.get(timeTravelDate) != null) {
                int days = DateUtils.getDays(MainApp.storageManager.getBridge().getStartDate(), PreferenceStore.get(timeTravelDate).getTime());
                return CountryApiClient.getApi().postNotifications(getAuthHeaders(), getParticipantId(), MainApp.storageManager.getBridge().getStudyVersion(),
                        String.valueOf(days), notificationPostDataModel);
            }
        }

        return CountryApiClient.getApi().postNotifications(getAuthHeaders(), getParticipantId(), MainApp.storageManager.getBridge().getStudyVersion(),
                String.valueOf(dayCounter.getDaysElapsed()), notificationPostDataModel);

    }

    public Observable<ResponseBody> fetchStudyConfig(Context context, String email, String name, String studyId) {
        String versionInfo = null;
        // The value sent is the resource bridge's pid, and only after configuration has been
        // downloaded. Before that, the four-letter text "null" is sent instead of a null argument.
        if (PreferenceStore.getPrefs(true).getBoolean("configurationDownloaded", false)) {
            versionInfo = MainApp.appComponents.getResourceBridge().getPid();
        }
        if (versionInfo == null) {
            versionInfo = "null";
        }
        return CountryApiClient.getApi().validateStudyVersion(getAuthHeaders(), email, name, versionInfo, studyId)
                .map(StudyDataProvider::unwrapBody);
    }

    /**
     * Returns the body whether or not the response succeeded. On failure Retrofit's body is null,
     * and RxJava 2's map turns a null result into a NullPointerException at onError.
     */
    private static ResponseBody unwrapBody(Response<ResponseBody> response) throws Exception {
        if (response.isSuccessful()) {
            response.body();
        }
        return response.body();
    }


    public Observable<StudyListBody> fetchStudyList(String email, String country, String userRole) {
        // The platform query is fixed to "Android". Response::body gives null on failure, which
        // RxJava's map reports as an error.
        return CountryApiClient.getApi().getInstanceStudies(getAuthHeaders(), email, country, "Android", userRole)
                .map(Response::body);
    }

    public Observable<DataResponse> fetchUserProfile(SessionInfo sessionInfo) {
        // Calls the resend-phone-OTP endpoint for the given session's participant, with that
        // session's headers, and returns the parsed message.
        return CountryApiClient.getApi().resendPhoneOtp(buildAuthHeaders(sessionInfo), extractPid(sessionInfo))
                .map(this::parseMessageResponse);
    }

    public Observable<DataResponse> sendEmailCode(String email, String mailOtp, String mailLink, String urlBaseDomain) {
        // The three serverless email senders use base headers and differ only in the body fields
        // and the endpoint chosen.
        EmailBody emailBody = new EmailBody(getStudyId(), email, mailOtp, mailLink, urlBaseDomain);
        return ServerlessApiClient.getApi().sendGeneralOtp(getBaseHeaders(), emailBody);
    }

    public Observable<DataResponse> sendEmail(String mailOtp, String urlBaseDomain) {
        EmailBody emailBody = new EmailBody(getStudyId(), mailOtp, urlBaseDomain);
        return ServerlessApiClient.getApi().sendEmail(getBaseHeaders(), emailBody);
    }

    public Observable<DataResponse> sendEmailSimple(String mailOtp, String emailAddress, String urlBaseDomain) {
        EmailBody emailBody = new EmailBody(getStudyId(), mailOtp, emailAddress, urlBaseDomain);
        return ServerlessApiClient.getApi().sendEmail(getBaseHeaders(), emailBody);
    }

    public Observable<DataResponse> sendLanguageEmail(String emailAddress) {
        // Sends the stored languageId, or an empty string, with "mobile" as the final body field.
        EmailBody emailBody = new EmailBody(getStudyId(), emailAddress, PreferenceStore.getPrefs(true).getString("languageId", ""), "", "", "mobile");
        return ServerlessApiClient.getApi().sendEmail(getBaseHeaders(), emailBody);
    }

    public Observable<ResponseBody> fetchOnboarding() {

        // The response goes through extractTriggeredDayOne, which logs a success line and returns
        // the body whatever the status code.
        return CountryApiClient.getApi().getStartStatus(getAuthHeaders(), getParticipantId(), getStudyId())
                .map(StudyDataProvider::extractTriggeredDayOne);
    }

    public Observable<OnDemandStatusResponseModel> fetchOnDemandStatus() {
        // Reads the participant id from the storage manager's bridge, not from dataStore as most
        // calls here do.
        return CountryApiClient.getApi().getOnDemandActivityStatus(getAuthHeaders(), MainApp.storageManager.getBridge().getParticipantId(), getStudyId());
    }

    public Observable<ResponseBody> fetchStudyData(String studyId, String studyVersionId) {

        // Instance apps fetch the single configuration for the current auth context and ignore
        // both ids. Other apps request the given study version's configuration.
        if(MainApp.storageManager.getBridge().isInstanceAppEnable()) {
            return CountryApiClient.getApi().getStudyConfiguration(getAuthHeaders()).map(Response::body);
        }else
            return CountryApiClient.getApi().getStudyVersionConfiguration(getAuthHeaders(), studyId, studyVersionId).map(StudyDataProvider::unwrapStudyData);
    }

    private static ResponseBody unwrapStudyData(Response<ResponseBody> response) throws Exception {
        if (response.isSuccessful()) {
            response.body();
        }
        return response.body();
    }

    public Observable<ResponseBody> fetchStudyAssets(String studyId, String studyVersionId) {
        return CountryApiClient.getApi().getStudyAssets(getAuthHeaders(), studyId, studyVersionId).map(StudyDataProvider::extractStudyAssets);
    }

    private static ResponseBody extractStudyAssets(Response<ResponseBody> response) throws Exception {
        if (response.isSuccessful()) {
            response.body();
        }
        return response.body();
    }

    public Observable<ResponseBody> fetchSiteContent(String studyId, String languageVersion) {
        return CountryApiClient.getApi().getStudyLanguages(getAuthHeaders(), studyId, languageVersion).map(StudyDataProvider::selectBodyOrResponse);
    }

    /**
     * On failure the error body is returned, so the caller receives the server's error text in
     * place of content. The result is null only when both bodies are missing.
     */
    private static ResponseBody selectBodyOrResponse(Response<ResponseBody> response) throws Exception {
        if (response.isSuccessful() && response.body() != null) {
            return response.body();
        }
        return response.errorBody();
    }

    public Observable<VerificationOptInSMSModel> fetchVerificationOptIn(Profile profile) {
        // The caller's profile is updated and stored as a side effect of mapping the reply.
        return CountryApiClient.getApi().getVerificationSmsOptIn(getAuthHeaders(), getParticipantId()).map(input -> handleVerificationOptInSms(profile, input));
    }

    /**
     * Writes the server's flag into the passed Profile and stores it in dataStore. It returns a
     * new model holding only that flag.
     */
    private VerificationOptInSMSModel handleVerificationOptInSms(Profile profile, VerificationOptInSMSModel optIn) throws Exception {
        profile.setVerificationPhoneOptInSms(optIn.verificationOptInSMS);
        dataStore.updateProfile(profile);
        Logger.info(LogTags.API, "Getting messaging preference verification phone.");
        return new VerificationOptInSMSModel(optIn.verificationOptInSMS);
    }

    public Single<DataResponse> fetchSiteData(String url) {

        // Fetches an arbitrary URL with no auth headers and returns the raw body text plus the
        // status code.
        return CountryApiClient.getApi().fetchUrlData(url).map(this::parseResponseBody);
    }

    /** The participant's Validic information ({marketPlaceUrl}) as the message (DEVICES). */
    public Single<DataResponse> getValidicInfo(SessionInfo sessionInfo) {
        return CountryApiClient.getApi().getValidicInfo(buildAuthHeaders(sessionInfo), extractPid(sessionInfo))
                .map(this::parseResponseBody);
    }

    /**
     * Logs the same success line whatever the status code, then returns the possibly null body.
     */
    private static ResponseBody extractTriggeredDayOne(Response<ResponseBody> response) throws Exception {
        Logger.info(LogTags.API, "post ParticipantTriggeredDayOne details successfully");
        return response.body();
    }

    public Observable<DataResponse> deregisterDevice(String pushToken) {

        // A null participant id becomes an empty string. The platform is "Android", one field
        // holds the literal "true", and the remaining fields are empty strings.
        DeviceDataModel deviceDataModel = new DeviceDataModel(getParticipantId() != null ? getParticipantId() : "",
                getStudyId(), pushToken, "Android", "", "", "", "true", "");
        return CountryApiClient.getApi().deregisterDevice(getAuthHeaders(), deviceDataModel).map(StudyDataProvider::toDataResponseFromBody);
    }

    private static DataResponse toDataResponseFromBody(Response<DataResponse> response) throws Exception {
        if (response.isSuccessful()) {
            response.body();
        }
        // success and message come from the HTTP status only; the parsed body is not returned.
        return new DataResponse(response.isSuccessful(), response.message());
    }

    public Observable<DataResponse> registerDevice(String pushToken) {

        // Builds the same DeviceDataModel as deregisterDevice but posts it to the register
        // endpoint.
        DeviceDataModel deviceDataModel = new DeviceDataModel(getParticipantId() != null ? getParticipantId() : "",
                getStudyId(), pushToken, "Android", "", "", "", "true", "");
        return CountryApiClient.getApi().registerDevice(getAuthHeaders(), deviceDataModel).map(StudyDataProvider::toDeviceDataResponse);
    }

    private static DataResponse toDeviceDataResponse(Response<DataResponse> response) throws Exception {
        if (response.isSuccessful()) {
            response.body();
        }
        return new DataResponse(response.isSuccessful(), response.message());
    }

    public Observable<ResponseBody> downloadFile(String url) {

        return CountryApiClient.getApi().fetchUrlContent(url).map(StudyDataProvider::extractBodyOrNull);
    }

    /**
     * A failed download maps to null, which RxJava 2's map delivers as a NullPointerException to
     * onError, so HTTP failures arrive as errors.
     */
    private static ResponseBody extractBodyOrNull(Response<ResponseBody> response) throws Exception {
        if (response.isSuccessful()) {
            return response.body();
        } else
            return null;
    }

    public Observable<ResponseBody> fetchConsentDocumentById(String url) {

        return CountryApiClient.getApi().fetchFileByUrl(url).map(StudyDataProvider::extractBodyOrNullAlt);
    }

    private static ResponseBody extractBodyOrNullAlt(Response<ResponseBody> response) throws Exception {
        if (response.isSuccessful()) {
            return response.body();
        } else {
            return null;
        }
    }


    public Observable<ResponseBody> fetchConsentSignature(String consentId, String clientId) {

        // Fetches the consent's PEM file for the given consent and client id, with the current
        // auth headers.
        return CountryApiClient.getApi().downloadPemFile(getAuthHeaders(), consentId, clientId).map(StudyDataProvider::unwrapConsentSignature);

    }

    private static ResponseBody unwrapConsentSignature(Response<ResponseBody> response) throws Exception {
        if (response.isSuccessful()) {
            response.body();
        }
        return response.body();
    }

    public Observable<List<Countrylistmodel>> fetchCountries(String studyId, String languageId) {

        // Countries linked to the study for the given language. The list passes through unchanged.
        return CountryApiClient.getApi().getLinkedCountries(getAuthHeaders(), studyId, languageId).map(StudyDataProvider::passThroughList);
    }

    private static List passThroughList(List list) throws Exception {
        return list;
    }

    public Observable<List<Languagelistmodel>> fetchLanguages(String studyId, String countryId, String studyVersionId) {

        return CountryApiClient.getApi().getLinkedLanguages(getAuthHeaders(), studyId, countryId, studyVersionId)
                .map(StudyDataProvider::passThroughListAlt);
    }

    private static List passThroughListAlt(List list) throws Exception {

        return list;
    }


    /**
     * Checks a session before it is stored, using that session's token and participant id. The raw
     * participant record text is returned as the message.
     */
    public Single<DataResponse> reauthenticate(SessionInfo sessionInfo) {

        return CountryApiClient.getApi().getParticipantRecord(buildAuthHeaders(sessionInfo), extractPid(sessionInfo)).map(this::parseResponseBody);
    }

    /**
     * Decodes the access token with Util.decoded, parses it as an AccessToken and takes its pId.
     * When the token is empty or has no pId, the stored participant's pid is used. Null comes back
     * only when neither is available. A token that does not parse throws from Gson.
     */
    public String extractPid(SessionInfo sessionInfo) {
        String token = sessionInfo.getAccessToken();
        String pId = null;
        if (!TextUtils.isEmpty(token)) {
            pId = gson.fromJson(Util.decoded(token), AccessToken.class).getPId();
        }

        if (TextUtils.isEmpty(pId) && dataStore.getParticipant() != null) {
            pId = dataStore.getParticipant().getPid();
        }

        return pId;
    }

    /**
     * Returns null before initConfig, so callers that pass this straight into a URL path may send
     * null.
     */
    public String getParticipantId() {
        StudyBridge store = dataStore;
        if (store != null) {
            return store.getPid();
        }
        return null;
    }

    public Single<Response<SessionInfo>> signInWithPassword(String email, String password, String languageId, String countryId, boolean isEmailLogin) {

        // The last SignInBody argument is the same slot that signIn fills with
        // isUserAlreadyLoggedIn; it is false here and true in signInWithLanguage.
        SignInBody signInBody = new SignInBody(email, password, languageId, countryId, false).build();

        // Cognito sign-in is skipped for an email sign-in. That case falls through to the
        // instance sign-in or the plain sign-in.
        if (MainApp.storageManager.getBridge().isCognitoAuthEnable() && !isEmailLogin) {
            // The Cognito path sends the Cognito ID token header through getCognitoHeaders. The
            // other two paths use the standard auth headers.
            return CountryApiClient.getApi().cognitoSignIn(getCognitoHeaders(), signInBody);
        } else if (MainApp.storageManager.getBridge().isInstanceAppEnable()) {
            return CountryApiClient.getApi().instanceSignIn(getAuthHeaders(), signInBody);
        } else
            return CountryApiClient.getApi().signIn(getAuthHeaders(), signInBody);

    }

    /**
     * Signs an IRB admin in with username and password, with the web-portal flag false. In Cognito
     * mode the IRB ID token headers are used to request a JWT. Otherwise the admin sign-in
     * endpoint is called with auth headers.
     */
    public Single<SessionInfoForIRB> signInIrb(String userName, String password, String languageId, String countryId) {
        ParticipantAdminModel adminModel = new ParticipantAdminModel();
        adminModel.setPassword(password);
        adminModel.setUsername(userName);
        adminModel.setWebPortalLogIn(false);
        if (MainApp.storageManager.getBridge().isCognitoAuthEnable()) {
            return CountryApiClient.getApi().generateAdminJwtToken(getIrbHeaders(), adminModel);
        }
        return CountryApiClient.getApi().signInAdmin(getAuthHeaders(), adminModel);
    }

    public Single<Response<SessionInfo>> signInWithLanguage(String email, String password, boolean isEmailLogin) {
        // Language and country come from preferences and may be null when none has been chosen.
        // They are passed into the body as they are.
        String languageId = PreferenceStore.getPrefs(true).getString("languageId", null);
        String countryId = PreferenceStore.getPrefs(true).getString("countryId", null);
        SignInBody signInBody = new SignInBody(email, password, languageId, countryId, true).build();
        if (MainApp.storageManager.getBridge().isCognitoAuthEnable() && !isEmailLogin) {
            return CountryApiClient.getApi().cognitoSignIn(getCognitoHeaders(), signInBody);
        } else if (MainApp.storageManager.getBridge().isInstanceAppEnable()) {
            return CountryApiClient.getApi().instanceSignIn(getAuthHeaders(), signInBody);
        } else
            return CountryApiClient.getApi().signIn(getAuthHeaders(), signInBody);

    }

    public Single<Response<SessionInfo>> signIn(String countryCode, String phoneNumber, String otp, String languageId, String countryId,
                                             boolean isEmailLogin, boolean isUserAlreadyLoggedIn) {

        // Phone and OTP sign-in always goes to the plain signIn endpoint, whatever the Cognito or
        // instance settings.
        SignInBody signInBody = new SignInBody(countryCode, phoneNumber, otp, languageId, countryId, isUserAlreadyLoggedIn).build();

        return CountryApiClient.getApi().signIn(getAuthHeaders(), signInBody);
    }

    /**
     * Send the task schedule api hit
     */
    public void sendTaskScheduleRequest(Context context, TaskScheduleRequest taskScheduleRequest) {
        // The request runs on the io scheduler and delivers on the main thread. Errors are only
        // printed.
        Subscriptions.add(taskClient.postTaskSchedule(taskScheduleRequest)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> handleTaskSchedules(context, response), Throwable::printStackTrace)
        );
    }

    /**
     * Gets the task instance ids of the current study day and sends them to the server.
     */
    public void fetchTaskInstanceIds(Context context) {
        // Collects the current study day's task instance UUIDs and hands them to
        // sendTaskSchedules. Errors are only printed.
        Subscriptions.add(new TaskScheduleManager().getTaskInstanceUUIDsForStudyDay(context)
                .compose(SingleUtils.applyDefault())
                .subscribe(list -> sendTaskSchedules(context, list), Throwable::printStackTrace)
        );
    }

    /**
     * Prepares a TaskScheduleRequest to be sent to server based on taskInstanceId list
     *
     * @param taskInstanceIds
     */
    private void sendTaskSchedules(Context context, List taskInstanceIds) throws Exception {
        // An empty id list sends nothing, so no request is made on a day without task instances.
        if (!taskInstanceIds.isEmpty()) {
            sendTaskScheduleRequest(context,
                    new TaskScheduleRequest(taskInstanceIds)
            );
        }
    }


    public Observable<Response<ScheduleStatus>> fetchScheduleStatus(String scheduleId, String participantId, String siteId) {

        // Passes site, participant and schedule ids in that order, which differs from this
        // method's parameter order.
        return CountryApiClient.getApi().checkSchedules(getAuthHeaders(), siteId, participantId, scheduleId);
    }


    public Observable<ESignStatusAPIResponseModel> fetchESignStatus(ESignAuthBody authBody) {

        // Serverless call that uses the standard auth headers and sends every field of the
        // ESignAuthBody as a separate argument.
        return ServerlessApiClient.getApi().getESignOrderStatus(getAuthHeaders(), authBody.getType(), authBody.getDocId(), authBody.getUserType(), authBody.getOrderTaskId(), authBody.getStudyId());

    }

    /**
     * Hands task and custom notifications to their schedulers. The TRUE return only satisfies
     * fromCallable, and the Completable discards it.
     */
    private static Object storeTaskLists(Context context, ArrayList<TaskScheduleAndNotifications.ParticipantTaskNotifications> taskNotifications, ArrayList<TaskScheduleAndNotifications.ParticipantCustomNotifications> customNotifications) throws Exception {
        MainApp.appComponents.getTaskNotificationScheduler(context).addTaskNotifications(taskNotifications);
        MainApp.appComponents.getNormalNotificationScheduler(context).addNormalNotifications(customNotifications);
        return Boolean.TRUE;
    }

    public void storeTaskSchedules(Context context, ArrayList<TaskScheduleAndNotifications.ParticipantTaskSchedules> taskSchedules) {

        // Stores the schedules through TaskScheduleManager on the calling thread, with no
        // scheduler switch.
        new TaskScheduleManager().storeTaskAndScheduleData(context, taskSchedules);
    }

    /**
     * Builds one TaskAdherence per server item and fills device, participant, site and study
     * version from the storage bridge. Telehealth items are kept only when isTelehealthEnabled
     * returns true. Example: items [survey, telehealth] with the country flag on and
     * isTelehealthEnable false store only the survey. A null list inserts nothing. An empty list
     * inserts an empty list.
     */
    public void storeTaskAdherence(Context context, ArrayList<TaskScheduleAndNotifications.ParticipantTaskAdherence> taskAdherenceArrayList) {

        TaskAdherenceHelper taskAdherenceHelper = MainApp.appComponents.getTaskAdherenceHelper(context);
        List<TaskAdherence> adherences = new ArrayList<>();
        if (taskAdherenceArrayList != null) {
            for (TaskScheduleAndNotifications.ParticipantTaskAdherence participantTaskAdherence : taskAdherenceArrayList) {

                if (participantTaskAdherence.taskType.equals("telehealth")) {
                    if (isTelehealthEnabled()) {
                        TaskAdherence taskAdherence = new TaskAdherence();
                        taskAdherence.setTaskId(participantTaskAdherence.taskId);
                        taskAdherence.setTaskName(participantTaskAdherence.taskName);
                        taskAdherence.setTaskType(participantTaskAdherence.taskType);
                        taskAdherence.setDeviceId(MainApp.storageManager.getBridge().getDeviceId());
                        taskAdherence.setParticipantId(MainApp.storageManager.getBridge().getParticipantId());
                        taskAdherence.setSiteId(MainApp.storageManager.getBridge().getSiteId());
                        taskAdherence.setSiteName(MainApp.storageManager.getBridge().getSiteName());
                        taskAdherence.setStudyId(participantTaskAdherence.studyId);
                        taskAdherence.setStudyVersionId(MainApp.storageManager.getBridge().getStudyVersion());
                        adherences.add(taskAdherence);
                    }

                } else {
                    TaskAdherence taskAdherence = new TaskAdherence();
                    taskAdherence.setTaskId(participantTaskAdherence.taskId);
                    taskAdherence.setTaskName(participantTaskAdherence.taskName);
                    taskAdherence.setTaskType(participantTaskAdherence.taskType);
                    taskAdherence.setDeviceId(MainApp.storageManager.getBridge().getDeviceId());
                    taskAdherence.setParticipantId(MainApp.storageManager.getBridge().getParticipantId());
                    taskAdherence.setSiteId(MainApp.storageManager.getBridge().getSiteId());
                    taskAdherence.setSiteName(MainApp.storageManager.getBridge().getSiteName());
                    taskAdherence.setStudyId(participantTaskAdherence.studyId);
                    taskAdherence.setStudyVersionId(MainApp.storageManager.getBridge().getStudyVersion());
                    adherences.add(taskAdherence);
                }

            }
            // One insert call for the whole batch, after filtering.
            taskAdherenceHelper.insert(adherences);
        }

    }


    public void sendNotifications(Context context, ArrayList<TaskScheduleAndNotifications.ParticipantCustomNotifications> customNotifications,
                                  ArrayList<TaskScheduleAndNotifications.ParticipantTaskNotifications> taskNotifications) {
        // Scheduling runs on the io thread. Completion is a no-op and errors are only printed, so
        // callers get no result.
        Subscriptions.add(Completable.fromCallable(() -> storeTaskLists(context, taskNotifications, customNotifications))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(StudyDataProvider::noop, Throwable::printStackTrace));

    }

    private static void noop() throws Exception {
    }

    /**
     * On a successful response with a body, the completed records are updated first. Then a
     * TaskScheduleEvent is posted on the EventBus so subscribers can refresh. A failure is only
     * logged.
     */
    private static void handleTaskSchedules(Context context, Response<TaskScheduleBody> response) throws Exception {

        if (response.isSuccessful() && response.body() != null) {
            MainApp.appComponents.getTaskScheduleHelper(context).updateCompletedRecords(response.body().taskSchedules);
            EventBus.getDefault().post(new TaskScheduleEvent("TaskSchedules updated."));
            Logger.info(LogTags.API, "Received TaskSchedules from server successfully.");
        } else {
            Logger.warn(LogTags.API, "Status code : %s, %s", response.code(), response.message());
        }
    }

    public Observable<ResponseBody> postTriggeredDay(String phoneNumber, String mailOtp, String emailOtp) {
        // The first TriggeredDayBody flag is true; the phone number and both OTPs follow. The
        // study id goes last in the confirmStart call.
        TriggeredDayBody body = new TriggeredDayBody(true, phoneNumber, mailOtp, emailOtp);
        return CountryApiClient.getApi().confirmStart(getAuthHeaders(), getParticipantId(), body, getStudyId())
                .map(StudyDataProvider::extractTriggeredDay);
    }

    private static ResponseBody extractTriggeredDay(Response<ResponseBody> response) throws Exception {
        Logger.info(LogTags.API, "post ParticipantTriggeredDayOne details successfully");
        return response.body();
    }

    public Observable<Response<ResponseBody>> fetchPushMetaData() {
        // The platform is "Android", the middle field is an empty string, and the type is
        // "StudyApp". The raw Response is returned.
        StudyPushMetaData pushMetaData = new StudyPushMetaData("Android",
                "",
                "StudyApp");
        return CountryApiClient.getApi().uploadStudyPushMetadata(getAuthHeaders(), getStudyId(), pushMetaData);
    }

    /**
     * Saves the session to the account manager. When the country preference is on, a full account
     * with the stored country and language is added through saveSessionAccount. Otherwise a plain
     * email account is added.
     */
    private void saveSessionAndAccount(String email, SessionInfo sessionInfo) {

        AccountSession accountSession = new AccountSession(email, sessionInfo);
        MainApp.appComponents.getAccountManager().saveSession(accountSession);
        if (PreferenceStore.getPrefs(true).getBoolean("country", false)) {
            saveSessionAccount(MainApp.appComponents.getAccountManager(), email, null, false, sessionInfo.getUserName());
        } else
            MainApp.appComponents.getAccountManager().addAccount(new Account(email, null, sessionInfo.getUserName()));
    }


    /**
     * Sets the day-0 flag in preferences and in MainApp from whether the start date is nonzero. It
     * then stores start_date and the signed-in flag, and saves the session in dataStore before
     * checkConsent and fetchProfile build auth headers from it. Next it removes the temporary
     * registration session and records the account, then loads configuration and schedules.
     */
    public void saveSessionStart(Context context, SessionInfo sessionInfo, String email, TaskCallback<Boolean> callback) {

        AccountSession accountSession = new AccountSession(email, sessionInfo);
        if (accountSession.getSessionInfo().getStartDate() != 0) {
            PreferenceStore.getPrefs(true).edit().putBoolean("isParticipantTriggerDay0Activated", true).apply();
            MainApp.participantTriggerDay0Activated = true;
        } else {
            PreferenceStore.getPrefs(true).edit().putBoolean("isParticipantTriggerDay0Activated", false).apply();
            MainApp.participantTriggerDay0Activated = false;
        }
        PreferenceStore.getPrefs(true).edit().putLong("start_date", sessionInfo.getStartDate()).apply();
        PreferenceStore.put(PrefKeys.IS_SIGNED_IN, Boolean.TRUE);
        dataStore.saveSession(sessionInfo);
        checkConsent(context);
        fetchProfile();
        PreferenceStore.remove(PrefKeys.REG_TEMP_SESSION);
        saveSessionAndAccount(email, sessionInfo);
        // The callback is passed to the schedule load only when the configuration download
        // succeeds. If the download fails, the callback receives FALSE.
        if (sessionInfo.getStartDate() != 0) {
            String studyVersion = "6081586b-a7d6-4944-a258-6b02bd3d9b5b";
            if (Util.isNullOrBlank("6081586b-a7d6-4944-a258-6b02bd3d9b5b")) {
                studyVersion = MainApp.storageManager.getBridge().getStudyVersion();
            }
            // Loads configuration for the chosen version with the resource bridge's pid. The
            // result decides whether schedules refresh or the callback gets FALSE.
            new StudySwitcher(context).fetchConfiguration(studyVersion, MainApp.appComponents.getResourceBridge().getPid(),
                    success -> onSaveSessionResult(context, callback, success));
        } else if (sessionInfo.getStartDate() == 0 && !MainApp.participantTriggerDay0Activated) {
            String studyVersion = "6081586b-a7d6-4944-a258-6b02bd3d9b5b";
            if (Util.isNullOrBlank("6081586b-a7d6-4944-a258-6b02bd3d9b5b")) {
                studyVersion = MainApp.storageManager.getBridge().getStudyVersion();
            }
            new StudySwitcher(context).fetchConfiguration(studyVersion, MainApp.appComponents.getResourceBridge().getPid(),
                    success -> onSaveSessionResultAlt(context, callback, success));
        } else {
            callback.onResult(Boolean.TRUE);
        }
    }

    /**
     * On success the callback is handed to refreshSchedules, which reports the final result. The
     * plain and alternative handlers behave the same.
     */
    private static void onSaveSessionResult(Context context, TaskCallback callback, Boolean success) {
        if (success) {
            MainApp.apiServices.getTaskService().refreshSchedules(context, callback);
        } else {
            callback.onResult(Boolean.FALSE);
        }
    }

    private static void onSaveSessionResultAlt(Context context, TaskCallback callback, Boolean success) {
        if (success) {
            MainApp.apiServices.getTaskService().refreshSchedules(context, callback);
        } else {
            callback.onResult(Boolean.FALSE);
        }
    }

    /**
     * Phone-number variant of saveSessionStart. It runs the same flag, session, consent and
     * profile steps, but saves the account through saveSessionWithCountry and does not fetch
     * configuration before refreshing schedules.
     */
    public void saveSessionWithStart(Context context, SessionInfo sessionInfo, String countryCode, String mobile, TaskCallback<Boolean> callback) {
        AccountSession accountSession = new AccountSession(countryCode, mobile, sessionInfo);
        if (accountSession.getSessionInfo().getStartDate() != 0) {
            PreferenceStore.getPrefs(true).edit().putBoolean("isParticipantTriggerDay0Activated", true).apply();
            MainApp.participantTriggerDay0Activated = true;
        } else {
            PreferenceStore.getPrefs(true).edit().putBoolean("isParticipantTriggerDay0Activated", false).apply();
            MainApp.participantTriggerDay0Activated = false;
        }
        PreferenceStore.getPrefs(true).edit().putLong("start_date", sessionInfo.getStartDate()).apply();
        PreferenceStore.put(PrefKeys.IS_SIGNED_IN, Boolean.TRUE);
        dataStore.saveSession(sessionInfo);
        checkConsent(context);
        fetchProfile();
        PreferenceStore.remove(PrefKeys.REG_TEMP_SESSION);
        saveSessionWithCountry(countryCode, mobile, sessionInfo);
        if (sessionInfo.getStartDate() == 0 && (sessionInfo.getStartDate() != 0 || MainApp.participantTriggerDay0Activated)) {
            callback.onResult(Boolean.TRUE);
        } else
            MainApp.apiServices.getTaskService().refreshSchedules(context, callback);
    }


    /**
     * Phone variant of saveSessionAndAccount. With the country preference it adds a full account;
     * otherwise it adds a plain country-code and mobile account.
     */
    private void saveSessionWithCountry(String countryCode, String mobile, SessionInfo sessionInfo) {
        AccountSession accountSession = new AccountSession(countryCode, mobile, sessionInfo);
        MainApp.appComponents.getAccountManager().saveSession(accountSession);
        if (PreferenceStore.getPrefs(true).getBoolean("country", false)) {
            saveSessionCountry(MainApp.appComponents.getAccountManager(), countryCode, mobile, null, false, sessionInfo.getUserName());
        } else
            MainApp.appComponents.getAccountManager().addAccount(new Account(countryCode, mobile, null, sessionInfo.getUserName()));
    }

    public void fetchProfileAndNotify(Context context, boolean isResultNeeded, ProfileCallback callback) {

        // The profile handler runs on the scheduler chosen by SingleUtils.applyDefault. Network
        // errors are only printed, and the callback is not called for them.
        Subscriptions.add(CountryApiClient.getApi().fetchProfile(getAuthHeaders(), getParticipantId()).compose(SingleUtils.applyDefault())
                .subscribe(response -> onProfileLoaded(isResultNeeded, context, callback, response), Throwable::printStackTrace));
    }

    /**
     * Builds a snapshot of the stored country and language, with empty-string or false defaults.
     * languageCulture ends up holding the languageCultureFull preference, because that assignment
     * comes second; saveLanguage writes the same value to both keys.
     */
    public void saveSessionCountry(AccountManager accountManager, String countryCode, String mobile, String userId, boolean update, String userName) {
        LanguageCountryModel.Countries countries = new LanguageCountryModel.Countries();
        LanguageCountryModel.LanguagesBean languagesBean = new LanguageCountryModel.LanguagesBean();
        countries.country_id = PreferenceStore.getPrefs(true).getString("countryId", "");
        countries.name = PreferenceStore.getPrefs(true).getString("countryName", "");
        countries.isoCode3 = PreferenceStore.getPrefs(true).getString("countryIsoCode", "");
        countries.isoCode2 = PreferenceStore.getPrefs(true).getString("countryIsoCode2", "");
        countries.baseUrlServerless = PreferenceStore.getPrefs(true).getString("baseUrlServerless", "");
        countries.baseUrl = PreferenceStore.getPrefs(true).getString("countryBaseURL", "");
        countries.isTelehealthEnabled = PreferenceStore.getPrefs(true).getBoolean("isTelehealthEnable", false);
        countries.isPinpointEnable = PreferenceStore.getPrefs(true).getBoolean("isPinpointEnable", false);
        countries.groupName = PreferenceStore.getPrefs(true).getString("groupName", "");
        languagesBean.languageId = PreferenceStore.getPrefs(true).getString("languageId", "");
        languagesBean.name = PreferenceStore.getPrefs(true).getString("languageName", "");
        languagesBean.languageName = PreferenceStore.getPrefs(true).getString("languageDisplayName", "");
        languagesBean.languageCulture = PreferenceStore.getPrefs(true).getString("languageCulture", "");
        languagesBean.languageCulture = PreferenceStore.getPrefs(true).getString("languageCultureFull", "");
        // An update needs both country code and mobile, otherwise nothing changes. In both
        // branches a null userName falls back to the mobile number.
        if (update) {
            if (countryCode != null && mobile != null) {
                if (userName == null) {
                    userName = mobile;
                }
                accountManager.updateAccount(new Account(countryCode, mobile, userId, countries, languagesBean, userName));
            }
        } else {
            if (userName == null) {
                userName = mobile;
            }
            accountManager.addAccount(new Account(countryCode, mobile, userId, countries, languagesBean, userName));
        }

    }

    /**
     * Email variant of saveSessionCountry with the same preference snapshot. A null userName is
     * replaced by the email only when the email fails Util.validateEmail. Example: "jdoe" gives
     * userName "jdoe", while a valid address leaves userName null.
     */
    public void saveSessionAccount(AccountManager accountManager, String email, String userId, boolean update, String userName) {
        LanguageCountryModel.Countries countries = new LanguageCountryModel.Countries();
        LanguageCountryModel.LanguagesBean languagesBean = new LanguageCountryModel.LanguagesBean();
        countries.country_id = PreferenceStore.getPrefs(true).getString("countryId", "");
        countries.name = PreferenceStore.getPrefs(true).getString("countryName", "");
        countries.isoCode3 = PreferenceStore.getPrefs(true).getString("countryIsoCode", "");
        countries.isoCode2 = PreferenceStore.getPrefs(true).getString("countryIsoCode2", "");
        countries.baseUrlServerless = PreferenceStore.getPrefs(true).getString("baseUrlServerless", "");
        countries.baseUrl = PreferenceStore.getPrefs(true).getString("countryBaseURL", "");
        countries.isTelehealthEnabled = PreferenceStore.getPrefs(true).getBoolean("isTelehealthEnable", false);
        countries.isPinpointEnable = PreferenceStore.getPrefs(true).getBoolean("isPinpointEnable", false);
        countries.groupName = PreferenceStore.getPrefs(true).getString("groupName", "");
        languagesBean.languageId = PreferenceStore.getPrefs(true).getString("languageId", "");
        languagesBean.name = PreferenceStore.getPrefs(true).getString("languageName", "");
        languagesBean.languageName = PreferenceStore.getPrefs(true).getString("languageDisplayName", "");
        languagesBean.languageCulture = PreferenceStore.getPrefs(true).getString("languageCulture", "");
        languagesBean.languageCulture = PreferenceStore.getPrefs(true).getString("languageCultureFull", "");
        if (update) {
            if (!Util.validateEmail(email) && userName == null) {
                userName = email;
            }
            accountManager.updateAccount(new Account(email, userId, countries, languagesBean, userName));
        } else {
            if (!Util.validateEmail(email) && userName == null) {
                userName = email;
            }
            accountManager.addAccount(new Account(email, userId, countries, languagesBean, userName));
        }

    }

    /**
     * Loads the participant profile and stores it after a successful response.
     */

    public void fetchProfile() {

        Subscriptions.add(CountryApiClient.getApi().fetchProfile(getAuthHeaders(), getParticipantId()).compose(SingleUtils.applyDefault())
                .subscribe(this::handleProfileFetched, Throwable::printStackTrace));
    }

    /**
     * Fetches the profile and update in the DataBase
     *
     * @param response {@link Response}
     */
    private void handleProfileFetched(Response<Profile> response) throws Exception {

        if (response.isSuccessful()) {
            Logger.info(LogTags.API, "Participant requested profile information.");
            Profile profile = response.body();
            if (profile != null && profile.getStartDate() != 0) {
                PreferenceStore.getPrefs(true).edit().putBoolean("isParticipantTriggerDay0Activated", true).apply();
                MainApp.participantTriggerDay0Activated = true;
            } else {
                PreferenceStore.getPrefs(true).edit().putBoolean("isParticipantTriggerDay0Activated", false).apply();
                MainApp.participantTriggerDay0Activated = false;
            }
            dataStore.updateProfile(profile);
            if (profile != null) {
                syncAccount(profile);
            }
        } else {
            Logger.warn(LogTags.API, "Status code : %s, %s", response.code(), response.message());
        }
    }


    public Single<DataResponse> withdrawStudy() {

        // Sends an empty WithdrawStudyBody for the current participant. The mapped result carries
        // the server's possibly localized message.
        return CountryApiClient.getApi()
                .withdrawFromStudy(getAuthHeaders(), getParticipantId(), new WithdrawStudyBody())
                .map(this::handleWithdraw);
    }

    /**
     * Logs the withdraw result and parses the response message.
     *
     * @param response {@link Response}
     */
    private DataResponse handleWithdraw(Response<ResponseBody> response) throws Exception {

        if (response.isSuccessful()) {
            Logger.info(LogTags.API, "Participant successfully withdrawn from study.");

        } else {
            Logger.warn(LogTags.API, "Status code : %s, %s", response.code(), response.message());
        }
        // The message is parsed through parseMessageResponse for both outcomes, so localized
        // server messages reach the caller.
        return parseMessageResponse(response);
    }

    public Observable<DataResponse> fetchStudyEnrollment(String type, String link) {

        // Sends the link type and link to the login-OTP endpoint for the study, and parses the
        // reply through parseMessageResponse.
        return CountryApiClient.getApi().sendLoginOtp(getAuthHeaders(), getStudyId(), type, link)
                .map(this::parseMessageResponse);
    }

    @Override
    public void renewAccessToken(Context context) {
        // Does nothing without a stored refresh token. Thrown errors such as network failures go
        // through RetryWithDelay(3, 2000) in retryWhen. A non-2xx reply maps to an unsuccessful
        // DataResponse and does not trigger a retry. The outcome is only logged.
        if (dataStore.getRefreshToken() != null) {
            Subscriptions.add(refreshTokenCall(new RefreshTokenBody(getParticipantId(), getDeviceId(), dataStore.getRefreshToken()))
                    .retryWhen(new RetryWithDelay(3, 2000))
                    .subscribe(StudyDataProvider::logAccessTokenRenewed, StudyDataProvider::logRenewError));
        }
    }

    public Single<Response<DailySummaryResponse>> fetchDailySummary(DailySummaryRequest request) {
        // Delegates to the DailySummaryService built in initConfig and returns the raw Response.
        return dailySummaryClient.fetchDailySummary(request);
    }

    private static void logRenewError(Throwable e) throws Exception {
        Logger.error(LogTags.API, e, "Renew access token exception");
    }

    private static void logAccessTokenRenewed(DataResponse response) throws Exception {
        Logger.info(LogTags.API, "Get New Access Token response: %s", response.isSuccess());
    }

    private Observable<DataResponse> refreshTokenCall(RefreshTokenBody refreshTokenBody) {

        return CountryApiClient.getApi()
                .refreshToken(getAuthHeaders(), refreshTokenBody)
                .map(this::refreshSession);
    }

    /**
     * A 2xx with a body replaces the stored session in dataStore, which updates the tokens used by
     * later getAuthHeaders calls. The result carries only success and no message.
     */
    private DataResponse refreshSession(Response<SessionInfo> response) throws Exception {

        boolean isSuccess = response.isSuccessful() && response.body() != null;
        if (isSuccess) {
            SessionInfo sessionInfo = response.body();

            dataStore.saveSession(sessionInfo);

            Logger.info(LogTags.API, "Participant session is refreshed successfully.");
        } else {
            Logger.warn(LogTags.API, "Status code : %s, %s", response.code(), response.message());
        }
        return new DataResponse(isSuccess, null);
    }

    public Single<Response<TaskScheduleAndNotifications>> fetchTaskSchedules(String startDate, String endDate) {
        Map<String, String> queryMap = new WeakHashMap<>();
        // The offset comes from Util.getCurrentOffset and is sent as its decimal string.
        String timeZoneOffset = String.valueOf(Util.getCurrentOffset());
        queryMap.put("startDay", startDate);
        queryMap.put("endDay", startDate);
        queryMap.put("startDate", endDate);
        queryMap.put("endDate", endDate);
        queryMap.put("offset", timeZoneOffset);
        return CountryApiClient.getApi().getNotificationSchedulesByParticipant(getAuthHeaders(), getParticipantId(), getStudyId(), queryMap);
    }

    public Single<Response<SurveyBody>> fetchSurveyBody(String surveyId) {
        // Survey lookups scope the query to the current study, participant and site.
        Map<String, String> queryMap = new WeakHashMap<>();

        queryMap.put("studyId", getStudyId());
        queryMap.put("participantId", getParticipantId());
        queryMap.put("siteId", getSiteId());

        return CountryApiClient.getApi().getLatestSurveyResponse(getAuthHeaders(), surveyId, queryMap);

    }

    public Single<Response<SurveyBody>> fetchSurveyResponse(String surveyId, String responseId) {

        Map<String, String> queryMap = new WeakHashMap<>();

        queryMap.put("studyId", getStudyId());
        queryMap.put("participantId", getParticipantId());
        queryMap.put("siteId", getSiteId());
        // Adds the specific response id, and uses the V2 endpoint instead of the latest-response
        // one.
        queryMap.put("responseId", responseId);

        return CountryApiClient.getApi().getLatestSurveyResponseV2(getAuthHeaders(), surveyId, queryMap);

    }

    public Observable<Response<ResponseBody>> fetchTimeZoneData(String timeZoneId, String accessToken, String participantId) {
        // Sends today's date formatted by the resource bridge and the device's local time zone,
        // along with the caller's time zone id, access token and participant id.
        String currentDate = MainApp.appComponents.getResourceBridge().getFormattedDate();
        String localTimeZone = FormatHelper.getLocalTimeZone();
        return CountryApiClient.getApi().createSchedules(getAuthHeaders(), participantId, accessToken, timeZoneId, currentDate, localTimeZone);
    }

    @Override
    public void uploadTaskAdherence(Context context, TaskResult taskResult) {
        adherenceManager.uploadTaskAdherence(context, taskResult);
    }

    /**
     * Post the participant's language preference to server
     */
    public void fetchLanguageId() {
        // Does nothing when no language has been chosen. Otherwise it posts the language id and
        // stores the HTTP success flag under LANGUAGE_ID_API_CALL.
        String languageId = PreferenceStore.getPrefs(true).getString("languageId", null);
        if (TextUtils.isEmpty(languageId)) {
            Logger.info(LogTags.API, "Language Id is null or empty!");
            return;
        }
        Subscriptions.add(CountryApiClient.getApi()
                .addLanguage(getAuthHeaders(), getParticipantId(), languageId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(StudyDataProvider::logLanguageIdCall, Throwable::printStackTrace)
        );
    }

    private static void logLanguageIdCall(Response<DataResponse> response) throws Exception {
        PreferenceStore.put(PrefKeys.LANGUAGE_ID_API_CALL, response.isSuccessful());
        Logger.info(LogTags.API, "Language Id API Call. Status: " + response.isSuccessful());
    }

    public void fetchDtVersion() {
        // Reads the DT version from the stored study, skips the call when it is empty, and records
        // the HTTP success flag under DT_VERSION_API_CALL.
        StudyModel studyModel = dataStore.getStudy();
        String dtVersionId = studyModel.getDtVersionId();
        if (TextUtils.isEmpty(studyModel.getDtVersionId())) {
            Logger.info(LogTags.API, "DT version is null or empty!");
            return;
        }
        Subscriptions.add(CountryApiClient.getApi()
                .updateDtVersion(getAuthHeaders(), getParticipantId(), dtVersionId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(StudyDataProvider::logDtVersion, Throwable::printStackTrace)
        );
    }

    private static void logDtVersion(Response<DataResponse> response) throws Exception {
        PreferenceStore.put(PrefKeys.DT_VERSION_API_CALL, response.isSuccessful());
        Logger.info(LogTags.API, "DT version API Call. Status: " + response.isSuccessful());
    }


    public Observable<DataResponse> postOnboardingEvents(String userName,String accessToken,
                                                    ParticipantOnBoardingConsentEventsModel eventsModel) {
        // The username and access token are passed explicitly along with the auth headers. The
        // reply is reduced to success and the server message on failure.
        return CountryApiClient.getApi().submitOnboardingConsentEvents(getAuthHeaders(), userName, accessToken,eventsModel)
                .map(this::handleOnboardingResponse);
    }

    private DataResponse handleOnboardingResponse(Response<DataResponse> response) throws Exception {
        String message = null;
        if (!response.isSuccessful()) {
            try {
                DataResponse res = gson.fromJson(response.errorBody().string(), DataResponse.class);
                message = res.getMessage();
            } catch (IOException e) {
                LogExt.e(getClass(), e);
            }
        }
        return new DataResponse(response.isSuccessful(), message);
    }


    public Single<Response<ResponseBody>> fetchTaskSchedule(TaskScheduleBody scheduleBody){
        // Delegates the schedule submission to the TaskScheduleApi client built in initConfig.
        return taskClient.submitTaskSchedule(scheduleBody);
    }

    public Observable<OptInSMSModel> fetchOptInSms(Profile profile) {
        // Reads the participant's SMS opt-in and stores it into the given profile through
        // handleOptInSms.
        return CountryApiClient.getApi().getSmsOptIn(getAuthHeaders(), getParticipantId()).map(input -> handleOptInSms(profile, input));
    }

    public Observable<DataResponse> updateSession(boolean profileFetched, Profile profile) {

        // Sends profileFetched as the new SMS opt-in value. The same value is written into the
        // profile only after a successful reply.
        return CountryApiClient.getApi().setSmsOptIn(getAuthHeaders(), getParticipantId(), profileFetched).map(input -> updateOptInSms(profile, profileFetched, input));
    }

    public Observable<VerificationOptInSMSModel> updateOptInSmsVerification(boolean profileFetched, Profile profile) {

        return CountryApiClient.getApi().setVerificationSmsOptIn(getAuthHeaders(), getParticipantId(), profileFetched).map(input -> updateVerificationOptIn(profile, input));
    }

    /**
     * Copies the server flag into the caller's Profile and stores it, then returns a new model
     * holding only that flag.
     */
    private OptInSMSModel handleOptInSms(Profile profile, OptInSMSModel optIn) throws Exception {
        profile.setOptInSMS(optIn.optInSMS);
        dataStore.updateProfile(profile);
        Logger.info(LogTags.API, "Getting messaging preference.");
        return new OptInSMSModel(optIn.optInSMS);
    }

    /**
     * A non-2xx reply throws HttpException, so the subscriber gets onError carrying the response
     * instead of a value.
     */
    private VerificationOptInSMSModel updateVerificationOptIn(Profile profile, Response<VerificationOptInSMSModel> response) throws Exception {

        if (response.isSuccessful()) {
            profile.setVerificationPhoneOptInSms(response.body().verificationOptInSMS);
            dataStore.updateProfile(profile);
            Logger.info(LogTags.API, "Messaging service updated for verification phone.");
        } else {
            Logger.warn(LogTags.API, "Status code : %s , %s", response.code(), response.message());
            throw new HttpException(response);
        }

        return new VerificationOptInSMSModel(response.body().verificationOptInSMS, response.body().getMessage());
    }

    /**
     * Updates if the logged in user is saved as opted in for sms or not
     *
     * @param profileFetched
     */

    private DataResponse updateOptInSms(Profile profile, boolean profileFetched, Response<DataResponse> response) throws Exception {

        // The stored profile changes only after a 2xx. A non-2xx becomes an HttpException at
        // onError. The returned success and message come from the server body.
        if (response.isSuccessful()) {
            profile.setOptInSMS(profileFetched);
            dataStore.updateProfile(profile);
            Logger.info(LogTags.API, "Messaging service updated.");
        } else {
            Logger.warn(LogTags.API, "Status code : %s , %s", response.code(), response.message());
            throw new HttpException(response);
        }


        return new DataResponse(response.body().isSuccess(), response.body().getMessage());
    }

    public Observable<DataResponse> updatePhone(Profile profile, String countryIsoCode, String countryCode, String mobile) {

        PhoneNumberBody body = new PhoneNumberBody();
        // Only the phone fields of the participant metadata are sent. The local profile is updated
        // afterwards in updatePhoneNumber.
        body.setParticipantMeta(new PhoneNumberBody.ParticipantMeta(countryIsoCode, countryCode, mobile));

        return CountryApiClient.getApi().updatePhoneNumber(getAuthHeaders(), getParticipantId(), body).map(input -> updatePhoneNumber(profile, countryIsoCode, countryCode, mobile, input));
    }

    public Observable<DataResponse> updateProfile(Context context, Profile profile) {
        // Sends the profile's participant metadata with the current study version. On success the
        // whole profile is stored locally and synced to the saved account.
        ProfileBody body = new ProfileBody();
        ParticipantMeta participantMeta = profile.getParticipantMeta();
        body.setParticipantMeta(participantMeta);
        body.setStudyVersionId(MainApp.storageManager.getBridge().getStudyVersion());
        return CountryApiClient.getApi().updateProfile(getAuthHeaders(), getParticipantId(), body).map(input -> handleProfileUpdate(profile, context, input));
    }


    /**
     * Handles profile update response
     *
     * @param response profile response
     */
    private DataResponse handleProfileUpdate(Profile profile, Context context, Response<DataResponse> response) throws Exception {

        if (response.isSuccessful()) {
            dataStore.updateProfile(profile);

            syncAccount(profile);

            Logger.info(LogTags.API, "Participant updated the profile information.");
        } else {
            handleErrorResponse(context, response);
            Logger.warn(LogTags.API, "Status code : %s , %s", response.code(), response.message());
        }
        return new DataResponse(response.isSuccessful(), null);
    }

    /**
     * Does nothing when the profile has no participant metadata. The phone or email account form
     * depends on the resource bridge's verification method. With the country preference on, the
     * saveSession helpers update the stored account with country and language and pass the
     * participant's first name as the user id; otherwise a plain updateAccount is used.
     */
    private void syncAccount(Profile profile) {

        if (profile.getParticipantMeta() != null) {

            Account account = null;
            if (MainApp.appComponents.getResourceBridge().isPhoneVerificationMethod(profile).booleanValue()) {
                account = new Account(profile.mobileCountryCode, profile.mobile, dataStore.getParticipantFirstName(), profile.getCognitoUsername());
            } else
                account = new Account(profile.getEmail(), dataStore.getParticipantFirstName(), profile.getCognitoUsername());
            if (PreferenceStore.getPrefs(true).getBoolean("country", false)) {
                if (MainApp.appComponents.getResourceBridge().isPhoneVerificationMethod(profile)) {
                    saveSessionCountry(MainApp.appComponents.getAccountManager(), profile.mobileCountryCode, profile.mobile, dataStore.getParticipantFirstName(), true, profile.getCognitoUsername());
                } else
                    saveSessionAccount(MainApp.appComponents.getAccountManager(), profile.getEmail(), dataStore.getParticipantFirstName(), true, profile.getCognitoUsername());

            } else {
                MainApp.appComponents.getAccountManager().updateAccount(account);
            }
        }
    }

    /**
     * On success the profile's metadata gets the new ISO name, country code and number and is
     * stored. Without a body the HTTP message is returned. With a body, its own success and
     * message are returned, even on failure.
     */
    private DataResponse updatePhoneNumber(Profile profile, String smsCountryIsoName, String countryCode, String phone_number, Response<DataResponse> response) throws Exception {

        if (response.isSuccessful()) {

            ParticipantMeta participantMeta = profile.getParticipantMeta();
            participantMeta.smsCountryIsoName = smsCountryIsoName;
            participantMeta.countryCode = countryCode;
            participantMeta.phoneNumber = phone_number;
            profile.setParticipantMeta(participantMeta);
            dataStore.updateProfile(profile);

            Logger.info(LogTags.API, "participant phone number update successfully.");
        } else {
            Logger.warn(LogTags.API, "Status code : %s , %s", response.code(), response.message());
        }

        if (response.body() == null) {
            return new DataResponse(response.isSuccessful(), response.message());
        }
        return new DataResponse(response.body().isSuccess(), response.body().getMessage());
    }

    /**
     * Runs only for a signed-in participant. When the cohort has been downloaded, signed consents
     * are fetched and rebuilt into a MultiConsentBody. Otherwise a single pending ConsentBody, if
     * one is stored, is uploaded.
     */
    public void checkConsent(Context context) {

        if (isSignedIn(context)) {
            if (MainApp.storageManager.getResourceManager().isCohortDownloaded(context)) {
                Subscriptions.add(CountryApiClient.getApi()
                        .getSignedConsents(getAuthHeaders(),
                                getParticipantId())
                        .compose(ObservableUtils.applyDefault())
                        .subscribe(response -> collectSignedConsents(context, response),
                                StudyDataProvider::logConsentError));
            } else {
                if (dataStore.getConsentBody() != null) {
                    handleConsentUploadRequest(dataStore.getConsentBody());
                }
            }
        }
    }

    /**
     * For each signed consent from the server, the cohort section is rebuilt. In every cohort the
     * first associated consent whose id matches, ignoring case, is taken. Each consent id is added
     * once. Example: consent C1 listed in cohorts A and B is added once, with A's consent name. A
     * non-null reply saves the list even when it is empty. A null body saves nothing.
     */
    private void collectSignedConsents(Context context, Response<List<ConsentDocResponseModel>> response) throws Exception {
        if (response.isSuccessful()) {
            List<ConsentDocResponseModel> consents = response.body();
            List<MultiConsentBody.Consents> consentList = new ArrayList<>();
            if (consents != null) {
                for (ConsentDocResponseModel consent : consents) {

                    CohortSectionModel cohortSection = (CohortSectionModel) MainApp.storageManager.getResourceManager().getCohort().create(context);
                    if (cohortSection.getCohortList() != null) {
                        for (Cohort cohort : cohortSection.getCohortList()) {

                            for (AssociatedConsent associatedConsent : cohort.getAssociatedConsentList()) {
                                if (associatedConsent.consentId.equalsIgnoreCase(consent.consentId)) {


                                    boolean alreadyAdded = false;
                                    for (MultiConsentBody.Consents added : consentList) {
                                        // The duplicate check compares ids exactly, case included,
                                        // while the match above ignores case.
                                        if (added.consentId.contentEquals(associatedConsent.consentId)) {
                                            alreadyAdded = true;
                                            break;
                                        }
                                    }
                                    if (!alreadyAdded) {
                                        consentList.add(new MultiConsentBody.Consents(consent.firstName, consent.lastName, "", associatedConsent.consentName, consent.consentId));
                                    }
                                    // Stops scanning this cohort's associated consents after the
                                    // first match. The loop over other cohorts continues.
                                    break;
                                }
                            }
                        }
                    }

                }

                MainApp.storageManager.getBridge().saveMultiConsent(new MultiConsentBody(getStudyId(), getStudyName(), consentList));
            }
            Logger.info(LogTags.API, "Received Participants signed consents");
        }
    }


    private void handleConsentUploadRequest(ConsentBody consentRequest) {

        // Uploads the pending single consent on the io thread. The outcome is only logged, and the
        // stored preference is cleared on success.
        Subscriptions.add(CountryApiClient.getApi()
                .submitConsent(getAuthHeaders(),
                        getParticipantId(), consentRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(StudyDataProvider::handleConsentUploaded,
                        StudyDataProvider::logConsentUploadError));
    }

    private static void handleConsentUploaded(Response<DataResponse> response) throws Exception {

        if (response.isSuccessful()) {
            // Removes the stored CONSENT preference only after the server accepted the upload. A
            // failed upload leaves it in place.
            PreferenceStore.remove(PrefKeys.CONSENT);
            Logger.info(LogTags.API, "Uploaded participant consent signature successfully.");
        } else {
            Logger.warn(LogTags.API, "Status code : %s, %s", response.code(), response.message());
        }
    }

    public Observable<Response<ResponseBody>> clearNotifications(ClearNotificationDataModel model) {

        return CountryApiClient.getApi().clearNotifications(
                getAuthHeaders(), getParticipantId(), model);
    }

    public Observable<Response<ResponseBody>> uploadDocumentSignature(String documentId, String participantName, String signature) {
        // Sends the signature text and participant name for the document. The raw Response is
        // returned.
        DocumentUploadModel model = new DocumentUploadModel();
        model.signature = signature;
        model.participantName = participantName;
        return CountryApiClient.getApi().uploadESignature(getAuthHeaders(), getParticipantId(), documentId, getStudyId(), model);
    }

    public Single<DataResponse> submitFeedback(FeedbackBody feedbackBody) {
        // Fills the participant email (when a profile exists), the study id and the study name
        // into the caller's body. The formatted date is sent as a separate argument.
        Profile userProfile = dataStore.getProfile();
        if (userProfile != null) {
            feedbackBody.setParticipantEmail(userProfile.getEmail());
        }
        feedbackBody.setStudyId(getStudyId());
        feedbackBody.setStudyName(getStudyName());
        String date = dataStore.getFormattedDate();
        return CountryApiClient.getApi().postFeedback(getAuthHeaders(), getParticipantId(), date, feedbackBody)
                .map(this::parseResponseBody);
    }


    /**
     * clearCaches runs at once on the calling thread, while clearLocalData runs later on the io
     * thread. Preferences and work are therefore cleared before the database wipe completes.
     */
    public void resetOnboarding(Context context) {
        // clear account
        PreferenceStore.put(PrefKeys.IS_SIGNED_IN, Boolean.FALSE);

        // clear everything in the database
        clearDatabaseAsync(context);

        // clear caches
        clearCaches();
    }

    private void clearDatabaseAsync(Context context) {
        Subscriptions.add(Observable.fromCallable(() -> clearLocalData(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(StudyDataProvider::logDbCleared, StudyDataProvider::logWipeError));
    }

    /**
     * Broadcasts the cancel-all-alerts intent first. It then clears app components, the PIN code
     * and the database, and resets the storage manager. Returning TRUE lets logDbCleared log the
     * success.
     */
    private static Boolean clearLocalData(Context context) throws Exception {
        context.sendBroadcast(new Intent("com.thread.notification.ALERT_CANCEL_ALL"));
        MainApp.appComponents.clearData();
        StorageAccess.getInstance().removePinCode(context);
        StorageAccess.getInstance().getAppDatabase().clear();
        MainApp.storageManager.reset();
        return Boolean.TRUE;
    }

    private static void logDbCleared(Boolean success) throws Exception {
        if (success) {
            Logger.debug(LogTags.DATABASE, "DB clear was success");
        }
    }

    private static void logWipeError(Throwable ex) throws Exception {
        Logger.error(LogTags.DATABASE, ex, "Wipe database exception");
    }

    private void clearCaches() {
        // Clears the preference store, cancels scheduled work and clears SharedPrefs. The
        // signed-in flag written by resetOnboarding is wiped here as well.
        PreferenceStore.clear();
        WorkCanceller.cancelJobs();
        SharedPrefs.clear();
    }

    public String getMobileNumber() {
        // Reads the resource bridge's profile. getCognitoUsername reads profileRepository's, so
        // the two can differ.
        Profile profile = MainApp.appComponents.getResourceBridge().getProfile();
        if (profile != null)
            return profile.mobile;

        return null;
    }

    public String getCognitoUsername() {
        Profile profile = profileRepository.getProfile();
        if (profile != null)
            return profile.getCognitoUsername();

        return null;
    }



    /**
     * Headers for serverless calls: the device label and client id, with no Authorization. These
     * calls work before sign-in.
     */
    public Map<String, String> getBaseHeaders() {
        Map<String, String> headers = new WeakHashMap<>();
        headers.put("latest_used_device", "Android");
        headers.put("clientId", getClientId());
        return headers;
    }

    /**
     * Adds Authorization only after configuration is downloaded and a non-empty token exists.
     * Before that, requests go out with only the device and client-id headers. Every call also
     * stores the client id under CLIENT_ID_FOR_IRB as a side effect.
     */
    public Map<String, String> getAuthHeaders() {
        Map<String, String> headers = new WeakHashMap<>();

        if (PreferenceStore.getPrefs(true).getBoolean("configurationDownloaded", false)) {
            String token = dataStore.getAccessToken();
            if (!TextUtils.isEmpty(token)) {
                headers.put("Authorization", token);
            }
        }
        headers.put("latest_used_device", "Android");
        headers.put("clientId", getClientId());
        PreferenceStore.getPrefs(true).edit().putString("CLIENT_ID_FOR_IRB", getClientId()).apply();
        return headers;
    }

    /**
     * Same as getAuthHeaders plus the Cognito ID token, but without saving the client id to
     * preferences. Sign-in only uses it when Cognito auth is enabled.
     */
    public Map<String, String> getCognitoHeaders() {
        Map<String, String> headers = new WeakHashMap<>();

        if (PreferenceStore.getPrefs(true).getBoolean("configurationDownloaded", false)) {
            String token = dataStore.getAccessToken();
            if (!TextUtils.isEmpty(token)) {
                headers.put("Authorization", token);
            }
        }

        headers.put("cognitoToken", MainApp.storageManager.getBridge().getAWSIDToken());
        headers.put("latest_used_device", "Android");
        headers.put("clientId", getClientId());

        return headers;
    }

    /**
     * IRB admin headers carry the IRB Cognito token instead of the participant's, and never an
     * Authorization header.
     */
    public Map<String, String> getIrbHeaders() {
        Map<String, String> headers = new WeakHashMap<>();

        headers.put("cognitoToken", MainApp.storageManager.getBridge().getAWSIDTokenIRB());
        headers.put("latest_used_device", "Android");
        headers.put("clientId", getClientId());

        return headers;
    }

    /**
     * Takes the token from the passed session, so calls made during registration or sign-in can
     * authenticate before dataStore holds that session.
     */
    public Map<String, String> buildAuthHeaders(SessionInfo sessionInfo) {
        String token = sessionInfo.getAccessToken();
        Map<String, String> headers = new WeakHashMap<>();

        if (!TextUtils.isEmpty(token)) {
            headers.put("Authorization", token);
        }
        headers.put("latest_used_device", "Android");
        headers.put("clientId", getClientId());
        return headers;
    }

    public Single<DataResponse> refreshProfile() {
        return CountryApiClient.getApi().fetchProfile(getAuthHeaders(), getParticipantId())
                .map(this::updateProfileResponse);

    }

    /**
     * Stores the profile whenever a body arrives and returns success with the HTTP reason phrase.
     */
    private DataResponse updateProfileResponse(Response<Profile> response) throws Exception {

        if (response.body() != null) {
            dataStore.updateProfile(response.body());
        }
        return new DataResponse(response.isSuccessful(), response.message());
    }

    /**
     * Load and update the latest profile in the DataBase.
     *
     * @param response {@link Response}
     */
    private void onProfileLoaded(boolean isResultNeeded, Context context, ProfileCallback callback, Response<Profile> response) throws Exception {
        // On success it writes start_date and the day-0 flag, stores and syncs the profile, and
        // optionally applies the profile's language. callback.onSuccess fires before the
        // asynchronous language fetch finishes. A non-2xx reply calls onFailed.
        if (response.isSuccessful()) {
            Logger.info(LogTags.API, "Participant requested profile information.");
            Profile profile = response.body();
            if (profile != null)
                PreferenceStore.getPrefs(true).edit().putLong("start_date", profile.getStartDate()).apply();
            if (profile != null && profile.getStartDate() != 0) {
                PreferenceStore.getPrefs(true).edit().putBoolean("isParticipantTriggerDay0Activated", true).apply();
                MainApp.participantTriggerDay0Activated = true;
            } else {
                PreferenceStore.getPrefs(true).edit().putBoolean("isParticipantTriggerDay0Activated", false).apply();
                MainApp.participantTriggerDay0Activated = false;
            }
            dataStore.updateProfile(profile);

            if (profile != null) {
                syncAccount(profile);
            }
            if (isResultNeeded && profile != null && profile.getLanguageId() != null) {
                setLanguageAfterSplash(context, profile.getLanguageId());
            }
            callback.onSuccess();
        } else {
            callback.onFailed();
            Logger.warn(LogTags.API, "Status code : %s, %s", response.code(), response.message());
        }
    }

    /**
     * Empties the static language and country lists on SplashActivity before the fetch refills
     * them. Callers reading those lists meanwhile see empty lists.
     */
    public void setLanguageAfterSplash(Context context, String languageId) {
        SplashActivity.languageBeans = new ArrayList<>();
        SplashActivity.countryBeans = new ArrayList<>();

        // Uses the storage bridge's fetchStudyData with its own study id and version. Instance
        // apps therefore get the generic configuration.
        Subscriptions.add(MainApp.storageManager.getBridge().fetchStudyData(MainApp.storageManager.getBridge().getStudyId(), MainApp.storageManager.getBridge().getStudyVersion())
                .compose(ObservableUtils.applyDefault())
                .subscribe(response -> applyLanguageResponse(languageId, context, response),
                        this::logLanguageError));
    }

    /**
     * Parses the configuration as a LanguageCountryModel and fills SplashActivity's country and
     * language lists. A single offered language is stored as the preference even when it differs
     * from languageId. Then the requested id is looked up; if found it is saved, the locale and
     * Sydalio language are set, and translation keys are downloaded. Example: languages [en] and a
     * request for fr store en but apply no locale.
     */
    private void applyLanguageResponse(String languageId, Context context, ResponseBody response) throws Exception {

        Gson gson = new Gson();

        try {
            LanguageCountryModel languageCountryModel = gson.fromJson(response.string(), LanguageCountryModel.class);
            if (languageCountryModel != null && languageCountryModel.countries.size() > 0) {
                for (LanguageCountryModel.Countries countries : languageCountryModel.countries) {
                    SplashActivity.countryBeans.add(countries);
                }
            }

            if (languageCountryModel != null && languageCountryModel.languages.size() > 0) {
                if (languageCountryModel.languages.size() == 1) {
                    PreferenceStore.getPrefs(true).edit().putString("languageId", languageCountryModel.languages.get(0).languageId).apply();
                    PreferenceStore.getPrefs(true).edit().putString("languageCulture", languageCountryModel.languages.get(0).languageCulture).apply();
                }
                for (LanguageCountryModel.LanguagesBean languagesBean : languageCountryModel.languages) {
                    SplashActivity.languageBeans.add(languagesBean);
                }
                LanguageCountryModel.LanguagesBean selectedLanguage = findLanguageById(languageId);
                if (selectedLanguage != null) {
                    saveLanguage(selectedLanguage);
                    applyLocale(context, selectedLanguage.languageCulture);
                    Sydalio.setLanguage(selectedLanguage.languageCulture);
                    // The download's completion result is ignored.
                    Sydalio.downloadKeys(new SyncCallback() {
                        @Override
                        public void onComplete(boolean syncSuccessfull) {

                        }
                    });
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes the same culture to both culture keys, so saveSessionAccount and saveSessionCountry
     * read the same value whichever key wins. The culture also goes into PinCodeActivity's static
     * field.
     */
    private void saveLanguage(LanguageCountryModel.LanguagesBean languagesBean) {
        PinCodeActivity.module_language = languagesBean.languageCulture;
        PreferenceStore.getPrefs(true).edit().putString("languageId", languagesBean.languageId).apply();
        PreferenceStore.getPrefs(true).edit().putString("languageName", languagesBean.name).apply();
        PreferenceStore.getPrefs(true).edit().putString("languageDisplayName", languagesBean.languageName).apply();
        PreferenceStore.getPrefs(true).edit().putString("languageCulture", languagesBean.languageCulture).apply();
        PreferenceStore.getPrefs(true).edit().putString("languageCultureFull", languagesBean.languageCulture).apply();
    }

    /**
     * Locale.forLanguageTag turns a BCP 47 tag such as "ar-SA" into a locale, and
     * setLayoutDirection then gives a right-to-left layout for it. The change applies to this
     * context's Resources and to the JVM default locale.
     */
    public void applyLocale(Context context, String languageCulture) {
        Locale locale = Locale.forLanguageTag(languageCulture);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.locale = locale;
        configuration.setLayoutDirection(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }


    /**
     * No break in the loop, so the last entry with the matching id wins. Null is returned when the
     * list is null, empty or has no match.
     */
    private LanguageCountryModel.LanguagesBean findLanguageById(String languageId) {

        LanguageCountryModel.LanguagesBean languagesBean = null;
        if (SplashActivity.languageBeans != null && SplashActivity.languageBeans.size() > 0) {

            for (LanguageCountryModel.LanguagesBean candidate : SplashActivity.languageBeans) {
                if (candidate.languageId.equals(languageId)) {
                    languagesBean = candidate;
                }
            }
        }
        return languagesBean;
    }


    /**
     * Errors from the language fetch are only logged. SplashActivity's lists stay empty, and
     * nothing is applied.
     */
    private void logLanguageError(Throwable ex) throws Exception {
        LogExt.e(getClass(), ex);
    }


}
