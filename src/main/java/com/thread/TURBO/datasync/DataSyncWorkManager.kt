/*
 * Queues one-time WorkManager jobs that upload schedules, task results and adherence data, each
 * allowed to run only on a connected network. Every request is enqueued as unique work with KEEP,
 * so a call made while uncompleted work of the same name exists leaves that work in place and
 * drops the new request. The schedule and adherence methods return the request id with the unique
 * name so callers can observe the job, while enqueueAllSync returns only the name. The companion
 * extends SingletonHolder with the private constructor.
 */
package com.thread.TURBO.datasync

import android.content.Context

import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.thread.TURBO.datasync.worker.AdherenceUploadWorker
import com.thread.TURBO.datasync.worker.ResultsUploadWorker
import com.thread.TURBO.datasync.worker.SchedulesUploadWorker

import util.SingletonHolder

import java.util.UUID

class DataSyncWorkManager private constructor(context: Context) {
    private var workManager = WorkManager.getInstance(context)
    /**
     * Shared by every request built here.
     */
    private val constraints = Constraints.Builder()
        .setRequiredNetworkType(NetworkType.CONNECTED)
        .build()

    fun enqueueSchedulesSync(): Pair<UUID, String> {
        val request = OneTimeWorkRequest.Builder(SchedulesUploadWorker::class.java)
            .addTag("tag_schedules_sync")
            .setConstraints(constraints)
            .build()
        workManager.enqueueUniqueWork("tag_schedules_sync", ExistingWorkPolicy.KEEP, request)
        return Pair(request.id, "tag_schedules_sync")
    }

    /**
     * Both requests go under the one unique name sync_all and carry no tag, so callers track them
     * by that name alone.
     */
    fun enqueueAllSync(): String {
        val schedulesUploadRequest: OneTimeWorkRequest =
            OneTimeWorkRequest.Builder(SchedulesUploadWorker::class.java)
                .setConstraints(constraints)
                .build()
        val resultsUploadRequest: OneTimeWorkRequest =
            OneTimeWorkRequest.Builder(ResultsUploadWorker::class.java)
                .setConstraints(constraints)
                .build()
        workManager.enqueueUniqueWork(
            "sync_all",
            ExistingWorkPolicy.KEEP,
            listOf(schedulesUploadRequest, resultsUploadRequest)
        )

        return "sync_all"
    }

    fun enqueueAdherenceSync(): Pair<UUID, String> {
        val request = OneTimeWorkRequest.Builder(AdherenceUploadWorker::class.java)
            .addTag("tag_adherence_sync")
            .setConstraints(constraints)
            .build()
        workManager.enqueueUniqueWork("tag_adherence_sync", ExistingWorkPolicy.KEEP, request)
        return Pair(request.id, "tag_adherence_sync")
    }

    companion object : SingletonHolder<DataSyncWorkManager, Context>(::DataSyncWorkManager)
}
