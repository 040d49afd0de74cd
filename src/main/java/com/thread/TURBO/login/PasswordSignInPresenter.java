/*
 * Validation helpers answer synchronously. The sign-in and navigation methods return nothing and
 * report through the PasswordSignInView given to attachView, so a view must be attached before
 * they are called. The IRB methods try the site-team account first.
 */
package com.thread.TURBO.login;

import mvp.BasePresenter;

/**
 * Password sign-in: participant (REST or Cognito) and IRB (site team) sign-in, and the links from the
 * sign-in screen to phone sign-in, forgotten password and forgotten user name.
 */
public interface PasswordSignInPresenter extends BasePresenter<PasswordSignInView> {

    void signIn(String email, String password);

    void signInIrbWithCognito(String email, String password);

    /**
     * isEmailLogin tells an email sign-in apart from a user-name (Cognito) one.
     */
    void requestSignIn(String email, String password, boolean isEmailLogin);

    /**
     * Only the length is checked in the implementation: at least 8 characters.
     */
    boolean isValidPassword(String password);

    void fetchStudyList(String email, String password);


    boolean isValidEmail(String email);

    boolean isNotEmpty(String text);

    void signInWithPhone();

    void forgotUsername();

    void signInIrb(String email, String password);

    /**
     * isEmailLogin tells an email sign-in apart from a user-name (Cognito) one.
     */
    void signInWithLanguage(String email, String password, boolean isEmailLogin);

    void requestCognitoSignIn(String email, String password, boolean isEmailLogin);

    void forgotPassword();
}
