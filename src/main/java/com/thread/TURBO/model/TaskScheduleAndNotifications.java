/*
 * Holds one JSON payload that Gson parses into four independent arrays: task schedules, custom
 * notifications, task notifications and task adherence rows, each mapped onto its own static
 * nested class. Gson fills the public fields directly from the @SerializedName keys, so the
 * getters and setters only matter to code that builds or reads these objects by hand. The arrays
 * share field names such as taskId, participantId and studyId, but nothing here relates an entry
 * of one array to another. A key missing from the JSON leaves its field at the Java default: null
 * for lists and strings, false for booleans and 0 for numbers.
 */
package com.thread.TURBO.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson can use the implicit no-argument constructor, and no field has an initialiser, so a parsed
 * object whose array key is absent or null keeps that list as null and callers must check before
 * iterating.
 */
public class TaskScheduleAndNotifications {

    /**
     * Declared as ArrayList rather than List, so Gson builds an ArrayList directly; an empty JSON
     * array gives an empty list, while null means the key was absent or sent as null.
     */
    @SerializedName("participantTaskSchedules")
    public ArrayList<ParticipantTaskSchedules> participantTaskSchedules;
    /**
     * Follows the same null-versus-empty rule as the schedule list.
     */
    @SerializedName("participantCustomNotifications")
    public ArrayList<ParticipantCustomNotifications> participantCustomNotifications;
    /**
     * Same null-versus-empty rule; entries are a separate type from the custom notifications even
     * though many keys overlap.
     */
    @SerializedName("participantTaskNotifications")
    public ArrayList<ParticipantTaskNotifications> participantTaskNotifications;
    /**
     * Same null-versus-empty rule; entries carry counts as strings, unlike the numeric fields of
     * the schedule entries.
     */
    @SerializedName("participantTaskAdherence")
    public ArrayList<ParticipantTaskAdherence> participantTaskAdherence;

    /**
     * Concatenates the four lists, and a null list prints as "null". None of the nested classes
     * overrides toString, so each element prints as its class name and hash code, and the output
     * shows how many entries each list holds but not their contents.
     */
    @Override
    public String toString() {
        return "TaskScheduleAndNotifications{" +
                "participantTaskSchedules=" + participantTaskSchedules +
                ", participantCustomNotifications=" + participantCustomNotifications +
                ", participantTaskNotifications=" + participantTaskNotifications +
                ", participantTaskAdherence=" + participantTaskAdherence +
                '}';
    }

    /**
     * One scheduled task occurrence per entry: ids, type names and titles stay raw strings, day
     * numbers and counts are int, and date fields are long, all copied unchanged from JSON.
     * Nothing here converts units or checks that a start comes before an end.
     */
    public static class ParticipantTaskSchedules {

