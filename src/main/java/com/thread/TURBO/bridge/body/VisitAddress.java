package com.thread.TURBO.bridge.body;

import com.google.gson.annotations.SerializedName;

/**
 * Where and how the participant is reached for a visit: postal address and phone.
 */
public class VisitAddress {
    /**
     * Gson fills each field under its annotated key, and a key missing from the JSON leaves the
     * field null.
     */
    @SerializedName("address")
    public String address;
    @SerializedName("city")
    public String city;
    @SerializedName("state")
    public String state;
    @SerializedName("country")
    public String country;
    @SerializedName("zipcode")
    public String zipcode;
    @SerializedName("countryCode")
    public String countryCode;
    @SerializedName("phoneNumber")
    public String phoneNumber;
    @SerializedName("smsCountryIsoName")
    public String smsCountryIsoName;
}
