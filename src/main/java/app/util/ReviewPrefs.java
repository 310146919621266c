/*
 * Reads and writes two values in the default shared preferences: the review timestamp, and whether
 * the animated seekbar has been shown. It also checks whether a package is installed and opens a
 * store link. The seekbar flag is kept in a static field after the first read, so later reads skip
 * preferences and writes happen only when the value changes.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;

import config.AppLinks;

public abstract class ReviewPrefs {

    /**
     * Null means the value has not yet been read from preferences.
     */
    private static Boolean animatedSeekbarShown = null;
    private static String TIMESTAMP_KEY = "review_timestamp";

    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean installed = false;
        // A null context or package name counts as not installed, without any query.
        if (!(context == null || packageName == null)) {
            PackageManager packageManager = context.getPackageManager();
            try {
                packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return installed;
    }

    public static long getReviewTimestamp(Context context) {
        // Returns 0 when no timestamp has been stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(TIMESTAMP_KEY, 0);
    }

    public static boolean isSeekbarAnimationShown(Context context) {
        if (animatedSeekbarShown == null) {
            animatedSeekbarShown = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("PREF_SHOWED_ANIMATED_LEVEL_SEEKBAR", false);
        }
        return animatedSeekbarShown;
    }

    public static boolean openPlayStore(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppLinks.STORE_URL)));
        // Returns true whenever startActivity returns; any exception it throws propagates.
        return true;
    }

    public static void setSeekbarAnimationShown(Context context, boolean shown) {
        if (animatedSeekbarShown == null || animatedSeekbarShown.booleanValue() != shown) {
            animatedSeekbarShown = shown;
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
            edit.putBoolean("PREF_SHOWED_ANIMATED_LEVEL_SEEKBAR", animatedSeekbarShown);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            edit.apply();
        }
    }

    public static void setReviewTimestamp(Context context, long timestamp) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putLong(TIMESTAMP_KEY, timestamp);
        edit.apply();
    }
}
