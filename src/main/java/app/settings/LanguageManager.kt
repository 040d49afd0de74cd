/*
 * Applies a chosen language to the default locale and app resources, saves its fields to
 * preferences, and hands it to the Sydalio library.
 */
package app.settings

import android.content.res.Configuration
import app.prefs.PreferenceStore
import com.sydalio.android.Sydalio
import com.thread.TURBO.MainApp
import com.thread.TURBO.model.LanguageCountryModel
import java.util.Locale
import org.talberia.backbone.ui.PinCodeActivity

object LanguageManager {

    fun applyLocale(language: String) {
        // The language string is read as a language tag, so its country part is kept.
        val locale = Locale.forLanguageTag(language)
        Locale.setDefault(locale)

        val resources = MainApp.appContext.resources
        val config = Configuration(resources.configuration)

        config.setLocale(locale)
        // Taking the layout direction from the locale lets right-to-left languages lay out from
        // the right.
        config.setLayoutDirection(locale)

        // This changes the resources of MainApp.appContext in place, so resources read afterwards
        // use the new locale.
        resources.updateConfiguration(config, resources.displayMetrics)
    }

    fun saveLanguage(languagesBean: LanguageCountryModel.LanguagesBean) {
        // The culture code also goes to the static PinCodeActivity.module_language and is stored
        // under both languageCulture and languageCultureFull.
        PinCodeActivity.module_language = languagesBean.languageCulture
        PreferenceStore.getPrefs(true).edit()
            .putString("languageId", languagesBean.languageId).apply()
        PreferenceStore.getPrefs(true).edit()
            .putString("languageName", languagesBean.name).apply()
        PreferenceStore.getPrefs(true).edit()
            .putString("languageDisplayName", languagesBean.languageName).apply()
        PreferenceStore.getPrefs(true).edit()
            .putString("languageCulture", languagesBean.languageCulture).apply()
        PreferenceStore.getPrefs(true).edit()
            .putString("languageCultureFull", languagesBean.languageCulture).apply()
    }

    fun applyLanguage(language: LanguageCountryModel.LanguagesBean) {
        // The device locale is set first, and the Sydalio language after it.
        applyLocale(language.languageCulture)

        Sydalio.setLanguage(language.languageCulture)
        // onLanguageLoaded has an empty body, so the download result is not acted on.
        Sydalio.downloadKeys { success -> onLanguageLoaded(success) }
    }

    private fun onLanguageLoaded(success: Boolean) {}
}