        /**
         * A missing key leaves false, so callers cannot tell absence from an explicit false; the
         * same holds for watchEnable and allowMultiple.
         */
        @SerializedName("activityIsOptional")
        public boolean activityIsOptional;
        /**
         * Plain string rather than an enum, so an unexpected value parses without error and is
         * only caught wherever it is later compared; scheduleType and taskType behave the same
         * way.
         */
        @SerializedName("activitySchedulingMode")
        public String activitySchedulingMode;
        @SerializedName("id")
        public String id;
        @SerializedName("milestoneId")
        public String milestoneId;
        @SerializedName("participantId")
        public String participantId;
        @SerializedName("watchEnable")
        public boolean watchEnable;
        /**
         * For this and the other int fields, a JSON number with a fractional part makes Gson throw
         * and fails the whole parse rather than rounding, and a missing key reads as 0,
         * indistinguishable from an explicit 0.
         */
        @SerializedName("scheduleDay")
        public int scheduleDay;
        @SerializedName("scheduleId")
        public String scheduleId;
        @SerializedName("scheduleType")
        public String scheduleType;
        /**
         * Stored as long, so values past the int range fit; the value is passed through as
         * received, with no unit or epoch conversion here.
         */
        @SerializedName("scheduledDate")
        public long scheduledDate;
        @SerializedName("sequence")
        public int sequence;
        @SerializedName("studyId")
        public String studyId;
        @SerializedName("studyVersionId")
        public String studyVersionId;
        /**
         * Passed through as a plain string, as is taskFileName; nothing here loads or checks
         * anything by these values.
         */
        @SerializedName("taskClassName")
        public String taskClassName;
        /**
         * Like taskStartDate, held as a raw long with no check that it is later than the start.
         */
        @SerializedName("taskEndDate")
        public long taskEndDate;
        @SerializedName("taskFileName")
        public String taskFileName;
        /**
         * taskId and taskInstanceId are separate strings, and nothing here ties one to the other.
         */
        @SerializedName("taskId")
        public String taskId;
        @SerializedName("taskInstanceId")
        public String taskInstanceId;
        @SerializedName("taskStartDate")
        public long taskStartDate;
        @SerializedName("taskTitle")
        public String taskTitle;
        @SerializedName("taskType")
        public String taskType;
        @SerializedName("allowMultiple")
        public boolean allowMultiple;
        /**
         * endDay and startDay are independent ints; no check keeps startDay at or below endDay.
         */
        @SerializedName("endDay")
        public int endDay;
        @SerializedName("startDay")
        public int startDay;
        /**
         * A plain int copied from JSON; nothing here keeps it in step with the size of any list.
         */
        @SerializedName("scheduleCount")
        public int scheduleCount;
        /**
         * Held as long, although its setter below accepts only an int.
         */
        @SerializedName("createdDate")
        public long createdDate;

        /**
         * The getters return the stored field with no copy or default substitution, so string
         * getters return null when the key was absent.
         */
        public String getActivitySchedulingMode() {
            return activitySchedulingMode;
        }

        /**
         * Boolean accessors here use the get prefix, except isActivityIsOptional below; code that
         * finds accessors by name must use these exact names.
         */
        public boolean getAllowMultiple() {
            return allowMultiple;
        }

        public long getCreatedDate() {
            return createdDate;
        }

        public int getEndDay() {
            return endDay;
        }

        public String getId() {
            return id;
        }

