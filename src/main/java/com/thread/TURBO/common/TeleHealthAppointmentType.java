/*
 * Lists telehealth appointment actions: the four booking actions, plus location, visit address,
 * and home-visit or phone-call updates with site-team variants.
 */
package com.thread.TURBO.common;

public enum TeleHealthAppointmentType {
    NEW_APPOINTMENT,
    RESCHEDULE_APPOINTMENT,
    UNPLANNED_APPOINTMENT,
    CANCEL_APPOINTMENT,
    VIEW_LOCATION_INPERSON,
    VISIT_ADDRESS,
    UPDATE_HOME_VISIT,
    UPDATE_PHONE_CALL,
    SITE_TEAM_UPDATE_HOME_VISIT,
    SITE_TEAM_UPDATE_PHONE_CALL
}
