/*
 * Keeps per-task adherence counts (completed versus scheduled) in step between the local database
 * and the server. getAdherence builds a task-ID list from the stored schedule model. Before the
 * participant has started, it fetches the server's counts; otherwise it posts the schedule. Both
 * replies go through syncAdherenceRecords, which updates or creates local rows and, before start,
 * also marks local schedules completed. uploadTaskAdherence adds one to a task's local completed
 * count and calls postAdherence, whose reply is merged into local rows and uploaded again. Every
 * network call runs on the io scheduler, delivers on the main thread and is registered with
 * Subscriptions.
 */
package app.api;

import android.content.Context;
import androidx.room.EmptyResultSetException;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.thread.TURBO.MainApp;
import com.thread.TURBO.bridge.StudyBridge;
import com.thread.TURBO.bridge.StudyDataProvider;
import com.thread.TURBO.bridge.body.AdherenceBody;
import com.thread.TURBO.bridge.body.AdherenceRequestBody;
import com.thread.TURBO.data.db.TaskAdherenceHelper;
import com.thread.TURBO.data.db.entity.TaskAdherence;
import com.thread.TURBO.task_schedule.TaskSchedule;
import com.thread.TURBO.utils.SingleUtils;

import logging.LogTags;
import logging.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.WeakHashMap;

import io.reactivex.Single;

import org.talberia.backbone.Adherence;
import org.talberia.backbone.model.SchedulesAndTasksModel;
import org.talberia.backbone.result.TaskResult;

import rxutil.Subscriptions;

import retrofit2.Response;

public class AdherenceManager extends TaskApiBase implements Adherence {

    /**
     * Task-schedule models from the latest buildAdherenceRequest, holding the first task of each
     * valid schedule. The list is cleared at each build, and findScheduleModel reads it, so a
     * request must be built before a server reply is synced.
     */
    private final ArrayList<SchedulesAndTasksModel.TaskScheduleModel> scheduleModels;
    /**
     * Resource bridge read for the session start date when deciding whether to mirror server
     * counts into local schedules.
     */
    StudyBridge participantManager;
    /**
     * Buffer shared by all updateScheduledTasks callbacks; each matching schedule is appended and
     * the whole list is passed to updateCompletedRecordsPreZero.
     */
    List<TaskSchedule> completedSchedules;

    public AdherenceManager(StudyDataProvider bridge) {
        super(bridge);
        scheduleModels = new ArrayList<>();
        completedSchedules = new ArrayList<>();
        participantManager = MainApp.appComponents.getResourceBridge();
    }

    @Override
    public void getAdherence(final Context context) {
        AdherenceRequestBody postRequest = buildAdherenceRequest(context);

        // The task list is set only when a stored model with schedules exists; with no task IDs
        // there is nothing to ask the server about.
        if (postRequest.getTaskIdList() == null || postRequest.getTaskIdList().isEmpty()) {
            return;
        }

        // A start date of 0 with day 0 not yet triggered means the participant has not started, so
        // the server's counts are fetched using startDate 0 and the device offset instead of
        // posting the schedule.
        if (MainApp.appComponents.getResourceBridge().getSessionInfo().getStartDate() == 0 &&
                !MainApp.participantTriggerDay0Activated) {
            Subscriptions.add(
                    CountryApiClient.getApi().getTasksAdherence(getHeaders(),
                            getParticipantId(), buildStartParams())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(response -> onInitialAdherenceResponse(context, response),
                                    AdherenceManager::onInitialAdherenceError));
        } else {
            // Once started, the schedule model and task IDs are posted with the participant's
            // current day, and the returned entries are synced like the fetch above.
            Subscriptions.add(
                    CountryApiClient.getApi().postAdherence(getHeaders(), getParticipantId(),
                            buildParticipantParams(), postRequest)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(response -> onAdherenceResponse(context, response),
                                    AdherenceManager::onAdherenceError));
        }
    }

