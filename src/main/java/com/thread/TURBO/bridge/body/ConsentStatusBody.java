/*
 * Holds a consent status payload; the constructor sets studyId, pid, status and activationToken,
 * which Gson writes under the same keys. The class has no getters or setters.
 */
package com.thread.TURBO.bridge.body;

import com.google.gson.annotations.SerializedName;

public class ConsentStatusBody {
  @SerializedName("studyId")
  private String studyId;
  @SerializedName("pid")
  private String pid;
  @SerializedName("status")
  private String status;
  @SerializedName("activationToken")
  private String activationToken;

  public ConsentStatusBody(String studyId, String pid, String status, String activationToken) {
    this.studyId = studyId;
    this.pid = pid;
    this.status = status;
    this.activationToken = activationToken;
  }


}
