package com.thread.TURBO.model;

import com.google.gson.annotations.SerializedName;

/**
 * Start-day state of a manually started study: whether the site confirmed the participant may start,
 * and whether the participant has started.
 */
public class ParticipantTriggeredDayResponse {
    @SerializedName("piConfirmed")
    private boolean piConfirmed;
    /**
     * Both flags are primitives, so a key the JSON omits reads as false.
     */
    @SerializedName("status")
    private boolean status;

    public boolean isPiConfirmed() {
        return piConfirmed;
    }

    public boolean isStatus() {
        return status;
    }
}
