/*
 * Caches native ads for one Audience Network placement, up to a maximum count. loadAds runs at
 * most one NativeAdsManager request at a time and queues the callers' callbacks. All of them are
 * answered once, on success (null), on error, or after a 15 second timeout, and the listener
 * appends the unique ads it receives to the cache. getNativeAds hands out ads from the cache,
 * optionally removing them, or pulls directly from the manager when the cache is empty. The whole
 * cache is dropped 30 minutes after the first load into an empty cache.
 */
package app.ads;

import android.os.Handler;
import android.os.Looper;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdsManager;
import com.galrono.kalosfilter.MainApp;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import app.util.DebugLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class NativeAdLoader
{

	final private AdManager mOwner;
	/**
	 * Cache lifetime, measured from mLastLoadTime.
	 */
	private final long mExpiryMillis =  1800 * 1000; // 1800s = 30mn
	private final long mTimeoutMillis =  15 * 1000;
	private final String mPlacementId;
	private final int mMaxAds;
	private boolean mEnabled;
	/**
	 * True while a request is in flight; the listener or the timeout clears it, whichever runs
	 * first.
	 */
	private boolean mIsRequesting;
	/**
	 * Set only when the first load lands in an empty cache, and reset to 0 when the cache empties,
	 * so later loads do not extend the expiry; loads at minute 0 and minute 20 still expire the
	 * whole cache after minute 30.
	 */
	private long mLastLoadTime = 0;
	private Handler mHandler;
	private NativeAdsManager mNativeAdsManager;
	private List mNativeAdsLoaded;
	/**
	 * Callbacks waiting for the current request; null callbacks are never queued.
	 */
	private Queue mCallbacks;

	public NativeAdLoader(final AdManager owner, final String placementId, int maxAds, boolean enabled ) {
		mNativeAdsLoaded = new ArrayList<>();
		mCallbacks = new LinkedList<>();
		mOwner = owner;
		mPlacementId = placementId;
		mMaxAds = maxAds;
		mEnabled = enabled;

		mHandler = new Handler(Looper.getMainLooper());
		mNativeAdsManager = new NativeAdsManager(MainApp.getAppContext(),placementId, mMaxAds);
		mIsRequesting = false;
	}

	/**
	 * Runs 15000 ms after a request starts and, if the request is still in flight, answers the
	 * queued callbacks with an error; if the listener responds later, its ads are still cached but
	 * the queue is already empty.
	 */
	private final Runnable mTimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			if ( mIsRequesting) {
				mIsRequesting= false;
				failWithError( "NativeAdsManager request timeout");
				DebugLog.debug(AdManager.TAG, String.format("%s, %d ms","NativeAdsManager request timeout", mTimeoutMillis));
			}
		}
	};

	/**
	 * Removes every cached ad, which also resets mLastLoadTime to 0.
	 */
	private void clearExpiredAds() {
		ArrayList ads = new ArrayList<>(mNativeAdsLoaded);
		removeAds(ads);
	}

	private void removeAds(final List ads) {
		// When handed the live list, it works on a copy so that removing entries does not change
		// the list being iterated.
		List list = ( ads == mNativeAdsLoaded) ?  new ArrayList<>(mNativeAdsLoaded) :  ads;
		for (Iterator i = list.iterator(); i.hasNext();) {
			NativeAd ad = (NativeAd) i.next();
			mNativeAdsLoaded.remove(ad);
		}

		if ( mNativeAdsLoaded.isEmpty()) {
			mLastLoadTime = 0;
		}
	}
	/**
	 * Returns up to numOfAds ads. With 3 ads cached and numOfAds 5 it returns those 3; if lockAds
	 * is set they leave the cache, the cache empties, and with autoLoad a new load starts with no
	 * callback.
	 */
	public List getNativeAds( int numOfAds, boolean lockAds, boolean autoLoad) {

		if ( !mNativeAdsLoaded.isEmpty() && isExpired()) {
			clearExpiredAds();
		}

		List adsLocked   = new ArrayList();

		if ( !mNativeAdsLoaded.isEmpty()) {
			// A zero or negative count leaves the result empty on this path.
			numOfAds = Math.min(numOfAds, mNativeAdsLoaded.size());

			if ( numOfAds > 0) {
				// Copied because subList is a view of the cache, which removeAds is about to
				// change.
				adsLocked = new ArrayList<NativeAdBase>(mNativeAdsLoaded.subList(0, numOfAds));
			}

			if ( lockAds) {
				removeAds(adsLocked);
			}

		}
		else {
			// Ads pulled directly from the manager are returned but not added to the cache.
			adsLocked = fetchNativeAds(mNativeAdsManager, numOfAds);
		}

		if ( mNativeAdsLoaded.isEmpty() && autoLoad)
		{
			loadAds( false, null);
		}
		return adsLocked;
	}

	/**
	 * A negative count asks for every unique ad. It stops early when the manager returns null,
	 * then drops ads with no advertiser name, so the result can be shorter than requested.
	 */
	private List fetchNativeAds(NativeAdsManager mgr, int numOfAds) {
		List adsLocked = new ArrayList();
		int adCount = (numOfAds < 0) ?  mgr.getUniqueNativeAdCount() : Math.min(numOfAds, mgr.getUniqueNativeAdCount());

		while (adsLocked.size() < adCount ) {
			NativeAd ad = mgr.nextNativeAd();
			if ( ad != null) {
				adsLocked.add(ad);
			}
			else {
				break;
			}
		}

		List loadedAds = new ArrayList();
		for (Iterator i = adsLocked.iterator(); i.hasNext();) {
			NativeAd ad = (NativeAd) i.next();
			if (ad.getAdvertiserName() != null) {
				loadedAds.add(ad);
			}
		}
		return loadedAds;
	}

	public boolean getEnabled()
	{
		return mEnabled;
	}

	/**
	 * The callback gets "Ads are not enabled." when the owner or this loader is disabled, null at
	 * once when the cache is already full, and otherwise the outcome of the request in flight or
	 * the one started here.
	 */
	public void loadAds(final boolean loadImages, NativeAdCallback callback) {

		if ( !mOwner.getAdsEnabled() || !getEnabled())
		{
			if ( callback != null) {
				callback.onResult( "Ads are not enabled.");
			}
			return;
		}

		if ( isExpired()) {
			DebugLog.debug(AdManager.TAG, "ad expired, clear and restart");
			clearExpiredAds();
		}

		// With EXPORT's cap of 5, a cache already holding 5 ads skips the request.
		if ( mNativeAdsLoaded.size() >= mMaxAds)
		{
			if (callback != null) {
				callback.onResult( null );
			}
			DebugLog.debug(AdManager.TAG, String.format( "Not load again, mNativeAdsLoaded.size:%d", mNativeAdsLoaded.size()));
			return ;
		}

		addCallback(callback);

		if ( !mIsRequesting)
		{
			mIsRequesting = true;

			DebugLog.debug(AdManager.TAG,  "mNativeAdsManager.loadAds()");
			// A new listener is installed for each request, replacing the previous one.
			mNativeAdsManager.setListener(new NativeAdsManager.Listener() {
				@Override
				public void onAdsLoaded() {

					mHandler.removeCallbacks(mTimeoutRunnable);
					mIsRequesting = false;

					DebugLog.debug(AdManager.TAG, "onAdLoaded: " + mNativeAdsManager.getUniqueNativeAdCount());

					if (mLastLoadTime == 0) {mLastLoadTime = System.currentTimeMillis();}

					List nativeAdsLoaded = fetchNativeAds(mNativeAdsManager, -1);
					mNativeAdsLoaded.addAll(nativeAdsLoaded);

					// Cover images are prefetched into Glide's disk cache; the loaded drawable is
					// only logged.
					if ( loadImages) {
						for (Iterator i = nativeAdsLoaded.iterator(); i.hasNext(); ) {
							NativeAd ad = (NativeAd) i.next();
							if (ad.getAdCoverImage() != null && ad.getAdCoverImage().getUrl() != null) {
								final String url = ad.getAdCoverImage().getUrl();
								Glide.with(MainApp.getAppContext())
										.load(url)
										.diskCacheStrategy(DiskCacheStrategy.SOURCE)
										.into(new SimpleTarget<GlideDrawable>(ad.getAdCoverImage().getWidth(), ad.getAdCoverImage().getHeight()) {
													@Override
													public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
														onLoadingComplete(resource, animation);
													}

													public void onLoadingComplete(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
														DebugLog.debug(AdManager.TAG, "onLoadingComplete: " + url);
													}
												}
										);
							}
						}
					}

					// A null error tells every waiting callback that the load succeeded.
					failWithError(null);
				}

				@Override
				public void onAdError(AdError adError) {

					mHandler.removeCallbacks(mTimeoutRunnable);
					mIsRequesting = false;

					String err = (adError != null ) ?
						adError.getErrorMessage() :  "failed to load native ad, no err message";

					DebugLog.debug(AdManager.TAG, String.format("onError: %s", err ));
					failWithError(err);
				}
			});

			// Removing before posting keeps at most one timeout pending.
			mHandler.removeCallbacks(mTimeoutRunnable);
			mHandler.postDelayed(mTimeoutRunnable, mTimeoutMillis);

			mNativeAdsManager.loadAds();

		}
		else
		{
			DebugLog.debug(AdManager.TAG, String.format( "Not load again, mIsRequesting:%b",  mIsRequesting));
		}

	}

	private boolean isExpired()
	{
		// Math.abs makes a clock set backwards also count as elapsed time.
		return mLastLoadTime > 0 && Math.abs(System.currentTimeMillis() - mLastLoadTime) > mExpiryMillis;
	}

	private void failWithError(String err)
	{
		NativeAdCallback callback;
		// poll empties the queue, so each callback is answered once.
		while ((callback = (NativeAdCallback) mCallbacks.poll()) != null) {
			callback.onResult(err);
		}
	}

	private void addCallback( NativeAdCallback callback ) {
		if ( callback != null) {
			mCallbacks.add(callback);
		}
	}
}
