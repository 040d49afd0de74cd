package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.thread.TURBO.MainApp;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import logging.LogTags;
import logging.Logger;

public final class PreferenceStore {

    /**
     * Keyed by PrefKey, whose equality uses only the name, so two keys sharing a name share one
     * entry.
     */
    private static final Map<PrefKey, Object> memoryValues = new ConcurrentHashMap<>();
    private static final Map<PrefKey, Object> providers = new ConcurrentHashMap<>();
    /**
     * sets a new key with the value
     *
     * @param key prefKey
     * @param value Serializable object to set as the value
     * @param <T> Type of the value (eg. Integer, String)
     */
    public static <T> void put(PrefKey<T> key, T value) {
        // The memory map is updated first, and later reads return this value before looking at
        // disk.
        if (value == null) {
            memoryValues.remove(key);
        } else {
            memoryValues.put(key, value);
        }
        if (key.isPersisted()) {
            if (key.hasProvider()) {
                key.getProvider().update(value);
            } else {
                // A null value is written as the JSON text "null", which reads back as null.
                String json = new Gson().toJson(value);
                // apply writes in the background, so the stored file may briefly lag behind the
                // memory map.
                getPrefs(key.isAppConfig()).edit().putString(key.getName(), json).apply();
            }
        }
    }

    /**
     * gets an object which matches the provided type
     * @param key prefKey
     * @param <T> Type of the value (eg. Integer, String)
     *
     * @return null or the object which matches the given type
     */
    public static <T> T get(PrefKey<T> key) {
        Object v = memoryValues.get(key);

        if (v == null) {
            // A provider registered in the map takes precedence over the key's own provider.
            ValueProvider<T> provider = (ValueProvider<T>) providers.get(key);
            if (provider == null) {
                provider = key.getProvider();
            }
            if (provider != null) {
                v = provider.get();
            }
            if (v == null && key.isPersisted()) {
                String json = getPrefs(key.isAppConfig()).getString(key.getName(), null);
                // A missing entry gives a null json string, and Gson returns null for it.
                v = new Gson().fromJson(json, key.getType());
            }
        }
        // Boolean keys never yield null; an absent value becomes false.
        return v == null && key.getType() == Boolean.class ? (T) Boolean.FALSE : (T) v;
    }

    /**
     * gets an object which matches the provided type, whereas if no value is stored for the key,
     * the result will be the provided default value
     *
     * @param key prefKey
     * @param defaultValue the value to return if no value is stored
     * @param <T> Type of the value (eg. Integer, String)
     *
     * @return provided default value or actual value
     */
    public static <T> T getOrDefault(PrefKey<T> key, T defaultValue) {
        // Goes through contains, so a key whose provider returns null still yields get's result
        // instead of the default.
        return contains(key) ? (T) get(key) : defaultValue;
    }

    /**
     * returns the shared preferences for app config or app scope values
     *
     * @param appConfig true or false (depending on where the preference should go)
     * @return SharedPreferences
     */
    public static SharedPreferences getPrefs(boolean appConfig) {
        // Reading APP_CONTEXT calls get, which comes back here only when that key is persisted; it
        // is not, so there is no recursion.
        Context context = get(PrefKeys.APP_CONTEXT);
        if (context == null) {
            context = MainApp.appContext;
        }
        try {
            if (appConfig) {
                return context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
            } else {
                return context.getSharedPreferences("appscope_persist", Context.MODE_PRIVATE);
            }
        } catch (Exception e) {
            Logger.d(LogTags.SHARED_PREFS, "Exception occur while returning shared preference: " + e.getMessage());
            // Any failure falls back to the app-scope file, so an app-config value may land in the
            // wrong file.
            return context.getSharedPreferences("appscope_persist", Context.MODE_PRIVATE);
        }
    }

    /**
     * checks whether we have an value related to the provided pref key
     *
     * @param key prefKey
     * @param <T> Type of the value (eg. Integer, String)
     *
     * @return true or false
     */
    public static <T> boolean contains(PrefKey<T> key) {
        // A provider counts as a value even when it currently holds nothing.
        boolean hasItem = memoryValues.containsKey(key) || providers.containsKey(key) || key.hasProvider();
        return !hasItem && key.isPersisted() ?
                getPrefs(key.isAppConfig()).contains(key.getName()) : hasItem;
    }

    /**
     * removes the value associated to the provided pref key
     *
     * @param key prefKey to remove
     * @param <T> Type of the value (eg. Integer, String)
     */
    public static <T> void remove(PrefKey<T> key) {
        memoryValues.remove(key);
        providers.remove(key);
        if (key.isPersisted()) {
            getPrefs(key.isAppConfig()).edit().remove(key.getName()).apply();
        }
    }

    /**
     * Removes all values that are not app config, resets the providers and clears the app scope preferences
     */
    public synchronized static void clearAll() {
        // Removal goes through the iterator so the concurrent map is changed safely during the
        // loop.
        for (Iterator<Map.Entry<PrefKey, Object>> iterator = memoryValues.entrySet().iterator(); iterator.hasNext(); ) {
            PrefKey key = iterator.next().getKey();
            if (!key.isAppConfig()) {
                try {
                    iterator.remove();
                } catch (Exception ignored) {
                }
            }

            // Providers are reset even for app-config keys, whose memory values are kept.
            if (key.hasProvider()) {
                key.getProvider().update(null);
            }
        }
        // Only the app-scope file is cleared; "app_config" survives logout.
        getPrefs(false).edit().clear().apply();

        for (Iterator<Object> iterator = providers.values().iterator(); iterator.hasNext(); ) {
            ValueProvider next = (ValueProvider) iterator.next();
            next.update(null);
        }
    }

    public static <T> T get(PrefKey<T> key, T defaultValue) {
        return getOrDefault(key, defaultValue);
    }

    public static Boolean getBoolean(PrefKey<Boolean> key) {
        return get(key);
    }

    /** Marks a state as reached. */
    public static void updateState(PrefKey<Boolean> key) {
        put(key, Boolean.TRUE);
    }

    public static SharedPreferences getPreferences(boolean appConfig) {
        return getPrefs(appConfig);
    }

    public static void clear() {
        clearAll();
    }
}
