/*
 * Shows in a fragment a single web page whose URL and title come from string resources.
 * onCreateView inflates the layout. onActivityCreated then finds and configures the WebView,
 * attaches the page and progress clients and starts the load. PageClient keeps every followed link
 * inside this view and makes the view visible once a page finishes; ChromeClient only logs load
 * progress.
 */
package app.webview;

import com.galrono.kalosfilter.R;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.util.DebugLog;

public class WebViewFragment extends Fragment
{
    private static final String TAG = "a";

    private WebView webView;
    private WebViewClient pageClient = new WebViewFragment.PageClient();
    private WebChromeClient chromeClient = new WebViewFragment.ChromeClient();
    /**
     * Initial scale 1 together with overview mode and a wide viewport makes the page start zoomed
     * out to fit the screen width.
     */
    private void configureWebView(WebView view) {
        view.setInitialScale(1);
        view.getSettings().setLoadWithOverviewMode(true);
        view.getSettings().setUseWideViewPort(true);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView is non-null here because onCreateView has already returned the inflated layout.
        this.webView = getView().findViewById(R.id.webView);
        configureWebView(this.webView);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden; text zoom 100
        // keeps text at the page's own size whatever the system font scale.
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.getSettings().setDisplayZoomControls(false);
        this.webView.getSettings().setTextZoom(100);
        this.webView.clearHistory();
        this.webView.setWebViewClient(this.pageClient);
        this.webView.setWebChromeClient(this.chromeClient);
        this.webView.loadUrl(getString(R.string.webViewUrl));
        getActivity().setTitle(R.string.webViewTitle);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.web_view_fragment, container, false);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home id is treated as a back press. Every item, including this one, is still
        // passed on to the superclass.
        if (item.getItemId() == android.R.id.home)
            getActivity().onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    protected class ChromeClient extends WebChromeClient {
        protected ChromeClient() {
        }

        public void onProgressChanged(WebView view, int newProgress) {
            DebugLog.debug(WebViewFragment.TAG, String.format("WebChromeClient onProgressChanged, %d", newProgress));
            super.onProgressChanged(view, newProgress);
        }
    }

    protected class PageClient extends WebViewClient {
        protected PageClient() {
        }

        public void onPageFinished(WebView view, String url) {
            DebugLog.debug(WebViewFragment.TAG, "WebViewClient onPageFinished");
            super.onPageFinished(view, url);
            // webView is only set in onActivityCreated, so this guard skips the visibility change
            // while it is still null.
            if (WebViewFragment.this.webView != null)
                WebViewFragment.this.webView.setVisibility(View.VISIBLE);
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            DebugLog.debug(WebViewFragment.TAG, "WebViewClient onPageStarted");
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Loading the URL here and returning true keeps navigation inside this WebView instead of
         * handing links to another app.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
