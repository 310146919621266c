/*
 * Binds a MoreApp promotion into an AdViewHolder. bindViewHolder casts the ad and delegates to
 * bindMoreAppAd, which sets the title, a fixed call-to-action text, the icon and the description.
 * It then waits for the cover view's first measured width, sizes the cover to 16:9 and loads its
 * image. It shows the media views, hides the stars, sponsored label and rating when the layout has
 * them, and replaces every listener in the item with one that opens the market URI and logs a
 * click event.
 */
package ui.ads;

import app.moreapps.MoreApp;
import app.util.Analytics;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galrono.kalosfilter.MainApp;
import com.galrono.kalosfilter.R;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.HashMap;
import java.util.Map;

public class MoreAppRenderer extends AdRenderer {

    public MoreAppRenderer(AdLayoutIds ids) {
        super(ids);
    }

    /**
     * Sets the same listener on the view and every descendant, so a tap anywhere in the item is
     * handled.
     */
    private void setClickListenerRecursive(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);

        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setClickListenerRecursive(group.getChildAt(i), listener);
            }
        }
    }

    @Override
    public void bindViewHolder(final Activity activity, final AdViewHolder viewHolder, Object ad) {
        // An ad object that is not a MoreApp throws ClassCastException here.
        final MoreApp moreApp = (MoreApp) ad;
        bindMoreAppAd(activity, viewHolder, moreApp);
    }

    public void bindMoreAppAd(final Activity activity, final AdViewHolder viewHolder,
                                  final MoreApp moreApp) {
        viewHolder.titleView.setText(moreApp.getName(null));
        viewHolder.callToActionView.setText(activity.getString(R.string.more_app_call_to_action));
        Glide.with(MainApp.getAppContext())
                .load(moreApp.getIconUri())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(viewHolder.iconView);

        // The cover is sized from the view's width, which is only known after layout, so the
        // sizing and loading run in a pre-draw callback.
        viewHolder.coverImageView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        ViewTreeObserver viewTreeObserver = viewHolder.coverImageView.getViewTreeObserver();
                        if (!viewTreeObserver.isAlive()) {
                            return true;
                        }

                        // A width of 0 means the view is not laid out yet; the listener stays
                        // registered and tries again on the next pass.
                        if (viewHolder.coverImageView.getWidth() == 0) {
                            return true;
                        }

                        // Removed before sizing and loading, so that work runs once for this
                        // registration.
                        viewTreeObserver.removeOnPreDrawListener(this);

                        ViewGroup.LayoutParams layoutParams = viewHolder.coverImageView.getLayoutParams();
                        layoutParams.width = viewHolder.coverImageView.getWidth();
                        // 16:9 height from the measured width, using integer division: a width of
                        // 320 gives 320 * 9 / 16 = 180.
                        layoutParams.height = layoutParams.width * 9 / 16;
                        viewHolder.coverImageView.setLayoutParams(layoutParams);

                        // The target is given the computed size, so the image is requested at that
                        // size; the cover skips the disk cache, while the icon above caches its
                        // source.
                        Glide.with(MainApp.getAppContext())
                                .load(moreApp.getAssetUri())
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(new SimpleTarget<GlideDrawable>(layoutParams.width, layoutParams.height) {
                                    @Override
                                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                                        viewHolder.coverImageView.setImageDrawable(resource);
                                    }
                                });

                        // Returning true lets the current draw go ahead.
                        return true;
                    }
                });

        viewHolder.bodyView.setText(moreApp.getDescription(null));

        viewHolder.mediaContainer.setVisibility(View.VISIBLE);
        viewHolder.coverImageView.setVisibility(View.VISIBLE);
        viewHolder.actionButton.setVisibility(View.VISIBLE);

        if (viewHolder.starsOverlay != null) {
            viewHolder.starsOverlay.setVisibility(View.GONE);
        }

        if (viewHolder.sponsoredLabel != null) {
            viewHolder.sponsoredLabel.setVisibility(View.GONE);
        }

        if (viewHolder.ratingBar != null) {
            viewHolder.ratingBar.setVisibility(View.GONE);
        }

        // Old listeners are cleared first, including the touch listeners that
        // setClickListenerRecursive does not replace.
        clearClickListeners(viewHolder.itemView);
        setClickListenerRecursive(viewHolder.itemView, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, moreApp.getMarketUri());
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no app can open the market URI; the tap is still logged
                }
                Map<String, Object> params = new HashMap<>();
                // The event name includes the package name, so each promoted app logs under its
                // own event; the params map is empty.
                Analytics.logEvent("MORE_APP_CLICK_" + moreApp.getPackageName(), params, false);
            }
        });
    }
}
