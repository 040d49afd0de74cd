package sdk.storage.core.stream;

import com.google.gson.stream.JsonReader;

import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Reads the translation server's JSON reply as a stream and counts what was read.
 */
public class ResponseReader extends JsonReader {

    private final CountingReader counter;

    public ResponseReader(Reader in) {
        // The counter must sit beneath JsonReader to see every character it pulls in, including
        // what it buffers ahead.
        this(new CountingReader(in));
    }

    private ResponseReader(CountingReader counter) {
        super(counter);
        this.counter = counter;
    }

    public long getByteCount() {
        // Counts characters taken from the source, which can run ahead of what has been parsed.
        // For non-ASCII text this is not the byte length.
        return counter.count;
    }

    private static final class CountingReader extends FilterReader {
        long count;

        CountingReader(Reader in) {
            super(in);
        }

        @Override
        public int read() throws IOException {
            int c = super.read();
            if (c >= 0) {
                count++;
            }
            return c;
        }

        @Override
        public int read(char[] buf, int off, int len) throws IOException {
            int n = super.read(buf, off, len);
            // -1 at the end of the stream and 0 for an empty request add nothing.
            if (n > 0) {
                count += n;
            }
            return n;
        }
    }
}
