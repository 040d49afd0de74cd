/*
 * Gson-mapped language entry filled from snake_case json keys and exposed through plain getters.
 */
package org.talberia.backbone.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The type Language describes an available language for multilingual support.
 */
public class Language implements Serializable {

    @SerializedName("active")
    public boolean active;

    /**
     * Held as a long, so large numeric values from the json fit without overflowing an int.
     */
    @SerializedName("created_time")
    public long createdTime;

    @SerializedName("display_name")
    public String displayName;

    @SerializedName("is_default")
    public boolean isDefault;

    @SerializedName("language_culture")
    public String languageCulture;

    @SerializedName("language_id")
    public String languageId;

    @SerializedName("name")
    public String name;

    /**
     * The key is "sort_Order" with a capital O. Gson matches keys case-sensitively, so json
     * carrying "sort_order" would leave this field at 0.
     */
    @SerializedName("sort_Order")
    public int sortOrder;

    public boolean isActive() {
        return active;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public String getLanguageCulture() {
        return languageCulture;
    }

    public String getLanguageId() {
        return languageId;
    }

    public String getName() {
        return name;
    }

    public int getSortOrder() {
        return sortOrder;
    }
}
