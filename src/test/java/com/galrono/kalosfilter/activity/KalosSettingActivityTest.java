/*
 * Drives the settings screen under Robolectric and checks what four of its preference entries do:
 * share, rate, help and ad consent. open() builds the activity and keeps its controller, which the
 * share test later uses to recreate the screen. click() finds an entry by key in the fragment's
 * list and taps it, and back() presses Back. Both helpers then idle the main looper, so queued
 * fragment transactions, dialogs and intents are in place before the assertions read them.
 */
package com.galrono.kalosfilter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.ads.AdManager;
import app.util.ReviewPrefs;
import app.webview.WebViewFragment;
import com.galrono.kalosfilter.MainApp;
import com.galrono.kalosfilter.R;
import com.google.android.ump.ConsentInformation;
import config.AppLinks;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KalosSettingActivityTest {

    /**
     * Used to resolve the expected strings and, through its shadow, to control whether started
     * intents must resolve.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open() and kept so the share test can recreate the same activity and get its restored
     * fragments.
     */
    private ActivityController<KalosSettingActivity> controller;

    /** Starts the screen as the main screen's config button does. */
    private KalosSettingActivity open() {
        // setup() runs create, start and resume, and idling the looper then lets the preference
        // fragment's commit finish.
        controller = Robolectric.buildActivity(KalosSettingActivity.class,
                new Intent(app, KalosSettingActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Clicks the preference with this key in the fragment's list. */
    private void click(KalosSettingActivity activity, String key) {
        // Assumes the fragment in android.R.id.content is the preference list whose view holds
        // android.R.id.list; each adapter item is cast to Preference.
        ListView list = activity.getFragmentManager().findFragmentById(android.R.id.content)
                .getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (key.equals(((Preference) adapter.getItem(i)).getKey())) {
                // Clicks with the adapter's real row view, so the preference's own click handling
                // runs rather than just a selection change.
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails when no row has this key, so a renamed key cannot let a test pass without clicking
        // anything.
        throw new AssertionError("no preference " + key);
    }

    private void back(KalosSettingActivity activity) {
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shareShowsTheBundledPageOnTheBackStackAndBackOrUpReturns() throws Exception {
        KalosSettingActivity activity = open();
        assertEquals(app.getString(R.string.settings_information_title), activity.getTitle());
        ActionBar bar = activity.getActionBar();
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        click(activity, "preferenceInformationShare");
        // Share adds a fragment transaction, so exactly one back stack entry means the page sits
        // over the preferences.
        assertEquals(1, activity.getFragmentManager().getBackStackEntryCount());
        WebViewFragment page = (WebViewFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        String url = shadowOf((WebView) page.getView().findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(app.getString(R.string.webViewUrl), url);
        app.getAssets().open(url.replace("file:///android_asset/", "")).close();
        assertEquals(app.getString(R.string.webViewTitle), activity.getTitle());

        // Up is delivered as the home menu item and must pop the page just as Back does.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.getFragmentManager().getBackStackEntryCount());
        assertTrue(activity.getFragmentManager().findFragmentById(android.R.id.content)
                instanceof KalosSettingActivity.PrefsFragment);

        click(activity, "preferenceInformationShare");
        // A rotation keeps the page over the preferences.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getFragmentManager().findFragmentById(android.R.id.content) instanceof WebViewFragment);
        // The first Back pops the page; the second finds the stack empty and finishes the
        // activity.
        back(activity);
        assertEquals(0, activity.getFragmentManager().getBackStackEntryCount());
        assertTrue(activity.getFragmentManager().findFragmentById(android.R.id.content)
                instanceof KalosSettingActivity.PrefsFragment);
        assertTrue(!activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateOpensTheStoreAndStoresTheTimestampEvenWithNoAppForIt() {
        KalosSettingActivity activity = open();
        // Runs once with an app able to open the store link and once without one.
        for (boolean storeApp : new boolean[] {true, false}) {
            // Clearing the preferences removes any timestamp left by the previous pass before the
            // check at the end.
            PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
            // With checkActivities(true), a start that matches no activity throws, as it would on
            // a device with no store app installed.
            shadowOf(app).checkActivities(!storeApp);
            click(activity, "preferenceInformationRate");
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(app.getString(R.string.settings_rate_message), shadowOf(dialog).getMessage().toString());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            Intent started = shadowOf(activity).getNextStartedActivity();
            if (storeApp) {
                assertEquals(Intent.ACTION_VIEW, started.getAction());
                assertEquals(AppLinks.STORE_URL, started.getDataString());
            } else {
                // With no store app, no intent is recorded as started.
                assertEquals(null, started);
            }
            // The review timestamp is set to Long.MAX_VALUE in both passes.
            assertEquals(Long.MAX_VALUE, ReviewPrefs.getReviewTimestamp(app));
        }
    }

    @Test
    public void helpSendsAMailWithTheDeviceDetailsOrToastsWithNoMailApp() throws Exception {
        // Setting the version before open() means the mail text picks up the known value 9.8.7.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "9.8.7";
        KalosSettingActivity activity = open();

        click(activity, "preferenceInformationHelp");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(app.getString(R.string.settings_feedback_address), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The OS release is searched only after the version, so the asserts require the order
        // model, app version, then OS, for example 10, 40 and 60.
        int model = text.indexOf(Build.MODEL), version = text.indexOf("9.8.7"), os = text.indexOf(Build.VERSION.RELEASE, version);
        assertTrue(text, model >= 0 && version > model && os > version);

        // Without a registered mail app the start now throws, and the screen must show a toast
        // instead.
        shadowOf(app).checkActivities(true);
        click(activity, "preferenceInformationHelp");
        assertEquals(app.getString(R.string.settings_no_mail_app), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adConsentResetsAndAsksAgain() throws Exception {
        KalosSettingActivity activity = open();
        // Reads AdManager's private consent field and replaces it with an instance that counts
        // reset() calls.
        Field info = AdManager.class.getDeclaredField("mConsentInformation");
        info.setAccessible(true);
        // A one-element array lets the anonymous class increment a counter the test can then read.
        int[] resets = {0};
        ConsentInformation old = new ConsentInformation() {
            @Override
            public void reset() {
                resets[0]++;
            }
        };
        info.set(MainApp.getAdManager(), old);

        click(activity, "preferenceInformationAdConsent");
        assertEquals(1, resets[0]);
        assertNotNull(info.get(MainApp.getAdManager()));
        // After the reset the manager must hold a new, non-null consent object in place of the
        // counting one.
        assertNotSame(old, info.get(MainApp.getAdManager()));
    }
}
