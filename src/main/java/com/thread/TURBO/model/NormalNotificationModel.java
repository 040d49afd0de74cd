/*
 * One notification rule decoded by Gson: a type, a message, day ranges and delays.
 */
package com.thread.TURBO.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NormalNotificationModel implements Serializable {

    @SerializedName("notificationId")
    public String notificationId;

    @SerializedName("type")
    public String type;

    @SerializedName("duration")
    public List<Duration> duration;

    @SerializedName("delays")
    public List<String> delay;

    @SerializedName("message")
    public String message;

    public static class Duration {

        @SerializedName("startDay")
        public Integer startDay;

        @SerializedName("endDay")
        public Integer endDay;

    }

    /**
     * Calls equalsIgnoreCase on the constant, so a null type returns false instead of throwing;
     * "Milestone" and "MILESTONE" both return true.
     */
    public boolean isMilestone() {
        return "milestone".equalsIgnoreCase(type);
    }
}
