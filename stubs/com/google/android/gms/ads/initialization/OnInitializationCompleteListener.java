// Stand-in for the AdMob SDK's OnInitializationCompleteListener: called once MobileAds.initialize finishes.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus status);
}
