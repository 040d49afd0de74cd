/*
 * A Step that carries nullable username, password, country code, phone number and PIN, each unset
 * until assigned.
 */
package com.thread.TURBO.ui.layout

import org.talberia.backbone.step.Step

class VerificationConfirmationStep(identifier: String?) : Step(identifier) {

    var username : String? = null
    var password: String? = null
    var countryCode: String? = null
    var phoneNumber: String? = null
    var pinCode: String? = null

}
