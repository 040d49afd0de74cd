/*
 * Holds the values for clearing notifications, all set once by the constructor: a schedule day, an
 * offset and a flag. The flag is written under the JSON key deleteAllFlag, and since there are no
 * getters, Gson reaches the fields directly.
 */
package com.thread.TURBO.model;

import com.google.gson.annotations.SerializedName;

public class ClearNotificationDataModel {

    @SerializedName("deleteAllFlag")
    boolean deleteFlag;
    @SerializedName("offset")
     String  offset;
    @SerializedName("scheduleDay")
     String scheduleDay;

    public ClearNotificationDataModel(String scheduleDay,boolean deleteFlag,String offset){
        this.scheduleDay=scheduleDay;
        this.deleteFlag=deleteFlag;
        this.offset=offset;

    }

}
