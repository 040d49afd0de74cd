/*
 * Presenter contract for the verification screen: PIN check, resend and credential sign-in, bound
 * to EmailVerificationView.
 */
package com.thread.TURBO.ui.layout

import mvp.BasePresenter

interface PinVerificationPresenter : BasePresenter<EmailVerificationView> {
    fun verifyPin(countryCode: String, phoneNumber: String, pinCode: String)
    fun resendSms()
    fun signInWithCredentials(countryCode: String, phoneNumber: String, pinCode: String)
}
