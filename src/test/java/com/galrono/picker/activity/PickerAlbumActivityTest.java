/*
 * Tests the album picker and MediaLoader against a MediaStore provider registered under the
 * authority "media" before each test. addPhoto writes a small PNG under external storage and
 * inserts its row with the capture times. settle waits on the loader's executor and then idles the
 * main looper, so a test calls it after each step that starts a load. The tests cover album names
 * and counts, newest-first photo order, Back behaviour, the parcelled result, an empty store, and
 * paging.
 */
package com.galrono.picker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.galrono.kalosfilter.R;
import com.galrono.picker.model.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import media.BackgroundExecutors;
import media.MediaLoader;
import tasks.LoadCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PickerAlbumActivityTest {

    @Before
    public void setUp() {
        // Every query made by the activity and MediaLoader reaches this provider, which keeps one
        // files table.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    /** Writes a small real picture and records it in the MediaStore stand-in as the media scanner would. */
    private static File addPhoto(String folder, String name, long taken) throws Exception {
        // The folder's last segment becomes the album name, for example Camera for DCIM/Camera.
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a real 8x8 PNG, so the file on disk decodes as an image.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("datetaken", taken);
        // datetaken is stored in milliseconds and date_modified in seconds, so 3000 gives 3.
        values.put("date_modified", taken / 1000);
        // The provider fills in bucket_id from the hash of the lowercased parent path, which is
        // the value loadPhotos is later called with.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    /** Waits for the loader's executor, then delivers its results on the main thread. */
    private static void settle() throws Exception {
        // Blocks on the future of an empty task sent to the executor the loads use; the idle then
        // runs the callbacks those loads posted to the main thread.
        BackgroundExecutors.getExecutor().submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PickerAlbumActivity startPicker() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PickerAlbumActivity.class);
        // Creates and resumes the picker, then settles so the album list is filled before it
        // returns.
        PickerAlbumActivity activity = Robolectric.buildActivity(PickerAlbumActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    @Test
    public void listsAlbumsOpensOneNewestFirstAndReturnsTheTappedPhoto() throws Exception {
        // The photos are inserted in the order 1000, 3000, 2000, so the grid order can only come
        // from the capture time.
        File oldest = addPhoto("DCIM/Camera", "old.png", 1000);
        File newest = addPhoto("DCIM/Camera", "new.png", 3000);
        File middle = addPhoto("DCIM/Camera", "mid.png", 2000);
        // A second folder gives a second album, and its 1500 time must not mix into the Camera
        // album.
        addPhoto("Pictures/Screenshots", "shot.png", 1500);
        PickerAlbumActivity activity = startPicker();

        ListView albumList = activity.findViewById(R.id.picker_album_list);
        Map<String, String> shown = new HashMap<>();
        int camera = -1;
        // Maps each album name shown to its count label and remembers which row is Camera.
        for (int i = 0; i < albumList.getChildCount(); i++) {
            String name = ((TextView) albumList.getChildAt(i).findViewById(R.id.picker_album_name)).getText().toString();
            shown.put(name, ((TextView) albumList.getChildAt(i).findViewById(R.id.picker_album_count)).getText().toString());
            camera = name.equals("Camera") ? i : camera;
        }
        assertEquals(Map.of("Camera", "3", "Screenshots", "1"), shown);

        // No row view is needed; the position and id are both the Camera row's index.
        albumList.performItemClick(null, camera, camera);
        settle();
        GridView photoGrid = activity.findViewById(R.id.picker_photo_grid);
        assertEquals(View.VISIBLE, photoGrid.getVisibility());
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < photoGrid.getAdapter().getCount(); i++) {
            paths.add(((Photo) photoGrid.getAdapter().getItem(i)).getPath());
        }
        // Newest first gives the times 3000, 2000 and 1000.
        assertEquals(List.of(newest.getPath(), middle.getPath(), oldest.getPath()), paths);

        // Back from the grid returns to the album list and does not finish the activity.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, albumList.getVisibility());
        assertEquals(View.GONE, photoGrid.getVisibility());
        assertFalse(activity.isFinishing());

        albumList.performItemClick(null, camera, camera);
        settle();
        // Position 1 in newest-first order is the 2000 photo, middle.
        photoGrid.performItemClick(null, 1, 1);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result crosses to the main screen as a parcel.
        Parcel parcel = Parcel.obtain();
        shadowOf(activity).getResultIntent().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent result = Intent.CREATOR.createFromParcel(parcel);
        // The extras class loader has to be set so Photo can be read from the bundle.
        result.setExtrasClassLoader(Photo.class.getClassLoader());
        Photo photo = result.getParcelableExtra(PickerAlbumActivity.selectedPhotoKey);
        assertEquals(Uri.fromFile(middle), photo.getUri());
    }

    @Test
    public void emptyMediaStoreShowsNoAlbumAndBackCancels() throws Exception {
        PickerAlbumActivity activity = startPicker();
        assertEquals(0, ((ListView) activity.findViewById(R.id.picker_album_list)).getAdapter().getCount());
        // Back from the album list finishes the picker with RESULT_CANCELED.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void loadPhotosReturnsThePageAtTheOffset() throws Exception {
        List<File> files = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            // Photos p1 to p5 are taken at 1000 to 5000.
            files.add(addPhoto("DCIM/Camera", "p" + i + ".png", i * 1000));
        }
        // Computed the same way as the provider's insert: the hash of the lowercased parent path,
        // as a string.
        String bucketId = String.valueOf(files.get(0).getParent().toLowerCase(Locale.ROOT).hashCode());
        List<String> paths = new ArrayList<>();
        // In newest-first order the times are 5000, 4000, 3000, 2000, 1000; skipping one and
        // taking two gives p4 and p3.
        MediaLoader.loadPhotos(new LoadCallback() {
            @Override
            public void onLoaded(List items, int status) {
                for (Object item : items) {
                    paths.add(((Photo) item).getPath());
                }
            }

            @Override
            public void onCancelled() {
            }
        }, bucketId, 1, 2);
        settle();
        assertEquals(List.of(files.get(3).getPath(), files.get(2).getPath()), paths);
    }
}
