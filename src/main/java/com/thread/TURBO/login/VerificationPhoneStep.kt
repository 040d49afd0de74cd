/*
 * A step that carries a country code and a phone number through plain nullable getters and
 * setters, with no validation. Both values stay null until set, and the identifier goes to the
 * Step base.
 */
package com.thread.TURBO.login

import org.talberia.backbone.step.Step

class VerificationPhoneStep(identifier: String?) : Step(identifier) {
    private var verificationCountryCode: String? = null
    private var verificationPhoneNumber: String? = null
    fun getVerificationCountryCode(): String? {
        return verificationCountryCode
    }

    fun getVerificationPhoneNumber(): String? {
        return verificationPhoneNumber
    }

    fun setVerificationCountryCode(verificationCountryCode: String?) {
        this.verificationCountryCode = verificationCountryCode
    }

    fun setVerificationPhoneNumber(verificationPhoneNumber: String?) {
        this.verificationPhoneNumber = verificationPhoneNumber
    }
}
