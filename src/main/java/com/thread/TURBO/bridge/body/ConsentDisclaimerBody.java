/*
 * Records a participant's acknowledgement of a consent disclaimer: the study, device, consent,
 * language and disclaimer text shown, and the time it was checked in local, UTC and offset form.
 * Every value is a plain String set through a setter, except the isDisclaimerRequired flag.
 * toString joins most of the values into one line.
 */
package com.thread.TURBO.bridge.body;

import java.io.Serializable;

public class ConsentDisclaimerBody implements Serializable {
  private String  studyId;
  /**
   * participantId and siteId start as empty strings, not null, so they read as "" until set.
   */
  private String  participantId = "";
  private String  siteId = "";
  private String  deviceId;
  private String  consentId;
  private String  languageId; //ID of the language being selected
  private String  displayLanguage; //Language being selected
  private String  disclaimerId; //ID of the disclaimer
  private String  disclaimerContent; //Disclaimer text
  private String  displayDisclaimerContent; //Language version of a disclaimer being displayed
  /**
   * The three check times are stored as preformatted strings, so the caller fills the local, UTC
   * and offset forms together.
   */
  private String  disclaimerCheckedOnLocal; //Local time
  private String  disclaimerCheckedOnUtc; //UTC time
  private String  disclaimerCheckedOnOffset; // Time Zone
  /**
   * The flag defaults to false until setIsDisclaimerRequired is called.
   */
  private boolean isDisclaimerRequired = false;

  public String getConsentId() {
    return consentId;
  }
  public String getDeviceId() {
    return deviceId;
  }
  public String getDisclaimerCheckedOnLocal() {
    return disclaimerCheckedOnLocal;
  }
  public String getDisclaimerCheckedOnOffset() {
    return disclaimerCheckedOnOffset;
  }
  public String getDisclaimerCheckedOnUtc() {
    return disclaimerCheckedOnUtc;
  }
  public String getDisclaimerContent() {
    return disclaimerContent;
  }
  public String getDisclaimerId() {
    return disclaimerId;
  }
  public String getDisplayDisclaimerContent() {
    return displayDisclaimerContent;
  }
  public String getDisplayLanguage() {
    return displayLanguage;
  }
  /**
   * The getter and setter keep the is prefix after get and set.
   */
  public boolean getIsDisclaimerRequired() {
    return isDisclaimerRequired;
  }
  public String getLanguageId() {
    return languageId;
  }
  public String getParticipantId() {
    return participantId;
  }
  public String getSiteId() {
    return siteId;
  }
  public String getStudyId() {
    return studyId;
  }

  public void setConsentId(String consentId) {
    this.consentId = consentId;
  }
  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }
  public void setDisclaimerCheckedOnLocal(String disclaimerCheckedOnLocal) {
    this.disclaimerCheckedOnLocal = disclaimerCheckedOnLocal;
  }
  public void setDisclaimerCheckedOnOffset(String disclaimerCheckedOnOffset) {
    this.disclaimerCheckedOnOffset = disclaimerCheckedOnOffset;
  }
  public void setDisclaimerCheckedOnUtc(String disclaimerCheckedOnUtc) {
    this.disclaimerCheckedOnUtc = disclaimerCheckedOnUtc;
  }
  public void setDisclaimerContent(String disclaimerContent) {
    this.disclaimerContent = disclaimerContent;
  }
  public void setDisclaimerId(String disclaimerId) {
    this.disclaimerId = disclaimerId;
  }
  public void setDisplayDisclaimerContent(String displayDisclaimerContent) {
    this.displayDisclaimerContent = displayDisclaimerContent;
  }
  public void setDisplayLanguage(String displayLanguage) {
    this.displayLanguage = displayLanguage;
  }
  public void setIsDisclaimerRequired(boolean disclaimerRequired) {
    isDisclaimerRequired = disclaimerRequired;
  }
  public void setLanguageId(String languageId) {
    this.languageId = languageId;
  }
  public void setParticipantId(String participantId) {
    this.participantId = participantId;
  }
  public void setSiteId(String siteId) {
    this.siteId = siteId;
  }
  public void setStudyId(String studyId) {
    this.studyId = studyId;
  }

  /**
   * The text covers study, device, consent, disclaimer, language and time values; participantId,
   * siteId and isDisclaimerRequired are left out.
   */
  @Override public String toString() {
    return "Study ID=" + studyId + " Device ID=" + deviceId + " consent ID=" + consentId
        + " Disclaimer= " + disclaimerContent + " Disclaimer ID=" + disclaimerId
        + " Disclaimer Translation=" + displayDisclaimerContent + " Display Language=" + displayLanguage + " Language ID=" + languageId
        + "Local Time=" + disclaimerCheckedOnLocal + " UTC Time=" + disclaimerCheckedOnUtc + " Time Zone=" + disclaimerCheckedOnOffset;
  }
}
