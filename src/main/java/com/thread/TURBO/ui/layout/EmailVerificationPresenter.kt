/*
 * Drives the email/PIN verification screen: it checks an entered PIN against the server, resends
 * the verification message and signs the user in, reporting progress, messages and results to the
 * attached EmailVerificationView. Each request first checks connectivity and shows progress. The
 * requests in requestVerification and signIn run on the io scheduler and deliver on the main
 * thread, where the view is updated. The credentials passed to verifyPin or signInWithCredentials
 * are kept in fields and read later by signIn and completeSignIn. attachView must run before any
 * other call, because every path dereferences the view with !!.
 */
package com.thread.TURBO.ui.layout

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import com.amazonaws.mobileconnectors.pinpoint.analytics.AnalyticsEvent
import com.sydalio.android.Sydalio
import com.google.gson.Gson
import com.thread.TURBO.MainApp
import com.thread.TURBO.R
import com.thread.TURBO.bridge.SessionInfo
import com.thread.TURBO.bridge.body.MessageResponse
import com.thread.TURBO.events.Events
import com.thread.TURBO.ui.LanguageConfirmationActivity
import com.thread.TURBO.ui.LanguageSelectionActivity
import com.thread.TURBO.utils.Util
import logging.LogTags
import logging.Logger
import java.util.Objects
import io.reactivex.android.schedulers.AndroidSchedulers
import org.talberia.backbone.DataResponse
import org.talberia.backbone.ui.PinCodeActivity
import org.talberia.backbone.utils.ObservableUtils
import rxutil.Subscriptions
import retrofit2.Response
import app.prefs.PrefKeys
import app.prefs.PreferenceStore
import app.prefs.ResourceUtils
import schedulers.Schedulers2
import callbacks.TaskCallback

class EmailVerificationPresenter(mContext: Context) : PinVerificationPresenter {

    /**
     * Used for toasts, resource lookups, network checks and the application instance needed to
     * build app components.
     */
    private val context: Context = mContext

    /**
     * Null until attachView is called; every callback below uses view!!, so a callback arriving
     * with no view attached throws.
     */
    private var view: EmailVerificationView? = null
    /**
     * Set together with phoneNumber and pinCode by verifyPin or signInWithCredentials;
     * completeSignIn reads countryCode and phoneNumber with !!, so a successful sign-in before
     * either was set throws.
     */
    private var countryCode: String? = null
    private var phoneNumber: String? = null
    private var pinCode: String? = null

    /**
     * Keeps the credentials for a later signIn, then sends only the PIN for checking.
     */
    override fun verifyPin(countryCode: String, phoneNumber: String, pinCode: String) {
        this.countryCode = countryCode
        this.phoneNumber = phoneNumber
        this.pinCode = pinCode
        requestVerification(pinCode)
    }

