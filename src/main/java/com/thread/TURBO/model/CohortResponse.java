/*
 * Maps a JSON object linking a participant to a cohort in a study. It adds a participantCohortId,
 * a numeric id and a creation time, and all its fields are public and unchecked.
 */
package com.thread.TURBO.model;

import com.google.gson.annotations.SerializedName;

public class CohortResponse {

    @SerializedName("studyId")
    public String studyId;
    @SerializedName("participantId")
    public String participantId;
    @SerializedName("cohortId")
    public String cohortId;
    @SerializedName("participantCohortId")
    public String participantCohortId;
    @SerializedName("id")
    public int id;
    @SerializedName("createdTime")
    public String createdTime;
}
