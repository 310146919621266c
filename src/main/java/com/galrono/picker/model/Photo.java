/*
 * Immutable record of one photo: name, album id, numeric id, file path, thumbnail path, MIME type
 * and modification time. It travels between activities as a Parcelable. writeToParcel and CREATOR
 * write and read the seven fields in one fixed order, and getUri builds a file URI from the path.
 */
package com.galrono.picker.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * A photo of a MediaStore bucket, passed back from the picker in an Intent.
 */
public class Photo implements Parcelable {

    private final String name;
    private final String albumId;
    private final int id;
    private final String path;
    private final String thumbnailPath;
    private final String mimeType;
    private final long lastModified;

    public Photo(String name, String albumId, int id, String path, String thumbnailPath, String mimeType, long lastModified) {
        this.name = name;
        this.albumId = albumId;
        this.id = id;
        this.path = path;
        this.thumbnailPath = thumbnailPath;
        this.mimeType = mimeType;
        this.lastModified = lastModified;
    }

    public String getPath() {
        return path;
    }

    /**
     * A file URI of the photo.
     */
    public Uri getUri() {
        // path must not be null, because new File(null) throws NullPointerException.
        return Uri.fromFile(new File(path));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the constructor arguments read back in createFromParcel. Swapping
        // two of the strings would mix fields silently, because they share a type.
        dest.writeString(name);
        dest.writeString(albumId);
        dest.writeInt(id);
        dest.writeString(path);
        dest.writeString(thumbnailPath);
        dest.writeString(mimeType);
        dest.writeLong(lastModified);
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads follow the write order: name,
            // albumId, id, path, thumbnailPath, mimeType, lastModified.
            return new Photo(in.readString(), in.readString(), in.readInt(), in.readString(), in.readString(), in.readString(), in.readLong());
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
