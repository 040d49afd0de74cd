/*
 * Stands in for PRDownloader's OnStartOrResumeListener (see PRDownloader).
 */
package com.downloader;

public interface OnStartOrResumeListener {
    void onStartOrResume();
}
