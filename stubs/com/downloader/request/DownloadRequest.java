/*
 * Stands in for PRDownloader's DownloadRequest (see com.downloader.PRDownloader): one HTTP download into
 * dirPath/fileName, run on a background thread through the tree's copy of PRDownloader's HTTP client
 * (http.HttpConnection), its callbacks posted to the main thread.
 */
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloaderConfig;
import com.downloader.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import http.Connection;
import http.HttpConnection;

public class DownloadRequest {
    private static final AtomicInteger ids = new AtomicInteger();
    /** Downloads not yet finished (PRDownloader.cancelAll cancels them). */
    public static final java.util.Set<DownloadRequest> RUNNING = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private final String url, dirPath, fileName;
    private final PRDownloaderConfig config;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnStartOrResumeListener startListener;
    private OnProgressListener progressListener;
    private volatile boolean cancelled;

    DownloadRequest(String url, String dirPath, String fileName, PRDownloaderConfig config) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
        this.config = config;
    }

    public String getUrl() {
        return url;
    }

    public int getReadTimeout() {
        return config.readTimeout;
    }

    public int getConnectTimeout() {
        return config.connectTimeout;
    }

    /** Bytes already in the file: a download starts from the beginning (no resume here). */
    public long getDownloadedBytes() {
        return 0;
    }

    public String getUserAgent() {
        return "PRDownloader";
    }

    /** Extra request headers: the app adds none. */
    public HashMap<String, List<String>> getHeaders() {
        return null;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        startListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        progressListener = listener;
        return this;
    }

    public int start(OnDownloadListener listener) {
        RUNNING.add(this);
        Thread thread = new Thread(() -> run(listener), "prdownloader");
        thread.setDaemon(true);
        thread.start();
        // The id is a running counter, so starting the same url, dirPath and fileName twice gives
        // two ids, unlike PRDownloader, which derives the id from those three values.
        return ids.incrementAndGet();
    }

    public void cancel() {
        cancelled = true;
    }

    private void run(OnDownloadListener listener) {
        try {
            if (startListener != null) main.post(startListener::onStartOrResume);
            Connection connection = new HttpConnection();
            connection.connect(this);
            int status = connection.getResponseCode();
            if (status >= 400) {
                main.post(() -> listener.onError(new Error("HTTP " + status)));
                return;
            }
            long total = connection.getContentLength();
            File dir = new File(dirPath);
            dir.mkdirs();
            long done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(new File(dir, fileName))) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0 && !cancelled; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    Progress progress = new Progress(done, total > 0 ? total : done);
                    if (progressListener != null) main.post(() -> progressListener.onProgress(progress));
                }
            }
            if (cancelled) {
                // A cancelled download ends in onError here and the partly written file stays on
                // disk, whereas PRDownloader reports a cancel through its separate cancel
                // listener.
                main.post(() -> listener.onError(new Error("Download cancelled")));
            } else {
                main.post(listener::onDownloadComplete);
            }
        } catch (Exception e) {
            main.post(() -> listener.onError(new Error(String.valueOf(e.getMessage()))));
        } finally {
            RUNNING.remove(this);
        }
    }
}
