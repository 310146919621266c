package common;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class SystemUtils {

    /**
     * True when the device's configuration asks for OpenGL ES 2.0 (0x20000) or more.
     */
    public static boolean isGLES20Supported(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return activityManager.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
    }

    /**
     * Writes the bitmap as a JPEG of the given quality, making the missing parent folders.
     */
    public static void saveBitmap(Bitmap bitmap, String path, int quality) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } finally {
            out.close();
        }
    }
}
