/*
 * Builds a sign-in request from either email and password or mobile number and otp, then build()
 * stamps the device, study and local-time fields. build() picks the study source: StudyManager
 * when the bridge reports an instance app, otherwise the ids the bridge has stored. Constructors
 * only set credential and locale fields, so build() must run before the device, study and time
 * fields hold values.
 */
package com.thread.TURBO.bridge.body;

import com.thread.TURBO.MainApp;

import study.StudyManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.talberia.backbone.utils.FormatHelper;

public class SignInBody {

    private String username;
    private String mobileCountryCode;
    private String mobile;
    private String otp;
    private String email;
    private String password;
    private String language;
    private String country;
    private String studyId;
    private String deviceId;
    private String studyVersionId;
    private String participantLocalTime;
    private String participantLocalTimeOffset;
    private boolean isUserAlreadyLoggedIn;
    private boolean updatePartLang;

    public SignInBody(String email, String password) {
        this.email = email;
        this.password = password;
        // updatePartLang is true only with the two email constructors that lack the logged-in
        // flag. The other constructors leave it false.
        updatePartLang = true;
    }

    public SignInBody build() {
        this.deviceId = MainApp.storageManager.getBridge().getDeviceId();

        if (MainApp.storageManager.getBridge().isInstanceAppEnable()){
            this.studyId = StudyManager.getInstance().getStudyId();
            this.studyVersionId = StudyManager.getInstance().getCompiledStudyId();
            this.participantLocalTime = FormatHelper.DEFAULT_FORMAT.format(new Date());
            // The offset comes from a SimpleDateFormat zone pattern here but from
            // FormatHelper.getLocalTimeZone() in the other branch, so the two paths may format it
            // differently.
            this.participantLocalTimeOffset = new SimpleDateFormat("ZZZZZ", Locale.getDefault()).format(System.currentTimeMillis());
        }
        else {
            this.studyId = MainApp.storageManager.getBridge().getStudyId();
            this.studyVersionId = MainApp.storageManager.getBridge().getStudyVersion();
            // Sign-in comes before the study configuration, so there are no app components yet.
            this.participantLocalTime = FormatHelper.DEFAULT_FORMAT.format(new Date());
            this.participantLocalTimeOffset = FormatHelper.getLocalTimeZone();
        }
        // Returns this so the call can be chained onto a constructor.
        return this;
    }

    public SignInBody(String email, String password, String language, String country){
        this.email = email;
        this.password = password;
        this.language = language;
        this.country = country;
        updatePartLang = true;
    }

    /**
     * Mobile sign-in, which carries the country code, number and otp instead of email and
     * password.
     */
    public SignInBody(String mobileCountryCode, String mobile, String otp, String language, String country, boolean isUserAlreadyLoggedIn){
        this.mobileCountryCode = mobileCountryCode;
        this.mobile = mobile;
        this.otp = otp;
        this.language = language;
        this.country = country;
        this.isUserAlreadyLoggedIn = isUserAlreadyLoggedIn;
    }

    public SignInBody(String email, String password, String language, String country, boolean isUserAlreadyLoggedIn){
        this.email = email;
        this.password = password;
        this.language = language;
        this.country = country;
        this.isUserAlreadyLoggedIn = isUserAlreadyLoggedIn;
    }

}
