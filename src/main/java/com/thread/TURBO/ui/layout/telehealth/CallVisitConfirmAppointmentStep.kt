/*
 * Holds the chosen slot, phone details and appointment type for the phone-call confirmation
 * screen, and getStepLayoutClass names the layout that renders them.
 */
package com.thread.TURBO.ui.layout.telehealth

import com.thread.TURBO.common.TeleHealthAppointmentType
import org.talberia.backbone.step.QuestionStep

class CallVisitConfirmAppointmentStep(identifier: String) : QuestionStep(identifier) {
    var appointmentId: String? = null
    var visitType: String? = null
    var phoneNumber: HashMap<String, String> = HashMap()
    /**
     * Day and time positions are 1-based, and day positions past the regular date count index the
     * extended dates.
     */
    var selectedDayPosition: Int? = null
    var selectedTimePosition: Int? = null
    var selectedTimeSlot: Long = 0
    var selectedAppointmentType: TeleHealthAppointmentType? = null

    override fun getStepLayoutClass(): Class<CallVisitConfirmAppointmentStepLayout> {
        return CallVisitConfirmAppointmentStepLayout::class.java
    }
}
