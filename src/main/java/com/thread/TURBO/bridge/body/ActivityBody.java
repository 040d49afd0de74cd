/*
 * Wraps one ActivityAnswer, built by ActivityAnswer.create from the schedule's taskClassName, in a
 * one-element results list. participantId is read from the bridge again after creation and
 * replaces the value the field initializer set.
 */
package com.thread.TURBO.bridge.body;

import com.thread.TURBO.MainApp;

import java.util.ArrayList;
import java.util.List;

import org.talberia.backbone.model.SchedulesAndTasksModel;
import org.talberia.backbone.result.TaskResult;

public class ActivityBody {
  public List<ActivityAnswer> results;

  public static ActivityBody create(TaskResult activityResult,
      SchedulesAndTasksModel.TaskScheduleModel scheduleModel, String taskInstanceId) {
    ActivityAnswer taskBody =
        ActivityAnswer.create(activityResult, scheduleModel.taskClassName, taskInstanceId);

    taskBody.participantId = MainApp.storageManager.getBridge().getParticipantId();

    ActivityBody body = new ActivityBody();
    body.results = new ArrayList<>();
    body.results.add(taskBody);

    return body;
  }
}
