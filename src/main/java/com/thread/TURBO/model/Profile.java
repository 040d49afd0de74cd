/*
 * Holds a participant's profile as Gson maps it from JSON, each private field bound by
 * @SerializedName to a key of the same name and reached through a getter and setter pair. The four
 * mobile and verification fields are public and have no accessors, so callers read and write them
 * directly. Because the class is Serializable, a whole Profile can be stored or passed as one
 * object, and that carries participantMeta through Java serialization with it.
 */
package com.thread.TURBO.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Profile implements Serializable {

    public String getCognitoUsername() {
        return cognitoUsername;
    }

    /**
     * Primitive flag, so a missing "optInSMS" key leaves it false, while verificationPhoneOptInSms
     * stays null in the same case.
     */
    public boolean isOptInSMS() {
        return optInSMS;
    }

    public String getEmail() {
        return email;
    }

    public String getLanguageId() {
        return languageId;
    }

    public String getCountry() {
        return country;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getCountryBaseUrl() {
        return countryBaseUrl;
    }

    public ParticipantMeta getParticipantMeta() {
        return participantMeta;
    }

    /**
     * Primitive long, so the value is 0 when the JSON has no "startDate" key; registrationDate
     * behaves the same way.
     */
    public long getStartDate() {
        return startDate;
    }

    /**
     * Returns a Boolean that can be null when the key is missing, and unboxing it into a boolean
     * then throws NullPointerException; consentStatus and verificationPhoneOptInSms work the same
     * way.
     */
    public Boolean getActive() {
        return active;
    }

    public String getPid() {
        return pid;
    }

    public Boolean getConsentStatus() {
        return consentStatus;
    }

    public String getStudyVersionId() {
        return studyVersionId;
    }

    public String getStatus() {
        return status;
    }

    public String getStudyId() {
        return studyId;
    }

    public long getRegistrationDate() {
        return registrationDate;
    }

    public String getUserDefinedParticipantId() {
        return userDefinedParticipantId;
    }

    public Boolean getVerificationPhoneOptInSms() {
        return verificationPhoneOptInSms;
    }


    public void setEmail(String email) {
        this.email = email;
    }

    public void setLanguageId(String languageId) {
        this.languageId = languageId;
    }

    public void setOptInSMS(boolean optInSMS) {
        this.optInSMS = optInSMS;
    }

    public void setCognitoUsername(String cognitoUsername) {
        this.cognitoUsername = cognitoUsername;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public void setConsentStatus(Boolean consentStatus) {
        this.consentStatus = consentStatus;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryBaseUrl(String countryBaseUrl) {
        this.countryBaseUrl = countryBaseUrl;
    }

    public void setParticipantMeta(ParticipantMeta participantMeta) {
        this.participantMeta = participantMeta;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public void setRegistrationDate(long registrationDate) {
        this.registrationDate = registrationDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }


    public void setStatus(String status) {
        this.status = status;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }

    public void setStudyVersionId(String studyVersionId) {
        this.studyVersionId = studyVersionId;
    }

    public void setUserDefinedParticipantId(String userDefinedParticipantId) {
        this.userDefinedParticipantId = userDefinedParticipantId;
    }

    public void setVerificationPhoneOptInSms(Boolean verificationPhoneOptInSms) {
        this.verificationPhoneOptInSms = verificationPhoneOptInSms;
    }

    /**
     * Boxed Boolean, so "absent" (null) can be told apart from an explicit false.
     */
    @SerializedName("verificationPhoneOptInSms")
    private Boolean verificationPhoneOptInSms;

    @SerializedName("startDate")
    private long startDate;

    @SerializedName("pid")
    private String pid;

    @SerializedName("email")
    private String email;

    @SerializedName("languageId")
    private String languageId;

    @SerializedName("optInSMS")
    private boolean optInSMS;

    @SerializedName("cognitoUsername")
    private String cognitoUsername;

    @SerializedName("active")
    private Boolean active;

    @SerializedName("consentStatus")
    private Boolean consentStatus;

    @SerializedName("studyVersionId")
    private String studyVersionId;

    @SerializedName("status")
    private String status;

    @SerializedName("studyId")
    private String studyId;

    @SerializedName("registrationDate")
    private long registrationDate;

    @SerializedName("userDefinedParticipantId")
    private String userDefinedParticipantId;

    @SerializedName("country")
    private String country;

    @SerializedName("countryBaseUrl")
    private String countryBaseUrl;

    @SerializedName("profileImage")
    private String profileImage;

    /**
     * When a Profile goes through Java serialization with this field non-null, its type must also
     * be serializable, or writing the Profile throws NotSerializableException.
     */
    @SerializedName("participantMeta")
    private ParticipantMeta participantMeta;

    /**
     * Primitive, so it reads false when the key is absent; its getter and setter are declared at
     * the end of the class rather than with the other accessors.
     */
    @SerializedName("countryTelehealthEnabled")
    private boolean countryTelehealthEnabled;

    /**
     * Public with no getter or setter, unlike the private fields above; the same holds for
     * mobileCountryCode, mobileIso3 and verificationMethod.
     */
    @SerializedName("mobile")
    public String mobile;

    @SerializedName("mobileCountryCode")
    public String mobileCountryCode;

    @SerializedName("mobileIso3")
    public String mobileIso3;

    @SerializedName("verificationMethod")
    public String verificationMethod;

    public boolean isCountryTelehealthEnabled() {
        return countryTelehealthEnabled;
    }

    public void setCountryTelehealthEnabled(boolean countryTelehealthEnabled) {
        this.countryTelehealthEnabled = countryTelehealthEnabled;
    }
}
