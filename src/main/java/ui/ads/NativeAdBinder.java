/*
 * Binds one NativeAd into a NativeAdViewHolder placed in a staggered grid. bindView fills the call
 * to action and the advertiser name, shows the media views and a progress bar, removes any
 * AdChoices view left in the container, and makes the item span spanCount columns. The cover image
 * waits for a pre-draw pass with a known width. Its height is then computed once, cached in
 * cachedHeight, and reused for the cover and for the item height on every later bind by this
 * binder.
 */
package ui.ads;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galrono.kalosfilter.MainApp;
import com.galrono.kalosfilter.R;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;

import org.lucasr.twowayview.widget.StaggeredGridLayoutManager;

public class NativeAdBinder {

    /**
     * Each item spans this many columns; because the field is static and public, one change
     * affects every binder.
     */
    public static int spanCount = 3;
    /**
     * 0 means not computed yet; it is set in the first successful pre-draw and never reset, so
     * later binds by this binder reuse that first height.
     */
    private int cachedHeight = 0;
    private String adChoicesTag = "AdChoicesView";
    private NativeAd nativeAd;

    public NativeAdBinder(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    /**
     * Finds an earlier AdChoices view by its tag anywhere under the container and removes it from
     * the adChoicesLayout frame, so a rebound item does not keep it.
     */
    private void removeAdChoicesView(ViewGroup adChoicesContainer) {
        LinearLayout adChoicesFrame =
                adChoicesContainer.findViewById(R.id.adChoicesLayout);
        View oldAdChoicesView = adChoicesContainer.findViewWithTag(adChoicesTag);

        if (oldAdChoicesView != null) {
            adChoicesFrame.removeView(oldAdChoicesView);
        }
    }

    protected void applyStaggeredLayout(NativeAdViewHolder holder) {
        View view = holder.itemView;
        // Only items whose params come from the two-way staggered grid manager get a span; other
        // layout params are left untouched.
        if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            params.span = spanCount;

            // On the first bind cachedHeight is still 0, so only the span is set; the call made
            // after the cover is sized then sets the height.
            if (cachedHeight > 0) {
                params.height = cachedHeight;
            }

            view.setLayoutParams(params);
        }
    }

    public void bindView(final NativeAdViewHolder holder) {
        holder.callToActionView.setText(nativeAd.getAdCallToAction());
        holder.callToActionView.setVisibility(View.VISIBLE);
        holder.titleView.setText(nativeAd.getAdvertiserName());
        holder.titleView.setVisibility(View.VISIBLE);
        holder.mediaContainer.setVisibility(View.VISIBLE);

        // Show image when we know the width
        final ImageView coverImageView = holder.coverImageView;
        coverImageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                ViewTreeObserver viewTreeObserver = coverImageView.getViewTreeObserver();
                if (!viewTreeObserver.isAlive()) {
                    return true;
                }

                if (coverImageView.getWidth() == 0) {
                    return true;
                }

                // Removed once the view has a width, so the height calculation and the image load
                // run once per bind.
                viewTreeObserver.removeOnPreDrawListener(this);

                NativeAdBase.Image coverImage = nativeAd.getAdCoverImage();
                int width = coverImage.getWidth();
                int height = coverImage.getHeight();
                ViewGroup.LayoutParams layoutParams = coverImageView.getLayoutParams();
                layoutParams.width = coverImageView.getWidth();
                if (cachedHeight > 0) {
                    layoutParams.height = cachedHeight;
                }
                else {
                    // Keeps the image's aspect ratio at the view's width: a 1200 by 628 image in a
                    // 300-wide view gives 300 / 1200 * 628 = 157.
                    int newHeight = (int) ((double) coverImageView.getWidth() / (double) width * (double) height);
                    layoutParams.height = newHeight;

                    // Limit maximum
                    int maxSize = layoutParams.width * 9 / 16;
                    // For a width of 300 the 16:9 cap is 168, so 157 stands, while a square
                    // image's height of 300 drops to 168.
                    if (layoutParams.height > maxSize) {
                        layoutParams.height = maxSize;
                    }

                    // Cache so correct resize even when onPreDraw called more later
                    cachedHeight = layoutParams.height;
                }
                coverImageView.setLayoutParams(layoutParams);

                Glide.with(MainApp.getAppContext())
                    .load(coverImage.getUrl())
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(new SimpleTarget<GlideDrawable>(layoutParams.width, layoutParams.height) {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                                coverImageView.setImageDrawable(resource);
                                // The spinner is hidden whether the load succeeds or fails.
                                holder.progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                holder.progressBar.setVisibility(View.GONE);
                            }
                        });

                // Called again now that cachedHeight is set, so the grid item takes the cover's
                // height.
                applyStaggeredLayout(holder);

                return true;
            }
        });

        holder.adChoicesContainer.setVisibility(View.VISIBLE);
        // The progress bar stays visible until the cover load reports back.
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.coverImageView.setVisibility(View.VISIBLE);

        removeAdChoicesView(holder.adChoicesContainer);
        applyStaggeredLayout(holder);
    }

    /**
     * Holds the item's views, found once by fixed resource ids, so createFromLayout needs layouts
     * that use these same ids.
     */
    public static class NativeAdViewHolder extends RecyclerView.ViewHolder {

        final Button callToActionView;
        final ViewGroup mediaContainer;
        final ImageView coverImageView;
        final ViewGroup adChoicesContainer;
        final TextView subtitleView;
        final TextView titleView;
        final ProgressBar progressBar;

        public NativeAdViewHolder(View view) {
            super(view);

            titleView = view.findViewById(R.id.nativeAdTitle);
            subtitleView = view.findViewById(R.id.nativeAdSubtitle);
            adChoicesContainer = view.findViewById(R.id.nativeAdChoicesContainer);
            progressBar = view.findViewById(R.id.nativeAdProgress);
            coverImageView = view.findViewById(R.id.nativeAdCoverImage);
            mediaContainer = view.findViewById(R.id.nativeAdMedia);
            callToActionView = view.findViewById(R.id.nativeAdCallToAction);
        }


        public static NativeAdViewHolder createDefault(Context context, ViewGroup parent) {
            // Inflated against the parent without attaching, so the view gets layout params of the
            // parent's type while the RecyclerView attaches it later.
            View view = LayoutInflater.from(context).inflate(R.layout.native_ad_item, parent, false);
            NativeAdViewHolder holder = new NativeAdViewHolder(view);
            return holder;
        }

        public static NativeAdViewHolder createFromLayout(Context context, ViewGroup parent, int resourceId) {
            View view = LayoutInflater.from(context).inflate(resourceId, parent, false);
            NativeAdViewHolder holder = new NativeAdViewHolder(view);
            return holder;
        }

    }
}
