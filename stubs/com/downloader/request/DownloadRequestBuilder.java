/*
 * Stands in for PRDownloader's DownloadRequestBuilder (see com.downloader.PRDownloader).
 */
package com.downloader.request;

import com.downloader.PRDownloaderConfig;

public class DownloadRequestBuilder {
    private final String url, dirPath, fileName;
    private final PRDownloaderConfig config;

    public DownloadRequestBuilder(String url, String dirPath, String fileName, PRDownloaderConfig config) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
        this.config = config;
    }

    public DownloadRequest build() {
        return new DownloadRequest(url, dirPath, fileName, config);
    }
}
