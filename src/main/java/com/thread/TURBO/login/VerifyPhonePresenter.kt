/*
 * Declares two phone requests with nullable arguments, both reporting to a VerificationCallbacks
 * view: sending a username code and verifying the number.
 */
package com.thread.TURBO.login

import mvp.BasePresenter

interface VerifyPhonePresenter : BasePresenter<VerificationCallbacks> {
    fun sendUsernameCode(
        countryCode: String?,
        phoneNumber: String?,
        language: String?,
        studyType: String?
    )

    fun verifyPhoneNumber(
        countryCode: String?,
        phoneNumber: String?,
        language: String?,
        studyType: String?
    )
}
