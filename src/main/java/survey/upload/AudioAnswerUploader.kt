/*
 * Uploads each recording in an audio survey answer to its pre-signed URL, then rewrites the answer
 * as JSON of the updated models. The answer text holds JSON-encoded audio models joined by "; ".
 * Each model is parsed, its file is sent as audio/3gp, and its view path is set from the URL. A
 * missing URL or a failed response returns false and leaves the answer text unchanged.
 */
package survey.upload

import android.text.TextUtils
import app.api.ParticipantApi
import app.repo.SurveyFileUploader
import com.thread.TURBO.bridge.body.SurveyAnswer
import com.thread.TURBO.model.AudioModel
import java.io.File
import java.io.IOException
import okhttp3.ResponseBody
import retrofit2.Response

class AudioAnswerUploader(filesUploadRepo: SurveyFileUploader, apiService: ParticipantApi) :
    SurveyAnswerUploader(
        filesUploadRepo, apiService
    ) {
    @Throws(IOException::class)
    override fun uploadAnswer(surveyAnswer: SurveyAnswer, urlMap: Map<String, String>): Boolean {
        if (!surveyAnswer.hasAudioResponse) return true // another kind of file answer
        val audioFiles = TextUtils.split(
            surveyAnswer.answerText, "; "
        )
        val audioModelList: MutableList<AudioModel> =
            java.util.ArrayList()
        for (fileName in audioFiles) {
            val audioModel: AudioModel = gson.fromJson(fileName, AudioModel::class.java)
            val file = File(audioModel.path)
            val uri = urlMap[audioModel.name]
            // The map is keyed by the model's name, and a missing or empty entry fails the whole
            // answer.
            if (uri == null || uri.isEmpty()) return false
            val response: Response<ResponseBody>? = uploadFile(uri, file, "audio/3gp")

            if (response != null && response.isSuccessful) {
                audioModel.viewPath = uri.toViewPath()
                audioModelList.add(audioModel)
            } else return false
        }
        val json: String = gson.toJson(audioModelList)

        // The same JSON replaces both the stored and the displayed text, so local paths are no
        // longer kept.
        surveyAnswer.answerText = json
        surveyAnswer.displayAnswerText = json
        return true
    }
}
