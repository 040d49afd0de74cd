package com.thread.TURBO.bridge;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.ResponseBody;

/**
 * Saves a downloaded body (the study asset zip behind a signed URL) into a folder, optionally unzips it into
 * another folder and deletes the zip, reporting to a listener on the main thread.
 */
public final class FileDownloadService {

    /**
     * Not instantiated: the class only groups the nested download types.
     */
    private FileDownloadService() {
    }

    public interface FileDownloadListener {
        default void onDownloadStarted() {
        }

        void onDownloadProgress(int progress);

        void onDownloadFailed();

        void onDownloadCompleted();
    }

    /**
     * Where the body is saved and what follows. unzip is false by default, and deleteAfterUnzip
     * has no effect without it.
     */
    public static class DownloadRequest {
        final String url;
        final String destinationDir;
        boolean unzip;
        boolean deleteAfterUnzip;
        String unzipFolder;

        public DownloadRequest(String url, String destinationDir) {
            this.url = url;
            this.destinationDir = destinationDir;
        }

        public void setUnzip(boolean unzip) {
            this.unzip = unzip;
        }

        public void setDeleteAfterUnzip(boolean deleteAfterUnzip) {
            this.deleteAfterUnzip = deleteAfterUnzip;
        }

        public void setUnzipFolder(String unzipFolder) {
            this.unzipFolder = unzipFolder;
        }
    }

    public static class FileDownloader {
        private final DownloadRequest request;
        private final FileDownloadListener listener;
        private final ResponseBody body;
        /**
         * Every listener call is posted here, so it runs on the main thread while run() stays on
         * the worker.
         */
        private final Handler main = new Handler(Looper.getMainLooper());

        private FileDownloader(DownloadRequest request, FileDownloadListener listener, ResponseBody body) {
            this.request = request;
            this.listener = listener;
            this.body = body;
        }

        public static FileDownloader create(DownloadRequest request, FileDownloadListener listener, ResponseBody body) {
            return new FileDownloader(request, listener, body);
        }

        /**
         * Reads the body on a background thread; the listener hears of it on the main thread.
         */
        public void download(Context context) {
            new Thread(this::run, "asset-download").start();
        }

        private void run() {
            // Posted before any I/O, so the listener hears of the start before any progress, since
            // posts run in order.
            main.post(listener::onDownloadStarted);
            try {
                File dir = new File(request.destinationDir);
                dir.mkdirs();
                // A path ending in /study.zip saves as study.zip, with the query ignored. A URL
                // with no path segment saves as download.zip.
                String name = Uri.parse(request.url).getLastPathSegment();
                File file = new File(dir, name == null ? "download.zip" : name);
                // This is -1 when the length is unknown, and then every progress value is 0.
                long total = body.contentLength();
                long done = 0;
                int reported = -1;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        // Computed in long so done * 100 can't overflow. For example, 4096 of
                        // 16384 bytes gives 25.
                        int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        // A post is made only when the percent changes, so a known length gives at
                        // most 101 posts instead of one per 8 KB buffer.
                        if (percent != reported) {
                            reported = percent;
                            main.post(() -> listener.onDownloadProgress(percent));
                        }
                    }
                }
                // Unzipping starts only after try-with-resources has closed the output, so the zip
                // is complete on disk.
                if (request.unzip) {
                    // With no unzipFolder, the archive is extracted beside the zip in
                    // destinationDir.
                    unzip(file, new File(request.unzipFolder != null ? request.unzipFolder : request.destinationDir));
                    if (request.deleteAfterUnzip) {
                        file.delete();
                    }
                }
                // Each run posts exactly one of completed or failed.
                main.post(listener::onDownloadCompleted);
            } catch (IOException e) {
                main.post(listener::onDownloadFailed);
            } finally {
                // The body is closed on success and on failure alike.
                body.close();
            }
        }

        /**
         * Extracts every entry under folder. A file that already exists under an entry's name is
         * overwritten.
         */
        private static void unzip(File zip, File folder) throws IOException {
            try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
                byte[] buffer = new byte[8192];
                for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                    File target = new File(folder, entry.getName());
                    if (entry.isDirectory()) {
                        target.mkdirs();
                        continue;
                    }
                    // Parents are created because an archive may list a file without a directory
                    // entry before it.
                    target.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(target)) {
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                }
            }
        }
    }
}
