/*
 * Response envelope in which status and statusCode describe the call and result holds one status
 * record with study, session, client, device and storage details. Every value in the record,
 * timestamps included, is a String stored as is, so any date parsing or comparison is left to
 * callers. The outer status and the record's own status use the same key at different levels and
 * are separate fields.
 */
package com.thread.TURBO.model;

import com.google.gson.annotations.SerializedName;

public class IRBStatusModel {

    @SerializedName("status")
    private String status;
    /**
     * Primitive int, so a missing key gives 0 rather than null.
     */
    @SerializedName("statusCode")
    private int statusCode;
    /**
     * No annotation and package-private, yet Gson still reads it under its field name result; it
     * is left null when the key is absent.
     */
    IRBStatusResult result;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public IRBStatusResult getResult() {
        return result;
    }

    public void setResult(IRBStatusResult result) {
        this.result = result;
    }


    /**
     * Non-static inner class; its fields are private and reached only through the getters and
     * setters below, with JSON keys fixed by the annotations.
     */
    public class IRBStatusResult {

        @SerializedName("id")
        private String id;
        @SerializedName("studyId")
        private String studyId;
        @SerializedName("sessionId")
        private String sessionId;
        @SerializedName("clientId")
        private String clientId;
        @SerializedName("status")
        private String status;
        /**
         * Holds a storage location string exactly as sent; no format is checked.
         */
        @SerializedName("s3Location")
        private String s3Location;
        /**
         * os and deviceType are free text with no fixed set of allowed values in this class.
         */
        @SerializedName("os")
        private String os;
        @SerializedName("deviceType")
        private String deviceType;
        /**
         * Free text, null when the key is absent.
         */
        @SerializedName("message")
        private String message;
        /**
         * Underscored keys such as created_time are kept in the field and accessor names, giving
         * getCreated_time and similar.
         */
        @SerializedName("created_time")
        private String created_time;
        @SerializedName("created_by")
        private String created_by;
        @SerializedName("modified_time")
        private String modified_time;
        @SerializedName("modified_by")
        private String modified_by;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getStudyId() {
            return studyId;
        }

        public void setStudyId(String studyId) {
            this.studyId = studyId;
        }

        public String getSessionId() {
            return sessionId;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public String getClientId() {
            return clientId;
        }

        public void setClientId(String clientId) {
            this.clientId = clientId;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getS3Location() {
            return s3Location;
        }

        public void setS3Location(String s3Location) {
            this.s3Location = s3Location;
        }

        public String getOs() {
            return os;
        }

        public void setOs(String os) {
            this.os = os;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getCreated_time() {
            return created_time;
        }

        public void setCreated_time(String created_time) {
            this.created_time = created_time;
        }

        public String getCreated_by() {
            return created_by;
        }

        public void setCreated_by(String created_by) {
            this.created_by = created_by;
        }

        public String getModified_time() {
            return modified_time;
        }

        public void setModified_time(String modified_time) {
            this.modified_time = modified_time;
        }

        public String getModified_by() {
            return modified_by;
        }

        public void setModified_by(String modified_by) {
            this.modified_by = modified_by;
        }
    }
}
