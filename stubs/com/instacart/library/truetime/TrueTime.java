// Stand-in for TrueTime (com.github.instacart:truetime-android, JitPack only): the builder and the
// static clock the app calls. No NTP server is reachable here, so initialize() takes the device
// clock as the true time (offset 0); now() throws until initialize() has run, like the real one.
package com.instacart.library.truetime;

import android.content.Context;

import java.io.IOException;
import java.util.Date;

public class TrueTime {
    private static final TrueTime INSTANCE = new TrueTime();
    private static volatile boolean initialized;
    private static volatile long offsetMillis;

    public static TrueTime build() {
        return INSTANCE;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static Date now() {
        if (!initialized) {
            throw new IllegalStateException("You need to call init() on TrueTime at least once.");
        }
        return new Date(System.currentTimeMillis() + offsetMillis);
    }

    public TrueTime withNtpHost(String ntpHost) {
        // The host is ignored; nothing is queried.
        return this;
    }

    public TrueTime withLoggingEnabled(boolean enabled) {
        return this;
    }

    public TrueTime withSharedPreferencesCache(Context context) {
        return this;
    }

    public TrueTime withConnectionTimeout(int timeoutMillis) {
        return this;
    }

    public void initialize() throws IOException {
        offsetMillis = 0L;
        initialized = true;
    }
}
