/*
 * Holds the values a verification step needs: a username, email, password, country code and phone
 * number. Every value has a plain getter and setter with no checks, so each stays null until its
 * setter is called.
 */
package com.thread.TURBO.ui.layout;

import org.talberia.backbone.step.Step;

public class EmailVerificationStep extends Step {

    private String cognitoUsername;
    private String email;
    private String password;
    private String countryCode;
    private String phoneNumber;

    /**
     * Only the identifier is set here; the other values must be assigned through setters before
     * they are read.
     */
    public EmailVerificationStep(String identifier) {
        super(identifier);
    }

    public String getCognitoUsername() {
        return this.cognitoUsername;
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    public String getEmail() {
        return this.email;
    }

    public String getPassword() {
        return this.password;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public void setCognitoUsername(String cognitoUsername) {
        this.cognitoUsername = cognitoUsername;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
