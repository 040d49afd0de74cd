/*
 * Carries the chosen appointment data that ConfirmAppointmentStepLayout reads to show the time and
 * build its confirm request, and names that layout as the step's view. Each field is a plain
 * property with a getter and setter; nothing is checked, copied or derived here.
 */
package com.thread.TURBO.ui.layout.telehealth;

import com.thread.TURBO.common.TeleHealthAppointmentType;

import org.talberia.backbone.step.Step;

public class ConfirmAppointmentStep extends Step {

  private String selectedAvailabilityId;
  private String selectedAvailabilitySlot;
  private String selectedDateSlot;
  private String selectedEndTimeSlot;
  private String selectedStartTimeSlot;
  private String selectedPiId;
  /**
   * The layout creates a new appointment only for NEW_APPOINTMENT; any other value, null included,
   * sends an update for appointmentId instead.
   */
  private TeleHealthAppointmentType selectedAppointmentType;
  /**
   * Identifies the existing appointment on the update path; the layout clears that id's local
   * records after a successful update.
   */
  private String appointmentId;
  private String visitType;
  /**
   * Read by the layout as milliseconds for java.util.Date; if never set it stays 0, which formats
   * as the Unix epoch.
   */
  private long selectedTimeSlot;
  /**
   * Boxed, so it is null until set, and the layout forwards whatever it holds, null included,
   * unchanged to the API client.
   */
  private Boolean isExtendedWindowDateSelected;

  public ConfirmAppointmentStep(String identifier) {
    super(identifier);
  }

  public String getAppointmentId() {
    return appointmentId;
  }

  public void setAppointmentId(String appointmentId) {
    this.appointmentId = appointmentId;
  }


  public Boolean getExtendedWindowDateSelected() {
    return isExtendedWindowDateSelected;
  }

  public void setExtendedWindowDateSelected(Boolean extendedWindowDateSelected) {
    isExtendedWindowDateSelected = extendedWindowDateSelected;
  }

  public TeleHealthAppointmentType getSelectedAppointmentType() {
    return selectedAppointmentType;
  }

  public void setSelectedAppointmentType(
      TeleHealthAppointmentType selectedAppointmentType) {
    this.selectedAppointmentType = selectedAppointmentType;
  }

  public String getSelectedAvailabilityId() {
    return selectedAvailabilityId;
  }

  public void setSelectedAvailabilityId(String selectedAvailabilityId) {
    this.selectedAvailabilityId = selectedAvailabilityId;
  }

  public String getSelectedAvailabilitySlot() {
    return selectedAvailabilitySlot;
  }

  public void setSelectedAvailabilitySlot(String selectedAvailabilitySlot) {
    this.selectedAvailabilitySlot = selectedAvailabilitySlot;
  }

  public String getSelectedDateSlot() {
    return selectedDateSlot;
  }

  public void setSelectedDateSlot(String selectedDateSlot) {
    this.selectedDateSlot = selectedDateSlot;
  }

  public String getSelectedEndTimeSlot() {
    return selectedEndTimeSlot;
  }

  public void setSelectedEndTimeSlot(String selectedEndTimeSlot) {
    this.selectedEndTimeSlot = selectedEndTimeSlot;
  }

  public String getSelectedPiId() {
    return selectedPiId;
  }

  public void setSelectedPiId(String selectedPiId) {
    this.selectedPiId = selectedPiId;
  }

  public long getSelectedTimeSlot() {
    return selectedTimeSlot;
  }

  public void setSelectedTimeSlot(long selectedTimeSlot) {
    this.selectedTimeSlot = selectedTimeSlot;
  }

  public String getSelectedStartTimeSlot() {
    return selectedStartTimeSlot;
  }

  public void setSelectedStartTimeSlot(String selectedStartTimeSlot) {
    this.selectedStartTimeSlot = selectedStartTimeSlot;
  }

  public String getVisitType() {
    return visitType;
  }

  public void setVisitType(String visitType) {
    this.visitType = visitType;
  }

  @Override
  public Class getStepLayoutClass() {
    return ConfirmAppointmentStepLayout.class;
  }
}
