/*
 * Offers two ways to build a user-name payload: by username, or by country code plus phone number,
 * both with studyId and language. Fields that the chosen constructor skips stay null.
 */
package com.thread.TURBO.bridge.body;

public class CreateUserNameBody {
  private String studyId;
  private String username;
  private String language;
  private String countryCode;
  private String phoneNumber;

  public CreateUserNameBody(String studyId, String username, String language) {
    this.studyId = studyId;
    this.username = username;
    this.language = language;
  }

  public CreateUserNameBody(String studyId, String countryCode, String phoneNumber, String language) {
    this.studyId = studyId;
    this.countryCode = countryCode;
    this.phoneNumber = phoneNumber;
    this.language = language;
  }
}
