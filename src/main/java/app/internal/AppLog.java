/*
 * Routes formatted log messages under one shared tag and filters them by a static minimum level.
 * Most levels write through ConsoleLog, while debug goes to android.util.Log. It can also keep the
 * last 100 formatted lines in memory. init reads manifest meta-data to switch the cache on and set
 * the level, and it is the only code that creates the cache list, so nothing is cached before it
 * runs. Each level method formats with Locale.US, writes the line out and then appends it to the
 * cache. A bad pattern or argument is reported through the fallback template rather than thrown to
 * the caller.
 */
package app.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.sydalio.android.DeviceInfo;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class AppLog {

    /**
     * Fallback template used when a message cannot be formatted; the raw pattern and
     * Arrays.toString of the arguments fill its two slots, so it must keep exactly two %s.
     */
    public static String logFormatError = "Error formatting log message: %s, with params: %s";
    public static String logTag = "Sydalio";
    public static int logLevel = Log.INFO; //default Log.INFO ; Possible values: Log.VERBOSE, Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR or Log.ASSERT

    public static int getLogLevel(){
        return logLevel;
    }

    /**
     * Accepts only Log.VERBOSE (2) through Log.ASSERT (7); a value such as 9 leaves the level
     * unchanged and is reported through e(), which itself is shown only while the current level is
     * ERROR or lower.
     */
    public static void setLogLevel(int value){
        if(value >= Log.VERBOSE && value <= Log.ASSERT) {
            AppLog.logLevel = value;
        }
        else {
            AppLog.e("Invalid LogLevel [%d] it should be Log.VERBOSE, Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR or Log.ASSERT", value);
        }
    }

    /**
     * When true, e() also prints the stack trace of every Exception found among its arguments.
     */
    public static boolean debugEnabled = false;

    public static void setDebug(boolean value) {
        debugEnabled = value;
    }
    public static boolean isDebug() {
        return debugEnabled;
    }
    /**
     * Capped at 100 entries by addToCache and locked on its own monitor; it stays null unless init
     * ran with caching on.
     */
    public static List<String> logCache;
    public static boolean cacheEnabled = false;

    /**
     * The two settings are read in separate try blocks, so a failure while reading the cache flag
     * does not stop the level from being read, and the other way round.
     */
    public static void init(Context context) {

        try {
            final ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);

            final Bundle extras = ai.metaData;
            if(extras != null){
                // getBoolean yields false when the key is absent, so a missing entry switches
                // caching off only if it was on; the setting is logged only when the value
                // actually changes.
                final Boolean loggingOn = extras.getBoolean("SydalioLogCache");
                if(loggingOn != cacheEnabled) {
                    cacheEnabled = loggingOn;
                    AppLog.i("Sydalio Setting found: %s value: %s", "SydalioLogCache", loggingOn);
                }
            }

            // Under Robolectric, ConsoleLog output is redirected to System.out.
            if (DeviceInfo.isRobolectric()) {
                ConsoleLog.useSystemOut = true;
            }

        } catch(Exception e){
        }

        try {
            final ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);

            final Bundle extras = ai.metaData;
            if(extras != null) {
                final String loggingOn = extras.getString("SydalioLogLevel");
                if(loggingOn != null)
                    AppLog.i("Sydalio Setting found: %s value: %s", "SydalioLogLevel", loggingOn);
                // Runs even when the key is absent; a null name then throws inside
                // setLogLevelByName, lands in the catch below and is logged at debug level, and
                // the level stays as it was.
                setLogLevelByName(loggingOn);
            }
        } catch(Exception e){
            AppLog.d("Error getting loglevel. %s", e.getMessage());
        }

        AppLog.d("LogLevel: %d", getLogLevel());

        // The list is created after the level line above, so that line is never cached; calling
        // init again with caching on replaces the list and drops the earlier entries.
        if(cacheEnabled)
            logCache = new ArrayList<String>(100);
    }

    /**
     * Matches the one-letter or full name case-insensitively, so "Warn", "w" and "WARNING" all
     * give Log.WARN; any other name is reported and ignored without changing the level.
     */
    public static void setLogLevelByName(String logLevelName) {
        int logLevel = -1;

        if(logLevelName.compareToIgnoreCase("v") == 0 || logLevelName.compareToIgnoreCase("verbose") == 0){
            logLevel = Log.VERBOSE;
        } else if(logLevelName.compareToIgnoreCase("d") == 0 || logLevelName.compareToIgnoreCase("debug") == 0){
            logLevel = Log.DEBUG;
        } else if(logLevelName.compareToIgnoreCase("i") == 0 || logLevelName.compareToIgnoreCase("info") == 0){
            logLevel = Log.INFO;
        } else if(logLevelName.compareToIgnoreCase("w") == 0 || logLevelName.compareToIgnoreCase("warning") == 0 || logLevelName.compareToIgnoreCase("warn") == 0){
            logLevel = Log.WARN;
        } else if(logLevelName.compareToIgnoreCase("e") == 0 || logLevelName.compareToIgnoreCase("error") == 0){
            logLevel = Log.ERROR;
        } else if(logLevelName.compareToIgnoreCase("a") == 0 || logLevelName.compareToIgnoreCase("assert") == 0){
            logLevel = Log.ASSERT;
        } else {
            AppLog.e("Invalid LogLevel [%s] it should be 'V' (verbose), 'D' (debug), 'I' (info),'W' (warn), 'E' (error) or 'A' (assert)", logLevelName);
            return;
        }

        setLogLevel(logLevel);
    }

    /**
     * Entries read "tag; message". Once 100 are held, the oldest goes first, so the 101st add
     * removes index 0 and the list stays at 100.
     */
    public static void addToCache(String tag, String message){
        if(cacheEnabled && logCache != null){
            synchronized (logCache) {
                String entry = String.format(Locale.getDefault(),"%s; %s", tag, message);
                if (logCache.size() >= 100) {
                    logCache.remove(0);

                }
                logCache.add(entry);
            }
        }
    }

    public static void i(String message, Object... args) {
        // A message is written only when logLevel is at or below this method's level; with
        // logLevel WARN (5), for example, this INFO (4) call is skipped.
        if(logLevel <= Log.INFO) {
            try {
                ConsoleLog.infoLog(logTag, String.format(Locale.US, message, args));
                addToCache("I", String.format(Locale.US, message, args));
            } catch (Exception e) {
                ConsoleLog.errorLog(logTag, String.format(Locale.US, logFormatError, message, Arrays.toString(args)));
                e.toString();
            }
        }
    }

    public static void e(String message, Object... args) {

        if(logLevel <= Log.ERROR) {
            try {
                ConsoleLog.errorLog(logTag, String.format(Locale.US, message, args));
                addToCache("E", String.format(Locale.US, message, args));
            } catch (Exception e) {
                ConsoleLog.errorLog(logTag, String.format(Locale.US, logFormatError, message, Arrays.toString(args)));
                e.toString();
            }
            finally {
                // Runs whether formatting succeeded or failed, but only inside the level check, so
                // stack traces are never printed while the level is above ERROR.
                if (debugEnabled) {
                    for (Object arg : args) {
                        if (arg instanceof Exception) {
                            StringWriter sw = new StringWriter();
                            PrintWriter pw = new PrintWriter(sw);
                            ((Exception) arg).printStackTrace(pw);
                            ConsoleLog.errorLog(logTag, sw.toString());
                        }
                    }
                }
            }
        }
    }

    public static void v(String message, Object... args) {

        if(logLevel <= Log.VERBOSE) {
            try {
                ConsoleLog.verboseLog(logTag, String.format(Locale.US, message, args));
                addToCache("V", String.format(Locale.US, message, args));
            } catch (Exception e) {
                ConsoleLog.errorLog(logTag, String.format(Locale.US, logFormatError, message, Arrays.toString(args)));
                e.toString();
            }
        }
    }

    /**
     * Not filtered by logLevel, so assert messages are always written and cached.
     */
    public static void a(String message, Object... args) {

        try {
            ConsoleLog.assertLog(logTag, String.format(Locale.US, message, args));
            addToCache("A", String.format(Locale.US, message, args));
        } catch (Exception e) {
            ConsoleLog.errorLog(logTag, String.format(Locale.US, logFormatError, message, Arrays.toString(args)));
            e.toString();
        }
    }

    public static void d(String message, Object... args) {

        if(logLevel <= Log.DEBUG){
            try {
                // Debug output goes straight to android.util.Log rather than ConsoleLog, so the
                // System.out redirection set in init does not apply to it.
                Log.d(logTag, String.format(Locale.US, message, args));
                addToCache("D", String.format(Locale.US, message, args));
            } catch (Exception e) {
                ConsoleLog.errorLog(logTag, String.format(Locale.US, logFormatError, message, Arrays.toString(args)));
                e.toString();
            }
        }
    }

    public static void w(String message, Object... args) {

        if(logLevel <= Log.WARN) {
            try {
                ConsoleLog.warnLog(logTag, String.format(Locale.US, message, args));
                addToCache("W", String.format(Locale.US, message, args));
            } catch (Exception e) {
                ConsoleLog.errorLog(logTag, String.format(Locale.US, logFormatError, message, Arrays.toString(args)));
                e.toString();
            }
        }
    }

    // The SDK's own calls use these names.
    public static void logError(String message, Object... args) { e(message, args); }
    public static void logWarn(String message, Object... args) { w(message, args); }
    public static void logInfo(String message, Object... args) { i(message, args); }
    public static void logDebug(String message, Object... args) { d(message, args); }
    public static void logVerbose(String message, Object... args) { v(message, args); }
}
