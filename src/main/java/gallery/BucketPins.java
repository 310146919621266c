package gallery;

import android.os.Environment;

import java.util.Locale;

/**
 * Bucket ids of the folders MediaLoader lists first: the camera's and the screenshots'. MediaStore
 * makes a bucket id from the lower-cased path of the folder that holds the file.
 */
public abstract class BucketPins {

    public static final int firstBucketId = bucketId("DCIM/Camera");
    public static final int secondBucketId = bucketId("Pictures/Screenshots");

    private static int bucketId(String folder) {
        return (Environment.getExternalStorageDirectory().toString() + "/" + folder).toLowerCase(Locale.ROOT).hashCode();
    }
}
