package com.thread.TURBO.login;

import android.content.Context;

import mvp.BasePresenter;

/**
 * attachView must be called before the others, since responses are delivered to the attached view.
 */
public interface LoginPresenter extends BasePresenter<LoginView> {


    void requestUsername(String email, String number);

    void start(Context context);

    /**
     * The second argument is passed on as the password.
     */
    void loadStudies(String email, String phone);

    boolean isValidEmail(String email);

    boolean isNotEmpty(String s);

    void forgotPassword(String email, String username, boolean verifyCode);
}
