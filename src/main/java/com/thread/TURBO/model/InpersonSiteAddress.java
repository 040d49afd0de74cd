package com.thread.TURBO.model;

import com.google.gson.annotations.SerializedName;

/**
 * Name and postal address of the participant's study site.
 */
public class InpersonSiteAddress {
    /**
     * Gson fills these by the annotated keys, and a key the JSON omits leaves its field null.
     */
    @SerializedName("name")
    public String name;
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
}
