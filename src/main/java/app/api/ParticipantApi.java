/*
 * Declares a Retrofit service interface whose methods each describe one HTTP call: an annotated
 * verb and path, headers from a caller map, path segments, query parameters and an optional
 * converted body. Retrofit generates the implementation at runtime. No state is shared between
 * calls, and nothing here enforces an order between them. The return type decides how failures
 * arrive. Types wrapped in Response deliver 4xx and 5xx replies as ordinary values whose body() is
 * null. Bare types such as Observable<DataResponse> turn those replies into an HttpException on
 * the error channel.
 */
package app.api;

import com.thread.TURBO.IRBScreen.SessionInfoForIRB;
import com.thread.TURBO.bridge.SessionInfo;
import com.thread.TURBO.bridge.body.ActivityBody;
import com.thread.TURBO.bridge.body.AdherenceBody;
import com.thread.TURBO.bridge.body.AdherenceRequestBody;
import com.thread.TURBO.bridge.body.ConfirmAppointmentRequestBody;
import com.thread.TURBO.bridge.body.ConfirmAppointmentResponseBody;
import com.thread.TURBO.bridge.body.ConsentBody;
import com.thread.TURBO.bridge.body.CountryLanguageCheckBody;
import com.thread.TURBO.bridge.body.CreateUserNameBody;
import com.thread.TURBO.bridge.body.DailySummaryRequest;
import com.thread.TURBO.bridge.body.DailySummaryResponse;
import com.thread.TURBO.bridge.body.EULABody;
import com.thread.TURBO.bridge.body.EmailBody;
import com.thread.TURBO.bridge.body.EmailForgotBody;
import com.thread.TURBO.bridge.body.FeedbackBody;
import com.thread.TURBO.bridge.body.MultiConsentBody;
import com.thread.TURBO.bridge.body.PasswordBody;
import com.thread.TURBO.bridge.body.PhoneNumberBody;
import com.thread.TURBO.bridge.body.PreSignedUrlBody;
import com.thread.TURBO.bridge.body.ProfileBody;
import com.thread.TURBO.bridge.body.RefreshTokenBody;
import com.thread.TURBO.bridge.body.SignInBody;
import com.thread.TURBO.bridge.body.SignUpBody;
import com.thread.TURBO.bridge.body.StudyFeatures;
import com.thread.TURBO.bridge.body.StudyListBody;
import com.thread.TURBO.bridge.body.StudyPushMetaData;
import com.thread.TURBO.bridge.body.SurveyBody;
import com.thread.TURBO.bridge.body.TaskScheduleBody;
import com.thread.TURBO.bridge.body.TaskScheduleRequest;
import com.thread.TURBO.bridge.body.TriggeredDayBody;
import com.thread.TURBO.bridge.body.VerifyOTPBody;
import com.thread.TURBO.bridge.body.VisitAddress;
import com.thread.TURBO.bridge.body.WithdrawStudyBody;
import com.thread.TURBO.data.db.entity.TaskAdherence;
import com.thread.TURBO.model.CalendarHistoryModel;
import com.thread.TURBO.model.ClearNotificationDataModel;
import com.thread.TURBO.model.CohortDataModel;
import com.thread.TURBO.model.CohortResponse;
import com.thread.TURBO.model.ConsentDocResponseModel;
import com.thread.TURBO.model.Countrylistmodel;
import com.thread.TURBO.model.DeviceDataModel;
import com.thread.TURBO.model.DisableItems;
import com.thread.TURBO.model.DocumentModel;
import com.thread.TURBO.model.DocumentUploadModel;
import com.thread.TURBO.model.ESignStatusAPIResponseModel;
import com.thread.TURBO.model.GetDisableItems;
import com.thread.TURBO.model.InpersonSiteAddress;
import com.thread.TURBO.model.InvitationResponse;
import com.thread.TURBO.model.Languagelistmodel;
import com.thread.TURBO.model.NotificationPostDataModel;
import com.thread.TURBO.model.NotificationResponseList;
import com.thread.TURBO.model.OnDemandStatusResponseModel;
import com.thread.TURBO.model.OptInSMSModel;
import com.thread.TURBO.model.ParticipantAdminModel;
import com.thread.TURBO.model.ParticipantDocumentUploadModel;
import com.thread.TURBO.model.ParticipantOnBoardingConsentEventsModel;
import com.thread.TURBO.model.ParticipantStatus;
import com.thread.TURBO.model.Profile;
import com.thread.TURBO.model.QuizAnalyticsModel;
import com.thread.TURBO.model.ScheduleStatus;
import com.thread.TURBO.model.SiteInfo;
import com.thread.TURBO.model.SiteTeamVisitNotificationResponse;
import com.thread.TURBO.model.StudyAppMetaData;
import com.thread.TURBO.model.TaskScheduleAndNotifications;
import com.thread.TURBO.model.TeleHealthAppointmentList;
import com.thread.TURBO.model.TeleHealthAppointmentStatusResponse;
import com.thread.TURBO.model.TeleHealthAvailableSlots;
import com.thread.TURBO.model.TeleHealthSessionResponse;
import com.thread.TURBO.model.VerificationOptInSMSModel;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.Single;

import okhttp3.ResponseBody;

import org.talberia.backbone.DataResponse;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Endpoints for participant, study, response, telehealth, sign-in and e-sign services. Every
 * method that takes a headers map sends those headers as given, so callers supply any auth or
 * locale headers themselves. Return wrappers differ by method (Single, Observable, Call), and callers must
 * handle each one accordingly.
 */
public interface ParticipantApi {

    /**
     * This is the same GET path as getParticipantRecord. Here the converter parses the body into
     * DataResponse, while that method leaves the bytes raw. Because the result is wrapped in
     * Response, a non-2xx reply is emitted as a value, not an error. The caller must check
     * isSuccessful() and read errorBody(), since body() is null in that case.
     */
    @GET("/api/v1/participantmanagement/participants/{pid}")
    Single<Response<DataResponse>> getProfile(@HeaderMap Map<String, String> headers, @Path("pid") String id);

