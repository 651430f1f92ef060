package app.bookmarks.util;

import android.util.Log;

/**
 * Hands the app's log lines to android.util.Log. log, debug and b write at debug level, info at
 * info, warn and a at warn, verbose and c at verbose, error at error.
 */
public class Logger {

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

    public static void a(String tag, String message) {
        warn(tag, message);
    }

    public static void b(String tag, String message) {
        debug(tag, message);
    }

    public static void c(String tag, String message) {
        verbose(tag, message);
    }
}
