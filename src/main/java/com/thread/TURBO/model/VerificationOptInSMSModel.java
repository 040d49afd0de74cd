package com.thread.TURBO.model;

import com.google.gson.annotations.SerializedName;

/**
 * The participant's opt-in to verification SMS, with the server's message after an update.
 */
public class VerificationOptInSMSModel {
    /**
     * Boxed rather than boolean, so the flag can be null when absent. Gson leaves null fields out
     * of the JSON by default.
     */
    @SerializedName("verificationOptInSMS")
    public Boolean verificationOptInSMS;
    @SerializedName("message")
    private String message;

    public VerificationOptInSMSModel(Boolean verificationOptInSMS) {
        this.verificationOptInSMS = verificationOptInSMS;
    }

    /**
     * The message is set only by this constructor or by Gson from the server's reply.
     */
    public VerificationOptInSMSModel(Boolean verificationOptInSMS, String message) {
        this.verificationOptInSMS = verificationOptInSMS;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
