/*
 * Uploads the media files attached to a survey answer before the answer itself is submitted.
 * uploadSurvey checks four file-name lists of SurveyBody in a fixed order: images, audio,
 * medication images, then video. Each non-empty list goes to its own uploader, built with this
 * repo and the shared api. The first group that fails ends the method with false, and later groups
 * are not attempted. TaskResultsRepo calls it before posting a survey that has files.
 */
package app.repo

import android.annotation.SuppressLint
import android.content.Context
import com.thread.TURBO.bridge.StudyBridge
import com.thread.TURBO.bridge.StudyDataProvider
import com.thread.TURBO.bridge.body.SurveyBody
import com.thread.TURBO.data.db.entity.UploadRequest
import survey.upload.AudioAnswerUploader
import survey.upload.ImageAnswerUploader
import survey.upload.MedicationAnswerUploader
import survey.upload.VideoAnswerUploader
import java.io.File
import java.io.IOException

class SurveyFileUploader(studyDataProvider: StudyDataProvider, session: StudyBridge) :
    BaseRepo(studyDataProvider, session) {

    /**
     * Strips directories from each path; for example, "/a/b/pill.jpg" becomes "pill.jpg". Only the
     * medication list is converted this way, and the audio and video lists are passed as stored.
     */
    private fun toFileNames(files: List<String>): List<String> {
        return files.map { path -> File(path).name }
    }

    /** @return **true** on success, **false** otherwise */
    @SuppressLint("CheckResult")
    @Throws(IOException::class)
    fun uploadSurvey(context: Context,
        uploadRequest: UploadRequest,
        surveyBody: SurveyBody
    ): Boolean {
        // Images go through uploadImages with the context and the whole request, not through
        // uploadFiles with a type label like the other groups.
        if (surveyBody.imageFileNames.isNotEmpty()) {
            val uploader = ImageAnswerUploader(this, api)
            val uploaded = uploader.uploadImages(context, uploadRequest, surveyBody)
            // Groups already uploaded by this call are not undone when a later group fails.
            if (!uploaded) return false
        }
        if (surveyBody.audioFileNames.isNotEmpty()) {
            val uploader = AudioAnswerUploader(this, api)
            val uploaded =
                uploader.uploadFiles(
                    surveyBody,
                    "AudioRecording",surveyBody.audioFileNames
                )
            if (!uploaded) return false
        }
        if (surveyBody.medicationImageFileNames.isNotEmpty()) {
            val uploader = MedicationAnswerUploader(this, api)
            val uploaded =
                uploader.uploadFiles(
                    surveyBody,
                    "ImageCapture",
                    toFileNames(surveyBody.medicationImageFileNames)
                )
            if (!uploaded) return false
        }
        if (surveyBody.videoFileNames.isNotEmpty()) {
            val uploader = VideoAnswerUploader(this, api)
            val uploaded =
                uploader.uploadFiles(
                    surveyBody,
                    "VideoRecording",surveyBody.videoFileNames
                )
            if (!uploaded) return false
        }

        // Also reached when all four lists are empty, so a survey without files counts as a
        // success.
        return true
    }
}
