/*
 * Response envelope with a status string, a numeric status code and a result carrying a token, a
 * study id and an email. Fields without annotations use their own names as JSON keys, so status,
 * statusCode and result are read under those names.
 */
package com.thread.TURBO.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetParticipantTokenResponse implements Serializable {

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

    public DataResult getResult() {
        return result;
    }

    public void setResult(DataResult result) {
        this.result = result;
    }

    private String status;
    private int statusCode;
    private DataResult result;

    /**
     * Non-static inner class holding the payload; its fields are public and also reachable through
     * getters and setters.
     */
    public class DataResult {
        @SerializedName("token")
        public String token;
        /**
         * The underscored key study_id is kept as both the field name and the accessor name.
         */
        @SerializedName("study_id")
        public String study_id;
        @SerializedName("email")
        public String email;

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getStudy_id() {
            return study_id;
        }

        public void setStudy_id(String study_id) {
            this.study_id = study_id;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }

}
