package com.thread.TURBO.events;

/**
 * Each constant names one user action or outcome that the app can report.
 */
public enum Events$Event {
   //User Agrees for all consent Documents Signed
   CONSENT_AGREE,
   //User Disagrees for all Consent Documents Signed
   CONSENT_DISAGREE,
   //Consent Quiz have passed
   CONSENT_QUIZ_PASSED,
   //Consent Quiz have failed
   CONSENT_QUIZ_FAILED,
   //Screening have passed
   ELIGIBILITY_PASSED,
   //Screening have failed
   ELIGIBILITY_FAILED,
   //TASK completed
   TASK_COMPLETED,

   CONSENT_START,

   APP_LAUNCH,
   //Event gets triggered when consent is completed on app
   CONSENT_COMPLETION,

   EMAIL_VERIFICATION_FAIL,

   EMAIL_VERIFICATION_SUCCESS,

   REGISTRATION_SUCCESS,

   REGISTRATION_FAIL,

   APP_SESSION_DURATION

}
