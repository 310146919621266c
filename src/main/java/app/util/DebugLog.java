/*
 * Static logcat helpers that write only while the private enabled flag is true, and enabled starts
 * false. Each adds TAG_PREFIX to the tag, so tag "Main" is logged as "VLOG::Main".
 */
package app.util;

import android.util.Log;

public abstract class DebugLog {

    private static boolean enabled = false;

    private static String TAG_PREFIX = "VLOG::";

    public static void debug(String tag, String message) {
        if (enabled) {
            Log.d(TAG_PREFIX + tag, message);
        }
    }

    public static void info(String tag, String message) {
        if (enabled) {
            Log.i(TAG_PREFIX + tag, message);
        }
    }

    public static void warn(String tag, String message) {
        if (enabled) {
            Log.w(TAG_PREFIX + tag, message);
        }
    }

    public static void error(String tag, String message, Throwable throwable) {
        if (enabled) {
            Log.e(TAG_PREFIX + tag, message, throwable);
        }
    }
}
