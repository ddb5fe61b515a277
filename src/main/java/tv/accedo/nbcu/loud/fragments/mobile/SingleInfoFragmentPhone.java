/*
 * Shows one info page on a phone, chosen by the "menu_identifier" argument: either a native
 * about/terms layout filled from fetched AppGrid content, or a WebView loading a URL. onCreateView
 * calls loadArgumentsFromBundle, which routes through loadInfoPageItems either to loadMWContent or
 * to loadWebview. loadMWContent fetches asynchronously and its callback calls loadAboutPage or
 * loadWebview, and each of these replaces whatever view_container held. The fragment listens to
 * the shared NetworkManager from onCreate until onDetach. As OnInfoURLLoad, it receives the web
 * client's load progress to toggle the infoLinkLoader spinner. On pause it pauses the WebView and
 * requests transient audio focus; resume and detach abandon that focus.
 */
package tv.accedo.nbcu.loud.fragments.mobile;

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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import org.sufficientlysecure.htmltextview.HtmlTextView;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.activities.InfoActivity;
import tv.accedo.nbcu.loud.fragments.base.BaseFragment;
import tv.accedo.nbcu.loud.helper.InfoWebViewClient;
import tv.accedo.nbcu.loud.interfaces.OnAppGridResourceFetchListener;
import tv.accedo.nbcu.loud.interfaces.OnInfoURLLoad;
import tv.accedo.nbcu.loud.interfaces.OnNetworkListener;
import tv.accedo.nbcu.loud.managers.FeedManager;
import tv.accedo.nbcu.loud.managers.network.NetworkManager;
import tv.accedo.nbcu.loud.models.ScreenMetrics;
import tv.accedo.nbcu.loud.models.assets.AppGridResource;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.views.StyledTextView;

public class SingleInfoFragmentPhone extends BaseFragment implements OnNetworkListener, OnInfoURLLoad {
    /**
     * Created only by loadWebview, so it stays null while a native page is shown; onPause and
     * onResume check for that.
     */
    private WebView info_layout_textbody;
    private InfoWebViewClient mInfoWebViewClient;
    /**
     * Routing key read from the arguments in loadArgumentsFromBundle and switched on in
     * loadInfoPageItems.
     */
    private String mMenuIdentifier = "";
    private FrameLayout view_container;
    private StyledTextView info_item_title;
    private StyledTextView info_about_title;
    private StyledTextView info_about_sub_title;
    private HtmlTextView info_about_Context_txt;
    private StyledTextView info_about_Contact_us;
    private StyledTextView app_version_txt;
    private String mTitle = "";
    /**
     * Config is read once when the fragment is constructed and reused for the contact email and
     * help URL.
     */
    private AppGridConfig config = AppGridConfigModule.appGridConfig();
    private FeedManager feedManager;
    private ProgressBar infoLinkLoader;
    /**
     * Holds the listener passed to requestAudioFocus so that abandonAudioFocus can hand the same
     * object back; it is null whenever no request is outstanding.
     */
    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener;

    public SingleInfoFragmentPhone() {

    }

    public static SingleInfoFragmentPhone newInstance() {
        return new SingleInfoFragmentPhone();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The monitor is configured with the activity before this fragment is registered and
        // monitoring starts, so connectionEstablished and connectionLost can arrive from here on.
        NetworkManager.sharedNetworkConnectivity().configure(getActivity());
        NetworkManager.sharedNetworkConnectivity().addNetworkMonitorListener(this);
        NetworkManager.sharedNetworkConnectivity().startNetworkMonitor();
        // Unlike loadArgumentsFromBundle, this assumes an arguments bundle exists; a missing
        // "title" falls back to the empty string.
        mTitle = getArguments().getString("title", "");
        // The title is pushed to the host only on phones hosted by InfoActivity; the same check
        // repeats in connectionEstablished.
        if (InfoActivity.class.isInstance(getActivity()) && !DeviceUtils.isTablet()) {
            ((InfoActivity) getActivity()).updatePageTitle(mTitle);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.single_info_fragment_phone, container, false);
        // This client is replaced by a fresh one each time loadWebview builds a page.
        mInfoWebViewClient = new InfoWebViewClient(this.getActivity(), this);
        infoLinkLoader = (ProgressBar) rootView.findViewById(R.id.infoLinkLoader);
        // INVISIBLE rather than GONE keeps the spinner's space in the layout while hidden.
        infoLinkLoader.setVisibility(View.INVISIBLE);
        view_container = (FrameLayout) rootView.findViewById(R.id.view_container);

        //cookies
        CookieSyncManager.createInstance(getActivity());
        // Cookie handling is enabled before any WebView is created, so the first page load can
        // already store cookies.
        android.webkit.CookieManager.getInstance().setAcceptCookie(true);

        // Loading starts here, after infoLinkLoader and view_container are bound, because every
        // loading path touches both.
        loadArgumentsFromBundle();
        return rootView;
    }

