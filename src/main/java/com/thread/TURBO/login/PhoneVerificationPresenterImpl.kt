/*
 * Drives phone-based username recovery: each public method checks that the attached view is
 * active, shows progress, sends one bridge request through MainApp.storageManager, and maps the
 * single response onto view callbacks. attachView must run first, because every method and every
 * response lambda dereferences the stored view with !!. Known server codes in errorMessage become
 * fixed labels looked up through Sydalio, while other text is shown as the server sent it.
 * verifyOtp chains into sendVerificationCode once a code is accepted, so a good OTP triggers a
 * second request. Both the response lambda and the error lambda hide progress before doing
 * anything else.
 */
package com.thread.TURBO.login

import android.content.Context

import com.sydalio.android.Sydalio
import com.thread.TURBO.MainApp
import com.thread.TURBO.R
import com.thread.TURBO.ui.LanguageConfirmationActivity

import logging.LogTags
import logging.Logger

import app.prefs.PreferenceStore
import app.prefs.ResourceUtils

import org.talberia.backbone.utils.LogExt
import org.talberia.backbone.utils.ObservableUtils

/**
 * mContext only supplies the resources handed to Sydalio.getStringForView for the fixed labels,
 * and it is held as a val for the presenter's whole lifetime.
 */
class PhoneVerificationPresenterImpl(private val mContext: Context) : PhoneVerificationPresenter {

    /**
     * Null until attachView runs; nothing in this class clears it, so the presenter keeps the last
     * view attached.
     */
    private var view: PhoneVerificationView? = null

    override fun attachView(view: PhoneVerificationView) {
        this.view = view
    }

    /**
     * Not part of PhoneVerificationPresenter; verifyOtp calls it after an OTP response with no
     * error code. The language sent is read from the languageId preference, with an empty string
     * as the default.
     */
    fun sendVerificationCode(countryCode: String, phoneNumber: String) {
        val language = PreferenceStore.getPrefs(true)
            .getString("languageId", "")!!
        // When the view reports it is inactive, the call returns at once, with no progress shown
        // and no request made.
        if (view!!.isActive()) {
            view!!.showProgress()
            MainApp.storageManager.getBridge()
                .sendEmailSimple(countryCode, phoneNumber, language)
                .compose(ObservableUtils.applyDefault())
                .subscribe({ response ->
                    view!!.hideProgress()
                    // Only a 200 status is handled. For any other status the view just loses its
                    // progress indicator and nothing is logged. A 200 can still carry a failure in
                    // errorMessage, so that is checked first.
                    if (response.statusCode == 200) {
                        if (response.errorMessage != null) {
                            // Codes are compared ignoring case, so 'not_registered' and
                            // 'NOT_REGISTERED' select the same label.
                            if (response.errorMessage.equals(
                                    "USER_DOES_NOT_HAVE_USERNAME",
                                    ignoreCase = true
                                )
                            ) {
                                // This code goes to showUsernameError rather than showError, so
                                // the view can treat a missing username apart from other failures.
                                view!!.showUsernameError(Sydalio.getStringForView(mContext.resources, R.string.label_user_dose_not_have_username))
                            } else if (response.errorMessage.equals(
                                    "NOT_REGISTERED",
                                    ignoreCase = true
                                )
                            ) {
                                view!!.showError(Sydalio.getStringForView(mContext.resources, R.string.label_account_not_registered))
                            } else if (response.errorMessage.equals(
                                    "PARTICIPANT_ACCOUNT_DEACTIVE",
                                    ignoreCase = true
                                )
                            ) {
                                view!!.
                                    showError(Sydalio.getStringForView(mContext.resources, R.string.label_account_deactivated))
                            } else {
                                // Any unrecognised code falls back to the server's raw message
                                // text.
                                view!!.showError(response.message)
                            }
                        } else {
                            // A 200 with no errorMessage means the username was sent.
                            view!!.
                                showUsernameSent(Sydalio.getStringForView(mContext.resources, R.string.lable_username_sent_to_verification_phone))
                        }
                        // Logged for every 200 response, after whichever branch ran.
                        Logger.log(LogTags.VERIFICATION, response.message)
                    }
                }) { throwable ->
                    view!!.hideProgress()
                    // Failures that reach the error lambda are only logged, and the view receives
                    // no message.
                    LogExt.e(PhoneVerificationPresenterImpl::class.java, throwable)
                }
        }
    }


