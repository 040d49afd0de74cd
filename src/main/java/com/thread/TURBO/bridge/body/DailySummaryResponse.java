/*
 * Models a daily summary reply as three nested levels: a participant with study, site and
 * timezone, a list of per-survey entries, and under each survey a list of completion records. Gson
 * fills the fields by their serialized names, and callers walk participantSurveyResponsesDetails,
 * then each entry's dailyCompletionTimes. Both lists start as null and stay null when the JSON
 * omits them, so readers must check before iterating.
 */
package com.thread.TURBO.bridge.body;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DailySummaryResponse {
    @SerializedName("participantId")
    @Expose
    private String participantId;
    @SerializedName("siteId")
    @Expose
    private String siteId;
    @SerializedName("studyId")
    @Expose
    private String studyId;
    @SerializedName("timezone")
    @Expose
    private String timezone;
    /**
     * Null until deserialization or the setter assigns it. A JSON array that is present but empty
     * gives an empty list instead.
     */
    @SerializedName("participantSurveyResponsesDetails")
    @Expose
    private List<ParticipantSurveyResponsesDetailsBean> participantSurveyResponsesDetails = null;

    public String getParticipantId() {
        return this.participantId;
    }

    public List<ParticipantSurveyResponsesDetailsBean> getParticipantSurveyResponsesDetails() {
        return this.participantSurveyResponsesDetails;
    }

    public String getSiteId() {
        return this.siteId;
    }

    public String getStudyId() {
        return this.studyId;
    }

    public String getTimezone() {
        return this.timezone;
    }

    public void setParticipantId(String str) {
        this.participantId = str;
    }

    public void setParticipantSurveyResponsesDetails(List<ParticipantSurveyResponsesDetailsBean> list) {
        this.participantSurveyResponsesDetails = list;
    }

    public void setSiteId(String str) {
        this.siteId = str;
    }

    public void setStudyId(String str) {
        this.studyId = str;
    }

    public void setTimezone(String str) {
        this.timezone = str;
    }

    /**
     * Lists studyId first rather than in field order. The nested list prints through the beans'
     * inherited Object.toString, so its entries show as class name and hash, not their fields.
     */
    public String toString() {
        return "DailySummaryResponse{studyId='" + this.studyId + '\'' + ", participantId='" + this.participantId + '\'' + ", siteId='" + this.siteId + '\'' + ", participantSurveyResponsesDetails=" + this.participantSurveyResponsesDetails + ", timezone='" + this.timezone + '\'' + '}';
    }

    /**
     * One survey's entry, which carries its own timezone next to the top-level one. Nothing here
     * reconciles the two values.
     */
    public static class ParticipantSurveyResponsesDetailsBean {
        /**
         * Follows the same null-when-absent rule as the outer list.
         */
        @SerializedName("dailyCompletionTimes")
        @Expose
        private List<DailyCompletionTimesBean> dailyCompletionTimes = null;
        @SerializedName("surveyId")
        @Expose
        private String surveyId;
        @SerializedName("timezone")
        @Expose
        private String timezone;

        public List<DailyCompletionTimesBean> getDailyCompletionTimes() {
            return this.dailyCompletionTimes;
        }

        public String getSurveyId() {
            return this.surveyId;
        }

        public String getTimezone() {
            return this.timezone;
        }

        public void setDailyCompletionTimes(List<DailyCompletionTimesBean> list) {
            this.dailyCompletionTimes = list;
        }

        public void setSurveyId(String str) {
            this.surveyId = str;
        }

        public void setTimezone(String str) {
            this.timezone = str;
        }

        /**
         * One completion record. It repeats surveyId, so it can be read without its parent entry.
         * dailyCompletionTime is kept as the raw string from the JSON and is not parsed here.
         */
        public static class DailyCompletionTimesBean {
            @SerializedName("dailyCompletionTime")
            @Expose
            private String dailyCompletionTime;
            @SerializedName("responseId")
            @Expose
            private String responseId;
            @SerializedName("surveyId")
            @Expose
            private String surveyId;

            public String getDailyCompletionTime() {
                return this.dailyCompletionTime;
            }

            public String getResponseId() {
                return this.responseId;
            }

            public String getSurveyId() {
                return this.surveyId;
            }

            public void setDailyCompletionTime(String str) {
                this.dailyCompletionTime = str;
            }

            public void setResponseId(String str) {
                this.responseId = str;
            }

            public void setSurveyId(String str) {
                this.surveyId = str;
            }
        }
    }
}
