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

import id.GET;
import id.HTTP;
import id.HeaderMap;
import id.POST;
import id.PUT;
import id.Path;
import id.Query;

import java.util.List;
import java.util.Map;

import lb.k_2;
import lb.q_2;

import okhttp3.ResponseBody;

import org.talberia.backbone.DataResponse;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Endpoints for participant, study, response, telehealth, sign-in and e-sign services. Every
 * method that takes a headers map sends those headers as given, so callers supply any auth or
 * locale headers themselves. Return wrappers differ by method (q_2, k_2, Call), and callers must
 * handle each one accordingly.
 */
public interface ParticipantApi {

    /**
     * Same path as getParticipantRecord. This method parses the body as a DataResponse, while that
     * one keeps the raw ResponseBody, so pick the method by how the caller reads the result.
     */
    @GET("/api/v1/participantmanagement/participants/{pid}")
    q_2<Response<DataResponse>> getProfile(@HeaderMap Map<String, String> headers, @Path("pid") String id);

    /**
     * Every filter travels as a query parameter, so the same email and country values also show up
     * in the request URL.
     */
    @GET("/api/v3/participantmanagement/participants/instance/studies")
    k_2<Response<StudyListBody>> getInstanceStudies(@HeaderMap Map<String, String> headers, @Query("email") String email, @Query("country") String country, @Query("deviceType") String deviceType, @Query("userRole") String userRole);

    @GET("/api/v3/participantmanagement/studies/instance/configuration")
    k_2<Response<ResponseBody>> getStudyConfiguration(@HeaderMap Map<String, String> headers);

    @GET("/api/v3/participantmanagement/studies/{studyId}/participants/instance/linkedCountries")
    k_2<List<Countrylistmodel>> getLinkedCountries(@HeaderMap Map<String, String> headers, @Path("studyId") String studyId, @Query("languageId") String languageId);

    @GET("/api/v3/participantmanagement/studies/{studyId}/participants/instance/linkedLanguages")
    k_2<List<Languagelistmodel>> getLinkedLanguages(@HeaderMap Map<String, String> headers, @Path("studyId") String studyId, @Query("countryId") String countryId, @Query("studyVersionId") String studyVersionId);

    @GET("/api/v1/participantmanagement/participants/approvedlanguages")
    k_2<InvitationResponse> getApprovedLanguages(@HeaderMap Map<String, String> headers, @Query("siteId") String siteId, @Query("countryId") String countryId);

    /**
     * Activation is a PUT with no body. The invite code, study, language and country are all sent
     * as query parameters.
     */
    @PUT("/api/v1/participantmanagement/participants/activate")
    k_2<Response<InvitationResponse>> activateParticipant(@HeaderMap Map<String, String> headers, @Query("code") String code, @Query("studyId") String studyId, @Query("language") String language, @Query("country") String country);

    @POST("/api/v2/participantmanagement/participants/studies/{studyId}/studyregionpushmetadata")
    k_2<Response<ResponseBody>> uploadStudyPushMetadata(@HeaderMap Map<String, String> headers, @Path("studyId") String studyId, @id.Body StudyPushMetaData studyPushMetaData);

    /**
     * buildCompileVersion goes along with the participant so the server can check this app build
     * against the study version.
     */
    @GET("/api/v1/participantmanagement/studies/{studyId}/version/{versionId}/validate")
    k_2<Response<ResponseBody>> validateStudyVersion(@HeaderMap Map<String, String> headers, @Path("studyId") String studyId, @Path("versionId") String versionId, @Query("participantId") String participantId, @Query("buildCompileVersion") String buildCompileVersion);

    @GET("/api/v1/participantmanagement/studies/{studyId}/version/{versionId}/assets")
    k_2<Response<ResponseBody>> getStudyAssets(@HeaderMap Map<String, String> headers, @Path("studyId") String studyId, @Path("versionId") String versionId);

    @GET("/api/v1/participantmanagement/participants/{pid}/status")
    q_2<Response<ParticipantStatus>> getParticipantStatus(@HeaderMap Map<String, String> headers, @Path("pid") String pid);

    /**
     * The argument is named emailId but is bound to the {participantId} path segment, so the
     * caller must pass whatever value that segment expects.
     */
    @GET("/api/v2/participantmanagement/participants/{participantId}/emailverificationstatus")
    k_2<VerifyOTPBody> getEmailVerificationStatus(@HeaderMap Map<String, String> headers, @Path("participantId") String emailId);

    @GET("/api/v1/responsemanagement/participants/{participants}/demand/activity/status")
    k_2<OnDemandStatusResponseModel> getOnDemandActivityStatus(@HeaderMap Map<String, String> headers, @Path("participants") String id, @Query("studyId") String studyId);

