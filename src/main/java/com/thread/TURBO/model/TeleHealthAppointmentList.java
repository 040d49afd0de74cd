/*
 * Maps a JSON object whose appointmentList array becomes a list of AppointmentData records filled
 * by Gson from the @SerializedName keys. Both types implement Serializable, so a parsed list with
 * its entries can go through Java serialization.
 */
package com.thread.TURBO.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TeleHealthAppointmentList implements Serializable
{
    /**
     * Null when the key is absent; because the declared type is the List interface, Gson chooses
     * the implementation.
     */
    @SerializedName("appointmentList")
    public List<AppointmentData> appointmentList;

    /**
     * A non-static inner class, so each instance has a hidden field referring to an enclosing
     * TeleHealthAppointmentList.
     */
    public class AppointmentData implements Serializable {
        @SerializedName("appointmentId")
        public String appointmentId;

        @SerializedName("configFor")
        public String configFor;

        /**
         * appointmentDate, startTime and endTime are raw longs; status and the ids stay strings,
         * passed through unchanged.
         */
        @SerializedName("appointmentDate")
        public long appointmentDate;

        @SerializedName("piAvailabilitySlot")
        public String piAvailabilitySlot;

        @SerializedName("siteId")
        public String siteId;

        @SerializedName("startTime")
        public long startTime;

        @SerializedName("status")
        public String status;

        @SerializedName("taskInstanceUUID")
        public String taskInstanceUUID;

        @SerializedName("type")
        public String type;

        @SerializedName("visitId")
        public String visitId;

        @SerializedName("visitNote")
        public String visitNote;

        @SerializedName("visitType")
        public String visitType;

        @SerializedName("endTime")
        public long endTime;

        @SerializedName("studyId")
        public String studyId;
    }
}
