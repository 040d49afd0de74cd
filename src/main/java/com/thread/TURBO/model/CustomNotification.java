/*
 * Describes one custom notification: its id, type and message text, a list of delays held as
 * strings, and a list of Duration values. It implements Serializable, so an instance and the
 * contents of its lists go through Java serialization together.
 */
package com.thread.TURBO.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CustomNotification implements Serializable {


    /**
     * The JSON key delays fills the field delay, and the explicit null start means a missing key
     * leaves it null.
     */
    @SerializedName("delays")
    private List<String> delay = null;
    @SerializedName("duration")
    private List<Duration> duration;
    @SerializedName("message")
    private String message;
    @SerializedName("notificationId")
    private String notificationId;
    @SerializedName("type")
    private String type;

    public List<String> getDelay() {
        return delay;
    }

    public List<Duration> getDuration() {
        return duration;
    }

    public String getMessage() {
        return message;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public String getType() {
        return type;
    }

    public void setDelay(List<String> delay) {
        this.delay = delay;
    }

    public void setDuration(List<Duration> duration) {
        this.duration = duration;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
