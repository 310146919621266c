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

/**
 * Shows one page, whose URL comes from a string resource, in a WebView with pinch zoom. Links the
 * page opens stay inside the same view.
 */
public class WebViewFragment extends Fragment
{
    private static final String tag;

    static { tag = "a"; }
    private WebView webView;
    private WebViewClient pageClient = new WebViewFragment.PageClient();
    private WebChromeClient chromeClient = new WebViewFragment.ChromeClient();
    private void configureWebView(WebView paramWebView) {
        // An initial scale of 1 together with overview mode and a wide viewport makes the page
        // open zoomed out to its full width.
        paramWebView.setInitialScale(1);
        paramWebView.getSettings().setLoadWithOverviewMode(true);
        paramWebView.getSettings().setUseWideViewPort(true);
    }

    public void onActivityCreated(Bundle paramBundle) {
        super.onActivityCreated(paramBundle);
        // onCreateView has already run by this point, so getView() returns the inflated layout.
        // That layout must contain this id.
        this.webView = (WebView)getView().findViewById(R.id.webView);
        configureWebView(this.webView);
        this.webView.getSettings().setBuiltInZoomControls(true);
        // Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
        this.webView.getSettings().setDisplayZoomControls(false);
        // Text zoom is fixed at 100 percent so the system font size does not rescale the page
        // text.
        this.webView.getSettings().setTextZoom(100);
        this.webView.clearHistory();
        // Both clients are attached before loadUrl so that the very first load already reports to
        // them.
        this.webView.setWebViewClient(this.pageClient);
        this.webView.setWebChromeClient(this.chromeClient);
        this.webView.loadUrl(getString(R.string.webViewUrl));
        getActivity().setTitle(R.string.webViewTitle);
    }

    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        return paramLayoutInflater.inflate(R.layout.web_view_fragment, paramViewGroup, false);
    }

    public boolean onOptionsItemSelected(MenuItem paramMenuItem) {
        // Only the home id is treated as a back press. Every item, including this one, is still
        // passed on to the superclass.
        if (paramMenuItem.getItemId() == android.R.id.home)
            getActivity().onBackPressed();
        return super.onOptionsItemSelected(paramMenuItem);
    }

    protected class ChromeClient extends WebChromeClient {
        protected ChromeClient() {
        }

        /**
         * The progress value logged here runs from 0 to 100.
         */
        public void onProgressChanged(WebView paramWebView, int paramInt) {
            DebugLog.debug(WebViewFragment.tag, String.format("WebChromeClient onProgressChanged, %d", new Object[] { Integer.valueOf(paramInt) }));
            super.onProgressChanged(paramWebView, paramInt);
        }
    }

    protected class PageClient extends WebViewClient {
        protected PageClient() {
        }

        public void onPageFinished(WebView paramWebView, String paramString) {
            DebugLog.debug(WebViewFragment.tag, "WebViewClient onPageFinished");
            super.onPageFinished(paramWebView, paramString);
            // The field is assigned only in onActivityCreated, so it is checked before use.
            if (WebViewFragment.this.webView != null)
                WebViewFragment.this.webView.setVisibility(View.VISIBLE);
        }

        public void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap) {
            DebugLog.debug(WebViewFragment.tag, "WebViewClient onPageStarted");
            super.onPageStarted(paramWebView, paramString, paramBitmap);
        }

        /**
         * Every navigation is loaded into this same WebView, and returning true marks it as
         * handled.
         */
        public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString) {
            paramWebView.loadUrl(paramString);
            return true;
        }
    }
}
