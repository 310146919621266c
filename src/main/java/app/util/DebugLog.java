package app.util;

import android.util.Log;

public abstract class DebugLog {

    private static boolean enabled = false;

    /**
     * Prefixed to each tag, so "Main" logs as "VLOG::Main".
     */
    private static String TAG_PREFIX = "VLOG::";

    public static void debug(String str, String str2) {
        // Nothing is logged unless enabled is true.
        if (enabled) {
            Log.d(TAG_PREFIX + str, str2);
        }
    }

    public static void info(String str, String str2) {
        if (enabled) {
            Log.i(TAG_PREFIX + str, str2);
        }
    }

    public static void warn(String str, String str2) {
        if (enabled) {
            Log.w(TAG_PREFIX + str, str2);
        }
    }

    public static void error(String str, String str2, Throwable th) {
        if (enabled) {
            Log.e(TAG_PREFIX + str, str2, th);
        }
    }
}
