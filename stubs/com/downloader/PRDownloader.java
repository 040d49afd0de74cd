/*
 * Stands in for PRDownloader (com.mindorks.android:prdownloader, not served): downloads a URL over HTTP into
 * a file on a background thread and reports start, progress and the result on the main thread.
 */
package com.downloader;

import android.content.Context;

import com.downloader.request.DownloadRequest;
import com.downloader.request.DownloadRequestBuilder;

public final class PRDownloader {
    static PRDownloaderConfig config = PRDownloaderConfig.newBuilder().build();

    private PRDownloader() {
    }

    public static void initialize(Context context, PRDownloaderConfig downloaderConfig) {
        config = downloaderConfig;
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName, config);
    }

    public static void cancelAll() {
        for (DownloadRequest request : DownloadRequest.RUNNING) request.cancel();
    }
}