    @SuppressLint("CheckResult")
    override fun resendSms() {
        // When offline, a toast is shown and no request is made.
        if (!Util.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.no_internet, Toast.LENGTH_LONG).show()
            return
        }
        // Without a temporary registration session saved in preferences, nothing is sent and
        // nothing is shown to the user.
        val sessionInfo: SessionInfo? = PreferenceStore.getOrDefault(PrefKeys.REG_TEMP_SESSION, null)
        if (sessionInfo == null) {
            return
        }
        // The progress shown here is hidden again in both the success and the error callback.
        view!!.showProgress()
        MainApp.storageManager.getBridge().fetchUserProfile(sessionInfo)
                .compose(ObservableUtils.applyDefault<DataResponse>())
                .subscribe({ response ->
                    view!!.hideProgress()
                    // A response without a message gives no feedback, though progress is still
                    // hidden.
                    if (response.message != null) {
                        if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                            // With Sydalio on, the server key is used for lookup with the raw
                            // message as fallback; with no key a fixed local string is shown
                            // instead.
                            if (response.message_key != null) {
                                view!!.showSuccess(Sydalio.getString(response.message_key, response.message))
                            } else {
                                view!!.showSuccess(Sydalio.getStringForView(context.getResources(), R.string.lable_verification_sms_resent))
                            }
                        } else {
                            view!!.showSuccess(response.message)
                        }
                        Logger.i(LogTags.SIGN_IN, "Status code : %s, %s", response.statusCode, response.message)
                    }
                }, {
                    view!!.hideProgress()
                    // With localization on, the error's message serves as both the lookup key and
                    // the fallback text.
                    if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                        Toast.makeText(context, Sydalio.getString(it.message, it.message), Toast.LENGTH_LONG).show()
                    } else {
                        Toast.makeText(context, it.message, Toast.LENGTH_LONG).show()
                    }
                    Logger.e(LogTags.EMAIL_VERIFICATION, it, "Resend Email verification exception")
                })
    }

    override fun signInWithCredentials(countryCode: String, phoneNumber: String, pinCode: String) {
        this.countryCode = countryCode
        this.phoneNumber = phoneNumber
        this.pinCode = pinCode
        // false marks this as a first sign-in rather than a resend; the flag goes straight to the
        // bridge's signIn.
        signIn(false)
    }

    override fun attachView(view: EmailVerificationView) {
        this.view = view
    }

    private fun requestVerification(pinEntered: String) {
        // The session is read before the network check and may be null; it is passed to the bridge
        // as it is.
        val sessionInfo: SessionInfo? = PreferenceStore.getOrDefault(PrefKeys.REG_TEMP_SESSION, null)
        if (!Util.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.no_internet, Toast.LENGTH_LONG).show()
            return
        }
        view!!.showProgress()
        // This subscription is registered with Subscriptions, whereas the one in resendSms is not
        // kept.
        Subscriptions.add(MainApp.storageManager.getBridge().fetchDailySummaryInfo(sessionInfo, pinEntered)
                .subscribeOn(Schedulers2.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.isSuccess()) {
                        view!!.hideProgress()
                        // The success event is recorded before the view is told to move on.
                        sendVerificationEvent(Events.Event.EMAIL_VERIFICATION_SUCCESS.name)
                        view!!.onVerificationSuccess()
                        view!!.hideProgress()

                    } else {
                        view!!.hideProgress()
                        sendVerificationEvent(Events.Event.EMAIL_VERIFICATION_FAIL.name)
                        view!!.hideProgress()
                        // On failure the server message is taken as the name of a string resource
                        // in the app package; a name with no matching resource gives id 0.
                        val resID = context.resources.getIdentifier(response.message, "string", context.packageName)
                        view!!.showInfo(Sydalio.getStringForView(context.getResources(), resID))
                    }
                }, { throwable ->
                    view!!.hideProgress()
                    view!!.showInfo(throwable.message)
                    Logger.d(LogTags.SIGN_IN, "SignIn Error: %s ", throwable)
                })
        )
    }

    /**
     * Public, so it can also be called with resend = true; it uses the credential fields as last
     * set, which are null if no credentials were given yet.
     */
    fun signIn(resend: Boolean) {
        // Language and country ids come from preferences, with an empty string when none is
        // stored.
        val languageId = PreferenceStore.getPrefs(true).getString("languageId", "")
        val countryId = PreferenceStore.getPrefs(true).getString("countryId", "")
        if (!Util.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.no_internet, Toast.LENGTH_LONG).show()
            return
        }
        view!!.showProgress()
        // Both branches call the bridge's signIn with the same arguments and handle the result in
        // the same way.
        if (MainApp.storageManager.getBridge().isCognitoAuthEnable) {
            Subscriptions.add(MainApp.storageManager.getBridge().signIn(countryCode, phoneNumber,
                    pinCode, languageId, countryId, resend, true)
                    .subscribeOn(Schedulers2.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ response ->
                        if (response.isSuccessful) {
                            val sessionInfoResponse = response.body()
                            // On success the session is saved, and the view is reset when saving
                            // reports back through the callback.
                            completeSignIn(sessionInfoResponse!!) {
                                view!!.reset()
                            }
                        } else {
                            view!!.hideProgress()
                            sendVerificationEvent(Events.Event.EMAIL_VERIFICATION_FAIL.name)
                            view!!.hideProgress()
                            // An unsuccessful response carries its reason in the error body, which
                            // showResponseError parses.
                            showResponseError(response)
                        }
                    }, { throwable ->
                        view!!.hideProgress()
                        view!!.showInfo(throwable.message)
                        Logger.d(LogTags.SIGN_IN, "SignIn Error: %s ", throwable)
                    })
            )
        } else {
            Subscriptions.add(MainApp.storageManager.getBridge().signIn(countryCode, phoneNumber,
                    pinCode, languageId, countryId, resend, true)
                    .subscribeOn(Schedulers2.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ response ->
                        if (response.isSuccessful) {
                            val sessionInfoResponse = response.body()
                            completeSignIn(sessionInfoResponse!!) {
                                view!!.reset()
                            }
                        } else {
                            view!!.hideProgress()
                            sendVerificationEvent(Events.Event.EMAIL_VERIFICATION_FAIL.name)
                            view!!.hideProgress()
                            showResponseError(response)
                        }
                    }, { throwable ->
                        view!!.hideProgress()
                        view!!.showInfo(throwable.message)
                        Logger.d(LogTags.SIGN_IN, "SignIn Error: %s ", throwable)
                    })
            )
        }
    }


    private fun completeSignIn(session: SessionInfo, listener: TaskCallback<Boolean>) {
        // The flag on PinCodeActivity is cleared before the session is stored.
        PinCodeActivity.isDisableQuestion = false
        Logger.i(LogTags.SIGN_IN, "Participant signed in successfully")

        // The app components are made here when none exist yet, before the session is saved.
        if (MainApp.appComponents == null) {
            (context.applicationContext as MainApp).initAppComponents()
        }

        // The listener from signIn is handed to saveSessionWithStart; fetchDtVersion starts right
        // after without waiting for it.
        MainApp.storageManager.getBridge().saveSessionWithStart(context, session, countryCode!!, phoneNumber!!, listener)
        MainApp.storageManager.getBridge().fetchDtVersion()
    }

    /**
     * Only reached for unsuccessful sign-in responses.
     */
    private fun showResponseError(response: Response<SessionInfo>) {
        try {
            val gson = Gson()
            // The error body is read as JSON into MessageResponse; requireNonNull throws on a
            // missing body, which lands in the catch below.
            val messageResponse = gson.fromJson(Objects.requireNonNull(response.errorBody())!!.string(), MessageResponse::class.java)
            // A null or empty message shows nothing.
            if (messageResponse != null && !TextUtils.isEmpty(messageResponse.message)) {
                if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                    view!!.showInfo(Sydalio.getString(messageResponse.message, messageResponse.message))
                } else {
                    // Without Sydalio the message is used as a key into the local translations
                    // map, which may give null for unknown keys.
                    view!!.showInfo(LanguageSelectionActivity.translations[messageResponse.message])
                }
            }
        } catch (e: Exception) {
            // Any failure while reading or parsing the body, including a missing body, shows the
            // fixed unable_to_parse text.
            view!!.showInfo(ResourceUtils.getString(R.string.unable_to_parse))
        }
    }

    /**
     * The argument becomes the event name and is an Events.Event name such as
     * EMAIL_VERIFICATION_SUCCESS.
     */
    private fun sendVerificationEvent(SymptomsValue: String) {
        // Builds a Pinpoint event tagged with the onboarding category and the email-verification
        // sub-category; this relies on MainApp.appComponents already being set.
        val analyticsEvent: AnalyticsEvent = MainApp.appComponents.getAnalyticsManager(context).getPinpointManager().analyticsClient.createEvent(SymptomsValue)
                .withAttribute("CATEGORY", Events.Category.ON_BOARDING.name)
                .withAttribute("SUB_CATEGORY", Events.SubCategory.EMAIL_VERIFICATION.name)
        MainApp.appComponents.getAnalyticsManager(context).recordEvent(analyticsEvent)
    }
}
