package com.thread.TURBO.ui.layout

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.sydalio.android.Sydalio
import com.thread.TURBO.MainApp
import com.thread.TURBO.R
import com.thread.TURBO.bridge.body.ESignAuthBody
import com.thread.TURBO.model.ESignStatusAPIResponseModel
import com.thread.TURBO.utils.Util
import org.talberia.backbone.utils.ObservableUtils

/**
 * Polls the e-sign order status until it is COMPLETED or the attempt limit is reached, showing a
 * progress dialog throughout.
 */
class ESignStatusPoller(
    private val context: Context,
    private val authBody: ESignAuthBody
) {

    interface StatusListener {

        fun onComplete(success: Boolean)
    }

    var handler = Handler(Looper.getMainLooper())
        private set
    /**
     * Delay in milliseconds between a finished check and the next one.
     */
    var pollIntervalMs = 15_000
        private set
    var pollRunnable: Runnable? = null

    /**
     * Counts checks started; compared with 11 in the runnable.
     */
    var attempts = 0

    /**
     * The callback gets true when the order completes and false when attempts run out.
     */
    fun start(callback: (Boolean) -> Unit) {

        // Show progress dialog while polling
        Util.showProgressDialog(
            context,
            Sydalio.getStringForView(context.resources, R.string.esign_please_wait_processing),
            false
        )

        // Internally wrap the raw callback inside a ProgressCompletionListener.
        // This ensures dialog is always hidden before the callback is triggered.
        val wrappedListener = ProgressCompletionListener(callback)

        startPolling(wrappedListener)
    }

    // ------------------------------
    // Start polling loop
    // ------------------------------
    private fun startPolling(listener: StatusListener) {
        pollRunnable = Runnable {
            // Give up once the attempt limit is reached
            if(attempts==11){
                handler.removeCallbacks(pollRunnable!!)
                listener.onComplete(false)
                return@Runnable
            }
            // The next run is scheduled only from the response or error handler, so at most one
            // request is in flight.
            checkStatus(listener)
            attempts++
        }
        // A zero delay makes the first check run at once on the main looper.
        handler.postDelayed(pollRunnable!!, 0)
    }

    // ------------------------------
    // Check status API
    // ------------------------------
    private fun checkStatus(listener: StatusListener) {

        MainApp.storageManager.getBridge()
            .fetchESignStatus(authBody)
            .compose(ObservableUtils.applyDefault())
            .subscribe(
                { response: ESignStatusAPIResponseModel ->

                    val success = (response.statusCode == 200) &&
                            (response.data!!.orderStatus!! == "COMPLETED")

                    if (success) {
                        // Stop polling when status completed
                        handler.removeCallbacks(pollRunnable!!)
                        listener.onComplete(true)
                    } else {
                        // Continue polling every 15 sec
                        handler.postDelayed(pollRunnable!!, pollIntervalMs.toLong())
                    }

                },
                { error: Throwable? ->
                    // Retry on error
                    handler.postDelayed(pollRunnable!!, pollIntervalMs.toLong())
                }
            )
    }

    // ------------------------------
    // Completion wrapper: closes progress dialog AFTER polling ends
    // ------------------------------
    class ProgressCompletionListener(private val callback: (Boolean) -> Unit) : StatusListener {
        /**
         * Hiding the dialog before invoking the callback keeps it from covering what the callback
         * shows next.
         */
        override fun onComplete(success: Boolean) {
            Util.hideProgressDialog()  // close progress dialog
            callback.invoke(success)   // call original callback
        }
    }
}
