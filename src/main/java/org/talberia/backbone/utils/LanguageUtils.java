package org.talberia.backbone.utils;

import java.util.Locale;

/**
 * Locales from the app's language codes.
 */
public final class LanguageUtils {

    private LanguageUtils() {
    }

    /**
     * The locale of a language culture code such as "en-US", "fr_CA" or "de".
     */
    public static Locale getLocaleFromSelectedLanguage(String language) {
        if (TextUtils.isEmpty(language)) {
            return Locale.getDefault();
        }
        // Locale tags use '-', so "fr_CA" is read as "fr-CA"; "de" needs no change.
        return Locale.forLanguageTag(language.replace('_', '-'));
    }
}