    /**
     * signOutV3 and signOut share a shape and differ only in API version (v3 against v2). Changing
     * the caller's choice changes which endpoint handles sign-out.
     */
    @PUT("/api/v3/participantmanagement/participants/{pid}/signout")
    q_2<Response<DataResponse>> signOutV3(@HeaderMap Map<String, String> headers, @Path("pid") String participantId);

    @PUT("/api/v2/participantmanagement/participants/{pid}/signout")
    q_2<Response<DataResponse>> signOut(@HeaderMap Map<String, String> headers, @Path("pid") String participantId);

    @PUT("/api/v1/responsemanagement/participants/{participants}/notifications")
    k_2<Response<ResponseBody>> clearNotifications(@HeaderMap Map<String, String> headers, @Path("participants") String pid, @id.Body ClearNotificationDataModel clearNotificationDataModel);

    /**
     * The participant id goes both in the {pid} path segment and in the participantId query
     * parameter. The read method and the update method below both expect the same pair of values.
     */
    @GET("/api/v2/responsemanagement/participant/{pid}/tasknnotificationdisable")
    q_2<Response<GetDisableItems>> getTaskNotificationDisable(@HeaderMap Map<String, String> headers, @Path("pid") String id, @Query("participantId") String participantId, @Query("studyId") String studyId, @Query("studyVersionId") String studyVersionId);

    @PUT("/api/v2/responsemanagement/participant/{pid}/tasknnotificationdisable")
    q_2<Response<ResponseBody>> updateTaskNotificationDisable(@HeaderMap Map<String, String> headers, @Path("pid") String pid,@Query("participantId") String participantId, @Query("studyId") String studyId,@Query("studyVersionId") String studyVersionId, @id.Body DisableItems disableItems);

    /**
     * The query map adds free-form filters. Each entry becomes a query parameter, so keys must
     * match what the server expects.
     */
    @GET("/api/v2/responsemanagement/surveys/{surveyId}/latestresponse")
    q_2<Response<SurveyBody>> getLatestSurveyResponseV2(@HeaderMap Map<String, String> headers, @Path("surveyId") String surveyId, @id.QueryMap Map<String, String> queryMap);

    @GET("/api/v2/responsemanagement/participants/{participantId}/tasksadherence")
    q_2<Response<List<TaskAdherence>>> getTasksAdherence(@HeaderMap Map<String, String> headers, @Path("participantId") String pid, @id.QueryMap Map<String, String> queryMap);

    /**
     * Rescheduling is signalled by isReschedule plus rescheduleId. Because the flags are primitive
     * booleans, they are always sent, with false as the default.
     */
    @PUT("/api/v1/responsemanagement/telehealth/site/{siteId}/appointment")
    k_2<Response<ConfirmAppointmentResponseBody>> confirmTelehealthAppointment(@HeaderMap Map<String, String> headers, @Path("siteId") String siteId,
                                                                                   @Query("participantId") String participantId,
                                                                                   @Query("isReschedule") boolean isReschedule,
                                                                                   @Query("rescheduleId") String rescheduleId,
                                                                                   @Query("isScheduledOutsideCompletionWindow") boolean isScheduledOutsideCompletionWindow,
                                                                                   @id.Body ConfirmAppointmentRequestBody body);

    @PUT("/api/v2/participantmanagement/participants/{pid}/withdrawstudy")
    q_2<Response<ResponseBody>> withdrawFromStudy(@HeaderMap Map<String, String> headers, @Path("pid") String id, @id.Body WithdrawStudyBody withdrawStudyBody);

    /**
     * The /cognito endpoints return DataResponse directly rather than wrapped in Response, so HTTP
     * status and headers are not available to the caller.
     */
    @POST("/cognito/api/v1/participant/otp/send")
    k_2<DataResponse> sendOtpEmail(@HeaderMap Map<String, String> headers, @id.Body EmailBody emailBody);

    @POST("/cognito/api/v1/participant/email/status")
    k_2<DataResponse> checkEmailStatus(@HeaderMap Map<String, String> headers, @id.Body VerifyOTPBody verifyEmailBody);

    @GET("/api/v2/participantmanagement/participants/{participantId}/signedconsents")
    k_2<Response<List<ConsentDocResponseModel>>> getSignedConsents(@HeaderMap Map<String, String> headers, @Path("participantId") String participantId);

    @POST("/api/v2/participantmanagement/participants/{pid}/languages")
    q_2<Response<DataResponse>> addLanguage(@HeaderMap Map<String, String> headers, @Path("pid") String pid, @Query("languageId") String languageId);

