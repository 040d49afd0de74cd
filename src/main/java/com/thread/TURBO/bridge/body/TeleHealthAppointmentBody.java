/*
 * Holds a telehealth appointment request whose constructor sets the study id and start time, with
 * setters for the rest. Until they are set, endTime, participantId and siteId stay null and
 * completionWindow stays 0.
 */
package com.thread.TURBO.bridge.body;

public class TeleHealthAppointmentBody {
    private String studyId;
    private Long startTime;
    private Long endTime;
    private int completionWindow;
    private String participantId;
    private String siteId;

    public TeleHealthAppointmentBody(String studyId, long startTime) {
        this.studyId = studyId;
        // The primitive long is boxed into the Long field, so startTime is non-null after
        // construction.
        this.startTime = startTime;

    }

    public void setCompletionWindow(int completionWindow) {
        this.completionWindow = completionWindow;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setParticipantId(String participantId) {
        this.participantId = participantId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }



    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }

}
