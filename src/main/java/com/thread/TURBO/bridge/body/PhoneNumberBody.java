/*
 * Wraps a phone number in a participantMeta object so that it serializes in the nested shape shown
 * in the class's own comment. The nested ParticipantMeta keeps its three fields public and sets
 * them through its single constructor. It is a separate class from the model ParticipantMeta that
 * ProfileBody uses.
 */
package com.thread.TURBO.bridge.body;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PhoneNumberBody {


    /**
     * participantMeta : {"smsCountryIsoName":"US","countryCode":"+1","phoneNumber":"2222222222"}
     */

    @SerializedName("participantMeta")
    @Expose
    private ParticipantMeta participantMeta;

    public ParticipantMeta getParticipantMeta() {
        return participantMeta;
    }

    public void setParticipantMeta(ParticipantMeta participantMeta) {
        this.participantMeta = participantMeta;
    }

    public static class ParticipantMeta {
        /**
         * smsCountryIsoName : US
         * countryCode : +1
         * phoneNumber : 2222222222
         */

        @SerializedName("smsCountryIsoName")
        public String smsCountryIsoName;
        @SerializedName("countryCode")
        public String countryCode;
        @SerializedName("phoneNumber")
        public String phoneNumber;

        /**
         * The country ISO name, dialing code and number are stored exactly as given, with no
         * formatting or validation.
         */
        public ParticipantMeta(String smsCountryIsoName, String countryCode, String phoneNumber) {
            this.smsCountryIsoName = smsCountryIsoName;
            this.countryCode = countryCode;
            this.phoneNumber = phoneNumber;
        }
    }
}
