/*
 * Tests of the export screen. Each test starts the screen with the same four extras the main
 * screen's export sends. tap clicks an export row, then submits an empty task to the activity's
 * executor and idles the main looper until that task is done, taking this as the point the save
 * has run. The tests cover saving and sharing, an unreadable source, when the rating prompt is due
 * and what its buttons store, and the map that buildFilterParams produces.
 */
package com.galrono.kalosfilter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.util.ReviewPrefs;

import com.galrono.kalosfilter.R;
import com.galrono.sunflower.filter.FilterInfo;
import com.galrono.sunflower.filter.FilterRepository;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class KalosExportActivityTest {

    private static final String DEMO = "file:///android_asset/images/kalos_demo00.jpg";

    // The Intent the main screen's export button builds.
    private static KalosExportActivity start(String uri, FilterInfo a, FilterInfo b, HashMap params) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KalosExportActivity.class)
                .putExtra("PARAM_IMAGE_URI_STRING", uri)
                .putExtra("PARAM_FILTER1", a)
                .putExtra("PARAM_FILTER2", b)
                .putExtra("PARAM_FILTER_PARAMS", params);
        KalosExportActivity activity = Robolectric.buildActivity(KalosExportActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static KalosExportActivity startDemo() {
        // The first A filter and the second B filter. The params are those of the chain the
        // repository builds for that pair, copied into a HashMap because the extra must be
        // Serializable.
        FilterInfo a = (FilterInfo) FilterRepository.getFilterAList().get(0);
        FilterInfo b = (FilterInfo) FilterRepository.getFilterBList().get(1);
        HashMap params = new HashMap(FilterRepository.createFilter(RuntimeEnvironment.getApplication(), a, b).getParams());
        return start(DEMO, a, b, params);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Taps an export target and waits for the save it may start.
    private static void tap(KalosExportActivity activity, int position) throws Exception {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out; setup()
        // has laid out the list.
        activity.exportList.findViewHolderForAdapterPosition(position).itemView.performClick();
        Future<?> done = activity.executor.submit(() -> { });
        // The main looper keeps running while the executor works, so anything the save posts back
        // can be handled.
        while (!done.isDone()) {
            idle();
            Thread.sleep(10);
        }
        // A last idle runs whatever was posted after the empty task finished.
        idle();
    }

    private static CharSequence text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText();
    }

    private static File pictures(Activity activity) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                activity.getString(R.string.app_name));
    }

    @Test
    public void saveWritesTheFilteredPhotoAndShareSendsIt() throws Exception {
        KalosExportActivity activity = startDemo();
        tap(activity, 0);
        // savedImageUri is a file Uri, so its path names the saved JPEG.
        File saved = new File(activity.savedImageUri.getPath());
        assertEquals(pictures(activity), saved.getParentFile());
        BitmapFactory.Options options = bounds(saved);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(640, options.outWidth);
        assertEquals(480, options.outHeight);
        // A successful save sets RESULT_OK. The main screen counts only that result toward the
        // interstitial.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.savingDialog.isShowing());
        assertEquals(activity.getString(R.string.saved_image), text(activity.savingDialog, R.id.saving_text));
        assertEquals(activity.getString(R.string.font_check_circle1), text(activity.savingDialog, R.id.icon_saved));

        // Nothing takes the photo: an alert names the target and nothing starts.
        tap(activity, 1);
        // No chooser was started, because no activity accepts an image/jpeg ACTION_SEND.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Share"));

        // One ResolveInfo registered for ACTION_SEND of image/jpeg is enough for the share row to
        // start the chooser.
        ResolveInfo receiver = new ResolveInfo();
        receiver.activityInfo = new ActivityInfo();
        receiver.activityInfo.packageName = "com.example.receiver";
        receiver.activityInfo.name = "Receiver";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("image/jpeg"), receiver);
        tap(activity, 1);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The chooser is started for a result under request code 2000 and wraps a send Intent
        // whose stream is the saved file.
        assertEquals(2000, started.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        Intent send = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.savedImageUri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Sharing reuses the saved file, so the folder still holds one file after a save and a
        // share.
        assertEquals(1, pictures(activity).list().length);

        // A photo larger than 2400 by 2400 is fitted within it.
        File large = new File(activity.getCacheDir(), "large.png");
        try (FileOutputStream out = new FileOutputStream(large)) {
            // 3000 by 1500 is scaled by 2400 / 3000 = 0.8 to 2400 by 1200, which keeps the 2:1
            // ratio.
            Bitmap.createBitmap(3000, 1500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // With no filters and no params, the save still runs.
        activity = start(Uri.fromFile(large).toString(), null, null, null);
        tap(activity, 0);
        options = bounds(new File(activity.savedImageUri.getPath()));
        assertEquals(2400, options.outWidth);
        assertEquals(1200, options.outHeight);
    }

    private static BitmapFactory.Options bounds(File file) {
        // inJustDecodeBounds reads only the header (size and MIME type) and decodes no pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        return options;
    }

    @Test
    public void unreadableImageShowsTheErrorAndWritesNothing() throws Exception {
        // No such asset exists, so every save fails to decode the source.
        KalosExportActivity activity = start("file:///android_asset/images/missing.jpg", null, null, null);
        // The second tap saves again in a new dialog over the same view.
        for (int i = 0; i < 2; i++) {
            tap(activity, 0);
            // savedImageUri stays null when nothing was written.
            assertNull(activity.savedImageUri);
            assertTrue(activity.savingDialog.isShowing());
            assertEquals(activity.getString(R.string.save_image_failed), text(activity.savingDialog, R.id.saving_text));
            assertEquals(activity.getString(R.string.font_sad_face), text(activity.savingDialog, R.id.icon_saved));
            // The close text stays enabled, so the failure dialog can be dismissed.
            assertTrue(activity.savingDialog.findViewById(R.id.text_close).isEnabled());
        }
        // The folder may not exist at all; a missing folder and an empty one both pass.
        assertFalse(pictures(activity).exists() && pictures(activity).list().length > 0);
        // RESULT_CANCELED means no result was set.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    // Shows the prompt if it is due and taps the given button on it.
    private static boolean prompt(KalosExportActivity activity, long lastReminder, int button) {
        // Stores lastReminder as the time of the last reminder. The prompt then shows only if the
        // screen judges it due, and the helper returns false otherwise.
        ReviewPrefs.setReviewTimestamp(activity, lastReminder);
        if (!activity.showReviewDialog()) {
            return false;
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The button click must dismiss the dialog on its own.
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
        return true;
    }

    @Test
    public void reviewPromptShowsADayAfterTheLastReminderAndAfterASave() {
        KalosExportActivity activity = startDemo();
        // 24 × 3600 × 1000 = 86,400,000 ms.
        long day = 24 * 3600 * 1000L;
        // A reminder time of 0 is far more than a day ago, yet nothing shows, because
        // savedImageUri is still null.
        assertFalse(prompt(activity, 0, R.id.button_rate));
        activity.savedImageUri = Uri.fromFile(new File(pictures(activity), "saved.jpg"));
        long now = System.currentTimeMillis();
        // A minute short of a day since the reminder: not yet due.
        assertFalse(prompt(activity, now - day + 60000, R.id.button_rate));

        // A minute past a day: due. Rate stores Long.MAX_VALUE so the prompt is never due again,
        // and it opens the app's store page.
        assertTrue(prompt(activity, now - day - 60000, R.id.button_rate));
        assertEquals(Long.MAX_VALUE, ReviewPrefs.getReviewTimestamp(activity));
        assertEquals(Uri.parse("market://details?id=com.galrono.kalosfilter"),
                shadowOf(activity).getNextStartedActivity().getData());
        assertFalse(activity.showReviewDialog());

        // Resetting to 0 makes the prompt due again. The no-rate button also stores
        // Long.MAX_VALUE.
        assertTrue(prompt(activity, 0, R.id.button_no_rate));
        assertEquals(Long.MAX_VALUE, ReviewPrefs.getReviewTimestamp(activity));

        // Remind-me-later stores about the current time, so the prompt is a day away and does not
        // show straight after.
        assertTrue(prompt(activity, 0, R.id.button_remind_me_later));
        assertTrue(ReviewPrefs.getReviewTimestamp(activity) >= now);
        assertFalse(activity.showReviewDialog());
    }

    @Test
    public void buildFilterParamsLeavesOutAbsentFiltersAndRenamesMaskAndLevel() {
        // The second B filter, which the main screen's tests place at the Leak position.
        FilterInfo b = (FilterInfo) FilterRepository.getFilterBList().get(1);
        HashMap<String, String> params = new HashMap<>();
        params.put("mask", "filter/mask_leak1.png");
        params.put("level", "0.5");
        params.put("hue", "0.2");
        Map<String, String> expected = new HashMap<>();
        expected.put("filter_b", b.getName());
        expected.put("filter_b_mask", "filter/mask_leak1.png");
        expected.put("filter_b_level", "0.5");
        // filter_a is absent because A is null, hue is dropped, and mask and level are renamed
        // with the filter_b_ prefix.
        assertEquals(expected, start(DEMO, null, b, params).buildFilterParams());

        FilterInfo a = (FilterInfo) FilterRepository.getFilterAList().get(0);
        // With null params only the filter name is present.
        assertEquals(Map.of("filter_a", a.getName()), start(DEMO, a, null, null).buildFilterParams());
    }
}
