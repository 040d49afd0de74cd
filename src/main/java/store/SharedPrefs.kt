package store

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/**
 * The app's default SharedPreferences, read and written by key.
 */
object SharedPrefs {

    private lateinit var context: Context
    private lateinit var prefs: SharedPreferences

    @JvmStatic
    fun getInstance(context: Context): SharedPrefs {
        // Only stores the context. init must run before any get or set, or the lateinit prefs
        // throws.
        this.context = context.applicationContext
        return this
    }

    fun init() {
        prefs = PreferenceManager.getDefaultSharedPreferences(context)
    }

    /**
     * The default's type picks the getter; a null default reads a String. A key stored with
     * another type throws ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    operator fun <T> get(key: String, defaultValue: T): T = when (defaultValue) {
        is Boolean -> prefs.getBoolean(key, defaultValue)
        is Int -> prefs.getInt(key, defaultValue)
        is Long -> prefs.getLong(key, defaultValue)
        is Float -> prefs.getFloat(key, defaultValue)
        else -> prefs.getString(key, defaultValue as String?)
    } as T

    @JvmStatic
    operator fun set(key: String, value: Any?) {
        val editor = prefs.edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            // null removes the key. Other types, such as Double, are stored by toString and read
            // back only as String.
            null -> editor.remove(key)
            else -> editor.putString(key, value.toString())
        }
        // apply writes to disk in the background; reads in this process see the change at once.
        editor.apply()
    }

    @JvmStatic
    fun put(key: String, value: Any?) = set(key, value)

    @JvmStatic
    fun clear() {
        prefs.edit().clear().apply()
    }
}
