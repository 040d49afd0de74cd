package com.thread.TURBO.events;

/**
 * Narrows a category to the screen or flow in which an event happened.
 */
public enum Events$SubCategory {
   //indicates User current active step action on your app
   CONSENT,

   SCREENING,
   //indicates the type of splash page user is on your app
   SPLASH,
   //indicates the check on apps where user is verifying email
   EMAIL_VERIFICATION,

   REGISTRATION,

   //indicates session time taken by user on your app
   APP_SESSION_DURATION

}
