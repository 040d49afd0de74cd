/*
 * Serializable record of a task-instance reminder: task and instance ids, two notification keys,
 * event type and time, schedule timing, message and flags.
 */
package com.thread.TURBO.data.db.entity;

import java.io.Serializable;

public class TaskNotification implements Serializable{

    public int id;
    public String taskId;
    public String taskInstanceUUID;
    public String callReminderNotificationKey;
    public String notificationMLKey;
    public String eventType;
    public String type;
    public String duration;
    public int scheduleDay;
    public boolean isScheduled;
    public String isDisabled;
    public String notificationUUID;
    public String eventTime;
    public String message;
}
