/*
 * Holds the values of an appointment confirmation request as strings plus a nested VisitAddress
 * contact. Values are filled through setters, or directly for the public time and scheduling-mode
 * fields. There are no defaults and no checks, so each field stays null until assigned. Without
 * @SerializedName, a name-based serializer such as Gson would use the field names, as spelled, for
 * keys.
 */
package com.thread.TURBO.bridge.body;

public class ConfirmAppointmentRequestBody {
  /**
   * appointmentDate, startTime and endTime are Strings here, while ConfirmAppointmentResponseBody
   * holds the same names as long, so the caller formats them before setting.
   */
  private String appointmentDate;
  private String deviceId;
  private String endTime;
  private String id;
  private String participantId;
  private String piAvailabilityId;
  private String piAvailabilitySlot;
  private String piId;
  private String siteId;
  private String startTime;
  private String status;
  private String studyId;
  private String studyVersionId;
  private String type;
  private String visitName;
  private String visitType;
  private String visitId;
  /**
   * The response body also carries a taskInstanceUUID field, which lets a reply be matched against
   * this value.
   */
  private String taskInstanceUUID;
  /**
   * The three appointement time fields are public, so they can be set both directly and through
   * their setters; the local, UTC and offset forms are kept separately and are not derived from
   * one another.
   */
  public String appointementTimeLocal;
  public String appointementTimeUtc;
  public String appointementTimeOffset;
  /**
   * The contact is a nested VisitAddress object rather than a string, so it is written as a
   * sub-object.
   */
  private VisitAddress participantAppointmentContact;
  /**
   * activitySchedulingMode is public like the time fields, so code may bypass its setter.
   */
  public String activitySchedulingMode;

  public String getActivitySchedulingMode() {
    return activitySchedulingMode;
  }

  public String getAppointementTimeLocal() { return appointementTimeLocal; }

  public String getAppointementTimeOffset() { return appointementTimeOffset; }

  public String getAppointementTimeUtc() { return appointementTimeUtc; }

  public String getAppointmentDate() {
    return appointmentDate;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public String getEndTime() {
    return endTime;
  }

  public String getId() {
    return id;
  }

  public VisitAddress getParticipantAppointmentContact() {
    return participantAppointmentContact;
  }

  public String getParticipantId() {
    return participantId;
  }

  public String getPiAvailabilityId() {
    return piAvailabilityId;
  }

  public String getPiAvailabilitySlot() {
    return piAvailabilitySlot;
  }

  public String getPiId() {
    return piId;
  }

  public String getSiteId() {
    return siteId;
  }

  public String getStartTime() {
    return startTime;
  }

  public String getStatus() {
    return status;
  }

  public String getStudyId() {
    return studyId;
  }

  public String getStudyVersionId() {
    return studyVersionId;
  }

  public String getTaskInstanceUUID() {
    return taskInstanceUUID;
  }

  public String getType() {
    return type;
  }

  public String getVisitId() {
    return visitId;
  }

  public String getVisitName() {
    return visitName;
  }

  public String getVisitType() {
    return visitType;
  }

  /**
   * The one-line accessors behave the same as the multi-line ones; they only store or return the
   * field.
   */
  public void setActivitySchedulingMode(String activitySchedulingMode) { this.activitySchedulingMode = activitySchedulingMode; }

  public void setAppointementTimeLocal(String appointementTimeLocal) { this.appointementTimeLocal = appointementTimeLocal; }

  public void setAppointementTimeOffset(String appointementTimeOffset) { this.appointementTimeOffset = appointementTimeOffset; }

  public void setAppointementTimeUtc(String appointementTimeUtc) { this.appointementTimeUtc = appointementTimeUtc; }

  public void setAppointmentDate(String appointmentDate) {
    this.appointmentDate = appointmentDate;
  }

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  public void setEndTime(String endTime) {
    this.endTime = endTime;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setParticipantAppointmentContact(
      VisitAddress participantAppointmentContact) {
    this.participantAppointmentContact = participantAppointmentContact;
  }

  public void setParticipantId(String participantId) {
    this.participantId = participantId;
  }

  public void setPiAvailabilityId(String piAvailabilityId) {
    this.piAvailabilityId = piAvailabilityId;
  }

  public void setPiAvailabilitySlot(String piAvailabilitySlot) {
    this.piAvailabilitySlot = piAvailabilitySlot;
  }

  public void setPiId(String piId) {
    this.piId = piId;
  }

  public void setSiteId(String siteId) {
    this.siteId = siteId;
  }

  public void setStartTime(String startTime) {
    this.startTime = startTime;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public void setStudyId(String studyId) {
    this.studyId = studyId;
  }

  public void setStudyVersionId(String studyVersionId) {
    this.studyVersionId = studyVersionId;
  }

  public void setTaskInstanceUUID(String taskInstanceUUID) {
    this.taskInstanceUUID = taskInstanceUUID;
  }

  public void setType(String type) {
    this.type = type;
  }

  public void setVisitId(String visitId) {
    this.visitId = visitId;
  }

  public void setVisitName(String visitName) {
    this.visitName = visitName;
  }

  public void setVisitType(String visitType) {
    this.visitType = visitType;
  }
}
