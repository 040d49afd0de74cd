/*
 * Receives the appointment confirmation reply through Gson @SerializedName keys. appointmentDate,
 * startTime and endTime are longs here, so a missing key leaves 0. The class implements
 * Serializable, so it can pass through Java serialization whole.
 */
package com.thread.TURBO.bridge.body;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ConfirmAppointmentResponseBody implements Serializable {

  @SerializedName("appointmentId")
  public String appointmentId;
  @SerializedName("appointmentDate")
  public long appointmentDate;
  @SerializedName("startTime")
  public long startTime;
  @SerializedName("endTime")
  public long endTime;
  @SerializedName("status")
  public String status;
  @SerializedName("type")
  public String type;
  @SerializedName("siteId")
  public String siteId;
  @SerializedName("visitId")
  public String visitId;
  @SerializedName("studyId")
  public String studyId;
  @SerializedName("piAvailabilitySlot")
  public String piAvailabilitySlot;
  @SerializedName("taskInstanceUUID")
  public String taskInstanceUUID;
}
