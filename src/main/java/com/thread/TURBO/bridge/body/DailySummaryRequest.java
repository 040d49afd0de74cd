/*
 * Holds a participant time epoch, a list of survey IDs and a timezone under the keys
 * participantTimeEpoch, surveyIds and timezone. The epoch is kept as a String, so callers convert
 * the number themselves, and surveyIds stays null until set.
 */
package com.thread.TURBO.bridge.body;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DailySummaryRequest {
  @SerializedName("participantTimeEpoch")
  @Expose
  private String participantTimeEpoch;
  @SerializedName("surveyIds")
  @Expose
  private List<String> surveyIds = null;
  @SerializedName("timezone")
  @Expose
  private String timezone;

  public String getParticipantTimeEpoch() {
    return participantTimeEpoch;
  }

  public List<String> getSurveyIds() {
    return surveyIds;
  }

  public String getTimezone() {
    return timezone;
  }

  public void setParticipantTimeEpoch(String participantTimeEpoch) {
    this.participantTimeEpoch = participantTimeEpoch;
  }

  public void setSurveyIds(List<String> surveyIds) {
    this.surveyIds = surveyIds;
  }

  public void setTimezone(String timezone) {
    this.timezone = timezone;
  }
}
