/*
 * Carries the values for one video session (API key, session id, token, appointment id and type)
 * between Android components as a Parcelable. Values are set once by the public constructor, and
 * the class has no setters. writeToParcel writes the five strings in a fixed order, and the
 * protected Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.thread.TURBO.model;

import android.os.Parcel;
import android.os.Parcelable;

public class THVideoData implements Parcelable {

    private String apiKey;
    private String sessionId;
    private String token;
    private String appointmentId;
    private String type;

    public THVideoData(String apiKey, String sessionId, String token, String appointmentId, String type) {
        this.apiKey = apiKey;
        this.sessionId = sessionId;
        this.token = token;
        this.appointmentId = appointmentId;
        this.type = type;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getAppointmentId() {
        return appointmentId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getToken() {
        return token;
    }

    public String getType() {
        return type;
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written to the Parcel is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order here must match the read order in the Parcel constructor, and any field
        // added or moved must change in both places.
        parcel.writeString(this.apiKey);
        parcel.writeString(this.sessionId);
        parcel.writeString(this.token);
        parcel.writeString(this.appointmentId);
        parcel.writeString(this.type);
    }

    protected THVideoData(Parcel in) {
        this.apiKey = in.readString();
        this.sessionId = in.readString();
        this.token = in.readString();
        this.appointmentId = in.readString();
        this.type = in.readString();
    }

    public static final Creator<THVideoData> CREATOR = new Creator<THVideoData>() {
        @Override
        public THVideoData createFromParcel(Parcel source) {
            return new THVideoData(source);
        }

        @Override
        public THVideoData[] newArray(int size) {
            // Returns an array of nulls of the requested size, for the framework to fill.
            return new THVideoData[size];
        }
    };
}
