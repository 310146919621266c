/*
 * Loads albums, and the photos of one album, from MediaStore on a background executor and reports
 * them through a LoadCallback. loadAlbums and loadPhotos each start a task on the shared
 * BackgroundExecutors executor. The task queries the content resolver in doInBackground, fills its
 * list, and passes that list with the task status to the callback in onPostExecute, or calls
 * onCancelled. Album loading takes one of two paths by Android version, and on older versions it
 * moves the buckets pinned in BucketPins to the front.
 */
package media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import com.galrono.kalosfilter.MainApp;
import com.galrono.picker.model.Album;
import com.galrono.picker.model.Photo;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import gallery.BucketPins;
import tasks.AsyncTaskBase;
import tasks.LoadCallback;
import tasks.TaskResult;

public abstract class MediaLoader {

    static String[] albumProjection = {"bucket_id", "bucket_display_name", "datetaken", "_data", "COUNT(_data)"};

    /**
     * queryAlbum reads _data at index 1 and the COUNT at index 2, so this order must stay.
     */
    static String[] bucketCountProjection = {"bucket_id", "_data", "COUNT(_data)"};

    static String[] bucketProjection = {"bucket_id", "bucket_display_name"};
    /**
     * queryBuckets reads bucket_id at index 0, media_type at 1 and bucket_display_name at 2, and
     * its GROUP BY 1,2 refers to the first two.
     */
    private static final String[] mediaTypeProjection = {"bucket_id", "media_type", "bucket_display_name"};
    static final String[] imageMimeTypes = {"image/jpeg", "image/png", "image/bmp", "image/webp", "image/gif"};

    /**
     * Loads one page of photos from one bucket; the bucket id arrives as the first argument to
     * execute.
     */
    static class PhotoLoadTask extends AsyncTaskBase {

        LoadCallback callback;
        private int limit;
        private int offset;

        ArrayList photos;
        /**
         * Read by position in loadPhotos: 0 bucket id, 1 bucket name, 2 date_modified, 3 path, 4
         * title, 5 _id.
         */
        private String[] projection = {"bucket_id", "bucket_display_name", "date_modified", "_data", "title", "_id"};
        /**
         * Newest datetaken first, so offset 0 gives the latest photos.
         */
        private String sortOrder = "datetaken DESC";

        public PhotoLoadTask(ExecutorService executor, LoadCallback callback, int offset, int limit) {
            super(executor);
            this.callback = callback;
            this.offset = offset;
            this.limit = limit;
        }

        private Uri buildLimitUri(int offset, int limit) {
            // The offset comes before the limit, as SQL's LIMIT reads "a,b". For example, offset 40
            // and limit 20 give "limit=40,20".
            return MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().encodedQuery("limit=" + offset + "," + limit).build();
        }

        @Override
        protected TaskResult doInBackground(Object... args) {
            TaskResult loadResult = new TaskResult();
            loadPhotos(MainApp.getAppContext(), (String) args[0]);
            return loadResult;
        }

        @Override
        protected void onPostExecute(TaskResult result) {
            if (this.callback != null) {
                this.callback.onLoaded(this.photos, result.getStatus());
            }
        }

        @Override
        public void onCancelled() {
            if (this.callback != null) {
                this.callback.onCancelled();
            }
        }

        public void loadPhotos(Context context, String bucketId) {
            this.photos = new ArrayList();
            ContentResolver resolver = context.getContentResolver();
            // The page window goes in the Uri's limit query, not in the selection; only rows of
            // the given bucket are returned.
            Cursor cursor = resolver.query(buildLimitUri(this.offset, this.limit), this.projection, "bucket_id=?", new String[]{bucketId}, this.sortOrder);
            // The first row is read apart from the rest: its Photo takes the bucket display name
            // as its first argument, while later rows use the title column.
            if (cursor.moveToFirst()) {
                String firstAlbumId = cursor.getString(0);
                String albumName = cursor.getString(1);
                long firstLastModifiedDate = cursor.getLong(2);
                String firstPath = cursor.getString(3);
                int firstPhotoId = cursor.getInt(5);
                this.photos.add(new Photo(albumName, firstAlbumId, firstPhotoId, firstPath, "", "", firstLastModifiedDate));
                while (cursor.moveToNext()) {
                    String albumId = cursor.getString(0);
                    long lastModifiedDate = cursor.getLong(2);
                    String path = cursor.getString(3);
                    String title = cursor.getString(4);
                    int photoId = cursor.getInt(5);
                    this.photos.add(new Photo(title, albumId, photoId, path, "", "", lastModifiedDate));
                }
            }
            cursor.close();
        }
    }

