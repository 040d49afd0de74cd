/*
 * Runs a WorkManager job whose only work is to broadcast three alert-creation intents, for task,
 * normal and site-visit alerts. scheduleOnce enqueues a new one-time run on every call.
 * schedulePeriodic registers one named daily run, and KEEP leaves an existing one in place. Both
 * requests carry the tag that WorkCanceller cancels.
 */
package com.thread.TURBO.datasync.job;

import android.content.Context;
import android.content.Intent;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;

import java.util.concurrent.TimeUnit;

public class ScheduleNotificationJob extends Worker {

    public ScheduleNotificationJob(final Context context, final WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * scheduleOnce will not repeat this job until the next trigger call.
     * @param context Application context
     */
    public static void scheduleOnce(final Context context) {
        // This is not unique work, so each call adds another request, and calls made close
        // together can send the broadcasts more than once.
        WorkManager.getInstance(context)
                .enqueue(
                        new OneTimeWorkRequest.Builder(ScheduleNotificationJob.class)
                                .addTag("job_schedule_notification_tag")
                                .build());
    }

    /**
     * Schedules a repeating job once a day
     *
     * @param context      application context
     */
    public static void schedulePeriodic(final Context context) {
        // Periodic work is not run at exact times, so WorkManager may start each run later than
        // exactly 24 hours after the last.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                "job_schedule_notification_tag",
                ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(ScheduleNotificationJob.class, 24, TimeUnit.HOURS)
                        .addTag("job_schedule_notification_tag")
                        .build());
    }

    private static void sendAlertBroadcasts(final Context context) {
        context.sendBroadcast(new Intent("com.thread.notification.TASK_ALERT_CREATE"));
        context.sendBroadcast(new Intent("com.thread.notification.NORMAL_ALERT_CREATE"));
        context.sendBroadcast(new Intent("com.thread.notification.SITE_VISIT_ALERT_CREATE"));
    }

    @Override
    public ListenableWorker.Result doWork() {
        // Reads the context from PreferenceStore; sendBroadcast is asynchronous, so success is
        // returned before any receiver has handled the three intents.
        sendAlertBroadcasts(PreferenceStore.get(PrefKeys.APP_CONTEXT));
        return ListenableWorker.Result.success();
    }
}
