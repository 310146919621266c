// Stand-in for MoPub's native ad renderer (an ad SDK no longer served): there are no ads to render.
package com.mopub.nativeads;

public class MoPubNativeAdRenderer {

    public MoPubNativeAdRenderer(ViewBinder viewBinder) {
    }
}