    /**
     * Retrofit leaves any query argument passed as null out of the URL. For example, a null
     * country and deviceType produce only ?email=…&userRole=…. Non-null values are URL-encoded.
     */
    @GET("/api/v3/participantmanagement/participants/instance/studies")
    Observable<Response<StudyListBody>> getInstanceStudies(@HeaderMap Map<String, String> headers, @Query("email") String email, @Query("country") String country, @Query("deviceType") String deviceType, @Query("userRole") String userRole);

    /**
     * The configuration comes back as a raw ResponseBody, so the caller parses it. The caller also
     * owns that body and must read or close it to release the underlying connection.
     */
    @GET("/api/v3/participantmanagement/studies/instance/configuration")
    Observable<Response<ResponseBody>> getStudyConfiguration(@HeaderMap Map<String, String> headers);

    /**
     * There is no Response wrapper, so a successful reply yields only the parsed list. The status
     * and headers are not visible, and any non-2xx status fails the stream with an HttpException.
     */
    @GET("/api/v3/participantmanagement/studies/{studyId}/participants/instance/linkedCountries")
    Observable<List<Countrylistmodel>> getLinkedCountries(@HeaderMap Map<String, String> headers, @Path("studyId") String studyId, @Query("languageId") String languageId);

    /**
     * Both query arguments are optional in the URL sense: either one may be null and is then
     * omitted. A null studyId path value instead fails the call with IllegalArgumentException
     * rather than sending a request.
     */
    @GET("/api/v3/participantmanagement/studies/{studyId}/participants/instance/linkedLanguages")
    Observable<List<Languagelistmodel>> getLinkedLanguages(@HeaderMap Map<String, String> headers, @Path("studyId") String studyId, @Query("countryId") String countryId, @Query("studyVersionId") String studyVersionId);

    /**
     * The result is a bare typed body, so server errors surface through onError, not as an emitted
     * value.
     */
    @GET("/api/v1/participantmanagement/participants/approvedlanguages")
    Observable<InvitationResponse> getApprovedLanguages(@HeaderMap Map<String, String> headers, @Query("siteId") String siteId, @Query("countryId") String countryId);

    @PUT("/api/v1/participantmanagement/participants/activate")
    Observable<Response<InvitationResponse>> activateParticipant(@HeaderMap Map<String, String> headers, @Query("code") String code, @Query("studyId") String studyId, @Query("language") String language, @Query("country") String country);

    /**
     * StudyPushMetaData is serialized by the configured converter. The raw ResponseBody reply is
     * left for the caller to read and close.
     */
    @POST("/api/v2/participantmanagement/participants/studies/{studyId}/studyregionpushmetadata")
    Observable<Response<ResponseBody>> uploadStudyPushMetadata(@HeaderMap Map<String, String> headers, @Path("studyId") String studyId, @Body StudyPushMetaData studyPushMetaData);

    /**
     * Both path segments are required. Each value is URL-encoded on its own, so a value containing
     * "/" becomes "%2F" and cannot add an extra path level.
     */
    @GET("/api/v1/participantmanagement/studies/{studyId}/version/{versionId}/validate")
    Observable<Response<ResponseBody>> validateStudyVersion(@HeaderMap Map<String, String> headers, @Path("studyId") String studyId, @Path("versionId") String versionId, @Query("participantId") String participantId, @Query("buildCompileVersion") String buildCompileVersion);

    @GET("/api/v1/participantmanagement/studies/{studyId}/version/{versionId}/assets")
    Observable<Response<ResponseBody>> getStudyAssets(@HeaderMap Map<String, String> headers, @Path("studyId") String studyId, @Path("versionId") String versionId);

    /**
     * The status is parsed into ParticipantStatus inside a Response. A non-2xx reply arrives as a
     * value with a null body.
     */
    @GET("/api/v1/participantmanagement/participants/{pid}/status")
    Single<Response<ParticipantStatus>> getParticipantStatus(@HeaderMap Map<String, String> headers, @Path("pid") String pid);

    /**
     * The emailId argument fills the {participantId} segment. Whatever string is passed is placed
     * there, URL-encoded, and no query parameter is added.
     */
    @GET("/api/v2/participantmanagement/participants/{participantId}/emailverificationstatus")
    Observable<VerifyOTPBody> getEmailVerificationStatus(@HeaderMap Map<String, String> headers, @Path("participantId") String emailId);

    /**
     * The identifier goes into the {participants} segment, and studyId goes to the query, where
     * null is dropped. The bare result type means HTTP errors reach onError.
     */
    @GET("/api/v1/responsemanagement/participants/{participants}/demand/activity/status")
    Observable<OnDemandStatusResponseModel> getOnDemandActivityStatus(@HeaderMap Map<String, String> headers, @Path("participants") String id, @Query("studyId") String studyId);

    /**
     * This has the same shape as signOut below and differs only in the version segment of the
     * path. Neither method has a body, so an empty PUT body is sent.
     */
    @PUT("/api/v3/participantmanagement/participants/{pid}/signout")
    Single<Response<DataResponse>> signOutV3(@HeaderMap Map<String, String> headers, @Path("pid") String participantId);

    @PUT("/api/v2/participantmanagement/participants/{pid}/signout")
    Single<Response<DataResponse>> signOut(@HeaderMap Map<String, String> headers, @Path("pid") String participantId);

    /**
     * Unlike the two sign-out calls, this PUT carries a body that the converter builds from
     * ClearNotificationDataModel.
     */
    @PUT("/api/v1/responsemanagement/participants/{participants}/notifications")
    Observable<Response<ResponseBody>> clearNotifications(@HeaderMap Map<String, String> headers, @Path("participants") String pid, @Body ClearNotificationDataModel clearNotificationDataModel);

    /**
     * The participant identifier can appear twice: as the {pid} segment and as the participantId
     * query. They are independent arguments, and only the query copy is dropped when null.
     */
    @GET("/api/v2/responsemanagement/participant/{pid}/tasknnotificationdisable")
    Single<Response<GetDisableItems>> getTaskNotificationDisable(@HeaderMap Map<String, String> headers, @Path("pid") String id, @Query("participantId") String participantId, @Query("studyId") String studyId, @Query("studyVersionId") String studyVersionId);

