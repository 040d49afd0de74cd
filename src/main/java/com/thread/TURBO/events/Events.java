package com.thread.TURBO.events;

/**
 * The analytics event vocabulary: category, sub-category and event names.
 */
public final class Events {

    /**
     * Coarse grouping that sits above the sub-category and event values when an event is tagged.
     */
    public enum Category {
        //indicates the general type of [ON BOARDING] taken by user on your app
        ON_BOARDING,
        //indicates the general type of [TASKS] taken by user on your app
        TASKS
    }

    /**
     * Narrows a category to the screen or flow in which an event happened.
     */
    public enum SubCategory {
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

    /**
     * Each constant names one user action or outcome that the app can report.
     */
    public enum Event {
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

        /**
         * Pairs with CONSENT_COMPLETION, which marks the end of the same flow.
         */
        CONSENT_START,

        APP_LAUNCH,
        //Event gets triggered when consent is completed on app
        CONSENT_COMPLETION,

        EMAIL_VERIFICATION_FAIL,

        EMAIL_VERIFICATION_SUCCESS,

        REGISTRATION_SUCCESS,

        REGISTRATION_FAIL,

        /**
         * Shares its name with SubCategory.APP_SESSION_DURATION, but the two constants belong to
         * different enums and are not interchangeable.
         */
        APP_SESSION_DURATION
    }
}
