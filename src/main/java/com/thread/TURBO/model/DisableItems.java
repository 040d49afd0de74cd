/*
 * Maps JSON listing custom notifications and tasks that are disabled, using Gson key names. Task
 * and CustomNotification carry the same ten keys, each read into a public field. DisableItems only
 * holds the two lists through getters and setters and does no checking of its own. A missing list
 * key leaves its field null, so callers must test for null before looping.
 */
package com.thread.TURBO.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DisableItems {

    @SerializedName("customNotifications")
    @Expose
    private List<CustomNotification> customNotifications = null;
    @SerializedName("tasks")
    @Expose
    private List<Task> tasks = null;

    public List<CustomNotification> getCustomNotifications() {
        return customNotifications;
    }

    public void setCustomNotifications(List<CustomNotification> customNotifications) {
        this.customNotifications = customNotifications;
    }

    public List<Task> getTasks() {
        return tasks;
    }

    public void setTasks(List<Task> tasks) {
        this.tasks = tasks;
    }

    public static class Task {

        @SerializedName("active")
        @Expose
        public Boolean active;
        @SerializedName("category")
        @Expose
        public String category;
        @SerializedName("disableEndDateTime")
        @Expose
        public long disableEndDateTime;
        @SerializedName("disableStartDateTime")
        @Expose
        public long disableStartDateTime;
        @SerializedName("id")
        @Expose
        public String id;
        @SerializedName("participantDisableStartDateOffset")
        @Expose
        public String participantDisableStartDateOffset;
        @SerializedName("participantDisableStartDateTimeEpoc")
        @Expose
        public Long participantDisableStartDateTimeEpoc;
        @SerializedName("participantDisableStartDay")
        @Expose
        public int participantDisableStartDay;
        @SerializedName("resourceId")
        @Expose
        public String resourceId;
        @SerializedName("resourceType")
        @Expose
        public String resourceType;

    }

    public static class CustomNotification {

        @SerializedName("active")
        @Expose
        public Boolean active;
        @SerializedName("category")
        @Expose
        public String category;
        @SerializedName("disableEndDateTime")
        @Expose
        public long disableEndDateTime;
        @SerializedName("disableStartDateTime")
        @Expose
        public long disableStartDateTime;
        @SerializedName("id")
        @Expose
        public String id;
        @SerializedName("participantDisableStartDateOffset")
        @Expose
        public String participantDisableStartDateOffset;
        @SerializedName("participantDisableStartDateTimeEpoc")
        @Expose
        public Long participantDisableStartDateTimeEpoc;
        @SerializedName("participantDisableStartDay")
        @Expose
        public int participantDisableStartDay;
        @SerializedName("resourceId")
        @Expose
        public String resourceId;
        @SerializedName("resourceType")
        @Expose
        public String resourceType;

    }
}
