package com.thread.TURBO.telehealth;

import com.thread.TURBO.data.db.AppDatabase;

import org.junit.After;

import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;

/**
 * A telehealth job test. What its app leaves in process-wide singletons is not left to the next
 * test's app: the Room database, and the running-call flag of a call screen left open.
 */
abstract class TelehealthTest {

    /**
     * Runs after every test, passed or failed, so neither the database nor the flag reaches the
     * next test.
     */
    @After
    public void leaveNoAppState() {
        AppDatabase.Companion.destroyDataBase();
        PreferenceStore.remove(PrefKeys.IS_VIDEO_CALL_RUNNING);
    }
}
