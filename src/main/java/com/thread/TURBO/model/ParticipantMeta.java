/*
 * Gson model for a participant's registration details: name, birth date in several forms, age
 * range and gender with identifiers, contact and address data, SMS opt-in, custom registration
 * fields and a password. Every value is a String apart from the optInSMS flag.
 */
package com.thread.TURBO.model;

import com.google.gson.annotations.SerializedName;

public class ParticipantMeta {

    @SerializedName("firstName")
    public String firstName;

    @SerializedName("lastName")
    public String lastName;

    /**
     * The Java name birthDate maps to the JSON key dob, and the two variants further down are
     * renamed the same way, so match payloads by key rather than by field name.
     */
    @SerializedName("dob")
    public String birthDate;

    @SerializedName("dobDay")
    public String dobDay;

    @SerializedName("dobMonth")
    public String dobMonth;

    @SerializedName("dobYear")
    public String dobYear;

    @SerializedName("ageRange")
    public String ageRange;

    @SerializedName("ageRangeIdentifier")
    public String ageRangeIdentifier;

    @SerializedName("gender")
    public String gender;

    @SerializedName("genderIdentifier")
    public String genderIdentifier;

    @SerializedName("language")
    public String language;

    @SerializedName("city")
    public String city;

    @SerializedName("state")
    public String state;

    @SerializedName("country")
    public String country;

    @SerializedName("zipcode")
    public String zipcode;

    @SerializedName("email")
    public String email;

    @SerializedName("smsCountryIsoName")
    public String smsCountryIsoName;

    @SerializedName("phoneNumber")
    public String phoneNumber;

    @SerializedName("nonMobilePhoneNumber")
    public String nonMobilePhoneNumber;

    @SerializedName("parentOrCgFirstName")
    public String parentOrCgFirstName;

    @SerializedName("parentOrCgLastName")
    public String parentOrCgLastName;

    /**
     * Boxed Boolean, so a missing key leaves null, which is distinct from an explicit false.
     */
    @SerializedName("optInSMS")
    public Boolean optInSMS;

    @SerializedName("address")
    public String address;

    @SerializedName("regCustomField1")
    public String regCustomField1;

    @SerializedName("regCustomField2")
    public String regCustomField2;

    @SerializedName("regCustomField3")
    public String regCustomField3;

    @SerializedName("dobWithMonthYear")
    public String birthDateWithMonthAndYear;

    @SerializedName("dobWithYear")
    public String birthDateWithYear;

    @SerializedName("password")
    public String password;

    @SerializedName("howDidYouHear")
    public String howDidYouHear;

    @SerializedName("countryCode")
    public String countryCode;
}
