/*
 * Base class for uploading file-backed survey answers through pre-signed URLs. A caller first
 * requests a URL map for a survey, a question type and a list of file names; the request is built
 * from the stored study id, the participant id, and the survey and activity ids. Subclasses then
 * send each file with uploadFile and turn its URL into a view path. uploadFiles makes one such
 * request and hands every file-bearing answer to the subclass's uploadAnswer, which returns true
 * for kinds it does not handle.
 */
package survey.upload

import app.api.ParticipantApi
import app.repo.SurveyFileUploader
import com.google.gson.Gson
import com.thread.TURBO.MainApp
import com.thread.TURBO.bridge.body.PreSignedUrlBody
import com.thread.TURBO.bridge.body.SurveyAnswer
import com.thread.TURBO.bridge.body.SurveyBody
import logging.LogTags
import logging.Logger
import java.io.File
import java.io.IOException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.ResponseBody
import retrofit2.Response

abstract class SurveyAnswerUploader(
    val filesUploadRepo: SurveyFileUploader,
    private val apiService: ParticipantApi
) {


    @Throws(IOException::class)
    private fun executePreSignedRequest(
        header: Map<String, String>,
        surveyBody: SurveyBody,
        questionType: String,
        fileNames: List<String>
    ): Response<PreSignedUrlBody>? {
        val postBody = PreSignedUrlBody()
        val bridgeManager = MainApp.appComponents.resourceBridge
        postBody.studyId = MainApp.storageManager.bridge.studyId
        postBody.participantId = bridgeManager.pid
        postBody.surveyId = surveyBody.surveyId
        postBody.activityId = surveyBody.activityId
        postBody.questionType = questionType
        postBody.fileNames = fileNames
        // Runs synchronously on the calling thread, and an IOException from the network propagates
        // to the caller.
        return apiService.getPresignedUrls(header, bridgeManager.pid, postBody).execute()

    }

    @Throws(IOException::class)
    fun fetchPreSignedUrls(
        surveyBody: SurveyBody,
        questionType: String,
        fileNames: List<String>
    ): Response<PreSignedUrlBody>? {
        // Auth headers are read from the repository on every fetch.
        val header = filesUploadRepo.authHeaders
        return executePreSignedRequest(header, surveyBody, questionType, fileNames)
    }

    fun String.toViewPath(): String {
        return substring(indexOf("studies/"), lastIndexOf("?"))
    }

    @Throws(IOException::class)
    abstract fun uploadAnswer(
        surveyAnswer: SurveyAnswer,
        urlMap: Map<String, String>
    ): Boolean

    fun logMessage(message: String?) {
        // Null messages, such as those from exceptions with no message, are dropped.
        message?.let { Logger.log(LogTags.FILE_UPLOAD, it) }
    }

    /**
     * Initialized after the constructor property, so filesUploadRepo is already set.
     */
    val gson: Gson = filesUploadRepo.gson

    @Throws(IOException::class)
    protected fun uploadFile(
        url: String,
        file: File,
        contentType: String
    ): Response<ResponseBody>? {

        val fileBody = file.asRequestBody(contentType.toMediaType())

        return apiService.uploadToUrl(url, fileBody).execute()

    }

    /**
     * @return true if the files were uploaded successfully, false otherwise
     */
    @Throws(IOException::class)
    fun uploadFiles(
        surveyBody: SurveyBody,
        questionType: String,
        fileNames: List<String>
    ): Boolean {
        // One URL request serves all the answers in the loop.
        val preSignedUrlsResponse = fetchPreSignedUrls(surveyBody, questionType, fileNames)
        for (surveyAnswer in surveyBody.results) {
            // Only answers with a file flag, the uploaded flag or the QR flag are passed on, and
            // each subclass decides whether it applies.
            if (surveyAnswer.medicationImageFileNames || surveyAnswer.hasAudioResponse || surveyAnswer.hasVideoResponse
                || surveyAnswer.hasImageResponse || surveyAnswer.isImageUploaded || surveyAnswer.isQrCode) {
                try {
                    // A null response makes !! throw, and the catch below treats that as a
                    // failure.
                    if (preSignedUrlsResponse!!.isSuccessful && preSignedUrlsResponse.body() != null) {
                        val body = preSignedUrlsResponse.body()
                        val urlMap = body!!.preSignedUrls
                        if (urlMap != null) {
                            if (uploadAnswer(surveyAnswer, urlMap)) {
                                logMessage(questionType + " - Files uploaded successfully! size: " + urlMap.size)
                            } else {
                                logMessage("$questionType - upload failed!")
                                // The first failed answer ends the loop with false, while earlier
                                // answers keep their rewritten text.
                                return false
                            }
                        } else {
                            logMessage("$questionType - upload failed!")
                            return false
                        }
                    } else {
                        logMessage("$questionType - upload failed " + preSignedUrlsResponse.code() + ", " + preSignedUrlsResponse.message())
                        return false
                    }
                } catch (e: Exception) {
                    logMessage(e.message)
                    return false
                }
            }
        }
        return true
    }


    companion object {
    }

}
