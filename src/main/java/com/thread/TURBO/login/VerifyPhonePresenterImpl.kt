/*
 * Implements VerifyPhonePresenter by gating each request on view.isNetworkAvailable(), showing
 * progress, and sending the phone number through the MainApp.storageManager bridge with everything
 * but digits and dots removed. sendUsernameCode turns a 200 response into onPhoneCodeSent or an
 * error message. verifyPhoneNumber turns an enrollment result into onResendRequested, or into
 * onCredentialsChecked with a fixed title and message. attachView must run first, since both
 * methods and their lambdas dereference the view with !!. A null phone number stays null instead
 * of being cleaned.
 */
package com.thread.TURBO.login

import android.content.Context

import com.sydalio.android.Sydalio
import com.thread.TURBO.MainApp
import com.thread.TURBO.R
import com.thread.TURBO.ui.LanguageConfirmationActivity

import logging.LogTags
import logging.Logger

import app.prefs.ResourceUtils

import org.talberia.backbone.utils.LogExt
import org.talberia.backbone.utils.ObservableUtils

/**
 * mContext is used only to resolve the fixed title and message strings in verifyPhoneNumber.
 */
class VerifyPhonePresenterImpl(private val mContext: Context) : VerifyPhonePresenter {

    private var view: VerificationCallbacks? = null

    override fun attachView(view: VerificationCallbacks) {
        this.view = view
    }

    override fun sendUsernameCode(
        countryCode: String?,
        phoneNumber: String?,
        language: String?,
        studyType: String?
    ) {
        // Without a network the call returns without telling the view anything.
        if (view!!.isNetworkAvailable()) {
            view!!.showProgress()
            // ?.replace leaves a null number null. Otherwise only digits and dots are sent, so
            // '555-0100' becomes '5550100'.
            MainApp.storageManager.getBridge()
                .sendEmailWithSignature(
                    countryCode, phoneNumber?.replace("""[^\d.]""".toRegex(), ""), language,
                    "CREATE_USERNAME"
                )
                .compose(ObservableUtils.applyDefault())
                .subscribe({ response ->
                    view!!.hideProgress()

                    // A 200 still fails when errorMessage is set. Only PHONE_NOT_FOUND, matched
                    // with exact case, gets a dedicated label, and any other code shows the raw
                    // response message.
                    if (response.statusCode == 200) {
                        if (response.errorMessage != null) {
                            if (response.errorMessage.equals("PHONE_NOT_FOUND")) {
                                if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                                    // Here the error code itself is the first argument to
                                    // Sydalio.getString, and the resource label is the second.
                                    view!!.showError(
                                        Sydalio.getString(
                                            response.errorMessage,
                                            ResourceUtils.getString(R.string.label_user_phone_not_found)
                                        )
                                    )
                                } else
                                    view!!.showError(
                                        ResourceUtils.getString(R.string.label_user_phone_not_found))
                            } else {
                                view!!.showError(response.message)
                            }
                        } else {
                            // A 200 with no error code means the code was sent, and the view
                            // decides the next step.
                            view!!.onPhoneCodeSent()
                            Logger.log(LogTags.PHONE, "Verify Phone request is successful")
                        }
                    } else {
                        // A null message_key is passed to Sydalio.getString unchanged when R0 is true.
                        if (LanguageConfirmationActivity.isLocalizationEnabled())
                            view!!.showError(
                                Sydalio.getString(
                                    response.message_key,
                                    response.message
                                )
                            )
                        else
                            view!!.showError(response.message)
                        Logger.log(LogTags.PHONE, response.message)
                    }

                }) { throwable ->
                    view!!.hideProgress()
                    LogExt.e(VerifyPhonePresenterImpl::class.java, throwable)
                }
        }
    }

    override fun verifyPhoneNumber(
        countryCode: String?,
        phoneNumber: String?,
        language: String?,
        studyType: String?
    ) {
        // Like sendUsernameCode, this needs a network, and it strips the phone number the same way
        // before calling fetchStudyEnrollment.
        if (view!!.isNetworkAvailable()) {
            view!!.showProgress()
            MainApp.storageManager.getBridge()
                .fetchStudyEnrollment(
                    countryCode,
                    phoneNumber?.replace("""[^\d.]""".toRegex(), "")
                )
                .compose(ObservableUtils.applyDefault())
                .subscribe({ response ->
                    if (response.isSuccess) {
                        view!!.onResendRequested()
                        Logger.log(LogTags.PHONE, "Verify Phone request is successful")
                    } else {
                        view!!.hideProgress()
                        // The title and message come from fixed resources, each passed through
                        // Sydalio.getString with an empty second argument. The response's own
                        // message is only logged.
                        val title = Sydalio.getString(
                            Sydalio.getStringForView(
                                mContext,
                                R.string.label_verification_priveleges_error
                            ),
                            ""
                        )
                        val message = Sydalio.getString(
                            Sydalio.getStringForView(
                                mContext,
                                R.string.label_please_try_signing_in_using_a_different_method
                            ),
                            ""
                        )
                        if (LanguageConfirmationActivity.isLocalizationEnabled())
                            view!!.onCredentialsChecked(title, message)
                        else
                            view!!.onCredentialsChecked(title, message)
                        Logger.log(LogTags.PHONE, response.message)
                    }
                }) { throwable ->
                    view!!.hideProgress()
                    // Transport errors hide progress and are logged, and no view callback follows.
                    LogExt.e(VerifyPhonePresenterImpl::class.java, throwable)
                }
        }
    }
}
