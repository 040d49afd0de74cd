/*
 * Queues finished task results and later uploads them as survey or activity submissions.
 * saveResult turns a TaskResult into a JSON body through buildBody, wraps it in an UploadRequest,
 * and inserts it with the task-results upload helper. It then logs the new row id and refreshes
 * reportHelper. upload reads such a request back, parses its stored JSON according to contentType,
 * and returns a Single of the server response. Surveys with attached files go through
 * SurveyFileUploader first. gson, api, authHeaders, session and sessionId come from BaseRepo.
 */
package app.repo

import android.annotation.SuppressLint
import android.content.Context
import logging.Logger
import rxutil.Subscriptions
import com.thread.TURBO.MainApp
import com.thread.TURBO.bridge.StudyBridge
import com.thread.TURBO.bridge.StudyDataProvider
import com.thread.TURBO.bridge.body.ActivityBody
import com.thread.TURBO.bridge.body.SurveyBody
import com.thread.TURBO.data.db.entity.UploadRequest
import com.thread.TURBO.utils.SingleUtils
import io.reactivex.Single
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.MediaType.Companion.toMediaType
import org.talberia.backbone.DataResponse
import org.talberia.backbone.model.SchedulesAndTasksModel
import org.talberia.backbone.result.TaskResult
import retrofit2.Response
import java.io.IOException

@SuppressLint("CheckResult")
class TaskResultsRepo(studyDataProvider: StudyDataProvider, session: StudyBridge) :
    BaseRepo(studyDataProvider, session) {

    private val tag = "TaskResultsRepo"

    private fun <T> fromJson(json: String, classOfT: Class<T>): T {
        return gson.fromJson(json, classOfT)
    }

    /**
     * True when any of the four lists that SurveyFileUploader handles is non-empty. These checks
     * must match that uploader's lists, or attached files would be skipped.
     */
    private fun hasSurveyFiles(body: SurveyBody): Boolean {
        return (body.imageFileNames.isNotEmpty()
                || body.audioFileNames.isNotEmpty()
                || body.videoFileNames.isNotEmpty()
                || body.medicationImageFileNames.isNotEmpty())
    }

    private fun postActivity(request: UploadRequest, body: ActivityBody): Single<Response<DataResponse>> {
        return api.submitActivity(authHeaders, request.pId, session.formattedDate, body)
    }

    private fun postSurvey(request: UploadRequest, body: SurveyBody): Single<Response<DataResponse>> {
        // The V2 endpoint is used only when the session allows activities and the survey has a
        // non-empty activityId. A null or empty activityId falls back to the plain endpoint.
        return if (session.isActivityAllowed && !body.activityId.isNullOrEmpty()) {
            api.submitSurveyV2(authHeaders, request.pId, session.formattedDate, body)
        } else {
            api.submitSurvey(authHeaders, request.pId, session.formattedDate, body)
        }
    }

    @Throws(IOException::class)
    private fun postSurveyWithFiles(
        context: Context, request: UploadRequest, body: SurveyBody
    ): Single<Response<DataResponse>> {
        // uploadSurvey runs synchronously when this method is called, not when the returned Single
        // is subscribed, and its IOException propagates to upload's caller. On failure no survey
        // is posted. Instead, a made-up HTTP 400 Response with a JSON error body is emitted, so
        // callers see the same shape as a server rejection.
        return MainApp.apiServices.surveyFileUploader.uploadSurvey(context, request, body).let { ok ->
            if (ok)
                postSurvey(request, body)
            else
                Single.just(
                    Response.error<DataResponse>(
                        400,
                        "{\"errorMessage\":[\"Failed!\"]}".toResponseBody("application/json".toMediaType())
                    )
                )
        }
    }

    /**
     * Fire-and-forget: the caller gets nothing back, and success or failure is only logged by the
     * handlers below.
     */
    fun saveResult(context: Context, taskResult: TaskResult, taskInstanceUUID: String) {
        Subscriptions.add(saveTaskResult(context, taskResult, taskInstanceUUID)
            .compose(SingleUtils.applyDefault())
            .subscribe({ onSaved(it) }, { t -> onSaveError(t) }))
    }

    private fun onSaved(result: Long?) {
        Logger.info(tag, "TaskResult inserted - $result")
        // Runs only after a successful insert into the queue, not after the server upload.
        MainApp.appComponents.reportHelper.refresh()
    }

    private fun onSaveError(t: Throwable) {
        Logger.error(tag, "Exception on saving record: ${t.localizedMessage}")
    }

    private fun saveTaskResult(
        context: Context, taskResult: TaskResult, taskInstanceUUID: String
    ): Single<Long> {
        // An unknown task identifier or a telehealth task emits an error instead of a row id, and
        // nothing is queued.
        val taskScheduleModel =
            session.getTaskSchedule(taskResult.identifier)
                ?: return Single.error(IllegalStateException("No schedule for ${taskResult.identifier}"))
        if (taskScheduleModel.isTeleHealth) {
            return Single.error(IllegalStateException("Telehealth task ${taskResult.identifier} is not queued"))
        }

        // Survey tasks become a SurveyBody and all others an ActivityBody, serialized to JSON that
        // upload later parses back.
        val body = buildBody(taskScheduleModel, taskResult, taskInstanceUUID)
        // The serialized body is the third argument. It is the JSON that upload later parses,
        // picking the body class by contentType.
        val uploadRequest = UploadRequest(
            taskResult.identifier,
            sessionId,
            body,
            taskScheduleModel.taskType
        )

        return MainApp.appComponents.getTaskResultsUploadHelper(context)
            .insertItem(uploadRequest)
    }

    private fun buildBody(
        taskScheduleModel: SchedulesAndTasksModel.TaskScheduleModel,
        taskResult: TaskResult, taskInstanceUUID: String
    ): String {
        return if (taskScheduleModel.isSurvey) {
            val fromTaskResult = SurveyBody.create(taskResult, taskInstanceUUID)
            gson.toJson(fromTaskResult)
        } else {
            val fromTaskResult =
                ActivityBody.create(taskResult, taskScheduleModel, taskInstanceUUID)
            gson.toJson(fromTaskResult)
        }
    }

    @Throws(IOException::class)
    fun upload(context: Context, request: UploadRequest)
            : Single<Response<DataResponse>> {

        // "survey" and "epro" parse as SurveyBody and "activity" as ActivityBody. Any other
        // contentType throws a RuntimeException directly instead of returning a failing Single.
        return when (request.contentType) {
            "survey", "epro" -> {
                // The stored JSON is read from contentMd5. Text that gson cannot parse throws
                // here, before any request is made.
                val body = fromJson(request.contentMd5, SurveyBody::class.java)
                if (hasSurveyFiles(body))
                    postSurveyWithFiles(context, request, body)
                else
                    postSurvey(request, body)
            }
            "activity" -> {
                val body = fromJson(request.contentMd5, ActivityBody::class.java)
                postActivity(request, body)
            }
            else -> throw RuntimeException("Not a survey or activity!")
        }
    }
}
