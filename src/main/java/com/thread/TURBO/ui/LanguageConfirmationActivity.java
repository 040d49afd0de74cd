/*
 * Shows the language and country names handed in as extras, then either commits to them or sends
 * the user back to choose again. Continue loads translations into LanguageSelectionActivity's
 * shared field before starting onboarding, so the next screens read them. Change and Back both
 * reopen the selection screen with isRefresh false. Both paths finish this activity, so it never
 * stays on the back stack.
 */
package com.thread.TURBO.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.onboarding.OnboardingActivity;

/**
 * Shows the language and country just chosen. Continue goes on to the onboarding pages; Change
 * (or Back) returns to the country and language selection.
 */
public class LanguageConfirmationActivity extends AppCompatActivity {

    private static final String EXTRA_LANGUAGE = "language";
    private static final String EXTRA_COUNTRY = "country";

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-Activity context such as
     * the application.
     */
    public static Intent createIntent(Context context, String language, String country) {
        return new Intent(context, LanguageConfirmationActivity.class)
                .putExtra(EXTRA_LANGUAGE, language)
                .putExtra(EXTRA_COUNTRY, country)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * True when texts are translated through Sydalio for the chosen language, which the study's
     * data provider decides.
     */
    public static boolean isLocalizationEnabled() {
        // Before the storage manager exists this answers false rather than failing.
        return MainApp.storageManager != null && MainApp.storageManager.getBridge().isSydalioEnable();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_confirmation);
        TextView languageName = findViewById(R.id.language_name);
        TextView countryName = findViewById(R.id.country_name);
        languageName.setText(getIntent().getStringExtra(EXTRA_LANGUAGE));
        countryName.setText(getIntent().getStringExtra(EXTRA_COUNTRY));
        findViewById(R.id.btn_confirm).setOnClickListener(v -> confirm());
        findViewById(R.id.btn_change).setOnClickListener(v -> onBackPressed());
    }

    private void confirm() {
        // Translations are reloaded here, before onboarding starts, so the pages that follow read
        // the newly chosen language.
        LanguageSelectionActivity.translations = LanguageSelectionActivity.loadTranslations(this);
        startActivity(new Intent(this, OnboardingActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        // Change goes through onBackPressed, so both exits open the same selection screen.
        startActivity(new Intent(this, CountryAndLanguageSelectionActivity.class).putExtra("isRefresh", false));
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so every resource this screen inflates goes
        // through the Sydalio-wrapped context.
        super.attachBaseContext(Sydalio.wrap(newBase));
    }
}
