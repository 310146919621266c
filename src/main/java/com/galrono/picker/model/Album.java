package com.galrono.picker.model;

import java.util.Date;

/**
 * A MediaStore bucket: its name and id, the path of a photo that shows it, and how many items it
 * holds.
 */
public class Album {

    private final String name;
    private final String bucketId;
    private final String coverPath;
    private final int count;
    private final Date dateAdded;
    private final Date dateModified;

    public Album(String name, String bucketId, String coverPath, int count, Date dateAdded, Date dateModified) {
        this.name = name;
        this.bucketId = bucketId;
        this.coverPath = coverPath;
        this.count = count;
        this.dateAdded = dateAdded;
        this.dateModified = dateModified;
    }

    public String getName() {
        return name;
    }

    public String getBucketId() {
        return bucketId;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public int getCount() {
        return count;
    }
}
