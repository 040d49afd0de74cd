/*
 * Holds a participant's feedback submission: email, study id and name, and a list of FeedbackItem
 * answers, each mapped to JSON by @SerializedName. Unlike most bodies here it carries no @Expose,
 * so a Gson configured to drop unexposed fields would omit every field. The getters and setters
 * hand the responses list over by reference, so callers share it, and it stays null until set.
 */
package com.thread.TURBO.bridge.body;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FeedbackBody {

    @SerializedName("participantEmail")
    private String participantEmail;
    @SerializedName("studyId")
    private String studyId;
    @SerializedName("studyName")
    private String studyName;
    /**
     * Declared as ArrayList rather than List, so both the setter and Gson deal with that concrete
     * type.
     */
    @SerializedName("responses")
    private ArrayList<FeedbackItem> responses;

    public String getParticipantEmail() {
        return participantEmail;
    }

    public ArrayList<FeedbackItem> getResponses() {
        return responses;
    }

    public String getStudyId() {
        return studyId;
    }

    public String getStudyName() {
        return studyName;
    }

    public void setParticipantEmail(String participantEmail) {
        this.participantEmail = participantEmail;
    }

    public void setResponses(ArrayList<FeedbackItem> responses) {
        this.responses = responses;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }

    public void setStudyName(String studyName) {
        this.studyName = studyName;
    }

    /**
     * One question and its answer. Most fields come in raw and display pairs, such as questionText
     * with displayQuestionText and answerText with displayAnswerText, next to the language they
     * were shown in.
     */
    public static class FeedbackItem {

        /**
         * questionBody sits beside questionText as a separate key. Nothing here derives one from
         * the other.
         */
        @SerializedName("questionBody")
        private String questionBody;
        @SerializedName("questionId")
        private String questionId;
        @SerializedName("questionType")
        private String questionType;
        @SerializedName("questionText")
        private String questionText;
        /**
         * Each item names its own study version, so items within one submission are not forced to
         * share one version.
         */
        @SerializedName("studyVersionId")
        private String studyVersionId;
        @SerializedName("displayQuestionText")
        private String displayQuestionText;
        /**
         * The language id and the display language name travel together. Neither is checked
         * against the other.
         */
        @SerializedName("appLanguageId")
        private String appLanguageId;
        @SerializedName("displayLanguage")
        private String displayLanguage;
        /**
         * Raw answer value. The display form below is stored separately and is not derived from
         * it.
         */
        @SerializedName("answerText")
        private String answerText;
        @SerializedName("displayAnswerText")
        private String displayAnswerText;

        public String getAnswerText() {
            return answerText;
        }

        public String getAppLanguageId() {
            return appLanguageId;
        }

        public String getDisplayAnswerText() {
            return displayAnswerText;
        }

        public String getDisplayLanguage() {
            return displayLanguage;
        }

        public String getDisplayQuestionText() {
            return displayQuestionText;
        }

        public String getQuestionBody() {
            return questionBody;
        }

        public String getQuestionId() {
            return questionId;
        }

        public String getQuestionText() {
            return questionText;
        }

        public String getQuestionType() {
            return questionType;
        }

        public String getStudyVersionId() {
            return studyVersionId;
        }

        public void setAnswerText(String answerText) {
            this.answerText = answerText;
        }

        public void setAppLanguageId(String appLanguageId) {
            this.appLanguageId = appLanguageId;
        }

        public void setDisplayAnswerText(String displayAnswerText) {
            this.displayAnswerText = displayAnswerText;
        }

        public void setDisplayLanguage(String displayLanguage) {
            this.displayLanguage = displayLanguage;
        }

        public void setDisplayQuestionText(String displayQuestionText) {
            this.displayQuestionText = displayQuestionText;
        }

        public void setQuestionBody(String questionBody) {
            this.questionBody = questionBody;
        }

        public void setQuestionId(String questionId) {
            this.questionId = questionId;
        }

        public void setQuestionText(String questionText) {
            this.questionText = questionText;
        }

        public void setQuestionType(String questionType) {
            this.questionType = questionType;
        }

        public void setStudyVersionId(String studyVersionId) {
            this.studyVersionId = studyVersionId;
        }
    }
}
