/*
 * Question step whose only behavior is naming SiteTeamHomeVisitAddressUpdateStepLayout as its
 * view. None of its fields is assigned in this class, and only visitType can be read from outside.
 */
package com.thread.TURBO.ui.layout.telehealth

import com.thread.TURBO.common.TeleHealthAppointmentType

import org.talberia.backbone.step.QuestionStep

class SiteTeamHomeVisitAddressUpdateStep(id: String) : QuestionStep(id) {

    private var appointmentId: String? = null
    private var selectedPiId: String? = null
    private var appointmentType: TeleHealthAppointmentType? = null
    var visitType: String? = null
        private set
    private var selectedTimeSlot: Long = 0

    override fun getStepLayoutClass(): Class<*> {
        return SiteTeamHomeVisitAddressUpdateStepLayout::class.java
    }
}
