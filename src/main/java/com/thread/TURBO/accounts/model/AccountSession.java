/*
 * Pairs a login identity, either an email or a mobile number with its country code, with the
 * SessionInfo held for it. The two constructors fill one identity or the other, and toString shows
 * the mobile when it is non-empty, otherwise the email.
 */
package com.thread.TURBO.accounts.model;

import com.thread.TURBO.bridge.SessionInfo;

import java.io.Serializable;

public class AccountSession implements Serializable{
    private String email;
    private String mobileCountryCode;
    private String mobile;
    /**
     * Stored by reference; setSessionInfo replaces it as a whole.
     */
    private SessionInfo sessionInfo;


    public AccountSession(String email, SessionInfo sessionInfo) {
        this.email = email;
        this.sessionInfo = sessionInfo;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public SessionInfo getSessionInfo() {
        return sessionInfo;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setSessionInfo(SessionInfo sessionInfo) {
        this.sessionInfo = sessionInfo;
    }

    @Override
    public String toString() {
        if (mobile != null && !mobile.isEmpty()){
            return "AccountSession{" +
                    "mobile='" + mobile + '\'' +
                    ", sessionInfo=" + sessionInfo +
                    '}';
        } else {
            return "AccountSession{" +
                    "email='" + email + '\'' +
                    ", sessionInfo=" + sessionInfo +
                    '}';
        }

    }

    /**
     * Email stays null here. mobileCountryCode is set only by this constructor and has no getter
     * or setter.
     */
    public AccountSession(String mobileCountryCode, String mobile, SessionInfo sessionInfo) {
        this.mobile = mobile;
        this.mobileCountryCode = mobileCountryCode;
        this.sessionInfo = sessionInfo;
    }
}
