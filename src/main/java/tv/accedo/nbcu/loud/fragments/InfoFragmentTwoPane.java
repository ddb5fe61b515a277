/*
 * Builds the two-pane "More" screen, with a menu list on one side and a content container
 * (view_container) on the other. Each menu tap arrives at onInfoMenuItem and is routed by
 * identifier. Help and About are shown as child WebAccountFragments, and Privacy opens through
 * NavigationUtils. Terms is fetched through FeedManager and then drawn as an inflated about
 * layout, or as a WebView for the privacy identifier. The shared progress bar is shown while a
 * load runs and hidden on every completion or error path. Audio focus is requested in onPause and
 * abandoned in onResume and onDestroy, and the network listener is registered in onCreate and
 * removed in onDetach.
 */
package tv.accedo.nbcu.loud.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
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
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import org.sufficientlysecure.htmltextview.HtmlTextView;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.adapters.MoreInfoAdapter;
import tv.accedo.nbcu.loud.analytics.MergedAnalyticsHelper;
import tv.accedo.nbcu.loud.analytics.SwrveTracker;
import tv.accedo.nbcu.loud.fragments.base.BaseFragment;
import tv.accedo.nbcu.loud.helper.InfoWebViewClient;
import tv.accedo.nbcu.loud.interfaces.OnAppGridResourceFetchListener;
import tv.accedo.nbcu.loud.interfaces.OnInfoURLLoad;
import tv.accedo.nbcu.loud.interfaces.OnNetworkListener;
import tv.accedo.nbcu.loud.managers.FeedManager;
import tv.accedo.nbcu.loud.managers.network.NetworkManager;
import tv.accedo.nbcu.loud.models.assets.AppGridResource;
import tv.accedo.nbcu.loud.models.assets.InfoMenuItem;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.utils.NavigationUtils;
import tv.accedo.nbcu.loud.views.StyledTextView;

public class InfoFragmentTwoPane extends BaseFragment implements OnNetworkListener, MoreInfoAdapter.OnInfoMenuClicked, OnInfoURLLoad {

    /**
     * Menu list on the left pane, filled from the config's info items through MoreInfoAdapter.
     */
    private ListView listViewInfo;

    /**
     * Set only by loadWebview, so it stays null until privacy content has been loaded there; the
     * pause and resume calls check it for that reason.
     */
    private WebView webViewRightInfo;

    private InfoWebViewClient infoWebViewClient;

    private StyledTextView textViewTitle;
    private HtmlTextView textViewAboutContextText;
    private StyledTextView textViewAboutUs;
    private StyledTextView textViewAboutTitle;
    private StyledTextView textViewAboutSubtitle;
    private StyledTextView textViewAppVersion;

    private FeedManager feedManager;
    private ProgressBar infoLinkLoader;
    private FrameLayout viewContainer;

    /**
     * Counts taps on the version label; it is reset each time the view is created.
     */
    private int versionClickedCount;

