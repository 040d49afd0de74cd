/*
 * Describes one study as parsed from JSON: identity and client fields, feature flags, dates and
 * duration, and nested lists of surveys, sites and milestones. Most fields are private with
 * accessors, while activityAllowed and electronicSignatureEnabled are public and also have
 * accessors. Six fields (surveys, studyStartDate, studyEndDate, verificationMethod,
 * videoCallDisabled, backNavigationEnabled) have getters but no setters here, so nothing outside
 * the class can change them through its methods. The sitesInfo list uses the nested SiteInfo
 * class, which holds only a name and id, not the top-level SiteInfo list of site entries.
 */
package com.thread.TURBO.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StudyModel {

    @SerializedName("id")
    private String id;

    @SerializedName("adherence")
    private boolean adherence;

    @SerializedName("title")
    private String title;

    @SerializedName("surveys")
    private List<StudyModel.Survey> surveys;

    @SerializedName("consentEnabled")
    private boolean consentEnabled;

    @SerializedName("timetravelAllowed")
    private boolean timetravelAllowed;

    /**
     * Public and also reachable through isActivityAllowed and setActivityAllowed, so it can be
     * changed either way.
     */
    @SerializedName("activityAllowed")
    public boolean activityAllowed;

    /**
     * Exposed through isESignature and setESignature, whose names do not follow the field name.
     */
    @SerializedName("electronicSignatureEnabled")
    public boolean electronicSignatureEnabled;

    @SerializedName("clientId")
    private String clientId;

    /**
     * SiteInfo here resolves to the nested StudyModel.SiteInfo, because a member class shadows the
     * package's top-level class of the same name.
     */
    @SerializedName("sitesInfo")
    private List<SiteInfo> sitesInfo;

    @SerializedName("clientName")
    private String clientName;

    @SerializedName("name")
    private String name;

    @SerializedName("milestonesList")
    private List<MileStoneModel> milestonesList;

    @SerializedName("dtVersionId")
    private String dtVersionId;

    /**
     * Primitive long, so it is 0 when the key is absent; studyEndDate behaves the same, and
     * studyDuration is 0 likewise.
     */
    @SerializedName("studyStartDate")
    private long studyStartDate;

    @SerializedName("studyEndDate")
    private long studyEndDate;

    @SerializedName("studyDuration")
    private int studyDuration;

    /**
     * The Java name differs from the JSON key "onboardingType", so the annotation value must stay
     * in step with the payload.
     */
    @SerializedName("onboardingType")
    private String onBoardType;

    @SerializedName("verificationMethod")
    private String verificationMethod;

    @SerializedName("telehealthIntegration")
    private boolean telehealthIntegration;

    /**
     * The JSON key keeps the "is" prefix, and the getter has the same name as the field.
     */
    @SerializedName("isManualStudyStart")
    private boolean isManualStudyStart;

    @SerializedName("isPinPointEnabled")
    private boolean isPinPointEnabled;

    @SerializedName("videoCallDisabled")
    private boolean videoCallDisabled;

    @SerializedName("backNavigationEnabled")
    private boolean backNavigationEnabled;

    public String getClientId() {
        return clientId;
    }

    public String getClientName() {
        return clientName;
    }

    public String getDtVersionId() {
        return dtVersionId;
    }

    public String getId() {
        return id;
    }

    public List<MileStoneModel> getMilestonesList() {
        return milestonesList;
    }

    public String getName() {
        return name;
    }

    public String getOnBoardType() {
        return onBoardType;
    }

    public List<SiteInfo> getSitesInfo() {
        return sitesInfo;
    }

    public int getStudyDuration() {
        return studyDuration;
    }

    public long getStudyEndDate() {
        return studyEndDate;
    }

    public long getStudyStartDate() {
        return studyStartDate;
    }

    public List<Survey> getSurveys() {
        return surveys;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Accessor named hasAdherence rather than isAdherence, paired with setAdherence.
     */
    public boolean hasAdherence() {
        return adherence;
    }

    public boolean isActivityAllowed() {
        return activityAllowed;
    }

    public boolean isConsentEnabled() {
        return consentEnabled;
    }

    public boolean isESignature() {
        return electronicSignatureEnabled;
    }

    public boolean isManualStudyStart() {
        return isManualStudyStart;
    }

    public boolean isPinPointEnabled() {
        return isPinPointEnabled;
    }

    public boolean isTelehealthIntegration() {
        return telehealthIntegration;
    }

    public boolean isVideoCallDisabled() {
        return videoCallDisabled;
    }

    public boolean isBackNavigationEnabled() {
        return backNavigationEnabled;
    }

    public boolean isTimetravelAllowed() {
        return timetravelAllowed;
    }

    public void setActivityAllowed(boolean activityAllowed) {
        this.activityAllowed = activityAllowed;
    }

    public void setAdherence(boolean adherence) {
        this.adherence = adherence;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setConsentEnabled(boolean consentEnabled) {
        this.consentEnabled = consentEnabled;
    }

    public void setDtVersionId(String dtVersionId) {
        this.dtVersionId = dtVersionId;
    }

    public void setESignature(boolean electronicSignatureEnabled) {
        this.electronicSignatureEnabled = electronicSignatureEnabled;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setManualStudyStart(boolean isManualStudyStart) {
        this.isManualStudyStart = isManualStudyStart;
    }

    public void setMilestonesList(List<MileStoneModel> milestonesList) {
        this.milestonesList = milestonesList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnBoardType(String onBoardType) {
        this.onBoardType = onBoardType;
    }

    public void setPinPointEnabled(boolean isPinPointEnabled) {
        this.isPinPointEnabled = isPinPointEnabled;
    }

    public void setSitesInfo(List<SiteInfo> sitesInfo) {
        this.sitesInfo = sitesInfo;
    }

    public void setStudyDuration(int studyDuration) {
        this.studyDuration = studyDuration;
    }

    public void setTelehealthIntegration(boolean telehealthIntegration) {
        this.telehealthIntegration = telehealthIntegration;
    }

    public void setTimetravelAllowed(boolean timetravelAllowed) {
        this.timetravelAllowed = timetravelAllowed;
    }

    public void setTitle(String title) {
        this.title = title;
    }



    /**
     * One survey entry; its fields are package-private, so classes in this package can read and
     * write them directly as well as through the accessors.
     */
    public static class Survey {
        @SerializedName("reportable")
        boolean reportable;

        @SerializedName("id")
        String surveyId;

        @SerializedName("title")
        String title;

        @SerializedName("type")
        String type;

        /**
         * Returns the primitive reportable flag, false when the key is absent; named get rather
         * than is.
         */
        public boolean getReportable() {
            return reportable;
        }

        public String getSurveyId() {
            return surveyId;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public void setReportable(boolean reportable) {
            this.reportable = reportable;
        }

        public void setSurveyId(String surveyId) {
            this.surveyId = surveyId;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * Getter with no matching setter, declared after the nested Survey class.
     */
    public String getVerificationMethod() {
        return verificationMethod;
    }

    /**
     * Minimal site reference holding only a name and id, separate from the top-level SiteInfo
     * class.
     */
    public static class SiteInfo {
        @SerializedName("name")
        public String name;

        @SerializedName("id")
        public String id;
    }

}