    /**
     * This uses the same path and query shape as the GET above, so the same identifiers address
     * the resource for both reading and writing. DisableItems is sent as the PUT body.
     */
    @PUT("/api/v2/responsemanagement/participant/{pid}/tasknnotificationdisable")
    Single<Response<ResponseBody>> updateTaskNotificationDisable(@HeaderMap Map<String, String> headers, @Path("pid") String pid,@Query("participantId") String participantId, @Query("studyId") String studyId,@Query("studyVersionId") String studyVersionId, @Body DisableItems disableItems);

    @GET("/api/v2/responsemanagement/surveys/{surveyId}/latestresponse")
    Single<Response<SurveyBody>> getLatestSurveyResponseV2(@HeaderMap Map<String, String> headers, @Path("surveyId") String surveyId, @QueryMap Map<String, String> queryMap);

    /**
     * Every query parameter comes from the caller's map, so the method adds none of its own. The
     * reply is parsed straight into a list of TaskAdherence.
     */
    @GET("/api/v2/responsemanagement/participants/{participantId}/tasksadherence")
    Single<Response<List<TaskAdherence>>> getTasksAdherence(@HeaderMap Map<String, String> headers, @Path("participantId") String pid, @QueryMap Map<String, String> queryMap);

    /**
     * The primitive booleans are always sent. For example, isReschedule=false still appears as
     * "isReschedule=false". A null rescheduleId is left out. Compare
     * confirmTelehealthAppointmentV2, which uses a boxed Boolean and can omit its flag entirely.
     */
    @PUT("/api/v1/responsemanagement/telehealth/site/{siteId}/appointment")
    Observable<Response<ConfirmAppointmentResponseBody>> confirmTelehealthAppointment(@HeaderMap Map<String, String> headers, @Path("siteId") String siteId,
                                                                                   @Query("participantId") String participantId,
                                                                                   @Query("isReschedule") boolean isReschedule,
                                                                                   @Query("rescheduleId") String rescheduleId,
                                                                                   @Query("isScheduledOutsideCompletionWindow") boolean isScheduledOutsideCompletionWindow,
                                                                                   @Body ConfirmAppointmentRequestBody body);

    /**
     * WithdrawStudyBody is sent as the PUT body, and the reply is left raw for the caller to read
     * and close.
     */
    @PUT("/api/v2/participantmanagement/participants/{pid}/withdrawstudy")
    Single<Response<ResponseBody>> withdrawFromStudy(@HeaderMap Map<String, String> headers, @Path("pid") String id, @Body WithdrawStudyBody withdrawStudyBody);

    /**
     * This cognito endpoint returns a bare DataResponse, so any non-2xx status fails the stream
     * instead of emitting a value.
     */
    @POST("/cognito/api/v1/participant/otp/send")
    Observable<DataResponse> sendOtpEmail(@HeaderMap Map<String, String> headers, @Body EmailBody emailBody);

    /**
     * The request body type is VerifyOTPBody, although the path checks email status.
     */
    @POST("/cognito/api/v1/participant/email/status")
    Observable<DataResponse> checkEmailStatus(@HeaderMap Map<String, String> headers, @Body VerifyOTPBody verifyEmailBody);

    /**
     * The list is wrapped in Response, so an empty list on success can be told apart from a failed
     * call, whose body() is null.
     */
    @GET("/api/v2/participantmanagement/participants/{participantId}/signedconsents")
    Observable<Response<List<ConsentDocResponseModel>>> getSignedConsents(@HeaderMap Map<String, String> headers, @Path("participantId") String participantId);

    /**
     * This is a POST with only a query parameter, so Retrofit sends an empty body. A null
     * languageId is simply omitted.
     */
    @POST("/api/v2/participantmanagement/participants/{pid}/languages")
    Single<Response<DataResponse>> addLanguage(@HeaderMap Map<String, String> headers, @Path("pid") String pid, @Query("languageId") String languageId);

    /**
     * The {consentID} segment is filled from the id argument, and QuizAnalyticsModel is the body.
     */
    @POST("/api/v2/responsemanagement/onboarding/consent/{consentID}")
    Observable<Response<ResponseBody>> submitOnboardingConsent(@HeaderMap Map<String, String> headers, @Path("consentID") String id, @Body QuizAnalyticsModel body);

    /**
     * This call takes the same EmailBody type as sendOtpEmail, although the path performs
     * verification.
     */
    @POST("/cognito/api/v1/participant/otp/verify")
    Observable<DataResponse> verifyGeneralOtp(@HeaderMap Map<String, String> headers, @Body EmailBody verifyEmailBody);

    /**
     * This shares the QuizAnalyticsModel body type with submitOnboardingConsent but has no path
     * identifier. The reply is parsed as DataResponse.
     */
    @POST("/api/v1/responsemanagement/onboarding")
    Observable<Response<DataResponse>> submitOnboarding(@HeaderMap Map<String, String> headers, @Body QuizAnalyticsModel body);

    /**
     * This is a bodyless PUT, so an empty body is sent. Only the path identifier selects the
     * participant.
     */
    @PUT("/api/v1/participantmanagement/participants/{participantId}/resend/phone/otp")
    Observable<Response<ResponseBody>> resendPhoneOtp(@HeaderMap Map<String, String> headers, @Path("participantId") String participantId);

    /**
     * Two path segments plus a studyId query and a DocumentUploadModel body. Parameter order in
     * the signature does not matter, because Retrofit binds each value by its annotation.
     */
    @PUT("/api/v1/participantmanagement/participants/{pID}/documents/{docID}/esignature")
    Observable<Response<ResponseBody>> uploadESignature(@HeaderMap Map<String, String> headers, @Path("pID") String pId,
                                                       @Path("docID") String docID, @Query("studyId") String studyId, @Body DocumentUploadModel body);

    @GET
    Observable<Response<ResponseBody>> fetchFileByUrl(@Url String baseUrl);

    /**
     * The otp value is sent as a query parameter, so it becomes part of the request URL rather
     * than the body.
     */
    @PUT("/api/v1/participantmanagement/participants/{participantId}/verify/otp")
    Observable<Response<ResponseBody>> verifyOtp(@HeaderMap Map<String, String> headers, @Path("participantId") String participantId, @Query("otp") String otp);

