/*
 * Reads the device model and OS release string from Build, and the app's own version name from the
 * package manager.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public abstract class DeviceInfo {

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Returns an empty string when the package cannot be found.
     */
    public static String getAppVersionName(Context context) {
        try {
            // Flags 0 ask for the package's basic info only. versionName can itself be null when
            // the manifest sets none.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
