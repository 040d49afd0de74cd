/*
 * Uploads the images attached to a medication answer and swaps their local paths for server view
 * paths. The answer text is a JSON array of medication models. Each model's images are uploaded
 * one file at a time as JPEG, with URLs looked up by file name, and are then replaced by their
 * view paths. The rebuilt array becomes the new answer and display text. Any failure returns false
 * before the text is changed.
 */
package survey.upload

import app.api.ParticipantApi
import app.repo.SurveyFileUploader
import com.google.gson.reflect.TypeToken
import com.thread.TURBO.bridge.body.SurveyAnswer
import com.thread.TURBO.ui.layout.medicationselector.MedicationAnswerModel
import java.io.File
import java.io.IOException
import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Response

class MedicationAnswerUploader(
    filesUploadRepo: SurveyFileUploader,
    apiService: ParticipantApi
) : SurveyAnswerUploader(
    filesUploadRepo, apiService
) {

    @Throws(IOException::class)
    override fun uploadAnswer(surveyAnswer: SurveyAnswer, urlMap: Map<String, String>): Boolean {
        // medicationImageFileNames acts as a flag here, and answers without it pass through as
        // successful.
        if (!surveyAnswer.medicationImageFileNames) return true // another kind of file answer
        val type: Type = object : TypeToken<ArrayList<MedicationAnswerModel?>?>() {}.type
        val medicationAnswerModels: ArrayList<MedicationAnswerModel?> =
            gson.fromJson<ArrayList<MedicationAnswerModel?>>(surveyAnswer.answerText, type)
        val results =
            ArrayList<MedicationAnswerModel?>()
        for (medicationAnswerModel in medicationAnswerModels) {
            // A null entry in the parsed array makes !! throw.
            val imageFiles = medicationAnswerModel!!.listImages
            val imagePathList = ArrayList<String>()
            for (imageFile in imageFiles) {
                val file = File(imageFile)
                // Only the file name is the key, so "/data/x/med1.jpg" looks up "med1.jpg".
                val uri = urlMap[file.name]
                if (uri == null || uri.isEmpty()) return false
                val response: Response<ResponseBody>? = uploadFile(uri, file, "image/jpeg")
                if (response != null && response.isSuccessful) {
                    imagePathList.add(uri.toViewPath())
                } else return false
            }
            medicationAnswerModel.listImages = imagePathList
            results.add(medicationAnswerModel)
        }
        val json: String = gson.toJson(results)

        surveyAnswer.answerText = json
        surveyAnswer.displayAnswerText = json
        return true
    }
}
