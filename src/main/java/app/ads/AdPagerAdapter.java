/*
 * Pages a list of MoreApp items and builds each page with the AdRenderer set through
 * setItemBinder. The binder must be set before any page is created, because instantiateItem calls
 * it without a null check.
 */
package app.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import app.moreapps.MoreApp;
import ui.ads.AdRenderer;
import ui.ads.AdViewHolder;

import java.util.List;

public class AdPagerAdapter extends PagerAdapter {

    private List items;
    private Activity activity;
    private AdRenderer itemBinder;

    public AdPagerAdapter(Activity activity, List items) {

        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return (items != null ) ? items.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the view itself, just as instantiateItem returns it.
        return view == object;
    }

    /**
     * Returns null and adds nothing when the list is null, the position is past its end, the item
     * is null, or the binder yields no view.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View pagerView = null;

        if ( items != null)
        {
            MoreApp item = (position < items.size()) ? (MoreApp) items.get(position) : null;
            if (item != null) {
                AdViewHolder viewHolder = itemBinder.createViewHolder(activity);
                itemBinder.bindViewHolder(activity, viewHolder, item);

                if (viewHolder != null) {
                    pagerView = viewHolder.itemView;
                    if (pagerView != null) {
                        container.addView(pagerView);
                    }
                }
            }

            if ( pagerView != null)
            {
                return pagerView;
            }
        }

        return null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem returned as the page object.
        container.removeView((View) object);
    }

    public void setItemBinder(AdRenderer binder) {
        this.itemBinder = binder;
    }
}
