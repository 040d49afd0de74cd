package com.thread.TURBO.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.thread.TURBO.model.LanguageCountryModel;
import com.thread.TURBO.onboarding.OnboardingActivity;
import com.thread.TURBO.ui.fragment.CountryLanguageSelection.Country;
import com.thread.TURBO.ui.fragment.CountryLanguageSelection.Language;

import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;

import java.util.ArrayList;

/**
 * Launcher. Holds the country and language lists that the selection screens and the sign-in share,
 * then opens the home screen for a signed-in participant, else the start screen that
 * MainActivity.openStartScreen would open.
 */
public class SplashActivity extends AppCompatActivity {
    /**
     * Static, so the lists are shared by all screens for the life of the process and are lost when
     * it ends.
     */
    public static ArrayList<LanguageCountryModel.LanguagesBean> languageBeans;
    public static ArrayList<LanguageCountryModel.LanguagesBean> languageBeanCache;
    public static ArrayList<LanguageCountryModel.Countries> countryBeans;
    public static ArrayList<LanguageCountryModel.Countries> countryBeanCache;
    public static ArrayList<Country> countryItems;
    public static ArrayList<Language> languageItems;
    public static ArrayList<Language> languageItemCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent;
        // A signed-in participant goes straight home, skipping selection and onboarding.
        if (PreferenceStore.getOrDefault(PrefKeys.IS_SIGNED_IN, false)) {
            intent = new Intent(this, MainActivity.class);
        } else if (PreferenceStore.getPrefs(true).getBoolean("country", false)) {
            intent = new Intent(this, CountryAndLanguageSelectionActivity.class).putExtra("isRefresh", false);
        } else {
            intent = new Intent(this, OnboardingActivity.class);
        }
        startActivity(intent);
        // finish() takes the splash off the back stack, so Back never returns to it.
        finish();
    }
}
