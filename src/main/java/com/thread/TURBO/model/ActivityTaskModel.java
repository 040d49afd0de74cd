/*
 * Holds one activity task as read from JSON by Gson. Each @SerializedName key matches its field
 * name one to one, and every field has a plain getter and setter that never checks or changes the
 * value.
 */
package com.thread.TURBO.model;

import com.google.gson.annotations.SerializedName;

public class ActivityTaskModel {

    /**
     * Each annotation repeats its field name, so renaming a Java field still leaves the JSON key
     * unchanged.
     */
    @SerializedName("description")
    private String description;
    @SerializedName("identifier")
    private String identifier;
    @SerializedName("key")
    private String key;
    @SerializedName("schemaIdentifier")
    private String schemaIdentifier;
    @SerializedName("shortDescription")
    private String shortDescription;
    /**
     * This is a primitive, so a JSON object without showInDashboard leaves it false, while a
     * missing string field stays null.
     */
    @SerializedName("showInDashboard")
    private boolean showInDashboard;
    @SerializedName("title")
    private String title;

    public String getDescription() {
        return description;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getKey() {
        return key;
    }

    public String getSchemaIdentifier() {
        return schemaIdentifier;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getTitle() {
        return title;
    }

    public boolean isShowInDashboard() {
        return showInDashboard;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setSchemaIdentifier(String schemaIdentifier) {
        this.schemaIdentifier = schemaIdentifier;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public void setShowInDashboard(boolean showInDashboard) {
        this.showInDashboard = showInDashboard;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
