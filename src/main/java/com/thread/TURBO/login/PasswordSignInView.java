/*
 * Callbacks a sign-in presenter drives on its screen: progress through the LoadingView pair,
 * errors, messages and info, routes to verification, password reset or username request, dialogs
 * that offer a country or language change, and the final signed-in notice once the study is set
 * up.
 */
package com.thread.TURBO.login;

import com.thread.TURBO.model.LanguageCountryModel;

import mvp.LoadingView;

/**
 * Display callbacks for the password sign-in screens (the sign-in step and the IRB document sign-in).
 */
public interface PasswordSignInView  extends LoadingView {
    void showVerificationScreen();

    boolean hasAccounts();

    void goToPasswordReset();

    void goToRequestUsername();



    void showCountryChangeDialog(String message);

    void showError(String message);

    @Override
    void showProgress();

    @Override
    void hideProgress();
    /**
     * Sign-in has finished and the study is set up.
     */
    void onSignedIn();

    void showMessage(String message);

    /**
     * OK on the message switches to language.
     */
    void showLanguageChangeDialog(String message, LanguageCountryModel.LanguagesBean language);

    void showInfo(String message);
}
