/*
 * Converts the participant task schedule entries from TaskScheduleAndNotifications into
 * TaskSchedule rows. generateTaskSchedule copies each entry's fields, marks the row as not
 * completed, and stamps it with the participant id and the current study version. getTaskSchedules
 * only returns the converted list. storeTaskAndSchedulesData also drops any entry whose task
 * resource cannot be built, then passes the rest to TaskScheduleDBHelper.saveAllRecords, which
 * inserts them asynchronously. In both paths, a telehealth entry is kept only if addTeleHealth
 * allows it.
 */
package com.thread.TURBO.task_schedule;

import android.content.Context;

import app.prefs.PreferenceStore;

import com.thread.TURBO.MainApp;
import com.thread.TURBO.model.TaskModel;
import com.thread.TURBO.model.TaskScheduleAndNotifications;

import logging.LogTags;
import logging.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * This class will hold the logic to format the array of task schedules into TaskSchedule entities that can be
 * saved into local DB
 */
public class ScheduleHelper {

    /**
     * Telehealth is allowed by default: when "country" is false or missing, the result is true.
     * Only when "country" is true does "isTelehealthEnable" decide, and it defaults to false.
     * Example: country=true with no telehealth key returns false, so the entry is dropped.
     */
    private static boolean addTeleHealth() {
        boolean isCountry = PreferenceStore.getPrefs(true).getBoolean("country", false);

        // The telehealth flag is only read when the country flag is set
        return isCountry ? PreferenceStore.getPrefs(true).getBoolean("isTelehealthEnable", false) : true;

    }


    /**
     * completedDateTime, syncDate and dailyCompletionCount are not copied and keep their defaults
     * (null, null and 0). completed is forced to false whatever the source says.
     */
    private static TaskSchedule generateTaskSchedule(TaskScheduleAndNotifications.ParticipantTaskSchedules participantTaskSchedules, String participantInstanceUUID) {
        TaskSchedule taskSchedule = new TaskSchedule();

        taskSchedule.setTaskInstanceUUID(participantTaskSchedules.taskInstanceId);
        taskSchedule.setTaskId(participantTaskSchedules.taskId);
        taskSchedule.setTaskType(participantTaskSchedules.taskType);
        taskSchedule.setTaskTitle(participantTaskSchedules.taskTitle);
        taskSchedule.setTaskClassName(participantTaskSchedules.taskClassName);
        taskSchedule.setTaskFileName(participantTaskSchedules.taskFileName);
        taskSchedule.setScheduleId(participantTaskSchedules.scheduleId);
        taskSchedule.setAllowMultiple(participantTaskSchedules.allowMultiple);
        taskSchedule.setCompleted(false);
        taskSchedule.setParticipantId(participantInstanceUUID);
        taskSchedule.setStartDay(participantTaskSchedules.startDay);
        taskSchedule.setEndDay(participantTaskSchedules.endDay);
        taskSchedule.setActivitySchedulingMode(participantTaskSchedules.activitySchedulingMode);
        taskSchedule.setScheduleDay(participantTaskSchedules.scheduleDay);
        taskSchedule.setSequence(participantTaskSchedules.sequence);
        taskSchedule.setScheduleCount(participantTaskSchedules.scheduleCount);
        taskSchedule.setActivityIsOptional(participantTaskSchedules.activityIsOptional);
        // The study version comes from the storage manager's bridge at conversion time, not from
        // the schedule entry, so every row in one call gets the same value.
        taskSchedule.setStudyVersionId(MainApp.storageManager.getBridge().getStudyVersion());
        return taskSchedule;
    }

    /**
     * A null list gives an empty result, and input order is kept. The context is not used, and
     * nothing is written to the database.
     */
    public static List<TaskSchedule> getTaskSchedules(Context context, ArrayList<TaskScheduleAndNotifications.ParticipantTaskSchedules> schedules, String participantInstanceUUID) {
        List<TaskSchedule> taskSchedules = new ArrayList<>();
        if (schedules != null) {
            for (TaskScheduleAndNotifications.ParticipantTaskSchedules participantTaskSchedules : schedules) {
                TaskSchedule taskSchedule = generateTaskSchedule(participantTaskSchedules, participantInstanceUUID);

                //Telehealth schedules are only added when allowed
                if (taskSchedule.isTeleHealth()) {
                    // The preferences are read again for each telehealth entry.
                    if (addTeleHealth()) {
                        taskSchedules.add(taskSchedule);
                    }
                    // Skipping to the next entry stops a permitted telehealth row from being added
                    // a second time by the add below.
                    continue;
                }
                taskSchedules.add(taskSchedule);
            }
        }
        return taskSchedules;
    }

    /**
     * A schedule is kept only if its task file can be turned into a TaskModel. The model serves
     * only as that check and is then discarded. With a null or fully filtered list, saveAllRecords
     * is still called, with an empty list.
     */
    public static void storeTaskAndSchedulesData(Context context, ArrayList<TaskScheduleAndNotifications.ParticipantTaskSchedules> schedules, String participantInstanceUUID) {
        List<TaskSchedule> taskSchedules = new ArrayList<>();

        if (schedules != null) {
            for (TaskScheduleAndNotifications.ParticipantTaskSchedules participantTaskSchedules : schedules) {
                TaskSchedule taskSchedule = generateTaskSchedule(participantTaskSchedules, participantInstanceUUID);

                TaskModel taskModel = null;
                try {
                    // Any exception from looking up or creating the task leaves taskModel null, so
                    // that entry is skipped after logging.
                    taskModel = MainApp.storageManager.getResourceManager().getTask(taskSchedule.getTaskFileName()).create(context);
                } catch (Exception e) {
                    //Move on, do not add the schedule
                    Logger.d(LogTags.TASK, "Exception in store task schedules data : %s", e);
                }

                //if task is null we do not store schedule
                if (taskModel != null) {
                    //Telehealth schedules are only added when allowed
                    if (taskSchedule.isTeleHealth()) {
                        if (addTeleHealth()) {
                            taskSchedules.add(taskSchedule);
                        }
                        // Same guard as in getTaskSchedules: a telehealth row never reaches the
                        // general add below.
                        continue;
                    }

                    //if valid add to the list to save
                    taskSchedules.add(taskSchedule);
                }
            }
        }

        //Save schedules
        TaskScheduleDBHelper taskScheduleDBHelper = MainApp.appComponents.getTaskScheduleHelper(context);
        // saveAllRecords returns at once and inserts on the io scheduler, so the rows may not
        // exist yet when this method returns.
        taskScheduleDBHelper.saveAllRecords(taskSchedules);
    }


}
