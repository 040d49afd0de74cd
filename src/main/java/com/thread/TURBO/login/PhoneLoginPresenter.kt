/*
 * Declares a presenter that submits a phone login with a pin code to a PhoneVerificationView.
 */
package com.thread.TURBO.login

import mvp.BasePresenter

interface PhoneLoginPresenter : BasePresenter<PhoneVerificationView> {
    fun submitPhoneLogin(countryCode: String, phoneNumber: String, pinCode: String, legacyUser: Boolean, )

}
