/*
 * Uploads each video in a video answer, together with its thumbnail, to pre-signed URLs and
 * rewrites the answer as JSON. The text holds JSON video models joined by "; ". For each model,
 * the MP4 goes to the URL keyed by the model's name and the PNG thumbnail goes to the URL keyed by
 * its file name. Both view paths are then stored on the model. Any missing URL or failed upload
 * returns false.
 */
package survey.upload

import android.text.TextUtils
import app.api.ParticipantApi
import app.repo.SurveyFileUploader
import com.thread.TURBO.bridge.body.SurveyAnswer
import com.thread.TURBO.model.validic.VideoModel
import java.io.File
import java.io.IOException
import okhttp3.ResponseBody
import retrofit2.Response

class VideoAnswerUploader(filesUploadRepo: SurveyFileUploader, apiService: ParticipantApi) :
    SurveyAnswerUploader(
        filesUploadRepo, apiService
    ) {

    @Throws(IOException::class)
    override fun uploadAnswer(surveyAnswer: SurveyAnswer, urlMap: Map<String, String>): Boolean {
        if (!surveyAnswer.hasVideoResponse) return true // another kind of file answer
        val videoFiles = TextUtils.split(
            surveyAnswer.answerText, "; "
        )
        val videoModelList: MutableList<VideoModel> =
            java.util.ArrayList()
        for (fileName in videoFiles) {
            val videoModel = filesUploadRepo.gson.fromJson(
                fileName, VideoModel::class.java
            )
            val file = File(videoModel.path)
            val uri = urlMap[videoModel.name]
            if (uri.isNullOrEmpty()) return false
            var response: Response<ResponseBody>? = uploadFile(uri, file, "video/mp4")

            if (response != null && response.isSuccessful) {
                videoModel.viewPath = uri.toViewPath()
            } else return false
            // The thumbnail needs its own URL, so an answer whose video uploaded still fails if
            // this step fails.
            val thumbnailFile = File(videoModel.thumbnailPath)
            val thumbUri = urlMap[thumbnailFile.name]
            if (thumbUri.isNullOrEmpty()) return false
            response = uploadFile(thumbUri, thumbnailFile, "image/png")

            if (response != null && response.isSuccessful) {
                videoModel.thumbnail = (thumbUri.toViewPath())
                // A model is collected only after both of its uploads succeed.
                videoModelList.add(videoModel)
            } else return false
        }
        val json: String = filesUploadRepo.gson.toJson(videoModelList)

        surveyAnswer.answerText = json
        surveyAnswer.displayAnswerText = json
        return true
    }
}
