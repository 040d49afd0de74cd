/*
 * Holds participant invitation data read from JSON: identity and contact fields, credentials and
 * activation data, study and site details, and lists of countries and languages. Annotated public
 * fields read their JSON keys directly. Private fields without annotations, namely mlFLag,
 * studyName, studyVersion, countries and languages, are read by Gson under their own names.
 * StudyVersion describes one version of a study with mixed types: BigInteger for whole numbers of
 * any size and Object for values whose JSON type is left open.
 */
package com.thread.TURBO.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigInteger;
import java.util.List;

public class InvitationResponse{

    /**
     * Sets only languages; every other field starts null. Gson finds no no-argument constructor
     * here, so it builds instances without calling this one.
     */
    public InvitationResponse(List<LanguageCountryModel.LanguagesBean> languages) {
        this.languages = languages;
    }

    public String getMobileIso3() {
        return mobileIso3;
    }

    public void setMobileIso3(String mobileIso3) {
        this.mobileIso3 = mobileIso3;
    }

    public List<LanguageCountryModel.Countries> getCountries() {
        return countries;
    }

    public void setCountries(List<LanguageCountryModel.Countries> countries) {
        this.countries = countries;
    }

    public List<LanguageCountryModel.LanguagesBean> getLanguages() {
        return languages;
    }

    public void setLanguages(List<LanguageCountryModel.LanguagesBean> languages) {
        this.languages = languages;
    }

    /**
     * Key site maps to a SiteInfo.SiteMeta object; no accessor is given, so callers use the public
     * field.
     */
    @SerializedName("site")
    public SiteInfo.SiteMeta siteMeta;
    @SerializedName("participantMeta")
    public ParticipantMeta participantMeta;

    /**
     * Only a getter exists; writes go through the public field.
     */
    public ParticipantMeta getParticipantMeta() {
        return participantMeta;
    }

    public Boolean getMlFLag() {
        return mlFLag;
    }

    public void setMlFLag(Boolean mlFLag) {
        this.mlFLag = mlFLag;
    }

    /**
     * Boxed Boolean, so it has three states: true, false, or null when absent.
     */
    private Boolean mlFLag;

    private StudyVersion studyVersion;

    @SerializedName("email")
    public String email;

    @SerializedName("deviceId")
    public String deviceId;

    @SerializedName("pid")
    public String pid;

    @SerializedName("password")
    public String password;

    @SerializedName("activationToken")
    public String activationToken;

    @SerializedName("registrationProcess")
    public String registrationProcess;

    @SerializedName("verificationMethod")
    public String verificationMethod;

    @SerializedName("studyId")
    public String studyId;

    /**
     * Public and also wrapped by getMobileIso3 and setMobileIso3, so both routes change the same
     * value.
     */
    @SerializedName("mobileIso3")
    public String mobileIso3;


    @SerializedName("mobileCountryCode")
    public String mobileCountryCode;

    @SerializedName("mobile")
    public String mobile;

    @SerializedName("profileImage")
    public String profileImage;

    private String studyName;

    public String getStudyName() {
        return studyName;
    }

    public void setStudyName(String studyName) {
        this.studyName = studyName;
    }

    /**
     * Lists of LanguageCountryModel types, filled from JSON keys countries and languages when
     * present.
     */
    private List<LanguageCountryModel.Countries> countries;

    private List<LanguageCountryModel.LanguagesBean> languages;

    public StudyVersion getStudyVersion() {
        return studyVersion;
    }

    public void setStudyVersion(StudyVersion studyVersion) {
        this.studyVersion = studyVersion;
    }



    /**
     * Fields have no annotations, so keys match field names exactly, for example versionNumber and
     * liveVersion.
     */
    public static class StudyVersion{

        private Boolean active;
        /**
         * Declared as Object, so Gson fills it with whatever the JSON value becomes, such as a
         * String, a number or a map, or null.
         */
        private Object modifiedBy;
        private String studyId;
        private String versionName;
        private Object liveBy;
        /**
         * BigInteger accepts whole numbers of any size; a fractional JSON number fails to parse.
         */
        private BigInteger createdAt;
        private BigInteger versionNumber;
        private Object modifiedAt;
        private String id;
        private String versionDescription;
        private String createdBy;
        private Object liveAt;
        /**
         * Boxed, so null when absent; it is a separate field from active, and the two can hold
         * different values.
         */
        private Boolean liveVersion;

        public Boolean getActive() {
            return active;
        }

        public void setActive(Boolean active) {
            this.active = active;
        }

        public Object getModifiedBy() {
            return modifiedBy;
        }

        public void setModifiedBy(Object modifiedBy) {
            this.modifiedBy = modifiedBy;
        }

        public String getStudyId() {
            return studyId;
        }

        public void setStudyId(String studyId) {
            this.studyId = studyId;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public Object getLiveBy() {
            return liveBy;
        }

        public void setLiveBy(Object liveBy) {
            this.liveBy = liveBy;
        }

        public BigInteger getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(BigInteger createdAt) {
            this.createdAt = createdAt;
        }

        public BigInteger getVersionNumber() {
            return versionNumber;
        }

        public void setVersionNumber(BigInteger versionNumber) {
            this.versionNumber = versionNumber;
        }

        public Object getModifiedAt() {
            return modifiedAt;
        }

        public void setModifiedAt(Object modifiedAt) {
            this.modifiedAt = modifiedAt;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getVersionDescription() {
            return versionDescription;
        }

        public void setVersionDescription(String versionDescription) {
            this.versionDescription = versionDescription;
        }

        public String getCreatedBy() {
            return createdBy;
        }

        public void setCreatedBy(String createdBy) {
            this.createdBy = createdBy;
        }

        public Object getLiveAt() {
            return liveAt;
        }

        public void setLiveAt(Object liveAt) {
            this.liveAt = liveAt;
        }

        public Boolean getLiveVersion() {
            return liveVersion;
        }

        public void setLiveVersion(Boolean liveVersion) {
            this.liveVersion = liveVersion;
        }
    }
}
