/*
 * Contact details for one visit; appointmentId defaults to an empty string, every other field to
 * null.
 */
package com.thread.TURBO.data.db.entity;

public class VisitContactDetails {

    public String visitId;
    public String phoneNumber;
    public String address;
    public String appointmentId = "";
    public String visitType;
    public String scheduleType;
}