    /**
     * The body and the language query are independent. A null language drops the parameter, while
     * the EmailBody is still sent.
     */
    @PUT("/api/v2/participantmanagement/participants/email/verify")
    Observable<Response<ResponseBody>> verifyEmail(@HeaderMap Map<String, String> headers, @Body EmailBody body, @Query("language") String language);

    /**
     * This has the same inputs as updateEmailV3 below. The two differ only in the version segment
     * of the path.
     */
    @PUT("/api/v2/participantmanagement/participants/{participantId}/updateemail")
    Observable<Response<ResponseBody>> updateEmail(@HeaderMap Map<String, String> headers, @Path("participantId") String participantId, @Body EmailBody body, @Query("language") String language);

    @PUT("/api/v3/participantmanagement/participants/{participantId}/updateemail")
    Observable<Response<ResponseBody>> updateEmailV3(@HeaderMap Map<String, String> headers, @Path("participantId") String participantId, @Body EmailBody body, @Query("language") String language);

    /**
     * Unlike most paths here, this one has no leading slash. Retrofit therefore resolves it
     * against the base URL's path instead of the host root, and the result differs only when the
     * base URL has its own path segment.
     */
    @PUT("api/v1/participantmanagement/participants/{participantId}/start/confirm")
    Observable<Response<ResponseBody>> confirmStart(@HeaderMap Map<String, String> headers, @Path("participantId") String participantId, @Body TriggeredDayBody triggeredDayBody, @Query("studyId") String studyId);

    /**
     * This path also lacks a leading slash, so it is resolved relative to the base URL's path,
     * like confirmStart above.
     */
    @GET("api/v1/participantmanagement/participants/{participantId}/start/status")
    Observable<Response<ResponseBody>> getStartStatus(@HeaderMap Map<String, String> headers, @Path("participantId") String participantId, @Query("studyId") String studyId);

    /**
     * This is a POST carrying only query parameters, so an empty body is sent. The phone and
     * country code travel in the URL.
     */
    @POST("/api/v1/participantmanagement/participants/send/login/otp")
    Observable<Response<ResponseBody>> sendLoginOtp(@HeaderMap Map<String, String> headers, @Query("studyId") String studyId, @Query("mobileCountryCode") String mobileCountryCode,
                                                   @Query("phone") String phone);

    /**
     * This call has no participant path segment, so EmailForgotBody alone identifies the account.
     */
    @POST("/api/v1/participantmanagement/participants/forgotpassword")
    Observable<Response<ResponseBody>> forgotPassword(@HeaderMap Map<String, String> headers, @Body EmailForgotBody forgotPasswordBody);

    /**
     * PasswordBody is serialized as the POST body for the participant in {pid}.
     */
    @POST("/api/v1/participantmanagement/participants/{pid}/changepassword")
    Observable<Response<ResponseBody>> changePassword(@HeaderMap Map<String, String> headers, @Path("pid") String participantId, @Body PasswordBody passwordBody);

    /**
     * The query key is the lowercase "languageversion". A null languageVersion omits it.
     */
    @GET("/api/v1/participantmanagement/studies/{studyId}/participants/languages")
    Observable<Response<ResponseBody>> getStudyLanguages(@HeaderMap Map<String, String> headers, @Path("studyId") String studyId, @Query("languageversion") String languageVersion);

    /**
     * Both identifiers are path segments, so neither may be null.
     */
    @GET("/api/v2/participantmanagement/studies/{studyId}/participants/configuration/studyversion/{studyVersionId}")
    Observable<Response<ResponseBody>> getStudyVersionConfiguration(@HeaderMap Map<String, String> headers, @Path("studyId") String studyId, @Path("studyVersionId") String studyVersionId);

    /**
     * The reply comes back as a raw ResponseBody inside a Single, for the caller to parse and
     * close.
     */
    @GET("/api/v1/participantmanagement/participants/{pid}/validicinfo")
    Single<Response<ResponseBody>> getValidicInfo(@HeaderMap Map<String, String> headers, @Path("pid") String pid);

    /**
     * A Call does nothing until execute() or enqueue() is invoked. Each Call instance runs only
     * once, so use clone() to retry. The same PreSignedUrlBody type serves as both request and
     * response.
     */
    @POST("/api/v1/responsemanagement/surveys/imagacapture/presignedurls")
    Call<PreSignedUrlBody> getPresignedUrls(@HeaderMap Map<String, String> headers, @Query("participantId") String pid, @Body PreSignedUrlBody body);

    /**
     * The caller's map supplies every query parameter, and TaskScheduleBody is sent as the body.
     */
    @POST("/api/v1/responsemanagement/participants/taskschedules")
    Single<Response<ResponseBody>> postTaskSchedules(@HeaderMap Map<String, String> headers, @QueryMap Map<String, String> map, @Body TaskScheduleBody scheduleRequest);

    /**
     * The androidCall flag is a primitive, so it is always appended. If the map also holds an
     * "androidCall" key, both values appear in the URL, for example
     * ?androidCall=true&androidCall=false.
     */
    @POST("/api/v1/responsemanagement/participants/taskschedulesbyids")
    Single<Response<TaskScheduleBody>> getTaskSchedulesByIds(@HeaderMap Map<String, String> headers, @QueryMap Map<String, String> map, @Query("androidCall") boolean androidCall, @Body TaskScheduleRequest taskScheduleRequest);

    /**
     * This POSTs to the same path that getTasksAdherence reads with GET. Here the request also
     * carries an AdherenceRequestBody.
     */
    @POST("/api/v2/responsemanagement/participants/{participantId}/tasksadherence")
    Single<Response<List<TaskAdherence>>> postAdherence(@HeaderMap Map<String, String> headers, @Path("participantId") String pid, @QueryMap Map<String, String> map, @Body AdherenceRequestBody adherenceRequestBody);

    /**
     * The startDate and endDate strings are sent as-is under the query keys startDay and endDay.
     * No date formatting happens here.
     */
    @GET("/api/v2/participantmanagement/studies/{studyId}/participants/{participantId}/version/{versionId}/schedules/notifications")
    Single<Response<TaskScheduleAndNotifications>> getScheduleNotifications(@HeaderMap Map<String, String> headers, @Path("studyId") String studyId, @Path("participantId") String
            participantId, @Path("versionId") String versionId, @Query("startDay") String startDate, @Query("endDay") String endDate);

