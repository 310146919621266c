// Stand-in for MoPub's MoPubNativeAdPositioning (an ad SDK no longer served): server positioning with no settings.
package com.mopub.nativeads;

public class MoPubNativeAdPositioning {

    public static class MoPubServerPositioning {
    }

    public static MoPubServerPositioning serverPositioning() {
        return new MoPubServerPositioning();
    }
}
