/*
 * Carries the chosen date, time, availability and PI identifiers, the appointment type and the
 * extended-window flag into the phone-number entry step, whose layout getStepLayoutClass returns.
 */
package com.thread.TURBO.ui.layout.telehealth

import com.thread.TURBO.common.TeleHealthAppointmentType
import org.talberia.backbone.step.QuestionStep

class CallVisitEnterPhoneNumberStep(identifier: String) : QuestionStep(identifier) {
    var visitType: String? = null
    var selectedTimeSlot: Long = 0
    var selectedStartTimeSlot: String? = null
    var selectedEndTimeSlot: String? = null
    var selectedDateSlot: String? = null
    var selectedAvailabilitySlot: String? = null
    var appointmentId: String? = null
    var appointmentType: TeleHealthAppointmentType? = null
    var selectedPiId: String? = null
    var selectedAvailabilityId: String? = null
    /**
     * Defaults to false, meaning the chosen date comes from the regular date list rather than the
     * extended one.
     */
    var extendedWindowDateSelected: Boolean = false

    override fun getStepLayoutClass(): Class<CallVisitEnterPhoneNumberStepLayout> {
        return CallVisitEnterPhoneNumberStepLayout::class.java
    }
}
