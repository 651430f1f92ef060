/*
 * Forwards each call unchanged to the matching android.util.Log method with the caller's tag and
 * message, and adds no formatting or filtering of its own.
 */
package app.bookmarks.util;

import android.util.Log;

/**
 * Hands the app's log lines to android.util.Log. log and debug write at debug level, info at info,
 * warn at warn, verbose at verbose, error at error.
 */
public class Logger {

    /**
     * Writes at the same debug level as debug, so logcat shows the two calls the same way.
     */
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void verbose(String tag, String message) {
        Log.v(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
