/*
 * Copies a selected country's identifiers, names, server addresses and feature switches into the
 * preference store under fixed keys.
 */
package app.settings

import app.prefs.PreferenceStore
import com.thread.TURBO.model.LanguageCountryModel

object CountrySaver {

    fun saveCountry(country: LanguageCountryModel.Countries) {
        // Each key gets its own getPrefs(true) editor and apply, so values are committed one by
        // one; a null string given to putString removes that key.
        PreferenceStore.getPrefs(true).edit().putString("countryId", country.country_id).apply()
        PreferenceStore.getPrefs(true).edit().putString("countryName", country.name).apply()
        PreferenceStore.getPrefs(true).edit().putString("countryIsoCode", country.isoCode3).apply()
        PreferenceStore.getPrefs(true).edit().putString("countryIsoCode2", country.isoCode2).apply()
        PreferenceStore.getPrefs(true).edit().putString("baseUrlServerless", country.baseUrlServerless).apply()

        PreferenceStore.getPrefs(true).edit().putString("countryBaseURL", country.baseUrl).apply()

        PreferenceStore.getPrefs(true).edit().putBoolean("isTelehealthEnable", country.isTelehealthEnabled).apply()
        PreferenceStore.getPrefs(true).edit().putBoolean("isPinpointEnable", country.isPinpointEnable).apply()
        PreferenceStore.getPrefs(true).edit().putString("groupName", country.groupName).apply()
    }
}