    /**
     * Unlike the 200-status checks elsewhere in this class, success here is judged by
     * response.isSuccess alone.
     */
    override fun createUsername(
        countryCode: String,
        phoneNumber: String,
        language: String,
        countryId: String
    ) {
        if (view!!.isActive()) {
            view!!.showProgress()
            // The bridge gets the fixed purpose CREATE_USERNAME together with the caller's country
            // code, phone number and language.
            MainApp.storageManager.getBridge().sendEmailCode(
                countryCode, phoneNumber, language,
                "CREATE_USERNAME"
            )
                .compose(ObservableUtils.applyDefault())
                .subscribe({ response ->
                    view!!.hideProgress()

                    if (response.isSuccess) {
                        view!!.showError(Sydalio.getString(response.message, response.message))
                        Logger.log(LogTags.PHONE, "Verify Phone request is successful")

                    } else {
                        // With localization enabled, response.message is passed as both arguments
                        // to Sydalio.getString. Otherwise it is shown as received.
                        if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                            view!!.showError(Sydalio.getString(response.message, response.message))
                        } else
                            view!!.showError(response.message)
                        Logger.log(LogTags.PHONE, response.message)
                    }
                }) { throwable ->
                    view!!.hideProgress()
                    LogExt.e(PhoneVerificationPresenterImpl::class.java, throwable)
                }
        }
    }

    /**
     * Submits the pin under the CREATE_USERNAME_OTP subject. On a 200 with no errorMessage, it
     * calls sendVerificationCode with the same country code and phone number, whose own progress
     * and result handling then take over.
     */
    override fun verifyOtp(countryCode: String, phoneNumber: String, pinCode: String) {
        if (view!!.isActive()) {
            view!!.showProgress()
            MainApp.storageManager.getBridge()
                .sendEmailForSubject(
                    countryCode, phoneNumber,
                    pinCode, "CREATE_USERNAME_OTP"
                )
                .compose(ObservableUtils.applyDefault())
                .subscribe({ response ->
                    view!!.hideProgress()
                    // This uses the same 200-only rule as sendVerificationCode, and it also
                    // recognises USERNAME_NOT_FOUND and INVALID_OTP.
                    if (response.statusCode == 200) {
                        if (response.errorMessage != null) {
                            if (response.errorMessage.equals(
                                    "USER_DOES_NOT_HAVE_USERNAME",
                                    ignoreCase = true
                                )
                            ) {
                                view!!.showUsernameError(Sydalio.getStringForView(mContext.resources, R.string.label_user_dose_not_have_username))
                            } else if (response.errorMessage.equals(
                                    "USERNAME_NOT_FOUND",
                                    ignoreCase = true
                                )
                            ) {
                                view!!.showError(
                                    Sydalio.getStringForView(mContext.resources, R.string.label_user_email_not_found)
                                )
                            } else if (response.errorMessage.equals(
                                    "NOT_REGISTERED",
                                    ignoreCase = true
                                )
                            ) {
                                view!!.showError(Sydalio.getStringForView(mContext.resources, R.string.label_account_not_registered))
                            } else if (response.errorMessage.equals(
                                    "PARTICIPANT_ACCOUNT_DEACTIVE",
                                    ignoreCase = true
                                )
                            ) {
                                view!!.
                                    showError(Sydalio.getStringForView(mContext.resources, R.string.label_account_deactivated))
                            } else if (response.errorMessage.equals("INVALID_OTP")) {
                                view!!.
                                    showError(ResourceUtils.getString(R.string.label_verification_code_invalid))
                            } else {
                                view!!.showError(response.message)
                            }
                        } else {
                            // The OTP was accepted. hideProgress has already run, and
                            // sendVerificationCode re-checks isActive and shows progress again for
                            // the follow-up request.
                            sendVerificationCode(countryCode, phoneNumber)
                        }
                        Logger.log(LogTags.VERIFICATION, response.message)
                    }
                }) { throwable ->
                    view!!.hideProgress()
                    LogExt.e(PhoneVerificationPresenterImpl::class.java, throwable)
                }
        }
    }

    /**
     * Calls fetchStudyEnrollment with the country code and a cleaned number, and judges the result
     * by isSuccess rather than by status code.
     */
    override fun resendCode(
        countryCode: String,
        phoneNumber: String,
        language: String,
        countryId: String
    ) {
        if (view!!.isActive()) {
            view!!.showProgress()
            // Strips everything except digits and dots, so '(555) 123-4567' becomes '5551234567'
            // and '+1 555.12' becomes '1555.12'.
            val num = phoneNumber.replace("""[^\d.]""".toRegex(), "")

            MainApp.storageManager.getBridge().fetchStudyEnrollment(countryCode, num)
                .compose(ObservableUtils.applyDefault())
                .subscribe({ response ->
                    view!!.hideProgress()
                    // With localization on, message_key is preferred when present, and a null key
                    // falls back to the fixed resent label. That label is also used whenever
                    // localization is off.
                    if (response.isSuccess) {
                        if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                            if (response.message_key != null) {
                                view!!.showSuccess(
                                    Sydalio.getString(
                                        response.message_key,
                                        response.message
                                    )
                                )
                            } else
                                view!!.showSuccess(Sydalio.getStringForView(mContext.resources, R.string.lable_verification_sms_resent))
                        } else
                            view!!.showSuccess(Sydalio.getStringForView(mContext.resources, R.string.lable_verification_sms_resent))
                        Logger.log(LogTags.PHONE, "Verify Phone code resent is successful")
                    } else {
                        // Failure text follows the same localization switch as createUsername,
                        // passing response.message as both Sydalio arguments.
                        if (LanguageConfirmationActivity.isLocalizationEnabled())
                            view!!.showError(Sydalio.getString(response.message, response.message))
                        else
                            view!!.showError(response.message)
                        Logger.log(LogTags.PHONE, response.message)
                    }
                }) { throwable ->
                    view!!.hideProgress()
                    // Transport errors are only logged after progress is hidden.
                    LogExt.e(PhoneVerificationPresenterImpl::class.java, throwable)
                }
        }
    }

}
