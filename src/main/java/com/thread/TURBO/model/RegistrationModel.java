/*
 * Parses a participant registration form config: one list of Data entries, each describing a field
 * with its key, type, display order, visibility and allowed values.
 */
package com.thread.TURBO.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RegistrationModel {

    @SerializedName("participantRegistrationConfigDetails")
    public List<Data> totalFields;

    public static class Data {
        @SerializedName("field")
        public String fieldTitle;

        @SerializedName("expectedValues")
        public String[] expectedValues;

        @SerializedName("expectedCountries")
        public String[] expectedCountries;

        @SerializedName("key")
        public String key;

        /**
         * Kept as a String, not a boolean, so it holds whatever text the JSON gives.
         */
        @SerializedName("isOptional")
        public String isOptional;

        @SerializedName("lookupExpectedValue")
        public ArrayList<ExpectedValue> lookupExpectedValue;

        @SerializedName("type")
        public String type;

        @SerializedName("index")
        public int index;

        @SerializedName("isVisible")
        public boolean isVisible;


    }

    /**
     * One lookup option; the field is singular but is filled from the JSON key "values".
     */
    public static class ExpectedValue {
        @SerializedName("identifier")
        public String identifier;

        @SerializedName("values")
        public String value;
    }
}
