/*
 * Forwards a WebView's page-load events to an OnInfoURLLoad listener: a page start becomes
 * onInfoLoadInProgress, a finished page becomes onInfoLoadCompleted, and a load error becomes
 * onInfoLoadError. In each callback the base WebViewClient handling runs first.
 */
package tv.accedo.nbcu.loud.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import tv.accedo.nbcu.loud.interfaces.OnInfoURLLoad;

/**
 * WebViewClient of the info pages: reports the start, end and failure of each page load to the
 * page that shows it.
 */
public class InfoWebViewClient extends WebViewClient {

    private final OnInfoURLLoad mOnInfoURLLoad;

    public InfoWebViewClient(Activity activity, OnInfoURLLoad onInfoURLLoad) {
        // May be null; each callback then skips reporting and only runs the base handling.
        mOnInfoURLLoad = onInfoURLLoad;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (mOnInfoURLLoad != null) {
            mOnInfoURLLoad.onInfoLoadInProgress();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (mOnInfoURLLoad != null) {
            mOnInfoURLLoad.onInfoLoadCompleted();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (mOnInfoURLLoad != null) {
            // The listener gets the failing URL before the description, the reverse of the order
            // WebView passes them.
            mOnInfoURLLoad.onInfoLoadError(failingUrl, description);
        }
    }
}
