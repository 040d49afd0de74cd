/*
 * Presenter contract for the login screen: username and password recovery, the study lookup before
 * a reset, input checks and a start call taking a Context.
 */
package com.thread.TURBO.login;

import android.content.Context;

import mvp.BasePresenter;

public interface LoginPresenter extends BasePresenter<LoginView> {


    void requestUsername(String email, String languageId);

    void start(Context context);

    /**
     * languageId is passed on to forgotPassword.
     */
    void loadStudies(String email, String languageId);

    boolean isValidEmail(String email);

    boolean isNotEmpty(String s);

    void forgotPassword(String email, String languageId, boolean verifyCode);
}
