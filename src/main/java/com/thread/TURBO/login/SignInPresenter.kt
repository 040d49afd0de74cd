/*
 * Runs phone sign-in and the steps that follow it. submitPhoneLogin stores the entered fields and
 * calls the bridge signIn on an io thread, then handles the result on the main thread. A
 * successful session either goes to StudyManager, which calls back onDataReady or onDataFailed, or
 * goes straight to saveSession. saveSession compares the server's study version with the bridge's
 * version and downloads and unzips new study assets before completeSignIn when they differ. Failed
 * responses are parsed into a DataResponse and shown as warnings or dialogs that change language
 * or country, or resend sign-in through requestSessionRefresh. attachView must be called first,
 * since most paths use view with !!.
 */
package com.thread.TURBO.login

import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.text.Html
import android.text.TextUtils
import android.util.Log
import app.prefs.PrefKeys
import app.prefs.PreferenceStore
import app.prefs.ResourceUtils
import com.sydalio.android.Sydalio
import com.google.gson.Gson
import com.thread.TURBO.MainApp
import com.thread.TURBO.R
import com.thread.TURBO.bridge.FileDownloadService
import com.thread.TURBO.bridge.ParticipantStatus
import com.thread.TURBO.bridge.SessionInfo
import com.thread.TURBO.bridge.body.AccessToken
import com.thread.TURBO.model.LanguageCountryModel
import com.thread.TURBO.model.StudyAssetsFiles
import com.thread.TURBO.ui.CountryAndLanguageSelectionActivity
import com.thread.TURBO.ui.LanguageConfirmationActivity
import com.thread.TURBO.ui.LanguageSelectionActivity
import com.thread.TURBO.ui.SplashActivity
import com.thread.TURBO.utils.Util
import logging.LogTags
import logging.Logger
import java.io.File
import java.io.IOException
import java.util.Locale
import org.talberia.backbone.DataResponse
import org.talberia.backbone.ResourcePathManager
import org.talberia.backbone.ui.PinCodeActivity
import org.talberia.backbone.utils.LogExt
import org.talberia.backbone.utils.ObservableUtils
import retrofit2.Response
import study.StudyManager
import rxutil.Subscriptions

/**
 * Serves as the presenter for a PhoneVerificationView and also as the StudyHost that StudyManager
 * reads the session from and reports back to. The fields below carry state between the sign-in
 * callbacks.
 */
