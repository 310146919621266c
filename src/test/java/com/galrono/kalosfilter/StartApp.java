/*
 * Launches the activity named by the manifest's launcher intent. It waits for the photo and the
 * list thumbnails, saves a PNG of the whole window to target/main-screen.png, and prints every
 * visible, non-empty label. The GL ES version and the media provider are set up first so that the
 * launcher screen starts as it would on a device.
 */
package com.galrono.kalosfilter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;

import java.io.FileOutputStream;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as a launcher does and writes a screenshot of its first screen (see README; not in the default run). */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();  // made from the manifest
        ConfigurationInfo gles = new ConfigurationInfo();
        // 0x20000 passes the check in isGLES20Supported. Without it, the launcher screen shows its
        // OpenGL error dialog instead of the photo.
        gles.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles);
        // Registers MediaProvider under the "media" authority, so MediaStore queries made by the
        // screen resolve.
        Robolectric.setupContentProvider(MediaProvider.class, "media");  // the MediaStore stand-in

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println(app.getClass().getName() + " starts " + launcher.getComponent().getClassName());
        // The class is loaded by name from the launcher intent, so the run follows whatever the
        // manifest declares.
        Class<?> screen = Class.forName(launcher.getComponent().getClassName());
        Activity activity = (Activity) Robolectric.buildActivity(screen.asSubclass(Activity.class), launcher).setup().get();

        // Waits for the demo photo, and a second at least for the lists' thumbnails.
        GPUImageView photo = activity.findViewById(R.id.image_view);
        // The loop runs at least 100 rounds (1 s) even if the photo arrives sooner, and at most
        // 1000 rounds (10 s). It stops once i reaches 100 and the filtered bitmap is no longer
        // null.
        for (int i = 0; i < 1000 && (i < 100 || photo.getGPUImage().getBitmapWithFilterApplied() == null); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        View decor = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        // FileOutputStream makes no folders, so target/ must already exist.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
        printLabels(decor);
    }

    private static void printLabels(View view) {
        // Labels are printed depth-first, and only for shown TextViews with text.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("Label: " + ((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            printLabels(((ViewGroup) view).getChildAt(i));
        }
    }
}
