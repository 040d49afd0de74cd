/*
 * Maps a Gson payload holding two lists of the same date-with-slots shape, one from the
 * availableSlots key and one from extendedDates, where each date carries its own list of slot
 * times.
 */
package com.thread.TURBO.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TeleHealthAvailableSlots implements Serializable
{
    @SerializedName("extendedDates")
    public List<AvailiableDates> extendedDates;

    /**
     * The Java name differs from the JSON key availableSlots, and only the annotation keeps the
     * two linked.
     */
    @SerializedName("availableSlots")
    public List<AvailiableDates> availiableDates;

    public class AvailiableDates implements Serializable {
        /**
         * The date is a raw string, while each slot carries its own long timestamps and timeZone
         * string; nothing here checks that they agree.
         */
        @SerializedName("date")
        public String date;

        @SerializedName("slots")
        public List<AvailableSlotTimes> slots;

        @SerializedName("piId")
        public String piId;
    }

    public class AvailableSlotTimes implements Serializable {
        @SerializedName("appointmentSlotId")
        public String appointmentSlotId;

        @SerializedName("availabilityId")
        public String availabilityId;

        @SerializedName("siteId")
        public String siteId;

        @SerializedName("slotDate")
        public long slotDate;

        @SerializedName("slotEndTime")
        public long slotEndTime;

        @SerializedName("slotStartTime")
        public long slotStartTime;
        
        @SerializedName("timeZone")
        public String timeZone;
    }
}
