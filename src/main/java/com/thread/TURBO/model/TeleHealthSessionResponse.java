/*
 * Holds one telehealth session record that Gson fills from JSON, mapping each field by its
 * @SerializedName key. It implements Serializable, so a whole record can be put into an Intent
 * extra or a Bundle.
 */
package com.thread.TURBO.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TeleHealthSessionResponse implements Serializable {
    @SerializedName("id")
    public String id;
    @SerializedName("studyId")
    public String studyId;
    @SerializedName("siteId")
    public String siteId;
    @SerializedName("appointmentId")
    public String appointmentId;
    @SerializedName("visitId")
    public String visitId;
    @SerializedName("participantId")
    public String participantId;
    @SerializedName("status")
    public String status;
    @SerializedName("type")
    public String type;
    @SerializedName("sessionId")
    public String sessionId;
    @SerializedName("token")
    public String token;
    @SerializedName("apiKey")
    public String apiKey;
    /**
     * This is a primitive int, so a response without the key leaves it at 0 rather than null.
     */
    @SerializedName("completionWindow")
    public int completionWindow;
}
