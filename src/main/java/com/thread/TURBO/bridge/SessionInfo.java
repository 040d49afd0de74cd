/*
 * Holds the data kept for a logged-in session: access and refresh tokens, numeric fields such as
 * duration, expires, loggedInTime and startDate, study identifiers, the user's name and phone
 * number, and lists of countries and languages. Gson fills the annotated fields from the keys
 * named in SerializedName, such as "accesstoken" and "refreshtoken", and the other fields from
 * keys that match their field names. Every field has a plain getter and setter. The class is
 * Serializable so that it can be kept inside AccountSession.
 */
package com.thread.TURBO.bridge;

import com.google.gson.annotations.SerializedName;
import com.thread.TURBO.model.LanguageCountryModel;

import java.io.Serializable;
import java.util.List;

public class SessionInfo implements Serializable {

    /**
     * The JSON key is lowercase, so renaming this field does not change what Gson reads.
     */
    @SerializedName("accesstoken")
    private String accessToken;
    private String compiledVersionId;
    private List<LanguageCountryModel.Countries> countries;
    private String countryCode;
    /**
     * Primitives such as duration, expires, loggedInTime and startDate stay 0 when the JSON lacks
     * them, so 0 cannot be told apart from a missing value.
     */
    @SerializedName("duration")
    private int duration;
    @SerializedName("expires")
    private long expires;
    /**
     * With no SerializedName, Gson reads this from the key isLagacyUser; its getter and setter are
     * isLagacyUser and setLagacyUser.
     */
    private boolean isLagacyUser;
    @SerializedName("loggedInTime")
    private long loggedInTime;
    /**
     * Boxed, so it stays null when absent, unlike the primitive boolean above; callers that unbox
     * it must handle null.
     */
    private Boolean mlFLag;
    private String phoneNumber;
    @SerializedName("refreshtoken")
    private String refreshToken;
    @SerializedName("startDate")
    private long startDate;
    private String studyName;
    @SerializedName("studyVersionId")
    private String studyVersionId;
    private String userName;
    /**
     * The explicit null matches Java's default for a reference field. setLanguages and
     * setCountries store the given list itself, so later changes to that list show through the
     * getters.
     */
    private List<LanguageCountryModel.LanguagesBean> languages = null;

    public String getAccessToken() {
        return accessToken;
    }

    public String getCompiledVersionId() {
        return compiledVersionId;
    }

    public List<LanguageCountryModel.Countries> getCountries() {
        return countries;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public int getDuration() {
        return duration;
    }

    public long getExpires() {
        return expires;
    }

    public List<LanguageCountryModel.LanguagesBean> getLanguages() {
        return languages;
    }

    public long getLoggedInTime() {
        return loggedInTime;
    }

    public Boolean getMlFLag() {
        return mlFLag;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getStartDate() {
        return startDate;
    }

    public String getStudyName() {
        return studyName;
    }

    public String getStudyVersionId() {
        return studyVersionId;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isLagacyUser() {
        return isLagacyUser;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setCompiledVersionId(String compiledVersionId) {
        this.compiledVersionId = compiledVersionId;
    }

    public void setCountries(List<LanguageCountryModel.Countries> countries) {
        this.countries = countries;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setExpires(long expires) {
        this.expires = expires;
    }

    public void setLagacyUser(boolean lagacyUser) {
        isLagacyUser = lagacyUser;
    }

    public void setLanguages(List<LanguageCountryModel.LanguagesBean> languages) {
        this.languages = languages;
    }

    public void setLoggedInTime(long loggedInTime) {
        this.loggedInTime = loggedInTime;
    }

    public void setMlFLag(Boolean mlFLag) {
        this.mlFLag = mlFLag;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public void setStudyName(String studyName) {
        this.studyName = studyName;
    }

    public void setStudyVersionId(String studyVersionId) {
        this.studyVersionId = studyVersionId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
