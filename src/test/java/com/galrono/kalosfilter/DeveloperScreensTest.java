/*
 * Robolectric tests that drive the developer screens through their options menus and read the live
 * filter's parameters by reflection. start builds and resumes an activity and drains the main
 * looper. choose and click idle first, then act on the options menu, and filterParams reads the
 * private gpuFilter field. The tests cover saving from the test screen with a filter, a sub filter
 * and a mask; the random chain; the preview and its level bar; and the thumbnail task writing one
 * file per filter.
 */
package com.galrono.kalosfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galrono.sunflower.filter.FilterInfo;
import com.galrono.sunflower.filter.FilterRepository;
import com.galrono.sunflower.filter.FilterResources;
import com.galrono.sunflower.filter.MaskInfo;
import com.galrono.sunflower.filter.ParamFilter;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeveloperScreensTest {

    /**
     * setup() runs the create, start and resume steps; the idle then runs any work those steps
     * posted to the main thread.
     */
    private static <T extends Activity> T start(Class<T> type) {
        T activity = Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Picks the item with this title from a submenu of the options menu, as a tap does. */
    private static void choose(Activity activity, int submenu, String title) {
        // Posted main-thread work runs first, so the menu reflects the latest selection before it
        // is searched.
        shadowOf(Looper.getMainLooper()).idle();
        Menu sub = shadowOf(activity).getOptionsMenu().findItem(submenu).getSubMenu();
        for (int i = 0; i < sub.size(); ++i) {
            if (sub.getItem(i).getTitle().toString().equals(title)) {
                sub.performIdentifierAction(sub.getItem(i).getItemId(), 0);
                return;
            }
        }
        // An unknown title fails the test instead of doing nothing, so a renamed menu item shows
        // up here.
        throw new AssertionError(title + " not in the menu");
    }

    private static void click(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).getOptionsMenu().performIdentifierAction(id, 0);
    }

    private static Map filterParams(KalosTestActivity activity) throws Exception {
        // The field is private and read by name, so renaming gpuFilter breaks this helper only at
        // run time.
        Field field = KalosTestActivity.class.getDeclaredField("gpuFilter");
        field.setAccessible(true);
        return ((ParamFilter) field.get(activity)).getParams();
    }

    @Test
    public void filterSubFilterAndMaskThenSaveWritesAFilteredCopyOfTheDemoImage() throws Exception {
        KalosTestActivity activity = start(KalosTestActivity.class);
        // The mask submenu is empty until a sub filter has been chosen.
        assertEquals(0, shadowOf(activity).getOptionsMenu().findItem(R.id.menu_masks).getSubMenu().size());
        choose(activity, R.id.menu_filters, "Cool");
        choose(activity, R.id.menu_sub_filters, "Leak");
        // get(1) takes the second mask of the B list's "Leak" entry, so Leak must have at least
        // two masks.
        MaskInfo mask = (MaskInfo) FilterRepository.getFilterBList().stream()
                .filter(f -> ((FilterInfo) f).getName().equals("Leak")).map(f -> ((FilterInfo) f).getMasks().get(1)).findFirst().get();

        // A relative path, resolved against the test's working directory; the finally block
        // removes it and its parent.
        File dir = new File("sdcard/Pictures");
        try {
            // Saved once with the sub filter's own mask, then with the chosen one.
            click(activity, R.id.menu_save);
            choose(activity, R.id.menu_masks, mask.getName());
            assertEquals(mask.getFilePath(), filterParams(activity).get("mask"));
            click(activity, R.id.menu_save);
            // Only names with the kalos_ prefix and the _.jpg suffix count. Two files match the
            // two saves, and the cleanup keeps leftovers from one run out of the next.
            File[] saved = dir.listFiles((d, name) -> name.startsWith("kalos_") && name.endsWith("_.jpg"));
            assertEquals(2, saved.length);
            for (File file : saved) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getPath(), options);
                assertEquals("image/jpeg", options.outMimeType);
                // 640 by 480 is the demo image's size, so the save keeps the full size rather than
                // a scaled copy.
                assertEquals(640, options.outWidth);
                assertEquals(480, options.outHeight);
            }
        } finally {
            // listFiles returns null when the folder was never made, which the loop condition
            // allows for.
            File[] files = dir.listFiles();
            for (int i = 0; files != null && i < files.length; ++i) {
                files[i].delete();
            }
            // File.delete removes only an empty folder, so the files go first, then Pictures, then
            // sdcard.
            dir.delete();
            new File("sdcard").delete();
        }
    }

    @Test
    public void randomBuildsAChainWithAPlainMask() throws Exception {
        KalosTestActivity activity = start(KalosTestActivity.class);
        click(activity, R.id.menu_random);
        // Whatever the random choice, the chain's mask path starts with filter/mask_plain.
        assertTrue(String.valueOf(filterParams(activity).get("mask")).startsWith("filter/mask_plain"));
    }

    @Test
    public void thePreviewShowsTheDemoImageAndTheLevelBarSendsProgressOverMax() throws Exception {
        KalosTestActivity activity = start(KalosTestActivity.class);
        View view = activity.findViewById(R.id.test_image);
        // The bitmap takes the laid-out view's size, and its centre pixel stays 0 (transparent)
        // until the image is drawn.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // The loop polls up to 500 times, 10 ms apart, idling the looper each time so a loaded
        // image can be delivered, and stops once the centre pixel is drawn.
        for (int i = 0; i < 500 && shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2) == 0; ++i) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            view.draw(new Canvas(shot));
        }
        assertNotEquals(0, shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2));

        // Before any filter is chosen the bar changes nothing.
        ((SeekBar) activity.findViewById(R.id.test_level)).setProgress(60);
        choose(activity, R.id.menu_sub_filters, "Grit");
        ((SeekBar) activity.findViewById(R.id.test_level)).setProgress(40);
        // The level is progress over max: 40 over 100 gives "0.4". The earlier 60 was set before
        // any filter existed.
        assertEquals("0.4", filterParams(activity).get("level"));
    }

    @Test
    public void thumbnailsAreWrittenOnePerFilterThenDoneAndAnUnwritableFileFails() throws Exception {
        KalosThumbActivity activity = start(KalosThumbActivity.class);
        TextView log = activity.findViewById(R.id.thumb_log);
        // The loop polls up to 1000 times, 10 ms apart, until the log's last line is "Done".
        for (int i = 0; i < 1000 && !log.getText().toString().endsWith("Done"); ++i) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String[] lines = log.getText().toString().trim().split("\n");
        List filtersA = FilterRepository.getFilterAList();
        List filtersB = FilterRepository.getFilterBList();
        int count = filtersA.size() + filtersB.size();
        // There is one line per filter, in the task's order (all of the A list, then the B list),
        // plus the final "Done".
        assertEquals(count + 1, lines.length);
        assertEquals("Done", lines[count]);
        File dir = activity.getExternalFilesDir("thumbnails");
        for (int i = 0; i < count; ++i) {
            FilterInfo info = (FilterInfo) (i < filtersA.size() ? filtersA.get(i) : filtersB.get(i - filtersA.size()));
            // Each line is the last path segment of the filter's thumbnail path, which is the name
            // the task writes.
            assertEquals(new File(info.getThumbnailPath()).getName(), lines[i]);
            assertTrue(new File(dir, lines[i]).isFile());
        }
        Bitmap thumb = BitmapFactory.decodeFile(new File(dir, lines[0]).getPath());
        // The task scales the demo by a quarter before filtering (640 by 480 becomes 160 by 120),
        // so the thumbnail is smaller on both sides.
        assertTrue(thumb.getWidth() < 640 && thumb.getHeight() < 480);

        // Putting a folder where the first thumbnail goes makes opening it for writing throw, so
        // the task fails on its first filter.
        File blocked = new File(dir, lines[0]);
        blocked.delete();
        assertTrue(blocked.mkdir());
        try {
            AsyncTask<Context, String, Boolean> task = new FilterResources.ThumbnailTask();
            // get() blocks until the task ends and returns its result, which is false once a file
            // cannot be written.
            assertFalse(task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity).get());
        } finally {
            // The folder is removed so that later runs can write that thumbnail again.
            blocked.delete();
        }
    }
}
