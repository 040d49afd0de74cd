/*
 * Carries a model ParticipantMeta and a study version id. Only participantMeta has @Expose, so a
 * Gson that excludes unexposed fields would send that field alone.
 */
package com.thread.TURBO.bridge.body;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.thread.TURBO.model.ParticipantMeta;

public class ProfileBody {

    @Expose
    @SerializedName("participantMeta")
    private ParticipantMeta participantMeta;
    @SerializedName("studyVersionId")
    private String studyVersionId;

    public ParticipantMeta getParticipantMeta() {
        return participantMeta;
    }

    public String getStudyVersionId() {
        return studyVersionId;
    }

    public void setParticipantMeta(ParticipantMeta participantMeta) {
        this.participantMeta = participantMeta;
    }

    public void setStudyVersionId(String studyVersionId) {
        this.studyVersionId = studyVersionId;
    }
}
