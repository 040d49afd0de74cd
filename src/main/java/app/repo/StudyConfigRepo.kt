/*
 * Fetches study configuration from a remote API and stores the results locally. Each fetch runs
 * its call on the IO scheduler, delivers the response on the Android main thread, and registers
 * the subscription with Subscriptions. Successful responses with a non-null body go to
 * saveMetaData or applyFeatures. Unsuccessful responses and null bodies are dropped without
 * logging, while thrown errors are only logged. authHeaders, studyId and session come from
 * BaseRepo.
 */
package app.repo

import logging.LogTags
import logging.Logger
import app.prefs.PreferenceStore
import app.prefs.PrefKeys
import rxutil.Subscriptions
import app.api.CountryApiClient
import io.reactivex.android.schedulers.AndroidSchedulers
import schedulers.Schedulers2
import com.thread.TURBO.bridge.StudyBridge
import com.thread.TURBO.bridge.StudyDataProvider
import com.thread.TURBO.bridge.body.StudyFeatures
import com.thread.TURBO.model.StudyAppMetaData
import retrofit2.Response

class StudyConfigRepo(studyDataProvider: StudyDataProvider, session: StudyBridge) :
    BaseRepo(studyDataProvider, session) {

    /**
     * Returns at once; the result arrives asynchronously and is only persisted, never handed back
     * to the caller.
     */
    fun fetchStudyAppMetaData() {
        Subscriptions.add(CountryApiClient.getApi()
            .getStudyAppMetadata(authHeaders, studyId)
            .subscribeOn(Schedulers2.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ r -> onMetaResponse(r) }, { t -> onMetaError(t) }))
    }

    private fun onMetaResponse(r: Response<List<StudyAppMetaData>>) {
        // A non-success response is ignored silently, so whatever metadata was stored earlier
        // stays in place.
        if (r.isSuccessful) {
            val metaDataList = r.body()
            if (metaDataList != null)
                saveMetaData(metaDataList)
        }
    }

    private fun onMetaError(t: Throwable) {
        Logger.error(LogTags.DEFAULT, "getAndSaveStudyAppMetaData: %s", t)
    }

    fun fetchStudyFeatures() {
        // The third argument is the same feature key that applyFeatures later matches, so only
        // that key's flag is acted on.
        Subscriptions.add(CountryApiClient.getApi()
            .getStudyFeatures(authHeaders, studyId, "PARTICIPANT_EMAIL_CASE_SENSITIVE")
            .subscribeOn(Schedulers2.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ r -> onFeaturesResponse(r) }, { t -> onFeaturesError(t) }))
    }

    private fun onFeaturesResponse(r: Response<StudyFeatures>) {
        if (r.isSuccessful) {
            val features = r.body()
            if (features != null)
                applyFeatures(features)
        }
    }

    private fun onFeaturesError(t: Throwable) {
        Logger.error(LogTags.DEFAULT, "getStudyFeatures: %s", t)
    }

    /**
     * Each entry whose platform equals "Android" (ignoring case) is written under the same key, so
     * if several match, the last one in the list wins. Other platforms are skipped, and an empty
     * list writes nothing.
     */
    private fun saveMetaData(metaDataList: List<StudyAppMetaData>) {
        for (metaData in metaDataList) {
            if ("Android".equals(metaData.platform, ignoreCase = true)) {
                PreferenceStore.put(PrefKeys.STUDY_APP_META_DATA, metaData)
            }
        }
    }

    private fun applyFeatures(features: StudyFeatures) {
        for (studyFeature in features) {
            val feature = studyFeature.featureKey
            val isEnable = studyFeature.enabled
            // Only this feature key is read, matched regardless of case; its enabled flag is
            // passed to setEmailCaseSensitive, and the loop stops at the first match.
            if ("PARTICIPANT_EMAIL_CASE_SENSITIVE".equals(feature, ignoreCase = true)) {
                session.setEmailCaseSensitive(isEnable)
                break
            }
        }
    }
}
