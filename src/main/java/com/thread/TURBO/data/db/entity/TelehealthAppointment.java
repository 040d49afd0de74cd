/*
 * Serializable telehealth appointment record with the same fields as SiteTeamVisitAppointment
 * except visitNote, and with dates held as long values.
 */
package com.thread.TURBO.data.db.entity;

import java.io.Serializable;

public class TelehealthAppointment implements Serializable{

    public int id;
    public String studyId;
    public String appointmentId;
    public long appointmentDate;
    public String type;
    public String visitId;
    public String visitType;
    public String taskInstanceUUID;
    public String status;
    public long startTime;
    public String siteId;
}
