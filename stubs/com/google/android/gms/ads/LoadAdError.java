// Stand-in for the AdMob SDK's LoadAdError: an error code; the stand-in SDK never fails a load.
package com.google.android.gms.ads;

public class LoadAdError {

    private final int code;

    public LoadAdError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
