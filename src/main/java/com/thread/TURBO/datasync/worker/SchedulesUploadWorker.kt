/*
 * Uploads task schedules pending sync in batches of up to 35 and marks each uploaded batch as
 * synced. doWork reads pending records from TaskScheduleDBHelper, splits them into
 * TaskScheduleBody batches and sends each one through the bridge's fetchTaskSchedule. A successful
 * response stamps that batch's schedules with TrueTime when it is initialised and with the device
 * clock otherwise. A failed response or an error clears the success flag. The worker's result
 * follows that flag, with the last message set as output.
 */
package com.thread.TURBO.datasync.worker

import android.content.Context
import android.util.Log

import androidx.work.ListenableWorker.Result
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf

import com.instacart.library.truetime.TrueTime
import com.thread.TURBO.MainApp
import com.thread.TURBO.bridge.body.TaskScheduleBody
import com.thread.TURBO.task_schedule.TaskSchedule
import com.thread.TURBO.task_schedule.TaskScheduleDBHelper

import rxutil.Subscriptions

import java.util.Date
import java.util.LinkedList
import java.util.Queue
import java.util.concurrent.LinkedBlockingQueue

import kotlin.math.min

class SchedulesUploadWorker(context: Context, params: WorkerParameters) : Worker(
    context, params
) {
    /**
     * Resolved once at construction; used both to read pending records and to mark them synced.
     */
    private var taskScheduleDbHelper: TaskScheduleDBHelper =
        MainApp.appComponents.getTaskScheduleHelper(applicationContext)

    private fun logMessage(message: String) {
        Log.i(SchedulesUploadWorker::class.java.name, message)
    }

    /**
     * Drains batches from the queue head. message holds the latest response code and text, or an
     * error's localized message when it has one.
     */
    private fun uploadSchedules(schedules: LinkedList<TaskScheduleBody>): Pair<Boolean, String> {
        var all_success = true
        var message = ""
        while (schedules.isNotEmpty()) {
            var taskScheduleBody = schedules.remove()
            Subscriptions.add(MainApp.storageManager.getBridge().fetchTaskSchedule(taskScheduleBody).subscribe({
                if (it.isSuccessful) {
                    markRecordsSynced(taskScheduleBody!!.taskSchedules)
                    message = "${it.code()}, ${it.message()}"
                    logMessage(message)
                } else {
                    all_success = false
                    message = "${it.code()}, ${it.message()}"
                    logMessage(message)
                }
            }, {
                all_success = false
                it?.localizedMessage?.let { msg -> message = msg }
            }))
        }
        logMessage(message)
        return Pair<Boolean, String>(all_success, message)
    }

    /**
     * Example: 80 schedules give slices [0,35), [35,70) and [70,80), so the batches hold 35, 35
     * and 10 schedules, each a subList view over the given list.
     */
    private fun splitIntoBatches(schedules: List<TaskSchedule>): Queue<TaskScheduleBody> {
        val queue = LinkedBlockingQueue<TaskScheduleBody>()
        var idx = 0
        while (idx < schedules.size) {
            val taskScheduleBody = TaskScheduleBody()
            // Caps the end index at the list size so the final batch can be shorter than 35.
            val batchSize = min(schedules.size, idx + 35)
            taskScheduleBody.taskSchedules = schedules.subList(idx, batchSize)
            queue.add(taskScheduleBody)
            idx += 35
        }

        return queue;
    }

    private fun markRecordsSynced(schedules: List<TaskSchedule>) {
        // Picks the sync timestamp in milliseconds: the device clock while TrueTime is not
        // initialised, TrueTime's time once it is.
        if (!TrueTime.isInitialized()) taskScheduleDbHelper.updateSyncedRecords(
            schedules, Date().time
        )
        else taskScheduleDbHelper.updateSyncedRecords(schedules, TrueTime.now().time)
    }

    override fun doWork(): Result {
        try {
            val allSchedules = taskScheduleDbHelper.doGetAllPendingSyncRecords()
            // An empty list returns success with No records; a null list makes the !! throw, and
            // the catch turns that into failure.
            if (allSchedules?.isEmpty()!!) {
                val output = workDataOf("response" to "No records")
                return Result.success(output)
            }
            val scheduleBatches =
                splitIntoBatches(allSchedules)
            // The queue is copied into a LinkedList because uploadSchedules takes that type and
            // empties it as it goes.
            val (allSuccess, message) = uploadSchedules(
                LinkedList(
                    ArrayList(scheduleBatches)
                )
            )
            val output = workDataOf("response" to message)
            return if (allSuccess) Result.success(output) else Result.failure(output)
        } catch (e: Exception) {
            val output = workDataOf("response" to e.localizedMessage)
            return Result.failure(output)
        }
    }
}
