/*
 * Exposes a filter list to an AdapterView by position, using the position as the item id, and
 * leaves each row to a NativeAdViewBinder. The recycled view is passed on, so the binder can reuse
 * it.
 */
package com.galrono.kalosfilter.ui.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galrono.kalosfilter.ui.list.nativead.NativeAdViewBinder;
import com.galrono.sunflower.filter.FilterInfo;

import java.util.List;

/**
 * Shows filters in native-ad rows, each filled by the binder.
 */
public class FilterPreviewAdapter extends BaseAdapter {

    private final List<FilterInfo> filters;
    /**
     * Must be set through setNativeAdViewBinder before the list first asks for a row, because
     * getView uses it without a null check.
     */
    private NativeAdViewBinder binder;

    /**
     * The context is not kept, since the binder inflates rows from the parent's context.
     */
    public FilterPreviewAdapter(Context context, List<FilterInfo> filters) {
        this.filters = filters;
    }

    public void setNativeAdViewBinder(NativeAdViewBinder binder) {
        this.binder = binder;
    }

    @Override
    public int getCount() {
        return filters.size();
    }

    @Override
    public FilterInfo getItem(int position) {
        return filters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return binder.getView(convertView, parent, getItem(position));
    }
}
