/*
 * Opens a URLConnection for a DownloadRequest and asks to resume from the bytes already
 * downloaded. It also sets the user agent and any extra headers. Every getter reads that
 * connection, so connect must run first. HTTP-only queries give null or 0 when the connection is
 * not HTTP.
 */
package http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import com.downloader.request.DownloadRequest;

public class HttpConnection implements Connection {
    private URLConnection connection;

    /**
     * Each value in a list is added as its own property, so a header name keeps all its values,
     * and a null map or null list is skipped.
     */
    private void addRequestHeaders(DownloadRequest config) {
        HashMap<String, List<String>> headers = config.getHeaders();
        if (headers != null) {
            Set<Map.Entry<String, List<String>>> set = headers.entrySet();
            for (Map.Entry<String, List<String>> entry : set) {
                String key = entry.getKey();
                List<String> values = entry.getValue();

                if (values != null) {
                    for (String value : values) {
                        connection.addRequestProperty(key, value);
                    }
                }
            }
        }
    }

    @Override
    public InputStream getErrorStream() {
        if (connection instanceof HttpURLConnection) {
            return ((HttpURLConnection) connection).getErrorStream();
        }
        return null;
    }

    @Override
    public int getResponseCode() throws IOException {
        if(connection instanceof HttpURLConnection){
            return ((HttpURLConnection) connection).getResponseCode();
        }
        // A connection that is not HTTP has no status code, so 0 is returned in its place.
        return 0;
    }

    @Override
    public void connect(DownloadRequest request) throws IOException {
        URL url = new URL(request.getUrl());
        connection = url.openConnection();
        connection.setReadTimeout(request.getReadTimeout());
        connection.setConnectTimeout(request.getConnectTimeout());
        // With 1024 bytes downloaded this gives "bytes=1024-", which asks for offset 1024 to the
        // end, and Locale.ENGLISH keeps the digits ASCII.
        String range = String.format(Locale.ENGLISH, "bytes=%d-", request.getDownloadedBytes());
        connection.addRequestProperty("Range", range);
        connection.addRequestProperty("User-Agent", request.getUserAgent());
        // Extra headers are added after Range and User-Agent, so a header with the same name adds
        // a value and does not replace one.
        addRequestHeaders(request);
        connection.connect();
    }

    @Override
    public String getHeaderField(String name) {
        return connection.getHeaderField(name);
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        return connection.getHeaderFields();
    }

    @Override
    public long getContentLength() {
        // A missing header gives null, and Long.parseLong(null) throws NumberFormatException, so
        // both a missing and a bad value return -1.
        String string = connection.getHeaderField("Content-Length");
        long ret = -1;
        try {
            ret = Long.parseLong(string);
        } catch (NumberFormatException e) {
        }
        return ret;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return connection.getInputStream();
    }

    @Override
    public Connection clone() {
        // The clone is a new, unconnected instance and does not copy the open connection, so
        // connect must be called on it again.
        return new HttpConnection();
    }

    @Override
    public void close() {
    }
}
