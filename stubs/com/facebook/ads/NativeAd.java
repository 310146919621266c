// Stand-in for the Audience Network SDK's NativeAd: no ad is ever served, so none is created and destroy has nothing to free.
package com.facebook.ads;

public class NativeAd extends NativeAdBase {

    private NativeAd() {
    }

    public void destroy() {
    }
}