    @Override
    public void onPause() {
        try {
            if (info_layout_textbody != null) {
                // pauseTimers pauses timers for every WebView in the process, not just this one;
                // onResume undoes both calls.
                info_layout_textbody.onPause();
                info_layout_textbody.pauseTimers();
            }
            AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            // The listener ignores all focus changes. Assigning it inside the call stores it for
            // abandonAudioFocus, and the request is transient on the music stream.
            am.requestAudioFocus(mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int i) {
                }
            }, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // super.onPause runs outside the try, so a failure above cannot skip it.
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (info_layout_textbody != null) {
                info_layout_textbody.onResume();
                info_layout_textbody.resumeTimers();
            }
            // Releases the focus taken in onPause; this is a no-op if none was requested.
            abandonAudioFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void connectionEstablished() {
        // On reconnect the page title is re-sent to the host activity.
        if (InfoActivity.class.isInstance(getActivity()) && !DeviceUtils.isTablet()) {
            ((InfoActivity) getActivity()).updatePageTitle(mTitle);
        }
    }

    @Override
    public void connectionLost() {
        showNoNetworkDialog();
    }

    @Override
    public void onDetach() {
        // Focus is abandoned before super.onDetach, while getContext can still return the context.
        abandonAudioFocus();
        super.onDetach();
        NetworkManager.sharedNetworkConnectivity().removeNetworkMonitorListener(this);
    }


    private void abandonAudioFocus() {
        // Both checks matter: without a stored listener there is nothing to abandon, and a
        // detached fragment has no context. Clearing the field makes a repeat call harmless.
        if (mAudioFocusListener != null && getContext() != null) {
            AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(mAudioFocusListener);
            mAudioFocusListener = null;
        }
    }

    @Override
    public void onInfoLoadInProgress() {
        // Called by InfoWebViewClient as a page starts loading; the two methods below hide the
        // spinner again.
        infoLinkLoader.setVisibility(View.VISIBLE);
    }

    @Override
    public void onInfoLoadCompleted() {
        infoLinkLoader.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onInfoLoadError(String error, String message) {
        infoLinkLoader.setVisibility(View.INVISIBLE);
        Toast.makeText(getActivity(), AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_REQUEST), Toast.LENGTH_LONG).show();
    }

    /**
     * Builds the native page from a fetched resource. It runs from the FeedManager callback, so
     * the activity may already be gone, hence the early return.
     */
    private void loadAboutPage(AppGridResource appGridResource, String menuIdentifier) {
        infoLinkLoader.setVisibility(View.INVISIBLE);
        if (getActivity() == null)
            return;
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated without a parent, so no parent layout params apply; the end
        // holder's params are set explicitly below.
        View aboutView = inflater.inflate(R.layout.fragment_info_container, null);
        info_item_title = (StyledTextView) aboutView.findViewById(R.id.info_item_title);
        info_about_title = (StyledTextView) aboutView.findViewById(R.id.info_about_title);
        info_about_sub_title = (StyledTextView) aboutView.findViewById(R.id.info_about_sub_title);
        info_about_Context_txt = (HtmlTextView) aboutView.findViewById(R.id.info_about_Context_txt);
        info_about_Contact_us = (StyledTextView) aboutView.findViewById(R.id.info_about_Contact_us);
        info_about_title.setText(appGridResource.getDisplayTitle());
        // The contact link starts GONE on every page, so its click listener only matters if
        // something later makes it visible.
        info_about_Contact_us.setVisibility(View.GONE);
        // Body HTML is rendered with remote images, and the typeface is loaded from the asset path
        // named in a string resource.
        if (appGridResource.getBodyText() != null) {
            info_about_Context_txt.setHtmlFromString(appGridResource.getBodyText(), new HtmlTextView.RemoteImageGetter());
            Typeface fontTypeNor = Typeface.createFromAsset(getActivity().getAssets(), getActivity().getResources().getString(R.string.sharp_sans_semibold));
            info_about_Context_txt.setTypeface(fontTypeNor);
        }
        // The title check is on getTitle, but the displayed text comes from getDisplayTitle.
        if (appGridResource.getTitle() != null) {
            info_item_title.setText(appGridResource.getDisplayTitle());

        }
        info_about_Contact_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emailLoad();
            }
        });
        // Both known identifiers hide the subtitle; terms also switches the contact link to
        // INVISIBLE, which keeps its space. Any other identifier keeps the subtitle.
        if (menuIdentifier.equals("info_about")) {
            info_about_sub_title.setVisibility(View.GONE);
        } else if (menuIdentifier.equals("info_termsandconditions")) {
            info_about_sub_title.setVisibility(View.GONE);
            info_about_Contact_us.setVisibility(View.INVISIBLE);
        }
        ScreenMetrics screenMetrics = DeviceUtils.getScreenSize();
        LinearLayout end_btn_layout = (LinearLayout) aboutView.findViewById(R.id.end_button_holder);
        // The holder spans the full screen width and half its height; for example, a 1080x1920
        // screen gives 1080x960, with a 20-pixel top margin.
        LinearLayout.LayoutParams end_btn_lay_params = new LinearLayout.LayoutParams(screenMetrics.getWidth(), screenMetrics.getHeight() / 2);
        end_btn_lay_params.setMargins(0, 10 * 2, 0, 0);
        end_btn_layout.setLayoutParams(end_btn_lay_params);
        // Clearing first ensures only the new page remains in the container.
        if (view_container.getChildCount() > 0) {
            view_container.removeAllViews();
        }
        view_container.addView(aboutView);
        view_container.setBackgroundResource(R.drawable.episodes_bg);
    }

    /**
     * Inflates a new WebView page, configures it, and loads the URL into it, replacing the
     * container's contents.
     */
    private void loadWebview(String url, FrameLayout container) {
        if (getActivity() == null)
            return;
        LayoutInflater limf = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View createView = limf.inflate(R.layout.fragment_info_webview, null);
        info_layout_textbody = (WebView) createView.findViewById(R.id.info_layout_textbody);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookie control exists only from Lollipop on, so older devices skip it.
            android.webkit.CookieManager.getInstance().setAcceptThirdPartyCookies(info_layout_textbody, true);
        }

        mInfoWebViewClient = new InfoWebViewClient(this.getActivity(), this);
        info_layout_textbody.setWebViewClient(mInfoWebViewClient);
        WebSettings webSettings = info_layout_textbody.getSettings();
        // JavaScript is enabled, zoom is disabled, the wide viewport is honored, and the user
        // agent is replaced with the literal "Android".
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setUserAgentString("Android");
        if (info_layout_textbody != null) {
            info_layout_textbody.stopLoading();
            info_layout_textbody.loadUrl("about:blank");
        }
        // In every call shown, container is view_container. The new view is added here,
        // removeAllViews below then drops it along with any old page, and the final addView
        // re-attaches it alone.
        container.addView(createView);
        info_layout_textbody.loadUrl(url);
        if (view_container.getChildCount() > 0) {
            view_container.removeAllViews();
        }
        view_container.addView(createView);
    }


    /**
     * Opens a chooser for ACTION_SEND with the configured contact email as the only recipient and
     * an empty subject and body. It is reached only from the contact link's click listener.
     */
    public void emailLoad() {
        String to = config.getContactEmail();
        String subject = "";
        String message = "";
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("plain/text");
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        email.putExtra(Intent.EXTRA_SUBJECT, subject);
        email.putExtra(Intent.EXTRA_TEXT, message);
        startActivity(Intent.createChooser(email, ""));
    }

    private void loadInfoPageItems() {
        // About and terms are fetched and rendered natively, while help loads the configured URL
        // in the WebView.
        switch (mMenuIdentifier) {
            case "info_about":
                loadMWContent(FeedManager.AppGridContent.ABOUT, "info_about");
                break;
            case "info_termsandconditions":
                loadMWContent(FeedManager.AppGridContent.TERMS, "info_termsandconditions");
                break;
            case "info_helpfaq":
                loadWebview(config.getHelpAndSupportURL(), view_container);
                break;
            default:
                // Any other identifier uses an explicit "url" argument; if there is none, nothing
                // is loaded and the container stays empty.
                Bundle bundle = getArguments();
                if (bundle != null && bundle.getString("url") != null) {
                    loadWebview(bundle.getString("url"), view_container);
                }
                break;
        }
    }

    /**
     * Re-reads the routing key and reloads; it does nothing if the fragment has no arguments.
     */
    public void loadArgumentsFromBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mMenuIdentifier = bundle.getString("menu_identifier");
            loadInfoPageItems();
        }
    }

    private void loadMWContent(final FeedManager.AppGridContent appGridContent, final String menuIdentifier) {
        // The spinner shows until the fetch completes. A new FeedManager is created on every call.
        infoLinkLoader.setVisibility(View.VISIBLE);
        feedManager = FeedManager.newInstance(getActivity());
        feedManager.getAppGridContent(appGridContent, new OnAppGridResourceFetchListener() {
            @Override
            public void onSuccess(AppGridResource appGridResource) {
                // The privacy identifier loads the resource's privacy-policy URL in a WebView;
                // every other identifier renders the native page.
                if (menuIdentifier.equals("info_privacypolicy")) {
                    loadWebview(appGridResource.getPrivacyPolicy(), view_container);

                } else {
                    loadAboutPage(appGridResource, menuIdentifier);
                    infoLinkLoader.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onError(String error) {
                infoLinkLoader.setVisibility(View.INVISIBLE);
                // The toast needs an activity, so a result arriving after detach only hides the
                // spinner.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_REQUEST), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void connectionCheckInProgress() {

    }


}
