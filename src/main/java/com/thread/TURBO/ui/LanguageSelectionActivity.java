package com.thread.TURBO.ui;

import android.content.Context;

import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * Holds the table that turns a server message or message key into the text shown for it in the
 * chosen language: the app's string resources by name.
 */
public final class LanguageSelectionActivity {

    public static HashMap<String, String> translations = loadTranslations(MainApp.appContext);

    private LanguageSelectionActivity() {
    }

    /**
     * Reads every string resource under its name, in the context's current locale. A null context
     * gives an empty table.
     */
    public static HashMap<String, String> loadTranslations(Context context) {
        HashMap<String, String> table = new HashMap<>();
        if (context == null) {
            return table;
        }
        for (Field field : R.string.class.getFields()) {
            try {
                table.put(field.getName(), context.getString(field.getInt(null)));
            } catch (IllegalAccessException e) {
                // R fields are public; nothing to skip
            }
        }
        return table;
    }
}
