/*
 * Schedules and runs a one-off background renewal of the access token through WorkManager.
 * enqueueDelayed queues the worker under a unique name with an initial delay. Under KEEP, a
 * pending request is not replaced, so a later call with a shorter delay has no effect while one is
 * queued. When it runs, doWork asks the StudyDataProvider to renew the token and reports success
 * once that call returns.
 */
package com.thread.TURBO.datasync.job;

import android.content.Context;

import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;

import com.thread.TURBO.MainApp;

import java.util.concurrent.TimeUnit;

public class RefreshTokenJob extends Worker {


    /**
     * Worker
     * 
     * @param context      context
     * @param workerParams params
     */
    public RefreshTokenJob(final Context context, final WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static void enqueueDelayed(final long delay) {
        // A zero or negative delay enqueues nothing, so no refresh gets scheduled.
        if (delay > 0) {
            final WorkManager workManager = WorkManager.getInstance(PreferenceStore.get(PrefKeys.APP_CONTEXT));
            final OneTimeWorkRequest refreshTokenWork = new OneTimeWorkRequest.Builder(RefreshTokenJob.class).addTag("job_refresh_token_tag")
                    .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                    .build();
            workManager.enqueueUniqueWork("job_refresh_token_tag", ExistingWorkPolicy.KEEP, refreshTokenWork);
        }
    }

    @Override
    public ListenableWorker.Result doWork() {
        MainApp.storageManager.getBridge().renewAccessToken(PreferenceStore.get(PrefKeys.APP_CONTEXT));
        return ListenableWorker.Result.success();
    }
}
