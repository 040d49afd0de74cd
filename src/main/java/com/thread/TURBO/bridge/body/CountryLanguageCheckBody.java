/*
 * Carries a username with country and language IDs, all set once in the constructor, with no
 * getters.
 */
package com.thread.TURBO.bridge.body;

public class CountryLanguageCheckBody {

  private String username;
  private String countryId;
  private String languageId;

  public CountryLanguageCheckBody(String username, String countryId, String languageId) {
    this.username = username;
    this.countryId = countryId;
    this.languageId = languageId;
  }
}