    @POST("/api/v2/responsemanagement/onboarding/consent/{consentID}")
    k_2<Response<ResponseBody>> submitOnboardingConsent(@HeaderMap Map<String, String> headers, @Path("consentID") String id, @id.Body QuizAnalyticsModel body);

    /**
     * This verifies the OTP sent by sendOtpEmail and reuses EmailBody for the payload.
     */
    @POST("/cognito/api/v1/participant/otp/verify")
    k_2<DataResponse> verifyGeneralOtp(@HeaderMap Map<String, String> headers, @id.Body EmailBody verifyEmailBody);

    @POST("/api/v1/responsemanagement/onboarding")
    k_2<Response<ResponseBody>> submitOnboarding(@HeaderMap Map<String, String> headers, @id.Body QuizAnalyticsModel body);

    @PUT("/api/v1/participantmanagement/participants/{participantId}/resend/phone/otp")
    k_2<Response<ResponseBody>> resendPhoneOtp(@HeaderMap Map<String, String> headers, @Path("participantId") String participantId);

    @PUT("/api/v1/participantmanagement/participants/{pID}/documents/{docID}/esignature")
    k_2<Response<ResponseBody>> uploadESignature(@HeaderMap Map<String, String> headers, @Path("pID") String pId,
                                                       @Path("docID") String docID, @Query("studyId") String studyId, @id.Body DocumentUploadModel body);

    @GET
    k_2<Response<ResponseBody>> fetchFileByUrl(@id.Url String baseUrl);

    /**
     * The OTP travels as a query parameter, not in a body.
     */
    @PUT("/api/v1/participantmanagement/participants/{participantId}/verify/otp")
    k_2<Response<ResponseBody>> verifyOtp(@HeaderMap Map<String, String> headers, @Path("participantId") String participantId, @Query("otp") String otp);

    @PUT("/api/v2/participantmanagement/participants/email/verify")
    k_2<Response<ResponseBody>> verifyEmail(@HeaderMap Map<String, String> headers, @id.Body EmailBody body, @Query("language") String language);

    /**
     * updateEmail and updateEmailV3 take identical arguments and differ only in API version (v2
     * against v3).
     */
    @PUT("/api/v2/participantmanagement/participants/{participantId}/updateemail")
    k_2<Response<ResponseBody>> updateEmail(@HeaderMap Map<String, String> headers, @Path("participantId") String participantId, @id.Body EmailBody body, @Query("language") String language);

    @PUT("/api/v3/participantmanagement/participants/{participantId}/updateemail")
    k_2<Response<ResponseBody>> updateEmailV3(@HeaderMap Map<String, String> headers, @Path("participantId") String participantId, @id.Body EmailBody body, @Query("language") String language);

    @PUT("api/v1/participantmanagement/participants/{participantId}/start/confirm")
    k_2<Response<ResponseBody>> confirmStart(@HeaderMap Map<String, String> headers, @Path("participantId") String participantId, @id.Body TriggeredDayBody triggeredDayBody, @Query("studyId") String studyId);

    @GET("api/v1/participantmanagement/participants/{participantId}/start/status")
    k_2<Response<ResponseBody>> getStartStatus(@HeaderMap Map<String, String> headers, @Path("participantId") String participantId, @Query("studyId") String studyId);

    /**
     * The phone number and country code are sent as query parameters on a POST with no body.
     */
    @POST("/api/v1/participantmanagement/participants/send/login/otp")
    k_2<Response<ResponseBody>> sendLoginOtp(@HeaderMap Map<String, String> headers, @Query("studyId") String studyId, @Query("mobileCountryCode") String mobileCountryCode,
                                                   @Query("phone") String phone);

    @POST("/api/v1/participantmanagement/participants/forgotpassword")
    k_2<Response<ResponseBody>> forgotPassword(@HeaderMap Map<String, String> headers, @id.Body EmailForgotBody forgotPasswordBody);

    @POST("/api/v1/participantmanagement/participants/{pid}/changepassword")
    k_2<Response<ResponseBody>> changePassword(@HeaderMap Map<String, String> headers, @Path("pid") String participantId, @id.Body PasswordBody passwordBody);

    @GET("/api/v1/participantmanagement/studies/{studyId}/participants/languages")
    k_2<Response<ResponseBody>> getStudyLanguages(@HeaderMap Map<String, String> headers, @Path("studyId") String studyId, @Query("languageversion") String languageVersion);

    @GET("/api/v2/participantmanagement/studies/{studyId}/participants/configuration/studyversion/{studyVersionId}")
    k_2<Response<ResponseBody>> getStudyVersionConfiguration(@HeaderMap Map<String, String> headers, @Path("studyId") String studyId, @Path("studyVersionId") String studyVersionId);

