/*
 * Describes a content payload decoded by Gson: an ordered list of content sections, social sharing
 * texts keyed by option, and a feedback block that carries a list of quiz questions. The fields
 * are private and are exposed mostly through getters, so once decoded most values can only be
 * read; SectionItem, Feedback and QuizItem add setters for a few fields. A key missing from the
 * JSON leaves its object or list null and its number 0, so callers must check for null before
 * iterating sections, quiz or sharingOptions.
 */
package com.thread.TURBO.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LearnModel implements Serializable {

    /**
     * The getter returns this ArrayList itself, not a copy, so a change a caller makes to it is
     * seen by every other holder of this model.
     */
    @SerializedName("sections")
    private ArrayList<SectionItem> sections;

    @SerializedName("socialSharing")
    private SocialSharing socialSharing;

    @SerializedName("feedback")
    private Feedback feedback;

    public Feedback getFeedback() {
        return feedback;
    }

    public ArrayList<SectionItem> getSections() {
        return sections;
    }

    public SocialSharing getSocialSharing() {
        return socialSharing;
    }

    public static class SectionItem {

        @SerializedName("id")
        private String id;

        /**
         * Mapped from the JSON key "type", not "sectionType"; renaming the field keeps the
         * mapping, but changing the annotation breaks it.
         */
        @SerializedName("type")
        private String sectionType;

        @SerializedName("sectionTitle")
        private String sectionTitle;

        /**
         * Holds HTML markup as a raw string; this class neither parses nor escapes it.
         */
        @SerializedName("sectionHtmlDetails")
        private String sectionHtmlDetails;

        @SerializedName("sectionIcon")
        private String sectionIcon;


        public String getId() {
            return id;
        }

        public String getSectionType() {
            return sectionType;
        }

        public String getSectionTitle() {
            return sectionTitle;
        }

        public String getSectionHtmlDetails() {
            return sectionHtmlDetails;
        }

        public String getSectionIcon() {
            return sectionIcon;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setSectionType(String sectionType) {
            this.sectionType = sectionType;
        }

        public void setSectionTitle(String sectionTitle) {
            this.sectionTitle = sectionTitle;
        }

        public void setSectionHtmlDetails(String sectionHtmlDetails) {
            this.sectionHtmlDetails = sectionHtmlDetails;
        }

        public void setSectionIcon(String sectionIcon) {
            this.sectionIcon = sectionIcon;
        }

    }

    public static class SocialSharing implements Serializable {

        @SerializedName("title")
        private String title;

        @SerializedName("summary")
        private String summary;

        /**
         * Keyed by the option names in the JSON object; Gson builds the map from the object's
         * members and keeps their order, and the getter returns the map as is.
         */
        @SerializedName("sharingOptions")
        private Map<String, SharingOptions> sharingOptions;

        public Map<String, SharingOptions> getSharingOptions() {
            return sharingOptions;
        }

        public String getSummary() {
            return summary;
        }

        public String getTitle() {
            return title;
        }

        public static class SharingOptions implements Serializable {

            @SerializedName("body")
            private String body;

            @SerializedName("subject")
            private String subject;

            @SerializedName("icon")
            private String icon;

            public String getBody() {
                return body;
            }

            public String getIcon() {
                return icon;
            }

            public String getSubject() {
                return subject;
            }

        }

    }

    public static class Feedback implements Serializable {

        /**
         * Public, unlike the other Feedback fields, so it can also be written directly; getSummary
         * reads the same value.
         */
        @SerializedName("summary")
        public String summary;

        @SerializedName("icon")
        private String icon;

        @SerializedName("title")
        private String title;

        /**
         * Questions in JSON array order; null, not empty, when the key is missing.
         */
        @SerializedName("quiz")
        private ArrayList<QuizItem> quiz;

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getIcon() {
            return icon;
        }

        public ArrayList<QuizItem> getQuiz() {
            return quiz;
        }

        public String getSummary() {
            return summary;
        }

        public String getTitle() {
            return title;
        }

    }

    /**
     * One question whose numeric bounds come straight from the JSON; nothing here checks that
     * minValue <= defaultValue <= maxValue or that intervals is positive.
     */
    public static class QuizItem {

        /**
         * Primitive ints, so a missing "intervals", "defaultValue", "maxValue" or "minValue" key
         * reads as 0; with both bounds missing the range is 0 to 0.
         */
        @SerializedName("intervals")
        private int intervals;

        @SerializedName("defaultValue")
        private int defaultValue;

        @SerializedName("middleValue")
        private boolean middleValue;

        @SerializedName("identifier")
        private String identifier;

        @SerializedName("skippable")
        private boolean skippable;

        /**
         * Labels as delivered in the JSON. labelsInEnglish below has no annotation, so Gson maps
         * it under its own field name; otherwise only setLabelsInEnglish fills it.
         */
        @SerializedName("labels")
        private ArrayList<String> labels;
        private List<String> labelsInEnglish;

        @SerializedName("body")
        private String body;

        @SerializedName("maxValue")
        private int maxValue;

        @SerializedName("minValue")
        private int minValue;

        @SerializedName("type")
        private String type;

        @SerializedName("direction")
        private String direction;

        /**
         * Kept as a String, not a number, so any numeric use needs parsing by the caller.
         */
        @SerializedName("limit")
        private String limit;

        public String getBody() {
            return body;
        }

        public int getDefaultValue() {
            return defaultValue;
        }

        public String getDirection() {
            return direction;
        }

        public String getIdentifier() {
            return identifier;
        }

        public int getIntervals() {
            return intervals;
        }

        public ArrayList<String> getLabels() {
            return labels;
        }

        public String getLimit() {
            return limit;
        }

        public int getMaxValue() {
            return maxValue;
        }

        public int getMinValue() {
            return minValue;
        }

        public String getType() {
            return type;
        }

        public boolean isMiddleValue() {
            return middleValue;
        }

        public boolean isSkippable() {
            return skippable;
        }

        public void setBody(String body) {
            this.body = body;
        }

        /**
         * Setters exist only for body, limit, the two bounds and labelsInEnglish; the other
         * question fields change only through decoding.
         */
        public void setLimit(String limit) {
            this.limit = limit;
        }

        public void setMaxValue(int maxValue) {
            this.maxValue = maxValue;
        }

        public void setMinValue(int minValue) {
            this.minValue = minValue;
        }

        public List<String> getLabelsInEnglish() {
            return labelsInEnglish;
        }

        public void setLabelsInEnglish(List<String> labelsInEnglish) {
            this.labelsInEnglish = labelsInEnglish;
        }
    }

}
