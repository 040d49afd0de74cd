/*
 * Wraps the telehealth endpoints of the country API: each public method builds one request from
 * its arguments plus authHeaders, site, study and session values, subscribes to it, and hands the
 * outcome to an ApiCallback. A 2xx response goes to onSuccess with its body, which may be null. A
 * non-2xx response goes to onFailure with a message taken from the error body by
 * getFailureMessage. A thrown error goes to onError; every method except updateVisitAddress first
 * passes it through processErrorMessage. Only fetchSiteTeamNotifications keeps state between
 * calls: a start time saved in SharedPrefs and sent back on the next request.
 */
package app.repo

import android.util.Log
import com.thread.TURBO.R
import com.thread.TURBO.bridge.StudyBridge
import com.thread.TURBO.bridge.StudyDataProvider
import com.thread.TURBO.bridge.body.ConfirmAppointmentRequestBody
import com.thread.TURBO.bridge.body.ConfirmAppointmentResponseBody
import com.thread.TURBO.bridge.body.VisitAddress
import com.thread.TURBO.model.InpersonSiteAddress
import com.thread.TURBO.model.SiteTeamVisitNotificationResponse
import com.thread.TURBO.model.TeleHealthAppointmentList
import com.thread.TURBO.model.TeleHealthAppointmentStatusResponse
import com.thread.TURBO.model.TeleHealthAvailableSlots
import com.thread.TURBO.model.TeleHealthSessionResponse
import logging.LogTags
import logging.Logger
import store.SharedPrefs
import java.io.IOException
import java.util.TimeZone
import io.reactivex.android.schedulers.AndroidSchedulers
import okhttp3.ResponseBody
import org.talberia.backbone.DataResponse
import rxutil.Subscriptions
import app.api.CountryApiClient
import api.ApiCallback
import retrofit2.Response
import schedulers.Schedulers2
import app.prefs.PrefKeys
import app.prefs.PreferenceStore
import app.prefs.ResourceUtils
import io.reactivex.observers.DisposableObserver

/**
 * Declares no fields of its own. Each request reads authHeaders, siteId, studyId, sessionId,
 * studyVersion or gson when the method is called, so whatever values they hold at that moment are
 * what gets sent.
 */
