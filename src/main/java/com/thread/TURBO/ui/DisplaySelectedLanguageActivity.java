/*
 * Shows the name of the language the user chose, read from the stored "languageDisplayName"
 * preference, under a toolbar whose up arrow acts as back.
 */
package com.thread.TURBO.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.R;

import app.prefs.PreferenceStore;

/**
 * Displays the language selected by the user
 */
public class DisplaySelectedLanguageActivity extends PinCodeGateActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_selected_language);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView languageNameTv = findViewById(R.id.language_name);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(Sydalio.getStringForView(this,R.string.profile_language_title));
        }
        // Falls back to an empty string when the preference has never been written, so the label
        // shows nothing instead of failing.
        String languageDisplayName = PreferenceStore.getPrefs(true).getString("languageDisplayName", "");
        Sydalio.setText(languageNameTv, languageDisplayName);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar up arrow reuses the normal back handling.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(Sydalio.wrap(base));
    }
}