    /**
     * Pages through a bucket: for example, offset 40 and limit 20 ask for rows 41 to 60 of the
     * sorted result.
     */
    public static void loadPhotos(LoadCallback callback, String bucketId, int offset, int limit) {
        new PhotoLoadTask(BackgroundExecutors.getExecutor(), callback, offset, limit).execute(bucketId);
    }

    static class AlbumLoadTask extends AsyncTaskBase {
        ArrayList albums;
        LoadCallback callback;

        public AlbumLoadTask(ExecutorService executor, LoadCallback callback) {
            super(executor);
            this.callback = callback;
        }

        /**
         * Moves array[ifirst] to index source and shifts the elements between them one place
         * right, so [A,B,C,D] with source 0 and ifirst 2 becomes [C,A,B,D]; expects source not
         * above ifirst.
         */
        private static void moveElement(Object[] array, int source, int ifirst) {
            Object o = array[ifirst];
            for (int i = ifirst; i > source; i--) {
                array[i] = array[i - 1];
            }
            array[source] = o;
        }

        /**
         * Null is ignored, and an IOException from close is logged and swallowed so it does not
         * mask the caller's result.
         */
        public static void closeQuietly(Closeable closeable) {
            if (closeable == null) {
                return;
            }
            try {
                closeable.close();
            } catch (IOException t) {
                Log.w("Util", "close fail ", t);
            }
        }

        public static String nullToEmpty(String str) {
            return str == null ? "" : str;
        }

