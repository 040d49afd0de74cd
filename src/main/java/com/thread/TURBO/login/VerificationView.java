package com.thread.TURBO.login;

import com.thread.TURBO.model.LanguageCountryModel;

import mvp.LoadingView;

/**
 * Display callbacks for the phone and code verification screens.
 */
public interface VerificationView  extends LoadingView {
    void showVerificationScreen();

    boolean isInputValid();

    void hideKeyboard();

    void clearInput();



    void showPhoneNumber(String phoneNumber);

    void showError(String message);

    @Override
    void showProgress();

    @Override
    void hideProgress();
    /**
     * Resets the resend countdown display.
     */
    void resetTimer();

    void showCountryCode(String countryCode);

    /**
     * lang is the language bean shown alongside the country.
     */
    void showCountry(String s, LanguageCountryModel.LanguagesBean lang);

    void showInfo(String message);
}
