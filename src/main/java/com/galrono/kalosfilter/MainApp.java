/*
 * The application object holds process-wide state: itself, exposed as the app context, and the ad
 * manager, both reached through static getters. onCreate sets the instance first, then loads the
 * filter repository, starts analytics and creates the ad manager. attachBaseContext installs
 * MultiDex before any of this runs.
 */
package com.galrono.kalosfilter;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;

import app.ads.AdManager;

import com.galrono.sunflower.filter.FilterRepository;

import app.util.Analytics;

public class MainApp extends Application {

	public static final String TAG = MainApp.class.getSimpleName();

	/**
	 * Created once in initServices and shared by every caller of getAdManager.
	 */
	private static AdManager appServices;
	private static MainApp instance;

	public static AdManager getAdManager() {
		return appServices;
	}

	public static Context getAppContext() {
		return instance;
	}

	/**
	 * Returns null when called before onCreate has stored the instance.
	 */
	public static String getStringById(int id) {

		if (instance == null) {
			return null;
		}

		return instance.getString(id);
	}

	private void initServices() {
		if (appServices == null) {
			appServices = new AdManager(this);
		}
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);

		MultiDex.install(this);
	}

	@Override
	public void onCreate() {

		try {
			// Make sure AsyncTask is loaded early
			Class.forName("android.os.AsyncTask");

		} catch (Throwable e) {
		}

		super.onCreate();

		// Stored before FilterRepository.load, which receives getAppContext and would otherwise
		// get null.
		instance = this;
		com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

		// Init basic resources
		FilterRepository.load(getAppContext());
		Analytics.initFlurry(this);

		initServices();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();

		Log.w(TAG, "System is running low on memory");
	}
}
