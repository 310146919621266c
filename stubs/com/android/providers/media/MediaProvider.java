// Stand-in for Android's MediaStore provider (authority "media"), which Robolectric does not have:
// one SQLite table of files on the external volume, queried through the images URI (images only)
// or the files URI, with the caller's selection wrapped in parentheses, the "distinct=true" and
// "limit" query parameters, and the sort order. insert fills in bucket_id, bucket_display_name,
// title and media_type from _data when they are left out. Tests register it with
// Robolectric.setupContentProvider(MediaProvider.class, "media").
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.io.File;
import java.net.URLConnection;
import java.util.Locale;

public class MediaProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT,"
                + " mime_type TEXT, media_type INTEGER, bucket_id INTEGER, bucket_display_name TEXT,"
                + " datetaken INTEGER, date_added INTEGER, date_modified INTEGER)");
        return true;
    }

    private static boolean isImages(Uri uri) {
        return uri.getPathSegments().contains("images");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("files");
        qb.setDistinct("true".equals(uri.getQueryParameter("distinct")));
        if (isImages(uri)) {
            qb.appendWhere("media_type=1");
        }
        return qb.query(db, projection, selection, selectionArgs, null, null, sortOrder, uri.getQueryParameter("limit"));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        File file = new File(row.getAsString("_data"));
        String name = file.getName();
        if (!row.containsKey("bucket_id")) {
            row.put("bucket_id", file.getParent().toLowerCase(Locale.ROOT).hashCode());
        }
        if (!row.containsKey("bucket_display_name")) {
            row.put("bucket_display_name", file.getParentFile().getName());
        }
        if (!row.containsKey("title")) {
            row.put("title", name.lastIndexOf('.') < 0 ? name : name.substring(0, name.lastIndexOf('.')));
        }
        if (!row.containsKey("media_type")) {
            String mime = URLConnection.guessContentTypeFromName(name);
            row.put("media_type", isImages(uri) || (mime != null && mime.startsWith("image/")) ? 1
                    : mime != null && mime.startsWith("video/") ? 3 : 0);
        }
        return ContentUris.withAppendedId(uri, db.insert("files", null, row));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
