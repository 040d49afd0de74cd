package app.settings

import android.content.Context
import com.downloader.Progress
import i3.a_2
import i3.c_2
import i3.g_2
import i3.h_2

class FileDownloader(context: Context) {

    private var progressListener: ProgressListener? = null
    private var startListener: StartListener? = null

    init {
        // Both timeouts on the download configuration are 30000 milliseconds, that is 30 seconds.
        val config = h_2.f()
            .c(30000)
            .b(30000)
            .a()
        // The configuration goes to g_2 at construction, so it applies to downloads started
        // afterwards.
        g_2.d(context, config)
    }

    private fun invokeStartListener() {
        startListener?.onStart()
    }

    private fun dispatchProgress(progress: Progress) {
        // Multiplying before dividing keeps precision: 512 of 2048 bytes gives 51200 / 2048 = 25.
        // A zero total makes this integer division throw.
        val percent = (progress.currentBytes * 100 / progress.totalBytes).toInt()
        progressListener?.onProgress(percent)
    }

    /**
     * Cancellation goes through g_2 itself and is not tied to one URL or this instance.
     */
    fun cancelDownload() {
        g_2.a()
    }

    fun startDownload(
        url: String,
        dirPath: String,
        fileName: String,
        onDownloadListener: DownloadListener,
    ): FileDownloader {
        // The start and progress callbacks read the listener fields when they fire, so listeners
        // set after this call still receive events.
        g_2.c(url, dirPath, fileName)
            .a()
            .G { invokeStartListener() }
            .F { progress -> dispatchProgress(progress) }
            .L(DownloadListenerAdapter(onDownloadListener))
        return this
    }

    fun setProgressListener(listener: ProgressListener?): FileDownloader {
        this.progressListener = listener
        return this
    }

    fun setStartListener(listener: StartListener?): FileDownloader {
        this.startListener = listener
        return this
    }

    /**
     * Forwards the download result to a DownloadListener; b passes along the text from error.a().
     */
    class DownloadListenerAdapter(private val listener: DownloadListener) : c_2 {
        override fun a() {
            listener.onComplete()
        }

        override fun b(error: a_2) {
            listener.onError(error.a())
        }
    }

    interface StartListener {
        fun onStart()
    }

    interface ProgressListener {
        fun onProgress(percent: Int)
    }

    interface DownloadListener {
        fun onComplete()
        fun onError(message: String)
    }
}