    /**
     * This takes the same three path identifiers as getScheduleNotifications but no day range.
     */
    @GET("/api/v2/participantmanagement/studies/{studyId}/participants/{participantId}/version/{versionId}/schedules/prescreened/activity")
    Single<Response<TaskScheduleAndNotifications>> getPrescreenedActivitySchedules(@HeaderMap Map<String, String> headers, @Path("studyId") String studyId, @Path("participantId") String
            participantId, @Path("versionId") String versionId);

    /**
     * The file arrives as a raw ResponseBody. Streaming or saving it is up to the caller, which
     * must close it.
     */
    @GET("/api/v1/participantmanagement/studies/{studyId}/participants/{pid}/pemfile/download")
    Observable<Response<ResponseBody>> downloadPemFile(@HeaderMap Map<String, String> headers, @Path("studyId") String studyId, @Path("pid") String pid);

    /**
     * ConsentBody is posted for a single consent. Compare submitMultiConsents, which sends a
     * MultiConsentBody to a v3 path.
     */
    @POST("/api/v1/participantmanagement/participants/{pid}/consent")
    Single<Response<DataResponse>> submitConsent(@HeaderMap Map<String, String> headers, @Path("pid") String pid, @Body ConsentBody consentBody);

    /**
     * The reply is a bare list, so any non-2xx status fails the stream, and the caller never sees
     * the status code.
     */
    @GET("/api/v2/participantmanagement/participants/{pid}/mobiledocuments")
    Observable<List<DocumentModel>> getMobileDocuments(@HeaderMap Map<String, String> headers, @Path("pid") String pid,@Query("studyId") String studyId);

    /**
     * The participant and version are path segments, while studyId is an optional query parameter.
     */
    @GET("/api/v1/participantmanagement/participants/{participantId}/version/{studyVersionId}/checkschedules")
    Observable<Response<ScheduleStatus>> checkSchedules(@HeaderMap Map<String, String> headers, @Path("participantId") String participantId,
                                                       @Path("studyVersionId") String studyVersionId, @Query("studyId") String studyId);

    /**
     * This has no path identifier: the CohortDataModel body alone carries the assignment.
     */
    @POST("/api/v2/participantmanagement/participant/cohort")
    Observable<Response<ResponseBody>> assignCohort(@HeaderMap Map<String, String> headers, @Body CohortDataModel cohortDataModel);

    /**
     * The signature is identical to submitSurveyV2 except for the version segment.
     * participantLocalTime is passed through as a plain string.
     */
    @POST("/api/v1/responsemanagement/surveys")
    Single<Response<DataResponse>> submitSurvey(@HeaderMap Map<String, String> headers, @Query("participantId") String pid,@Query("participantLocalTime") String participantLocalTime, @Body SurveyBody
                                                 surveyBody);

    /**
     * This is a POST used to fetch a summary. The request criteria travel in the body and the map,
     * and the reply is parsed into DailySummaryResponse.
     */
    @POST("/api/v2/responsemanagement/taskdetails")
    Single<Response<DailySummaryResponse>> getDailySummary(@HeaderMap Map<String, String> headers, @QueryMap Map<String, String> map, @Body DailySummaryRequest body);

    @POST("/api/v2/responsemanagement/surveys")
    Single<Response<DataResponse>> submitSurveyV2(@HeaderMap Map<String, String> headers,@Query("participantId") String pid,@Query("participantLocalTime") String participantLocalTime, @Body SurveyBody
            surveyBody);

    /**
     * Activities go to their own path, but the query pair is the same as for the survey
     * submissions.
     */
    @POST("/api/v1/responsemanagement/activities")
    Single<Response<DataResponse>> submitActivity(@HeaderMap Map<String, String> headers, @Query("participantId") String pid,@Query("participantLocalTime") String participantLocalTime, @Body ActivityBody
            activityBody);

    /**
     * The two adjacent placeholders are encoded separately. A "/" inside either value therefore
     * cannot shift which segment is which.
     */
    @POST("/api/v2/responsemanagement/participants/{participantId}/{studyId}/consents")
    Observable<Response<DataResponse>> submitOnboardingConsentEvents(@HeaderMap Map<String, String> headers, @Path("participantId") String participantId,@Path("studyId") String studyId, @Body ParticipantOnBoardingConsentEventsModel participantOnBoardingConsentEventsModel);

    /**
     * DeviceDataModel is the request body. deregisterDevice below sends the same model type.
     */
    @POST("/api/v2/participantmanagement/participants/device/register")
    Observable<Response<DataResponse>> registerDevice(@HeaderMap Map<String, String> headers, @Body DeviceDataModel deviceDataModel);

    @HTTP(method = "DELETE", path = "/api/v2/participantmanagement/participants/device/deregister", hasBody = true)
    Observable<Response<DataResponse>> deregisterDevice(@HeaderMap Map<String, String> headers, @Body DeviceDataModel deviceDataModel);

    /**
     * fetchUrlData, fetchUrlResponse and fetchUrlContent all GET an absolute URL with no headers.
     * The first two share a return wrapper, and the third uses Observable.
     */
    @GET
    Single<Response<ResponseBody>> fetchUrlData(@Url String baseUrl);

    @GET
    Single<Response<ResponseBody>> fetchUrlResponse(@Url String baseUrl);

    @GET
    Observable<Response<ResponseBody>> fetchUrlContent(@Url String baseUrl);

    /**
     * The reply is raw. getPiContactV2 sends the same queries to a v2 path and parses the reply
     * into InpersonSiteAddress instead.
     */
    @GET("/api/v1/responsemanagement/contact/pi")
    Observable<Response<ResponseBody>> getPiContact(@HeaderMap Map<String, String> headers, @Query("siteId") String siteId, @Query("participantId") String
            participantId);

    /**
     * This GET shares its path with saveTelehealthContact, which POSTs a VisitAddress to the same
     * appointment.
     */
    @GET("/api/v1/responsemanagement/participant/telehealth/studies/appointment/{appointmentId}/contact-details")
    Observable<Response<VisitAddress>> getTelehealthAppointmentContact(@HeaderMap Map<String, String> headers, @Path("appointmentId") String appointmentId, @Query("participantId") String participantId);

