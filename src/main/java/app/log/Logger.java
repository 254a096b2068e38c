/*
 * Thin wrappers over android.util.Log at debug, info and error levels; String.valueOf turns a null
 * message into "null" before logging.
 */
package app.log;

import android.util.Log;

/**
 * <p>ログ出力.</p>
 */
public final class Logger {

    private Logger() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
