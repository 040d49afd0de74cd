/*
 * Holds the JSON request body for a participant sign-up, with each field bound by Gson's
 * SerializedName to a fixed JSON key. A caller fills in the account and contact fields through the
 * setters and calls build(). build() adds the device and study identifiers from the bridge state
 * in MainApp.storageManager, plus the current local time and time-zone offset. Because build()
 * returns the same instance, it can end a chain, and it overwrites only those five fields.
 */
package com.thread.TURBO.bridge.body;

import com.google.gson.annotations.SerializedName;
import com.thread.TURBO.MainApp;

import java.util.Date;

import org.talberia.backbone.utils.FormatHelper;
import com.thread.TURBO.model.ParticipantMeta;

public class SignUpBody {
    @SerializedName("deviceId")
    private String deviceId;
    @SerializedName("deviceType")
    private String deviceType = "Android";
    @SerializedName("registrationProcess")
    private String registrationProcess;
    @SerializedName("studyId")
    private String studyId;
    @SerializedName("pid")
    private String pid;
    @SerializedName("email")
    private String email;
    @SerializedName("activationToken")
    private String activationToken;
    @SerializedName("password")
    private String password;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("studyVersionId")
    private String studyVersionId;
    /**
     * Nested object that Gson writes as a JSON sub-object under this key rather than as a string.
     */
    @SerializedName("participantMeta")
    private ParticipantMeta participantMeta;
    @SerializedName("cognitoUsername")
    private String cognitoUsername;
    @SerializedName("mobileCountryCode")
    private String mobileCountryCode;
    @SerializedName("verificationMethod")
    private String verificationMethod;
    @SerializedName("participantLocalTime")
    private String participantLocalTime;
    @SerializedName("participantLocalOffset")
    private String participantLocalOffset;
    /**
     * The JSON key verificationOptInSMS does not match the field name, so renaming the field or
     * its accessors leaves the wire key unchanged. A Boolean object is used, so null (never set)
     * stays distinct from false.
     */
    @SerializedName("verificationOptInSMS")
    private Boolean verificationPhoneOptInSms;

    public String getDeviceId() {
        return deviceId;
    }

    public String getRegistrationProcess() {
        return registrationProcess;
    }

    public String getStudyId() {
        return studyId;
    }

    public String getPid() {
        return pid;
    }

    public String getEmail() {
        return email;
    }

    public String getActivationToken() {
        return activationToken;
    }

    public String getPassword() {
        return password;
    }

    public String getMobile() {
        return mobile;
    }

    public String getStudyVersionId() {
        return studyVersionId;
    }

    public ParticipantMeta getParticipantMeta() {
        return participantMeta;
    }

    public String getCognitoUsername() {
        return cognitoUsername;
    }

    public String getMobileCountryCode() {
        return mobileCountryCode;
    }

    public String getVerificationMethod() {
        return verificationMethod;
    }

    public String getParticipantLocalTime() {
        return participantLocalTime;
    }

    public String getParticipantLocalOffset() {
        return participantLocalOffset;
    }

    public Boolean getVerificationPhoneOptInSms() {
        return verificationPhoneOptInSms;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setRegistrationProcess(String registrationProcess) {
        this.registrationProcess = registrationProcess;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setActivationToken(String activationToken) {
        this.activationToken = activationToken;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setStudyVersionId(String studyVersionId) {
        this.studyVersionId = studyVersionId;
    }

    public void setParticipantMeta(ParticipantMeta participantMeta) {
        this.participantMeta = participantMeta;
    }

    public void setCognitoUsername(String cognitoUsername) {
        this.cognitoUsername = cognitoUsername;
    }

    public void setMobileCountryCode(String mobileCountryCode) {
        this.mobileCountryCode = mobileCountryCode;
    }

    public void setVerificationMethod(String verificationMethod) {
        this.verificationMethod = verificationMethod;
    }

    public void setParticipantLocalTime(String participantLocalTime) {
        this.participantLocalTime = participantLocalTime;
    }

    public void setParticipantLocalOffset(String participantLocalOffset) {
        this.participantLocalOffset = participantLocalOffset;
    }

    public void setVerificationPhoneOptInSms(Boolean verificationPhoneOptInSms) {
        this.verificationPhoneOptInSms = verificationPhoneOptInSms;
    }
    /**
     * Fills the fields that come from stored bridge state and the device clock, replacing any
     * values set earlier for them. It leaves the other fields, such as email, password and mobile,
     * as the caller set them, so those setters may run before or after this call. It returns this
     * rather than a copy.
     */
    public SignUpBody build(){
        // Each of the three getBridge() calls reads storage at the time of the call, so the values
        // must be saved there before sign-up starts.
        setDeviceId(MainApp.storageManager.getBridge().getDeviceId());
        setStudyId(MainApp.storageManager.getBridge().getStudyId());
        // Local time and offset are read in two separate calls, so a time-zone change between them
        // could pair a time with a different offset.
        // Sign-up comes before the study configuration, so there are no app components yet.
        setParticipantLocalTime(FormatHelper.DEFAULT_FORMAT.format(new Date()));
        // Reads getStudyVersion() from storage, which fills the field sent under the
        // studyVersionId key.
        setStudyVersionId(MainApp.storageManager.getBridge().getStudyVersion());
        setParticipantLocalOffset(FormatHelper.getLocalTimeZone());
        return this;
    }
}
