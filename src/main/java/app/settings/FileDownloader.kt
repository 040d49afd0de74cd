package app.settings

import android.content.Context
import com.downloader.Error
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.downloader.PRDownloaderConfig
import com.downloader.Progress

class FileDownloader(context: Context) {

    private var progressListener: ProgressListener? = null
    private var startListener: StartListener? = null

    init {
        // Both timeouts on the download configuration are 30000 milliseconds, that is 30 seconds.
        val config = PRDownloaderConfig.newBuilder()
            .setReadTimeout(30000)
            .setConnectTimeout(30000)
            .build()
        // The configuration goes to PRDownloader at construction, so it applies to downloads started
        // afterwards.
        PRDownloader.initialize(context, config)
    }

    private fun invokeStartListener() {
        startListener?.onStart()
    }

    private fun dispatchProgress(progress: Progress) {
        // Multiplying before dividing keeps precision: 512 of 2048 bytes gives 51200 / 2048 = 25.
        // An unknown or zero total gives no percentage, so nothing is reported.
        if (progress.totalBytes <= 0) return
        val percent = (progress.currentBytes * 100 / progress.totalBytes).toInt()
        progressListener?.onProgress(percent)
    }

    /**
     * Cancellation goes through PRDownloader itself and is not tied to one URL or this instance.
     */
    fun cancelDownload() {
        PRDownloader.cancelAll()
    }

    fun startDownload(
        url: String,
        dirPath: String,
        fileName: String,
        onDownloadListener: DownloadListener,
    ): FileDownloader {
        // The start and progress callbacks read the listener fields when they fire, so listeners
        // set after this call still receive events.
        PRDownloader.download(url, dirPath, fileName)
            .build()
            .setOnStartOrResumeListener { invokeStartListener() }
            .setOnProgressListener { progress -> dispatchProgress(progress) }
            .start(DownloadListenerAdapter(onDownloadListener))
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
     * Forwards the download result to a DownloadListener; onError passes along the error's text.
     */
    class DownloadListenerAdapter(private val listener: DownloadListener) : OnDownloadListener {
        override fun onDownloadComplete() {
            listener.onComplete()
        }

        override fun onError(error: Error) {
            listener.onError(error.serverErrorMessage ?: "")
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
