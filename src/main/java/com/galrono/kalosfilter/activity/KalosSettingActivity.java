/*
 * A settings screen that hosts a preference fragment and wires its four information entries to
 * share, rate, feedback and ad consent actions. Sharing swaps the content for a web view fragment
 * and adds that swap to the back stack. Both the back button and the Up button pop that stack
 * first, and they leave the screen only when the stack is empty.
 */
package com.galrono.kalosfilter.activity;

import com.galrono.kalosfilter.MainApp;
import com.galrono.kalosfilter.R;

import base.BaseActivity;

import config.AppLinks;

import app.webview.WebViewFragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.MenuItem;

import app.util.Analytics;
import app.util.DeviceInfo;
import app.util.Dialogs;
import app.util.ReviewPrefs;

public class KalosSettingActivity extends BaseActivity {

	public KalosSettingActivity() {
		super();
	}

	/**
	 * Fragment showing the information preferences.
	 */
	public static class PrefsFragment extends PreferenceFragment {

		public static PrefsFragment newInstance() {
			return new PrefsFragment();
		}

		/**
		 * Clears the stored consent and asks for consent info again; returning true marks the
		 * click as handled.
		 */
		boolean onAdConsentClick() {

			MainApp.getAdManager().resetConsent();
			MainApp.getAdManager().requestConsentInfo(getActivity(), false);

			return true;
		}

		/**
		 * The review timestamp is set after the catch, so it is written whether or not a store app
		 * opened.
		 */
		boolean openRateLink() {

			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppLinks.STORE_URL)));
			} catch (ActivityNotFoundException e) {
				// no app can open the link
			}

			ReviewPrefs.setReviewTimestamp(getActivity(), Long.MAX_VALUE);

			return true;
		}

		/**
		 * Each preference is looked up by its key from the inflated XML, and its listener is
		 * attached only when that key is present.
		 */
		void bindPreferences() {
			Preference infoShare = findPreference("preferenceInformationShare");
			if (infoShare != null) {
				infoShare.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {

						// Sharing is left to the hosting activity; under any other host the click
						// returns false and counts as unhandled.
						if (getActivity() instanceof KalosSettingActivity) {
							return ((KalosSettingActivity)getActivity()).shareApp();
						}

						return false;
					}
				});
			}

			Preference infoRate = findPreference("preferenceInformationRate");
			if (infoRate != null) {
				infoRate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						// The builder shows the dialog, and the shown dialog is then passed to
						// Dialogs.showStyledDialog; the later button has no listener and only
						// closes it.
						AlertDialog dialog = new AlertDialog.Builder(getActivity())
							.setMessage(R.string.settings_rate_message)
							.setPositiveButton(R.string.settings_rate_button, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Analytics.logEventFlag("Config_Button_Rate_Clicked", false);

									openRateLink();
								}
							})
							.setNegativeButton(R.string.settings_rate_later, null)
							.show();

						Dialogs.showStyledDialog(getActivity(), dialog);

						return true;
					}
				});
			}

			Preference infoHelp = findPreference("preferenceInformationHelp");
			if (infoHelp != null) {
				infoHelp.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {

						Analytics.logEventFlag("Config_Button_Feedback_Clicked", false);
						return sendFeedbackEmail();
					}
				});
			}

			Preference infoAdConsent = findPreference("preferenceInformationAdConsent");
			if (infoAdConsent != null) {
				infoAdConsent.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {

						Analytics.logEventFlag("Config_Button_AdConsent_Clicked", false);
						return onAdConsentClick();
					}
				});
			}
		}

		/**
		 * The message/rfc822 type narrows the chooser to mail apps; the body fills the format with
		 * the model, app version name and OS version in that order. A toast is shown when no app
		 * can take it, and the method always returns true.
		 */
		boolean sendFeedbackEmail() {

			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("message/rfc822");
			intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.settings_feedback_address)});
			intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.settings_feedback_subject));
			intent.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.settings_feedback_body),
					DeviceInfo.getModel(), DeviceInfo.getAppVersionName(getActivity()), DeviceInfo.getOsVersion()));

			try {
				startActivity(Intent.createChooser(intent, getString(R.string.settings_feedback_chooser)));

			} catch (android.content.ActivityNotFoundException ex) {
				Dialogs.showToastRes(getActivity(), R.string.settings_no_mail_app);
			}

			return true;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			// The preferences must be inflated before bindPreferences, since findPreference can
			// only find keys that have been loaded.
			addPreferencesFromResource(R.xml.settings_preferences);

			bindPreferences();
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);

			// The title is set here because the fragment is attached to its activity by this
			// point.
			Activity activity = getActivity();
			activity.setTitle(R.string.settings_information_title);
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Replaces the preference fragment in the content area and records the swap, so that going
	 * back restores the preferences; it returns true for the click listener.
	 */
	public boolean shareApp() {

		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(android.R.id.content, new WebViewFragment()).addToBackStack(null);
		ft.commit();

		return true;
	}

	@Override
	public void onBackPressed() {

		FragmentManager fm = this.getFragmentManager();
		// A count of 0 means the preference list is showing, so the screen closes; otherwise the
		// web view is popped.
		if (fm.getBackStackEntryCount() == 0) {
			super.onBackPressed();
		} else {
			fm.popBackStack();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// The preference fragment is not added to the back stack, so the stack count is 0 on this
		// screen. A recreated screen keeps the fragments and back stack that it restores.
		if (savedInstanceState == null) {
			ft.replace(android.R.id.content, PrefsFragment.newInstance());
		}
		// On a recreated screen this commits an empty transaction and leaves the restored
		// fragments in place.
		ft.commit();

		setTitle(getString(R.string.settings_title));
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Respond to the action bar's Up/Home button
			case android.R.id.home:
				// Sends Up through this class's onBackPressed, so it also pops the web view before
				// closing the screen.
				onBackPressed();

				return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
