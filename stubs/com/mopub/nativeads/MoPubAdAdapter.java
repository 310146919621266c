// Stand-in for MoPub's MoPubAdAdapter (an ad SDK no longer served): it shows the wrapped adapter's rows and places no ads.
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

public class MoPubAdAdapter extends BaseAdapter {

    private final Adapter adapter;

    public MoPubAdAdapter(Context context, Adapter adapter, MoPubNativeAdPositioning.MoPubServerPositioning positioning) {
        this.adapter = adapter;
    }

    public void registerAdRenderer(MoPubNativeAdRenderer renderer) {
    }

    // No ad is ever loaded, so the listener is never called.
    public void setAdLoadedListener(MoPubNativeAdLoadedListener listener) {
    }

    public void loadAds(String adUnitId, RequestParameters requestParameters) {
    }

    public void clearAds() {
    }

    public void destroy() {
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return adapter.getView(position, convertView, parent);
    }
}
