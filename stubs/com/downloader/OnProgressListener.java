/*
 * Stands in for PRDownloader's OnProgressListener (see PRDownloader).
 */
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
