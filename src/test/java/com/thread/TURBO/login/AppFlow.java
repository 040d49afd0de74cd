package com.thread.TURBO.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * Drives the app as a participant would: follows the screens it opens and waits for the backend
 * stand-in's answers (delivered on the main looper).
 */
public final class AppFlow {

    private AppFlow() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background answers arrive until the condition holds (10 s at most). */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The screen as it is now: when it restarted itself (finish + start of its own intent), the
     * new instance, created and shown.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T current(T screen) {
        while (screen.isFinishing()) {
            Intent intent = shadowOf(screen).getNextStartedActivity();
            if (intent == null || !intent.getComponent().getClassName().equals(screen.getClass().getName())) {
                return screen;
            }
            screen = (T) Robolectric.buildActivity(screen.getClass(), intent).setup().get();
            idle();
        }
        return screen;
    }

    /** The screen the given one started next, created and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started after " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        idle();
        return activity;
    }
}