    /**
     * Non-null only between onPause and the next abandonAudioFocus call, which lets
     * abandonAudioFocus run at most once per request.
     */
    private AudioManager.OnAudioFocusChangeListener afChangeListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is registered as a listener here and removed in onDetach, so connectionLost
        // can fire for as long as it stays attached.
        NetworkManager.sharedNetworkConnectivity().configure(getActivity());
        NetworkManager.sharedNetworkConnectivity().addNetworkMonitorListener(this);
        NetworkManager.sharedNetworkConnectivity().startNetworkMonitor();
        MergedAnalyticsHelper.getInstance().setScreenViewAnalytics(getContext(), "More", null);
        CookieSyncManager.createInstance(getActivity());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
    }

    public static InfoFragmentTwoPane newInstance() {
        return new InfoFragmentTwoPane();
    }

    @Override
    public void connectionCheckInProgress() {

    }

    @Override
    public void connectionEstablished() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching, because the fragment framework adds it to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_info, container, false);
        listViewInfo = (ListView) view.findViewById(R.id.moreInfoList);
        // The OnInfoURLLoad callbacks further down toggle infoLinkLoader, so the loader must be
        // looked up before any URL loads.
        infoWebViewClient = new InfoWebViewClient(getActivity(), this);

        infoLinkLoader = (ProgressBar) view.findViewById(R.id.infoLinkLoader);
        infoLinkLoader.setVisibility(View.INVISIBLE);
        textViewAppVersion = (StyledTextView) view.findViewById(R.id.app_version_txt);
        versionClickedCount = 0;
        textViewAppVersion.setText("VERSION: 1.6.0");
        // Taps 1 to 5 only raise the counter from 0 to 5. On tap 6 and every later tap the counter
        // is at least 5, so the profile suffix is appended to the label.
        textViewAppVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reveals the debug profile suffix after repeated taps
                if (versionClickedCount >= 5) {
                    String profileSuffix = AppGridConfigModule.appGridConfig().getDebugProfileSuffix();
                    textViewAppVersion.setText("VERSION: 1.6.0" + profileSuffix);
                } else {
                    versionClickedCount++;
                }
            }
        });
        viewContainer = (FrameLayout) view.findViewById(R.id.view_container);

        MoreInfoAdapter adapter = new MoreInfoAdapter(getActivity(), AppGridConfigModule.appGridConfig().getInfoItems(), this);
        listViewInfo.setAdapter(adapter);

        CookieSyncManager.createInstance(getActivity());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        // The back stack check stops the first item's page from being added again when the view is
        // rebuilt while child fragments still remain. An empty or missing item list leaves the
        // right pane empty.
        if (getChildFragmentManager().getBackStackEntryCount() == 0 && AppGridConfigModule.appGridConfig() != null && AppGridConfigModule.appGridConfig().getInfoItems() != null && !AppGridConfigModule.appGridConfig().getInfoItems().isEmpty()) {
            // The first configured item is shown by default, whatever its identifier is.
            InfoMenuItem infoItem = (InfoMenuItem) AppGridConfigModule.appGridConfig().getInfoItems().get(0);
            WebAccountFragment aboutFragment = WebAccountFragment.newInstance(infoItem.getInfo_url(), false, false);
            getChildFragmentManager().beginTransaction().replace(R.id.view_container, aboutFragment, "AboutFragment").addToBackStack("AboutFragment").commit();
        }

        return view;
    }

    @Override
    public void onPause() {
        try {
            if (webViewRightInfo != null) {
                webViewRightInfo.onPause();
                webViewRightInfo.pauseTimers();
            }

            // The listener ignores focus changes and serves only as the key for the later
            // abandonAudioFocus call.
            afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                }
            };

            // Request transient audio focus so other playback pauses
            AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            // Transient focus is requested when the screen pauses and released on resume. Any
            // failure, such as a null context, is caught so that super.onPause still runs.
            am.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (webViewRightInfo != null) {
                webViewRightInfo.onResume();
                webViewRightInfo.resumeTimers();
            }
            // This releases the focus that onPause requested. Nothing happens if no request is
            // pending.
            abandonAudioFocus();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void connectionLost() {
        showNoNetworkDialog();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        NetworkManager.sharedNetworkConnectivity().removeNetworkMonitorListener(this);
    }

    @Override
    public void onDestroy() {
        try {
            abandonAudioFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void abandonAudioFocus() {
        // The context check covers calls made after the fragment has lost its host, when
        // getContext returns null.
        if (afChangeListener != null && getContext() != null) {
            AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(afChangeListener);
            afChangeListener = null;
        }
    }

    @Override
    public void onInfoLoadInProgress() {
        infoLinkLoader.setVisibility(View.VISIBLE);
    }

    @Override
    public void onInfoLoadCompleted() {
        infoLinkLoader.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onInfoLoadError(String fallbackPath, String errorDescription) {
        infoLinkLoader.setVisibility(View.INVISIBLE);
        // The error text comes from the config translation table instead of the fallbackPath or
        // errorDescription passed in.
        Toast.makeText(getActivity(), AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_REQUEST), Toast.LENGTH_LONG).show();
    }

    /**
     * This is called only from loadMWContent's success path for identifiers other than the privacy
     * one. It builds a fresh detached layout each time and swaps it into view_container.
     */
    private void loadAboutPage(final AppGridResource appGridResource, final String identifier) {
        infoLinkLoader.setVisibility(View.INVISIBLE);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View container = inflater.inflate(R.layout.fragment_info_container, null);

        textViewTitle = (StyledTextView) container.findViewById(R.id.info_item_title);
        textViewAboutTitle = (StyledTextView) container.findViewById(R.id.info_about_title);
        textViewAboutSubtitle = (StyledTextView) container.findViewById(R.id.info_about_sub_title);
        textViewAboutContextText = (HtmlTextView) container.findViewById(R.id.info_about_Context_txt);
        textViewAboutUs = (StyledTextView) container.findViewById(R.id.info_about_Contact_us);
        // The contact link is always hidden, so its click handler below has no visible trigger in
        // this layout.
        textViewAboutUs.setVisibility(View.GONE);
        if (appGridResource.getDisplayTitle() != null) {
            textViewAboutTitle.setText(appGridResource.getDisplayTitle());
        }
        if (appGridResource.getBodyText() != null) {
            // Remote images in the body HTML are fetched by HtmlTextView's RemoteImageGetter.
            textViewAboutContextText.setHtmlFromString(appGridResource.getBodyText(), new HtmlTextView.RemoteImageGetter());
            Typeface semiboldFont = Typeface.createFromAsset(getActivity().getAssets(),
                    getActivity().getResources().getString(R.string.sharp_sans_semibold));
            textViewAboutContextText.setTypeface(semiboldFont);
        }

        if (appGridResource.getTitle() != null) {
            textViewTitle.setText(appGridResource.getTitle());
        }

        textViewAboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailLoad();
            }
        });

        // The subtitle is hidden for the about and terms identifiers and left visible for any
        // other identifier.
        if (identifier.equals("info_about")) {
            textViewAboutSubtitle.setVisibility(View.GONE);
        } else if (identifier.equals("info_termsandconditions")) {
            textViewAboutSubtitle.setVisibility(View.GONE);
        }

        // Every child fragment is popped first, so that an About or Help WebAccountFragment does
        // not stay layered over the new content.
        while (getChildFragmentManager().popBackStackImmediate()) {
            // Child fragments leave view_container together with their views.
        }
        if (viewContainer.getChildCount() > 0) {
            viewContainer.removeAllViews();
        }

        viewContainer.addView(container);

    }

    /**
     * Each call inflates a new WebView and replaces the tracked webViewRightInfo, so onPause and
     * onResume act on the latest one.
     */
    private void loadWebview(String url, FrameLayout infoContentContainer) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View infoContainer = inflater.inflate(R.layout.fragment_info_webview, null);
        webViewRightInfo = (WebView) infoContainer.findViewById(R.id.info_layout_textbody);

        // The bridge is registered under the name "Android" with a null object.
        webViewRightInfo.addJavascriptInterface(null, "Android");
        // The third-party cookie setting exists only from Lollipop onward; older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(webViewRightInfo, true);
        }
        // A new client is created for each WebView, with this fragment as the callback target for
        // the loader.
        infoWebViewClient = new InfoWebViewClient(getActivity(), this);
        webViewRightInfo.setWebViewClient(infoWebViewClient);

        WebSettings webSettings = webViewRightInfo.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setUserAgentString("Android");

        if (webViewRightInfo != null) {
            webViewRightInfo.stopLoading();
            webViewRightInfo.loadUrl("about:blank");
        }

        infoContentContainer.addView(infoContainer);
        webViewRightInfo.loadUrl(url);
        if (viewContainer.getChildCount() > 0) {
            viewContainer.removeAllViews();
        }

        viewContainer.addView(infoContainer);
    }

    /**
     * This opens a chooser for a send intent addressed to the configured contact email, with an
     * empty subject and body.
     */
    public void emailLoad() {

        String email = AppGridConfigModule.appGridConfig().getContactEmail();
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        startActivity(Intent.createChooser(emailIntent, ""));

    }

    /**
     * A new FeedManager is created on every call. The loader is turned on before the fetch, and
     * both callbacks turn it off again.
     */
    private void loadMWContent(FeedManager.AppGridContent appGridContent, final String identifier) {
        infoLinkLoader.setVisibility(View.VISIBLE);
        feedManager = FeedManager.newInstance(getActivity());
        feedManager.getAppGridContent(appGridContent, new OnAppGridResourceFetchListener() {
            @Override
            public void onSuccess(AppGridResource appGridResource) {
                // Rendering errors are caught so that the loader is still hidden on the next line.
                try {
                    // Only the privacy identifier is rendered as a WebView from the resource's
                    // privacy URL; every other identifier goes to the about layout.
                    if (identifier.equals("info_privacypolicy")) {
                        loadWebview(appGridResource.getPrivacyPolicy(), viewContainer);
                    } else {
                        loadAboutPage(appGridResource, identifier);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                infoLinkLoader.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onError(String exceptionMessage) {
                infoLinkLoader.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void onInfoMenuItem(InfoMenuItem itemInfo) {
        // Taps that arrive after the fragment has detached are ignored, since every branch needs
        // the activity.
        if (getActivity() == null) return;
        // Identifiers are compared without regard to case, and an identifier not matched here does
        // nothing.
        if ("info_helpfaq".equalsIgnoreCase(itemInfo.getInfo_identifier())) {
            WebAccountFragment webFragment = WebAccountFragment.newInstance(AppGridConfigModule.appGridConfig().getHelpAndSupportURL(), false, false);
            // The views are cleared before the replace so that any page added by loadAboutPage or
            // loadWebview does not stay under the new fragment.
            viewContainer.removeAllViews();
            getChildFragmentManager().beginTransaction().replace(R.id.view_container, webFragment, "HelpAndSupportFragment").addToBackStack("HelpAndSupportFragment").commit();
            MergedAnalyticsHelper.getInstance().setScreenViewAnalytics(getContext(), "More", "More/Help & Support");
            SwrveTracker.getInstance().trackHelpAndSupport();

        } else if ("info_privacypolicy".equalsIgnoreCase(itemInfo.getInfo_identifier())) {
            // Privacy opens through NavigationUtils using the item's own URL, so loadMWContent's
            // privacy branch is not reached from this menu.
            NavigationUtils.openInAppLink(getActivity(), itemInfo.getInfo_title(), itemInfo.getInfo_url(), false);
            MergedAnalyticsHelper.getInstance().setScreenViewAnalytics(getContext(), "More", "More/Privacy policy");
        } else if ("info_about".equalsIgnoreCase(itemInfo.getInfo_identifier())) {
            WebAccountFragment aboutFragment = WebAccountFragment.newInstance(itemInfo.getInfo_url(), false, false);
            viewContainer.removeAllViews();
            getChildFragmentManager().beginTransaction().replace(R.id.view_container, aboutFragment, "AboutFragment").addToBackStack("AboutFragment").commit();
            MergedAnalyticsHelper.getInstance().setScreenViewAnalytics(getContext(), "More", "More/About");

        } else if ("info_termsandconditions".equalsIgnoreCase(itemInfo.getInfo_identifier())) {
            // Terms is the only item taken from FeedManager content, and it is drawn by
            // loadAboutPage.
            loadMWContent(FeedManager.AppGridContent.TERMS, "info_termsandconditions");
            MergedAnalyticsHelper.getInstance().setScreenViewAnalytics(getContext(), "More", "More/Terms & conditions");
        }
    }
}
