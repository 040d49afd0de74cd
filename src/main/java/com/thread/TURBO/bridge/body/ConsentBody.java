/*
 * Builds a consent payload from a study ID, a study name and a nested Consent holding first name,
 * last name and signature. participantLocalTime is not a parameter: the constructor fills it from
 * the resource bridge's getFormattedDate at construction.
 */
package com.thread.TURBO.bridge.body;

import com.thread.TURBO.MainApp;

public class ConsentBody {

  private String studyId;
  private String studyName;
  private String participantLocalTime;

  private Consent consent;

  public ConsentBody(String studyId, String studyName, Consent consent) {
    this.studyId = studyId;
    this.studyName = studyName;
    this.consent = consent;
    this.participantLocalTime =
        MainApp.appComponents.getResourceBridge().getFormattedDate();
  }

  public static class Consent {
    String firstName;
    String lastName;
    String signature;

    public Consent(String firstName, String lastName, String signature) {
      this.firstName = firstName;
      this.lastName = lastName;
      this.signature = signature;
    }
  }
}
