/*
 * Gson body that wraps a list of TaskSchedule objects under the JSON key "taskSchedules".
 */
package com.thread.TURBO.bridge.body;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.thread.TURBO.task_schedule.TaskSchedule;

import java.util.List;

public class TaskScheduleBody {

    @SerializedName("taskSchedules")
    @Expose
    public List<TaskSchedule> taskSchedules;
}