        private static int indexOfBucket(BucketKey[] buckets, int bucket) {
            for (int i = 0; i < buckets.length; i++) {
                if (buckets[i].bucketId == bucket) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Used on Android 10 and up: each bucket from queryBucketNames becomes an album when
         * queryAlbum finds it, in the map's iteration order, with no pinned bucket moved first.
         */
        private void collectAlbums(Context context, ContentResolver contentResolver) {
            for (Map.Entry entry : (Set<Map.Entry>) queryBucketNames(context).entrySet()) {
                Album album = queryAlbum(contentResolver, String.valueOf(entry.getKey()), (String) entry.getValue());
                if (album != null) {
                    this.albums.add(album);
                }
            }
        }

        private static Uri getExternalFilesUri() {
            return MediaStore.Files.getContentUri("external");
        }

        /**
         * Counts the bucket's image and video rows; returns null when the query yields no cursor
         * or no row.
         */
        private Album queryAlbum(ContentResolver resolver, String bucketId, String albumName) {
            Cursor cursor = resolver.query(getExternalFilesUri(), MediaLoader.bucketCountProjection,
                    "(bucket_id=?) AND ((media_type=1) OR (media_type=3))", new String[]{bucketId}, null);
            if (cursor == null) {
                return null;
            }
            Album album = null;
            if (cursor.moveToFirst()) {
                // The COUNT column is read as text and parsed, and both Date arguments are the
                // current time rather than values from the media.
                album = new Album(albumName, bucketId, cursor.getString(1), Integer.parseInt(cursor.getString(2)), new Date(), new Date());
            }
            cursor.close();
            return album;
        }

        public static HashMap queryBucketNames(Context context) {
            // The "distinct" parameter asks for one row per bucket; a repeated id would still just
            // overwrite the same map key.
            Uri uri = MediaStore.Images.Media.getContentUri("external").buildUpon().appendQueryParameter("distinct", "true").build();
            Cursor cursor = MediaStore.Images.Media.query(context.getContentResolver(), uri, MediaLoader.bucketProjection, null, null, null);
            HashMap hashMap = new HashMap();
            try {
                while (cursor.moveToNext()) {
                    hashMap.put(cursor.getString(0), cursor.getString(1));
                }
                return hashMap;
            } finally {
                cursor.close();
            }
        }

        /**
         * Puts firstBucketId at index 0 and secondBucketId right after it, or at 0 when the first
         * is absent, so [A,B,P1,P2] becomes [P1,A,B,P2] and then [P1,P2,A,B]; the other buckets
         * keep their relative order.
         */
        private void prioritizeBuckets(BucketKey[] buckets) {
            int nextStartingIndex = 0;
            int index = indexOfBucket(buckets, BucketPins.firstBucketId);
            if (index != -1) {
                moveElement(buckets, 0, index);
                nextStartingIndex = 1;
            }
            int index2 = indexOfBucket(buckets, BucketPins.secondBucketId);
            if (index2 != -1) {
                moveElement(buckets, nextStartingIndex, index2);
            }
        }

        private static BucketKey[] queryBuckets(ContentResolver resolver) {
            Uri uri = getExternalFilesUri();
            // the selection closes the WHERE clause early to group rows by bucket and media type
            Cursor cursor = resolver.query(uri, MediaLoader.getMediaProjection(), "1) GROUP BY 1,(2", null, "MAX(datetaken) DESC");
            if (cursor == null) {
                Log.w("Util", "cannot open local database: " + uri);
                return new BucketKey[0];
            }
            ArrayList result = new ArrayList();
            try {
                while (cursor.moveToNext()) {
                    // Mask check: type 1 gives 2 & 0xa = 2, which is kept, and type 2 gives 4 &
                    // 0xa = 0, which is skipped.
                    int mediaType = cursor.getInt(1);
                    // keep only images (1) and videos (3)
                    if (((1 << mediaType) & 0xa) != 0) {
                        BucketKey key = new BucketKey(cursor.getInt(0), cursor.getString(2));
                        // A bucket with both images and videos yields two rows; contains uses
                        // BucketKey.equals, so only the first, more recent row is kept.
                        if (!result.contains(key)) {
                            result.add(key);
                        }
                    }
                }
                return (BucketKey[]) result.toArray(new BucketKey[result.size()]);
            } finally {
                closeQuietly(cursor);
            }
        }

        @Override
        protected TaskResult doInBackground(Object... args) {
            TaskResult loadResult = new TaskResult();
            this.albums = new ArrayList();
            Context context = MainApp.getAppContext();
            ContentResolver resolver = context.getContentResolver();
            // Android 10 (Q) and up take bucket names from the images table; earlier versions use
            // the grouped files query, pin buckets, then count each one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                collectAlbums(context, resolver);
            } else {
                BucketKey[] buckets = queryBuckets(resolver);
                prioritizeBuckets(buckets);
                // Albums are added in the prioritized order, and buckets for which queryAlbum
                // returns null are skipped.
                for (BucketKey bucket : buckets) {
                    Album album = queryAlbum(resolver, String.valueOf(bucket.bucketId), bucket.bucketName);
                    if (album != null) {
                        this.albums.add(album);
                    }
                }
            }
            return loadResult;
        }

        @Override
        protected void onPostExecute(TaskResult result) {
            if (this.callback != null) {
                this.callback.onLoaded(this.albums, result.getStatus());
            }
        }

        @Override
        public void onCancelled() {
            if (this.callback != null) {
                this.callback.onCancelled();
            }
        }

        /**
         * Identity is the bucket id alone: equals and hashCode ignore bucketName, which is never
         * null after construction.
         */
        public static class BucketKey {
            public int bucketId;
            public String bucketName;

            public BucketKey(int bucketId, String bucketName) {
                this.bucketId = bucketId;
                this.bucketName = AlbumLoadTask.nullToEmpty(bucketName);
            }

            @Override
            public boolean equals(Object object) {
                if (!(object instanceof BucketKey)) {
                    return false;
                }
                BucketKey other = (BucketKey) object;
                return this.bucketId == other.bucketId;
            }

            @Override
            public int hashCode() {
                return this.bucketId;
            }
        }
    }

    static String[] getMediaProjection() {
        return mediaTypeProjection;
    }

    public static void loadAlbums(LoadCallback callback) {
        new AlbumLoadTask(BackgroundExecutors.getExecutor(), callback).execute();
    }
}