    /**
     * The result is a bare CohortResponse, so HTTP errors reach onError rather than being emitted.
     */
    @GET("/api/v2/participantmanagement/participant/{participantsID}/cohort")
    Observable<CohortResponse> getCohort(@HeaderMap Map<String, String> headers, @Path("participantsID") String pid);

    @GET("/api/v2/responsemanagement/contact/pi")
    Observable<Response<InpersonSiteAddress>> getPiContactV2(@HeaderMap Map<String, String> headers, @Query("siteId") String siteId, @Query("participantId") String
            participantId);

    /**
     * from is a boxed Long, so null omits it from the query. pid fills the path, while
     * participantId is a separate query value.
     */
    @GET("/api/v1/responsemanagement/participants/{participantId}/sitetasks/participantNotifications")
    Observable<Response<SiteTeamVisitNotificationResponse>> getSiteTeamVisitNotifications(@HeaderMap Map<String, String> headers, @Path("participantId") String pid, @Query("studyId") String studyId, @Query("from") Long from, @Query("studyVersionId") String studyVersionId,
                                                                                                          @Query("participantId") String participantId);

    /**
     * The body type is VerifyOTPBody, despite the argument name.
     */
    @POST("/cognito/api/v1/participant/web-register")
    Observable<DataResponse> registerWebUser(@HeaderMap Map<String, String> headers, @Body VerifyOTPBody signUpBody);

    /**
     * This is the general OTP send, and resendGeneralOtp below posts the same EmailBody type to
     * the resend path.
     */
    @POST("/cognito/api/v1/participant/general/otp/send")
    Observable<DataResponse> sendGeneralOtp(@HeaderMap Map<String, String> headers, @Body EmailBody emailBody);

    @POST("/cognito/api/v1/participant/general/otp/resend")
    Observable<DataResponse> resendGeneralOtp(@HeaderMap Map<String, String> headers, @Body EmailBody emailBody);

    /**
     * offset is a primitive long and is always sent, so 0 appears as "offset=0". A null pid or id
     * is dropped.
     */
    @GET("/api/v2/responsemanagement/participants/videocall-details")
    Observable<Response<TeleHealthSessionResponse>> getVideoCallDetails(@HeaderMap Map<String, String> headers,
                                                                                        @Query("participantId") String pid,
                                                                                        @Query("id") String id,
                                                                                        @Query("offset") long offset);

    /**
     * This PUT has no body, so an empty one is sent. Only the two query values identify the call.
     */
    @PUT("/api/v2/responsemanagement/telehealth/appointment/rejectvideocall")
    Observable<Response<ResponseBody>> rejectVideoCall(@HeaderMap Map<String, String> headers,
                                                                       @Query("participantId") String pid,
                                                                       @Query("id") String id);

    /**
     * Only the participant query is sent. A null pid would leave no query parameter at all.
     */
    @GET("/api/v2/responsemanagement/participants/appointment-status")
    Observable<Response<TeleHealthAppointmentStatusResponse>> getTelehealthAppointmentStatus(
            @HeaderMap Map<String, String> headers,
            @Query("participantId") String pid);

    /**
     * CreateUserNameBody is posted, and a bare DataResponse comes back, so a rejected username
     * arrives as an error if the status is not 2xx.
     */
    @POST("/cognito/api/v1/participant/check-username")
    Observable<DataResponse> checkUsername(@HeaderMap Map<String, String> headers, @Body CreateUserNameBody createUserNameBody);

    /**
     * Despite the method name, the request goes to the forgot-username path with an EmailBody.
     */
    @POST("/cognito/api/v1/participant/forgot-username")
    Observable<DataResponse> sendEmail(@HeaderMap Map<String, String> headers, @Body EmailBody emailBody);

    /**
     * Unlike most cognito calls here, the result is wrapped in Response, so non-2xx replies are
     * emitted as values.
     */
    @POST("/cognito/api/v1/participant/country/language")
    Observable<Response<DataResponse>> checkCountryLanguage(@HeaderMap Map<String, String> headers, @Body CountryLanguageCheckBody countryLanguageCheckBody);

    /**
     * The body type VerifyOTPBody is the same one used by checkEmailStatus and registerWebUser.
     */
    @POST("/cognito/api/v1/participant/username/verify-otp")
    Observable<DataResponse> verifyUsernameOtp(@HeaderMap Map<String, String> headers, @Body VerifyOTPBody verifyOTPBody);

    /**
     * This GETs a v2 profile path and parses the reply into Profile. updateProfile writes to a v1
     * path.
     */
    @GET("/api/v2/participantmanagement/participants/{pid}/profile")
    Single<Response<Profile>> fetchProfile(@HeaderMap Map<String, String> headers, @Path("pid") String pid);

    /**
     * The reply is parsed into a list of StudyAppMetaData, wrapped in Response.
     */
    @GET("/api/v1/studymanagement/studies/{studyId}/studyappmetadata")
    Single<Response<List<StudyAppMetaData>>> getStudyAppMetadata(@HeaderMap Map<String, String> headers,
                                                                                      @Path("studyId") String studyId);

    /**
     * The read side returns a bare model. setSmsOptIn below writes the flag with a
     * Response-wrapped reply.
     */
    @GET("/api/v2/participantmanagement/participants/{pid}/smstoggle")
    Observable<OptInSMSModel> getSmsOptIn(@HeaderMap Map<String, String> headers,@Path("pid") String id);

    /**
     * optInSms is primitive, so it is always sent, as true or false. The PUT has no body.
     */
    @PUT("/api/v2/participantmanagement/participants/{pid}/smstoggle")
    Observable<Response<DataResponse>> setSmsOptIn(@HeaderMap Map<String, String> headers, @Path("pid") String participantId, @Query("optInSms") boolean optInSms);

    /**
     * The feedback body sits with the same participantId and participantLocalTime query pair used
     * by the survey submissions.
     */
    @POST("/api/v1/responsemanagement/feedback")
    Single<Response<ResponseBody>> postFeedback(@HeaderMap Map<String, String> headers, @Query("participantId") String participantId,@Query("participantLocalTime") String participantLocalTime, @Body FeedbackBody
                                                feedbackBody);

