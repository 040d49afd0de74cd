/*
 * Static front for logging that forwards to a single DefaultLogger created when the class loads.
 * Trees receive only calls made after they are planted, and clear removes all of them.
 */
package logging;

import androidx.annotation.NonNull;

@SuppressWarnings("WeakerAccess")
public final class LogManager {

    private static LogDispatcher delegate = new DefaultLogger();

    public static void plant(@NonNull LogTree logTree) {
        delegate.addTree(LogUtils.checkNotNull(logTree));
    }

    public static void clear() {
        delegate.clear();
    }

    public static void log(int priority, String tag, String message, Throwable throwable) {
        delegate.log(priority, tag, message, throwable);
    }
}
