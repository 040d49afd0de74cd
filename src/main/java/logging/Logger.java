package logging;

import android.content.Context;
import android.util.Log;

/**
 * Static logging facade over {@link LogManager}: formats "tag, format, args" calls and hands them
 * to the planted trees.
 */
public final class Logger {

    private Logger() {
    }

    /** Sends the log lines to logcat from now on. */
    public static void init(Context context) {
        // Clears the trees planted before, so after init only the logcat tree receives lines,
        // however often init runs.
        LogManager.clear();
        LogManager.plant(new DelegatingLogger(Log::println));
    }

    private static void write(int priority, String tag, Throwable throwable, String format, Object... args) {
        // Formats only when arguments are given. A format with no args is logged verbatim, so
        // "100%" is fine there. With args, a bad pattern makes String.format throw.
        String message = format != null && args != null && args.length > 0 ? String.format(format, args) : format;
        LogManager.log(priority, tag, message, throwable);
    }

    public static void verbose(String tag, String format, Object... args) {
        write(Log.VERBOSE, tag, null, format, args);
    }

    public static void debug(String tag, String format, Object... args) {
        write(Log.DEBUG, tag, null, format, args);
    }

    /**
     * The short and old-style names are aliases. d and logFormat log at DEBUG; i, log, logInfo and
     * logMessage log at INFO; logError logs at ERROR.
     */
    public static void d(String tag, String format, Object... args) {
        debug(tag, format, args);
    }

    public static void logFormat(String tag, String format, Object... args) {
        debug(tag, format, args);
    }

    public static void info(String tag, String format, Object... args) {
        write(Log.INFO, tag, null, format, args);
    }

    public static void i(String tag, String format, Object... args) {
        info(tag, format, args);
    }

    public static void log(String tag, String format, Object... args) {
        info(tag, format, args);
    }

    public static void logInfo(String tag, String format, Object... args) {
        info(tag, format, args);
    }

    public static void logMessage(String tag, String format, Object... args) {
        info(tag, format, args);
    }

    public static void warn(String tag, String format, Object... args) {
        write(Log.WARN, tag, null, format, args);
    }

    public static void error(String tag, String format, Object... args) {
        write(Log.ERROR, tag, null, format, args);
    }

    public static void logError(String tag, String format, Object... args) {
        error(tag, format, args);
    }

    /** Logs a message together with the throwable's stack trace. */
    public static void error(String tag, Throwable throwable, String message) {
        // No args are passed, so the message is never formatted and may contain '%' freely.
        write(Log.ERROR, tag, throwable, message);
    }

    public static void e(String tag, Throwable throwable, String message) {
        error(tag, throwable, message);
    }

    public static void exception(String tag, Throwable throwable, String message) {
        error(tag, throwable, message);
    }

    public static void logError(String tag, Throwable throwable, String message) {
        error(tag, throwable, message);
    }
}
