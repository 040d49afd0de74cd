package com.thread.TURBO.ui;

import android.content.Context;

import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * Holds the table that turns a server message or message key into the text shown for it in the
 * chosen language: the app's string resources by name; a message that names none is shown as sent.
 */
public final class LanguageSelectionActivity {

    /**
     * Built when the class first loads. If appContext is null then, it starts empty until it is
     * reloaded.
     */
    public static HashMap<String, String> translations = loadTranslations(MainApp.appContext);

    private LanguageSelectionActivity() {
    }

    /**
     * A message with no text of its own (a server message that is already readable, not a key)
     * is shown as it came: get() answers the message itself rather than null.
     */
    private static final class Table extends HashMap<String, String> {
        @Override
        public String get(Object key) {
            String text = super.get(key);
            // Example: an unknown key "Invalid code" gives "Invalid code" back. A null key still
            // gives null.
            return text != null || key == null ? text : String.valueOf(key);
        }
    }

    /**
     * Reads every string resource under its name, in the context's current locale. A null context
     * gives an empty table.
     */
    public static HashMap<String, String> loadTranslations(Context context) {
        HashMap<String, String> table = new Table();
        if (context == null) {
            return table;
        }
        // Each public field of R.string holds a resource id. Its name becomes the key and its
        // text, read through this context, the value.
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