        public String getMilestoneId() {
            return milestoneId;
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

        public String getScheduleType() {
            return scheduleType;
        }

        public long getScheduledDate() {
            return scheduledDate;
        }

        public int getSequence() {
            return sequence;
        }

        public int getStartDay() {
            return startDay;
        }

        public String getStudyId() {
            return studyId;
        }

        public String getStudyVersionId() {
            return studyVersionId;
        }

        public String getTaskClassName() {
            return taskClassName;
        }

        public long getTaskEndDate() {
            return taskEndDate;
        }

        public String getTaskFileName() {
            return taskFileName;
        }

        public String getTaskId() {
            return taskId;
        }

        public String getTaskInstanceId() {
            return taskInstanceId;
        }

        public long getTaskStartDate() {
            return taskStartDate;
        }

        public String getTaskTitle() {
            return taskTitle;
        }

        public String getTaskType() {
            return taskType;
        }

        public boolean getWatchEnable() {
            return watchEnable;
        }

        /**
         * This is the only boolean accessor with the is prefix, which doubles the word because the
         * field name already begins with activityIs.
         */
        public boolean isActivityIsOptional() {
            return activityIsOptional;
        }

        /**
         * The setters write the public field and nothing else; there is no validation, so any
         * value, null strings included, is accepted.
         */
        public void setActivityIsOptional(boolean activityIsOptional) {
            this.activityIsOptional = activityIsOptional;
        }

        public void setActivitySchedulingMode(String activitySchedulingMode) {
            this.activitySchedulingMode = activitySchedulingMode;
        }

        public void setAllowMultiple(boolean allowMultiple) {
            this.allowMultiple = allowMultiple;
        }

        /**
         * The int argument widens to the long field on assignment, so this method can only set
         * values within the int range; assigning the public field directly accepts the full long
         * range.
         */
        public void setCreatedDate(int createdDate) {
            this.createdDate = createdDate;
        }

        public void setEndDay(int endDay) {
            this.endDay = endDay;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMilestoneId(String milestoneId) {
            this.milestoneId = milestoneId;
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

        public void setScheduleType(String scheduleType) {
            this.scheduleType = scheduleType;
        }

        /**
         * Unlike setCreatedDate, the date setters take long, matching their fields.
         */
        public void setScheduledDate(long scheduledDate) {
            this.scheduledDate = scheduledDate;
        }

        public void setSequence(int sequence) {
            this.sequence = sequence;
        }

        public void setStartDay(int startDay) {
            this.startDay = startDay;
        }

        public void setStudyId(String studyId) {
            this.studyId = studyId;
        }

        public void setStudyVersionId(String studyVersionId) {
            this.studyVersionId = studyVersionId;
        }

        public void setTaskClassName(String taskClassName) {
            this.taskClassName = taskClassName;
        }

        public void setTaskEndDate(long taskEndDate) {
            this.taskEndDate = taskEndDate;
        }

        public void setTaskFileName(String taskFileName) {
            this.taskFileName = taskFileName;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public void setTaskInstanceId(String taskInstanceId) {
            this.taskInstanceId = taskInstanceId;
        }

        public void setTaskStartDate(long taskStartDate) {
            this.taskStartDate = taskStartDate;
        }

        public void setTaskTitle(String taskTitle) {
            this.taskTitle = taskTitle;
        }

        public void setTaskType(String taskType) {
            this.taskType = taskType;
        }

        public void setWatchEnable(boolean watchEnable) {
            this.watchEnable = watchEnable;
        }
    }

    /**
     * One custom notification per entry. Every time-related value, createdTime, delay and
     * notificationTime, is kept as the string sent, so any time arithmetic needs parsing in
     * calling code first; only scheduleDay and sequence are numeric.
     */
    public static class ParticipantCustomNotifications {

        @SerializedName("createdBy")
        public String createdBy;
        @SerializedName("createdTime")
        public String createdTime;
        /**
         * Gson also accepts a JSON number for a String field and stores its text, so 5 arrives as
         * "5" whether the payload quotes it or not.
         */
        @SerializedName("delay")
        public String delay;
        /**
         * id and notificationInstanceId are separate keys; nothing here checks that either is
         * unique within the list.
         */
        @SerializedName("id")
        public String id;
        @SerializedName("message")
        public String message;
        @SerializedName("milestoneId")
        public String milestoneId;
        @SerializedName("notificationId")
        public String notificationId;
        @SerializedName("notificationInstanceId")
        public String notificationInstanceId;
        @SerializedName("notificationMlKey")
        public String notificationMlKey;
        @SerializedName("notificationTime")
        public String notificationTime;
        @SerializedName("participantId")
        public String participantId;
        @SerializedName("studyId")
        public String studyId;
        @SerializedName("studyVersionId")
        public String studyVersionId;
        /**
         * Because scheduleDay and sequence are ints, a non-integral JSON number fails the entire
         * parse, not just this entry.
         */
        @SerializedName("scheduleDay")
        public int scheduleDay;
        @SerializedName("scheduleType")
        public String scheduleType;
        @SerializedName("sequence")
        public int sequence;

        /**
         * Accessors and setters below only read or write the matching public field.
         */
        public String getCreatedBy() {
            return createdBy;
        }

        public String getCreatedTime() {
            return createdTime;
        }

        public String getDelay() {
            return delay;
        }

        public String getId() {
            return id;
        }

        public String getMessage() {
            return message;
        }

        public String getMilestoneId() {
            return milestoneId;
        }

        public String getNotificationId() {
            return notificationId;
        }

        public String getNotificationInstanceId() {
            return notificationInstanceId;
        }

        public String getNotificationMlKey() {
            return notificationMlKey;
        }

        public String getNotificationTime() {
            return notificationTime;
        }

        public String getParticipantId() {
            return participantId;
        }

        public int getScheduleDay() {
            return scheduleDay;
        }

        public String getScheduleType() {
            return scheduleType;
        }

        public int getSequence() {
            return sequence;
        }

        public String getStudyId() {
            return studyId;
        }

        public String getStudyVersionId() {
            return studyVersionId;
        }

        public void setCreatedBy(String createdBy) {
            this.createdBy = createdBy;
        }

        public void setCreatedTime(String createdTime) {
            this.createdTime = createdTime;
        }

        public void setDelay(String delay) {
            this.delay = delay;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setMilestoneId(String milestoneId) {
            this.milestoneId = milestoneId;
        }

        public void setNotificationId(String notificationId) {
            this.notificationId = notificationId;
        }

        public void setNotificationInstanceId(String notificationInstanceId) {
            this.notificationInstanceId = notificationInstanceId;
        }

        public void setNotificationMlKey(String notificationMlKey) {
            this.notificationMlKey = notificationMlKey;
        }

        public void setNotificationTime(String notificationTime) {
            this.notificationTime = notificationTime;
        }

        public void setParticipantId(String participantId) {
            this.participantId = participantId;
        }

        public void setScheduleDay(int scheduleDay) {
            this.scheduleDay = scheduleDay;
        }

        public void setScheduleType(String scheduleType) {
            this.scheduleType = scheduleType;
        }

        public void setSequence(int sequence) {
            this.sequence = sequence;
        }

        public void setStudyId(String studyId) {
            this.studyId = studyId;
        }

        public void setStudyVersionId(String studyVersionId) {
            this.studyVersionId = studyVersionId;
        }
    }

    /**
     * One task notification per entry. Compared with the custom notifications it adds
     * callRemindersMlKey, delayType, eventTime, taskId, taskInstanceId and taskType, and lacks
     * notificationId and notificationInstanceId.
     */
    public static class ParticipantTaskNotifications {

        @SerializedName("callRemindersMlKey")
        public String callRemindersMlKey;
        @SerializedName("createdBy")
        public String createdBy;
        @SerializedName("createdTime")
        public String createdTime;
        /**
         * delay and delayType arrive as two separate strings, and nothing here combines them or
         * checks them against each other.
         */
        @SerializedName("delay")
        public String delay;
        @SerializedName("delayType")
        public String delayType;
        /**
         * Kept as the raw string sent; no parsing or time zone handling happens here.
         */
        @SerializedName("eventTime")
        public String eventTime;
        @SerializedName("id")
        public String id;
        @SerializedName("message")
        public String message;
        @SerializedName("milestoneId")
        public String milestoneId;
        @SerializedName("notificationMlKey")
        public String notificationMlKey;
        @SerializedName("notificationTime")
        public String notificationTime;
        @SerializedName("participantId")
        public String participantId;
        /**
         * As in the other entry types, a non-integral JSON number for scheduleDay or sequence
         * makes the whole parse throw.
         */
        @SerializedName("scheduleDay")
        public int scheduleDay;
        @SerializedName("scheduleType")
        public String scheduleType;
        @SerializedName("sequence")
        public int sequence;
        @SerializedName("studyId")
        public String studyId;
        @SerializedName("studyVersionId")
        public String studyVersionId;
        @SerializedName("taskId")
        public String taskId;
        @SerializedName("taskInstanceId")
        public String taskInstanceId;
        @SerializedName("taskType")
        public String taskType;

        /**
         * Accessors and setters below only read or write the matching public field.
         */
        public String getCallRemindersMlKey() {
            return callRemindersMlKey;
        }

        public String getCreatedBy() {
            return createdBy;
        }

        public String getCreatedTime() {
            return createdTime;
        }

        public String getDelay() {
            return delay;
        }

        public String getDelayType() {
            return delayType;
        }

        public String getEventTime() {
            return eventTime;
        }

        public String getId() {
            return id;
        }

        public String getMessage() {
            return message;
        }

        public String getMilestoneId() {
            return milestoneId;
        }

        public String getNotificationMlKey() {
            return notificationMlKey;
        }

        public String getNotificationTime() {
            return notificationTime;
        }

        public String getParticipantId() {
            return participantId;
        }

        public int getScheduleDay() {
            return scheduleDay;
        }

        public String getScheduleType() {
            return scheduleType;
        }

        public int getSequence() {
            return sequence;
        }

        public String getStudyId() {
            return studyId;
        }

        public String getStudyVersionId() {
            return studyVersionId;
        }

        public String getTaskId() {
            return taskId;
        }

        public String getTaskInstanceId() {
            return taskInstanceId;
        }

        public String getTaskType() {
            return taskType;
        }

        public void setCallRemindersMlKey(String callRemindersMlKey) {
            this.callRemindersMlKey = callRemindersMlKey;
        }

        public void setCreatedBy(String createdBy) {
            this.createdBy = createdBy;
        }

        public void setCreatedTime(String createdTime) {
            this.createdTime = createdTime;
        }

        public void setDelay(String delay) {
            this.delay = delay;
        }

        public void setDelayType(String delayType) {
            this.delayType = delayType;
        }

        public void setEventTime(String eventTime) {
            this.eventTime = eventTime;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setMilestoneId(String milestoneId) {
            this.milestoneId = milestoneId;
        }

        public void setNotificationMlKey(String notificationMlKey) {
            this.notificationMlKey = notificationMlKey;
        }

        public void setNotificationTime(String notificationTime) {
            this.notificationTime = notificationTime;
        }

        public void setParticipantId(String participantId) {
            this.participantId = participantId;
        }

        public void setScheduleDay(int scheduleDay) {
            this.scheduleDay = scheduleDay;
        }

        public void setScheduleType(String scheduleType) {
            this.scheduleType = scheduleType;
        }

        public void setSequence(int sequence) {
            this.sequence = sequence;
        }

        public void setStudyId(String studyId) {
            this.studyId = studyId;
        }

        public void setStudyVersionId(String studyVersionId) {
            this.studyVersionId = studyVersionId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public void setTaskInstanceId(String taskInstanceId) {
            this.taskInstanceId = taskInstanceId;
        }

        public void setTaskType(String taskType) {
            this.taskType = taskType;
        }
    }

    /**
     * One adherence row per entry. completedCount and scheduledCount are strings, so any
     * arithmetic needs parsing first: "3" and "4" must become 3 and 4 before 3 / 4.0 gives 0.75,
     * and a null or non-numeric value makes Integer.parseInt throw.
     */
    public static class ParticipantTaskAdherence {

        /**
         * If the JSON sends a number here, Gson stores its text, so 3 becomes "3" and 3.0 becomes
         * "3.0", which Integer.parseInt would then reject.
         */
        @SerializedName("completedCount")
        public String completedCount;
        @SerializedName("participantId")
        public String participantId;
        @SerializedName("scheduledCount")
        public String scheduledCount;
        /**
         * siteId and siteName are independent strings; nothing here checks that they describe the
         * same site.
         */
        @SerializedName("siteId")
        public String siteId;
        @SerializedName("siteName")
        public String siteName;
        @SerializedName("studyId")
        public String studyId;
        @SerializedName("taskId")
        public String taskId;
        @SerializedName("taskName")
        public String taskName;
        @SerializedName("taskType")
        public String taskType;

        /**
         * Accessors and setters below only read or write the matching public field.
         */
        public String getCompletedCount() {
            return completedCount;
        }

        public String getParticipantId() {
            return participantId;
        }

        public String getScheduledCount() {
            return scheduledCount;
        }

        public String getSiteId() {
            return siteId;
        }

        public String getSiteName() {
            return siteName;
        }

        public String getStudyId() {
            return studyId;
        }

        public String getTaskId() {
            return taskId;
        }

        public String getTaskName() {
            return taskName;
        }

        public String getTaskType() {
            return taskType;
        }

        public void setCompletedCount(String completedCount) {
            this.completedCount = completedCount;
        }

        public void setParticipantId(String participantId) {
            this.participantId = participantId;
        }

        public void setScheduledCount(String scheduledCount) {
            this.scheduledCount = scheduledCount;
        }

        public void setSiteId(String siteId) {
            this.siteId = siteId;
        }

        public void setSiteName(String siteName) {
            this.siteName = siteName;
        }

        public void setStudyId(String studyId) {
            this.studyId = studyId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public void setTaskName(String taskName) {
            this.taskName = taskName;
        }

        public void setTaskType(String taskType) {
            this.taskType = taskType;
        }
    }
}
