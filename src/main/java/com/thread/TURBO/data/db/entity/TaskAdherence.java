/*
 * Carries one task's adherence figures, its scheduled and completed counts, together with the
 * device, study, participant and site they belong to. A caller sets the task fields and counts,
 * then calls build() to copy the identity fields from the current StudyDataProvider. build
 * overwrites any values already set for those six fields. It returns the same instance, so it can
 * be chained after construction.
 */
package com.thread.TURBO.data.db.entity;

import com.thread.TURBO.MainApp;
import com.thread.TURBO.bridge.StudyDataProvider;

public class TaskAdherence {

    /*
     * API object fields
     */
    private String taskId = "";
    private String taskName;
    private String participantId;
    private String taskType;
    private String studyId;
    private String studyVersionId;
    private String deviceId;
    private String siteId;
    private String siteName;
    /**
     * Plain ints with no range check; both counts stay 0 until set.
     */
    private int scheduledCount;
    private int completedCount;


    /*
     * Fills the device, study, participant and site fields from the current study data
     */
    public TaskAdherence build(){
        // The provider is fetched once, and all six identity values are read from that same
        // instance.
        final StudyDataProvider participant = MainApp.storageManager.getBridge();
        this.deviceId = participant.getDeviceId();
        this.studyId = participant.getStudyId();
        this.participantId = participant.getParticipantId();
        this.siteId = participant.getSiteId();
        this.siteName = participant.getSiteName();
        this.studyVersionId = participant.getStudyVersion();
        return this;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public int getScheduledCount() {
        return scheduledCount;
    }

    public void setScheduledCount(int scheduledCount) {
        this.scheduledCount = scheduledCount;
    }

    public int getCompletedCount() {
        return completedCount;
    }

    public void setCompletedCount(int completedCount) {
        this.completedCount = completedCount;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTaskType() {
        return taskType;
    }

    public String getParticipantId() {
        return participantId;
    }

    public String getStudyId() {
        return studyId;
    }

    public String getStudyVersionId() {
        return studyVersionId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
        // Maps "activity", in any letter case, to "edro"; every other value, null included, is
        // stored as given. For example, "Activity" becomes "edro" and "survey" stays "survey".
        if("activity".equalsIgnoreCase(taskType)) this.taskType = "edro";
    }

    public void setParticipantId(String participantId) {
        this.participantId = participantId;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setStudyVersionId(String studyVersionId) {
        this.studyVersionId = studyVersionId;
    }
}
