package com.thread.TURBO.task_schedule;

import io.reactivex.Flowable;
import io.reactivex.Single;
import events.MessageEvent;

import android.content.Context;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.bridge.StudyBridge;
import com.thread.TURBO.bridge.body.Participant;
import com.thread.TURBO.model.TaskScheduleAndNotifications;
import com.thread.TURBO.ui.LanguageConfirmationActivity;
import com.thread.TURBO.utils.DateUtils;
import com.thread.TURBO.utils.SingleUtils;

import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;

import logging.LogTags;
import logging.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;


import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;

import rxutil.Subscriptions;

/**
 * Handler to manage Task Schedule for participant
 */
public class TaskScheduleManager {
    /**
     * The study day is computed once here and again in setStudyDay; the DAO queries below read
     * this field, so it is only as current as the last of those two calls.
     */
    private Participant participant;
    private int studyDay;

    public TaskScheduleManager() {
        long startTime = MainApp.storageManager.getBridge().getStartDate();
        participant = MainApp.appComponents.getResourceBridge().getParticipant();
        // While time travel is on, the study day counts from the study start to the stored travel
        // date, and that day is saved as the reference for later schedule checks. Without a travel
        // date it falls back to the real clock.
        if (PreferenceStore.get(PrefKeys.IS_UAT_TIME_TRAVELING) && PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_DATE) != null) {
            studyDay = DateUtils.getDays(MainApp.storageManager.getBridge().getStartDate(), PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_DATE).getTime());
            PreferenceStore.put(PrefKeys.UAT_TIME_TRAVEL_START_DAY, studyDay);
        } else {
            studyDay = DateUtils.getDays(startTime, System.currentTimeMillis());
        }
    }

    /**
     * Method to fetch the list of disabled task IDs
     *
     * @return A list of disabled task IDs
     */
    private List<String> disabledTaskList() {
        List<String> disabledTaskIds = new ArrayList<>(MainApp.apiServices.getSyncService().getTaskIds());
        Logger.log(LogTags.TASKS, "Disabled tasks : %s ", disabledTaskIds);
        return disabledTaskIds;
    }

    private List<String> enabledTaskList() {
        List<String> enabledTaskIds = new ArrayList<>(MainApp.apiServices.getSyncService().getUnmodifiedScheduleTaskIds());
        Logger.log(LogTags.TASKS, "Enabled tasks : %s ", enabledTaskIds);
        return enabledTaskIds;
    }

    /**
     * Iterates through the Task Schedule list and keeps the tasks which are not completed
     * or which were completed on the same date as the setDate param
     * @param taskList      This is a List of TaskSchedule which holds all the information about the tasks
     * @param setDate       The selected date
     * @return todayTaskList                A List of TaskSchedule to display for the selected date
     */
    private List<TaskSchedule> filterScheduledTasksDateWiseToDisplay(List<TaskSchedule> taskList,
                                                                     Date setDate) {
        List<TaskSchedule> todayTaskList = new ArrayList<>();
        List<String> taskIds = new ArrayList<>();

        // Tru Clinic tasks drop out once completed. Other tasks also stay when they were completed
        // on the same calendar day as setDate, with the time of day ignored.
        for (TaskSchedule taskInfo : taskList) {
            //Tru Clinic tasks are shown only while not completed
            if (taskInfo.isTruClinic()) {
                if (!taskInfo.completed) {
                    todayTaskList.add(taskInfo);
                    taskIds.add(taskInfo.getTaskId());
                }
            } else {
                if (!taskInfo.completed) {//If not completed add the task info.
                    todayTaskList.add(taskInfo);
                    taskIds.add(taskInfo.getTaskId());
                } else if (taskInfo.completedDateTime != null) {// Condition for other tasks that are completedDate is same as selected date .
                    Date completedDate = taskInfo.completedDateTime.toDate();
                    if (DateTimeComparator.getDateOnlyInstance().compare(completedDate, setDate) == 0) {
                        todayTaskList.add(taskInfo);
                        taskIds.add(taskInfo.getTaskId());
                    }
                }
            }

            // This filter runs inside the loop, so the list is filtered again on every iteration.
            // The result is the same as filtering once, because removing disabled IDs a second
            // time changes nothing.
            if (participant.isActiveWithModifications()) {
                todayTaskList = filterTasksByStatus(todayTaskList);
            }
            // This is logged once per input task, each time with the IDs collected so far. An
            // empty taskList logs nothing and returns an empty list.
            Logger.log(LogTags.TASKS, "Today's tasks : %s ", taskIds);
        }
        return todayTaskList;
    }

    /**
     * Method to translate the task titles when needed
     * and pass on to {@link #filterScheduledTasksDateWiseToDisplay(List, Date)} to filter only those tasks which
     * are either not completed or completed on the selected date
     *
     * @param taskList      This is a List of TaskSchedule which holds all the information about the tasks
     * @param setDate       The selected date
     * @return              A List of TaskSchedule to display for the selected date
     */
    public List<TaskSchedule> filterScheduledTasksByDate(List<TaskSchedule> taskList, Date setDate) {
        // The source title is kept in displayTaskTitle before taskTitle is replaced by the
        // translation keyed "<taskId>_taskTitle". This changes the caller's objects in place.
        if (LanguageConfirmationActivity.isLocalizationEnabled()) {
            for (TaskSchedule ts : taskList) {
                ts.displayTaskTitle = ts.taskTitle;
                ts.taskTitle = Sydalio.getString(ts.taskId + "_taskTitle", ts.taskTitle);
            }
        }
        return filterScheduledTasksDateWiseToDisplay(taskList, setDate);
    }

    /**
     * Filter list of TaskScheduler for {@link #disabledTaskList()}
     * @param todayTaskList                     TaskSchedule List on the current date
     * @return  Filtered List of TaskSchedule for today
     */
    public List<TaskSchedule> filterTasksByStatus(List<TaskSchedule> todayTaskList) {
        // This builds a new list and leaves the input unchanged. Matching is by exact taskId
        // string, and the disabled list is fetched again on every call.
        List<TaskSchedule> filteredTodayTaskList = new ArrayList<>();
        List<String> disabledTaskIds = disabledTaskList();
        for (TaskSchedule taskInfo : todayTaskList) {
            if (!disabledTaskIds.contains(taskInfo.taskId)) {
                //Tasks not in Disabled list
                filteredTodayTaskList.add(taskInfo);
            }
        }
        return filteredTodayTaskList;
    }

    /**
     *This is to fetch the minimum and maximum scheduledDay.
     * @param context               The current context
     * @param isZeroDayIncluded     Passed on to the query
     * @return  A single with an Integer with minimum or maximum count
     */
    public Single<Integer> getMinMaxStudyCount(Context context, Boolean isZeroDayIncluded){
        return MainApp.appComponents.getTaskScheduleHelper(context).getMaxMinScheduledDay(isZeroDayIncluded);
    }

    /**
     *This method is used to return the scheduled tasks by Date
     * @param context           The current context
     * @param date              The selected date
     * @return                  A List of Task Schedules based on the date passed.
     */
    public Flowable<List<TaskSchedule>> getScheduledTasksByDate(Context context, Date date) {
        // A session start date of 0 means day zero has not begun. Unless the participant has
        // triggered day 0, the before-zero schedule is returned and the computed day is ignored.
        long startDate = MainApp.storageManager.getBridge().getStartDate();
        Long studyStartDate = MainApp.appComponents.getResourceBridge().getSessionInfo().getStartDate();
        int current_study_day = DateUtils.getDays(startDate, date.getTime());
        // studyStartDate is a Long, so comparing it with 0 unboxes it; a null value throws a
        // NullPointerException.
        if(studyStartDate == 0 && !MainApp.participantTriggerDay0Activated) {
            //Before Zero
            return MainApp.appComponents.getTaskScheduleHelper(context).getScheduledTasksBeforeZero();
        } else {
            //After Zero
            return MainApp.appComponents.getTaskScheduleHelper(context).getScheduledTasks(current_study_day);
        }
    }

    /**
     * This is to get the list of task instance UUIDs for the study day
     * @param context           The current context
     * @return                  A single List of task instance UUIDs based on the study day.
     */
    public Single<List<String>> getTaskInstanceUUIDsForStudyDay(Context context){
        return MainApp.appComponents.getTaskScheduleHelper(context)
                .getTaskInstanceUUIDsForStudyDay(studyDay);
    }

    /**
     * This is to get the {@link TaskSchedule}
     * for teleHealth for the study day
     * @param context           The current context
     * @return                  A single Task Schedule based on the study day.
     */
    public Single<TaskSchedule> getTeleHealthTaskScheduleForTheDay(Context context){
        return MainApp.appComponents.getTaskScheduleHelper(context)
                .getTodayTaskScheduleByType("telehealth", studyDay);
    }

    /**
     *This is to fetch the schedules for tasks based on day
     * @param context           The current context
     * @return                  A List of TaskSchedules based on the study day
     * @See {@link #getScheduledTasksByDate(Context, Date)} for getting the TaskSchedules based on date
     */
    public Flowable<List<TaskSchedule>> getTodayScheduledTasksByDay(Context context) {
        StudyBridge studyBridge = MainApp.appComponents.getResourceBridge();
        // Only the flag is checked here, not the travel date. If the flag is set but the date is
        // null, getTime throws.
        if (PreferenceStore.get(PrefKeys.IS_UAT_TIME_TRAVELING)) {
            Date currentUatTravelDate = PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_DATE);
            long startDate = MainApp.storageManager.getBridge().getStartDate();
            int current_study_day = DateUtils.getDays(startDate, currentUatTravelDate.getTime());
            Long studyStartDate = studyBridge.getSessionInfo().getStartDate();
            if (studyStartDate == 0 && !MainApp.participantTriggerDay0Activated) {
                //Before Zero
                return MainApp.appComponents.getTaskScheduleHelper(context).getScheduledTasksBeforeZero();
            } else {
                //After Zero
                return MainApp.appComponents.getTaskScheduleHelper(context).getScheduledTasksByDay(current_study_day);
            }
        }
        // Without time travel, the study day from the constructor or from setStudyDay is used. It
        // is not recomputed from the clock.
        Long studyStartDate = studyBridge.getSessionInfo().getStartDate();
        if(studyStartDate == 0 && !MainApp.participantTriggerDay0Activated) {
            //Before Zero
            return MainApp.appComponents.getTaskScheduleHelper(context).getScheduledTasksBeforeZero();
        } else {
            //After Zero
            return MainApp.appComponents.getTaskScheduleHelper(context).getScheduledTasksByDay(studyDay);
        }
    }

    /**
     * Set current study day
     */
    public void setStudyDay() {
        // This updates the day only while time traveling, so outside it the value from
        // construction is kept.
        if (PreferenceStore.get(PrefKeys.IS_UAT_TIME_TRAVELING) &&
                PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_DATE) != null) {
            studyDay = DateUtils.getDays(MainApp.storageManager.getBridge().getStartDate(), PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_DATE).getTime());
            //UAT - Reference point for schedule to check for the timetravel
            PreferenceStore.put(PrefKeys.UAT_TIME_TRAVEL_START_DAY, studyDay);
        }
    }

    /**
     * @param trainingTasks Used to update the Task schedules into the DB
     * @param context       Context used to add the task and schedule data into the db
     */
    public void storeTaskAndScheduleData(Context context,
                                         ArrayList<TaskScheduleAndNotifications.ParticipantTaskSchedules> trainingTasks) {
        ScheduleHelper.storeTaskAndSchedulesData(context,
                trainingTasks, MainApp.storageManager.getBridge().getParticipantId());
    }

    /**
     * Update task when task status is completed
     * @param context               The current context
     * @param taskInstanceUuidUsed  UUID of the task instance
     */
    public void updateCompletedTask(Context context, String taskInstanceUuidUsed) {
        // A null schedule, or no row for the UUID, is ignored. Errors are only printed, so the
        // caller is never told about a failure.
        Subscriptions.add(
                MainApp.appComponents.getTaskScheduleHelper(context)
                .getTaskScheduleByUUID(taskInstanceUuidUsed)
                .compose(SingleUtils.applyDefault())
                .subscribe(taskSchedule -> {
                    if (taskSchedule != null) {
                        taskSchedule.completed = true; //Completed Status - To mark the task as completed based on the TaskUUID
                        // This checks whether a travel start day was stored, not whether
                        // travelling is on now. After travel is switched off, completions are
                        // still stamped with the travel date as long as that key remains.
                        if (PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_START_DAY) != null) {
                            taskSchedule.completedDateTime = new DateTime(PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_DATE).getTime());
                        } else {                            taskSchedule.completedDateTime = new DateTime();
                        }
                        // The daily count goes up on every completion of the same instance, even
                        // if it was already completed.
                        taskSchedule.dailyCompletionCount = taskSchedule.dailyCompletionCount + 1;
                        MainApp.appComponents.getTaskScheduleHelper(context).updateTaskSchedule(taskSchedule);

                        //Notify that the data was updated
                        MessageEvent updateEvent = new MessageEvent("Data updated");
                        // This is posted after the update so subscribers reload data that is
                        // already saved.
                        EventBus.getDefault().postSticky(updateEvent);
                    }
                }, Throwable::printStackTrace)
        );
    }

}
