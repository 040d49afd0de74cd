/*
 * Parses a batch of site team visit notifications together with a nullable boxed "from" value.
 */
package com.thread.TURBO.model;

import com.google.gson.annotations.SerializedName;
import com.thread.TURBO.data.db.entity.SiteTeamVisitNotification;

import java.util.List;

public class SiteTeamVisitNotificationResponse {

    @SerializedName("notifications")
    public List<SiteTeamVisitNotification> notifications;

    @SerializedName("from")
    public Long from;

}
