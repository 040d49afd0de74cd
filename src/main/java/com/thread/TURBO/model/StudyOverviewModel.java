/*
 * Parses a list of study overview screens whose JSON keys are snake_case. Each Screen carries a
 * title, details, a video name and a consent value kept as text. Only title and details can be
 * changed after parsing.
 */
package com.thread.TURBO.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * model class which holds study overview screens
 */
public class StudyOverviewModel {
    @SerializedName("screens")
    private List<Screen> screens;

    public List<Screen> getScreens() {
        return screens;
    }

    public static class Screen {

        /**
         * Deprecated together with tintColor, yet both are still parsed and still have getters.
         */
        @Deprecated
        @SerializedName("icon_image")
        String iconImage;

        @SerializedName("title")
        String title;

        @SerializedName("details")
        String details;

        /**
         * Kept as a String, so it holds the raw text from the JSON rather than a boolean.
         */
        @SerializedName("show_consent")
        String showConsent;

        @Deprecated
        @SerializedName("tint_color")
        String tintColor;

        @SerializedName("video_name")
        String videoName;


        public String getVideoName() {
            return videoName;
        }

        public String getDetails() {
            return details;
        }

        /**
         * Title and details are the only Screen fields with setters; the others keep their parsed
         * values.
         */
        public void setTitle(String title) {
            this.title = title;
        }

        public void setDetails(String details) {
            this.details = details;
        }

        public String getIconImage() {
            return iconImage;
        }

        public String getShowConsent() {
            return showConsent;
        }

        public String getTintColor() {
            return tintColor;
        }

        public String getTitle() {
            return title;
        }


    }
}
