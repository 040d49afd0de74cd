/*
 * Describes a download connection: connect opens it from a DownloadRequest, then the response
 * code, headers, length and body or error streams are read, and close ends it.
 */
package http;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import com.downloader.request.DownloadRequest;

public interface Connection extends Cloneable {
    InputStream getErrorStream() throws IOException;
    int getResponseCode() throws IOException;
    void connect(DownloadRequest request) throws IOException;
    String getHeaderField(String name);
    /**
     * Gives a Connection of the same kind for another request.
     */
    Connection clone();
    void close();
    Map<String, List<String>> getHeaderFields();
    long getContentLength();
    InputStream getInputStream() throws IOException;
}
