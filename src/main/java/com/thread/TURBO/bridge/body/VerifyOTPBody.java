/*
 * Carries OTP verification fields, and each constructor fills a different subset while the rest
 * stay null or false. The three-argument form sets the OTP and credentials, the boolean form sets
 * only emailVerified, and the six-argument form adds study id, country code and mobile.
 */
package com.thread.TURBO.bridge.body;

public class VerifyOTPBody {

    private String otp;
    private String username;
    private String password;
    private String studyId;
    public String countryCode, mobile;
    public boolean emailVerified;

    public VerifyOTPBody(String otp, String userName, String password) {
        this.otp = otp;
        this.username = userName;
        this.password = password;
    }

    public VerifyOTPBody(boolean isVerified){
        this.emailVerified = isVerified;
    }

    public VerifyOTPBody(String studyId, String countryCode, String mobile,String otp, String userName, String password) {
        this.studyId = studyId;
        this.otp = otp;
        this.username = userName;
        this.password = password;
        this.countryCode = countryCode;
        this.mobile = mobile;
    }

}
