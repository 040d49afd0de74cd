/*
 * Wraps TaskScheduleDao behind a single helper object. Reads mostly hand back the DAO's Single or
 * Flowable unsubscribed, so the caller chooses threads. Fire-and-forget writes subscribe on the io
 * scheduler, observe on the main thread, register with Subscriptions and only print errors.
 * clearSchedulesFromDay, the pending-sync list, the single-row lookups, saveTaskSchedules and
 * updateSyncedRecords instead call the DAO directly on the caller's thread. Of the write methods,
 * only saveAllRecords posts a TaskScheduleEvent.
 */
package com.thread.TURBO.task_schedule;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import events.TaskScheduleEvent;

import java.util.ArrayList;
import java.util.List;



import org.greenrobot.eventbus.EventBus;

import rxutil.Subscriptions;


import dao.TaskScheduleDao;

/**
 * This class holds functions to perform operations on the local database
 */
public class TaskScheduleDBHelper {
    private final static String TAG = "TaskScheduleDBHelper";
    private final TaskScheduleDao dao;

    public TaskScheduleDBHelper(TaskScheduleDao dao) {
        this.dao = dao;
    }

    /**
     * fromCallable with a dummy Boolean wraps the plain DAO call in a Completable. The method
     * returns before the table is cleared.
     */
    public void clear() {
        Subscriptions.add(Completable.fromCallable(() -> {
            this.dao.clear();
            return Boolean.TRUE;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> {
            // clear complete
        }, Throwable::printStackTrace));
    }

    /**
     * Clear schedules from the given study day
     *
     * @param zeroDay study day
     */
    public void clearSchedulesFromDay(int zeroDay) {
        // Calls deleteBeforeDay synchronously on the caller's thread, with no scheduler.
        this.dao.deleteBeforeDay(zeroDay);
    }

    /**
     * Returns all the records that are pending sync
     */
    public List<TaskSchedule> doGetAllPendingSyncRecords() {
        return this.dao.findUnsyncedCompleted();
    }

    public Single<List<TaskSchedule>> doGetPendingSyncRecords() {
        return this.dao.findUnsyncedCompletedAsync();
    }

    /**
     * true asks the DAO for the highest schedule day, false for the lowest; the Single is returned
     * unsubscribed.
     */
    public Single<Integer> getMaxMinScheduledDay(boolean maxValue) {
        if (maxValue)
            return this.dao.getMaxScheduleDay();
        else
            return this.dao.getMinScheduleDay();
    }

    public Flowable<List<TaskSchedule>> getScheduledTasks(int zeroDay) {
        return this.dao.observeTasksForDay(zeroDay);
    }

    public Flowable<List<TaskSchedule>> getScheduledTasksBeforeZero() {
        return this.dao.observeUnscheduledTasks();
    }

    public Flowable<List<TaskSchedule>> getScheduledTasksByDay(int currentZeroDay) {
        return this.dao.observeActiveTasksForDay(currentZeroDay);
    }

    public Single<List<TaskSchedule>> getScheduledTasksById(String taskId) {
        return this.dao.findAllByTaskIdAsync(taskId);
    }

    /**
     * Synchronous: the argument goes straight to findLatestByTaskId on the caller's thread.
     */
    public TaskSchedule getScheduledTasksByIdSingle(String instanceUuid) {
        return this.dao.findLatestByTaskId(instanceUuid);
    }

    /**
     * Get task instance uuids for a given study day
     *
     */
    public Single<List<String>> getTaskInstanceUUIDsForStudyDay(int day) {
        return this.dao.getTaskUuidsForDay(day);
    }

    public Single<TaskSchedule> getTaskScheduleByTaskId(String taskId) {
        return this.dao.findByTaskIdAsync(taskId);
    }

    public Single<TaskSchedule> getTaskScheduleByUUID(String taskInstanceUUID) {
        return this.dao.findByTaskInstanceUuidAsync(taskInstanceUUID);
    }

    /**
     * Select scheduled tasks grouped by task id
     */
    public Single<List<TaskSchedule>> getTaskSchedulesGroupByTaskId() {
        return this.dao.findAllGroupedByTaskId();
    }

    public Single<TaskSchedule> getTelehealthScheduleObject() {
        return this.dao.findFirstTelehealthTaskAsync();
    }

    public Single<TaskSchedule> getTodayTaskScheduleByType(String taskType, int currentStudyDay) {
        return this.dao.findByTypeForDayAsync(taskType, currentStudyDay);
    }

    /**
     * Synchronous, with no null check on the row the DAO returns, so the caller must be sure a row
     * exists for this task and day.
     */
    public int getTotalScheduledTasksById(String taskId, int currentZeroDay) {
        TaskSchedule total = this.dao.findLatestActiveByTaskId(taskId, currentZeroDay);
        return total.scheduleCount;
    }

    public TaskSchedule getTruClinicScheduleObject() {
        return this.dao.findFirstTruclinicTask();
    }

    public Single<Boolean> isTaskCompleted(String taskId, int studyDay) {
        return this.dao.isTaskCompletedForDayAsync(taskId, studyDay);
    }

    public void saveAllRecords(List<TaskSchedule> taskSchedules) {
        // Once the insert completes, "task_saved" is posted on the main thread. On error the stack
        // trace is printed and no event is posted.
        Subscriptions.add(this.dao.insert(taskSchedules).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> {
            // Notify data is saved
            EventBus.getDefault().post(new TaskScheduleEvent("task_saved"));
        }, Throwable::printStackTrace));
    }

    /**
     * Same threading as saveAllRecords, but nothing is posted when the insert finishes.
     */
    public void saveTaskSchedule(TaskSchedule taskSchedule) {
        Subscriptions.add(this.dao.insertTask(taskSchedule).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> {
        }, Throwable::printStackTrace));
    }

    /**
     * Synchronous insert that returns whatever id list the DAO gives back.
     */
    public List<Long> saveTaskSchedules(List<TaskSchedule> taskSchedules) {
        return this.dao.insertAllGetIds(taskSchedules);
    }

    public void updateCompletedRecords(List<TaskSchedule> model) {
        Subscriptions.add(this.dao.updateAllAsync(model).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> {
        }, Throwable::printStackTrace));
    }

    /**
     * Same subscribe pattern as updateCompletedRecords, but goes through the DAO's
     * updateAllAsyncAlt.
     */
    public void updateCompletedRecordsPreZero(List<TaskSchedule> model) {
        Subscriptions.add(this.dao.updateAllAsyncAlt(model).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> {
        }, Throwable::printStackTrace));
    }

    /**
     * Update the synced records with updated syncDate
     *
     */
    public void updateSyncedRecords(List<TaskSchedule> model, long syncTimestamp) {
        // Collects instance UUIDs in the order of the list, one per row, duplicates included.
        List<String> UUID = new ArrayList<>();
        for (TaskSchedule t : model) {
            UUID.add(t.taskInstanceUUID);
        }
        // blockingAwait holds the calling thread until the update finishes and rethrows any
        // failure instead of printing it.
        this.dao.updateSyncDateAsync(syncTimestamp, UUID).blockingAwait();
    }

    public void updateTaskSchedule(TaskSchedule taskSchedule) {
        // Fire-and-forget single-row update; errors are only printed.
        Subscriptions.add(this.dao.update(taskSchedule).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> {
        }, Throwable::printStackTrace));
    }

}
