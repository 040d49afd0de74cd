/*
 * Checks the translation SDK under Robolectric. One test points the SDK at a local
 * TranslationServer through the app's package metadata, syncs, and expects a French string in
 * place of the app's own while an untranslated string falls back. The other names a settings file
 * that does not exist and expects the error dialog to wait for a first screen. Both tests touch
 * the static TranslationManager.instance and the JVM default locale, so tearDown resets them after
 * each test.
 */
package com.sydalio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.thread.TURBO.R;

import java.time.Duration;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import translations.TranslationServer;

/**
 * With translations turned on, the SDK loads its bundled settings, syncs the app's strings from the
 * translation service and shows them in place of the app's own.
 */
@RunWith(RobolectricTestRunner.class)
public class TranslationSyncTest {

    /**
     * Captured when the test instance is built, before any test body runs, so tearDown can put
     * back whatever locale was in force.
     */
    private final Locale locale = Locale.getDefault();
    /**
     * Stays null in the test that needs no server, which is why tearDown checks before stopping
     * it.
     */
    private TranslationServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        // Later tests get the SDK as the app has it: not initialized.
        TranslationManager.instance = null;
        Locale.setDefault(locale);
    }

    @Test
    public void syncedTranslationReplacesAppString() throws Exception {
        // The app id and API secret are those of the bundled settings (res/raw/sydalio_settings).
        server = new TranslationServer("turbo", "turbo-translations", "en")
                .put("fr", "main", "label_ok", "D'accord")
                .start();
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // The shadowed package may declare no metadata at all, so a bundle is created before the
        // host is added.
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        // Must be set before Sydalio.initialize, which reads the metadata; this is how the sync
        // reaches the local server.
        info.metaData.putString("SydalioHost", server.url());

        Sydalio.initialize(app);
        boolean[] synced = {false};
        // A one-element array lets the lambda write the result; asserting right after the call
        // relies on the callback having run by then.
        Sydalio.downloadKeys(success -> synced[0] = success);

        assertTrue(synced[0]);
        // One request means the whole sync was fetched in a single call.
        assertEquals(1, server.requestCount());
        assertTrue(Sydalio.setLanguage("fr"));
        assertEquals("D'accord", Sydalio.getStringForView(app, R.string.label_ok));
        // The server has no French label_cancel, so the app's own string comes back unchanged.
        assertEquals(app.getString(R.string.label_cancel), Sydalio.getStringForView(app, R.string.label_cancel));
    }

    @Test
    public void settingsThatFailToLoadBeforeAnyScreenShowTheErrorOnTheFirstScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        // No raw resource has this name, so loading the settings fails during initialize.
        metaData.putString("SydalioSettingsFilename", "missing_settings");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;

        Sydalio.initialize(app);
        // With no activity created yet, no dialog may appear even after time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the first screen is still starting
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Robolectric.buildActivity(Activity.class).setup();
        // Once the first activity is set up, two seconds of main-looper time let the held-back
        // error show as an alert.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(app.getString(R.string.ID_SYDALIO_SETTINGS_FILE_OUTDATED),
                ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
