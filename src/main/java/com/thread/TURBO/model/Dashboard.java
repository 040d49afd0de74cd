/*
 * Maps JSON with a dashboards array into a list of DashboardItem. Each item names a dashboard
 * type, details, an identifier, a key, a question id and a title. The nested item has only getters
 * and setters, and each of its @SerializedName keys equals its field name.
 */
package com.thread.TURBO.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Dashboard {

    /**
     * This stays null when the dashboards key is absent, and the getter returns this same list
     * rather than a copy.
     */
    @SerializedName("dashboards")
    private List<DashboardItem> dashboards;

    public List<DashboardItem> getDashboards() {
        return dashboards;
    }

    public void setDashboards(List<DashboardItem> dashboards) {
        this.dashboards = dashboards;
    }

    /**
     * This class is static, so items can be created without an enclosing Dashboard, which a
     * reflective reader such as Gson needs.
     */
    public static class DashboardItem {

        @SerializedName("dashboardType")
        private String dashboardType;
        /**
         * This is held as one String, and the item itself never interprets it.
         */
        @SerializedName("details")
        private String details;
        @SerializedName("identifier")
        private String identifier;
        @SerializedName("key")
        private String key;
        @SerializedName("questionId")
        private String questionId;
        @SerializedName("title")
        private String title;

        public String getDashboardType() {
            return dashboardType;
        }

        public String getDetails() {
            return details;
        }

        public String getIdentifier() {
            return identifier;
        }

        public String getKey() {
            return key;
        }

        public String getQuestionId() {
            return questionId;
        }

        public String getTitle() {
            return title;
        }

        public void setDashboardType(String dashboardType) {
            this.dashboardType = dashboardType;
        }

        public void setDetails(String details) {
            this.details = details;
        }

        public void setIdentifier(String identifier) {
            this.identifier = identifier;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setQuestionId(String questionId) {
            this.questionId = questionId;
        }

        public void setTitle(String title) {
            this.title = title;
        }


    }

}
