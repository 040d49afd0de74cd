/*
 * Pairs a list of task IDs with a SchedulesAndTasksModel under the keys taskIdList and schedule.
 * Both start null, so default Gson output leaves them out until their setters are called.
 */
package com.thread.TURBO.bridge.body;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.talberia.backbone.model.SchedulesAndTasksModel;

public class AdherenceRequestBody {

  @SerializedName("taskIdList")
  @Expose
  private List<String> taskIdList = null;
  @SerializedName("schedule")
  @Expose
  private SchedulesAndTasksModel schedule = null;

  public SchedulesAndTasksModel getSchedule() {
    return schedule;
  }

  public List<String> getTaskIdList() {
    return taskIdList;
  }

  public void setSchedule(SchedulesAndTasksModel schedule) {
    this.schedule = schedule;
  }

  public void setTaskIdList(List<String> taskIdList) {
    this.taskIdList = taskIdList;
  }
}