    /**
     * Both values are path segments, and the POST has no body, so an empty one is sent.
     */
    @POST("/api/v2/participantmanagement/participants/{pid}/dtversion/{dtVersionId}")
    Single<Response<DataResponse>> updateDtVersion(@HeaderMap Map<String, String> headers, @Path("pid") String id, @Path("dtVersionId") String dtVersionId);

    /**
     * As with getSmsOptIn, the result is bare, so HTTP errors surface through onError.
     */
    @GET("/api/v2/participantmanagement/participants/{pid}/verification/smstoggle")
    Observable<VerificationOptInSMSModel> getVerificationSmsOptIn(@HeaderMap Map<String, String> headers, @Path("pid") String id);

    /**
     * The primitive flag is always sent under the key verificationPhoneOptInSms. The reply is
     * parsed into VerificationOptInSMSModel.
     */
    @PUT("/api/v2/participantmanagement/participants/{pid}/verification/smstoggle")
    Observable<Response<VerificationOptInSMSModel>> setVerificationSmsOptIn(@HeaderMap Map<String, String> headers, @Path("pid") String participantId, @Query("verificationPhoneOptInSms") boolean verificationPhoneOptInSMS);

    /**
     * Three path segments identify the participant, version and day. The scheduleDay string is
     * inserted as-is after URL encoding.
     */
    @POST("/api/v1/responsemanagement/participant/{participant}/version/{version}/notifications/scheduleDay/{scheduleDay}")
    Observable<NotificationResponseList> postNotifications(@HeaderMap Map<String, String> headers, @Path("participant") String participant,
                                                         @Path("version") String version,
                                                         @Path("scheduleDay") String scheduleDay,
                                                         @Body NotificationPostDataModel postDataModel);

    /**
     * The parameters list pid before studyId, while the path puts studyId first. Retrofit binds by
     * placeholder name, so the order does not matter.
     */
    @GET("/api/v2/participantmanagement/studies/{studyId}/participants/{pid}/schedules/notifications")
    Single<Response<TaskScheduleAndNotifications>> getNotificationSchedulesByParticipant(@HeaderMap Map<String, String> headers, @Path("pid") String pid, @Path("studyId") String studyId, @QueryMap Map<String, String> map);

    @POST("/api/v2/participantmanagement/participants/{participant_id}/eula")
    Observable<Response<DataResponse>> acceptEula(@HeaderMap Map<String, String> headers, @Path("participant_id") String participantId, @Body EULABody eulaBody);

    /**
     * pID fills the path while participantId goes to the query. The two are independent arguments.
     */
    @POST("/api/v2/participantmanagement/participants/{pID}/studies/{studyId}/configured/document")
    Observable<DataResponse> uploadConfiguredDocument(@HeaderMap Map<String, String> headers,
                                                                       @Path("pID") String pID,
                                                                       @Path("studyId") String studyId,
                                                                       @Query("participantId") String participantId,
                                                                       @Body ParticipantDocumentUploadModel body);

    /**
     * The result is a bare SessionInfoForIRB in a Single, so a failed sign-in status arrives as an
     * HttpException error.
     */
    @POST("/api/v1/auth/sign-in")
    Single<SessionInfoForIRB> signInAdmin(@HeaderMap Map<String, String> headers, @Body ParticipantAdminModel body);
    /**
     * This call takes the same ParticipantAdminModel body as signInAdmin but posts to the token
     * path.
     */
    @POST("/api/v1/auth/generatejwttoken")
    Single<SessionInfoForIRB> generateAdminJwtToken(@HeaderMap Map<String, String> headers, @Body ParticipantAdminModel body);

    /**
     * The countryId argument is sent under the query key "country". signUpV3 below has the same
     * inputs with a different version path.
     */
    @POST("/api/v4/participantmanagement/participants/signup")
    Observable<Response<SessionInfo>> signUpV4(@HeaderMap Map<String, String> headers, @Body SignUpBody signUpBody, @Query("language") String language, @Query("country") String countryId);

    /**
     * This has the same body and queries as signUpV4, and the result is again wrapped in Response.
     */
    @POST("/api/v3/participantmanagement/participants/signup")
    Observable<Response<SessionInfo>> signUpV3(@HeaderMap Map<String, String> headers, @Body SignUpBody signUpBody, @Query("language") String language, @Query("country") String countryId);

    /**
     * This method and the two below all post a SignInBody and return SessionInfo, differing only
     * in path.
     */
    @POST("/api/v4/participantmanagement/participants/signin")
    Single<Response<SessionInfo>> cognitoSignIn(@HeaderMap Map<String, String> headers, @Body SignInBody signInBody);

    @POST("/api/v3/participantmanagement/participants/signin")
    Single<Response<SessionInfo>> signIn(@HeaderMap Map<String, String> headers, @Body SignInBody signInBody);

    /**
     * The same SignInBody goes to the v4 generatejwttoken path rather than signin.
     */
    @POST("/api/v4/participantmanagement/participants/generatejwttoken")
    Single<Response<SessionInfo>> instanceSignIn(@HeaderMap Map<String, String> headers, @Body SignInBody signInBody);

    /**
     * RefreshTokenBody is sent as a PUT body, and the new SessionInfo is parsed from the reply.
     */
    @PUT("/api/v2/participantmanagement/participants/token")
    Observable<Response<SessionInfo>> refreshToken(@HeaderMap Map<String, String> headers, @Body RefreshTokenBody refreshTokenBody);

    /**
     * featureKey is a query value, so null omits it. studyId is a required path segment.
     */
    @GET("/api/v1/studymanagement/studies/{studyId}/mobile/studyfeatures")
    Single<Response<StudyFeatures>> getStudyFeatures(@HeaderMap Map<String, String> headers,
                                                                       @Path("studyId") String studyId, @Query("featureKey") String key);

    /**
     * PhoneNumberBody is the PUT body for the participant in {pid}.
     */
    @PUT("/api/v2/participantmanagement/participants/{pid}/phonenumber")
    Observable<Response<DataResponse>> updatePhoneNumber(@HeaderMap Map<String, String> headers, @Path("pid") String id, @Body PhoneNumberBody body);

