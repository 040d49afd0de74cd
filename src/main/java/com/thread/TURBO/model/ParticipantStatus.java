/*
 * Gson model of a participant's status, pid, start date, a Boolean flag and a user-defined
 * participant id, read and written through getters and setters.
 */
package com.thread.TURBO.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ParticipantStatus {

    @SerializedName("status")
    @Expose
    private String status;


    @SerializedName("pid")
    @Expose
    private String pid;

    /**
     * Primitive long, so it reads 0 when the key is missing.
     */
    @SerializedName("startDate")
    @Expose
    private long startDate;

    @SerializedName("mlFLag")
    @Expose
    private Boolean mlFLag;

    @SerializedName("userDefinedParticipantId")
    @Expose
    private String userDefinedParticipantId;

    public Boolean getMlFLag() {
        return mlFLag;
    }

    public void setMlFLag(Boolean mlFLag) {
        this.mlFLag = mlFLag;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public long getStartDate() {
        return startDate;
    }

    /**
     * Takes an Integer that is unboxed and widened to long. Passing null throws
     * NullPointerException, and values beyond int range can't be set this way, though the field
     * can hold them.
     */
    public void setStartDate(Integer startDate){
        this.startDate = startDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String workflowId) {
        this.status = workflowId;
    }

    public String getUserDefinedParticipantId() {
        return userDefinedParticipantId;
    }

    public void setUserDefinedParticipantId(String studyParticipantId) {
        this.userDefinedParticipantId = studyParticipantId;
    }
}
