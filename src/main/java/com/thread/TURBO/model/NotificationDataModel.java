/*
 * One notification record decoded by Gson, holding its texts, the task it points to, read and
 * active flags, and paired UTC and local times. Times are kept as the strings received, so no
 * parsing or time-zone conversion happens here. Being Serializable, a whole instance can be passed
 * through Java serialization.
 */
package com.thread.TURBO.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NotificationDataModel implements Serializable {

    @SerializedName("notificationId")
    public String notificationId;

    @SerializedName("notificationType")
    public String notificationType;

    @SerializedName("notificationText")
    public String notificationText;

    @SerializedName("notificationTitle")
    public String notificationTitle;

    @SerializedName("taskType")
    public String taskType;

    @SerializedName("taskInstanceId")
    public String taskInstanceId;

    /**
     * Primitive booleans, so a missing "activeStatus" or "readStatus" key reads as false, the same
     * as an explicit false.
     */
    @SerializedName("activeStatus")
    public boolean activeStatus;

    @SerializedName("readStatus")
    public boolean readStatus;

    @SerializedName("activeTimeUtc")
    public String activeTimeUtc;

    @SerializedName("readTimeUtc")
    public String readTimeUtc;

    @SerializedName("activeTimeLocal")
    public String activeTimeLocal;

    @SerializedName("readTimeLocal")
    public String readTimeLocal;

    @SerializedName("activeTimeOffset")
    public String activeTimeOffset;

    @SerializedName("readTimeOffset")
    public String readTimeOffset;

    @SerializedName("studyId")
    public String studyId;

    @SerializedName("participantId")
    public String participantId;

    @SerializedName("notificationTriggeredTime")
    public String notificationTriggeredTime;

    @SerializedName("localnotificationTriggeredTime")
    public String localnotificationTriggeredTime;

    /**
     * Primitive int; a missing "notificationIndex" gives 0, which cannot be told apart from a real
     * index 0.
     */
    @SerializedName("notificationIndex")
    public int notificationIndex;

    @SerializedName("scheduleDay")
    public String scheduleDay;

    @SerializedName("notificationTime")
    public String notificationTime;

    @SerializedName("notificationMlKey")
    public String notificationMlKey;

    @SerializedName("callRemindersMlKey")
    public String callRemindersMlKey;

    @SerializedName("eventType")
    public String eventType;

    @SerializedName("studyVersionId")
    public String studyVersionId;
}
