/*
 * Request body shared by email and mobile flows. Each constructor fills one subset of the fields
 * and leaves the rest null, so which keys carry values depends on the constructor chosen. The
 * email constructors set language. The mobile ones either set language with the cognitoUsername,
 * pid and deviceType identifiers, or set languageId with an optional otpType.
 */
package com.thread.TURBO.bridge.body;

public class EmailBody {

    private String email;
    private String studyId;
    private String language;
    private String cognitoUsername;
    private String pid;
    private String deviceType;

    private String mobile;
    private String countryCode;
    private Integer pinCode;
    private String otp;
    private String countryId;
    private String languageId;
    private String otpType;

    public EmailBody(String studyId, String email, String language)
    {
        this.studyId=studyId;
        this.email=email;
        this.language=language;
    }

    public EmailBody(String studyId, String email, String language, String cognitoUsername, String pid, String deviceType) {
        this.studyId = studyId;
        this.email = email;
        this.language = language;
        this.cognitoUsername = cognitoUsername;
        this.pid = pid;
        this.deviceType = deviceType;
    }

    /**
     * Mobile counterpart of the six-argument email constructor. Here countryCode comes before
     * mobile, but in the eight-argument constructor it comes after mobile, so callers must watch
     * the argument order.
     */
    public EmailBody(String studyId, String countryCode, String mobile, String language, String cognitoUsername, String pid, String deviceType) {
        this.studyId = studyId;
        this.countryCode = countryCode;
        this.mobile = mobile;
        this.language = language;
        this.cognitoUsername = cognitoUsername;
        this.pid = pid;
        this.deviceType = deviceType;
    };

    /**
     * Fills languageId and leaves language null, the reverse of the constructors above.
     */
    public EmailBody(String studyId, String countryCode, String mobile, String languageId) {
        this.studyId = studyId;
        this.countryCode = countryCode;
        this.mobile = mobile;
        this.languageId = languageId;
    }

    public EmailBody(String studyId, String countryCode, String mobile, String languageId,  String otpType) {
        this.studyId = studyId;
        this.countryCode = countryCode;
        this.mobile = mobile;
        this.languageId = languageId;
        this.otpType = otpType;
    }

    public EmailBody(String mobile, String countryCode, String otp, String otpType, String countryId, String source, String id, String creationTime){
        this.mobile = mobile;
        this.otp = otp;
        this.countryCode = countryCode;
        this.otpType = otpType;
    }

}