class SignInPresenter (private val context: Context): PhoneLoginPresenter,
    StudyManager.StudyHost {
    /**
     * Set only by attachView. Any call that reaches a view!! before then throws.
     */
    private var view: PhoneVerificationView? = null
    /**
     * The last successful SessionInfo. getDataModel, onDataReady and the download-completed
     * listener all read it.
     */
    private var session: SessionInfo? = null
    /**
     * countryCode, phoneNumber and pinCode are stored by submitPhoneLogin so that
     * requestSessionRefresh and the download listener can reuse them later.
     */
    private var countryCode: String? = null
    private var phoneNumber: String? = null
    private var pinCode: String? = null
    /**
     * Set by saveSession to the bridge's study version when it differs from the server's version.
     * After the new assets finish downloading, the folder for this old version is deleted.
     */
    var studyOldVersion: String? = null


    /**
     * Used when a 419 failure arrives before SplashActivity's lists are loaded. It resets both
     * lists, fetches the study data, fills the lists from it, and only then looks up and offers
     * the language named in the failed response.
     */
    private fun loadLanguageCountries(response: DataResponse) {
        SplashActivity.languageBeans = ArrayList()
        SplashActivity.countryBeans = ArrayList()
        // Fetches the study data with the bridge's own study id and version, not with values from
        // the failed response.
        MainApp.storageManager.getBridge().fetchStudyData(MainApp.storageManager.getBridge().studyId, MainApp.storageManager.getBridge().studyVersion)!!
            .compose(ObservableUtils.applyDefault())!!
            .subscribe(
                { responseBody ->
                    val gson = Gson()
                    // An IOException while reading the body is only printed. The lists stay as far
                    // as they were filled, and no dialog appears.
                    try {
                        val languageCountryModel =
                            gson.fromJson<LanguageCountryModel>(
                                responseBody.string(),
                                LanguageCountryModel::class.java
                            )
                        // A null model or an empty country list leaves countryBeans empty.
                        if (languageCountryModel != null && languageCountryModel.countries.size > 0) {
                            for (countries in languageCountryModel.countries) {
                                SplashActivity.countryBeans.add(countries)
                            }
                        }
                        if (languageCountryModel != null && languageCountryModel.languages.size > 0) {
                            // When the study offers exactly one language, it is saved at once. For
                            // example, languages = [en-US] stores languageId and languageCulture
                            // for en-US, and the next signIn reads them.
                            if (languageCountryModel.languages.size == 1) {
                                PreferenceStore.getPrefs(true).edit().putString(
                                    "languageId",
                                    languageCountryModel.languages[0].languageId
                                ).apply()
                                PreferenceStore.getPrefs(true).edit().putString(
                                    "languageCulture",
                                    languageCountryModel.languages[0].languageCulture
                                ).apply()
                            }
                            for (languagesBean in languageCountryModel.languages) {
                                SplashActivity.languageBeans.add(languagesBean)
                            }
                            // The lookup runs after the loop because findLanguageById scans
                            // SplashActivity.languageBeans, which was empty until now.
                            val languagesBean =
                                findLanguageById(response.language)
                            // If response.language matches no loaded entry, no dialog is shown and
                            // sign-in simply stops here.
                            if (languagesBean != null) {
                                    // With localization enabled, the message key is resolved
                                    // through Sydalio.getString, using the key itself as the
                                    // fallback. Otherwise it is looked up in the translations map.
                                    if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                                        showLanguageDialog(
                                            Sydalio.getString(
                                                response.message,
                                                response.message
                                            ), languagesBean
                                        )
                                    } else {
                                        showLanguageDialog(
                                            LanguageSelectionActivity.translations[response.message],
                                            languagesBean
                                        )
                                    }
                            }
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                },
                { throwable ->
                    LogExt.e(
                        javaClass,
                        throwable
                    )
                })
    }

    /**
     * Scans the whole list and keeps the last entry whose id equals the argument. For ids [a, b,
     * a], looking up "a" returns the third entry. It returns null when the list is null or nothing
     * matches.
     */
    private fun findLanguageById(
        languageIdAvailable: String?
    ): LanguageCountryModel.LanguagesBean? {
        var languagesBean: LanguageCountryModel.LanguagesBean? = null
        if (SplashActivity.languageBeans != null) {
            for (candidate in SplashActivity.languageBeans) {
                if (candidate.languageId == languageIdAvailable ) {
                    languagesBean = candidate
                }
            }
        }
        return languagesBean
    }

    /**
     * Decodes the access token with Util.decoded, parses the result as an AccessToken JSON object,
     * and returns its status. It returns null when there is no session or the token is empty.
     */
    private fun getParticipantStatus(session: SessionInfo?): String? {
        var status: String? = null

        if (session != null && !TextUtils.isEmpty(session.accessToken)) {
            val gson = Gson()
            val token = gson.fromJson(
                Util.decoded(session.accessToken),
                AccessToken::class.java
            )
            status = token.status
        }
        return status
    }

    /**
     * Compares the status with the WITHDRAWSTUDY name, ignoring case. A null status compares as
     * false, so the participant counts as not withdrawn.
     */
    private fun isWithdrawn(session: SessionInfo): Boolean {
        return ParticipantStatus.WITHDRAWSTUDY.name.equals(
            getParticipantStatus(
                session
            ), ignoreCase = true
        )
    }

    private fun openCountrySelection() {
        val intent =
            Intent(context, CountryAndLanguageSelectionActivity::class.java)
        // Opens the country and language screen with isRefresh set to false.
        intent.putExtra("isRefresh", false)
        context.startActivity(intent)
    }

    /**
     * Chooses the reaction from the HTTP code and the message key in the error body: 409, 419 and
     * 429 each open their own dialog, and every other code shows a warning unless the message is
     * the configured-country error.
     */
    private fun handleSignInFailure(response: Response<SessionInfo>) {
        try {
            // Hides the progress indicator first so it is cleared whichever branch follows,
            // including the catch blocks.
            view!!.hideProgress()
            val gson = Gson()
            // A missing error body makes the !! throw a NullPointerException. The second catch
            // turns that into the wrong-credentials message.
            val dataResponse =
                gson.fromJson<DataResponse>(
                    response.errorBody()!!.string(),
                    DataResponse::class.java
                )
            // A 409 response opens the error dialog, whose Yes button resends sign-in.
            if (response.code() == 409) {
                if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                    showErrorDialog(Sydalio.getString(dataResponse.message, dataResponse.message))
                } else {
                    showErrorDialog(LanguageSelectionActivity.translations[dataResponse.message])
                }
            } else if (response.code() == 419) {
                // For 419, if the language list is already loaded, the dialog is shown straight
                // away. Otherwise loadLanguageCountries loads the list and shows the dialog
                // itself.
                if (SplashActivity.languageBeans != null) {
                    val languageId = dataResponse.language
                    val languagesBean = findLanguageById(languageId)

                    if (languagesBean != null) {
                            if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                                showLanguageDialog(
                                    Sydalio.getString(
                                        dataResponse.message,
                                        dataResponse.message
                                    ), languagesBean
                                )
                            } else {
                                showLanguageDialog(
                                    LanguageSelectionActivity.translations[dataResponse.message],
                                    languagesBean
                                )
                            }
                    }
                } else {
                    loadLanguageCountries(dataResponse)
                }
            } else if (response.code() == 429) {
                // A 429 response offers the country change dialog.
                if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                    showCountryChangeDialog(
                        Sydalio.getString(
                            dataResponse.message,
                            dataResponse.message
                        )
                    )
                } else {
                    showCountryChangeDialog(LanguageSelectionActivity.translations[dataResponse.message])
                }
            } else {
                // For any other code, the message key PARTICIPANT_CONFIGURED_COUNTRY_ERROR also
                // offers a country change. All other messages become a warning on the view.
                if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                    if(dataResponse.message == "PARTICIPANT_CONFIGURED_COUNTRY_ERROR") {
                        showCountryChangeDialog(
                            Sydalio.getString(
                                dataResponse.message,
                                dataResponse.message
                            )
                        )
                    } else {
                        view!!.showWarning(
                            Sydalio.getString(
                                dataResponse.message,
                                dataResponse.message
                            )
                        )
                    }
                } else {
                    if(dataResponse.message == "PARTICIPANT_CONFIGURED_COUNTRY_ERROR") {
                        showCountryChangeDialog(
                            LanguageSelectionActivity.translations[dataResponse.message]
                        )
                    }
                    else if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                        // This branch sits inside the case where isSydalioEnabled() was false, so
                        // the check here is always false and the plain message is shown instead.
                        view!!.showWarning(
                            LanguageSelectionActivity.translations[dataResponse.message]
                        )

                    } else {
                        view!!.showWarning(
                            dataResponse.message
                        )
                    }
                }
            }
            // Reached after every branch, but not when parsing the error body threw.
            Logger.logInfo(LogTags.DEFAULT, "Participant signIn failed. %s", dataResponse.message)
        } catch (ioe: IOException) {
            // error body missing or unreadable
            view!!.showError(ResourceUtils.getString(R.string.wrong_credentials))
        } catch (ioe: NullPointerException) {
            // error body missing or unreadable
            view!!.showError(ResourceUtils.getString(R.string.wrong_credentials))
        }
    }

    override fun attachView(view: PhoneVerificationView?) {
        // Must be called before submitPhoneLogin or requestSessionRefresh.
        this.view = view
    }

    /**
     * The message is rendered as HTML. The dialog has only an OK button, so the only way past it
     * is to accept the language in bean.
     */
    fun showLanguageDialog(msg: String?, bean: LanguageCountryModel.LanguagesBean?) {
        if (context == null)
            return
        // On OK the chosen language is saved and applied as the locale before the sign-in is
        // resent; the resend runs inside the Sydalio callback, after the language switch.
        Sydalio.setPositiveButton(
            Sydalio.setDialogMessage(
                android.app.AlertDialog.Builder(context),
                Html.fromHtml(msg)
            ),
            Sydalio.getStringForView(context.resources, R.string.label_ok),
            { dialog, id ->
                saveLanguagePrefs(bean!!)
                applyLocale(bean.languageCulture)
                // Tells Sydalio the language before its update callback resends sign-in.
                Sydalio.setLanguage(bean.languageCulture)
                PinCodeActivity.module_language = bean.languageCulture
                // The downloadKeys callback forces emailLogin to true and calls
                // requestSessionRefresh. That call reads languageId from the preferences saved
                // just above, so the resent request carries the new language.
                Sydalio.downloadKeys {
                    SignInStepLayout.emailLogin = true
                    requestSessionRefresh()
                }
                dialog.dismiss()
            }).create().show()
    }

    /**
     * Unchecked cast: any argument that is not a SessionInfo throws ClassCastException.
     */
    fun setSessionData(data: Any) {
        this.session = data as SessionInfo
    }

    /**
     * The Yes button resends sign-in with emailLogin forced to true, and Cancel only dismisses.
     * Nothing here checks which error led to the dialog.
     */
    fun showErrorDialog(msg: String?) {
        if (context == null)
            return
        Sydalio.setNegativeButton(Sydalio.setPositiveButton(Sydalio.setDialogMessage(
            android.app.AlertDialog.Builder(context),
            msg
        ),
            Sydalio.getStringForView(context.resources, R.string.yes),
            { dialog, id ->
                SignInStepLayout.emailLogin = true
                requestSessionRefresh()
            }), Sydalio.getStringForView(context.resources, R.string.label_cancel),
            { dialog, id ->
                dialog.dismiss()
            }).create().show()
    }

    /**
     * The positive button opens the country and language screen and closes the dialog. Cancel only
     * closes it.
     */
    fun showCountryChangeDialog(msg: String?) {
        if (context == null)
            return
        Sydalio.setNegativeButton(Sydalio.setPositiveButton(
            Sydalio.setDialogMessage(android.app.AlertDialog.Builder(context), Html.fromHtml(msg)),
            Sydalio.getStringForView(context.resources, R.string.change_country_btn_text)
        ) { dialog13, id13 ->
            openCountrySelection()
            dialog13.dismiss()
        }, Sydalio.getStringForView(context.resources, R.string.rsb_cancel)) { dialog12, id12 -> dialog12.dismiss() }
            .create().show()
    }

    /**
     * Writes five keys, each in its own edit and apply. languageCulture is stored under both
     * languageCulture and languageCultureFull, and module_language is set to the same value.
     */
    private fun saveLanguagePrefs(bean: LanguageCountryModel.LanguagesBean) {
        PinCodeActivity.module_language = bean.languageCulture
        PreferenceStore.getPrefs(true).edit().putString("languageId", bean.languageId).apply()
        PreferenceStore.getPrefs(true).edit().putString("languageName", bean.name).apply()
        PreferenceStore.getPrefs(true).edit().putString("languageDisplayName", bean.languageName).apply()
        PreferenceStore.getPrefs(true).edit().putString("languageCulture", bean.languageCulture).apply()
        PreferenceStore.getPrefs(true).edit().putString("languageCultureFull", bean.languageCulture).apply()
    }

    /**
     * Parses the value as a BCP 47 tag; for example, "fr-CA" gives French for Canada. It sets the
     * JVM default locale and updates the app resources, including layout direction, so a
     * right-to-left language also mirrors the layout.
     */
    fun applyLocale(languageId: String?) {
        val locale = Locale.forLanguageTag(languageId)
        Locale.setDefault(locale)
        val resources = context.resources
        val configuration = Configuration(resources.configuration)
        configuration.locale = locale
        configuration.setLayoutDirection(locale)
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }

    /**
     * Resends sign-in with the fields stored by the last submitPhoneLogin.
     */
    fun requestSessionRefresh() {
        // The language and country are read from the preferences on every call, so a choice saved
        // by showLanguageDialog applies to this request.
        val languageId = PreferenceStore.getPrefs(true).getString("languageId", "")!!
        val countryId = PreferenceStore.getPrefs(true).getString("countryId", "")!!
        // The network check comes before showProgress, so being offline never leaves a spinner
        // running.
        if (!Util.isNetworkAvailable(context)) {
            view!!.showError(Sydalio.getStringForView(context.resources, R.string.no_internet))
            return
        }
        view!!.showProgress()
        // Unlike submitPhoneLogin, this passes SignInStepLayout.emailLogin where submitPhoneLogin
        // passes its legacyUser argument. The subscription is registered with Subscriptions.
        Subscriptions.add(MainApp.storageManager.getBridge().signIn(
            countryCode,
            phoneNumber,
            pinCode,
            languageId,
            countryId,
            SignInStepLayout.emailLogin,
            true
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    if (response.isSuccessful() && response.body() != null) {
                        // The success path mirrors submitPhoneLogin, but it neither resets
                        // isDisableQuestion nor copies the login fields onto the session before
                        // saveSession.
                        if (MainApp.storageManager.getBridge().isInstanceAppEnable) {
                            setSessionData(response.body()!!)
                            StudyManager.getInstance()
                                .setStudyVersion(response.body()!!.studyVersionId)
                            StudyManager.getInstance().start(context, view as SignInStepLayout?)
                        } else {
                            saveSession(response.body()!!, countryCode!!, phoneNumber!!)
                        }
                    } else {
                        // Failures here only show an error. No language or country dialog is
                        // opened, so a refreshed request that fails ends at this message.
                        view!!.hideProgress()
                        val gson = Gson()
                        val dataResponse =
                            gson.fromJson<DataResponse>(
                                response.errorBody()!!.string(),
                                DataResponse::class.java
                            )
                        if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                            view!!.showError(
                                Sydalio.getString(
                                    dataResponse.message,
                                    dataResponse.message
                                )
                            )
                        } else {
                            view!!.showError(LanguageSelectionActivity.translations[dataResponse.message])
                        }
                    }
                },
                { e ->
                    view!!.hideProgress()
                    // A transport error is only logged. The user sees the progress indicator
                    // disappear and no message.
                    Logger.logError(LogTags.DEFAULT, "SignIn Error: %s ", e)
                }
            ))
    }

    /**
     * Main entry point from the login view. legacyUser is sent with the request, while the stored
     * session takes its legacy flag from SignInStepLayout.emailLogin.
     */
    override fun submitPhoneLogin(
        countryCode: String,
        phoneNumber: String,
        pinCode: String,
        legacyUser: Boolean
    ) {
        // The fields are stored before the network check, so they are kept even when this call
        // returns early while offline.
        this.countryCode = countryCode
        this.phoneNumber = phoneNumber
        this.pinCode = pinCode
        val languageId = PreferenceStore.getPrefs(true).getString("languageId", "")!!
        val countryId = PreferenceStore.getPrefs(true).getString("countryId", "")!!
        if (!Util.isNetworkAvailable(context)) {
            view!!.showError(Sydalio.getStringForView(context.resources, R.string.no_internet))
            return
        }
        view!!.showProgress()
        Subscriptions.add(MainApp.storageManager.getBridge().signIn(
            countryCode,
            phoneNumber,
            pinCode,
            languageId,
            countryId,
            legacyUser,
            true
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    if (response.isSuccessful() && response.body() != null) {
                        // Resets PinCodeActivity.isDisableQuestion only on a successful first
                        // sign-in.
                        PinCodeActivity.isDisableQuestion = false
                        // In instance-app mode, the session is handed to StudyManager with the
                        // view cast to SignInStepLayout; a view of another type throws
                        // ClassCastException. StudyManager later calls onDataReady or
                        // onDataFailed.
                        if (MainApp.storageManager.getBridge().isInstanceAppEnable) {
                            setSessionData(response.body()!!)
                            StudyManager.getInstance()
                                .setStudyVersion(response.body()!!.studyVersionId)
                            StudyManager.getInstance().start(context, view as SignInStepLayout?)
                        } else {
                            // The session is changed in place before saving, so response.body()
                            // below refers to the same object that now holds the flag, country
                            // code and phone number.
                            val session = response.body()
                            session!!.isLagacyUser =
                                SignInStepLayout.emailLogin
                            session.countryCode = countryCode
                            session.phoneNumber = phoneNumber
                            saveSession(response.body()!!, countryCode, phoneNumber)
                        }

                    } else {
                        // Every unsuccessful response, and every successful one with a null body,
                        // goes to handleSignInFailure.
                        handleSignInFailure(response)
                    }
                },
                { e ->
                    view!!.hideProgress()
                    Logger.logError(LogTags.DEFAULT, "SignIn Error: %s ", e)
                }
            ))
    }

    /**
     * Works in three stages: the asset metadata gives a signed URL, downloadFile opens that URL,
     * and FileDownloadService writes, unzips and deletes the archive. downloadListener then
     * continues sign-in.
     */
    fun downloadStudyAssets(studyVersion: String?) {
        MainApp.storageManager.getBridge().fetchStudyAssets(MainApp.storageManager.getBridge().studyId, studyVersion)!!
            .compose(ObservableUtils.applyDefault())!!
            .subscribe(
                { responseBody ->
                    val gson = Gson()
                    try {
                        val studyAssets =
                            gson.fromJson<StudyAssetsFiles>(
                                responseBody.string(),
                                StudyAssetsFiles::class.java
                            )
                        // With a null or empty signedURL, no download starts and downloadListener
                        // is never called.
                        if (studyAssets.signedURL != null && studyAssets.signedURL.length != 0) {
                            MainApp.storageManager.getBridge().downloadFile(studyAssets.signedURL)!!
                                .compose(ObservableUtils.applyDefault())!!
                                .subscribe(
                                    { response ->
                                        if (response != null) {
                                            // Saved with commit, which writes synchronously, so
                                            // onDownloadCompleted can read the new version back
                                            // into ResourcePathManager.
                                            PreferenceStore.getPrefs(true).edit().putString("studyVersion", studyVersion).commit()
                                            val asset_download = File(Util.getDataDir(context).absolutePath, "asset_download")
                                            val studyId = MainApp.storageManager.getBridge().studyId
                                            val currentStudyVersion = MainApp.storageManager.getBridge().studyVersion
                                            val destinationPath = asset_download.absolutePath
                                            // The unzip folder is named from the bridge's studyId
                                            // and current studyVersion, not from the studyVersion
                                            // argument. For example, study s1 at version v2 unzips
                                            // under the data directory at s1/v2/.
                                            val folderPath: String = Util.getDataDir(context, "$studyId/$currentStudyVersion/").getAbsolutePath()
                                            val request: FileDownloadService.DownloadRequest = FileDownloadService.DownloadRequest(studyAssets.signedURL, destinationPath)
                                            request.setUnzip(true)
                                            request.setDeleteAfterUnzip(true)
                                            request.setUnzipFolder(folderPath)
                                            // The opened response is passed to the downloader
                                            // along with the request.
                                            FileDownloadService.FileDownloader.create(request, downloadListener, response).download(context)
                                        }
                                    },
                                    { throwable ->
                                        LogExt.e(javaClass, throwable)
                                        // The progress indicator is hidden only when downloadFile
                                        // fails. Errors from the metadata request are only logged.
                                        view?.hideProgress()
                                    }
                                )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
                { throwable ->
                    LogExt.e(
                        javaClass,
                        throwable
                    )
                })
    }

    /**
     * Runs as the callback of saveSessionWithStart. It records the study name and version, then
     * hides progress and moves the view on.
     */
    fun finishSignIn() {
        StudyManager.getInstance().saveStudyName(MainApp.storageManager.getBridge().studyName)
        StudyManager.getInstance().setStudyVersion(MainApp.storageManager.getBridge().studyVersion)
        view!!.hideProgress()
        view!!.navigateNext()
    }

    val downloadListener: FileDownloadService.FileDownloadListener = object : FileDownloadService.FileDownloadListener {
        override fun onDownloadFailed() {
            // On failure, only the Util progress dialog is hidden. Sign-in does not continue, and
            // the view's own progress indicator is left as it was.
            Util.hideProgressDialog()
            Log.d("SignInPresenterImp", "onDownloadFailed")
        }

        override fun onDownloadProgress(i: Int) {
            Log.d("SignInPresenterImp", i.toString() + " % onDownloadProgress")

        }

        override fun onDownloadCompleted() {
            Log.d("SignInPresenterImp", "onDownloadCompleted")

            // The order matters here. The data directory is cleared and the old version's folder
            // is removed; the new version is made the resource path; the configuration is marked
            // downloaded; and app components are re-initialised before completeSignIn runs.
            Util.deleteDataDir(context)
            studyOldVersion?.let {
                // The old folder is kept when studyOldVersion equals this fixed id.
                if(it != "6081586b-a7d6-4944-a258-6b02bd3d9b5b") {
                    Util.deleteExitsFileDir(File(context.getFilesDir().getAbsolutePath() + "/" + MainApp.storageManager.getBridge().studyId + "/" + it))
                }
            }

            ResourcePathManager.studyVersion = PreferenceStore.getPrefs(true).getString("studyVersion", "")
            PreferenceStore.getPrefs(true).edit().putBoolean("configurationDownloaded", true).apply()
            val app = context.applicationContext as MainApp
            app.initAppComponents()
            // Depends on session, countryCode and phoneNumber having been set by saveSession
            // before the download started.
            completeSignIn(session, countryCode!!, phoneNumber!!)
        }

        override fun onDownloadStarted() {
            Log.d("SignInPresenterImp", "onDownloadStarted")
        }
    }

    fun isInstanceAppEnabled(): Boolean {
        return MainApp.storageManager.getBridge().isInstanceAppEnable()
    }

    /**
     * Stores the fields, then compares the bridge's study version with the session's version. For
     * example, bridge v1 with server v1 goes straight to completeSignIn. Bridge v1 with server v2
     * records v1 in studyOldVersion and downloads the v2 assets, and the listener finishes later.
     */
    fun saveSession(
        session: SessionInfo,
        countryCode: String,
        phoneNumber: String
    ) {
        this.session = session
        this.countryCode = countryCode
        this.phoneNumber = phoneNumber


        // Resets this flag with commit on every save, before the versions are compared.
        PreferenceStore.getPrefs(true).edit().putBoolean("restoreCompileStudyVersion",false).commit()


        if (isInstanceAppEnabled()) {
            StudyManager.getInstance().setStudyVersion(session.studyVersionId)
        }

        val studyCompliedTimeVersion = MainApp.storageManager.getBridge().studyVersion
        if (studyCompliedTimeVersion == this.session!!.studyVersionId) {
            completeSignIn(this.session!!, countryCode, phoneNumber)
        } else {
            studyOldVersion = studyCompliedTimeVersion
            downloadStudyAssets(this.session!!.studyVersionId)
        }

    }

    /**
     * A withdrawn participant sees the deactivated-account error and nothing is saved. Otherwise
     * the session is stored and started.
     */
    fun completeSignIn(
        session: SessionInfo?,
        countryCode: String,
        phoneNumber: String
    ) {
        Logger.logInfo(LogTags.DEFAULT, "Participant signed in successfully")
        if (isWithdrawn(session!!)) {
            view!!.showError(ResourceUtils.getString(R.string.label_account_deactivated))
        } else {
            if (isInstanceAppEnabled()) {
                StudyManager.getInstance().setStudyId(MainApp.storageManager.getBridge().studyId)
                PreferenceStore.remove(PrefKeys.MULTI_CONSENT)
            }
            // finishSignIn runs only from this callback. fetchProfile is called right after,
            // without waiting for the callback.
            MainApp.storageManager.getBridge().saveSessionWithStart(
                context,
                session,
                countryCode,
                phoneNumber
            ) { _ -> finishSignIn() }
            MainApp.storageManager.getBridge().fetchProfile()
        }
    }

    override fun getDataModel(): Any? {
        // Gives StudyManager the session set by setSessionData, or null before any successful
        // sign-in.
        return session
    }

    override fun onDataReady() {
        Log.i("INSTANCE_APP", "AppInitialized")
        // Relies on session, countryCode and phoneNumber being set beforehand by submitPhoneLogin
        // and setSessionData.
        saveSession(session!!, countryCode!!, phoneNumber!!)
    }

    override fun onDataFailed() {
        // Hides the progress indicator and does nothing else, so sign-in stops without a message.
        view!!.hideProgress()
    }
}
