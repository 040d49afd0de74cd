package com.thread.TURBO.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the participant's notifications; the counts come as strings.
 */
public class NotificationResponseList {
    @SerializedName("notifications")
    private List<NotificationDataModel> notificationDataModels;
    /**
     * Counts and page numbers arrive as strings and must be parsed. A missing one is null, not
     * zero.
     */
    @SerializedName("unreadCount")
    public String unreadCount;
    @SerializedName("totalPages")
    public String totalPages;
    @SerializedName("currentPage")
    public String currentPage;

    public List<NotificationDataModel> getNotificationDataModels() {
        return notificationDataModels;
    }
}