    @GET("/api/v1/participantmanagement/participants/{pid}/validicinfo")
    q_2<Response<ResponseBody>> getValidicInfo(@HeaderMap Map<String, String> headers, @Path("pid") String pid);

    /**
     * This returns a plain Call, unlike most methods here, so the caller runs it with execute or
     * enqueue.
     */
    @POST("/api/v1/responsemanagement/surveys/imagacapture/presignedurls")
    Call<PreSignedUrlBody> getPresignedUrls(@HeaderMap Map<String, String> headers, @Query("participantId") String pid, @id.Body PreSignedUrlBody body);

    @POST("/api/v1/responsemanagement/participants/taskschedules")
    q_2<Response<ResponseBody>> postTaskSchedules(@HeaderMap Map<String, String> headers, @id.QueryMap Map<String, String> map, @id.Body TaskScheduleBody scheduleRequest);

    /**
     * androidCall is a primitive boolean, so it is always sent alongside the map entries.
     */
    @POST("/api/v1/responsemanagement/participants/taskschedulesbyids")
    q_2<Response<TaskScheduleBody>> getTaskSchedulesByIds(@HeaderMap Map<String, String> headers, @id.QueryMap Map<String, String> map, @Query("androidCall") boolean androidCall, @id.Body TaskScheduleRequest taskScheduleRequest);

    @POST("/api/v2/responsemanagement/participants/{participantId}/tasksadherence")
    q_2<Response<List<TaskAdherence>>> postTasksAdherence(@HeaderMap Map<String, String> headers, @Path("participantId") String pid, @id.QueryMap Map<String, String> map, @id.Body AdherenceRequestBody adherenceRequestBody);

    /**
     * startDay and endDay are sent exactly as the caller formats them, and no date conversion
     * happens here.
     */
    @GET("/api/v2/participantmanagement/studies/{studyId}/participants/{participantId}/version/{versionId}/schedules/notifications")
    q_2<Response<TaskScheduleAndNotifications>> getScheduleNotifications(@HeaderMap Map<String, String> headers, @Path("studyId") String studyId, @Path("participantId") String
            participantId, @Path("versionId") String versionId, @Query("startDay") String startDate, @Query("endDay") String endDate);

    @GET("/api/v2/participantmanagement/studies/{studyId}/participants/{participantId}/version/{versionId}/schedules/prescreened/activity")
    q_2<Response<TaskScheduleAndNotifications>> getPrescreenedActivitySchedules(@HeaderMap Map<String, String> headers, @Path("studyId") String studyId, @Path("participantId") String
            participantId, @Path("versionId") String versionId);

    /**
     * The response body is returned raw. The caller reads the file bytes and must close the body.
     */
    @GET("/api/v1/participantmanagement/studies/{studyId}/participants/{pid}/pemfile/download")
    k_2<Response<ResponseBody>> downloadPemFile(@HeaderMap Map<String, String> headers, @Path("studyId") String studyId, @Path("pid") String pid);

    @POST("/api/v1/participantmanagement/participants/{pid}/consent")
    q_2<Response<ResponseBody>> submitConsent(@HeaderMap Map<String, String> headers, @Path("pid") String pid, @id.Body ConsentBody consentBody);

    @GET("/api/v2/participantmanagement/participants/{pid}/mobiledocuments")
    k_2<List<DocumentModel>> getMobileDocuments(@HeaderMap Map<String, String> headers, @Path("pid") String pid,@Query("studyId") String studyId);

    @GET("/api/v1/participantmanagement/participants/{participantId}/version/{studyVersionId}/checkschedules")
    k_2<Response<ScheduleStatus>> checkSchedules(@HeaderMap Map<String, String> headers, @Path("participantId") String participantId,
                                                       @Path("studyVersionId") String studyVersionId, @Query("studyId") String studyId);

    @POST("/api/v2/participantmanagement/participant/cohort")
    k_2<Response<ResponseBody>> assignCohort(@HeaderMap Map<String, String> headers, @id.Body CohortDataModel cohortDataModel);

    /**
     * participantLocalTime is sent as a string exactly as the caller formats it. submitSurveyV2
     * takes the same arguments against the v2 path.
     */
    @POST("/api/v1/responsemanagement/surveys")
    q_2<Response<DataResponse>> submitSurvey(@HeaderMap Map<String, String> headers, @Query("participantId") String pid,@Query("participantLocalTime") String participantLocalTime, @id.Body SurveyBody
                                                 surveyBody);

