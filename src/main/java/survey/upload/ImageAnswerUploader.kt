/*
 * Uploads image-capture answers, one JPEG per question, to pre-signed URLs. uploadImages fetches
 * the URL map once for all image file names. It then passes each pending answer to uploadAnswer,
 * which replaces the local file path with the server view path. After each success the answer is
 * flagged, and the whole body is re-serialized into the stored upload request, so a later retry
 * skips images that are already done.
 */
package survey.upload

import android.content.Context
import app.api.ParticipantApi
import app.repo.SurveyFileUploader
import com.thread.TURBO.MainApp
import com.thread.TURBO.bridge.body.SurveyAnswer
import com.thread.TURBO.bridge.body.SurveyBody
import com.thread.TURBO.data.db.entity.UploadRequest
import java.io.File
import java.io.IOException
import okhttp3.ResponseBody
import retrofit2.Response

class ImageAnswerUploader(filesUploadRepo: SurveyFileUploader, apiService: ParticipantApi) :
    SurveyAnswerUploader(
        filesUploadRepo, apiService
    ) {

    @Throws(IOException::class)
    override fun uploadAnswer(surveyAnswer: SurveyAnswer, urlMap: Map<String, String>): Boolean {
        // Keys are the question id plus ".jpeg", so question "q7" looks up "q7.jpeg". With no
        // entry, the answer fails.
        val uri = urlMap[surveyAnswer.questionId + ".jpeg"]
        if (uri == null || uri.isEmpty()) return false
        val imageFile = File(surveyAnswer.answerText).absoluteFile
        // A missing local file is not treated as an error: the answer is left as is and true is
        // returned.
        if (imageFile.exists()) {
            val response: Response<ResponseBody>? = uploadFile(uri, imageFile, "image/jpeg")
            if (response != null && response.isSuccessful) {
                val imagePath = uri.toViewPath()
                surveyAnswer.answerText = imagePath
                surveyAnswer.displayAnswerText = imagePath
            } else return false
        }
        return true
    }

    @Throws(IOException::class)
    fun uploadImages(
        context: Context,
        request: UploadRequest,
        body: SurveyBody
    ): Boolean {
        val fileNames = body.imageFileNames
        val preSignedUrlsResponse =
            fetchPreSignedUrls(body, "ImageCapture", fileNames)
        for (surveyAnswer in body.results) {
            // Skips answers that are not images, answers with empty text, and answers flagged as
            // uploaded in an earlier pass.
            if ("ImageCapture" != surveyAnswer.questionType || surveyAnswer.answerText.isNullOrEmpty() || surveyAnswer.isImageUploaded) continue
            try {
                // A null response makes !! throw, and the catch below turns that into false.
                if (preSignedUrlsResponse!!.isSuccessful && preSignedUrlsResponse.body() != null) {
                    val responseBody = preSignedUrlsResponse.body()
                    val urlMap = responseBody!!.preSignedUrls
                    if (urlMap != null && uploadAnswer(surveyAnswer, urlMap)) {
                        surveyAnswer.isImageUploaded = true
                        // Stores the body JSON, including the new flag, in the request's
                        // contentMd5 and updates the request, so a failure later in the loop keeps
                        // the earlier flags.
                        request.contentMd5 = gson.toJson(body)
                        MainApp.appComponents.getTaskResultsUploadHelper(context).update(request)
                        logMessage("Image uploaded: " + surveyAnswer.questionId)
                    } else {
                        logMessage("Image upload failed " + preSignedUrlsResponse.code() + ", " + preSignedUrlsResponse.message())
                        // Stops at the first failure, and the answers after it are not tried.
                        return false
                    }
                } else {
                    logMessage("Image upload failed " + preSignedUrlsResponse.code() + ", " + preSignedUrlsResponse.message())
                    return false
                }
            } catch (e: Exception) {
                logMessage(e.message)
                return false
            }
        }
        logMessage("Images uploaded successfully!")
        return true
    }

}
