/*
 * Shows one web page in a dialog: newInstance stores the URL in the fragment's arguments and picks
 * a dialog theme on tablets, then onCreateView builds a WebView that loads that URL.
 */
package tv.accedo.nbcu.loud.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.fragments.base.HayuDialogFragment;
import tv.accedo.nbcu.loud.utils.DeviceUtils;

/**
 * Shows one web page, such as the privacy policy, in a dialog over the form that links to it.
 */
public class WebViewFragment extends HayuDialogFragment {

    private static final String KEY_URL = "url";

    public static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.setStyle(STYLE_NORMAL, DeviceUtils.isTablet() ? R.style.MyMaterialThemeLight_Dialog : R.style.MyMaterialThemeLight);
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        // With a WebViewClient set, links followed on the page open in this WebView rather than in
        // another app.
        webView.setWebViewClient(new WebViewClient());
        // The URL comes from the arguments, which the system keeps when it re-creates the
        // fragment.
        webView.loadUrl(getArguments().getString(KEY_URL));
        return webView;
    }
}
