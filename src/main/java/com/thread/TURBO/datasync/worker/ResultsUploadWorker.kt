/*
 * Uploads each stored UploadRequest through the upload service and deletes each request whose
 * response is successful. After each success, it also asks the bridge to fetch task instance ids.
 * doWork loads the requests and returns success with "No records" when there are none. Otherwise
 * it drains a queue of copies one request at a time. The subscribe callbacks write a shared
 * success flag and message, and these become the worker's output data.
 */
package com.thread.TURBO.datasync.worker

import android.content.Context
import android.util.Log

import androidx.work.ListenableWorker.Result
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf

import com.thread.TURBO.MainApp
import com.thread.TURBO.data.db.TaskResultsUploadHelper
import com.thread.TURBO.data.db.entity.UploadRequest

import rxutil.Subscriptions

import java.util.LinkedList

class ResultsUploadWorker(context: Context, params: WorkerParameters) :
    Worker(context, params) {

    private fun logMessage(message: String) {
        Log.i(ResultsUploadWorker::class.java.name, message)
    }

    /**
     * Removes requests from the queue head until it is empty. A failed response or an error clears
     * all_success, and responseMessage keeps the outcome written last, for example the code and
     * error body of a failing request.
     */
    private fun uploadAllRecords(
        resultsHelper: TaskResultsUploadHelper,
        allRequests: LinkedList<UploadRequest>
    ): Pair<Boolean, String> {
        var responseMessage = ""
        var all_success = true
        while (allRequests.isNotEmpty()) {
            val request = allRequests.remove()
            Subscriptions.add(MainApp.apiServices.getUploadService().upload(applicationContext, request).subscribe({
                if (it.isSuccessful) {
                    resultsHelper.delete(request)
                    responseMessage = "${it.code()}, ${it.message()}"
                    logMessage("Request success ${request.taskId}")
                    MainApp.storageManager.getBridge().fetchTaskInstanceIds(applicationContext)
                } else {
                    // When errorBody is null the logged and returned text reads null.
                    val error = it.errorBody()?.string()
                    logMessage("Request failed ${request.taskId} - ($error)")
                    responseMessage =
                        "${it.code()}, taskId: ${request.taskId} - ($error)}"
                    all_success = false
                }
            }, {
                responseMessage = "taskId: ${request.taskId} - (${it?.message})}"
                logMessage("Request failed ${request.taskId} - (${it?.message})")
                all_success = false
            }))
        }
        return Pair(all_success, responseMessage)
    }

    override fun doWork(): Result {
        try {
            val resultsHelper = MainApp.appComponents.getTaskResultsUploadHelper(applicationContext)
            val allRequests = resultsHelper.loadAllRequests()
            // No uploads are attempted, and the work still counts as succeeded.
            if (allRequests.isEmpty()) {
                val output = workDataOf("response" to "No records")
                return Result.success(output)
            }
            val (allSuccess, message) = uploadAllRecords(
                resultsHelper,
                LinkedList(allRequests)
            )
            val output = workDataOf("response" to message)
            // Failure ends the work without retry; requests not deleted stay stored for the next
            // enqueue.
            return if (allSuccess) Result.success(output) else Result.failure(output)
        } catch (e: Exception) {
            val output = workDataOf("response" to e.localizedMessage)
            return Result.failure(output)
        }
    }
}
