/*
 * Runs in the background and asks the storage manager's bridge to post adherence data, returning
 * success once postAdherence returns so WorkManager doesn't retry it.
 */
package com.thread.TURBO.datasync.worker

import android.content.Context

import androidx.work.ListenableWorker.Result
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.thread.TURBO.MainApp

class AdherenceUploadWorker(context: Context, params: WorkerParameters) : Worker(
    context, params
) {
    override fun doWork(): Result {
        val lifeCycleHelper = MainApp.storageManager.getBridge()
        lifeCycleHelper.postAdherence(applicationContext)
        return Result.success()
    }
}
