/*
 * Gson-mapped languages response that uses the same JSON keys as the language part of
 * LanguageCountryModel, but has no countries list, no draft flag and no accessors, so callers read
 * the public fields directly. A missing key leaves its field at the Java default: null for the
 * strings, the list and createdBy, false for the booleans, and 0 for sortOrder and createdTime.
 */
package com.thread.TURBO.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LanguageResponseModel {

    @SerializedName("androidResourceURL")
    public String androidResourceURL;
    @SerializedName("iOSResourceURL")
    public String iOSResourceURL;
    @SerializedName("languages")
    public List<LanguagesBean> languages;

    public static class LanguagesBean {

        @SerializedName("language_id")
        public String languageId;
        @SerializedName("name")
        public String name;
        @SerializedName("language_culture")
        public String languageCulture;
        @SerializedName("display_name")
        public String display_name;
        @SerializedName("sort_Order")
        public int sortOrder;
        @SerializedName("created_time")
        public long createdTime;
        @SerializedName("androifResourceURL")
        public String androifResourceURL;
        @SerializedName("is_default")
        public boolean isDefault;
        @SerializedName("created_by")
        public Object createdBy;
        @SerializedName("languageName")
        public String languageName;
        @SerializedName("active")
        public boolean active;
        @SerializedName("unique_seo_code")
        public String uniqueSeoCode;
    }
}
