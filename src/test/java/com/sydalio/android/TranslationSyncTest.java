/*
 * Checks the translation SDK end to end against a local TranslationServer that holds one French
 * string. The server's URL is injected into the app's manifest metadata, then the SDK is
 * initialized and syncs once. After a switch to French, the served string replaces the app's
 * label, and a key the server lacks falls back to the app's own resource.
 */
package com.sydalio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.thread.TURBO.R;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import translations.TranslationServer;

/**
 * With translations turned on, the SDK loads its bundled settings, syncs the app's strings from the
 * translation service and shows them in place of the app's own.
 */
@RunWith(RobolectricTestRunner.class)
public class TranslationSyncTest {

    /**
     * Captured when the test instance is built and restored in tearDown, so a locale change made
     * by the test does not reach later tests.
     */
    private final Locale locale = Locale.getDefault();
    private TranslationServer server;

    @After
    public void tearDown() {
        server.stop();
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
        // The package info Robolectric serves is mutable here, so metadata written to it is what
        // the SDK reads back through the package manager.
        ApplicationInfo info = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // metaData is null when the manifest declares none, so a bundle is created before the host
        // is put in.
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        info.metaData.putString("SydalioHost", server.url());

        Sydalio.initialize(app);
        boolean[] synced = {false};
        // The flag is asserted straight after this call, so the test requires the callback to have
        // run by the time downloadKeys returns.
        Sydalio.downloadKeys(success -> synced[0] = success);

        assertTrue(synced[0]);
        // Exactly one request: a single sync fetched all keys.
        assertEquals(1, server.requestCount());
        assertTrue(Sydalio.setLanguage("fr"));
        assertEquals("D'accord", Sydalio.getStringForView(app, R.string.label_ok));
        // label_cancel has no served translation, so the SDK returns the app's own string.
        assertEquals(app.getString(R.string.label_cancel), Sydalio.getStringForView(app, R.string.label_cancel));
    }
}
