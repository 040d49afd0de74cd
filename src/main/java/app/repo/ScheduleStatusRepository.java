/*
 * Drives server-side schedule generation by polling. requestScheduleGeneration asks the server to
 * start, and if that call succeeds it begins polling. pollScheduleStatus fetches the status,
 * delays the result three seconds, then handles it. An INPROGRESS status polls again, while any
 * other non-SUCCEEDED status or a failed response requests generation again. The two methods keep
 * calling each other until SUCCEEDED arrives or a thrown error, which is only logged, ends the
 * chain.
 */
package app.repo;

import androidx.annotation.Nullable;

import com.thread.TURBO.MainApp;
import com.thread.TURBO.bridge.StudyBridge;
import com.thread.TURBO.bridge.StudyDataProvider;
import com.thread.TURBO.model.ScheduleStatus;

import logging.LogTags;
import logging.Logger;

import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.talberia.backbone.utils.LogExt;
import org.talberia.backbone.utils.ObservableUtils;

import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;

import rxutil.Subscriptions;

import callbacks.TaskCallback;

import retrofit2.Response;

public class ScheduleStatusRepository extends BaseRepo {

    public ScheduleStatusRepository(StudyDataProvider config, StudyBridge session) {
        super(config, session);
    }

    /**
     * The delay applies to the emitted response, so each status is handled three seconds after it
     * arrives, which spaces successive polls.
     */
    public void pollScheduleStatus(final String studyId, final String studyVersion, @Nullable TaskCallback<Boolean> callback) {
        Subscriptions.add(
                config.fetchScheduleStatus(MainApp.storageManager.getBridge().getStudyId(), studyId, studyVersion)
                        .compose(ObservableUtils.applyDefault())
                        .delay(3000L, TimeUnit.MILLISECONDS)
                        .subscribe(response -> handleScheduleStatus(studyId, studyVersion, callback, response),
                                ScheduleStatusRepository.this::logScheduleError)
        );
    }

    public void requestScheduleGeneration(final String studyId, final String studyVersion, @Nullable TaskCallback<Boolean> callback) {
        Subscriptions.add(
                config.fetchTimeZoneData(
                        MainApp.storageManager.getBridge().getStudyId(),
                        studyId,
                        studyVersion
                )
                        .compose(ObservableUtils.applyDefault())
                        .subscribe(response -> handleScheduleStatusFetched(studyId, studyVersion, callback, response),
                                ScheduleStatusRepository.this::logScheduleError)
        );
    }

    /**
     * The callback is called on every response that has a body, not only the final one. For
     * example, an INPROGRESS reply reports false and then polls again, and a later SUCCEEDED reply
     * reports true.
     */
    private void handleScheduleStatus(String studyId, String studyVersion, @Nullable TaskCallback callback,
                                             Response<ScheduleStatus> response) throws Exception {
        if (response.isSuccessful() && response.body() != null) {
            if (response.body().status.equals("SUCCEEDED")) {
                Logger.info(LogTags.SCHEDULES, "Received updated schedules");
            } else if (response.body().status.equals("INPROGRESS")) {
                Logger.info(LogTags.SCHEDULES, "Schedule generation is in progress");
                pollScheduleStatus(studyId, studyVersion, callback);
            } else {
                Logger.error(LogTags.SCHEDULES, "Error in generating schedules %s" + response.message());
                requestScheduleGeneration(studyId, studyVersion, callback);
            }
        } else {
            requestScheduleGeneration(studyId, studyVersion, callback);
        }

        if (callback != null && response.body() != null) {
            callback.onResult(response.body().status.equals("SUCCEEDED"));
        }
    }

    /**
     * Only a successful generation request starts polling. Either way, the preference records
     * whether the request failed: true on a non-success status.
     */
    private void handleScheduleStatusFetched(String scheduleId, String scheduleVersion,
                                             TaskCallback callback, Response<ResponseBody> response) throws Exception {
        if (response.isSuccessful()) {
            pollScheduleStatus(scheduleId, scheduleVersion, callback);
        }
        PreferenceStore.put(PrefKeys.SCHEDULE_STUDY_VERSION_API_FAILED, !response.isSuccessful());
    }

    private void logScheduleError(Throwable e) throws Exception {
        LogExt.e(ScheduleStatusRepository.class, e);
    }
}
