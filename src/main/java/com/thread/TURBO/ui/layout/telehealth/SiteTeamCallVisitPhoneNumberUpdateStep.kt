/*
 * Holds a question step's selected time slot (0 until set), selectedPiId, appointment id,
 * appointment type and visit type, and renders with SiteTeamCallVisitPhoneNumberUpdateStepLayout.
 */
package com.thread.TURBO.ui.layout.telehealth

import com.thread.TURBO.common.TeleHealthAppointmentType

import org.talberia.backbone.step.QuestionStep

class SiteTeamCallVisitPhoneNumberUpdateStep(identifier: String) : QuestionStep(identifier) {
    var selectedTimeSlot: Long = 0
    var selectedPiId: String? = null
    var appointmentId: String? = null
    var appointmentType: TeleHealthAppointmentType? = null
    var visitType: String? = null


    override fun getStepLayoutClass(): Class<*> {
        return SiteTeamCallVisitPhoneNumberUpdateStepLayout::class.java
    }
}
