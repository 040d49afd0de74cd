/*
 * Comparator that orders task schedules by ascending `sequence`, using the difference of the two
 * values.
 */
package com.thread.TURBO.utils;

import com.thread.TURBO.model.TaskScheduleAndNotifications;

import java.util.Comparator;

public class SequenceSort implements Comparator<TaskScheduleAndNotifications.ParticipantTaskSchedules> {

  public int compare(TaskScheduleAndNotifications.ParticipantTaskSchedules object1,
      TaskScheduleAndNotifications.ParticipantTaskSchedules object2) {
    return object1.sequence - object2.sequence;
  }
}
