/*
 * Shows a web page inside the app: onCreateView sets up a WebView with cookies, JavaScript and
 * zoom, then loads the "news_link" argument if one is given. A WebViewClient subclass controls a
 * progress view. It shows the view when a page starts on any host outside two listed domains, and
 * hides it when a page finishes or reports an error. The fragment registers for network events in
 * onCreate and unregisters in onDetach, but all three network callbacks are empty.
 */
package tv.accedo.nbcu.loud.fragments;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URI;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.fragments.base.NonNavigationFragment;
import tv.accedo.nbcu.loud.interfaces.OnNetworkListener;
import tv.accedo.nbcu.loud.managers.network.NetworkManager;
import tv.accedo.nbcu.loud.views.ColorProgressBar;

/**
 * The network-listener methods are empty, so losing connectivity does not change what the browser
 * shows.
 */
public class InAppBrowser extends NonNavigationFragment implements OnNetworkListener {

    private ColorProgressBar pageLoader;
    private WebView appBrowser;

    /**
     * Required empty public constructor
     */
    public InAppBrowser() {

    }

    public static  InAppBrowser newInstance() {
        return new InAppBrowser();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetworkManager.sharedNetworkConnectivity().configure(getActivity());
        // Paired with the removal in onDetach, which keeps the monitor from holding this fragment
        // after it leaves its activity.
        NetworkManager.sharedNetworkConnectivity().addNetworkMonitorListener(this);
        NetworkManager.sharedNetworkConnectivity().startNetworkMonitor();

        // Cookies are enabled here and again in onCreateView, so they are accepted both before and
        // after the view exists.
        android.webkit.CookieSyncManager.createInstance(getActivity());
        android.webkit.CookieManager.getInstance().setAcceptCookie(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        NetworkManager.sharedNetworkConnectivity().removeNetworkMonitorListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inapp_browser, container, false);
        pageLoader = ((ColorProgressBar) view.findViewById(R.id.pageLoader));
        appBrowser = ((WebView) view.findViewById(R.id.appBrowser));

        appBrowser.setWebViewClient(new BrowserExtender());
        CookieSyncManager.createInstance(getActivity());
        CookieManager.getInstance().setAcceptCookie(true);
        // Third-party cookies are allowed only on API 21 and later, where this CookieManager
        // method exists.
        if(Build.VERSION.SDK_INT >= 21)
            CookieManager.getInstance().setAcceptThirdPartyCookies(appBrowser,true);

        WebSettings webSettings = appBrowser.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Together with the wide viewport, this lays out pages at desktop width and zooms out to
        // fit the screen.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUserAgentString("Android");

        Bundle arguments = getArguments();
        if(arguments!=null) {
            // With no arguments or no "news_link" key, nothing is loaded and the view stays blank.
            String url = arguments.getString("news_link");
            if(url != null) {
                appBrowser.loadUrl(url);
            }
        }

        // Hidden at the start; onPageStarted decides whether it appears for each page.
        pageLoader.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void connectionLost() {

    }

    @Override
    public void connectionEstablished() {

    }

    @Override
    public void connectionCheckInProgress() {

    }

    private class BrowserExtender extends WebViewClient {


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            URI uri;
            try {
                // URI.create throws IllegalArgumentException on a malformed URL. That case becomes
                // null, so the progress view is left as it is.
                uri = URI.create(url);
            } catch (IllegalArgumentException e) {
                uri = null;
            }
            if ( uri != null && uri.getHost() != null) {
                // A substring match, so subdomains of the two listed domains also load without the
                // progress view.
                if (uri.getHost().contains("hayu.com") || uri.getHost().contains("hayuu.com")) {
                    pageLoader.setVisibility(View.GONE);
                } else {
                    pageLoader.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            pageLoader.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The error callback hides the progress view as well, so a failed load does not leave
            // it showing.
            pageLoader.setVisibility(View.GONE);
        }
    }
}
