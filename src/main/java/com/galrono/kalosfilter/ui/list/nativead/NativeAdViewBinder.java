package com.galrono.kalosfilter.ui.list.nativead;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galrono.sunflower.filter.FilterInfo;

/**
 * Fills a row of the config's layout with a filter: its name as the title, its thumbnail as the
 * main image.
 */
public class NativeAdViewBinder {

    private final NativeAdViewConfig config;

    public NativeAdViewBinder(NativeAdViewConfig config) {
        this.config = config;
    }

    public View getView(View convertView, ViewGroup parent, FilterInfo filter) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(config.layoutId, parent, false);
        ((TextView) view.findViewById(config.titleId)).setText(filter.getName());
        Glide.with(parent.getContext()).load(Uri.parse("file:///android_asset/" + filter.getThumbnailPath()))
                .into((ImageView) view.findViewById(config.mainImageId));
        return view;
    }
}
