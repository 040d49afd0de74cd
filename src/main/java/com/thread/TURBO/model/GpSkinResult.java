/*
 * Extends the talberia Result type to carry skin readings from a named device at a timestamp. Each
 * body part nests its reading number and a list of measured attributes with unit and value. Each
 * level offers objectFromData, which parses a JSON string into that level's type with a fresh Gson
 * instance. No level has a no-argument constructor, so Gson creates instances without running any
 * constructor, and super(identifier) is not called on objects made by objectFromData.
 */
package com.thread.TURBO.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.talberia.backbone.result.Result;

/**
 * A talberia Result carrying skin readings. Building it through the constructor requires an
 * identifier passed to the superclass.
 */
public class GpSkinResult extends Result {

    @SerializedName("deviceName")
    public String deviceName;
    /**
     * Primitive long; absent in JSON gives 0.
     */
    @SerializedName("timestamp")
    public long timestamp;
    @SerializedName("gpskin")
    public List<GpskinBean> gpskin;

    public GpSkinResult(String identifier) {
        super(identifier);
    }

    public static GpSkinResult objectFromData(String str) {

        // Gson returns null for a null or empty input string; malformed JSON throws
        // JsonSyntaxException.
        return new Gson().fromJson(str, GpSkinResult.class);
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public long getTimstamp() {
        return timestamp;
    }

    public void setTimstamp(int timstamp) {
        this.timestamp = timstamp;
    }

    public List<GpskinBean> getGpskin() {
        return gpskin;
    }

    public void setGpskin(List<GpskinBean> gpskin) {
        this.gpskin = gpskin;
    }

    public static class GpskinBean {

        @SerializedName("bodyPart")
        public String bodyPart;
        @SerializedName("reading")
        public int reading;
        @SerializedName("result")
        public ResultBean result;

        /**
         * Argument order is result, reading, bodyPart, which differs from the order the fields are
         * declared in.
         */
        public GpskinBean(ResultBean result, int reading, String bodyPart) {
            this.result = result;
            this.reading = reading;
            this.bodyPart = bodyPart;
        }

        public static GpskinBean objectFromData(String str) {

            return new Gson().fromJson(str, GpskinBean.class);
        }

        public ResultBean getResult() {
            return result;
        }

        public void setResult(ResultBean result) {
            this.result = result;
        }

        public static class ResultBean {
            /**
             * The annotation applies to the field below despite the blank line, so its key is
             * attributes.
             */
            @SerializedName("attributes")

            public List<AttributesBean> attributes;

            public ResultBean(List<AttributesBean> attributes) {
                this.attributes = attributes;
            }

            public static ResultBean objectFromData(String str) {

                return new Gson().fromJson(str, ResultBean.class);
            }

            public List<AttributesBean> getAttributes() {
                return attributes;
            }

            public void setAttributes(List<AttributesBean> attributes) {
                this.attributes = attributes;
            }

            public static class AttributesBean {

                /**
                 * No annotations here, so JSON keys are attribute, unit and value; a missing value
                 * stays null because it is a boxed Double.
                 */
                public String attribute;
                public String unit;
                public Double value;

                public AttributesBean(Double value, String attribute, String unit) {
                    this.value = value;
                    this.attribute = attribute;
                    this.unit = unit;
                }

                public static AttributesBean objectFromData(String str) {

                    return new Gson().fromJson(str, AttributesBean.class);
                }
            }
        }
    }
}
