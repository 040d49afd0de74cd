/*
 * Sends tagged log messages at five levels to Android's Log or, when the shared static switch is
 * on, to standard output as lines like "W/tag: message".
 */
package app.internal;

import android.util.Log;

public class ConsoleLog {

    /**
     * This global switch is read on every call, so changing it redirects all later messages from
     * every caller.
     */
    public static boolean useSystemOut = false;

    public static void verboseLog(String tag, String message){
        if(useSystemOut){
            System.out.println("V/" + tag + ": " + message);
        } else {
            Log.v(tag, message);
        }
    }

    public static void errorLog(String tag, String message){
        if(useSystemOut){
            System.out.println("E/" + tag + ": " + message);
        } else {
            Log.e(tag, message);
        }
    }

    public static void assertLog(String tag, String message){
        if(useSystemOut){
            System.out.println("ASSERT/" + tag + ": " + message);
        } else {
            // Writes at ASSERT priority through the generic println call.
            Log.println(Log.ASSERT, tag, message);
        }
    }

    public static void infoLog(String tag, String message){
        if(useSystemOut){
            System.out.println("I/" + tag + ": " + message);
        } else {
            Log.i(tag, message);
        }
    }

    public static void warnLog(String tag, String message){
        if(useSystemOut){
            System.out.println("W/" + tag + ": " + message);
        } else {
            Log.w(tag, message);
        }
    }
}