    @POST("/api/v2/responsemanagement/taskdetails")
    q_2<Response<DailySummaryResponse>> getDailySummary(@HeaderMap Map<String, String> headers, @id.QueryMap Map<String, String> map, @id.Body DailySummaryRequest body);

    @POST("/api/v2/responsemanagement/surveys")
    q_2<Response<DataResponse>> submitSurveyV2(@HeaderMap Map<String, String> headers,@Query("participantId") String pid,@Query("participantLocalTime") String participantLocalTime, @id.Body SurveyBody
            surveyBody);

    @POST("/api/v1/responsemanagement/activities")
    q_2<Response<DataResponse>> submitActivity(@HeaderMap Map<String, String> headers, @Query("participantId") String pid,@Query("participantLocalTime") String participantLocalTime, @id.Body ActivityBody
            activityBody);

    /**
     * Both participantId and studyId are path segments, in that order, so swapping the arguments
     * changes the URL.
     */
    @POST("/api/v2/responsemanagement/participants/{participantId}/{studyId}/consents")
    k_2<Response<ResponseBody>> submitOnboardingConsentEvents(@HeaderMap Map<String, String> headers, @Path("participantId") String participantId,@Path("studyId") String studyId, @id.Body ParticipantOnBoardingConsentEventsModel participantOnBoardingConsentEventsModel);

    @POST("/api/v2/participantmanagement/participants/device/register")
    k_2<Response<ResponseBody>> registerDevice(@HeaderMap Map<String, String> headers, @id.Body DeviceDataModel deviceDataModel);

    @HTTP(method = "DELETE", path = "/api/v2/participantmanagement/participants/device/deregister", hasBody = true)
    k_2<Response<ResponseBody>> deregisterDevice(@HeaderMap Map<String, String> headers, @id.Body DeviceDataModel deviceDataModel);

    /**
     * fetchUrlData, fetchUrlResponse and fetchUrlContent all GET an absolute URL with no headers.
     * The first two share a return wrapper, and the third uses k_2.
     */
    @GET
    q_2<Response<ResponseBody>> fetchUrlData(@id.Url String baseUrl);

    @GET
    q_2<Response<ResponseBody>> fetchUrlResponse(@id.Url String baseUrl);

    @GET
    k_2<Response<ResponseBody>> fetchUrlContent(@id.Url String baseUrl);

    /**
     * The v1 contact endpoint returns a raw body, while getPiContactV2 parses the v2 response into
     * InpersonSiteAddress.
     */
    @GET("/api/v1/responsemanagement/contact/pi")
    k_2<Response<ResponseBody>> getPiContact(@HeaderMap Map<String, String> headers, @Query("siteId") String siteId, @Query("participantId") String
            participantId);

    @GET("/api/v1/responsemanagement/participant/telehealth/studies/appointment/{appointmentId}/contact-details")
    k_2<Response<VisitAddress>> getTelehealthAppointmentContact(@HeaderMap Map<String, String> headers, @Path("appointmentId") String appointmentId, @Query("participantId") String participantId);

    @GET("/api/v2/participantmanagement/participant/{participantsID}/cohort")
    k_2<CohortResponse> getCohort(@HeaderMap Map<String, String> headers, @Path("participantsID") String pid);

    @GET("/api/v2/responsemanagement/contact/pi")
    k_2<Response<InpersonSiteAddress>> getPiContactV2(@HeaderMap Map<String, String> headers, @Query("siteId") String siteId, @Query("participantId") String
            participantId);

    /**
     * The participant is passed twice, as pid in the path and participantId in the query. from is
     * a boxed Long, so a null leaves it out, as Retrofit skips null query values.
     */
    @GET("/api/v1/responsemanagement/participants/{participantId}/sitetasks/participantNotifications")
    k_2<Response<SiteTeamVisitNotificationResponse>> getSiteTeamVisitNotifications(@HeaderMap Map<String, String> headers, @Path("participantId") String pid, @Query("studyId") String studyId, @Query("from") Long from, @Query("studyVersionId") String studyVersionId,
                                                                                                          @Query("participantId") String participantId);

    @POST("/cognito/api/v1/participant/web-register")
    k_2<DataResponse> registerWebUser(@HeaderMap Map<String, String> headers, @id.Body VerifyOTPBody signUpBody);

    @POST("/cognito/api/v1/participant/general/otp/send")
    k_2<DataResponse> sendGeneralOtp(@HeaderMap Map<String, String> headers, @id.Body EmailBody emailBody);

    @POST("/cognito/api/v1/participant/general/otp/resend")
    k_2<DataResponse> resendGeneralOtp(@HeaderMap Map<String, String> headers, @id.Body EmailBody emailBody);

