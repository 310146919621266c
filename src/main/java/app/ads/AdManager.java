/*
 * Central ad controller, built once with a context. The constructor loads the ad strings and the
 * enable preference, registers a native loader for each placement and an adapter for EXPORT, then
 * initializes Audience Network. loadInterstitial loads interstitials and showInterstitial shows
 * them on every third counted event, reloading right after each show. Consent runs as a callback
 * chain: requestConsentInfo, then onConsentInfoUpdated, the consent form, and
 * onConsentFormDismissed, which schedules Mobile Ads initialization once ads may be requested.
 * mAdsEnabled gates interstitials, banners and consent here, and each NativeAdLoader also reads
 * it.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;

import adapter.AdapterConfig;
import adapter.NativeAdAdapter;

import com.facebook.ads.AudienceNetworkAds;
import com.galrono.kalosfilter.MainApp;
import com.galrono.kalosfilter.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import app.util.Analytics;
import app.util.DebugLog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AdManager {
	/**
	 * Shared log tag; NativeAdLoader also logs under it.
	 */
	static final String TAG  = "g";

	public enum AdPlacement
	{
		EXPORT,
		IMAGEPICKER,
	}

	/**
	 * Raw maps keyed by AdPlacement that hold NativeAdLoader and NativeAdAdapter values; the
	 * getters cast them on the way out.
	 */
	private Map mNativeLoaders;
	private Map mNativeAdapters;
	/**
	 * Read once from preferences in the constructor, defaulting to true; nothing in this class
	 * changes it afterwards.
	 */
	private boolean mAdsEnabled = true;
	/**
	 * Counts events reported through incrementInterstitialCounter; showInterstitial shows an ad
	 * only when this is 1 modulo 3.
	 */
	private int mInterstitialCounter = 0;
	private InterstitialAd mInterstitialAd = null;
	private AdExpiryTimer  mInterstitialTimer = new AdExpiryTimer();
	/**
	 * Set when consent information says ads cannot yet be requested; while it is true, every
	 * request from buildAdRequest asks for non-personalized ads.
	 */
	private boolean mConsentRequired = false;
	private ConsentInformation mConsentInformation;
	private boolean mConsentPending = true;

	/**
	 * MainApp's context must already be available, because AdStrings.loadStrings,
	 * loadAdsPreference and both NativeAdLoader constructors read it; the strings load first so
	 * their fields are set before any interstitial load reads buttonText.
	 */
	public AdManager(Context context) {

		AdStrings.loadStrings();
		loadAdsPreference();
		
		initPlaceholder();

		mNativeLoaders = new HashMap();
		mNativeAdapters = new HashMap();

		// The counts cap how many ads each loader caches: 5 for export and 2 for the image picker.
		mNativeLoaders.put(AdPlacement.EXPORT, new NativeAdLoader( this, "YOUR_EXPORT_PLACEMENT_ID", 5, true));
		mNativeLoaders.put(AdPlacement.IMAGEPICKER, new NativeAdLoader( this, "YOUR_IMAGEPICKER_PLACEMENT_ID", 2, true));

		// Only EXPORT gets an adapter, so getNativeAdapter returns null for IMAGEPICKER.
		mNativeAdapters.put(AdPlacement.EXPORT, new NativeAdAdapter(new AdapterConfig()));

		AudienceNetworkAds.initialize(context);
	}

	private void initPlaceholder() {
	}

	/**
	 * Returns null for a placement that has no registered loader.
	 */
	public NativeAdLoader getNativeLoader(AdPlacement placement) {
		if ( mNativeLoaders.containsKey(placement))
		{
			return ((NativeAdLoader) mNativeLoaders.get(placement));
		}
		return null;
	}

	public NativeAdAdapter getNativeAdapter(AdPlacement placement) {
		if ( mNativeAdapters.containsKey(placement))
		{
			return ((NativeAdAdapter) mNativeAdapters.get(placement));
		}
		return null;
	}

	public void incrementInterstitialCounter()
	{
		mInterstitialCounter++;
	}

	public boolean getAdsEnabled()
	{
		return mAdsEnabled;
	}

	/**
	 * Starts a new load only when no ad is held or the held ad has expired; otherwise it keeps the
	 * held ad and requests nothing. The result arrives later through the callback, so
	 * mInterstitialAd may still be null right after this returns.
	 */
	public void loadInterstitial(final Activity activity) {
		if ( !getAdsEnabled())
			return;

		boolean reAttempt = false;
		if ( mInterstitialAd == null ||
				mInterstitialTimer.isExpired(1800000L) ) {
			reAttempt = true;
		}

		if (  reAttempt) {
			// A fresh timer restarts the expiry window for the ad about to load.
			mInterstitialTimer = new AdExpiryTimer();
			Analytics.logEventFlag( "Ad_Interstitial_Load_Attempt", false);
			DebugLog.debug(TAG, "try to loadAd");

			AdRequest adRequest = buildAdRequest();

			InterstitialAd.load( activity,
					AdStrings.buttonText,
					adRequest,
					new InterstitialAdLoadCallback() {
						@Override
						public void onAdLoaded(InterstitialAd interstitialAd) {
							// The mInterstitialAd reference will be null until
							// an ad is loaded.
							mInterstitialAd = interstitialAd;
							DebugLog.debug(TAG,  "InterstitialAd onAdLoaded");
							Analytics.logEventFlag( "Ad_Interstitial_Loaded", false );
						}

						@Override
						public void onAdFailedToLoad(LoadAdError loadAdError) {
							DebugLog.debug(TAG, String.format( Locale.US, "InterstitialAd onAdFailedToLoad %d", loadAdError.getCode()) );
							// Clearing the reference lets the next loadInterstitial call retry.
							mInterstitialAd = null;
						}
					});
		}
	}

	/**
	 * Drops an expired ad, then shows only when an ad is held and the counter is 1 modulo 3;
	 * counter values 1, 4 and 7 show an ad, while 0, 2, 3 and 5 do nothing.
	 */
	public void showInterstitial(final Activity activity)
	{
		if ( !getAdsEnabled())
			return;

		if ( mInterstitialAd != null &&
				mInterstitialTimer.isExpired(1800000L))
		{
			mInterstitialAd = null;
		}

		if ( mInterstitialAd != null && (mInterstitialCounter % 3) == 1 ) {

			mInterstitialAd.show(activity);
			Analytics.logEventFlag( "Ad_Interstitial_Impressed", false );
			// A shown ad is single use, so the reference is cleared and a replacement is requested
			// at once for the next qualifying event.
			mInterstitialAd = null;
			loadInterstitial(activity);
		}
	}

	/**
	 * Adds the npa extra for the AdMob adapter only while consent is required, which marks
	 * requests as non-personalized.
	 */
	private AdRequest.Builder addNonPersonalizedExtras(AdRequest.Builder builder) {
		if (getConsentRequired()  ) {
			Bundle extras = new Bundle();
			extras.putString("npa", "1");
			builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
		}
		return builder;
	}

	private AdRequest buildAdRequest() {
		return addNonPersonalizedExtras(new AdRequest.Builder()).build();
	}

	private ConsentRequestParameters buildConsentParams(Context context) {
		return new ConsentRequestParameters.Builder()
				.setTagForUnderAgeOfConsent(false)
				.build();
	}

	/**
	 * Entry to the consent chain: stores the consent information object that later callbacks read,
	 * then requests an update that continues in onConsentInfoUpdated on success or
	 * onConsentInfoFailed on error.
	 */
	public void requestConsentInfo(Activity activity, boolean consentEnabled ) {
		if (isAdsDisabled()) {
			return;
		}

		ConsentRequestParameters consentParams = buildConsentParams(activity);

		// This must be set before onConsentFormDismissed runs, because that method reads it
		// without a null check; the callback chain guarantees this order.
		mConsentInformation = UserMessagingPlatform.getConsentInformation(activity);
		DebugLog.debug(TAG, "request Consent Info Update");
		mConsentInformation.requestConsentInfoUpdate(
				activity, consentParams, () -> {
					onConsentInfoUpdated( activity);
				},
				(formError) -> {
					onConsentInfoFailed( formError);
				});
	}

	private void scheduleAdsInit() {
		// Posts initialization to the main thread 1000 ms later instead of running it inside the
		// consent callback.
		new Handler(Looper.getMainLooper()).postDelayed(() -> initMobileAds(), 1000L);
	}

	private boolean isAdsDisabled() {
		return  !getAdsEnabled();
	}

	private boolean getConsentRequired() {
		return mConsentRequired;
	}

	/**
	 * Static and uses the application context, so it keeps no reference to the activity that ran
	 * the consent flow.
	 */
	private static void initMobileAds() {
		MobileAds.initialize(
				MainApp.getAppContext(),
				initStatus -> onMobileAdsInitialized(initStatus)
		);
	}

	private static void onMobileAdsInitialized(InitializationStatus initStatus) {

		// do nothing currently
	}

	private void onConsentInfoUpdated( Activity activity ) {
		DebugLog.debug(TAG,"request Consent Info Update success");
		// While ads cannot yet be requested, later requests switch to non-personalized until the
		// form completes.
		if ( mConsentInformation != null && !mConsentInformation.canRequestAds()) {
			mConsentRequired = true;
		}

		// The UMP library shows the form only if consent is required; either way the callback ends
		// in onConsentFormDismissed.
		UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, (loadAndShowError) -> {
			onConsentFormDismissed(loadAndShowError);
		} );
	}

	private static void onConsentInfoFailed(FormError formError) {
		DebugLog.debug(TAG,"request Consent Info Update failed");
		DebugLog.debug(TAG, String.format(" consent info 3 %s: %s", formError.getErrorCode(), formError.getMessage()));
	}

	/**
	 * A form error is logged but does not skip the check below; if ads still cannot be requested,
	 * Mobile Ads is not initialized on this path and both flags keep their values.
	 */
	private void onConsentFormDismissed(FormError loadAndShowError) {

		DebugLog.debug(TAG,"consent form load and show completed");
		if (loadAndShowError != null) {
			// Consent gathering failed.
			DebugLog.debug(TAG,"consent form load and show failed");
			DebugLog.debug(TAG, String.format("%s: %s",
					loadAndShowError.getErrorCode(),
					loadAndShowError.getMessage()));
		}

		if ( mConsentInformation.canRequestAds() ) {
			DebugLog.debug(TAG, "consent form completed - canRequestAds");
			if (getAdsEnabled()) {
				scheduleAdsInit();
			}
			mConsentRequired = false;
			mConsentPending = false;
		}
	}

	/**
	 * Does nothing until requestConsentInfo has stored consent information.
	 */
	public void resetConsent()
	{
		if (mConsentInformation != null) {
			mConsentInformation.reset();
		}
	}

	private void applyAdUnitId( AdView adView, String adUnitId) {
		adView.setAdUnitId(adUnitId);
	}

	/**
	 * Returns null when ads are disabled, the view is null, or the view has no ad_container;
	 * otherwise returns a banner that is already added to the container and loading.
	 */
	public AdView createBannerAd(View view, Activity activity) {

		if ( !getAdsEnabled())
			return null;

		if ( view == null)
			return null;

		RelativeLayout container = view.findViewById(R.id.ad_container);

		AdView adView = new AdView(activity);
		// Stays hidden until onAdLoaded reveals both the banner and its container, so a failed
		// load leaves nothing visible.
		adView.setVisibility(View.GONE);

		if (container != null) {
			adView.setAdSize(AdSize.SMART_BANNER);
			// The container's tag supplies the ad unit id and must be a String, or the cast
			// throws.
			applyAdUnitId(adView, (String) container.getTag());
			container.addView(adView);
		}

		if (container != null) {
			adView.loadAd(buildAdRequest());
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					adView.setVisibility(View.VISIBLE);
					if (container != null) {
						container.setVisibility(View.VISIBLE);
					}
				}
			});
			return adView;
		}

		return null;
	}

	private void loadAdsPreference(){
		// A missing preference counts as enabled.
		mAdsEnabled = PreferenceManager.getDefaultSharedPreferences(MainApp.getAppContext()).getBoolean(
				"PREF_AD_ENABLE_STATUS" , true
		);
	}
}
