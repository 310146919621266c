/*
 * Renders a NativeAd into a NativeAdLayoutHolder. createNativeViewHolder inflates the layout from
 * resourceIds. bindNativeAd first registers the holder's views with the ad and replaces the
 * options view, then fills each text view the layout has. The AdViewHolder path through
 * bindViewHolder only casts the ad and calls onBindAdHolder.
 */
package ui.ads;

import com.galrono.kalosfilter.R;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its ids in resourceIds. The inherited ids is null, so holders come from
 * createNativeViewHolder.
 */
public class NativeAdRenderer extends AdRenderer {

    private NativeAdResourceIds resourceIds;

    public NativeAdRenderer(NativeAdResourceIds resourceIds) {
        super(null);
        this.resourceIds = resourceIds;
    }

    private void registerAdViews(NativeAd nativeAd, NativeAdLayoutHolder holder,
                                 Activity activity) {
        // Detaches the ad from any views registered earlier before this holder's views are
        // registered.
        nativeAd.unregisterView();

        addAdOptionsView(holder.adOptionsContainer, activity, nativeAd, holder.adLayout);

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(holder.titleView);
        clickableViews.add(holder.callToActionView);

        nativeAd.registerViewForInteraction(
                holder.itemView, holder.iconView, holder.mediaView, clickableViews);
    }

    private void addAdOptionsView(LinearLayout adOptionsContainer, Activity activity,
                                  NativeAd nativeAd, NativeAdLayout layout) {
        AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAd, layout);
        adOptionsView.setIconColor(Color.WHITE);

        // Clearing the container first keeps a single options view in it when a holder is bound
        // again.
        adOptionsContainer.removeAllViews();
        adOptionsContainer.addView(adOptionsView, 0);
    }

    @Override
    public void bindViewHolder(final Activity activity, AdViewHolder holder, Object ad) {
        // An ad object that is not a NativeAd throws ClassCastException here.
        NativeAd nativeAd = (NativeAd) ad;
        onBindAdHolder(activity, holder, nativeAd);
    }

    public NativeAdLayoutHolder createNativeViewHolder(Activity activity) {
        // With a null parent, the root's layout_ attributes are not applied; params are set when
        // the view is later added to a parent.
        View view = activity.getLayoutInflater().inflate(resourceIds.layout, null);
        NativeAdLayoutHolder holder = new NativeAdLayoutHolder(view, resourceIds);
        return holder;
    }

    public void onBindAdHolder(Activity activity, AdViewHolder holder, NativeAd nativeAd) {
    }

    public void bindNativeAd(final Activity activity, NativeAdLayoutHolder holder,
                                  NativeAd nativeAd) {
        registerAdViews(nativeAd, holder, activity);

        // Each text view below is optional: a layout without it is skipped, and one that is
        // present is filled and made visible.
        if (holder.socialContextView != null) {
            holder.socialContextView.setText(nativeAd.getAdSocialContext());
            holder.socialContextView.setVisibility(View.VISIBLE);
        }

        if (holder.callToActionView != null) {
            holder.callToActionView.setText(nativeAd.getAdCallToAction());
            holder.callToActionView.setVisibility(View.VISIBLE);
        }

        if (holder.titleView != null) {
            holder.titleView.setText(nativeAd.getAdvertiserName());
            holder.titleView.setVisibility(View.VISIBLE);
        }

        if (holder.bodyView != null) {
            holder.bodyView.setText(nativeAd.getAdBodyText());
            holder.bodyView.setVisibility(View.VISIBLE);
        }

        if (holder.sponsoredLabelView != null) {
            // The sponsored text comes from the app's string resources, not from the ad.
            holder.sponsoredLabelView.setText(activity.getString(R.string.sponsored));
            holder.sponsoredLabelView.setVisibility(View.VISIBLE);
        }
    }
}
