/*
 * Holds the Gson-mapped response that lists the languages and countries on offer, with two
 * platform resource URLs at the top level. Gson fills the public fields from the JSON keys named
 * in each @SerializedName, so a key missing from the payload leaves its field null, false or 0.
 * The nested LanguagesBean and Countries types are Serializable, so single entries can be passed
 * on through Java serialization; the outer model is not. Each accessor only reads or writes one
 * public field, so going through an accessor or through the field has the same effect.
 */
package com.thread.TURBO.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Top-level shape of the payload; its two lists are null, not empty, when the JSON has no
 * "languages" or "countries" key.
 */
public class LanguageCountryModel {

    @SerializedName("iOSResourceURL")
    public String iOSResourceURL;
    @SerializedName("androidResourceURL")
    public String androidResourceURL;

    /**
     * Filled in JSON array order; each entry carries a sortOrder value, but this class does not
     * sort the list.
     */
    @SerializedName("languages")
    public List<LanguagesBean> languages;

    /**
     * One language entry; sortOrder and createdTime are primitives, so a missing key reads as 0
     * and cannot be told apart from a real zero.
     */
    public static class LanguagesBean implements Serializable {
        @SerializedName("language_id")
        public String languageId;
        @SerializedName("name")
        public String name;
        @SerializedName("active")
        public boolean active;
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
        /**
         * Declared as Object, so Gson picks the Java type from the JSON value: a string becomes a
         * String, a number a Double, a nested object a map, and null stays null. Callers must
         * check the type before casting.
         */
        @SerializedName("created_by")
        public Object createdBy;
        @SerializedName("languageName")
        public String languageName;
        @SerializedName("unique_seo_code")
        public String uniqueSeoCode;

        /**
         * Reads the draft flag declared further down; where a field is declared does not matter to
         * Gson, which maps it from the "draft" key like the others.
         */
        public boolean getDraft() {
            return draft;
        }

        public void setDraft(boolean draft) {
            this.draft = draft;
        }

        @SerializedName("draft")
        public boolean draft;

        public String getLanguageId() {
            return languageId;
        }

        public String getName() {
            return name;
        }

        public boolean isActive() {
            return active;
        }

        public String getLanguageCulture() {
            return languageCulture;
        }

        public String getDisplay_name() {
            return display_name;
        }

        public int getSortOrder() {
            return sortOrder;
        }

        public long getCreatedTime() {
            return createdTime;
        }

        public String getAndroifResourceURL() {
            return androifResourceURL;
        }

        /**
         * Reads the value mapped from the "is_default" key; setDefault below writes the same
         * field.
         */
        public boolean isDefault() {
            return isDefault;
        }

        public Object getCreatedBy() {
            return createdBy;
        }

        public String getLanguageName() {
            return languageName;
        }

        public String getUniqueSeoCode() {
            return uniqueSeoCode;
        }


        public void setLanguageId(String languageId) {
            this.languageId = languageId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setActive(boolean active) {
            this.active = active;
        }

        public void setLanguageCulture(String languageCulture) {
            this.languageCulture = languageCulture;
        }

        public void setDisplay_name(String display_name) {
            this.display_name = display_name;
        }

        public void setSortOrder(int sortOrder) {
            this.sortOrder = sortOrder;
        }

        public void setCreatedTime(long createdTime) {
            this.createdTime = createdTime;
        }

        public void setAndroifResourceURL(String androifResourceURL) {
            this.androifResourceURL = androifResourceURL;
        }

        public void setDefault(boolean aDefault) {
            isDefault = aDefault;
        }

        public void setCreatedBy(Object createdBy) {
            this.createdBy = createdBy;
        }

        public void setLanguageName(String languageName) {
            this.languageName = languageName;
        }

        public void setUniqueSeoCode(String uniqueSeoCode) {
            this.uniqueSeoCode = uniqueSeoCode;
        }
    }


    /**
     * Country entries decoded from "countries", in JSON array order, with no sorting here.
     */
    @SerializedName("countries")
    public List<Countries> countries;

    /**
     * One country entry; strings are stored exactly as received, and nothing in this class checks
     * that baseUrl or baseUrlServerless is present.
     */
    public static class Countries implements Serializable {

        @SerializedName("country_id")
        public String country_id;
        @SerializedName("isActive")
        public boolean isActive;
        @SerializedName("baseUrl")
        public String baseUrl;
        @SerializedName("name")
        public String name;
        @SerializedName("baseUrlServerless")
        public String baseUrlServerless;
        @SerializedName("isoCode2")
        public String isoCode2;
        @SerializedName("isoCode3")
        public String isoCode3;
        @SerializedName("instanceId")
        public String instanceId;
        @SerializedName("isPinpointEnable")
        public boolean isPinpointEnable;
        @SerializedName("isTelehealthEnabled")
        public boolean isTelehealthEnabled;
        @SerializedName("studyId")
        public String studyId;
        @SerializedName("countryGroupId")
        public String countryGroupId;
        /**
         * Starts as an empty string: Gson runs the implicit no-argument constructor, so when
         * "groupName" is absent the field stays "" rather than null, while an explicit JSON null
         * still sets it to null.
         */
        @SerializedName("groupName")
        public String groupName = "";
        /**
         * Read as a JSON boolean from the "countryType" key; a missing key gives false.
         */
        @SerializedName("countryType")
        public boolean countryType;

        public String getCountry_id() {
            return country_id;
        }

        public boolean isActive() {
            return isActive;
        }

        public String getBaseUrl() {
            return baseUrl;
        }

        public String getName() {
            return name;
        }

        public String getBaseUrlServerless() {
            return baseUrlServerless;
        }

        public String getIsoCode2() {
            return isoCode2;
        }

        public String getIsoCode3() {
            return isoCode3;
        }

        public String getInstanceId() {
            return instanceId;
        }

        /**
         * The accessors for the "isPinpointEnable" value use the getIs/setIs prefixes rather than
         * the is/set pair used for isActive.
         */
        public boolean getIsPinpointEnable() {
            return isPinpointEnable;
        }

        public String getStudyId() {
            return studyId;
        }

        public String getCountryGroupId() {
            return countryGroupId;
        }

        public void setIsPinpointEnable(boolean isPinpointEnable) {
            this.isPinpointEnable = isPinpointEnable;
        }

        public void setCountry_id(String country_id) {
            this.country_id = country_id;
        }

        /**
         * Writes isActive, which isActive() above reads and which maps to the "isActive" JSON key.
         */
        public void setActive(boolean active) {
            isActive = active;
        }

        public void setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setBaseUrlServerless(String baseUrlServerless) {
            this.baseUrlServerless = baseUrlServerless;
        }

        public void setIsoCode2(String isoCode2) {
            this.isoCode2 = isoCode2;
        }

        public void setIsoCode3(String isoCode3) {
            this.isoCode3 = isoCode3;
        }

        public void setInstanceId(String instanceId) {
            this.instanceId = instanceId;
        }

        public void setStudyId(String studyId) {
            this.studyId = studyId;
        }

        public void setCountryGroupId(String countryGroupId) {
            this.countryGroupId = countryGroupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public boolean isCountryType() {
            return countryType;
        }

        public void setCountryType(boolean countryType) {
            this.countryType = countryType;
        }

        /**
         * Reads the flag mapped from "isTelehealthEnabled"; setTelehealthEnabled below writes the
         * same field.
         */
        public boolean isTelehealthEnabled() {
            return isTelehealthEnabled;
        }

        public void setTelehealthEnabled(boolean telehealthEnabled) {
            isTelehealthEnabled = telehealthEnabled;
        }
    }

}
