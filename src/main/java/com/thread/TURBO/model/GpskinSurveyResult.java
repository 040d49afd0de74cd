/*
 * Wraps a single gpskin entry holding a body part, a reading number and a flat list of attributes
 * with unit and value. Unlike GpSkinResult, the JSON result key holds the attribute list directly.
 * ResultBean, keyed by results, feeds the GpskinBean constructor, which takes over its list
 * reference.
 */
package com.thread.TURBO.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GpskinSurveyResult {

    @SerializedName("gpskin")
    public GpskinBean gpskin;

    public static GpSkinResult objectFromData(String str) {

        return new Gson().fromJson(str, GpSkinResult.class);
    }

    public GpskinBean getGpskin() {
        return gpskin;
    }

    public void setGpskin(GpskinBean gpskin) {
        this.gpskin = gpskin;
    }

    public static class GpskinBean {

        @SerializedName("bodyPart")
        public String bodyPart;
        @SerializedName("reading")
        public int reading;
        /**
         * Element type is the nested AttributesBean, so each JSON array item maps straight to
         * attribute, unit and value.
         */
        @SerializedName("result")
        public List<ResultBean.AttributesBean> result;

        /**
         * Stores result.result, not the wrapper, so a null ResultBean throws NullPointerException
         * and later edits to that list show through here.
         */
        public GpskinBean(ResultBean result, int reading, String bodyPart) {
            this.result = result.result;
            this.reading = reading;
            this.bodyPart = bodyPart;
        }

        public static GpskinBean objectFromData(String str) {

            return new Gson().fromJson(str, GpskinBean.class);
        }

        public List<ResultBean.AttributesBean> getResult() {
            return result;
        }

        public void setResult(List<ResultBean.AttributesBean> result) {
            this.result = result;
        }

        public static class ResultBean {
            /**
             * The key is results, with an s; the accessors below are named for attributes but read
             * and write this same field.
             */
            @SerializedName("results")

            public List<AttributesBean> result;

            public ResultBean(List<AttributesBean> result) {
                this.result = result;
            }

            public static ResultBean objectFromData(String str) {

                return new Gson().fromJson(str, ResultBean.class);
            }

            public List<AttributesBean> getAttributes() {
                return result;
            }

            public void setAttributes(List<AttributesBean> result) {
                this.result = result;
            }

            public static class AttributesBean {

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
