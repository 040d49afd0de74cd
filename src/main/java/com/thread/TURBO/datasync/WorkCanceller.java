package com.thread.TURBO.datasync;

import androidx.work.WorkManager;

import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;

/**
 * Handles the cancelling of work jobs
 */
public class WorkCanceller {


    /**
     * Cancels all the scheduled jobs
     */
    public static void cancelJobs() {
        // Tags must match the ones RefreshTokenJob and ScheduleNotificationJob add to their
        // requests, or those jobs stay queued.
        cancelByTag("job_refresh_token_tag");
        cancelByTag("job_schedule_notification_tag");
    }

    /**
     * Cancel a job by tag
     *
     * @param tag Tag name
     */
    public static void cancelByTag(final String tag) {
        // Cancels all work carrying this tag, whether it is pending or repeating.
        WorkManager.getInstance(PreferenceStore.get(PrefKeys.APP_CONTEXT))
                .cancelAllWorkByTag(tag);
    }
}