class TeleHealthApiClient(studyDataProvider: StudyDataProvider, studyBridge: StudyBridge) :
    BaseRepo(studyDataProvider, studyBridge) {

    /**
     * Turns an error body into the text given to onFailure. It reads the whole body with string(),
     * and an OkHttp body can be read only once, so nothing may read errorBody before this runs.
     * Any read or parse exception is logged and falls through to the generic server error string.
     */
    private fun getFailureMessage(errorResponseBody: ResponseBody): CharSequence {
        try {
            val dataResponse = gson.fromJson(errorResponseBody.string(), DataResponse::class.java)
            // Gson returns null for an empty body instead of throwing, so an empty error body
            // skips this branch and ends at the generic message below.
            if (dataResponse != null) {
                // Example: a body of {"message":"Slot taken"} returns "Slot taken"; a body of
                // {"code":5} parses but has no message, so R.string.error_server is returned.
                return if (dataResponse.message != null) dataResponse.message else ResourceUtils.getString(
                    R.string.error_server
                )
            }
        } catch (e: Exception) {
            // Failures from reading the body or parsing it as JSON are caught here and fall
            // back to the generic server error below.
            Log.e(
                TeleHealthApiClient::class.simpleName,
                "getFailureMessage: " + e.message
            )
        }
        return ResourceUtils.getString(R.string.error_server)
    }

    /**
     * Maps a stream error to the Throwable handed to onError.
     */
    private fun processErrorMessage(exception: Throwable): Throwable {
        Logger.debug(LogTags.TELE_HEALTH, "TeleHealth exception %s ", exception.message)
        // IOException covers I/O failures such as a refused connection or a timeout. These are
        // replaced by a new plain Throwable carrying the generic server message, so callers never
        // see the original type, cause or stack trace. A check such as `is IOException` in a
        // callback will not match, and every other exception type passes through unchanged.
        return if ((exception is IOException)) {
            Throwable(ResourceUtils.getString(R.string.error_server))
        } else exception
    }

    /**
     * Logs the HTTP status code and reason phrase. Every call site is a non-success branch, and it
     * runs after onFailure has already been called.
     */
    private fun logSuccessMessage(code: Int, message: String) {
        Logger.debug(LogTags.TELE_HEALTH, "Status code : %s, %s ", code, message)
    }

    /**
     * Uses Logger.log rather than Logger.debug. Only fetchAppointmentList's error path calls it.
     */
    private fun logMessage(message: String){
        Logger.log(LogTags.TELE_HEALTH,message)
    }

    /**
     * Shared pattern for every request below: the work runs on the Rx io scheduler, and results
     * are delivered on the main thread (AndroidSchedulers.mainThread()). Each subscription is
     * registered with Subscriptions so it can be cleared centrally.
     */
    fun confirmAppointment(
            isScheduledOutsideCompletionWindow: Boolean?,
            body: ConfirmAppointmentRequestBody,
            resultReceiver: ApiCallback<ConfirmAppointmentResponseBody>
    ){
        // Uses the V2 endpoint with no appointment id. The nullable
        // isScheduledOutsideCompletionWindow is forwarded as is, so null stays null here, unlike
        // in confirmAppointmentById.
        Subscriptions.add(
                CountryApiClient.getApi().confirmTelehealthAppointmentV2(authHeaders, siteId, sessionId, isScheduledOutsideCompletionWindow, body)
                        .subscribeOn(Schedulers2.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : DisposableObserver<Response<ConfirmAppointmentResponseBody>>() {

                            // Once the single Response has been delivered, the observer disposes
                            // itself so it stops holding resultReceiver.
                            override fun onComplete() {
                                dispose()
                            }

                            override fun onNext(response: Response<ConfirmAppointmentResponseBody>) {
                                // isSuccessful means a 2xx code. body() can still be null, for
                                // example on a 204, so onSuccess must accept null.
                                if(response.isSuccessful){
                                    resultReceiver.onSuccess(response.body())
                                } else{
                                    val errResponse = response.errorBody()
                                    // onFailure gets null when the response carries no error body,
                                    // so callbacks must supply their own fallback text.
                                    resultReceiver.onFailure(if (errResponse != null)  getFailureMessage(errResponse) else null)
                                    // Logging comes after the callback, so an exception thrown
                                    // inside onFailure prevents this log line.
                                    logSuccessMessage(response.code(), response.message())
                                }
                            }

                            // Non-2xx codes arrive through onNext as a Response. Only failures to
                            // get any response, such as network or conversion errors, reach this
                            // handler.
                            override fun onError(exception: Throwable) {
                                resultReceiver.onError(processErrorMessage(exception))
                            }
                        })
        )
    }

    /**
     * Confirms a specific appointment through the non-V2 endpoint, sending appointmentID together
     * with the session and site.
     */
    fun confirmAppointmentById(
        isScheduledOutsideCompletionWindow: Boolean?,
        appointmentID : String,
        body: ConfirmAppointmentRequestBody,
        resultReceiver: ApiCallback<ConfirmAppointmentResponseBody>
    ){
        // `== true` collapses the nullable flag to a plain Boolean: null and false both send
        // false, and only true sends true. The literal true argument is the same on every call.
        Subscriptions.add(
            CountryApiClient.getApi().confirmTelehealthAppointment(authHeaders, siteId, sessionId, true, appointmentID, isScheduledOutsideCompletionWindow == true, body)
                .subscribeOn(Schedulers2.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<Response<ConfirmAppointmentResponseBody>>() {

                    override fun onComplete() {
                        dispose()
                    }

                    override fun onNext(response: Response<ConfirmAppointmentResponseBody>) {
                        if(response.isSuccessful){
                            resultReceiver.onSuccess(response.body())
                        } else{
                            val errResponse = response.errorBody()
                            resultReceiver.onFailure(if (errResponse != null)  getFailureMessage(errResponse) else null)
                            logSuccessMessage(response.code(), response.message())
                        }
                    }

                    override fun onError(exception: Throwable) {
                        resultReceiver.onError(processErrorMessage(exception))
                    }
                })
        )
    }


    /**
     * Lists appointments for the site and participant recorded in the stored site info, rather
     * than for the inherited siteId.
     */
    fun fetchAppointmentList(resultReceiver: ApiCallback<TeleHealthAppointmentList>) {
        // This local siteId shadows the inherited property for the rest of the method. Each value
        // is read from PreferenceStore by a separate get.
        val siteId = PreferenceStore.get(PrefKeys.SITE_INFO).latestSiteInfo.siteId
        val participantId = PreferenceStore.get(PrefKeys.SITE_INFO).latestSiteInfo.participantId

        Subscriptions.add(
                CountryApiClient.getApi().getTelehealthAppointments(authHeaders, siteId, participantId)
                        .subscribeOn(Schedulers2.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : DisposableObserver<Response<TeleHealthAppointmentList>>() {
                            override fun onComplete() {
                                dispose()
                            }

                            override fun onNext(response: Response<TeleHealthAppointmentList>) {
                                if(response.isSuccessful){
                                    resultReceiver.onSuccess(response.body())
                                } else{
                                    val errResponse = response.errorBody()
                                    resultReceiver.onFailure(if (errResponse != null)  getFailureMessage(errResponse) else null)
                                    logSuccessMessage(response.code(), response.message())
                                }
                            }

                            override fun onError(exception: Throwable) {
                                // The original exception message is logged before mapping. For an
                                // IOException, the log keeps the real cause while the callback
                                // sees only the generic server text.
                                logMessage("Message throw" + exception.message)
                                resultReceiver.onError(processErrorMessage(exception))
                            }
                        })
        )
    }

    /**
     * visitId, startTime and endTime are forwarded as given, with no parsing or range check, so
     * their format must match what the server expects.
     */
    fun fetchAvailableSlots(
            visitId: String,
            startTime: String,
            endTime: String,
            resultReceiver: ApiCallback<TeleHealthAvailableSlots>
    ) {
        Subscriptions.add(
                CountryApiClient.getApi().getAvailableTelehealthSlots(authHeaders, siteId, studyId, siteId, sessionId, startTime, endTime, visitId, TimeZone.getDefault().id)
                        .subscribeOn(Schedulers2.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : DisposableObserver<Response<TeleHealthAvailableSlots>>() {

                            override fun onComplete() {
                                dispose()
                            }

                            override fun onNext(response: Response<TeleHealthAvailableSlots>) {
                                if(response.isSuccessful){
                                    resultReceiver.onSuccess(response.body())
                                } else{
                                    val errResponse = response.errorBody()
                                    resultReceiver.onFailure(if (errResponse != null)  getFailureMessage(errResponse) else null)
                                    logSuccessMessage(response.code(), response.message())
                                }
                            }

                            override fun onError(exception: Throwable) {
                                resultReceiver.onError(processErrorMessage(exception))
                            }
                        })
        )
    }

    /**
     * Loads the contact details saved for appointmentId; the participant comes from stored site
     * info.
     */
    fun fetchVisitAddress(
            appointmentId: String,
            resultReceiver: ApiCallback<VisitAddress>
    ) {
        // The participant is read at call time, so it follows whichever site info was stored last.
        val participantId = PreferenceStore.get(PrefKeys.SITE_INFO).latestSiteInfo.participantId
        Subscriptions.add(
                CountryApiClient.getApi().getTelehealthAppointmentContact(authHeaders, appointmentId, participantId)
                        .subscribeOn(Schedulers2.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : DisposableObserver<Response<VisitAddress>>() {
                            override fun onComplete() {
                                dispose()
                            }

                            override fun onNext(response: Response<VisitAddress>) {
                                if(response.isSuccessful){
                                    resultReceiver.onSuccess(response.body())
                                } else{
                                    val errResponse = response.errorBody()
                                    resultReceiver.onFailure(if (errResponse != null)  getFailureMessage(errResponse) else null)
                                    logSuccessMessage(response.code(), response.message())
                                }
                            }

                            override fun onError(exception: Throwable) {
                                Logger.debug(LogTags.TELE_HEALTH, "Message throw" + exception.message)
                                resultReceiver.onError(processErrorMessage(exception))
                            }
                        })
        )
    }

    /**
     * Fetches site-team visit notifications newer than the last saved start time, so repeated
     * calls pick up only what the saved value points past.
     */
    fun fetchSiteTeamNotifications(resultReceiver: ApiCallback<SiteTeamVisitNotificationResponse>){
        // Defaults to 0L when nothing has been saved yet, so the first request sends 0.
        val fromDate: Long? = SharedPrefs["site_visit_notification_from_time",0L]
        Subscriptions.add(
            CountryApiClient.getApi().getSiteTeamVisitNotifications(authHeaders, sessionId, studyId, fromDate, studyVersion, sessionId)
                .subscribeOn(Schedulers2.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<Response<SiteTeamVisitNotificationResponse>>() {
                    override fun onComplete() {
                        dispose()
                    }

                    override fun onNext(response: Response<SiteTeamVisitNotificationResponse>) {
                        if(response.isSuccessful){
                            val res = response.body()
                            // Keep the returned start time for the next notifications request
                            if(res != null && res.from != null && res.from != 0L) {
                                if (res.notifications != null && res.notifications.isNotEmpty()) {
                                    SharedPrefs["site_visit_notification_from_time"] = res.from
                                }
                            }
                            // onSuccess runs on every 2xx response, whether or not the start time
                            // was updated.
                            resultReceiver.onSuccess(response.body())
                        } else{
                            val errResponse = response.errorBody()
                            resultReceiver.onFailure(if (errResponse != null)  getFailureMessage(errResponse) else null)
                            logSuccessMessage(response.code(), response.message())
                        }
                    }

                    override fun onError(exception: Throwable) {
                        Logger.debug(LogTags.TELE_HEALTH, "Message throw" + exception.message)
                        resultReceiver.onError(processErrorMessage(exception))
                    }
                })
        )
    }

    /**
     * Returns the endpoint's body unparsed as a ResponseBody. The callback receives it unread and
     * must consume it itself.
     */
    fun fetchRawData(resultReceiver: ApiCallback<ResponseBody>) {
        Subscriptions.add(
            CountryApiClient.getApi().getPiContact(authHeaders, siteId, sessionId)
                .subscribeOn(Schedulers2.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<Response<ResponseBody>>() {
                    override fun onComplete() {
                        dispose()
                    }

                    override fun onNext(response: Response<ResponseBody>) {
                        if(response.isSuccessful){
                            resultReceiver.onSuccess(response.body())
                        } else{
                            val errResponse = response.errorBody()
                            resultReceiver.onFailure(if (errResponse != null)  getFailureMessage(errResponse) else null)
                            logSuccessMessage(response.code(), response.message())
                        }
                    }

                    override fun onError(exception: Throwable) {
                        resultReceiver.onError(processErrorMessage(exception))
                    }
                })
        )
    }

    /**
     * Requests video call details for id and timestamp within the current sessionId; both
     * arguments are forwarded unchanged.
     */
    fun fetchSession(
            id: String,
            timestamp: Long,
            resultReceiver: ApiCallback<TeleHealthSessionResponse>
    ) {
        Subscriptions.add(
                CountryApiClient.getApi().getVideoCallDetails(authHeaders, sessionId, id, timestamp)
                        .subscribeOn(Schedulers2.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : DisposableObserver<Response<TeleHealthSessionResponse>>() {

                            override fun onComplete() {
                                dispose()
                            }

                            override fun onNext(response: Response<TeleHealthSessionResponse>) {
                                if(response.isSuccessful){
                                    resultReceiver.onSuccess(response.body())
                                } else{
                                    val errResponse = response.errorBody()
                                    resultReceiver.onFailure(if (errResponse != null)  getFailureMessage(errResponse) else null)
                                    logSuccessMessage(response.code(), response.message())
                                }
                            }

                            override fun onError(exception: Throwable) {
                                resultReceiver.onError(processErrorMessage(exception))
                            }
                        })
        )
    }

    /**
     * Asks for appointment status using only the session id; no appointment or participant is
     * passed.
     */
    fun fetchAppointmentStatus(resultReceiver: ApiCallback<TeleHealthAppointmentStatusResponse>) {
        Subscriptions.add(
            CountryApiClient.getApi().getTelehealthAppointmentStatus(authHeaders, sessionId)
                .subscribeOn(Schedulers2.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<Response<TeleHealthAppointmentStatusResponse>>() {

                    override fun onComplete() {
                        dispose()
                    }

                    override fun onNext(response: Response<TeleHealthAppointmentStatusResponse>) {
                        if(response.isSuccessful){
                            resultReceiver.onSuccess(response.body())
                        } else{
                            val errResponse = response.errorBody()
                            resultReceiver.onFailure(if (errResponse != null)  getFailureMessage(errResponse) else null)
                            logSuccessMessage(response.code(), response.message())
                        }
                    }

                    override fun onError(exception: Throwable) {
                        resultReceiver.onError(processErrorMessage(exception))
                    }
                })
        )
    }

    /**
     * Like fetchAppointmentList, this takes siteId and participantId from stored site info, and
     * the local siteId shadows the inherited one.
     */
    fun fetchInpersonSiteAddress(resultReceiver: ApiCallback<InpersonSiteAddress>) {
        val siteId = PreferenceStore.get(PrefKeys.SITE_INFO).latestSiteInfo.siteId
        val participantId = PreferenceStore.get(PrefKeys.SITE_INFO).latestSiteInfo.participantId
        Subscriptions.add(
            CountryApiClient.getApi().getPiContactV2(authHeaders, siteId, participantId)
                .subscribeOn(Schedulers2.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<Response<InpersonSiteAddress>>() {
                    override fun onComplete() {
                        dispose()
                    }

                    override fun onNext(response: Response<InpersonSiteAddress>) {
                        if(response.isSuccessful){
                            resultReceiver.onSuccess(response.body())
                        } else{
                            val errResponse = response.errorBody()
                            resultReceiver.onFailure(if (errResponse != null)  getFailureMessage(errResponse) else null)
                            logSuccessMessage(response.code(), response.message())
                        }
                    }

                    override fun onError(exception: Throwable) {
                        Logger.debug(LogTags.TELE_HEALTH, "Message throw" + exception.message)
                        resultReceiver.onError(processErrorMessage(exception))
                    }
                })
        )
    }




    /**
     * reqBody is nullable and forwarded as is to the rejectVideoCall endpoint. The callback
     * receives the raw response body.
     */
    fun submitNotice(reqBody: String?, resultReceiver: ApiCallback<ResponseBody>) {
        Subscriptions.add(
            CountryApiClient.getApi().rejectVideoCall(authHeaders, sessionId, reqBody)
                .subscribeOn(Schedulers2.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<Response<ResponseBody>>() {
                    override fun onComplete() {
                        dispose()
                    }

                    override fun onNext(response: Response<ResponseBody>) {
                        if(response.isSuccessful){
                            resultReceiver.onSuccess(response.body())
                        } else{
                            val errResponse = response.errorBody()
                            resultReceiver.onFailure(if (errResponse != null)  getFailureMessage(errResponse) else null)
                            logSuccessMessage(response.code(), response.message())
                        }
                    }

                    override fun onError(exception: Throwable) {
                        resultReceiver.onError(processErrorMessage(exception))
                    }
                })
        )
    }

    /**
     * Saves visitAddress as the contact for appointmentId, for the participant in stored site
     * info.
     */
    fun updateVisitAddress(
            appointmentId: String,
            visitAddress: VisitAddress,
            resultReceiver: ApiCallback<ResponseBody>
    ) {
        // The participant is read here on each call, not cached, so it matches the current stored
        // site info.
        val participantId = PreferenceStore.get(PrefKeys.SITE_INFO).latestSiteInfo.participantId
        Subscriptions.add(
                CountryApiClient.getApi().saveTelehealthContact(authHeaders, appointmentId, visitAddress, participantId)
                        .subscribeOn(Schedulers2.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : DisposableObserver<Response<ResponseBody>>() {
                            override fun onComplete() {
                                dispose()
                            }

                            override fun onNext(response: Response<ResponseBody>) {
                                if(response.isSuccessful){
                                    resultReceiver.onSuccess(response.body())
                                } else{
                                    val errResponse = response.errorBody()
                                    resultReceiver.onFailure(if (errResponse != null)  getFailureMessage(errResponse) else null)
                                    logSuccessMessage(response.code(), response.message())
                                }
                            }

                            override fun onError(exception: Throwable) {
                                // The exception reaches the callback unchanged. An IOException
                                // here arrives with its own message rather than the generic server
                                // text that the other methods substitute.
                                resultReceiver.onError(exception)
                            }
                        })
        )
    }
}
