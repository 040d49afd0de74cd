/*
 * Gson body that sends task instance ids under the JSON key "taskInstanceIds". The ScheduleUUID
 * getter and setter read and replace that same list, and the constructor keeps the caller's list
 * reference.
 */
package com.thread.TURBO.bridge.body;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TaskScheduleRequest {
    @SerializedName("taskInstanceIds")
    @Expose
    private List<String> taskInstanceIds;

    public TaskScheduleRequest(List<String> taskInstances) {
        this.taskInstanceIds = taskInstances;
    }

    public List<String> getScheduleUUID() {
        return taskInstanceIds;
    }

    public void setScheduleUUID(List<String> scheduleUUID) {
        this.taskInstanceIds = scheduleUUID;
    }

}
