/*
 * A plain bean that pairs a message with a study start date, each set and read through its own
 * accessor.
 */
package com.thread.TURBO.model;

public class TriggeredDayConfirmResponse {
    private String message;
    /**
     * Being a primitive long, this reads 0 until setStudyStartDate is called.
     */
    private long studyStartDate;

    public String getMessage() {
        return message;
    }

    public long getStudyStartDate() {
        return studyStartDate;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStudyStartDate(long studyStartDate) {
        this.studyStartDate = studyStartDate;
    }
}
