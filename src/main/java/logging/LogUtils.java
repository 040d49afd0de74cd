/*
 * Null checks and stack-trace formatting shared by the logging classes.
 */
package logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.util.Objects;

final class LogUtils {

    static <T> T checkNotNull(T object) {
        return Objects.requireNonNull(object);
    }

    /**
     * Walks the whole cause chain first; an UnknownHostException at any depth yields an empty
     * string, so the caller logs no trace for it. Otherwise the full printed trace of the outer
     * throwable is returned.
     */
    static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        }

        // Stack traces caused by an UnknownHostException are omitted
        Throwable t = tr;
        while (t != null) {
            if (t instanceof UnknownHostException) {
                return "";
            }
            t = t.getCause();
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
