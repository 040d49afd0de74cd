/*
 * Carries a home-visit slot choice for the address entry step: date, availability and slot ids,
 * start and end times, selectedPiId, and whether the extended window was used. It also holds the
 * appointment type, existing appointment id and visit type, and names
 * HomeVisitEnterAddressStepLayout as its view.
 */
package com.thread.TURBO.ui.layout.telehealth

import com.thread.TURBO.common.TeleHealthAppointmentType
import org.talberia.backbone.step.QuestionStep

class HomeVisitEnterAddressStep(identifier: String?) : QuestionStep(identifier) {

    var appointmentType: TeleHealthAppointmentType? = null
    var appointmentId:String? = null
    var selectedDateSlot: String? = null
    var selectedAvailabilityId: String? = null
    var selectedAvailabilitySlot: String? = null
    var selectedTimeSlot: Long = 0
    var selectedStartTimeSlot: String? = null
    var selectedEndTimeSlot: String? = null
    var selectedPiId: String? = null
    var visitType :String?=null
    var extendedWindowDateSelected: Boolean = false

    override fun getStepLayoutClass(): Class<*> {
        return HomeVisitEnterAddressStepLayout::class.java
    }
}
