/*
 * Holds a linked list of task schedules given at construction; the getter returns that same list
 * instance.
 */
package com.thread.TURBO.task_schedule;

import java.util.LinkedList;

public class SchedulesCache {

    private LinkedList<TaskSchedule> taskSchedules;

    public SchedulesCache(LinkedList<TaskSchedule> taskSchedules) {
        this.taskSchedules = taskSchedules;
    }

    public LinkedList<TaskSchedule> getTaskSchedules() {
        return taskSchedules;
    }
}
