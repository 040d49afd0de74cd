/*
 * Fans each log call out to the planted trees in the order they were added, after folding any
 * throwable's stack trace into the message.
 */
package logging;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

class DefaultLogger implements LogDispatcher {

    private final ThreadLocal<String> tag = new ThreadLocal<>();
    private final List<LogTree> trees = new ArrayList<>();

    /**
     * For example, message "x" with an exception gives "x : " plus its trace, and a null message
     * takes the trace alone. If that trace comes back empty, as it does for an unknown host, the
     * placeholder text is sent instead. Each tree's isLoggable then filters separately.
     */
    @Override
    public synchronized void log(int priority, @Nullable String tag, String message, @Nullable Throwable throwable) {
        if (throwable != null && message != null) {
            message += " : " + LogUtils.getStackTraceString(throwable);
        }
        if (throwable != null && message == null) {
            message = LogUtils.getStackTraceString(throwable);
        }

        if (LogUtils.isEmpty(message)) {
            message = "Empty/NULL log message";
        }

        for (LogTree tree : trees) {
            if (tree.isLoggable(priority, tag)) {
                tree.log(priority, tag, message);
            }
        }
    }

    @Override
    public void clear() {
        trees.clear();
    }

    @Override
    public void addTree(@NonNull LogTree tree) {
        trees.add(LogUtils.checkNotNull(tree));
    }
}
