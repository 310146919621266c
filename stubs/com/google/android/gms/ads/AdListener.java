// Stand-in for the AdMob SDK's AdListener: callbacks for a banner; the stand-in AdView never calls it.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
