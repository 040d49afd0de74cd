package com.thread.TURBO.login;

import mvp.BasePresenter;

/**
 * Phone verification flow: request or resend a code, submit the number, then verify the code.
 * Timer methods control the resend countdown.
 */
public interface VerificationPresenter extends BasePresenter<VerificationView> {

    void sendVerificationCode(String email, String number);

    void resendVerificationCode(String email, String number);

    /**
     * isResend tells a resend apart from a first request.
     */
    void requestPhoneCode(String email, String number, boolean isResend);

    boolean isValidPhoneNumber(String phoneNumber);

    void submitPhoneNumber(String email, String number);


    boolean isValidEmail(String email);

    boolean isNotEmpty(String text);

    void startTimer();

    void cancelTimer();

    void updatePhoneNumber(String email, String number);

    /**
     * onBoard marks the submission as part of onboarding.
     */
    void submitWithCountry(String countryCode, String phoneNumber, boolean onBoard);

    void verifyPhoneNumber(String email, String code, boolean needVerification);

    void loadSavedPhone();
}
