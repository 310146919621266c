// Stand-in for the Audience Network SDK's NativeAdsManager: no network; every load ends in a "No fill" error posted on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAdsManager {

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError error);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;

    public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds() {
        final Listener current = listener;
        if (current != null) {
            handler.post(() -> current.onAdError(new AdError("No fill")));
        }
    }

    public int getUniqueNativeAdCount() {
        return 0;
    }

    public NativeAd nextNativeAd() {
        return null;
    }
}