    /**
     * offset is a primitive long and is always sent.
     */
    @GET("/api/v2/responsemanagement/participants/videocall-details")
    k_2<Response<TeleHealthSessionResponse>> getVideoCallDetails(@HeaderMap Map<String, String> headers,
                                                                                        @Query("participantId") String pid,
                                                                                        @Query("id") String id,
                                                                                        @Query("offset") long offset);

    @PUT("/api/v2/responsemanagement/telehealth/appointment/rejectvideocall")
    k_2<Response<ResponseBody>> rejectVideoCall(@HeaderMap Map<String, String> headers,
                                                                       @Query("participantId") String pid,
                                                                       @Query("id") String id);

    @GET("/api/v2/responsemanagement/participants/appointment-status")
    k_2<Response<TeleHealthAppointmentStatusResponse>> getTelehealthAppointmentStatus(
            @HeaderMap Map<String, String> headers,
            @Query("participantId") String pid);

    @POST("/cognito/api/v1/participant/check-username")
    k_2<DataResponse> checkUsername(@HeaderMap Map<String, String> headers, @id.Body CreateUserNameBody createUserNameBody);

    @POST("/cognito/api/v1/participant/forgot-username")
    k_2<DataResponse> forgotUsername(@HeaderMap Map<String, String> headers, @id.Body EmailBody emailBody);

    @POST("/cognito/api/v1/participant/country/language")
    k_2<Response<DataResponse>> checkCountryLanguage(@HeaderMap Map<String, String> headers, @id.Body CountryLanguageCheckBody countryLanguageCheckBody);

    @POST("/cognito/api/v1/participant/username/verify-otp")
    k_2<DataResponse> verifyUsernameOtp(@HeaderMap Map<String, String> headers, @id.Body VerifyOTPBody verifyOTPBody);

    @GET("/api/v2/participantmanagement/participants/{pid}/profile")
    q_2<Response<Profile>> getParticipantProfile(@HeaderMap Map<String, String> headers, @Path("pid") String pid);

    @GET("/api/v1/studymanagement/studies/{studyId}/studyappmetadata")
    q_2<Response<List<StudyAppMetaData>>> getStudyAppMetadata(@HeaderMap Map<String, String> headers,
                                                                                      @Path("studyId") String studyId);

    @GET("/api/v2/participantmanagement/participants/{pid}/smstoggle")
    k_2<OptInSMSModel> getSmsOptIn(@HeaderMap Map<String, String> headers,@Path("pid") String id);

    @PUT("/api/v2/participantmanagement/participants/{pid}/smstoggle")
    k_2<Response<DataResponse>> setSmsOptIn(@HeaderMap Map<String, String> headers, @Path("pid") String participantId, @Query("optInSms") boolean optInSms);

    @POST("/api/v1/responsemanagement/feedback")
    q_2<Response<ResponseBody>> postFeedback(@HeaderMap Map<String, String> headers, @Query("participantId") String participantId,@Query("participantLocalTime") String participantLocalTime, @id.Body FeedbackBody
                                                feedbackBody);

    @POST("/api/v2/participantmanagement/participants/{pid}/dtversion/{dtVersionId}")
    q_2<Response<DataResponse>> updateDtVersion(@HeaderMap Map<String, String> headers, @Path("pid") String id, @Path("dtVersionId") String dtVersionId);

    @GET("/api/v2/participantmanagement/participants/{pid}/verification/smstoggle")
    k_2<VerificationOptInSMSModel> getVerificationSmsOptIn(@HeaderMap Map<String, String> headers, @Path("pid") String id);

    @PUT("/api/v2/participantmanagement/participants/{pid}/verification/smstoggle")
    k_2<Response<VerificationOptInSMSModel>> setVerificationSmsOptIn(@HeaderMap Map<String, String> headers, @Path("pid") String participantId, @Query("verificationPhoneOptInSms") boolean verificationPhoneOptInSMS);

    @POST("/api/v1/responsemanagement/participant/{participant}/version/{version}/notifications/scheduleDay/{scheduleDay}")
    k_2<NotificationResponseList> postNotifications(@HeaderMap Map<String, String> headers, @Path("participant") String participant,
                                                         @Path("version") String version,
                                                         @Path("scheduleDay") String scheduleDay,
                                                         @id.Body NotificationPostDataModel postDataModel);

    @GET("/api/v2/participantmanagement/studies/{studyId}/participants/{pid}/schedules/notifications")
    q_2<Response<TaskScheduleAndNotifications>> getNotificationSchedulesByParticipant(@HeaderMap Map<String, String> headers, @Path("pid") String pid, @Path("studyId") String studyId, @id.QueryMap Map<String, String> map);

