// Stand-in for the Audience Network SDK's AudienceNetworkAds: no network; initialize does nothing.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
    }
}
