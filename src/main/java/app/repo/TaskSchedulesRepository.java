/*
 * Fetches the participant's schedules, notifications and adherence for a window of study days and
 * hands them to the study configuration to store. refreshSchedules picks the start day, and
 * loadSchedules fetches on the io scheduler and stores on the main thread. The callback gets true
 * after storing, or false on any fetch or storage error. Which endpoint is called, and how much is
 * stored, both depend on whether the session has a start date and on the day-0 trigger flag.
 */
package app.repo;

import android.content.Context;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Single;

import androidx.annotation.Nullable;

import com.thread.TURBO.MainApp;
import com.thread.TURBO.bridge.StudyBridge;
import com.thread.TURBO.bridge.StudyDataProvider;
import com.thread.TURBO.model.TaskScheduleAndNotifications;

import app.api.CountryApiClient;
import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;

import logging.Logger;

import rxutil.Subscriptions;

import callbacks.TaskCallback;

import retrofit2.Response;

public class TaskSchedulesRepository extends BaseRepo {

    public TaskSchedulesRepository(StudyDataProvider config, StudyBridge session) {
        super(config, session);
    }

    /**
     * The end day is the start plus retention; for example, start 10 with 7 retention days fetches
     * days 10 through 17.
     */
    public void loadSchedules(Context context, int startDay, int retentionDays, @Nullable TaskCallback<Boolean> callback) {
        Subscriptions.add(fetchSchedules(startDay, startDay + retentionDays)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        data -> saveNotifications(context, callback, data),
                        t -> {
                            logFetchError(t);
                            if (callback != null) {
                                callback.onResult(false);
                            }
                        }
                )
        );
    }

    /**
     * With a start date, everything is stored and consents are reset. With no start date and no
     * day-0 trigger, only schedules and adherence are stored. With no start date but the trigger
     * active, nothing is stored, yet the callback still gets true. Any exception reports false.
     */
    private void saveNotifications(Context context, @Nullable TaskCallback<Boolean> callback, TaskScheduleAndNotifications data) {
        try {
            if (session.getSessionInfo().getStartDate() != 0) {
                config.storeTaskAdherence(context, data.participantTaskAdherence);
                config.sendNotifications(context, data.participantCustomNotifications, data.participantTaskNotifications);
                config.storeTaskSchedules(context, data.participantTaskSchedules);
                config.getAdherence(context);
                config.resetConsents(context);
            } else if (session.getSessionInfo().getStartDate() == 0 && !MainApp.participantTriggerDay0Activated) {
                config.storeTaskSchedules(context, data.participantTaskSchedules);
                config.getAdherence(context);
            }

            if (callback != null) {
                callback.onResult(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("TaskSchedulesRepo", "StudyScheduledTaskAndNotifications Exception: %s", e.getMessage());
            if (callback != null) {
                callback.onResult(false);
            }
        }
    }

    /**
     * Without a start date and with the day-0 trigger off, the prescreened endpoint is used and
     * start and end are ignored. Otherwise the day window is sent as strings.
     */
    public Single<TaskScheduleAndNotifications> fetchSchedules(int start, final int end) {
        String startStr = String.valueOf(start);
        String endStr = String.valueOf(end);
        if (session.getSessionInfo().getStartDate() == 0
                && !MainApp.participantTriggerDay0Activated) {
            return CountryApiClient.getApi().getPrescreenedActivitySchedules(getAuthHeaders(), getStudyId(), getSessionId(), getStudyVersion())
                    .map(TaskSchedulesRepository::parseSchedules);
        } else {
            return CountryApiClient.getApi().getScheduleNotifications(getAuthHeaders(), getStudyId(), getSessionId(), getStudyVersion(), startStr, endStr)
                    .map(TaskSchedulesRepository::parseStudySchedules);
        }
    }

    /**
     * A successful reply with a body records the current time under OFFLINE_DAY_LIMIT_EXCEED; the
     * body is returned either way.
     */
    private static TaskScheduleAndNotifications parseStudySchedules(Response<TaskScheduleAndNotifications> response) throws Exception {
        if (response.isSuccessful() && response.body() != null) {
            PreferenceStore.put(PrefKeys.OFFLINE_DAY_LIMIT_EXCEED, System.currentTimeMillis());
        }
        return response.body();
    }

    private static TaskScheduleAndNotifications parseSchedules(Response<TaskScheduleAndNotifications> response) throws Exception {
        if (response.isSuccessful() && response.body() != null) {
            PreferenceStore.put(PrefKeys.OFFLINE_DAY_LIMIT_EXCEED, System.currentTimeMillis());
        }
        return response.body();
    }

    private static void logFetchError(Throwable t) throws Exception {
        Logger.error("TaskSchedulesRepo", "StudyScheduledTaskAndNotifications Throwable: %s", t.getMessage());
    }

    /**
     * Uses the same start-day rule as syncSchedules in the modifications repository: the
     * time-travel day wins only when the flag is on and a day is stored.
     */
    public void refreshSchedules(Context context, @Nullable TaskCallback<Boolean> callback) {
        if (PreferenceStore.get(PrefKeys.IS_UAT_TIME_TRAVELING)
                && PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_START_DAY) != null) {
            loadSchedules(context, PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_START_DAY), session.getRetentionDays(), callback);
        } else {
            loadSchedules(context, config.getStudyDay(), session.getRetentionDays(), callback);
        }
    }
}