    @Override
    public void postAdherence(final Context context) {
        // Builds a fresh request, which also refreshes scheduleModels, and posts it; the reply is
        // merged by onPostAdherenceResponse rather than synced.
        Subscriptions.add(
                CountryApiClient.getApi().postAdherence(getHeaders(), getParticipantId(), buildParticipantParams(), buildAdherenceRequest(context))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                response -> onPostAdherenceResponse(context, response),
                                AdherenceManager::onPostAdherenceError));
    }

    @Override
    public void uploadTaskAdherence(Context context, TaskResult taskResult) {
        TaskAdherenceHelper helper = MainApp.appComponents.getTaskAdherenceHelper(context);

        // The result's identifier is used as the task ID for the lookup; any failure, including a
        // missing row, is only printed.
        Subscriptions.add(helper.findById(taskResult.getIdentifier())
                .compose(SingleUtils.applyDefault())
                .subscribe(
                        taskAdherenceResult -> recordTaskCompletion(helper, context,
                                taskAdherenceResult),
                        Throwable::printStackTrace));
    }

    /**
     * Walks the stored schedules, skips invalid ones and uses only the first task of each.
     * Telehealth tasks enter the ID list only when telehealth is enabled, but every valid
     * schedule's first task is added to scheduleModels. Example: valid survey A, invalid B and
     * valid telehealth C with telehealth off give IDs [A] and scheduleModels [A, C].
     */
    private AdherenceRequestBody buildAdherenceRequest(Context context) {
        ArrayList<String> list;
        AdherenceRequestBody postRequest;
        SchedulesAndTasksModel model;

        list = new ArrayList<>();
        scheduleModels.clear();
        postRequest = new AdherenceRequestBody();
        model = (SchedulesAndTasksModel) MainApp.storageManager.getResourceManager().getTasksAndSchedules().create(context);

        if (model != null) {
            List<SchedulesAndTasksModel.ScheduleModel> schedules = model.schedules;
            if (schedules != null) {
                for (SchedulesAndTasksModel.ScheduleModel schedule : schedules) {
                    if (!schedule.isValid()) {
                        continue;
                    }
                    SchedulesAndTasksModel.TaskScheduleModel taskSchedule = schedule.tasks.get(0);
                    if (taskSchedule.taskType.equals("telehealth")) {
                        if (StudyDataProvider.isTelehealthEnabled()) {
                            list.add(taskSchedule.taskID);
                        }
                    } else {
                        list.add(taskSchedule.taskID);
                    }

                    scheduleModels.add(taskSchedule);
                }
                postRequest.setTaskIdList(list);
                postRequest.setSchedule(model);
            }
        }
        return postRequest;
    }

    /**
     * Query params for the post: study, participant, and days since start as a string.
     */
    private Map<String, String> buildParticipantParams() {
        Map<String, String> params;
        params = new WeakHashMap<>();
        params.put("studyId", getStudyId());
        params.put("participantId", getParticipantId());
        params.put("participantCurrentDay",
                String.valueOf(MainApp.appComponents.getResourceBridge().getDaysSinceStart()));

        return params;
    }

    /**
     * Query params for the pre-start fetch. The formatter keeps the device's default time zone, so
     * the offset is the device's own even though the Calendar is built in GMT.
     */
    private Map<String, String> buildStartParams() {
        Date date = Calendar.getInstance(TimeZone.getTimeZone("GMT"),
                Locale.getDefault()).getTime();
        String timezone = new SimpleDateFormat("ZZZZZ",
                Locale.getDefault()).format(date);

        Map<String, String> params = new WeakHashMap<>();
        params.put("studyId", getStudyId());
        params.put("participantId", getParticipantId());
        params.put("startDate", String.valueOf(0));
        params.put("offset", timezone);

        return params;
    }

    /**
     * A successful reply with a body is synced; any other status only logs its code and message.
     */
    private void onInitialAdherenceResponse(
            Context context, Response<List<TaskAdherence>> response) throws Exception {
        if (response.isSuccessful() && response.body() != null) {
            syncAdherenceRecords(context, response.body());
            Logger.info(LogTags.ADHERENCE, "Received participant adherence from server successfully");
        } else {
            Logger.warn(LogTags.ADHERENCE, "Status code : %s, %s", response.code(), response.message());
        }
    }

    private static void onInitialAdherenceError(Throwable throwable) throws Exception {
        Logger.error(LogTags.ADHERENCE, throwable, "Get adherence exception");
    }

    /**
     * For each server entry, looks up the local row by task ID and then updates it or creates it.
     * The pre-start check runs right after the lookups are subscribed, so schedule updates start
     * alongside them rather than after them.
     */
    private void syncAdherenceRecords(Context context, List<TaskAdherence> taskAdherences) {
        TaskAdherenceHelper helper = MainApp.appComponents.getTaskAdherenceHelper(context);
        for (TaskAdherence adherence : taskAdherences) {
            Single<TaskAdherence> request = helper.findById(adherence.getTaskId())
                    .compose(SingleUtils.applyDefault());
            // A task with no local row yet fails the lookup with EmptyResultSetException; its row
            // is then created.
            Subscriptions.add(request.subscribe(
                    (TaskAdherence taskAdherence) -> updateAdherenceRecord(adherence, helper, taskAdherence),
                    error -> {
                        if (error instanceof EmptyResultSetException) {
                            updateAdherenceRecord(adherence, helper, null);
                        } else {
                            error.printStackTrace();
                        }
                    }));
        }

        // Before start (date 0 and day 0 not triggered), the server's completion state is also
        // copied into the local schedules.
        if (participantManager.getSessionInfo().getStartDate() == 0 &&
                !MainApp.participantTriggerDay0Activated) {
            updateScheduledTasks(context, taskAdherences);
        }
    }

    /**
     * A found row with the same task ID takes the server's completed and scheduled counts and is
     * inserted again. Otherwise a new row is built from the matching scheduleModels entry plus the
     * bridge's device, participant, site and study fields.
     */
    private void updateAdherenceRecord(
            TaskAdherence taskAdherence, TaskAdherenceHelper helper,
            TaskAdherence existingAdherence) throws Exception {
        if (existingAdherence != null &&
                existingAdherence.getTaskId().equals(taskAdherence.getTaskId())) {
            existingAdherence.setCompletedCount(taskAdherence.getCompletedCount());
            existingAdherence.setScheduledCount(taskAdherence.getScheduledCount());
            helper.insert(existingAdherence);
            return;
        }

        SchedulesAndTasksModel.TaskScheduleModel model = findScheduleModel(
                taskAdherence.getTaskId());
        // Server entries for tasks not in the latest schedule build are dropped; new rows start
        // with the server's counts.
        if (model != null) {
            TaskAdherence adherence = new TaskAdherence();
            adherence.setTaskId(model.taskID);
            adherence.setTaskName(model.taskTitle);
            adherence.setTaskType(model.taskType);
            adherence.setDeviceId(bridge.getDeviceId());
            adherence.setParticipantId(bridge.getParticipantId());
            adherence.setSiteId(bridge.getSiteId());
            adherence.setSiteName(bridge.getSiteName());
            adherence.setStudyId(bridge.getStudyId());
            adherence.setStudyVersionId(bridge.getStudyVersion());
            adherence.setCompletedCount(taskAdherence.getCompletedCount());
            adherence.setScheduledCount(taskAdherence.getScheduledCount());
            helper.insert(adherence);
        }
    }

    /**
     * Linear search by exact task ID over the last build; returns null when the ID is absent.
     */
    private SchedulesAndTasksModel.TaskScheduleModel findScheduleModel(String taskId) {
        for (SchedulesAndTasksModel.TaskScheduleModel model : scheduleModels) {
            if (model.taskID.equals(taskId)) {
                return model;
            }
        }
        return null;
    }

    /**
     * Loads the local schedules for each entry's task ID; each result is handled in its own
     * callback.
     */
    private void updateScheduledTasks(final Context context, List<TaskAdherence> taskAdherences) {
        for (final TaskAdherence taskAdherence : taskAdherences) {
            completedSchedules.clear();
            Single<List<TaskSchedule>> single = MainApp.appComponents.getTaskScheduleHelper(context)
                    .getScheduledTasksById(taskAdherence.getTaskId())
                    .compose(SingleUtils.applyDefault());
            Subscriptions.add(single.subscribe(
                    taskSchedules -> updateCompletedSchedules(taskAdherence, context, taskSchedules),
                    Throwable::printStackTrace));
        }
    }

    /**
     * Each schedule with the matching task ID is limited to a single completion. Any completed
     * count above zero becomes one daily completion marked completed, and zero resets both.
     * Example: a server count of 3 gives dailyCompletionCount 1. Each match is appended to
     * completedSchedules and the whole list is written, so earlier matches are written again.
     */
    private void updateCompletedSchedules(
            TaskAdherence taskAdherence, Context context,
            List<TaskSchedule> taskResults) throws Exception {
        if (!taskResults.isEmpty()) {
            for (TaskSchedule taskSchedule : taskResults) {
                if (taskAdherence.getTaskId().equals(taskSchedule.taskId)) {
                    taskSchedule.allowMultiple = false;
                    if (taskAdherence.getCompletedCount() > 0) {
                        taskSchedule.dailyCompletionCount = 1;
                        taskSchedule.completed = true;
                    } else {
                        taskSchedule.dailyCompletionCount = 0;
                        taskSchedule.completed = false;
                    }

                    completedSchedules.add(taskSchedule);
                    MainApp.appComponents.getTaskScheduleHelper(context)
                            .updateCompletedRecordsPreZero(completedSchedules);
                }
            }
        }
    }

    private static void onAdherenceError(Throwable throwable) throws Exception {
        Logger.error(LogTags.ADHERENCE, throwable, "Get adherence exception");
    }

    /**
     * Same handling as the pre-start reply, used on the post path of getAdherence.
     */
    private void onAdherenceResponse(Context context, Response<List<TaskAdherence>> response) throws Exception {
        if (response.isSuccessful() && response.body() != null) {
            syncAdherenceRecords(context, response.body());
            Logger.info(LogTags.ADHERENCE, "Received participant adherence from server successfully");
        } else {
            Logger.warn(LogTags.ADHERENCE, "Status code : %s, %s", response.code(), response.message());
        }
    }

    private static void onPostAdherenceError(Throwable throwable) throws Exception {
        Logger.error(LogTags.ADHERENCE, throwable, "Get adherence exception");
    }

    /**
     * On success, loads every local row and merges the reply into them; the success log is written
     * as soon as the load is subscribed, before the merge runs.
     */
    private void onPostAdherenceResponse(Context context, Response<List<TaskAdherence>> response) throws Exception {
        if (response.isSuccessful() && response.body() != null) {
            final TaskAdherenceHelper helper = MainApp.appComponents.getTaskAdherenceHelper(context);
            Single<List<TaskAdherence>> single = helper.loadAll().compose(SingleUtils.applyDefault());

            Subscriptions.add(single.subscribe(
                    taskAdherences -> mergeServerAdherence(response, helper, context, taskAdherences),
                    Throwable::printStackTrace));
            Logger.info(LogTags.ADHERENCE, "Received participant adherence from server successfully");
        } else {
            Logger.warn(LogTags.ADHERENCE, "Status code : %s, %s", response.code(), response.message());
        }
    }

    /**
     * For each server entry, takes the first local row whose task ID matches ignoring case. It
     * copies only the scheduled count and keeps the local completed count. Server entries without
     * a local row, and local rows the server did not return, are left out. The collected rows are
     * saved, mirrored into schedules before start, then uploaded.
     */
    private void mergeServerAdherence(
            Response<List<TaskAdherence>> serverAdherence, TaskAdherenceHelper helper,
            Context context, List<TaskAdherence> localAdherence) throws Exception {
        ArrayList<TaskAdherence> adherenceList = new ArrayList<>();
        for (TaskAdherence adherence : serverAdherence.body()) {
            for (TaskAdherence savedAdherence : localAdherence) {
                if (savedAdherence.getTaskId().equalsIgnoreCase(adherence.getTaskId())) {
                    savedAdherence.setScheduledCount(adherence.getScheduledCount());
                    adherenceList.add(savedAdherence);
                    break;
                }
            }
        }

        helper.insert(adherenceList);

        if (participantManager.getSessionInfo().getStartDate() == 0 &&
                !MainApp.participantTriggerDay0Activated) {
            updateScheduledTasks(context, adherenceList);
        }
        uploadAdherence(adherenceList);
    }

    /**
     * Sends the merged rows as the results of an update body; the outcome is only logged.
     */
    private void uploadAdherence(List<TaskAdherence> taskAdherences) {
        AdherenceBody postBody = new AdherenceBody();
        postBody.setResults(taskAdherences);

        Subscriptions.add(
                CountryApiClient.getApi()
                        .updateAdherence(getHeaders(), getParticipantId(), postBody)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                AdherenceManager::logUploadResult,
                                AdherenceManager::logUploadError));
    }

    private static void logUploadError(Throwable throwable) throws Exception {
        Logger.error(LogTags.ADHERENCE, throwable, "Post adherence exception");
    }

    /**
     * Logs the status for any response, successful or not.
     */
    private static void logUploadResult(Response<?> response) throws Exception {
        Logger.info(LogTags.ADHERENCE, "Status code : %s, %s",
                response.code(), response.message());
    }

    /**
     * Adds one to the stored completed count, saves the row, then posts adherence so the server
     * merge sees the new count.
     */
    private void recordTaskCompletion(
            TaskAdherenceHelper helper, Context context,
            TaskAdherence taskAdherenceResult) throws Exception {
        if (taskAdherenceResult != null) {
            taskAdherenceResult.setCompletedCount(taskAdherenceResult.getCompletedCount() + 1);
        }
        helper.update(taskAdherenceResult);

        postAdherence(context);
    }

}
