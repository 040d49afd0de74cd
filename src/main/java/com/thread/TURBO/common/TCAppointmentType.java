/*
 * Lists the appointment actions: new, reschedule, unplanned and cancel.
 */
package com.thread.TURBO.common;

public enum TCAppointmentType {
    NEW_APPOINTMENT,
    RESCHEDULE_APPOINTMENT,
    UNPLANNED_APPOINTMENT,
    CANCEL_APPOINTMENT
}
