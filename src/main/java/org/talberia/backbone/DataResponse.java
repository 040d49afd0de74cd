package org.talberia.backbone;

import java.io.Serializable;

/**
 * The outcome of a call to the study's server: success, status code and message, as sent by the
 * server (read with Gson) or made from the HTTP response.
 */
public class DataResponse implements Serializable {

    /**
     * Field names are the JSON keys Gson reads, message_key included. Renaming a field stops it
     * being filled from the server's answer.
     */
    private boolean success;

    private int statusCode;

    private String message;

    private String message_key;

    private String errorMessage;

    private String language;

    private String siteId;

    /**
     * Gson builds responses through this empty constructor.
     */
    public DataResponse() {
    }

    public DataResponse(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public DataResponse(boolean success, String message, String siteId) {
        this(success, message);
        this.siteId = siteId;
    }

    /**
     * statusCode stays 0 whenever another constructor is used.
     */
    public DataResponse(int statusCode, boolean success, String message) {
        this(success, message);
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public String getMessage_key() {
        return message_key;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getLanguage() {
        return language;
    }

    public String getSiteId() {
        return siteId;
    }
}
