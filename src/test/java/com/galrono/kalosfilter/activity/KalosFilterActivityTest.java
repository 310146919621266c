/*
 * Tests of the launcher screen. Each test calls launch, which reports OpenGL ES 2.0, checks that
 * the launcher intent names KalosFilterActivity, and waits until the demo photo (480 high) is
 * shown. Helpers read private fields such as filterChain, currentFilter and selectedFilter by
 * reflection. After each tap or click they advance the looper's clock a little so delayed posts
 * run. The tests cover the lists and the default chain, building a chain and the mask panel with
 * its cancel and back, the sliders and flips, shuffle, importing a photo, export and config, and a
 * device without OpenGL ES 2.0.
 */
package com.galrono.kalosfilter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import adapter.FilterAdapter;

import com.galrono.kalosfilter.MainApp;
import com.galrono.kalosfilter.R;
import com.galrono.picker.activity.PickerAlbumActivity;
import com.galrono.picker.model.Photo;
import com.galrono.sunflower.filter.FilterInfo;
import com.galrono.sunflower.filter.FilterRepository;
import com.galrono.sunflower.filter.MaskInfo;
import com.galrono.sunflower.filter.ParamFilter;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class KalosFilterActivityTest {

    // Positions in filter.cfg's second filter list (later app starts append to the lists).
    private static final int CLEAR = 0, LEAK = 1, GRADIENT = 2;

    /**
     * JUnit makes a new instance for each test, so the controller and activity belong to one test.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<KalosFilterActivity> controller;
    private KalosFilterActivity activity;

    /** Starts the launcher screen on a device with OpenGL ES 2.0 and waits for the demo photo. */
    private void launch() throws Exception {
        ConfigurationInfo gles = new ConfigurationInfo();
        gles.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(KalosFilterActivity.class.getName(), launcher.getComponent().getClassName());
        controller = Robolectric.buildActivity(KalosFilterActivity.class, launcher).setup();
        activity = controller.get();
        // The wait checks the height rather than just non-null, so an earlier or empty image does
        // not count.
        waitForImage(480);
    }

    private Bitmap image() {
        return ((GPUImageView) activity.findViewById(R.id.image_view)).getGPUImage().getBitmapWithFilterApplied();
    }

    // Glide decodes in the background and delivers on the main looper.
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The loop polls up to 500 times, 10 ms apart (5 s in all), and the assertion after it
        // turns a timeout into a failure.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void waitForImage(int height) throws InterruptedException {
        waitFor(() -> image() != null && image().getHeight() == height);
    }

    private static void idle(long millis) {
        // idleFor moves the looper's clock forward and runs delayed tasks that come due, unlike a
        // plain idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private Map params() throws Exception {
        return ((ParamFilter) field(activity, "filterChain")).getParams();
    }

    private void tap(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(10);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle(10);
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void launchShowsTheDemoPhotoBothListsAndTheDefaultChain() throws Exception {
        launch();
        assertEquals(640, image().getWidth());
        // The mask panel stays hidden until the selected filter is tapped a second time.
        assertEquals(View.INVISIBLE, visibility(R.id.mask_panel));
        assertEquals(FilterRepository.getFilterAList().size(), activity.categoryAdapter.getItemCount());
        assertEquals(FilterRepository.getFilterBList().size(), activity.filterAdapter.getItemCount());
        // Row 1 of the A list reads "Cool"; the row must be laid out to be found.
        View row = activity.categoryView.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Cool", ((TextView) row.findViewById(R.id.item_name)).getText().toString());
        // With nothing chosen, the chain's params are the default B filter's resolved params.
        assertEquals(FilterRepository.getDefaultFilterB().getResolvedParams(), params());
    }

    @Test
    public void tapsBuildTheChainAndTheSelectedFilterOpensTheMaskPanelWhichCancelAndBackUndo() throws Exception {
        launch();
        // Clear has no masks, so tapping it a second time leaves the mask panel hidden.
        tap(activity.filterView, CLEAR);
        tap(activity.filterView, CLEAR);
        assertEquals(View.INVISIBLE, visibility(R.id.mask_panel));

        tap(activity.categoryView, 1);
        tap(activity.filterView, LEAK);
        // A second of clock time lets the delayed label and chain updates run.
        idle(1000);
        assertEquals("Cool", text(R.id.left_label));
        assertEquals("Leak", text(R.id.right_label));
        // currentFilter holds the A choice, while the B choice shows up in the chain's params.
        assertEquals(activity.categoryAdapter.getFilter(1), field(activity, "currentFilter"));
        Map leakParams = activity.filterAdapter.getFilter(LEAK).getResolvedParams();
        assertEquals(leakParams, params());

        // Tapping the already selected Leak a second time opens its mask panel.
        tap(activity.filterView, LEAK);
        idle(1000);
        assertEquals(View.VISIBLE, visibility(R.id.mask_panel));
        List masks = activity.filterAdapter.getFilter(LEAK).getMasks();
        RadioGroup modes = activity.findViewById(R.id.mode_group);
        // Picking a mask from the mask tab sets "mask" to the mask's name and switches the mode
        // group back to the level tab.
        modes.check(R.id.mask_tab);
        tap(activity.maskView, 1);
        assertEquals(((MaskInfo) masks.get(1)).getName(), params().get("mask"));
        assertEquals(R.id.level_tab, modes.getCheckedRadioButtonId());

        // Cancel restores the params from before the panel opened, so the chosen mask is gone.
        click(R.id.mask_cancel_button);
        idle(1000);
        assertEquals(leakParams, params());
        assertEquals(View.INVISIBLE, visibility(R.id.mask_panel));

        tap(activity.filterView, LEAK);
        idle(1000);
        tap(activity.maskView, 1);
        // Back while the panel is open acts as cancel and keeps the screen open.
        activity.onBackPressed();
        idle(1000);
        assertEquals(leakParams, params());
        assertEquals(View.INVISIBLE, visibility(R.id.mask_panel));
    }

    @Test
    public void levelAndHueSlidersWriteTheirParametersAndFlipsNegate() throws Exception {
        launch();
        // The second tap opens Gradient's panel, which holds the level bar and the mode tabs.
        tap(activity.filterView, GRADIENT);
        tap(activity.filterView, GRADIENT);
        idle(2000);
        SeekBar bar = activity.findViewById(R.id.level_seek_bar);
        // The listener is called directly with fromUser true, as a drag would call it.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        // The level is progress over 100: 45 gives "0.45".
        listener.onProgressChanged(bar, 45, true);
        assertEquals("0.45", params().get("level"));
        listener.onProgressChanged(bar, 95, true);
        assertEquals("0.95", params().get("level"));

        RadioGroup modes = activity.findViewById(R.id.mode_group);
        modes.check(R.id.hue_tab);
        // Switching to the hue tab sets the bar to 50, the middle.
        assertEquals(50, bar.getProgress());
        // 75 gives a hueshift of (75 − 50) / 100 = 0.25, shown as 0.25 × 360 = +90°.
        listener.onProgressChanged(bar, 75, true);
        assertEquals("0.25", params().get("hueshift"));
        assertEquals("+90\u00B0", text(R.id.level_value_text));

        modes.check(R.id.mask_tab);
        // Each press toggles flipx between -1.0 and 1.0.
        click(R.id.flip_horizontal_button);
        assertEquals("-1.0", params().get("flipx"));
        click(R.id.flip_horizontal_button);
        assertEquals("1.0", params().get("flipx"));
        click(R.id.flip_vertical_button);
        assertEquals("-1.0", params().get("flipy"));
    }

    @Test
    public void shufflePicksAFilterPairAndAMaskInRange() throws Exception {
        launch();
        // The three filters are read before the adapter is replaced below.
        FilterInfo clear = activity.filterAdapter.getFilter(CLEAR);
        FilterInfo leak = activity.filterAdapter.getFilter(LEAK);
        FilterInfo gradient = activity.filterAdapter.getFilter(GRADIENT);
        // Filter lists that give only a filter without masks, only one with masks, or either.
        for (List list : Arrays.asList(Arrays.asList(clear), Arrays.asList(leak), Arrays.asList(clear, gradient))) {
            // With the adapter replaced, shuffle can pick only from this list.
            activity.filterAdapter = new FilterAdapter(activity, list);
            click(R.id.shuffle_button);
            // The lists' get throws for a position out of range.
            assertEquals(activity.categoryAdapter.getFilter(activity.categorySelection.getCheckedItemPosition()),
                    field(activity, "currentFilter"));
            // The checked position indexes the given list, so a pick outside it throws here.
            FilterInfo filter = (FilterInfo) list.get(activity.filterSelection.getCheckedItemPosition());
            assertEquals(filter, field(activity, "selectedFilter"));
            List masks = filter.getMasks();
            // A filter without masks returns null masks, so there is no mask to compare.
            if (masks != null) {
                MaskInfo mask = (MaskInfo) masks.get(activity.maskSelection.getCheckedItemPosition());
                assertEquals(mask.getName(), params().get("mask"));
            }
        }
    }

    @Test
    public void importLoadsThePickedPhotoAndResetsEverySelection() throws Exception {
        launch();
        // Selections are made before the import to show that it resets them.
        tap(activity.categoryView, 2);
        tap(activity.filterView, GRADIENT);
        click(R.id.import_button);
        // Import starts the album picker for a result.
        IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PickerAlbumActivity.class.getName(), picker.intent.getComponent().getClassName());

        // A photo that cannot be read: the spinner goes away and the demo photo stays.
        File file = new File(app.getCacheDir(), "picked.jpg");
        // The Photo points at a file that has not been written yet.
        Photo picked = new Photo("picked.jpg", "1", 1, file.getPath(), null, "image/jpeg", 0);
        Intent result = new Intent().putExtra(PickerAlbumActivity.selectedPhotoKey, picked);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, result);
        // The latest dialog is the loading spinner; the wait ends once it is hidden.
        waitFor(() -> !ShadowAlertDialog.getLatestDialog().isShowing());
        // The failed load leaves the demo photo, still 480 high.
        assertEquals(480, image().getHeight());

        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40 by 30 JPEG is written to the same path, so delivering the same result again now
            // loads it.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, result);
        waitForImage(30);
        assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
        // -1 means nothing is checked; both lists are cleared and the chain is back to the default
        // B filter.
        assertEquals(-1, activity.categorySelection.getCheckedItemPosition());
        assertEquals(-1, activity.filterSelection.getCheckedItemPosition());
        assertEquals(FilterRepository.getDefaultFilterB().getResolvedParams(), params());
    }

    @Test
    public void exportAndConfigStartTheirScreensAndAnExportCountsTowardTheInterstitial() throws Exception {
        launch();
        tap(activity.categoryView, 1);
        tap(activity.filterView, LEAK);
        click(R.id.export_button);
        // The config button is disabled once export starts and stays so until the screen resumes.
        assertFalse(activity.findViewById(R.id.config_button).isEnabled());
        Intent export = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.galrono.kalosfilter.activity.KalosExportActivity", export.getComponent().getClassName());
        // The image extra is the demo asset's Uri.
        assertTrue(export.getStringExtra("PARAM_IMAGE_URI_STRING").startsWith("file:///android_asset/images/kalos_demo"));
        assertEquals("Cool", ((FilterInfo) export.getParcelableExtra("PARAM_FILTER1")).getName());
        assertEquals("Leak", ((FilterInfo) export.getParcelableExtra("PARAM_FILTER2")).getName());
        // The params extra equals the live chain's params.
        assertEquals(params(), export.getSerializableExtra("PARAM_FILTER_PARAMS"));

        Object ads = MainApp.getAdManager();
        // The counter is read by reflection before any result arrives.
        int before = (Integer) field(ads, "mInterstitialCounter");
        // A cancelled export leaves the counter alone; RESULT_OK adds one.
        shadowOf(activity).receiveResult(export, Activity.RESULT_CANCELED, null);
        assertEquals(before, field(ads, "mInterstitialCounter"));
        shadowOf(activity).receiveResult(export, Activity.RESULT_OK, null);
        assertEquals(before + 1, field(ads, "mInterstitialCounter"));

        // Pausing and resuming enables the config button again.
        controller.pause().resume();
        assertTrue(activity.findViewById(R.id.config_button).isEnabled());
        click(R.id.config_button);
        assertEquals("com.galrono.kalosfilter.activity.KalosSettingActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutOpenGlEs20TheErrorDialogShowsAndOkFinishes() {
        // Unlike launch, no GL ES version is set, so the screen shows its OpenGL error dialog.
        activity = Robolectric.buildActivity(KalosFilterActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.opengl_not_supported), shadowOf(dialog).getMessage().toString());
        // The positive button finishes the activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
        assertTrue(activity.isFinishing());
    }
}
