/*
 * Plain holder for one skin reading: a body part, a reading number and a list of results, each
 * with an attribute, a unit and a value. No Gson annotations are present, so any JSON mapping uses
 * the field names gpskin, bodyPart, reading, result, attribute, unit and value as keys.
 */
package com.thread.TURBO.model;

import java.util.List;

public class GpSkinAnswerModel {

    private GpskinBean gpskin;

    public GpskinBean getGpskin() {
        return gpskin;
    }

    public void setGpskin(GpskinBean gpskin) {
        this.gpskin = gpskin;
    }

    public static class GpskinBean {

        private String bodyPart;
        /**
         * Primitive int, so a missing reading defaults to 0.
         */
        private int reading;
        /**
         * Null until set; no empty list is created.
         */
        private List<ResultBean> result;

        public String getBodyPart() {
            return bodyPart;
        }

        public void setBodyPart(String bodyPart) {
            this.bodyPart = bodyPart;
        }

        public int getReading() {
            return reading;
        }

        public void setReading(int reading) {
            this.reading = reading;
        }

        public List<ResultBean> getResult() {
            return result;
        }

        public void setResult(List<ResultBean> result) {
            this.result = result;
        }

        /**
         * Each entry names one measured attribute with its unit and numeric value.
         */
        public static class ResultBean {

            private String attribute;
            private String unit;
            private float value;

            public String getAttribute() {
                return attribute;
            }

            public void setAttribute(String attribute) {
                this.attribute = attribute;
            }

            public String getUnit() {
                return unit;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }

            public float getValue() {
                return value;
            }

            public void setValue(int value) {
                this.value = value;
            }
        }
    }
}
