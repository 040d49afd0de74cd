package org.talberia.backbone.utils;

import android.util.Log;

/**
 * Logging with the caller's class (or any tag) as the tag.
 */
public final class LogExt {

    private LogExt() {
    }

    public static void d(Object tag, String message) {
        Log.d(tagOf(tag), message);
    }

    public static void i(Object tag, String message) {
        Log.i(tagOf(tag), message);
    }

    public static void e(Object tag, String message) {
        Log.e(tagOf(tag), message);
    }

    public static void e(Object tag, Throwable throwable) {
        Log.e(tagOf(tag), throwable.getMessage(), throwable);
    }

    /**
     * A Class logs under its simple name, so passing SomeActivity.class gives the tag
     * "SomeActivity"; anything else uses its toString, and null gives "null".
     */
    private static String tagOf(Object tag) {
        return tag instanceof Class ? ((Class<?>) tag).getSimpleName() : String.valueOf(tag);
    }
}
