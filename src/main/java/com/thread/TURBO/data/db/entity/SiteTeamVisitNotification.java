/*
 * Gson-mapped record of a site visit notification; each annotated field reads the JSON key named
 * in its SerializedName, so notificationEpoch fills epoch, while isScheduled and isDisabled have
 * no annotation and map by field name.
 */
package com.thread.TURBO.data.db.entity;

import com.google.gson.annotations.SerializedName;

public class SiteTeamVisitNotification {
    @SerializedName("nId")
    public String nId;
    @SerializedName("message")
    public String message;
    @SerializedName("when")
    public String when;
    @SerializedName("action")
    public String action;
    @SerializedName("notificationEpoch")
    public Long epoch;
    @SerializedName("id")
    public String id = "";
    @SerializedName("taskType")
    public String taskType;
    @SerializedName("typeId")
    public String typeId;
    @SerializedName("taskId")
    public String taskId;
    @SerializedName("taskInstanceId")
    public String taskInstanceId;
    public boolean isScheduled;
    public boolean isDisabled;
}
