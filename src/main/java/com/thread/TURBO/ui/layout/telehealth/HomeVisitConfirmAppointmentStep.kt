/*
 * Holds what a home-visit booking carries into its confirm screen: chosen day and time positions,
 * slot start time, appointment type and id, visit type and address. It names
 * HomeVisitConfirmAppointmentStepLayout as its view.
 */
package com.thread.TURBO.ui.layout.telehealth

import com.thread.TURBO.common.TeleHealthAppointmentType
import org.talberia.backbone.step.QuestionStep

class HomeVisitConfirmAppointmentStep(identifier: String) : QuestionStep(identifier) {
    var selectedDayPosition: Int? = null
    var selectedAppointmentType: TeleHealthAppointmentType? = null
    var selectedTimePosition: Int? = null
    var selectedTimeSlot: Long = 0
    var appointmentId: String? = null
    var visitType :String?=null
    var address: HashMap<String, String>? = null
    override fun getStepLayoutClass(): Class<*> {
        return HomeVisitConfirmAppointmentStepLayout::class.java
    }
}
