/*
 * One schedule row, serializable and Gson-mapped, that also binds itself as a list item with the
 * item_schedule layout. Most fields carry @Expose and a @SerializedName equal to the field name.
 * syncDate has only a date adapter, and displayTaskTitle and isDisabled have no annotations. Both
 * date fields go through LongDateTypeAdapter. isTeleHealth and isTruClinic classify a row by
 * comparing taskType case-insensitively.
 */
package com.thread.TURBO.task_schedule;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.thread.TURBO.R;
import com.thread.TURBO.utils.LongDateTypeAdapter;

import java.io.Serializable;

import app.adapters.MultiTypeAdapter;

import app.ui.list.BaseItemBinder;

import org.joda.time.DateTime;

/**
 * TaskSchedule object is used to store the info from task schedules
 */
public class TaskSchedule extends BaseItemBinder implements Serializable {

    /**
     * The only field with a non-null initial value, an empty string. ScheduleHelper overwrites it
     * with the entry's taskInstanceId. updateSyncedRecords uses these values to pick which rows
     * get a sync date.
     */
    @Expose
    @SerializedName("taskInstanceUUID")
    public String taskInstanceUUID = "";

    @Expose
    @SerializedName("taskId")
    public String taskId;

    /**
     * isTeleHealth and isTruClinic compare this field ignoring case. ScheduleHelper uses
     * isTeleHealth to gate telehealth rows.
     */
    @Expose
    @SerializedName("taskType")
    public String taskType;

    @Expose
    @SerializedName("taskTitle")
    public String taskTitle;

    /**
     * Copied from the schedule entry; tells apart activity implementations that share a task type.
     */
    @Expose
    @SerializedName("taskClassName")
    public String taskClassName;

    /**
     * ScheduleHelper passes this name to the resource manager's getTask to check that the task can
     * be built.
     */
    @Expose
    @SerializedName("taskFileName")
    public String taskFileName;

    @Expose
    @SerializedName("scheduleId")
    public String scheduleId;

    @Expose
    @SerializedName("allowMultiple")
    public boolean allowMultiple;

    /**
     * Always false on rows built by ScheduleHelper.
     */
    @Expose
    @SerializedName("completed")
    public boolean completed;

    @Expose
    @SerializedName("participantId")
    public String participantId;

    @Expose
    @SerializedName("startDay")
    public int startDay;

    @Expose
    @SerializedName("endDay")
    public int endDay;

    @Expose
    @SerializedName("activitySchedulingMode")
    public String activitySchedulingMode;

    @Expose
    @SerializedName("scheduleDay")
    public int scheduleDay;

    @Expose
    @SerializedName("sequence")
    public int sequence;

    /**
     * getTotalScheduledTasksById returns this value from the row the DAO finds.
     */
    @Expose
    @SerializedName("scheduleCount")
    public int scheduleCount;

    @Expose
    @SerializedName("activityIsOptional")
    public boolean activityIsOptional;

    /**
     * Null until set. The adapter converts the DateTime when the row is serialized.
     */
    @JsonAdapter(LongDateTypeAdapter.class)
    @Expose
    @SerializedName("completedDateTime")
    public DateTime completedDateTime;

    @JsonAdapter(LongDateTypeAdapter.class)
    public DateTime syncDate;

    @Expose
    @SerializedName("dailyCompletionCount")
    public int dailyCompletionCount;

    /**
     * Not copied by ScheduleHelper and not annotated for serialization, so it is null unless set
     * through its setter.
     */
    public String displayTaskTitle;

    /**
     * Held as a String, not a boolean, and has no getter or setter.
     */
    public String isDisabled;

    /**
     * Filled from the bridge's study version when ScheduleHelper builds the row.
     */
    @Expose
    @SerializedName("studyVersionId")
    public String studyVersionId;

    public String getActivitySchedulingMode() {
        return activitySchedulingMode;
    }

    public DateTime getCompletedDateTime() {
        return completedDateTime;
    }

    public int getDailyCompletionCount() {
        return dailyCompletionCount;
    }

    public String getDisplayTaskTitle() {
        return displayTaskTitle;
    }

    public int getEndDay() {
        return endDay;
    }

    public String getParticipantId() {
        return participantId;
    }

    public int getScheduleCount() {
        return scheduleCount;
    }

    public int getScheduleDay() {
        return scheduleDay;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public int getSequence() {
        return sequence;
    }

    public int getStartDay() {
        return startDay;
    }

    public String getStudyVersionId() {
        return studyVersionId;
    }

    public DateTime getSyncDate() {
        return syncDate;
    }

    public String getTaskClassName() {
        return taskClassName;
    }

    public String getTaskFileName() {
        return taskFileName;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTaskInstanceUUID() {
        return taskInstanceUUID;
    }

    public String getTaskTitle() {
        return taskTitle;
    }

    public String getTaskType() {
        return taskType;
    }

    public boolean isActivityIsOptional() {
        return activityIsOptional;
    }

    public boolean isAllowMultiple() {
        return allowMultiple;
    }

    public boolean isCompleted() {
        return completed;
    }

    /**
     * Calls the comparison on the string literal, so a null taskType returns false instead of
     * throwing. "TeleHealth" and "TELEHEALTH" also match.
     */
    public boolean isTeleHealth() {
        return "telehealth".equalsIgnoreCase(this.taskType);
    }

    /**
     * Same null-safe, case-insensitive test, for "truclinic".
     */
    public boolean isTruClinic() {
        return "truclinic".equalsIgnoreCase(this.taskType);
    }

    public void setActivityIsOptional(boolean activityIsOptional) {
        this.activityIsOptional = activityIsOptional;
    }

    public void setActivitySchedulingMode(String activitySchedulingMode) {
        this.activitySchedulingMode = activitySchedulingMode;
    }

    public void setAllowMultiple(boolean allowMultiple) {
        this.allowMultiple = allowMultiple;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setCompletedDateTime(DateTime completedDateTime) {
        this.completedDateTime = completedDateTime;
    }

    public void setDailyCompletionCount(int dailyCompletionCount) {
        this.dailyCompletionCount = dailyCompletionCount;
    }

    public void setDisplayTaskTitle(String displayTaskTitle) {
        this.displayTaskTitle = displayTaskTitle;
    }

    public void setEndDay(int endDay) {
        this.endDay = endDay;
    }

    public void setParticipantId(String participantId) {
        this.participantId = participantId;
    }

    public void setScheduleCount(int scheduleCount) {
        this.scheduleCount = scheduleCount;
    }

    public void setScheduleDay(int scheduleDay) {
        this.scheduleDay = scheduleDay;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setStartDay(int startDay) {
        this.startDay = startDay;
    }

    public void setStudyVersionId(String studyVersionId) {
        this.studyVersionId = studyVersionId;
    }

    public void setSyncDate(DateTime syncDate) {
        this.syncDate = syncDate;
    }

    public void setTaskClassName(String taskClassName) {
        this.taskClassName = taskClassName;
    }

    public void setTaskFileName(String taskFileName) {
        this.taskFileName = taskFileName;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskInstanceUUID(String taskInstanceUUID) {
        this.taskInstanceUUID = taskInstanceUUID;
    }

    public void setTaskTitle(String taskTitle) {
        this.taskTitle = taskTitle;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    /**
     * Ignores the adapter and always returns the same layout for every row.
     */
    @Override
    public int getItemLayoutId(MultiTypeAdapter adapter) {
        return R.layout.item_schedule;
    }
}
