/*
 * Plain record of a site-team visit appointment with study, visit, site and status fields;
 * appointmentDate and startTime are long values.
 */
package com.thread.TURBO.data.db.entity;

public class SiteTeamVisitAppointment{

    public int id;
    public String studyId;
    public String appointmentId;
    public long appointmentDate;
    public String type;
    public String visitId;
    public String visitType;
    public String visitNote;

    public String taskInstanceUUID;
    public String status;
    public long startTime;
    public String siteId;

}
