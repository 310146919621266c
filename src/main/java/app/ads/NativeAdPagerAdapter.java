/*
 * Shows native ads as the first pages and the fallback adapter's pages after them, so the page
 * count is the sum of both. Native pages are built with the NativeAdRenderer set through
 * setViewHolderFactory, which must be set before any native page is created. destroyNativeAds
 * releases the ads, after which only fallback pages are counted.
 */
package app.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.facebook.ads.NativeAd;

import ui.ads.NativeAdLayoutHolder;
import ui.ads.NativeAdRenderer;

import java.util.Iterator;
import java.util.List;

public class NativeAdPagerAdapter extends PagerAdapter {

    private List nativeAds;
    private Activity activity;
    private NativeAdRenderer viewHolderFactory;
    private PagerAdapter  fallbackAdapter;

    public NativeAdPagerAdapter(Activity activity, List nativeAds, PagerAdapter fallbackAdapter) {

        this.activity = activity;
        this.nativeAds = nativeAds;
        this.fallbackAdapter = fallbackAdapter;
    }

    @Override
    public int getCount() {
        return ((nativeAds != null) ? nativeAds.size() : 0) + ((fallbackAdapter != null) ? fallbackAdapter.getCount() : 0);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // With 2 ads and 3 fallback pages, positions 0 and 1 are ads, and positions 2 to 4 become
        // fallback pages 0 to 2.
        int adCount  = ( nativeAds != null) ? nativeAds.size() : 0;
        int pageCount = (fallbackAdapter != null) ? fallbackAdapter.getCount() : 0;

        if (position < adCount && nativeAds != null) {
            //  NATIVE-CONTENT
            NativeAd ad = (NativeAd) nativeAds.get(position);
            if ( ad != null) {

                NativeAdLayoutHolder viewHolder = viewHolderFactory.createNativeViewHolder(activity);
                viewHolderFactory.bindNativeAd(activity, viewHolder, ad);

                View pagerView = viewHolder.itemView;
                if ( pagerView != null) {
                    container.addView(pagerView);
                    return pagerView;
                }
            }
            // A null ad entry yields a null page and adds nothing.
            return null;
        }

        // Shifts the position into the fallback adapter's own range.
        position -= adCount;
        if ( position < pageCount) {
            // The fallback must return Views, because its object is cast here and later removed as
            // a view.
            return ( fallbackAdapter != null) ? (View) fallbackAdapter.instantiateItem(container, position) : null;
        }

        return null;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Handles native and fallback pages alike, so the fallback adapter's own destroyItem is
        // never called from here.
        container.removeView((View) object);
    }

    public void destroyNativeAds() {
        if (nativeAds == null) {
            return;
        }
        Iterator itr = nativeAds.iterator();
        while (itr.hasNext()) {
            NativeAd ad = (NativeAd) itr.next();

            ad.destroy();
        }

        // Clearing the list makes getCount and instantiateItem treat the ads as gone.
        nativeAds = null;
    }

    public void setViewHolderFactory(NativeAdRenderer factory) {
        this.viewHolderFactory = factory;
    }
}
