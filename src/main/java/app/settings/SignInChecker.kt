/*
 * True only if the storage bridge reports a sign-in and the "country" preference, defaulting to
 * false, is set.
 */
package app.settings

import android.content.Context
import app.prefs.PreferenceStore
import com.thread.TURBO.MainApp

object SignInChecker {

    fun isSignedInForCountry(context: Context): Boolean {
        val isSignedIn = MainApp.storageManager.getBridge().isSignedIn(context)

        return isSignedIn && PreferenceStore.getPrefs(true).getBoolean("country", false)
    }
}
