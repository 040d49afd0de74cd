/*
 * Holds a study id, a participant id and a cohort id, set once by the constructor and never
 * exposed through accessors.
 */
package com.thread.TURBO.model;

public class CohortDataModel {


    String studyId;
    String participantId;
    String cohortId;

    public CohortDataModel(String studyId,String participantId,String cohortId){
        this.studyId=studyId;
        this.participantId=participantId;
        this.cohortId=cohortId;
    }
}