    @POST("/api/v2/participantmanagement/participants/{participant_id}/eula")
    k_2<Response<ResponseBody>> acceptEula(@HeaderMap Map<String, String> headers, @Path("participant_id") String participantId, @id.Body EULABody eulaBody);

    @POST("/api/v2/participantmanagement/participants/{pID}/studies/{studyId}/configured/document")
    k_2<DataResponse> uploadConfiguredDocument(@HeaderMap Map<String, String> headers,
                                                                       @Path("pID") String pID,
                                                                       @Path("studyId") String studyId,
                                                                       @Query("participantId") String participantId,
                                                                       @id.Body ParticipantDocumentUploadModel body);

    /**
     * Admin sign-in and admin token generation post the same ParticipantAdminModel body and both
     * parse a SessionInfoForIRB. HTTP status is not available from either.
     */
    @POST("/api/v1/auth/sign-in")
    q_2<SessionInfoForIRB> signInAdmin(@HeaderMap Map<String, String> headers, @id.Body ParticipantAdminModel body);
    @POST("/api/v1/auth/generatejwttoken")
    q_2<SessionInfoForIRB> generateAdminJwtToken(@HeaderMap Map<String, String> headers, @id.Body ParticipantAdminModel body);

    /**
     * signUpV4 and signUpV3 take identical arguments. The country query parameter is filled from
     * the countryId argument.
     */
    @POST("/api/v4/participantmanagement/participants/signup")
    k_2<Response<SessionInfo>> signUpV4(@HeaderMap Map<String, String> headers, @id.Body SignUpBody signUpBody, @Query("language") String language, @Query("country") String countryId);

    @POST("/api/v3/participantmanagement/participants/signup")
    k_2<Response<SessionInfo>> signUpV3(@HeaderMap Map<String, String> headers, @id.Body SignUpBody signUpBody, @Query("language") String language, @Query("country") String countryId);

    /**
     * The sign-in and token generation endpoints share the SignInBody shape. Only the path and API
     * version differ.
     */
    @POST("/api/v4/participantmanagement/participants/signin")
    q_2<Response<SessionInfo>> signInV4(@HeaderMap Map<String, String> headers, @id.Body SignInBody signInBody);

    @POST("/api/v3/participantmanagement/participants/signin")
    q_2<Response<SessionInfo>> signInV3(@HeaderMap Map<String, String> headers, @id.Body SignInBody signInBody);

    @POST("/api/v4/participantmanagement/participants/generatejwttoken")
    q_2<Response<SessionInfo>> generateJwtTokenV4(@HeaderMap Map<String, String> headers, @id.Body SignInBody signInBody);

    /**
     * Token refresh is a PUT carrying a RefreshTokenBody and returns a new SessionInfo.
     */
    @PUT("/api/v2/participantmanagement/participants/token")
    k_2<Response<SessionInfo>> refreshToken(@HeaderMap Map<String, String> headers, @id.Body RefreshTokenBody refreshTokenBody);

    @GET("/api/v1/studymanagement/studies/{studyId}/mobile/studyfeatures")
    q_2<Response<StudyFeatures>> getStudyFeatures(@HeaderMap Map<String, String> headers,
                                                                       @Path("studyId") String studyId, @Query("featureKey") String key);

    @PUT("/api/v2/participantmanagement/participants/{pid}/phonenumber")
    k_2<Response<DataResponse>> updatePhoneNumber(@HeaderMap Map<String, String> headers, @Path("pid") String id, @id.Body PhoneNumberBody body);

    /**
     * Same path as getProfile but returns the raw body unparsed. The caller must close it.
     */
    @GET("/api/v1/participantmanagement/participants/{pid}")
    q_2<Response<ResponseBody>> getParticipantRecord(@HeaderMap Map<String, String> headers, @Path("pid") String pid);

    @PUT("/api/v1/participantmanagement/participants/{pid}/profile")
    k_2<Response<DataResponse>> updateProfile(@HeaderMap Map<String, String> headers, @Path("pid") String pid, @id.Body ProfileBody profileBody);

    @POST("/api/v1/responsemanagement/participant/telehealth/studies/appointment/{appointmentId}/contact-details")
    k_2<Response<ResponseBody>> saveTelehealthContact(@HeaderMap Map<String, String> headers, @Path("appointmentId") String appointmentId, @id.Body VisitAddress address, @Query("participantId") String participantId);

