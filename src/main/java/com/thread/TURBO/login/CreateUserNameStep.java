/*
 * Holds the contact details a create-username step is shown with, an email or a phone number with
 * its country code, each set after construction and read back through plain getters.
 */
package com.thread.TURBO.login;

import org.talberia.backbone.step.Step;

public class CreateUserNameStep extends Step {

   private String countryCode;
   private String email;
   private String phoneNumber;

   public CreateUserNameStep(String identifier){
      super(identifier);
   }

   public String getCountryCode(){ return this.countryCode; }

   public String getEmail() {
      return this.email;
   }

   public String getPhoneNumber() {
      return this.phoneNumber;
   }

   public void setCountryCode(String countryCode){ this.countryCode = countryCode; }

   public void setEmail(String email){ this.email = email; }

   public void setPhoneNumber(String phoneNumber){ this.phoneNumber = phoneNumber; }
}
