/*
 * Declares the username-creation flow over a phone number: request a code, verify the returned
 * OTP, and resend the code, all reporting back to a PhoneVerificationView.
 */
package com.thread.TURBO.login

import mvp.BasePresenter

interface PhoneVerificationPresenter : BasePresenter<PhoneVerificationView> {
    fun createUsername(
        countryCode: String,
        phoneNumber: String,
        language: String,
        countryId: String
    )

    fun verifyOtp(countryCode: String, phoneNumber: String, pinCode: String)
    fun resendCode(countryCode: String, phoneNumber: String, language: String, countryId: String)

}
