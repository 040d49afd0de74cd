package org.talberia.backbone.utils;

import android.util.Patterns;

/**
 * Helpers for the texts of steps.
 */
public final class StepHelper {

    private StepHelper() {
    }

    public static boolean isTextContainsUrl(String text) {
        // find rather than matches: a URL anywhere in the text counts. Null text has none.
        return text != null && Patterns.WEB_URL.matcher(text).find();
    }
}
