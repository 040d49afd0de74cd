/*
 * Final destination for a formatted message; DelegatingLogger wraps it so it can take part in
 * dispatch.
 */
package logging;

public interface LogSink {
    void log(int priority, String tag, String message);
}
