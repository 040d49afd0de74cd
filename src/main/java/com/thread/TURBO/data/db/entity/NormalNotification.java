/*
 * Serializable record of a general notification: message, event type, timing and flags; isDisabled
 * is a String, while isScheduled is a boolean.
 */
package com.thread.TURBO.data.db.entity;

import java.io.Serializable;

public class NormalNotification implements Serializable{

    public int id;
    public String notificationId;
    public String eventType;
    public String type;
    public String duration;
    public int scheduleDay;
    public boolean isScheduled;
    public String isDisabled;
    public String notificationUUID;
    public String message;

}
