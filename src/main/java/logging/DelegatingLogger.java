/*
 * Adapts a LogSink into a tree that accepts every priority and tag and forwards each message
 * unchanged. A null sink is rejected on construction.
 */
package logging;

public class DelegatingLogger implements LogTree {

    private final LogSink sink;

    public DelegatingLogger(LogSink sink) {
        this.sink = LogUtils.checkNotNull(sink);
    }

    @Override
    public void log(int priority, String tag, String message) {
        sink.log(priority, tag, message);
    }

    @Override
    public boolean isLoggable(int priority, String tag) {
        return true;
    }
}
