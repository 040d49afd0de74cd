/*
 * Keeps the participant's status and their disabled tasks and custom notifications in step with
 * the server, and refreshes local schedules to match. Network calls run on the io scheduler, their
 * results are handled on the main thread, and each subscription is registered in Subscriptions.
 * loadDisableItems fetches the disable list and hands it to applyDisableItems, which either syncs
 * directly or first PUTs newly stamped items and syncs on success. syncSchedules then replaces
 * notifications, adherence and stored schedules. The DISABLE_ITEMS preference is the shared state
 * that the id getters read back, and several steps remove it.
 */
package app.repo;

import android.content.Context;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Completable;
import io.reactivex.Single;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.thread.TURBO.MainApp;
import com.thread.TURBO.bridge.StudyBridge;
import com.thread.TURBO.bridge.StudyDataProvider;
import com.thread.TURBO.datasync.job.ScheduleNotificationJob;
import com.thread.TURBO.model.DisableItems;
import com.thread.TURBO.model.GetDisableItems;
import com.thread.TURBO.model.ParticipantStatus;
import com.thread.TURBO.model.TaskScheduleAndNotifications;
import com.thread.TURBO.task_schedule.ScheduleHelper;
import com.thread.TURBO.task_schedule.TaskSchedule;

import logging.LogTags;
import logging.Logger;

import store.SharedPrefs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.ResponseBody;

import org.talberia.backbone.model.SchedulesAndTasksModel;

import app.api.CountryApiClient;
import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;

import rxutil.Subscriptions;

import callbacks.TaskCallback;

import retrofit2.Response;

import session.SessionManager;

public class ActiveModificationsRepository extends BaseRepo {
    /**
     * Day the last syncSchedules call started from. saveTaskSchedulesToDb reads it later on the io
     * thread to clear stored schedules, so it holds whatever value the most recent sync set.
     */
    private int scheduleDay = 0;

    public ActiveModificationsRepository(StudyDataProvider config, StudyBridge session) {
        super(config, session);
    }

