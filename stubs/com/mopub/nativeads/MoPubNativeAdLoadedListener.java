// Stand-in for MoPub's MoPubNativeAdLoadedListener (an ad SDK no longer served).
package com.mopub.nativeads;

public interface MoPubNativeAdLoadedListener {
    void onAdLoaded(int position);

    void onAdRemoved(int position);
}
