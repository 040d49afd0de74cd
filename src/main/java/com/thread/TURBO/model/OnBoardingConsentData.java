/*
 * Holds one consent record for an onboarding event, with its start and end times kept as strings.
 * The constructor also copies the study version from MainApp.storageManager at that moment, so
 * storageManager and its bridge must exist before construction. A later change to the version is
 * not reflected in an object built earlier.
 */
package com.thread.TURBO.model;

import com.thread.TURBO.MainApp;

public class OnBoardingConsentData {
    private String id, participantOnBoardingEventId, cohortId, consentId, consentStartTime, consentEndTime, studyVersionId;
    public OnBoardingConsentData(String id, String participantOnBoardingEventId, String cohortId, String consentId, String consentStartTime, String consentEndTime) {
        this.id = id;
        this.participantOnBoardingEventId = participantOnBoardingEventId;
        this.cohortId = cohortId;
        this.consentId = consentId;
        this.consentStartTime = consentStartTime;
        this.consentEndTime = consentEndTime;
        this.studyVersionId = MainApp.storageManager.getBridge().getStudyVersion();
    }
}
