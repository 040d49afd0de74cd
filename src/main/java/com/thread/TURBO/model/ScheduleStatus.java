package com.thread.TURBO.model;

import com.google.gson.annotations.SerializedName;

/**
 * State of the server's schedule generation for a participant ("SUCCEEDED", "INPROGRESS", ...).
 */
public class ScheduleStatus {
    /**
     * Compare against the exact status strings. The field is null when the server sends no status.
     */
    @SerializedName("status")
    public String status;
}