    /**
     * This is the same GET path as getProfile, but the reply is left as a raw ResponseBody for the
     * caller to parse and close.
     */
    @GET("/api/v1/participantmanagement/participants/{pid}")
    Single<Response<ResponseBody>> getParticipantRecord(@HeaderMap Map<String, String> headers, @Path("pid") String pid);

    /**
     * ProfileBody is sent as the PUT body, and the reply is parsed as DataResponse inside
     * Response.
     */
    @PUT("/api/v1/participantmanagement/participants/{pid}/profile")
    Observable<Response<DataResponse>> updateProfile(@HeaderMap Map<String, String> headers, @Path("pid") String pid, @Body ProfileBody profileBody);

    @POST("/api/v1/responsemanagement/participant/telehealth/studies/appointment/{appointmentId}/contact-details")
    Observable<Response<ResponseBody>> saveTelehealthContact(@HeaderMap Map<String, String> headers, @Path("appointmentId") String appointmentId, @Body VisitAddress address, @Query("participantId") String participantId);

    /**
     * All filtering comes from the caller's map. Entries with null keys or values throw
     * IllegalArgumentException.
     */
    @GET("/api/v1/responsemanagement/participants/{pid}/historical/calendare/schedules")
    Single<Response<CalendarHistoryModel>> getCalendarHistory(@HeaderMap Map<String, String> headers, @Path("pid") String pid, @QueryMap Map<String, String> queryMap);

    /**
     * This is the same PUT path as confirmTelehealthAppointment, but the flag is a boxed Boolean:
     * null omits it. There are no isReschedule or rescheduleId parameters at all.
     */
    @PUT("/api/v1/responsemanagement/telehealth/site/{siteId}/appointment")
    Observable<Response<ConfirmAppointmentResponseBody>> confirmTelehealthAppointmentV2(@HeaderMap Map<String, String> headers, @Path("siteId") String siteId,
                                                                                                     @Query("participantId") String participantId,
                                                                                                     @Query("isScheduledOutsideCompletionWindow") Boolean isScheduledOutsideCompletionWindow,
                                                                                                     @Body ConfirmAppointmentRequestBody body);

    /**
     * This is a POST with no body, so an empty one is sent. The local time and offset strings
     * travel only as query values.
     */
    @POST("/api/v1/participantmanagement/participants/{participantId}/version/{studyVersionId}/schedules")
    Observable<Response<ResponseBody>> createSchedules(@HeaderMap Map<String, String> headers,
                                                            @Path("participantId") String participantId,
                                                            @Path("studyVersionId") String studyVersionId,
                                                            @Query("studyId") String studyId,
                                                            @Query("participantLocalTime") String participantLocalTime,
                                                            @Query("participantLocalTimeOffset") String participantLocalTimeOffset);

    /**
     * The participant is in the path and studyId in the query. The reply is parsed into SiteInfo.
     */
    @GET("/api/v1/participantmanagement/participants/{pid}/sites")
    Single<Response<SiteInfo>> getParticipantSites(@HeaderMap Map<String, String> headers, @Path("pid") String pid, @Query("studyId") String studyId);

    /**
     * AdherenceBody is sent with a participantId query. The raw reply is left for the caller to
     * close.
     */
    @PUT("/api/v1/responsemanagement/adherence")
    Single<Response<ResponseBody>> updateAdherence(@HeaderMap Map<String, String> headers, @Query("participantId") String pid, @Body AdherenceBody adherenceBody);

    /**
     * The okhttp3.RequestBody bypasses the converter and is sent byte for byte, with its own media
     * type. As a Call, nothing is sent until it is executed.
     */
    @PUT
    Call<ResponseBody> uploadToUrl(@Url String baseUrl, @Body okhttp3.RequestBody requestBody);

    /**
     * The argument named pid fills the {surveyId} segment. The map supplies every query parameter.
     */
    @GET("/api/v1/responsemanagement/surveys/{surveyId}/latestresponse")
    Single<Response<SurveyBody>> getLatestSurveyResponse(@HeaderMap Map<String, String> headers, @Path("surveyId") String pid, @QueryMap Map<String, String> map);
    /**
     * MultiConsentBody goes to a v3 path. Compare submitConsent, which sends a single ConsentBody.
     */
    @POST("/api/v3/participantmanagement/participants/{pid}/consents")
    Observable<Response<DataResponse>> submitMultiConsents(@HeaderMap Map<String, String> headers, @Path("pid") String path,
                                                          @Body MultiConsentBody consentBodyList);

    /**
     * The site is a path segment and the participant a query value. The list arrives inside
     * TeleHealthAppointmentList.
     */
    @GET("/api/v1/responsemanagement/telehealth/site/{siteId}/appointments")
    Observable<Response<TeleHealthAppointmentList>> getTelehealthAppointments(@HeaderMap Map<String, String> headers, @Path("siteId") String siteId,
                                                                                              @Query("participantId") String participantId);

    /**
     * This is the same path as the appointment PUT, but with GET. siteId fills the path while
     * querySiteId is sent separately as the siteId query. Null query values are dropped.
     */
    @GET("/api/v1/responsemanagement/telehealth/site/{siteId}/appointment")
    Observable<Response<TeleHealthAvailableSlots>> getAvailableTelehealthSlots(@HeaderMap Map<String, String> headers,
                                                                                               @Path("siteId") String siteId,
                                                                                               @Query("studyId") String studyId,
                                                                                               @Query("siteId") String querySiteId,
                                                                                               @Query("participantId") String participantId,
                                                                                               @Query("startDate") String startDate,
                                                                                               @Query("endDate") String endDate,
                                                                                               @Query("visitId") String visitId,
                                                                                               @Query("timeZone") String timeZone);

    /**
     * All five inputs are query values, and any null is left out. The result is a bare model, so
     * non-2xx replies fail the stream.
     */
    @GET("/esign/api/v1/order-status")
    Observable<ESignStatusAPIResponseModel> getESignOrderStatus(@HeaderMap Map<String, String> headers,
                                                               @Query("type") String type,
                                                               @Query("docId") String docId,
                                                               @Query("userType") String userType,
                                                               @Query("orderTaskId") String orderTaskId,
                                                               @Query("studyId") String studyId);

}
