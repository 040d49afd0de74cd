package com.thread.TURBO.telehealth;

import com.thread.TURBO.data.db.AppDatabase;

import org.junit.After;

/** A telehealth job test: its app's Room database (a process-wide singleton) is not left to the next test's app. */
abstract class TelehealthTest {

    @After
    public void dropTheAppsDatabase() {
        AppDatabase.Companion.destroyDataBase();
    }
}
