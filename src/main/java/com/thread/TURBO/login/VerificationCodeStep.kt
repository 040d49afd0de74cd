/*
 * Carries the values a code-verification step hands to its layout: country code and phone number,
 * plus username and password for the phone-code step. These are plain nullable properties with
 * explicit getters and setters and no checks. VerificationCodeLayout reads them once in
 * initialize, so they must be set before that call.
 */
package com.thread.TURBO.login

import org.talberia.backbone.step.Step

class VerificationCodeStep(identifier: String?) : Step(identifier) {
    private var verificationCountryCode: String? = null
    private var verificationPhoneNumber: String? = null
    private var verificationUsername: String? = null
    private var verificationPassword: String? = null
    fun getVerificationCountryCode(): String? {
        return verificationCountryCode
    }

    fun getVerificationPhoneNumber(): String? {
        return verificationPhoneNumber
    }

    fun getVerificationUsername(): String? {
        return verificationUsername
    }

    fun getVerificationPassword(): String? {
        return verificationPassword
    }

    fun setVerificationCountryCode(verificationCountryCode: String?) {
        this.verificationCountryCode = verificationCountryCode
    }

    fun setVerificationPhoneNumber(verificationPhoneNumber: String?) {
        this.verificationPhoneNumber = verificationPhoneNumber
    }

    fun setVerificationUsername(verificationUsername: String?) {
        this.verificationUsername = verificationUsername
    }

    fun setVerificationPassword(verificationPassword: String?) {
        this.verificationPassword = verificationPassword
    }
}
