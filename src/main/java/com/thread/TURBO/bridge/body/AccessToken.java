/*
 * Holds an access-token payload that Gson maps through the @SerializedName keys pId, startDate,
 * exp, studyId and status. The only constructor sets status alone; the other fields stay null or 0
 * until Gson or a setter fills them.
 */
package com.thread.TURBO.bridge.body;

import com.google.gson.annotations.SerializedName;

public class AccessToken {
  @SerializedName("pId")
  private String pId;

  @SerializedName("startDate")
  private long startDate;

  /**
   * exp is a boxed Integer, so getExp returns null when it was never set, unlike startDate, which
   * reads 0.
   */
  @SerializedName("exp")
  private Integer exp;

  @SerializedName("studyId")
  private String studyId;

  @SerializedName("status")
  public String status;

  public AccessToken(String status) {
    this.status = status;
  }

  public Integer getExp() {
    return exp;
  }
  public String getPId() {
    return pId;
  }
  public long getStartDate() {
    return startDate;
  }
  public String getStatus() {
    return status;
  }

  public String getStudyId() {
    return studyId;
  }

  public void setExp(Integer exp) {
    this.exp = exp;
  }
  public void setPId(String pId) {
    this.pId = pId;
  }
  public void setStartDate(long startDate) {
    this.startDate = startDate;
  }
  public void setStatus(String status) {
    this.status = status;
  }
  public void setStudyId(String studyId) {
    this.studyId = studyId;
  }
}
