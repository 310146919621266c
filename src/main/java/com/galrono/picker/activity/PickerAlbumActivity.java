/*
 * Two views share the screen: the album ListView, shown first, and the photo GridView, shown once
 * an album is tapped. Both use the same inner adapter class over list fields that the MediaLoader
 * callbacks fill before they notify the adapter. Opening an album clears the photo list and asks
 * the loader for that bucket's photos. Tapping a photo logs the pick and finishes with the
 * Parcelable Photo as the result. Back only swaps the two views and reloads nothing.
 */
package com.galrono.picker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galrono.kalosfilter.R;
import com.galrono.picker.model.Album;
import com.galrono.picker.model.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.util.Analytics;
import base.BaseActivity;
import media.MediaLoader;
import tasks.LoadCallback;

/**
 * The photo picker: lists MediaStore's albums, then the photos of the album tapped, and returns the
 * photo tapped with RESULT_OK under selectedPhotoKey. Back from the photos returns to the albums;
 * Back from the albums cancels.
 */
public class PickerAlbumActivity extends BaseActivity {

    /**
     * Callers read the result under this key. The extra is a Parcelable Photo.
     */
    public static final String selectedPhotoKey = "selectedPhoto";

    /**
     * The loader callbacks fill these lists in place, and the adapters hold references to the same
     * objects, so the fields must not be reassigned.
     */
    private final List<Album> albums = new ArrayList<>();
    private final List<Photo> photos = new ArrayList<>();
    private ListView albumList;
    private GridView photoGrid;
    private BaseAdapter albumAdapter;
    private BaseAdapter photoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picker_album);

        albumList = (ListView) findViewById(R.id.picker_album_list);
        albumAdapter = new ListAdapter(albums, R.layout.picker_album_item);
        albumList.setAdapter(albumAdapter);
        albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openAlbum(albums.get(position));
            }
        });

        photoGrid = (GridView) findViewById(R.id.picker_photo_grid);
        photoAdapter = new ListAdapter(photos, R.layout.picker_photo_item);
        photoGrid.setAdapter(photoAdapter);
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Analytics.logImagePicked(true);
                setResult(RESULT_OK, new Intent().putExtra(selectedPhotoKey, photos.get(position)));
                finish();
            }
        });

        MediaLoader.loadAlbums(new LoadCallback() {
            @Override
            public void onLoaded(List items, int status) {
                // Items are appended, not replaced. Each element must be an Album, because
                // ListAdapter casts every non-Album item to Photo.
                albums.addAll(items);
                albumAdapter.notifyDataSetChanged();
                Analytics.logAlbumCount(items.size());
            }

            // A cancelled load leaves the album list as it is.
            @Override
            public void onCancelled() {
            }
        });
    }

    private void openAlbum(Album album) {
        // Clearing and notifying before the load hides the previous album's photos while the new
        // ones arrive.
        photos.clear();
        photoAdapter.notifyDataSetChanged();
        albumList.setVisibility(View.GONE);
        photoGrid.setVisibility(View.VISIBLE);
        // Passes the bucket id, 0 and the album's item count.
        MediaLoader.loadPhotos(new LoadCallback() {
            @Override
            public void onLoaded(List items, int status) {
                photos.addAll(items);
                photoAdapter.notifyDataSetChanged();
                Analytics.logPhotoCountInAlbum(items.size());
            }

            @Override
            public void onCancelled() {
            }
        }, album.getBucketId(), 0, album.getCount());
    }

    @Override
    public void onBackPressed() {
        // A visible photo grid means an album is open. Going back only toggles visibility, so the
        // album list keeps its loaded items and the grid keeps the last photos until another album
        // is opened.
        if (photoGrid.getVisibility() == View.VISIBLE) {
            photoGrid.setVisibility(View.GONE);
            albumList.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Opened with mode 6 by the main screen, so it closes with mode 4.
     */
    @Override
    public void applyDefaultMode() {
        // BaseActivity.finish calls this after super.finish, so slide_out_bottom takes the picker
        // down as it closes.
        applyMode(4);
    }

    /**
     * Shows albums (cover, name, count) or photos (thumbnail) from the given list.
     */
    private class ListAdapter extends BaseAdapter {
        private final List<?> items;
        private final int layout;

        ListAdapter(List<?> items, int layout) {
            this.items = items;
            this.layout = layout;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each ListAdapter serves one AdapterView with a single layout, so a recycled view
            // always comes from that same layout.
            View view = convertView != null ? convertView : getLayoutInflater().inflate(layout, parent, false);
            Object item = items.get(position);
            String path;
            // Any item that is not an Album is cast to Photo, so a list may hold only these two
            // types.
            if (item instanceof Album) {
                Album album = (Album) item;
                ((TextView) view.findViewById(R.id.picker_album_name)).setText(album.getName());
                ((TextView) view.findViewById(R.id.picker_album_count)).setText(String.valueOf(album.getCount()));
                path = album.getCoverPath();
            } else {
                path = ((Photo) item).getPath();
            }
            // Loads from a local file path. centerCrop fills the thumbnail view, and loading into
            // a recycled ImageView replaces its earlier request.
            Glide.with(PickerAlbumActivity.this).load(new File(path)).centerCrop()
                    .into((ImageView) view.findViewById(R.id.picker_thumb));
            return view;
        }
    }
}
