/*
 * Keeps a placement's settings and the native ads it shows. destroy calls destroy on each held ad
 * and then empties the list, so no ad is destroyed twice.
 */
package adapter;

import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the native ads one placement shows.
 */
public class NativeAdAdapter {

    private final AdapterConfig config;
    private final List<NativeAd> nativeAds = new ArrayList<>();

    public NativeAdAdapter(AdapterConfig config) {
        this.config = config;
    }

    public void destroy() {
        for (NativeAd ad : nativeAds) {
            ad.destroy();
        }
        nativeAds.clear();
    }
}