    /**
     * Status refresh with no callback, so its results show up only through preferences and the
     * log.
     */
    public void fetchStatusAndUpdate() {
        Subscriptions.add(fetchParticipantStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::handleStatusResponse,
                        ActiveModificationsRepository::logStatusError
                )
        );
    }

    private Single<Response<ParticipantStatus>> fetchParticipantStatus() {
        return CountryApiClient.getApi().getParticipantStatus(getAuthHeaders(), getSessionId());
    }

    /**
     * Stores the server status string and drops the saved disable list when that status matches
     * ACTIVE, ignoring case. It then records a status-change event. A failed or empty response
     * only logs whether the call succeeded.
     */
    private void handleStatusResponse(Response<ParticipantStatus> response) throws Exception {
        ParticipantStatus updatedStatus;

        if (response.isSuccessful() && response.body() != null) {
            updatedStatus = response.body();

            // The event code is computed from the participant's current state and the new status
            // string before the new status is written to preferences below.
            int newStatus = session.getParticipant()
                    .getStatusChangeEvent(updatedStatus.getStatus());

            PreferenceStore.put(PrefKeys.PARTICIPANT_STATUS, updatedStatus.getStatus());

            if (com.thread.TURBO.bridge.ParticipantStatus.ACTIVE.name().equalsIgnoreCase(updatedStatus.getStatus())) {
                PreferenceStore.remove(PrefKeys.DISABLE_ITEMS);
            }

            // Any event code except 3 sets the changed flag and stores the code, so a later reader
            // sees both together. Code 3 leaves both keys untouched.
            if (3 != newStatus) {
                SharedPrefs.put("is_status_changed", true);
                SharedPrefs.put("status_change", newStatus);
            }
        } else {
            Logger.info("ActiveWithModifications", "GetStatusAndUpdateAppData: status %s", response.isSuccessful());
        }
    }

    private static void logStatusError(Throwable e) throws Exception {
        Logger.error("ActiveWithModifications", "GetStatusAndUpdateAppData exception: %s", e.getMessage());
    }

    /**
     * A fromUI value of 1 clears the saved disable list once the new schedules arrive. The
     * disable-item paths pass 0, so the list they just stored survives. The callback gets true
     * after schedules are saved, or false on a fetch error.
     */
    public void syncSchedules(Context context, final int fromUI, @Nullable TaskCallback<Boolean> callback) {
        // The time-travel start day wins only when the flag is on and a day is stored; otherwise
        // the study's current day is used.
        if (PreferenceStore.get(PrefKeys.IS_UAT_TIME_TRAVELING)
                && PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_START_DAY) != null) {
            scheduleDay = PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_START_DAY);
        } else {
            scheduleDay = config.getStudyDay();
        }
        // The fetched window runs from scheduleDay to scheduleDay plus retention days; for
        // example, day 5 with 3 retention days requests days 5 through 8.
        Subscriptions.add(
                MainApp.apiServices.getTaskService().fetchSchedules(scheduleDay, scheduleDay + session.getRetentionDays())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                data -> onScheduleNotifications(context, fromUI, callback, data),
                                throwable -> onModificationsError(callback, throwable)
                        )
                );
    }

    /**
     * Order matters here: existing alerts are cancelled and the adherence store is cleared before
     * new adherence and notifications are written, and schedules are saved last, off the main
     * thread. A null data value skips every step, and the callback is not called.
     */
    private void onScheduleNotifications(Context context, int fromUI, @Nullable TaskCallback<Boolean> callback, TaskScheduleAndNotifications data) throws Exception {
        if (data != null) {
            // The broadcast asks for all pending alerts to be cancelled before the new
            // notifications are scheduled below.
            context.sendBroadcast(new Intent("com.thread.notification.ALERT_CANCEL_ALL"));
            MainApp.appComponents.getTaskAdherenceHelper(context).clear();
            config.storeTaskAdherence(context, data.participantTaskAdherence);
            if (1 == fromUI) {
                PreferenceStore.remove(PrefKeys.DISABLE_ITEMS);
            }
            config.sendNotifications(context, data.participantCustomNotifications, data.participantTaskNotifications);


            // Database work runs on the io scheduler. Only when it completes do the adherence
            // reload, the notification job and the callback run; a database error is only printed.
            Subscriptions.add(
                    Completable.fromCallable(() -> saveTaskSchedulesToDb(context, data))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    () -> onSchedulesSaved(context, callback), Throwable::printStackTrace
                            )
            );
        }
    }

    /**
     * Clears stored schedules through clearSchedulesFromDay(scheduleDay) and replaces them with
     * schedules built from the response for this session. The returned TRUE only satisfies
     * Completable.fromCallable and is otherwise ignored.
     */
    private Object saveTaskSchedulesToDb(Context context, TaskScheduleAndNotifications data) throws Exception {
        // get task schedules to db
        MainApp.appComponents.getTaskScheduleHelper(context).clearSchedulesFromDay(scheduleDay);
        List<TaskSchedule> taskSchedules = ScheduleHelper.getTaskSchedules(context, data.participantTaskSchedules, getSessionId());
        MainApp.appComponents.getTaskScheduleHelper(context).saveTaskSchedules(taskSchedules);

        return Boolean.TRUE;
    }

    /**
     * Runs on the main thread after the save: it reloads adherence, schedules the notification job
     * once, then reports true.
     */
    private void onSchedulesSaved(Context context, @Nullable TaskCallback callback) throws Exception {
        // Stored schedules
        config.getAdherence(context);
        ScheduleNotificationJob.scheduleOnce(context);

        notifyCallback(callback, true);
    }

    private void onModificationsError(@Nullable TaskCallback callback, Throwable error) throws Exception {
        Logger.error("ActiveWithModifications", "OnStatusFromModificationsToActive Throwable: %s", error.getMessage());
        notifyCallback(callback, false);
    }

    /**
     * Stamps each task and custom notification that has no disable start time with the current
     * epoch millis, days since start and time zone offset. If sync is requested and nothing needed
     * a stamp, the list is stored and schedules are synced without contacting the server.
     * Otherwise the list, with its new stamps, is PUT first and is stored and synced only on
     * success. For example, shouldSync true with one unstamped task takes the PUT path.
     */
    public void applyDisableItems (Context context, final DisableItems disableItems, boolean shouldSync, @Nullable TaskCallback<Boolean> callback) {
        boolean isUpdated = false;
        for (DisableItems.Task task : disableItems.getTasks()) {
            if (task.participantDisableStartDateTimeEpoc == null) {
                task.participantDisableStartDateTimeEpoc = Calendar.getInstance().getTimeInMillis();
                task.participantDisableStartDay = MainApp.appComponents.getResourceBridge().getDaysSinceStart();
                task.participantDisableStartDateOffset = MainApp.appComponents.getResourceBridge().getTimeZoneOffset();
                isUpdated = true;
            }
        }

        for (DisableItems.CustomNotification customNotification : disableItems.getCustomNotifications()) {
            if (customNotification.participantDisableStartDateTimeEpoc == null) {
                customNotification.participantDisableStartDateTimeEpoc = Calendar.getInstance().getTimeInMillis();

                customNotification.participantDisableStartDay = MainApp.appComponents.getResourceBridge().getDaysSinceStart();
                customNotification.participantDisableStartDateOffset = MainApp.appComponents.getResourceBridge().getTimeZoneOffset();
                isUpdated = true;
            }
        }

        // Both conditions must hold to skip the PUT, so a shouldSync of false always sends the
        // list, even when no stamps were added.
        if (shouldSync && !isUpdated) {
            PreferenceStore.put(PrefKeys.DISABLE_ITEMS, disableItems);
            this.syncSchedules(context, 0, callback);
            return;
        }

        Subscriptions.add(
                putDisableItems(disableItems)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                response -> onParticipantUpdated(disableItems, context, callback, response),
                                throwable -> onParticipantUpdateError(callback, throwable)
                        )
        );
    }

    /**
     * Sends the disable list, stamps included, with auth headers, the session id in two argument
     * slots, the study id and the version.
     */
    public Single<Response<ResponseBody>> putDisableItems(final DisableItems disableItems) {
        return CountryApiClient.getApi().updateTaskNotificationDisable(getAuthHeaders(), getSessionId(), getSessionId(), getStudyId(),
                getStudyVersion(), disableItems);
    }

    /**
     * On success the server has accepted the stamps, so the same object is stored locally and
     * schedules are resynced with fromUI 0 to keep it; syncSchedules then answers the callback. A
     * non-success status reports false without storing anything.
     */
    private void onParticipantUpdated(DisableItems disableItems, Context context, @Nullable TaskCallback callback,
                                      Response<ResponseBody> response) throws Exception {
        if (response.isSuccessful()) {
            PreferenceStore.put(PrefKeys.DISABLE_ITEMS, disableItems);
            this.syncSchedules(context, 0, callback);
            Logger.info(SessionManager.class.getName(), "Put participant updated");
        } else {
            notifyCallback(callback, false);
        }
    }

    private void onParticipantUpdateError(@Nullable TaskCallback callback, Throwable throwable) throws Exception {
        Logger.exception(LogTags.PARTICIPANT, throwable, "Put Participant status exception");
        notifyCallback(callback, false);
    }

    /**
     * Entry point for refreshing disable items from the server. Any fetch failure or unsuccessful
     * response reports false to the callback.
     */
    public void loadDisableItems(Context context, @Nullable TaskCallback<Boolean> callback) {
        Subscriptions.add(
                fetchDisableItems()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                data -> handleDisableItemsResponse(context, callback, data),
                                throwable -> onStatusFetchError(callback, throwable)
                        )
        );
    }

    public Single<Response<GetDisableItems>> fetchDisableItems() {
        return CountryApiClient.getApi().getTaskNotificationDisable(getAuthHeaders(), getSessionId(), getSessionId(), getStudyId(),
                getStudyVersion());
    }

    private void handleDisableItemsResponse(Context context, @Nullable TaskCallback callback,
                                            Response<GetDisableItems> response) throws Exception {
        GetDisableItems disableResponse;
        // The server's syncRequired flag becomes the shouldSync argument of applyDisableItems.
        if (response.isSuccessful() && response.body() != null) {
            disableResponse = response.body();
            applyDisableItems(
                    context,
                    disableResponse.getDisableItems(),
                    disableResponse.getSyncRequired(),
                    callback
            );
        } else {
            notifyCallback(callback, false);
        }
    }

    private void onStatusFetchError(@Nullable TaskCallback callback, Throwable throwable) throws Exception {
        Logger.exception(LogTags.PARTICIPANT, throwable, "Get Participant status exception");
        notifyCallback(callback, false);
    }

    /**
     * Every callback in this class may be null, and all result reporting here goes through this
     * check.
     */
    private void notifyCallback(@Nullable TaskCallback<Boolean> callback, boolean result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    /**
     * Reads the stored disable list and returns its custom notification resource ids in stored
     * order. A missing list or an empty section gives an empty list.
     */
    public List<String> getCustomNotificationIds() {
        List<String> ids = new ArrayList<>();
        DisableItems items = PreferenceStore.get(PrefKeys.DISABLE_ITEMS);
        // Custom Notificaions
        if (items == null || items.getCustomNotifications() == null
                || items.getCustomNotifications().size() == 0) {
            return ids;
        }

        for (DisableItems.CustomNotification notification : items.getCustomNotifications()) {
            ids.add(notification.resourceId);
        }

        return ids;
    }

    /**
     * Works like the custom notification getter, but for disabled tasks. Duplicate ids in the
     * stored list are kept.
     */
    public List<String> getTaskIds() {
        List<String> ids = new ArrayList<>();
        DisableItems items = PreferenceStore.get(PrefKeys.DISABLE_ITEMS);
        // Disabled Tasks
        if (items == null ||
                items.getTasks() == null
                || items.getTasks().isEmpty()) {
            return ids;
        }
        for (DisableItems.Task task : items.getTasks()) {
            ids.add(task.resourceId);
        }
        return ids;
    }

    /**
     * Returns task ids from the session's schedule list that are not disabled. With no disable
     * list, every schedule id is returned. Otherwise, for example, schedule ids a, b and c with
     * task b disabled give a and c. Duplicate schedule entries appear as many times as they occur.
     */
    public List<String> getUnmodifiedScheduleTaskIds() {
        List<String> ids = new ArrayList<>();
        DisableItems items = PreferenceStore.get(PrefKeys.DISABLE_ITEMS);
        // Disabled Tasks
        if (items == null ||
                items.getTasks() == null
                || items.getTasks().isEmpty()) {
            for (SchedulesAndTasksModel.TaskScheduleModel taskScheduleModel : this.session.getTaskScheduleList()) {
                ids.add(taskScheduleModel.taskID);
            }
            return ids;
        } else {
            // Reads the preference a second time through getTaskIds. Membership uses
            // List.contains, so each schedule entry costs a linear scan of the disabled ids.
            List<String> modifiedIds = getTaskIds();
            for (SchedulesAndTasksModel.TaskScheduleModel taskScheduleModel : this.session.getTaskScheduleList()) {
                if (!modifiedIds.contains(taskScheduleModel.taskID)) {
                    ids.add(taskScheduleModel.taskID);
                }
            }
            return ids;
        }
    }
}
