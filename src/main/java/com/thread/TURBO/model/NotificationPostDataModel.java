/*
 * Request body set up once through the constructor; its package-private fields have no accessors,
 * and Gson writes them under the annotated keys.
 */
package com.thread.TURBO.model;

import com.google.gson.annotations.SerializedName;

public class NotificationPostDataModel {
    @SerializedName("pageIndex")
    int pageIndex;
    /**
     * The field is named isReadAllFlag but is written as "readAllFlag"; the constructor's
     * readAllFlag argument is stored here.
     */
    @SerializedName("readAllFlag")
    boolean isReadAllFlag;
    @SerializedName("offset")
    String offset;
    @SerializedName("participantDate")
    String participantDate;
    @SerializedName("timeTravelDate")
    String timeTravelDate;
    @SerializedName("timeTravelTime")
    String timeTravelTime;
    /**
     * Primitive, so it is always written, as false when not set, while null strings are left out
     * under Gson's default settings.
     */
    @SerializedName("timeTravel")
    boolean timeTravel;

    public NotificationPostDataModel(int pageIndex, boolean readAllFlag, String offset, String participantDate, String timeTravelDate, String timeTravelTime, boolean timeTravel) {
        this.pageIndex = pageIndex;
        isReadAllFlag = readAllFlag;
        this.offset = offset;
        this.participantDate = participantDate;
        this.timeTravelDate = timeTravelDate;
        this.timeTravelTime = timeTravelTime;
        this.timeTravel = timeTravel;
    }
}
