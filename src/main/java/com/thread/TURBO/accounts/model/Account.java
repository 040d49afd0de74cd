/*
 * Holds one user's identity and preferences: a login name plus either an email or a mobile number
 * with its country code, along with a display name, country and language. Callers either use the
 * no-argument constructor and setters, or one of the four constructors. Those constructors split
 * into email-based and mobile-based forms, and toString uses the same split to pick which
 * identifier to show.
 */
package com.thread.TURBO.accounts.model;

import com.thread.TURBO.model.LanguageCountryModel;

import java.io.Serializable;

public class Account  implements Serializable {
    /**
     * Kept apart from mobile and set only by the mobile-based constructors and
     * setMobileCountryCode; toString leaves it out.
     */
    private String mobileCountryCode;
    private String mobile;
    private String email;
    private String name;
    private LanguageCountryModel.Countries country;
    private LanguageCountryModel.LanguagesBean language;
    /**
     * Every constructor except the no-argument one sets this, and AccountList matches on it first
     * when looking up or replacing entries.
     */
    private String username;


    public Account() {
    }

    public LanguageCountryModel.Countries getCountry() {
        return country;
    }

    public String getEmail() {
        return email;
    }

    public LanguageCountryModel.LanguagesBean getLanguage() {
        return language;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMobileCountryCode() {
        return mobileCountryCode;
    }

    public String getName() {
        return name;
    }

    public String getUsername() {
        return username;
    }

    public void setCountry(LanguageCountryModel.Countries country) {
        this.country = country;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setLanguage(LanguageCountryModel.LanguagesBean language) {
        this.language = language;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMobileCountryCode(String mobileCountryCode) {
        this.mobileCountryCode = mobileCountryCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        // A null or empty mobile counts as absent, so mobile "" with email "a@b" prints the email
        // form; neither form includes username or mobileCountryCode.
        if (mobile != null && !mobile.isEmpty()){
            return "Account{" +
                    "mobile='" + mobile + '\'' +
                    ", name='" + name + '\'' +
                    ", country='" + country + '\'' +
                    ", language='" + language + '\'' +
                    '}';
        } else {
            return "Account{" +
                    "email='" + email + '\'' +
                    ", name='" + name + '\'' +
                    ", country='" + country + '\'' +
                    ", language='" + language + '\'' +
                    '}';
        }

    }

    /**
     * Email-based account; mobile, country and language stay null until set.
     */
    public Account(String email, String name, String username) {
        this.email = email;
        this.name = name;
        this.username = username;
    }

    /**
     * Mobile-based account; email, country and language stay null until set.
     */
    public Account(String mobileCountryCode, String mobile, String name, String username) {
        this.mobileCountryCode = mobileCountryCode;
        this.mobile = mobile;
        this.name = name;
        this.username = username;
    }

    public Account(String mobileCountryCode, String mobile, String name, LanguageCountryModel.Countries country, LanguageCountryModel.LanguagesBean language, String username) {
        this.mobileCountryCode = mobileCountryCode;
        this.mobile = mobile;
        this.name = name;
        this.country = country;
        this.language = language;
        this.username = username;
    }

    public Account(String email, String name, LanguageCountryModel.Countries country, LanguageCountryModel.LanguagesBean language, String username) {
        this.email = email;
        this.name = name;
        this.country = country;
        this.language = language;
        this.username = username;
    }
}