    /**
     * The "calendare" spelling is part of the server path and has to match it exactly.
     */
    @GET("/api/v1/responsemanagement/participants/{pid}/historical/calendare/schedules")
    q_2<Response<CalendarHistoryModel>> getCalendarHistory(@HeaderMap Map<String, String> headers, @Path("pid") String pid, @id.QueryMap Map<String, String> queryMap);

    /**
     * Same PUT path as confirmTelehealthAppointment, but without the reschedule parameters.
     * isScheduledOutsideCompletionWindow is a boxed Boolean, so a null leaves it out of the query.
     */
    @PUT("/api/v1/responsemanagement/telehealth/site/{siteId}/appointment")
    k_2<Response<ConfirmAppointmentResponseBody>> confirmTelehealthAppointmentV2(@HeaderMap Map<String, String> headers, @Path("siteId") String siteId,
                                                                                                     @Query("participantId") String participantId,
                                                                                                     @Query("isScheduledOutsideCompletionWindow") Boolean isScheduledOutsideCompletionWindow,
                                                                                                     @id.Body ConfirmAppointmentRequestBody body);

    /**
     * The schedule creation POST has no body. Local time and offset are passed as strings in the
     * query.
     */
    @POST("/api/v1/participantmanagement/participants/{participantId}/version/{studyVersionId}/schedules")
    k_2<Response<ResponseBody>> createSchedules(@HeaderMap Map<String, String> headers,
                                                            @Path("participantId") String participantId,
                                                            @Path("studyVersionId") String studyVersionId,
                                                            @Query("studyId") String studyId,
                                                            @Query("participantLocalTime") String participantLocalTime,
                                                            @Query("participantLocalTimeOffset") String participantLocalTimeOffset);

    @GET("/api/v1/participantmanagement/participants/{pid}/sites")
    q_2<Response<SiteInfo>> getParticipantSites(@HeaderMap Map<String, String> headers, @Path("pid") String pid, @Query("studyId") String studyId);

    @PUT("/api/v1/responsemanagement/adherence")
    q_2<Response<ResponseBody>> updateAdherence(@HeaderMap Map<String, String> headers, @Query("participantId") String pid, @id.Body AdherenceBody adherenceBody);

    /**
     * PUTs a raw RequestBody to an absolute URL without the headers map, and returns a plain Call.
     */
    @PUT
    Call<ResponseBody> uploadToUrl(@id.Url String baseUrl, @id.Body okhttp3.RequestBody requestBody);

    /**
     * The argument is named pid but fills {surveyId}. The v1 counterpart of
     * getLatestSurveyResponseV2.
     */
    @GET("/api/v1/responsemanagement/surveys/{surveyId}/latestresponse")
    q_2<Response<SurveyBody>> getLatestSurveyResponse(@HeaderMap Map<String, String> headers, @Path("surveyId") String pid, @id.QueryMap Map<String, String> map);
    @POST("/api/v3/participantmanagement/participants/{pid}/consents")
    k_2<Response<ResponseBody>> submitMultiConsents(@HeaderMap Map<String, String> headers, @Path("pid") String path,
                                                          @id.Body MultiConsentBody consentBodyList);

    @GET("/api/v1/responsemanagement/telehealth/site/{siteId}/appointments")
    k_2<Response<TeleHealthAppointmentList>> getTelehealthAppointments(@HeaderMap Map<String, String> headers, @Path("siteId") String siteId,
                                                                                              @Query("participantId") String participantId);

    /**
     * siteId appears in both the path and the query. Callers pass it twice, as siteId and
     * querySiteId.
     */
    @GET("/api/v1/responsemanagement/telehealth/site/{siteId}/appointment")
    k_2<Response<TeleHealthAvailableSlots>> getAvailableTelehealthSlots(@HeaderMap Map<String, String> headers,
                                                                                               @Path("siteId") String siteId,
                                                                                               @Query("studyId") String studyId,
                                                                                               @Query("siteId") String querySiteId,
                                                                                               @Query("participantId") String participantId,
                                                                                               @Query("startDate") String startDate,
                                                                                               @Query("endDate") String endDate,
                                                                                               @Query("visitId") String visitId,
                                                                                               @Query("timeZone") String timeZone);

    /**
     * Order status is looked up by type, docId, userType, orderTaskId and studyId, all sent as
     * query parameters, and the result is parsed directly without a Response wrapper.
     */
    @GET("/esign/api/v1/order-status")
    k_2<ESignStatusAPIResponseModel> getESignOrderStatus(@HeaderMap Map<String, String> headers,
                                                               @Query("type") String type,
                                                               @Query("docId") String docId,
                                                               @Query("userType") String userType,
                                                               @Query("orderTaskId") String orderTaskId,
                                                               @Query("studyId") String studyId);

}
