/*
 * Carries the same appointment selection properties as ConfirmAppointmentStep, as plain getters
 * and setters with no checks, and names InPersonConfirmAppointmentStepLayout as its view class.
 * Unlike that class, it stores the extended-window flag as a primitive boolean behind a Boolean
 * getter and setter.
 */
package com.thread.TURBO.ui.layout.telehealth;

import com.thread.TURBO.common.TeleHealthAppointmentType;

import org.talberia.backbone.step.Step;

public class InPersonConfirmAppointmentStep extends Step {

  private String selectedAvailabilityId;
  private String selectedAvailabilitySlot;
  private String selectedDateSlot;
  private String selectedEndTimeSlot;
  private String selectedStartTimeSlot;
  private String selectedPiId;
  /**
   * Like every reference field here, starts as null and stays so until its setter runs; the
   * getters apply no default.
   */
  private TeleHealthAppointmentType selectedAppointmentType;
  private String appointmentId;
  private String visitType;
  /**
   * Starts at 0 and holds whatever long the setter last received; nothing here converts or checks
   * it.
   */
  private long selectedTimeSlot;
  /**
   * Defaults to false, so unlike the boxed field in ConfirmAppointmentStep it can never be null.
   */
  private boolean isExtendedWindowDateSelected;

  public InPersonConfirmAppointmentStep(String identifier) {
    super(identifier);
  }

  public String getAppointmentId() {
    return appointmentId;
  }

  public void setAppointmentId(String appointmentId) {
    this.appointmentId = appointmentId;
  }


  /**
   * Autoboxes the primitive, so this returns false rather than null when the flag was never set.
   */
  public Boolean getExtendedWindowDateSelected() {
    return isExtendedWindowDateSelected;
  }

  /**
   * Unboxes the argument, so passing null throws NullPointerException.
   */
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
    return InPersonConfirmAppointmentStepLayout.class;
  }
}
