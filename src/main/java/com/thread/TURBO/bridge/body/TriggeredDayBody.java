/*
 * Holds the confirmation details for a triggered day: whether it was confirmed, the local
 * confirmation time, its offset and the timezone. The constructor sets all four, and each can be
 * changed later through its setter.
 */
package com.thread.TURBO.bridge.body;

public class TriggeredDayBody {

    private String confirmedOnLocal;

    private String confirmedTimeOffset;

    private boolean isConfirmed;

    private String timezone;

    public TriggeredDayBody(boolean isConfirmed, String confirmedOnLocal, String confirmedTimeOffset, String timezone) {
        this.isConfirmed = isConfirmed;
        this.confirmedOnLocal = confirmedOnLocal;
        this.confirmedTimeOffset = confirmedTimeOffset;
        this.timezone = timezone;
    }

    public String getConfirmedOnLocal() {
        return confirmedOnLocal;
    }

    public String getConfirmedTimeOffset() {
        return confirmedTimeOffset;
    }

    public String getTimezone() {
        return timezone;
    }

    /**
     * The boolean getter is paired with setIsConfirmed, and both work on the isConfirmed field.
     */
    public boolean isIsConfirmed() {
        return isConfirmed;
    }

    public void setConfirmedOnLocal(String confirmedOnLocal) {
        this.confirmedOnLocal = confirmedOnLocal;
    }

    public void setConfirmedTimeOffset(String confirmedTimeOffset) {
        this.confirmedTimeOffset = confirmedTimeOffset;
    }

    public void setIsConfirmed(boolean confirmed) {
        isConfirmed = confirmed;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }
}
