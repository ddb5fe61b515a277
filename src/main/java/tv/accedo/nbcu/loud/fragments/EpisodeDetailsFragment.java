/*
 * Drives an episode details screen that combines an inline video player, a description panel,
 * tabbed lists of related content, and a download button for offline viewing of the same episode.
 * Bundle arguments seed the episode. onActivityCreated then starts the feed: the presenter loads
 * the show and the tab content, while fetchMPXContent uses premium status and login state to
 * either show the subscribe overlay or resolve a playable URL and wire the thumbnail's play
 * button. Download state arrives through DownloadManagerHelper callbacks and redraws one button
 * through setupDownloadButton. A click on that button can start a download that fetches the DASH
 * manifest, picks one video and one audio representation, writes a trimmed local copy of the
 * manifest and queues the media. Listeners and receivers are paired across lifecycle callbacks,
 * and the shared episodeModel field is replaced whenever another episode is chosen or autoplay
 * advances.
 */
package tv.accedo.nbcu.loud.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.MediaRouteButton;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.gms.cast.framework.CastButtonFactory;

import ds.framework.v4.widget.ExpandableView;

import hu.sydator.commons.net.restclient.Response;
import hu.sydator.commons.net.restclient.RestClient;
import hu.sydator.commons.tools.ComponentTools;

import it.sephiroth.android.library.widget.AdapterView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.FileUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import tv.accedo.nbcu.loud.NBCULoudApp;
import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.activities.DownloadsActivity;
import tv.accedo.nbcu.loud.activities.OfflinePlayerActivity;
import tv.accedo.nbcu.loud.activities.base.BaseNavigationActivity;
import tv.accedo.nbcu.loud.activities.base.BaseParentalCheckActivity;
import tv.accedo.nbcu.loud.adapters.EpisodesBottomFeedsAdapter;
import tv.accedo.nbcu.loud.adapters.ShowCategoryAdapter;
import tv.accedo.nbcu.loud.analytics.MergedAnalyticsHelper;
import tv.accedo.nbcu.loud.api.presenters.EpisodeDetailTabPresenter;
import tv.accedo.nbcu.loud.constants.ImageResize;
import tv.accedo.nbcu.loud.constants.ProgramType;
import tv.accedo.nbcu.loud.fragments.base.BaseVideoPlayerFragment;
import tv.accedo.nbcu.loud.helper.GigyaHelper;
import tv.accedo.nbcu.loud.helper.ImgLoadTask;
import tv.accedo.nbcu.loud.interfaces.OnGetMPXPlayerVideoTimeListener;
import tv.accedo.nbcu.loud.interfaces.OnGetReleasePidListener;
import tv.accedo.nbcu.loud.interfaces.OnLoginEventListener;
import tv.accedo.nbcu.loud.interfaces.OnMPXSingleFeedListener;
import tv.accedo.nbcu.loud.interfaces.OnShowClicked;
import tv.accedo.nbcu.loud.interfaces.episodeDetail.EpisodeDetailTabView;
import tv.accedo.nbcu.loud.interfaces.episodeDetail.OnEpisodeDetailUiUpdateListener;
import tv.accedo.nbcu.loud.interfaces.feedmanager.OnMediaListFetchListener;
import tv.accedo.nbcu.loud.interfaces.pinmanager.OnPinVerifyBeforePlay;
import tv.accedo.nbcu.loud.interfaces.wrappers.OnLoginEventWrapper;
import tv.accedo.nbcu.loud.interfaces.wrappers.OnShowClickedWrapper;
import tv.accedo.nbcu.loud.managers.FeedManager;
import tv.accedo.nbcu.loud.managers.MPXContentManager;
import tv.accedo.nbcu.loud.managers.network.NetworkManager;
import tv.accedo.nbcu.loud.models.Bitrate;
import tv.accedo.nbcu.loud.models.assets.CastItem;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.MediaItem;
import tv.accedo.nbcu.loud.models.assets.NewsItem;
import tv.accedo.nbcu.loud.models.assets.PageItem;
import tv.accedo.nbcu.loud.models.assets.VideoPageItems;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.neondownloads.DownloadManagerHelper;
import tv.accedo.nbcu.loud.neondownloads.DownloadService;
import tv.accedo.nbcu.loud.neondownloads.database.Medias;
import tv.accedo.nbcu.loud.neondownloads.model.DownloadMedia;
import tv.accedo.nbcu.loud.neondownloads.model.JobStatus;
import tv.accedo.nbcu.loud.player.ui.PlayerView;
import tv.accedo.nbcu.loud.utils.AppUtils;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.utils.LoadNextEvent;
import tv.accedo.nbcu.loud.utils.NavigationUtils;
import tv.accedo.nbcu.loud.utils.OfflineUtils;
import tv.accedo.nbcu.loud.utils.TouchDelegateComposite;
import tv.accedo.nbcu.loud.utils.UIUtils;
import tv.accedo.nbcu.loud.views.ColorProgressBar;
import tv.accedo.nbcu.loud.views.DownloadTutorialView;
import tv.accedo.nbcu.loud.views.HorizontalListView;
import tv.accedo.nbcu.loud.views.StyledTextView;
import tv.accedo.nbcu.loud.views.VideoStreamOrDownloadedView;
import tv.accedo.nbcu.loud.views.VideoSubscribeView;

/**
 * Acts as the view for EpisodeDetailTabPresenter, receiving tab content, watch-list results and
 * show data through the EpisodeDetailTabView methods. It also receives download progress as a
 * DownloadManagerHelper listener and the answer of the first-download dialog through
 * onFinishDialog. The inherited BaseVideoPlayerFragment supplies the player, the progress dialog
 * and fields such as episodeModel, isOnAutoplay and isPlayList.
 */
public class EpisodeDetailsFragment extends BaseVideoPlayerFragment implements EpisodeDetailTabView, OnEpisodeDetailUiUpdateListener,
    DownloadManagerHelper.IDownloadListener, FirstDownloadDialogFragment.FinishDialogListener {

    private static final String TAG = "EpisodeDetailsFragment";
    /**
     * Argument keys read back in getArgumentsFromBundle: the serialized EpisodeModel, an optional
     * collection name shown instead of tabs, and an optional deep-link action such as "download".
     */
    public static final String KEY_EPISODE_OBJECT = "episode_object";
    public static final String KEY_COLLECTION_NAME = "collection_name";
    public static final String KEY_CALL_TO_ACTION = "call_to_action";
    /**
     * Preference key holding whether the next download is the user's first. It defaults to true
     * and is set to false as soon as the first-download dialog is shown.
     */
    public static final String IS_FIRST_DOWNLOAD = "is first download";
    /**
     * Stays null until setDownloadManagerHelper runs while the user is logged in. Every download
     * path checks it or reaches it only after such a check, so logged-out users never see the
     * download button.
     */
    DownloadManagerHelper downloadManagerHelper;

    /**
     * Tab titles compared case-insensitively with the titles from AppUtils.getEpisodeVideoTabs.
     * getTabMethodTitles maps each one to the key under which its content list is cached in
     * mTabContentHolderList.
     */
    public static final String KEY_EPISODE = "Episodes";
    public static final String KEY_SNIPPETS = "Snippets";
    public static final String KEY_EXTRA = "Extras";
    public static final String KEY_GOSSIP = "Stories";
    public static final String KEY_CAST = "Cast";

    /**
     * Static pool shared by every instance of the fragment, with as many threads as there are
     * processors and an unbounded queue. Core and maximum sizes are equal, so the one-second
     * keep-alive never shrinks it. It runs the download-size lookups off the UI thread.
     */
    private static ThreadPoolExecutor tpe = new ThreadPoolExecutor(Runtime.getRuntime().availableProcessors(),
        Runtime.getRuntime().availableProcessors(), 1L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    private ShowCategoryAdapter mCategoryAdapter;
    private String mCurrentTabName;
    private HorizontalListView top_tabs;
    private HorizontalListView tab_details;

    private VideoSubscribeView mVideoSubscribeView;
    private VideoStreamOrDownloadedView mVideoStreamOrDownloadedView;
    private DownloadTutorialView mDownloadTutorialView;
    private EpisodeModel mShowLinkModel;
    private BroadcastReceiver mReceiver;
    private LinearLayout watch_later_layout;
    private ImageView fake_thumbnail_play_button;
    private LinearLayout mShowDetailsFirstContainer;
    private LinearLayout mLinerLayoutDescriptionContainerMobile;
    private LinearLayout mTopTabsContainer;
    private RelativeLayout mTopButtonContainer;

    private StyledTextView mShowTitle, mShowSeasonCount, mShowEpisodeNumber, mShowSubTitle;
    private StyledTextView watchLaterTitle;

    private StyledTextView mcollectionTabTitle;

    private StyledTextView mSubRatingCode, mSubRatings;

    private StyledTextView mShowDescription;
    private View mShowDescriptionGradient;
    private ExpandableView mShowExpander;

    private ColorProgressBar mBottomTabColorProgressBar;

    /**
     * Visibility restored to the watch-later layout whenever overlays are hidden. It is computed
     * once in onCreateView and is GONE for trailers or when no episode was passed.
     */
    private int watchLaterLayoutVisibility;

    private ImageView videoThumbnailBg;

    /**
     * Module values loaded from the episode page configuration in configAppGridDataForTabs and
     * handed to the presenter, which decides from them which tab content to fetch.
     */
    private ArrayList<String> modulesTabMethodName = new ArrayList<>();
    /**
     * Tab descriptors backing the top tab strip. Their selected and disabled flags are mutated in
     * place by updateTabColor and updateTabStatus, and then the adapter is refreshed.
     */
    private List<VideoPageItems> mModulesTabTitleList = new ArrayList<VideoPageItems>();
    /**
     * Cache of tab content keyed by method-style names such as "getEpisode" or "getNews", filled
     * by setEpisodeTabListItems. Values are lists of EpisodeModel, NewsItem or CastItem depending
     * on the key, so readers cast by key.
     */
    private HashMap<String, Object> mTabContentHolderList = new HashMap<String, Object>();

    private FeedManager feedManager;
    private MediaRouteButton mediaRouteButton;
    private OnShowClicked mOnShowClicked = new OnShowClickedWrapper() {
        @Override
        public OnShowClicked getListener() {
            return (OnShowClicked) getActivity();
        }
    };

    /**
     * Optional collection name from the arguments. When set it replaces the generated "title.
     * short description" heading on collection pages.
     */
    private String mCollectionName = null;
    /**
     * The episode exactly as passed in the arguments. It is assigned only in
     * getArgumentsFromBundle, so sharing and the show lookup keep using it even after episodeModel
     * moves to another episode.
     */
    private EpisodeModel mShareEpisodeModel;

    /**
     * Size of the bottom list, refreshed on every global layout pass by the observer added in
     * onCreateView.
     */
    private int hListWidth = 0;
    private int hListHeight = 0;

    private ImageView mEpisodeBackgroundBg;

    private View mShareButton, mWatchListButton;

    private EventBus bus = EventBus.getDefault();
    /**
     * Deep-link action from the arguments; "download" auto-clicks the download button once, and
     * any non-null value makes the subscribe overlay trigger its login click. callToActionExecuted
     * stops the download auto-click from repeating when the button is redrawn.
     */
    private String callToAction;
    private boolean callToActionExecuted = false;
    private View fullScreenHide;

    /**
     * Receiver for the local "login-changed" broadcast, registered in onResume and unregistered in
     * onPause.
     */
    final LoginBroadcast mLoginBroadcast = new LoginBroadcast();

    // Download
    private View mCloseButton;
    private View mDownloadsContainer;
    private ImageView mDownloadIcon;
    private ProgressBar mDownloadProgress;
    private StyledTextView mDownloadTitle;

    /**
     * Local count of downloads queued or running. It is incremented in launchDownload before the
     * database confirms the save, so a download just launched is counted before
     * DownloadManagerHelper reports it. It is resynchronised from the helper in onResume and
     * setDownloadManagerHelper.
     */
    private int tempQueuedOrRunningDownloads;
    /**
     * Media id of the download shown as "next" instead of "queued". It is set to the first pending
     * item seen, cleared once that item runs, and seeded by launchDownload when nothing is
     * pending.
     */
    private String downloadingNextId;
    /**
     * Loaded from the "download_tutorial_displayed" preference in onCreate. It is also set in
     * memory when the tutorial is shown or a download deep link skips it.
     */
    private boolean downloadTutorialDisplayed;
    /**
     * Built once on the first Wi-Fi-only refusal and reused afterwards, so repeated attempts never
     * stack duplicate dialogs.
     */
    private Dialog wifiOnlyDialog;

    /**
     * Callbacks from the subscribe overlay. A successful registration re-runs fetchMPXContent so
     * the now-subscribed user gets the playable stream.
     */
    private VideoSubscribeView.OnVideoSubscribeListener mVideoSubscribeListener = new VideoSubscribeView.OnVideoSubscribeListener() {

        @Override
        public void onLoginClicked() {
            mOnLoginEventListener.openLogin(3);
        }

        @Override
        public void onRegisterSucceeded() {
            fetchMPXContent();
        }

    };

    /**
     * Callbacks from the chooser shown when a downloaded, unexpired copy exists: streaming goes
     * online, and choosing the downloaded copy goes to the offline player.
     */
    private VideoStreamOrDownloadedView.OnStreamOrDownloadedSelectedListener mOnStreamOrDownloadedSelectedListener =
            new VideoStreamOrDownloadedView.OnStreamOrDownloadedSelectedListener() {
        @Override
        public void onStreamSelected() {
            startStreamMode();
        }

        @Override
        public void onDownloadedSelected() {
            // A finished download may still be unavailable for playback here, per
            // isMediaAvailable. In that case the user gets a localized alert instead of the
            // offline player.
            if (!DownloadManagerHelper.getInstance().isMediaAvailable(episodeModel.getId())) {
                AlertDialog alertDialog = new AlertDialog.Builder(getContext(), AlertDialog.THEME_HOLO_LIGHT).create();
                alertDialog.setMessage(AppGridConfigModule.appGridConfig().getTranslation(R.string.PORTABILITY_PLAYBACK_NOT_ALLOWED));
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, AppGridConfigModule.appGridConfig().getTranslation(R.string.OK),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                alertDialog.show();
            } else {
                startDownloadedMode();
            }
        }
    };

    /**
     * Receives the resolved public URL for the current episode. In both cases the thumbnail's play
     * button is wired through startFakePlayerInit, but only non-premium content refreshes the text
     * views afterwards.
     */
    private OnGetReleasePidListener onGetPublicUrlByIdListener = new OnGetReleasePidListener() {
        @Override
        public void onSuccess(EpisodeModel model) {
            hideProgressBarDialog();
            if (model.getIsPremiumContent()) {
                startFakePlayerInit(model);
            } else {
                startFakePlayerInit(model);
                updateContentInViews();
            }
        }

        @Override
        public void onError(String error) {
            hideProgressBarDialog();
        }
    };

    /**
     * The three factories differ only in which optional arguments they add; each stores the
     * episode as a Serializable, so the model must implement it.
     */
    public static EpisodeDetailsFragment newInstance(final EpisodeModel pEpisodeModel) {
        EpisodeDetailsFragment mMP = new EpisodeDetailsFragment();
        Bundle mSavedState = new Bundle();
        mSavedState.putSerializable(KEY_EPISODE_OBJECT, pEpisodeModel);
        mMP.setArguments(mSavedState);
        return mMP;
    }

    public static EpisodeDetailsFragment newInstance(final EpisodeModel pEpisodeModel, final String pCollectionName) {
        EpisodeDetailsFragment episodeDetailsFragment = new EpisodeDetailsFragment();
        Bundle mSavedState = new Bundle();
        mSavedState.putSerializable(KEY_EPISODE_OBJECT, pEpisodeModel);
        mSavedState.putString(KEY_COLLECTION_NAME, pCollectionName);
        episodeDetailsFragment.setArguments(mSavedState);
        return episodeDetailsFragment;
    }

    public static EpisodeDetailsFragment newInstance(final EpisodeModel pEpisodeModel, final String pCollectionName, final String callToAction) {
        EpisodeDetailsFragment episodeDetailsFragment = new EpisodeDetailsFragment();
        Bundle mSavedState = new Bundle();
        mSavedState.putSerializable(KEY_EPISODE_OBJECT, pEpisodeModel);
        mSavedState.putString(KEY_COLLECTION_NAME, pCollectionName);
        mSavedState.putString(KEY_CALL_TO_ACTION, callToAction);
        episodeDetailsFragment.setArguments(mSavedState);
        return episodeDetailsFragment;
    }

    /**
     * Clearing the action stops later redraws from acting on it. callToActionExecuted is not
     * touched.
     */
    public void cancelCallToAction() {
        callToAction = null;
    }

    /**
     * Runs before any view exists, so it only wires state that does not need views: network
     * monitoring, the bundle arguments, the login listener wrapper, the download helper and the
     * EventBus registration, which onDestroy undoes.
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The network manager is configured before this fragment is added as a listener and before
        // monitoring starts; onDetach removes the listener again.
        NetworkManager.sharedNetworkConnectivity().configure(getActivity());
        NetworkManager.sharedNetworkConnectivity().addNetworkMonitorListener(this);
        NetworkManager.sharedNetworkConnectivity().startNetworkMonitor();
        getArgumentsFromBundle();
        mOnLoginEventListener = new OnLoginEventWrapper() {
            @Override
            public OnLoginEventListener getListener() {
                return (OnLoginEventListener) getActivity();
            }
        };
        setDownloadManagerHelper();
        // Read once here, so the tutorial decision in toggleSubscribeView uses this value plus any
        // in-memory updates made during this fragment's life.
        downloadTutorialDisplayed = PreferenceManager.getDefaultSharedPreferences(NBCULoudApp.getContext()).getBoolean("download_tutorial_displayed", false);

        bus.register(this);
    }

    /**
     * Precondition: getArgumentsFromBundle must have set a non-null episodeModel and
     * mCurrentTabName, since both are dereferenced below without checks. The host activity must be
     * a BaseNavigationActivity.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_episode_details, container, false);
        // Phones hide the action bar while this screen is shown; onDetach shows it again.
        if (!DeviceUtils.isTablet()) {
            if (((BaseNavigationActivity) getActivity()).getSupportActionBar() != null) {
                ((BaseNavigationActivity) getActivity()).getSupportActionBar().hide();
            }
        }
        setRootView(rootView);
        feedManager = FeedManager.newInstance(getActivity());
        if (getActivity() != null) {
            ((BaseNavigationActivity) getActivity()).setSideMenuVisible(false);
        }

        // The tab list is loaded here and, for non-collection pages, loaded again and re-bound
        // further down, after handleProgramType has converted the program type into a tab title.
        mModulesTabTitleList = AppUtils.getEpisodeVideoTabs();

        // A collection-type episode turns on playlist mode, which later suppresses the episode
        // list refresh in onEpisodeDetailUiUpdate and the thumbnail reset during free autoplay.
        if (mCurrentTabName != null && mCurrentTabName.equalsIgnoreCase(ProgramType.collection.getType())) {
            isPlayList = true;
        }
        // Resets selection and disabled flags on the descriptors, which may be shared instances
        // kept between screens, before the tab status is recomputed.
        if (mCurrentTabName != null && !mCurrentTabName
            .equalsIgnoreCase(ProgramType.collection.getType()) && mModulesTabTitleList != null &&
            mModulesTabTitleList.size() > 0) {
            for (VideoPageItems video : mModulesTabTitleList) {
                video.setIsTabSelected(false);
                video.setIsTabDisabled(false);
            }
        }
        // Registers the activity-level broadcast receiver before the views below exist; its
        // callback only uses the presenter and the model, which are set later in
        // onActivityCreated.
        receiver();
        top_tabs = (HorizontalListView) rootView.findViewById(R.id.top_tabs);
        mShowDetailsFirstContainer = (LinearLayout) rootView.findViewById(R.id.show_details_ui);
        mLinerLayoutDescriptionContainerMobile = (LinearLayout) rootView.findViewById(R.id.container_2);
        mSubRatingContainer = (LinearLayout) rootView.findViewById(R.id.sub_rating_TextView_container);
        descriptionContainerRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.descriptionContainerRelativeLayout);
        bottomSectionLinearLayout = (LinearLayout) rootView.findViewById(R.id.bottomSectionLinearLayout);
        mTopTabsContainer = (LinearLayout) rootView.findViewById(R.id.top_tabs_container);
        mTopTabsContainer.setGravity(Gravity.CENTER);
        mTopButtonContainer = (RelativeLayout) rootView.findViewById(R.id.top_btn_container);
        fullScreenHide = rootView.findViewById(R.id.fullscreenHide);
        // The top button bar takes exactly the action bar height so the close, share and cast
        // buttons line up where the hidden toolbar would be.
        mTopButtonContainer.getLayoutParams().height = DeviceUtils.getActionBarHeight();
        mCloseButton = rootView.findViewById(R.id.episode_details_close_btn_container);
        // Closing goes through the host activity's OnShowClicked, reached through the wrapper at
        // each click, so the activity decides how to pop this page.
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnShowClicked.onVideoPageClosed(EpisodeDetailsFragment.this);
            }
        });
        mDownloadsContainer = rootView.findViewById(R.id.download_container);
        // Hidden until setupDownloadButton confirms a logged-in helper and a downloadable episode.
        mDownloadsContainer.setVisibility(View.GONE);
        mDownloadIcon = (ImageView) rootView.findViewById(R.id.download_icon);
        mDownloadIcon.setImageResource(DeviceUtils.isTablet() ? R.drawable.ic_video_download : R.drawable.ic_video_download_mob);
        mDownloadProgress = (ProgressBar) rootView.findViewById(R.id.download_icon_progress);
        mDownloadTitle = (StyledTextView) rootView.findViewById(R.id.downloadTitle);

        // The share button is hidden from the start and never shown again in this class, although
        // shareContent exists.
        mShareButton = rootView.findViewById(R.id.episode_details_share_btn_container);
        mShareButton.setVisibility(View.GONE);
        top_section = (FrameLayout) rootView.findViewById(R.id.top_section);
        videoThumbnailBg = (ImageView) rootView.findViewById(R.id.video_background);
        fake_thumbnail_play_button = (ImageView) rootView.findViewById(R.id.fake_thumbnail_play_button);
        watch_later_layout = (LinearLayout) rootView.findViewById(R.id.watch_later_layout);

        // Trailers never show the watch-later control, and neither does a missing episode.
        watchLaterLayoutVisibility = episodeModel == null || episodeModel.getProgramType().equalsIgnoreCase(ProgramType.trailer.getType()) ? View.GONE : View.VISIBLE;

        mShowTitle = (StyledTextView) rootView.findViewById(R.id.show_title);
        mShowSeasonCount = (StyledTextView) rootView.findViewById(R.id.show_sub_title_season_count);
        mShowEpisodeNumber = (StyledTextView) rootView.findViewById(R.id.show_sub_title_episode);
        mShowSubTitle = (StyledTextView) rootView.findViewById(R.id.show_sub_title);
        mShowDescription = (StyledTextView) rootView.findViewById(R.id.show_description);
        mcollectionTabTitle = (StyledTextView) rootView.findViewById(R.id.collection_tab_title);
        mSubRatingCode = (StyledTextView) rootView.findViewById(R.id.sub_rating_code_TextView);
        mSubRatings = (StyledTextView) rootView.findViewById(R.id.sub_rating_TextView);
        mBottomTabColorProgressBar = (ColorProgressBar) rootView.findViewById(R.id.tab_show_progressbar);
        contentView = (FrameLayout) rootView.findViewById(R.id.contentView);
        mCategoryAdapter = new ShowCategoryAdapter(getActivity(), mModulesTabTitleList);
        top_tabs.setAdapter(mCategoryAdapter);
        playerView = (PlayerView) rootView.findViewById(R.id.video_frame);
        video_frame_container = (RelativeLayout) rootView.findViewById(R.id.video_frame_container);

        mVideoSubscribeView = (VideoSubscribeView) rootView.findViewById(R.id.videoSubscribeView);
        mVideoSubscribeView.setOnVideoSubscribeListener(mVideoSubscribeListener);
        mVideoStreamOrDownloadedView = (VideoStreamOrDownloadedView) rootView.findViewById(R.id.videoStreamOrDownloadedView);
        mVideoStreamOrDownloadedView.setOnStreamOrDownloadedSelectedListener(mOnStreamOrDownloadedSelectedListener);
        mDownloadTutorialView = (DownloadTutorialView) rootView.findViewById(R.id.downloadTutorialView);
        mShowDescriptionGradient = rootView.findViewById(R.id.show_description_gradient);
        mShowExpander = (ExpandableView) rootView.findViewById(R.id.show_description_container);
        // Order matters: the thumbnail sizing needs the overlay views found above, and the touch
        // delegate posts work that runs after the first layout.
        setDescriptionExpanderListener();
        setVideoPlayerThumbnail();
        setTouchDelegate();

        // The rating strip appears if either the rating code or the ratings text is present. Only
        // the ratings text gives it the dark semi-transparent background, so a code alone sits on
        // a transparent strip.
        boolean ratingCodeSet = false, ratingsSet = false;
        if (!TextUtils.isEmpty(episodeModel.getRatingCode()) && mSubRatingCode != null) {
            mSubRatingCode.setText(episodeModel.getRatingCode());
            ratingCodeSet = true;
        }
        if (!TextUtils.isEmpty(episodeModel.getRatings())) {
            mSubRatingContainer.setBackgroundResource(R.color.legal_rating_black_semitransparent);
            String ratings = episodeModel.getRatings();
            mSubRatings.setText(ratings);
            ratingsSet = true;
        } else {
            mSubRatingContainer.setBackgroundResource(R.color.transparent);
        }
        if (!ratingCodeSet && !ratingsSet) {
            mSubRatingContainer.setVisibility(View.GONE);
        } else {
            mSubRatingContainer.setVisibility(View.VISIBLE);
        }

        // Regular episodes get the tab strip; collections hide it and show a single heading, and
        // their list comes from fetchCollectionDetails instead.
        if (!mCurrentTabName.equalsIgnoreCase(ProgramType.collection.getType())) {
            mModulesTabTitleList = AppUtils.getEpisodeVideoTabs();
            mCategoryAdapter = new ShowCategoryAdapter(getActivity(), mModulesTabTitleList);
            top_tabs.setAdapter(mCategoryAdapter);
            handleProgramType();

            // Every tab starts disabled until the presenter delivers content and updateTabStatus
            // enables the non-empty ones; this prevents taps on tabs with nothing to show.
            if (mModulesTabTitleList != null && mModulesTabTitleList.size() > 0) {
                for (int i = 0; i < mModulesTabTitleList.size(); i++) {
                    mModulesTabTitleList.get(i).setIsTabDisabled(true);
                }
            }
            top_tabs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    VideoPageItems tabItem = mCategoryAdapter.getItem(position);
                    // Taps on disabled tabs or on the tab already shown are ignored. Otherwise the
                    // highlight moves, the cached list for that tab is bound, and only then is
                    // mCurrentTabName updated, so setAdapter still sees the previous tab name
                    // during the switch.
                    if (!tabItem.isTabDisabled() && !mCurrentTabName.equalsIgnoreCase(tabItem.getTab_title())) {
                        updateTabColor(position);
                        setAdapter(getTabMethodTitles(tabItem.getTab_title()));
                        mCurrentTabName = tabItem.getTab_title();
                    }
                }
            });

        } else {
            mTopTabsContainer.setVisibility(View.GONE);
            top_tabs.setVisibility(View.GONE);
            mcollectionTabTitle.setVisibility(View.VISIBLE);
            // Example: with no collection name, title "Pilot" and no short description, the
            // heading reads "Pilot. ".
            mcollectionTabTitle.setText(mCollectionName != null ? mCollectionName : episodeModel.getTitle() + ". " + (episodeModel.getShortDescription()
                != null ? episodeModel.getShortDescription() : ""));
        }

        tab_details = (HorizontalListView) rootView.findViewById(R.id.tab_details);
        tab_details.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.beyu_smoke_white));

        // The listener stays registered, so hListWidth and hListHeight follow every later layout
        // change of the list.
        final ViewTreeObserver vto = tab_details.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    hListWidth = tab_details.getWidth();
                    hListHeight = tab_details.getHeight();
                }
            });
        }

        // The horizontal list sits inside a vertical scroller. Holding the parent off from
        // ACTION_DOWN until ACTION_UP keeps sideways drags inside the list, and the event is
        // forwarded to the list itself and reported as consumed.
        tab_details.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Disallow ScrollView to intercept touch events.
                    tab_details.getParent().requestDisallowInterceptTouchEvent(true);
                    break;

                case MotionEvent.ACTION_UP:
                    // Allow ScrollView to intercept touch events.
                    tab_details.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                default:
                    break;
                }
                tab_details.onTouchEvent(ev);
                return true;
            }
        });

        tab_details.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                EpisodesBottomFeedsAdapter episodesBottomFeedsAdapter = (EpisodesBottomFeedsAdapter) tab_details.getAdapter();
                if (episodesBottomFeedsAdapter != null) {
                    // A tap on a card's share control also reaches this listener. The adapter
                    // flags it so that one tap is swallowed here instead of opening the item.
                    if (episodesBottomFeedsAdapter.isShareClicked()) {
                        episodesBottomFeedsAdapter.setShareClicked(false);
                    } else {
                        Object obj = adapterView.getAdapter().getItem(i);
                        // The inherited destroyConcurrencyService is called before any item
                        // action, including opening a news link.
                        destroyConcurrencyService();
                        if (obj instanceof NewsItem) {
                            NewsItem newsItem = (NewsItem) obj;
                            onGossipItemClicked(newsItem);
                        } else if (obj instanceof EpisodeModel) {
                            EpisodeModel episodeModel = (EpisodeModel) obj;
                            onEpisodeDetailUiUpdate(episodeModel);
                        } else if (obj instanceof CastItem) {
                            CastItem castItem = (CastItem) obj;
                            onCastItemClicked(castItem);
                        }
                    }
                }
            }
        });

        // ChromeCast MediaRouteButton
        mediaRouteButton = (MediaRouteButton) rootView.findViewById(R.id.media_route_button);
        // The cast button is optional in the layout; when present, the cast framework wires it to
        // the route chooser.
        if (mediaRouteButton != null) {
            CastButtonFactory.setUpMediaRouteButton(NBCULoudApp.getContext(), mediaRouteButton);
        }

        mShowTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linkToShowPage();
            }
        });

        return rootView;
    }

    /**
     * Scans the whole download list on each event. Example: for [A RUNNING, B PENDING, C PENDING]
     * with A previously "next", A clears downloadingNextId, B becomes "next" and C stays "queued".
     * The current episode's button is redrawn whenever its id appears, possibly twice in one pass.
     */
    @Override
    public void onDownloadEvent(final List<DownloadMedia> downloadMediaList) {
        boolean pendingNextFound = false;
        for (DownloadMedia downloadMedia : downloadMediaList) {
            if (!pendingNextFound && downloadMedia.getDownloadStatus() == JobStatus.PENDING) {
                downloadingNextId = downloadMedia.getMediaId();
                if (episodeModel.getId().equals(downloadingNextId)) {
                    updateDownloadButton(downloadMedia);
                }
                pendingNextFound = true;
            }
            // An item that has started running is no longer "next". Only the id currently stored
            // is cleared, so later pending items wait for the next event to be promoted.
            if (downloadMedia.getDownloadStatus() == JobStatus.RUNNING && downloadMedia.getMediaId().equals(downloadingNextId)) {
                downloadingNextId = null;
            }
            if (downloadMedia.getMediaId().equals(episodeModel.getId())) {
                updateDownloadButton(downloadMedia);
            }
        }
    }

    /**
     * Called when the helper refreshes. The button is redrawn only if the current episode counts
     * as downloaded, and the "next" marker is dropped if it pointed at this episode.
     */
    @Override
    public void onDownloadRefresh() {
        if (downloadManagerHelper.isMediaDownloaded(episodeModel.getId())) {
            DownloadMedia downloadMedia = downloadManagerHelper.getDownloadMedia(episodeModel.getId());
            if (null != downloadMedia) {
                if (downloadMedia.getMediaId().equals(downloadingNextId)) {
                    downloadingNextId = null;
                }
            }
            updateDownloadButton(downloadMedia);
        }
    }

    /**
     * Wrap call to setupDownloadButton with runOnUiThread
     */
    private void updateDownloadButton(final DownloadMedia downloadMedia) {
        // Helper callbacks are marshalled onto the UI thread before touching views. The fragment
        // must still be attached when this is called, because getActivity() is dereferenced
        // directly.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressBarDialog();
                setupDownloadButton(downloadMedia);
            }
        });
    }

    /**
     * Redraws the single download control for episodeModel and installs a click handler that
     * matches the state drawn. Passing null makes it look up the stored DownloadMedia. If none
     * exists, it shows the idle "download" state whose click starts a new download. Without a
     * helper it does nothing.
     */
    private void setupDownloadButton(DownloadMedia downloadMedia) {
        if (downloadManagerHelper != null) {
            // On phones the title is hidden first and re-shown only for the RUNNING state, where
            // it carries the percentage.
            if (!DeviceUtils.isTablet()) {
                mDownloadTitle.setVisibility(View.GONE);
            }

            if (null == downloadMedia) {
                downloadMedia = downloadManagerHelper.getDownloadMedia(episodeModel.getId());
            }
            // Downloadability is judged against the configured default country code;
            // non-downloadable episodes hide the whole control.
            if (!episodeModel.isDownloadable(AppGridConfigModule.appGridConfig().getDefaultCountryCode())) {
                mDownloadsContainer.setVisibility(View.GONE);
            } else {
                mDownloadsContainer.setVisibility(View.VISIBLE);
                mDownloadTitle.setVisibility(DeviceUtils.isTablet() ? View.VISIBLE : View.GONE); // Download title only on its own in tablet
                if (downloadMedia != null) {
                    // State table: WAITING or PENDING shows "next" or "queued" with progress,
                    // PAUSED shows resume, RUNNING shows progress, COMPLETE shows downloaded or
                    // expired, CANCELED shows failed, and UNKNOWN hides the control.
                    switch (downloadMedia.getDownloadStatus()) {
                        case WAITING:
                        case PENDING:
                            // Only the media whose id matches downloadingNextId is labelled
                            // "next"; every other waiting item reads "queued".
                            if (episodeModel.getId().equals(downloadingNextId)) {
                                mDownloadIcon.setImageResource(DeviceUtils.isTablet() ? R.drawable.ic_video_next : R.drawable.ic_video_next_mob);
                                mDownloadTitle.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.DOWNLOADS_LIST_STATUS_NEXT));
                            } else {
                                mDownloadIcon.setImageResource(DeviceUtils.isTablet() ? R.drawable.ic_video_queued : R.drawable.ic_video_queued_mob);
                                mDownloadTitle.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.DOWNLOADS_LIST_STATUS_QUEUED));
                            }
                            mDownloadProgress.setVisibility(View.VISIBLE);
                            mDownloadProgress.setProgress(downloadMedia.getDownloadPercent());
                            break;
                        case PAUSED:
                            mDownloadIcon.setImageResource(DeviceUtils.isTablet() ? R.drawable.ic_video_resume : R.drawable.ic_video_resume_mob);
                            mDownloadTitle.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.DOWNLOADS_LIST_STATUS_PAUSED));
                            mDownloadProgress.setVisibility(View.VISIBLE);
                            mDownloadProgress.setProgress(downloadMedia.getDownloadPercent());
                            break;
                        case RUNNING:
                            mDownloadIcon.setImageResource(DeviceUtils.isTablet() ? R.drawable.ic_video_downloading : R.drawable.ic_video_downloading_mob);
                            mDownloadTitle.setVisibility(View.VISIBLE);
                            if (DeviceUtils.isTablet()) {
                                mDownloadTitle.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.DOWNLOADS_BUTTON_DOWNLOADING));
                            } else {
                                mDownloadTitle.setText(downloadMedia.getDownloadPercent() + "%");
                            }
                            mDownloadProgress.setVisibility(View.VISIBLE);
                            mDownloadProgress.setProgress(downloadMedia.getDownloadPercent());
                            break;
                        case COMPLETE:
                            // A finished download expires once its device-time expiry is at or
                            // before now. An expiry equal to the current millisecond already
                            // counts as expired.
                            boolean isExpired = downloadMedia.getDownloadExpiresDeviceTime() <= new Date().getTime();
                            if (isExpired) {
                                mDownloadIcon.setImageResource(DeviceUtils.isTablet() ? R.drawable.ic_video_expired : R.drawable.ic_video_expired);
                                mDownloadTitle.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.DOWNLOADS_LIST_STATUS_EXPIRED));
                                mDownloadProgress.setVisibility(View.INVISIBLE);
                            } else {
                                mDownloadIcon.setImageResource(DeviceUtils.isTablet() ? R.drawable.ic_video_downloaded : R.drawable.ic_video_downloaded_mob);
                                mDownloadTitle.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.DOWNLOADS_BUTTON_DOWNLOADED));
                                mDownloadProgress.setVisibility(View.INVISIBLE);
                            }
                            break;
                        case CANCELED:
                            mDownloadIcon.setImageResource(DeviceUtils.isTablet() ? R.drawable.ic_video_expired : R.drawable.ic_video_expired);
                            mDownloadTitle.setText(downloadMedia.getDownloadStatus().name());
                            mDownloadTitle.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.DOWNLOADS_LIST_STATUS_FAILED));
                            mDownloadProgress.setVisibility(View.VISIBLE);
                            mDownloadProgress.setProgress(downloadMedia.getDownloadPercent());
                            break;
                        // UNKNOWN hides the control, but the click handler below is still attached
                        // to the hidden container.
                        case UNKNOWN:
                            mDownloadsContainer.setVisibility(View.GONE);
                            break;
                    }
                    // The listener captures this DownloadMedia, so a click acts on the state that
                    // was drawn, not on whatever the helper holds at click time.
                    final DownloadMedia finalDownloadMedia = downloadMedia;
                    final View.OnClickListener onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Click actions: waiting, pending, paused and failed items are
                            // resumed; running ones are paused; expired completed ones are
                            // re-queued; unexpired completed ones do nothing.
                            switch (finalDownloadMedia.getDownloadStatus()) {
                                case WAITING:
                                case PENDING:
                                case PAUSED:
                                case CANCELED:
                                    // After resuming, the button is redrawn from the helper's
                                    // stored record rather than from the captured object.
                                    downloadManagerHelper.resumeDownloadMedia(getActivity(), finalDownloadMedia);
                                    setupDownloadButton(null);
                                    break;
                                case COMPLETE:
                                    // An expired download is re-queued by saving it again with
                                    // reset download parameters and restarting the download
                                    // service for the current user. An analytics event is
                                    // recorded, and a deep-link toast is shown when the screen was
                                    // opened to download.
                                    boolean isExpired = finalDownloadMedia.getDownloadExpiresDeviceTime() <= new Date().getTime();
                                    if (isExpired) {
                                        Medias.saveDownload(getContext(), OfflineUtils.resetDownloadParams(finalDownloadMedia));
                                        DownloadService.startDownloadService(getContext(), GigyaHelper.getUser(getContext()).getMpxUserUid());
                                        setupDownloadButton(null);
                                        MergedAnalyticsHelper.getInstance().setEvent59(NBCULoudApp.getContext(), finalDownloadMedia);
                                        if ("download".equals(callToAction)) {
                                            Toast.makeText(getContext(), R.string.DEEPLINK_DOWNLOAD, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    break;
                                // The captured object is marked PAUSED locally and redrawn
                                // straight away, without waiting for the helper's next event.
                                case RUNNING:
                                    downloadManagerHelper.pauseDownloadMedia(getActivity(), finalDownloadMedia);
                                    finalDownloadMedia.setDownloadStatus(JobStatus.PAUSED);
                                    setupDownloadButton(finalDownloadMedia);
                                    break;
                            }
                        }
                    };
                    mDownloadsContainer.setOnClickListener(onClickListener);
                } else {
                    // Idle state: no record exists for this episode, so the control offers a fresh
                    // download with zero progress.
                    mDownloadIcon.setImageResource(DeviceUtils.isTablet() ? R.drawable.ic_video_download : R.drawable.ic_video_download_mob);
                    mDownloadTitle.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.DOWNLOADS_BUTTON_TITLE));
                    mDownloadProgress.setProgress(0);
                    // The limit check uses the larger of the helper's count and the local counter.
                    // Example: helper 3, local 4 and a limit of 5 lets the click through (4 < 5);
                    // a local count of 5 shows the "manage downloads" dialog instead. Within the
                    // limit, only premium episodes go on to start a download.
                    final View.OnClickListener onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Check max total downloads before starting the MPX call
                            if (downloadManagerHelper != null && Math.max(downloadManagerHelper.getTotalDownloadSize(), tempQueuedOrRunningDownloads)
                                < AppGridConfigModule.appGridConfig().getMaxTotalDownloads()) {
                                if (episodeModel.getIsPremiumContent()) {
                                    showProgressBarDialog();
                                    mDownloadIcon.setImageResource(DeviceUtils.isTablet() ? R.drawable.ic_video_queued : R.drawable.ic_video_queued_mob);
                                    // The label anticipates the queue position: "next" if nothing
                                    // else is waiting, otherwise "queued", until real events
                                    // arrive.
                                    mDownloadTitle.setText(AppGridConfigModule.appGridConfig().getTranslation(downloadingNextId == null ? R.string.DOWNLOADS_LIST_STATUS_NEXT : R.string.DOWNLOADS_LIST_STATUS_QUEUED));
                                    // Get releaseUrl if it's not available
                                    if (TextUtils.isEmpty(episodeModel.getReleaseURL())) {
                                        // Without a release URL the episode is first re-resolved,
                                        // and the returned model replaces episodeModel before the
                                        // permission check. On error the progress is hidden, a
                                        // concurrency message may be shown, and the button is
                                        // reset.
                                        getInfoForDownloadInit(new OnGetReleasePidListener() {
                                            @Override
                                            public void onSuccess(EpisodeModel model) {
                                                episodeModel = model;
                                                checkPermissionsAndSetupDownload();
                                            }

                                            @Override
                                            public void onError(String error) {
                                                hideProgressBarDialog();
                                                if (getActivity() != null && error != null && !error.isEmpty()) {
                                                    if (error.contains("param name=\"exception\" value=\"ConcurrencyLimitViolation\"")) {
                                                        showConcurrencyDialog();
                                                    } else if (error.contains("GeoLocationBlocked") && !"release".equalsIgnoreCase
                                                        ("release")) {
                                                        showGeoblockedDialog();
                                                    }
                                                }
                                                setupDownloadButton(null);
                                            }
                                        });
                                    } else {
                                        checkPermissionsAndSetupDownload();
                                    }
                                }
                            } else {
                                new android.support.v7.app.AlertDialog.Builder(getActivity(), R.style
                                    .AppCompatAlertDialogStyle)
                                    .setTitle(AppGridConfigModule.appGridConfig().getTranslation(R.string.DOWNLOAD_MAX_DOWNLOADS_POPUP_TITLE))
                                    .setMessage(AppGridConfigModule.appGridConfig().getTranslation(R.string.DOWNLOAD_MAX_DOWNLOADS_POPUP_DESCRIPTION, String.valueOf(AppGridConfigModule.appGridConfig().getMaxTotalDownloads())))
                                    .setCancelable(false)
                                    .setPositiveButton(AppGridConfigModule.appGridConfig().getTranslation(R.string.DOWNLOAD_NO_SPACE_POPUP_DOWNLOAD_MANAGE),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                ((BaseNavigationActivity) getActivity()).openActivity(DownloadsActivity.class, true);
                                                hideEpisodeTabProgress();
                                            }
                                        }
                                    )
                                    .setNegativeButton(AppGridConfigModule.appGridConfig().getTranslation(R.string.CANCEL), new DialogInterface.OnClickListener
                                        () {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            hideEpisodeTabProgress();
                                        }
                                    })
                                    .show();
                            }
                        }
                    };
                    mDownloadsContainer.setOnClickListener(onClickListener);
                    // A "download" deep link clicks the button once; the flag stops redraws from
                    // starting further downloads.
                    if (!callToActionExecuted && "download".equals(callToAction)) {
                        mDownloadsContainer.performClick();
                        callToActionExecuted = true;
                    }
                }
            }
        }
    }

    /**
     * Asynchronous pipeline: check the Wi-Fi setting, fetch the manifest, pick video and audio
     * representations, build a DownloadMedia, measure both files on the pool thread, then back on
     * the UI thread write a trimmed manifest and a thumbnail and call launchDownload. Every
     * failure path hides the progress dialog and resets the button.
     */
    private void startDownload() {
        // Check if download is allowed via Wifi only
        boolean downloadViaWifiOnly =
            PreferenceManager.getDefaultSharedPreferences(NBCULoudApp.getContext()).getBoolean("settings_wifi_option", true);
        // With the Wi-Fi-only setting on (the default), a missing network counts like a non-Wi-Fi
        // one and falls into the warning branch.
        ConnectivityManager connManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        // If wifi only is true and network is not wifi then do not allow download, warn and hide this episode tab progress
        if (!downloadViaWifiOnly || (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI)) {
            // The manifest is fetched from the redirected release URL with a plain GET; the same
            // URL is used as the base for resolving segment URLs in the parser.
            final String baseUrl = episodeModel.getRedirectedReleaseUrl();
            final RestClient restClient = new RestClient(baseUrl);
            restClient.addHeader("Content-Type", "application/x-www-form-urlencoded");
            restClient.addHeader("Cache-Control", "public,max-age=300");
            restClient.setMethod(RestClient.Method.GET);
            // The callback receives the full raw body, and the bytes in data are kept so the
            // UI-thread step can parse them a second time as XML.
            restClient.async().connect(new RestClient.OnResponseListener() {
                @Override
                public void onResponse(final Response response) {
                    if (response != null) {
                        // parse response
                        InputStream is = null;
                        try {
                            final byte[] data = response.getRawResponse();
                            is = new ByteArrayInputStream(data);
                            // ExoPlayer's DASH parser receives the download pid as its content id,
                            // and the URI lets relative base URLs in the manifest be resolved.
                            final DashManifestParser dashManifestParser = new DashManifestParser(episodeModel.getDownloadPid());
                            final DashManifest manifest = dashManifestParser.parse(Uri.parse(episodeModel.getRedirectedReleaseUrl()), is);
                            Bitrate bitrate = null;
                            // Chooses the configured bitrate profile named "hd" or "sd" according
                            // to the user's quality setting; if several share the name, the last
                            // one in the list wins.
                            List<Bitrate> downloadBitRates = AppGridConfigModule.appGridConfig().getDownloadBitrates();
                            for (Bitrate bitrate1 : downloadBitRates) {
                                if (bitrate1.name.equalsIgnoreCase(OfflineUtils.isDownloadQualityHD(getContext()) ? "hd" : "sd")) {
                                    bitrate = bitrate1;
                                }
                            }
                            // One video and one audio representation are chosen with the same
                            // bitrate floor, and their base URLs become the two files to fetch.
                            final Representation videoRepresentation = getRepresentation(manifest, C.TRACK_TYPE_VIDEO, bitrate);
                            final Representation audioRepresentation = getRepresentation(manifest, C.TRACK_TYPE_AUDIO, bitrate);
                            String videoUrl = videoRepresentation.baseUrl;
                            String audioUrl = audioRepresentation.baseUrl;
                            // Defaults to device time; it is replaced by the server's HTTP Date
                            // header when that parses in the standard RFC 1123 form, and any parse
                            // failure is logged and ignored.
                            long publishDate = System.currentTimeMillis();
                            try {

                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
                                publishDate = simpleDateFormat.parse(response.getHeaders().get("Date").get(0)).getTime();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Bundles user id, episode identity, URLs, descriptive text, bitrate
                            // profile name, runtime and publish time into the record that the
                            // download service works from.
                            final DownloadMedia downloadMedia = new DownloadMedia(GigyaHelper.getUser(getActivity()).getMpxUserUid(), episodeModel.getId
                                (), episodeModel.getRedirectedReleaseUrl(), episodeModel.getDownloadPid(), episodeModel
                                .getSecondaryTitle(), episodeModel.getTitle(), episodeModel.getTvSeasonNumber(), episodeModel
                                .getTvSeasonEpisodeNumber(), episodeModel.getLongDescription(), videoUrl, audioUrl, bitrate.name, episodeModel.getRuntime(),
                                publishDate);
                            // A positive resume position is copied so offline playback can
                            // continue where streaming stopped.
                            if (episodeModel.getTimeCode() > 0) {
                                Log.d("SavePlayback", "EpisodeDetailsFragment:startDownload " + episodeModel.getTimeCode());
                                downloadMedia.setPlayback(episodeModel.getTimeCode());
                            }
                            // Converts the episode's subtitle entries into download subtitle
                            // records tied to this media id, keeping language, URL and format.
                            if (episodeModel.getSubtitles() != null && episodeModel.getSubtitles().size() > 0) {
                                List<tv.accedo.nbcu.loud.neondownloads.model.Subtitle> subtitles = new ArrayList<>();
                                for (tv.accedo.nbcu.loud.models.assets.Subtitle subtitle : episodeModel.getSubtitles().values()) {
                                    subtitles.add(new tv.accedo.nbcu.loud.neondownloads.model.Subtitle(downloadMedia.getMediaId(), subtitle.getLanguage(), subtitle
                                        .getUrl(), subtitle.getFormat()));
                                }
                                downloadMedia.setSubtitleList(subtitles);
                            }
                            // Size lookups run on the shared pool, and all view work is posted
                            // back through runOnUiThread after checking the fragment is still
                            // attached.
                            tpe.execute(new Runnable() {
                                @Override
                                public void run() {
                                    long downloadAudioSize = OfflineUtils.getDownloadSize(downloadMedia.getAudioDownloadUrl());
                                    long downloadVideoSize = OfflineUtils.getDownloadSize(downloadMedia.getVideoDownloadUrl());
                                    // Only when both sizes are positive does anything further
                                    // happen. Otherwise the task ends without touching the UI or
                                    // the progress dialog.
                                    if (downloadAudioSize > 0 && downloadVideoSize > 0) {
                                        if (getContext() != null && OfflineUtils.isSpaceForDownload(getContext(), downloadAudioSize + downloadVideoSize)) {
                                            downloadMedia.setAudioSize(downloadAudioSize);
                                            downloadMedia.setVideoSize(downloadVideoSize);
                                            if (getActivity() != null) {
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Second pass over the same manifest bytes with DOM,
                                                        // producing a local manifest that lists only the
                                                        // chosen tracks.
                                                        InputStream manifestStream = null;
                                                        try {
                                                            manifestStream = new ByteArrayInputStream(data);

                                                            // Entity expansion and external general and
                                                            // parameter entities are turned off before parsing
                                                            // the downloaded XML. Factories that reject the
                                                            // features simply keep their defaults.
                                                            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
                                                            // Do not resolve external entities from the downloaded manifest
                                                            docBuilderFactory.setExpandEntityReferences(false);
                                                            try {
                                                                docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                                                                docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                                                            } catch (ParserConfigurationException ignored) {
                                                            }
                                                            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
                                                            Document doc = docBuilder.parse(manifestStream);
                                                            doc.normalize();
                                                            // getElementsByTagName returns a live list, which is
                                                            // why the loop below walks it from the end.
                                                            NodeList nList = doc.getElementsByTagName("Representation");

                                                            // Walking backwards means removing a node never
                                                            // shifts the indices still to be visited.
                                                            for (int i = nList.getLength() - 1; i >= 0; i--) {
                                                                Node node = nList.item(i);
                                                                String id = node.getAttributes().getNamedItem("id").getNodeValue();
                                                                int bandwidth = Integer.valueOf(node.getAttributes().getNamedItem("bandwidth").getNodeValue());
                                                                String mimeType = node.getAttributes().getNamedItem("mimeType").getNodeValue();
                                                                if ((id.equals(videoRepresentation.format.id) && bandwidth == videoRepresentation.format.bitrate && mimeType
                                                                    .equals(videoRepresentation.format.containerMimeType)) ||
                                                                    (id.equals(audioRepresentation.format.id) && bandwidth == audioRepresentation.format.bitrate
                                                                        && mimeType.equals(audioRepresentation.format.containerMimeType))) {
                                                                    // A node is kept only if its id, bandwidth and mime
                                                                    // type all equal those of the chosen video or audio
                                                                    // format, and its bandwidth is then rewritten to
                                                                    // "1". Every other Representation is removed from
                                                                    // its parent.
                                                                    node.getAttributes().getNamedItem("bandwidth").setNodeValue("1");
                                                                } else {
                                                                    // remove from downloaded manifest
                                                                    node.getParentNode().removeChild(node);
                                                                }
                                                            }

                                                            TransformerFactory tf = TransformerFactory.newInstance();
                                                            Transformer transformer = tf.newTransformer();
                                                            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
                                                            StringWriter writer = new StringWriter();
                                                            transformer.transform(new DOMSource(doc), new StreamResult(writer));
                                                            // The XML is serialised without a declaration and
                                                            // with line breaks stripped, then saved as play.mpd
                                                            // in this media's per-user storage folder; its path
                                                            // is stored on the record.
                                                            String output = writer.getBuffer().toString().replaceAll("\n|\r", "");

                                                            String playFileName = "play.mpd";
                                                            File file = new File(OfflineUtils.getUserStorageDirForContent(getActivity(), downloadMedia.getMediaId()).getAbsolutePath(), playFileName);

                                                            FileUtils.writeStringToFile(file, output);

                                                            downloadMedia.setMpdPath(file.getAbsolutePath());

                                                        } catch (Exception e) {
                                                            // Any parse, transform or write failure abandons
                                                            // this download before the thumbnail and launch
                                                            // steps, and restores the button.
                                                            e.printStackTrace();
                                                            hideProgressBarDialog();
                                                            setupDownloadButton(null);
                                                            return;
                                                        } finally {
                                                            if (manifestStream != null) {
                                                                try {
                                                                    manifestStream.close();
                                                                } catch (IOException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }

                                                        // mkdirs ensures the content folder exists before
                                                        // the thumbnail file is named inside it.
                                                        File dirContent = OfflineUtils.getUserStorageDirForContent(getActivity(), downloadMedia.getMediaId());
                                                        dirContent.mkdirs();
                                                        final File thumbnailImageFile = new File(dirContent, "thumbnail.jpg");
                                                        // Glide fetches the thumbnail asynchronously at the
                                                        // current size of the on-screen thumbnail view and
                                                        // copies its cached file into the content folder
                                                        // when ready.
                                                        Glide.with(getContext())
                                                            .load(getBackgroundImageUrl(videoThumbnailBg.getWidth(), videoThumbnailBg.getHeight()))
                                                                .downloadOnly(new SimpleTarget<File>() {
                                                                @Override
                                                                public void onResourceReady(File resource,
                                                                                            GlideAnimation<? super File> glideAnimation) {
                                                                    try {
                                                                        copy(resource, thumbnailImageFile);
                                                                    } catch (IOException e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            });
                                                        // The path is recorded immediately; the file itself
                                                        // is written only when the Glide callback fires,
                                                        // which can be after the download is launched.
                                                        downloadMedia.setThumbnail(thumbnailImageFile.getAbsolutePath());

                                                        // Reached only after the manifest was written, since
                                                        // the catch above returns early.
                                                        launchDownload(downloadMedia);
                                                    }
                                                });
                                            }

                                        } else if (getActivity() != null) {
                                            // Not enough free space for audio plus video: the user
                                            // may open the downloads manager or cancel, and the
                                            // button returns to its idle state.
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    hideProgressBarDialog();
                                                    new android.support.v7.app.AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle)
                                                        .setTitle(AppGridConfigModule.appGridConfig().getTranslation(R.string.DOWNLOAD_NO_SPACE_POPUP_TITLE))
                                                        .setMessage(AppGridConfigModule.appGridConfig().getTranslation(R
                                                            .string.DOWNLOAD_NO_SPACE_POPUP_DESCRIPTION))
                                                        .setCancelable(false)
                                                        .setPositiveButton(AppGridConfigModule.appGridConfig().getTranslation(R.string
                                                            .DOWNLOAD_NO_SPACE_POPUP_DOWNLOAD_MANAGE),
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    ((BaseNavigationActivity) getActivity()).openActivity(DownloadsActivity.class, true);
                                                                    hideEpisodeTabProgress();
                                                                }
                                                            }
                                                        )
                                                        .setNegativeButton(AppGridConfigModule.appGridConfig().getTranslation(R.string.CANCEL), new DialogInterface
                                                            .OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                hideEpisodeTabProgress();
                                                            }
                                                        })
                                                        .show();
                                                    setupDownloadButton(null);
                                                }
                                            });
                                        }
                                    }
                                }
                            });
                        } catch (Exception e) {
                            hideProgressBarDialog();
                            setupDownloadButton(null);
                            e.printStackTrace();
                        } finally {
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        hideProgressBarDialog();
                        setupDownloadButton(null);
                    }
                }
            });
        } else {
            hideProgressBarDialog();
            // The dialog's settings button opens the download settings dialog, and both buttons
            // hide the bottom tab progress.
            if (wifiOnlyDialog == null) {
                wifiOnlyDialog = new android.support.v7.app.AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle)
                    .setTitle(AppGridConfigModule.appGridConfig().getTranslation(R.string.DOWNLOAD_NO_WIFI_POPUP_TITLE))
                    .setMessage(AppGridConfigModule.appGridConfig().getTranslation(R
                        .string.DOWNLOAD_NO_WIFI_POPUP_DESCRIPTION))
                    .setCancelable(false)
                    .setPositiveButton(AppGridConfigModule.appGridConfig().getTranslation(R.string.DOWNLOAD_SETTINGS_TITLE),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                FragmentManager fm = ((AppCompatActivity) getContext()).getSupportFragmentManager();
                                DownloadSettingsDialogFragment editNameDialogFragment = DownloadSettingsDialogFragment.newInstance(false, null);
                                editNameDialogFragment.show(fm, "fragment_alert");
                                hideEpisodeTabProgress();
                            }
                        }
                    )
                    .setNegativeButton(AppGridConfigModule.appGridConfig().getTranslation(R.string.CANCEL), new DialogInterface
                        .OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            hideEpisodeTabProgress();
                        }
                    })
                    .create();
            }
            // Shown only when not already visible, so repeated taps while offline don't stack
            // windows.
            if (wifiOnlyDialog != null && !wifiOnlyDialog.isShowing()) {
                wifiOnlyDialog.show();
            }
            setupDownloadButton(null);
        }
    }

    /**
     * Streams src into dst in 1 KB chunks until read returns no more bytes, overwriting any
     * existing dst; any IOException goes to the caller.
     */
    public void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);

        // Transfer bytes from in to out
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }

    /**
     * The download continues only when OfflineUtils reports write permission; otherwise just the
     * progress dialog is hidden.
     */
    private void checkPermissionsAndSetupDownload() {
        boolean hasWritePermissions = OfflineUtils.handleDiskWritePermission(getActivity());
        if (hasWritePermissions) {
            setupDownload();
        } else {
            hideProgressBarDialog();
        }
    }

    /**
     * The first-download flag is cleared as soon as the dialog is shown, so the dialog appears
     * once even if the user declines. Acceptance arrives in onFinishDialog, which then calls
     * startDownload.
     */
    public void setupDownload() {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(NBCULoudApp.getContext());
        boolean isFirstDownload = defaultSharedPreferences.getBoolean(IS_FIRST_DOWNLOAD, true);
        if (isFirstDownload) {
            hideProgressBarDialog();
            showFirstDownloadDialog();
            SharedPreferences.Editor editor = defaultSharedPreferences.edit();
            editor.putBoolean(IS_FIRST_DOWNLOAD, false);
            editor.apply();
        } else {
            startDownload();
        }
    }

    /**
     * Passes this fragment as the dialog's result listener, and the context must be an
     * AppCompatActivity for its fragment manager.
     */
    private void showFirstDownloadDialog() {
        FragmentManager fm = ((AppCompatActivity) getContext()).getSupportFragmentManager();
        FirstDownloadDialogFragment editNameDialogFragment = FirstDownloadDialogFragment.newInstance(this);
        editNameDialogFragment.show(fm, "fragment_alert");
    }

    /**
     * Looks only at the first period. Among the representations of the requested track type, it
     * picks the lowest bitrate at or above the profile's minimum. Ties go to the later entry
     * because the comparison is "<=". If none reaches the minimum, the first representation is
     * returned.
     */
    private Representation getRepresentation(DashManifest manifest, int type, Bitrate bitrates) {
        int adaptationSetIndex = manifest.getPeriod(0).getAdaptationSetIndex(type);
        List<Representation> representations = manifest.getPeriod(0).adaptationSets.get(adaptationSetIndex).representations;
        int currentBitrate = Integer.MAX_VALUE;
        int selectedIndex = 0;
        for (int i = 0; i < representations.size(); i++) {
            // Example: bitrates 400000, 800000 and 1200000 with a minimum of 700000. Index 0 is
            // below the floor; index 1 sets the current best to 800000; index 2 exceeds it. 800000
            // is chosen.
            if (representations.get(i).format.bitrate >= bitrates.minBitrate && representations.get(i).format.bitrate <= currentBitrate) {
                currentBitrate = representations.get(i).format.bitrate;
                selectedIndex = i;
            }
        }

        return representations.get(selectedIndex);
    }

    /**
     * Queues one prepared DownloadMedia. The list always holds just that item, so the loop runs
     * once.
     */
    private void launchDownload(DownloadMedia downloadMedia) {

        List<DownloadMedia> downloadMediaList = new ArrayList<>();
        downloadMediaList.add(downloadMedia);
        boolean isDownloadStarted = false;
        // Both URLs must be non-empty; otherwise nothing is saved and a toast explains why.
        for (DownloadMedia downloadMediaData : downloadMediaList) {
            // Check for empty urls
            if (!TextUtils.isEmpty(downloadMediaData.getVideoDownloadUrl()) && !TextUtils.isEmpty(downloadMediaData.getAudioDownloadUrl())) {
                // Increase temp counter of triggered downloads
                tempQueuedOrRunningDownloads++;
                // Check for repeated download
                if (Medias.saveNewDownload(getActivity(), downloadMediaData)) {
                    isDownloadStarted = true;
                    // Set first DownloadMedia to set next
                    if (downloadingNextId == null) {
                        downloadingNextId = downloadMediaData.getMediaId();
                    }
                } else {
                    // saveNewDownload returned false, which the code treats as a repeat download,
                    // so the optimistic increment is undone.
                    tempQueuedOrRunningDownloads--;
                    Toast.makeText(getActivity(), "Download already queued.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), "URLs empty. Download not available", Toast.LENGTH_SHORT).show();
            }
        }
        hideProgressBarDialog();
        // The download service is started only when a new record was saved, for the current user's
        // id.
        if (isDownloadStarted) {
            DownloadService.startDownloadService(getActivity(), GigyaHelper.getUser(getActivity()).getMpxUserUid());
            // Show toast when download was initiated by deep link
            if ("download".equals(callToAction)) {
                Toast.makeText(getContext(), R.string.DEEPLINK_DOWNLOAD, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows the registration dialog on the hosting FragmentActivity. Success re-fetches content
     * through the subscribe listener, updates the overlay from the new subscription state and
     * refreshes the texts; login hands over to the login flow.
     */
    private void doRegister() {
        final Activity activity = ComponentTools.getActivityFromContext(getContext());
        if (activity != null && activity instanceof FragmentActivity) {
            RegisterFragment.newInstance()
                .setOnRegisterFinishListener(new RegisterFragment.OnRegisterFinishListener() {
                    @Override
                    public void onLoginClicked(final RegisterFragment registerFragment) {
                        if (mVideoSubscribeListener != null) {
                            mVideoSubscribeListener.onLoginClicked();
                        }
                        registerFragment.dismiss();
                    }

                    @Override
                    public void onRegisterSucceeded(final RegisterFragment registerFragment) {
                        if (mVideoSubscribeListener != null) {
                            mVideoSubscribeListener.onRegisterSucceeded();
                        }
                        toggleSubscribeView(GigyaHelper.isLoggedInWithValidSubscription() ? View.GONE : View.VISIBLE);
                        updateContentInViews();
                        registerFragment.dismiss();
                    }

                    @Override
                    public void onRegisterCancelled(final RegisterFragment registerFragment) {
                        updateContentInViews();
                    }
                }).show(((FragmentActivity) activity).getSupportFragmentManager(), null);
        }
    }

    /**
     * EventBus is unregistered here to match the registration in onCreate. Phones keep the action
     * bar hidden and reset the navigation icon; onDetach shows the bar again afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!DeviceUtils.isTablet()) {
            if (((BaseNavigationActivity) getActivity()).getSupportActionBar() != null) {
                ((BaseNavigationActivity) getActivity()).getSupportActionBar().hide();
                ((BaseNavigationActivity) getActivity()).getToolBar().setNavigationIcon(R.drawable.my_navigation_icon);
            }
        }
        bus.unregister(this);
    }

    /**
     * The gradient over the description follows the expander: visible when it reports expanded at
     * startup, and flipped when an expansion begins.
     */
    private void setDescriptionExpanderListener() {
        if (mShowExpander != null) {
            mShowExpander.setOnExpanderListener(new ExpandableView.ExpanderStateListener() {
                @Override
                public void onStartup(final boolean isExpanded) {
                    mShowDescriptionGradient.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
                }

                @Override
                public void onExpandingStarted(final boolean isExpanded) {
                    mShowDescriptionGradient.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
                }

                @Override
                public void onExpandingFinished(final boolean isExpanded) {

                }
            });
        }
    }

    /**
     * Sizes the thumbnail area and hides the player. On phones the top section and every overlay
     * take the screen width and a 16:9 height from UIUtils; tablets use fixed dimension resources.
     * The background image is then loaded at that size.
     */
    private void setVideoPlayerThumbnail() {
        if (!DeviceUtils.isTablet()) {
            int width = DeviceUtils.getMobileScreenDimension().getWidth();
            int height = UIUtils.calculateWidth_16_9_height(width);

            FrameLayout.LayoutParams mLayout = (FrameLayout.LayoutParams) top_section.getLayoutParams();
            mLayout.width = width;
            mLayout.height = height;

            RelativeLayout.LayoutParams subscribeLayout = (RelativeLayout.LayoutParams) mVideoSubscribeView.getLayoutParams();
            subscribeLayout.width = width;
            subscribeLayout.height = height;
            mVideoSubscribeView.setLayoutParams(subscribeLayout);

            RelativeLayout.LayoutParams streamLayout = (RelativeLayout.LayoutParams) mVideoStreamOrDownloadedView.getLayoutParams();
            streamLayout.width = width;
            streamLayout.height = height;
            mVideoStreamOrDownloadedView.setLayoutParams(streamLayout);
            // The tutorial overlay is sized only while it may still be shown.
            if (!downloadTutorialDisplayed) {
                RelativeLayout.LayoutParams downloadLayout = (RelativeLayout.LayoutParams) mDownloadTutorialView.getLayoutParams();
                downloadLayout.width = width;
                downloadLayout.height = height;
                mDownloadTutorialView.setLayoutParams(downloadLayout);
            }

            setFakePlayerBackground();
            setBackgroundImage(videoThumbnailBg, width, height);
        } else {
            setFakePlayerBackground();
            int height = (int) getResources().getDimension(R.dimen.series_detail_image_height1);
            int width = (int) getResources().getDimension(R.dimen.series_detail_image_width1);
            setBackgroundImage(videoThumbnailBg, width, height);
        }
    }

    /**
     * Does nothing without a player or an episode, and nulls the player, so calling it twice is
     * harmless.
     */
    private void releasePlayer() {
        if (mPlayer != null && episodeModel != null) {
            // Playback is stopped only if it had begun before the position is read.
            if (hasStartedPlaying) {
                mPlayer.setPlayWhenReady(false);
            }
            // The stop position is saved against the current episodeModel, which is why callers
            // release the player before switching episodes.
            saveStoppedVideoTime(episodeModel, mPlayer.getCurrentPosition());
            mPlayer.release();
            if (episodeModel.getIsPremiumContent()){
                destroyConcurrencyService();
            }
            mPlayer = null;
        }
    }

    private void setFakePlayerBackground() {
        playerView.setVisibility(View.GONE);
        videoThumbnailBg.setVisibility(View.VISIBLE);
    }

    /**
     * Entry point for a newly loaded episode. The tab modules are read before the presenter is
     * built because the presenter takes the module list, and the show or collection fetch needs
     * that presenter.
     */
    private void initFeed(EpisodeModel episodeContent) {
        episodeModel = episodeContent;
        configAppGridDataForTabs();
        initEpisodePresenter();
        updateContentInViews();
        fetchMPXContent();
        if (!mCurrentTabName.equalsIgnoreCase(ProgramType.collection.getType())) {
            mEpisodeDetailTabPresenter.fetchEpisodeShow();
        } else {
            mEpisodeDetailTabPresenter.fetchCollectionDetails(episodeContent.getNbculoudprogrammpxFeed());
        }
    }

    /**
     * Decides the top area from premium status and login. A subscriber gets the stored play
     * position and then the stream URL; other users of premium content get the subscribe overlay.
     * Free content goes either through the watch-list lookup (logged in, not a trailer) or
     * straight to the URL lookup.
     */
    private void fetchMPXContent() {
        if (getActivity() == null || episodeModel == null) {
            return;
        }
        MergedAnalyticsHelper.getInstance().setScreenViewAnalytics(getActivity(), "Episode Page/", null);
        // Analytics are sent first, so every entry (initial load, login change, episode switch)
        // records a screen view.
        if (episodeModel.getIsPremiumContent()) {
            if (GigyaHelper.isLoggedInWithValidSubscription()) {
                showProgressBarDialog();
                toggleSubscribeView(View.GONE);
                MPXContentManager.newInstance(getActivity()).getMPXPlayerState(episodeModel, new OnGetMPXPlayerVideoTimeListener() {
                    @Override
                    public void onSuccess(EpisodeModel episodeModel) {
                        hideProgressBarDialog();
                        getPublicUrlForVideo(episodeModel);
                    }

                    @Override
                    public void onError(String error) {
                        hideProgressBarDialog();
                        if (getActivity() != null) {
                            // On error the field episodeModel is used, since no callback parameter
                            // shadows it, so the URL lookup proceeds without a stored position.
                            getPublicUrlForVideo(episodeModel);
                        }
                    }
                });
            } else {
                // Logged in without a valid subscription: overlay, a localized validation error
                // and a watch-list lookup. Logged out: only the overlay.
                if (GigyaHelper.isLoggedInWithoutValidSubscription()) {
                    toggleSubscribeView(View.VISIBLE);
                    Toast.makeText(getActivity(), AppGridConfigModule.appGridConfig().getTranslation(R.string
                            .ERROR_MEDIA_VALIDATION_FAIL), Toast.LENGTH_LONG)
                        .show();
                    getWatchListStatus();
                } else {
                    toggleSubscribeView(View.VISIBLE);
                }
                updateContentInViews();
            }
        } else {
            toggleSubscribeView(View.GONE);
            // Trailers skip the watch-list lookup because they have no watch-later control;
            // logged-out users skip it too.
            if (GigyaHelper.isLoggedIn() && !ProgramType.trailer.getType().equals(episodeModel.getProgramType())) {
                getWatchListStatus();
            } else {
                showProgressBarDialog();
                MPXContentManager.newInstance(getActivity()).getPublicUrlForVideo(episodeModel, onGetPublicUrlByIdListener);
            }
        }
    }

    /**
     * Fetches the per-user state for the episode. Premium content only merges favourite,
     * watch-list and time code into the current model. Free content continues to
     * getPublicUrlForVideo, which merges the same fields and resolves the stream.
     */
    private void getWatchListStatus() {
        showProgressBarDialog();
        MPXContentManager.newInstance(getActivity()).getSingleFeedDecorator(episodeModel, new OnMPXSingleFeedListener() {
            @Override
            public void onSuccess(final EpisodeModel episodeModel) {
                hideProgressBarDialog();
                // A null result is dropped without changing anything.
                if (episodeModel == null) {
                    return;
                }
                if (EpisodeDetailsFragment.this.episodeModel.getIsPremiumContent()) {
                    if (EpisodeDetailsFragment.this.episodeModel == null) {
                        EpisodeDetailsFragment.this.episodeModel = episodeModel;
                    } else {
                        // Only the three user-specific fields are copied, so the rest of the
                        // current model (URLs, subtitles and so on) is kept.
                        EpisodeDetailsFragment.this.episodeModel.setIsFavorite(episodeModel.getIsFavorite());
                        EpisodeDetailsFragment.this.episodeModel.setIsInWatchList(episodeModel.getIsInWatchList());
                        EpisodeDetailsFragment.this.episodeModel.setTimeCode(episodeModel.getTimeCode());
                    }

                    if (!EpisodeDetailsFragment.this.episodeModel.getIsInWatchList()) {
                        if (!callToActionExecuted && "watchLater".equals(callToAction)) {
                            mWatchListButton.performClick();
                            callToActionExecuted = true;
                            if (GigyaHelper.isLoggedIn()) {
                                Toast.makeText(getContext(), R.string.DEEPLINK_WATCH_LATER, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            refreshAddToFavoriteButton();
                        }
                    } else {
                        refreshRemoveFromFavoriteButton();
                    }
                } else {
                    getPublicUrlForVideo(episodeModel);
                }
            }

            @Override
            public void onError(String error) {
                hideProgressBarDialog();
            }
        });
    }

    /**
     * Switches between the subscribe overlay and the normal thumbnail controls, and decides
     * whether to show the download tutorial on the way back. Public because other classes may
     * toggle it after login changes.
     */
    public void toggleSubscribeView(int visibility) {
        mVideoSubscribeView.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            fake_thumbnail_play_button.setVisibility(View.GONE);
            watch_later_layout.setVisibility(View.GONE);
            mVideoStreamOrDownloadedView.setVisibility(View.GONE);
            mDownloadTutorialView.setVisibility(View.GONE);
            mVideoSubscribeView.updateViews();
            // A pending deep-link action sends a logged-out user straight to login; the flag is
            // not set here, so this repeats each time the overlay is shown until the action is
            // consumed.
            if (!callToActionExecuted && callToAction != null) {
                mVideoSubscribeView.clickOnLogin();
            }
        } else {
            fake_thumbnail_play_button.setVisibility(View.VISIBLE);
            watch_later_layout.setVisibility(watchLaterLayoutVisibility);
            mVideoStreamOrDownloadedView.setVisibility(View.GONE);
            // A download deep link skips the tutorial
            if ("download".equalsIgnoreCase(callToAction)) {
                downloadTutorialDisplayed = true;
            }
            // The tutorial appears once per install, only for downloadable episodes; the
            // preference is written as soon as this branch is entered, before the view may
            // actually become visible.
            if (!downloadTutorialDisplayed && episodeModel.isDownloadable(AppGridConfigModule.appGridConfig().getDefaultCountryCode())) {
                mDownloadsContainer.setVisibility(View.VISIBLE);
                // Without a stored location, placement waits for window focus so the icon's
                // on-screen position is final.
                if (!mDownloadTutorialView.isLocationSet()) {
                    // Wait for the window to get focus so the download icon has its final position
                    getView().getViewTreeObserver().addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
                        @Override
                        public void onWindowFocusChanged(boolean hasFocus) {
                            // The listener removes itself only after success. If anything throws,
                            // it stays registered and tries again on the next focus change.
                            try {
                                int[] location = new int[2];
                                mDownloadIcon.getLocationInWindow(location);
                                mDownloadTutorialView.setParentDownloadButton(mDownloadsContainer);
                                mDownloadTutorialView.setParentIconLocation(location);
                                mDownloadTutorialView.setVisibility(View.VISIBLE);
                                downloadTutorialDisplayed = true;
                                getView().getViewTreeObserver().removeOnWindowFocusChangeListener(this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    mDownloadTutorialView.setVisibility(View.VISIBLE);
                    downloadTutorialDisplayed = true;
                }
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(NBCULoudApp.getContext()).edit();
                editor.putBoolean("download_tutorial_displayed", true);
                editor.apply();
            } else {
                mDownloadTutorialView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Showing the chooser hides the play and watch-later controls; hiding it restores them and
     * redraws the download button from stored state.
     */
    private void toggleStreamOrDownloadedView(int visibility) {
        mVideoStreamOrDownloadedView.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            fake_thumbnail_play_button.setVisibility(View.GONE);
            watch_later_layout.setVisibility(View.GONE);
        } else {
            fake_thumbnail_play_button.setVisibility(View.VISIBLE);
            setupDownloadButton(null);
            watch_later_layout.setVisibility(watchLaterLayoutVisibility);
        }
    }

    /**
     * Merges user-specific fields into the current model, pushes the model to the presenter,
     * refreshes texts and the watch-list controls, then asks for the public stream URL.
     * onGetPublicUrlByIdListener receives the result and wires the play button.
     */
    private void getPublicUrlForVideo(EpisodeModel model) {
        if (model == null) {
            return;
        }
        // Uses the fetched model only when there is no current one; otherwise it copies favourite,
        // watch-list and time code onto the existing model.
        if (episodeModel == null) {
            episodeModel = model;
        } else {
            episodeModel.setIsFavorite(model.getIsFavorite());
            episodeModel.setIsInWatchList(model.getIsInWatchList());
            episodeModel.setTimeCode(model.getTimeCode());
        }
        mEpisodeDetailTabPresenter.updateEpisodeModel(episodeModel);
        updateContentInViews();
        if (!model.getIsInWatchList()) {
            if (!callToActionExecuted && "watchLater".equals(callToAction)) {
                mWatchListButton.performClick();
                callToActionExecuted = true;
                if (GigyaHelper.isLoggedIn()) {
                    Toast.makeText(getContext(), R.string.DEEPLINK_WATCH_LATER, Toast.LENGTH_SHORT).show();
                }
            } else {
                refreshAddToFavoriteButton();
            }
        } else {
            refreshRemoveFromFavoriteButton();
        }
        // The progress dialog opened here is closed by both branches of
        // onGetPublicUrlByIdListener.
        showProgressBarDialog();
        MPXContentManager.newInstance(getActivity()).getPublicUrlForVideo(model, onGetPublicUrlByIdListener);
    }

    /**
     * The feed starts here rather than in onCreateView because initFeed needs an attached activity
     * for the presenter and the network calls.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (episodeModel != null) {
            initFeed(episodeModel);
        }
    }

    /**
     * Paired with onPause: the login broadcast receiver, the download helper listener and its
     * start/stop. The button is drawn before the listener is added, so the first frame uses stored
     * state.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            ((BaseNavigationActivity) getActivity()).setSideMenuVisible(false);
        }
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLoginBroadcast, new IntentFilter("login-changed"));
        setDownloadManagerHelper();
        setupDownloadButton(null);
        if (downloadManagerHelper != null) {
            downloadManagerHelper.addListener(this);
            downloadManagerHelper.start();
            // The local counter is reset from the helper, discarding optimistic increments from
            // before the pause.
            tempQueuedOrRunningDownloads = downloadManagerHelper.getTotalDownloadSize();
        }
    }

    /**
     * Created only once and only for logged-in users. LoginBroadcast calls this again so the
     * download button appears right after login.
     */
    private void setDownloadManagerHelper() {
        if (downloadManagerHelper == null && GigyaHelper.isLoggedIn()) {
            downloadManagerHelper = DownloadManagerHelper.getInstance();
            downloadManagerHelper.init(getActivity().getApplicationContext());
            tempQueuedOrRunningDownloads = downloadManagerHelper.getTotalDownloadSize();
        }
    }

    /**
     * Undoes onResume in reverse order before calling super.
     */
    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLoginBroadcast);
        if (downloadManagerHelper != null) {
            downloadManagerHelper.removeListener(this);
            downloadManagerHelper.stop();
        }
        super.onPause();
    }

    // Inserts the onClick listener for the faked play button to start the player in stream mode
    private void startFakePlayerInit(final EpisodeModel episode) {
        // During autoplay the stream starts at once; otherwise only click handlers are installed
        // and nothing plays until the user taps.
        if (isOnAutoplay) {
            startStreamMode();
        } else {
            fake_thumbnail_play_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Premium content on the default catalogue is treated as geoblocked and never
                    // starts playback.
                    if (episode.getIsPremiumContent() && AppGridConfigModule.appGridConfig().isDefaultCatalogue()) {
                        showGeoblockedDialog();
                    } else {
                        // A downloaded, unexpired copy makes the tap open the stream-or-downloaded
                        // chooser instead of streaming; expired or missing copies fall through to
                        // streaming.
                        if (downloadManagerHelper != null && downloadManagerHelper.isMediaDownloaded(episode.getId())) {
                            DownloadMedia downloadMedia = downloadManagerHelper.getDownloadMedia(episode.getId());
                            if (null != downloadMedia && downloadMedia.getDownloadExpiresDeviceTime() > new Date().getTime()) {
                                toggleStreamOrDownloadedView(View.VISIBLE);
                                return;
                            }
                        }
                        startStreamMode();
                    }
                }
            });
            // Tapping watch-later asks the presenter to flip the current watch-list state; the
            // result comes back through setAddToWatchList or setRemoveFromWatchList.
            watch_later_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEpisodeDetailTabPresenter.updateShowToWatchList(episodeModel.getIsInWatchList());
                }
            });
        }
    }

    // Starts the player in stream mode
    private void startStreamMode() {
        // Reveals the player and hides the thumbnail and overlays before the inherited player
        // creation runs for episodeModel.
        playerView.setVisibility(View.VISIBLE);
        watch_later_layout.setVisibility(View.GONE);
        toggleStreamOrDownloadedView(View.GONE);
        watch_later_layout.setVisibility(View.GONE);
        videoThumbnailBg.setVisibility(View.GONE);
        startPlayerInit(episodeModel);
    }

    /**
     * Offline playback passes through the activity's parental check. Only a verified PIN opens the
     * offline player with the episode id under "item"; PIN failures and errors do nothing.
     */
    private void startDownloadedMode() {
        toggleStreamOrDownloadedView(View.GONE);
        ((BaseParentalCheckActivity) getActivity()).checkParentalBeforePlay(episodeModel, new OnPinVerifyBeforePlay() {
            @Override
            public void onPinVerified() {
                Intent intent = new Intent(getActivity(), OfflinePlayerActivity.class);
                intent.putExtra("item", episodeModel.getId());
                getActivity().startActivity(intent);
            }

            @Override
            public void onPinError() {
            }

            @Override
            public void onError(String error) {
            }
        }, false);
    }

    /**
     * The model is stored before createPlayer so the inherited player code reads the intended
     * episode.
     */
    private void startPlayerInit(EpisodeModel episode) {
        episodeModel = episode;
        createPlayer();
    }

    /**
     * Falls back to localized placeholder title and description texts when fields are missing, and
     * finishes by resetting the thumbnail area except during free playlist autoplay.
     */
    private void updateContentInViews() {
        String title = AppGridConfigModule.appGridConfig().getTranslation(R.string.NO_TITLE_TITLE);
        String description = AppGridConfigModule.appGridConfig().getTranslation(R.string.NO_DESCRIPTION_TITLE);

        if (episodeModel != null) {
            mShowTitle.setText(episodeModel.getSecondaryTitle() == null ? title : episodeModel.getSecondaryTitle());
            mShowSeasonCount.setText(String.valueOf(episodeModel.getTvSeasonNumber()));
            // Episode numbers of zero or less leave the label empty. Otherwise the marker
            // resource's "$$" is replaced, so a marker "E$$" with episode 7 reads "E7".
            if (episodeModel.getTvSeasonEpisodeNumber() > 0) {
                String seasonCountText = getActivity().getResources().getText(R.string.EPISODE_MARKER).toString()
                    .replace("$$", String.valueOf(episodeModel.getTvSeasonEpisodeNumber()));
                mShowEpisodeNumber.setText(seasonCountText);
            } else {
                mShowEpisodeNumber.setText("");
            }
            // The long description may contain HTML, so it is rendered through Html.fromHtml
            // rather than set as plain text.
            mShowDescription.setText(episodeModel.getLongDescription() != null ? Html.fromHtml(episodeModel.getLongDescription()) : description);
            mShowSubTitle.setText(episodeModel.getTitle() != null ? episodeModel.getTitle() : title);
        }
        // During free autoplay inside a playlist the thumbnail reset is skipped, so the player
        // keeps showing.
        if (isOnAutoplay && isPlayList && !episodeModel.getIsPremiumContent()) {
            // do nothing
        } else {
            setVideoPlayerThumbnail();
        }
    }

    /**
     * Reads the bundle written by newInstance. The episode sets the initial tab name from its
     * program type, and the deep-link action is kept except "watchLater", which is dropped here.
     */
    private void getArgumentsFromBundle() {
        if (getArguments() == null) {
            return;
        }

        Serializable obj = getArguments().getSerializable(KEY_EPISODE_OBJECT);
        if (obj instanceof EpisodeModel) {
            final EpisodeModel episode = (EpisodeModel) obj;
            mCurrentTabName = episode.getProgramType();

            mShareEpisodeModel = episode;

            episodeModel = episode;
        }

        if (getArguments().containsKey(KEY_COLLECTION_NAME)) {
            mCollectionName = getArguments().getString(KEY_COLLECTION_NAME);
        }

        if (getArguments().containsKey(KEY_CALL_TO_ACTION)) {
            callToAction = getArguments().getString(KEY_CALL_TO_ACTION);
            // A "watchLater" action from the arguments is discarded, so only other values survive
            // into callToAction.
            if ("watchLater".equals(callToAction)) {
                callToAction = null;
            }
            callToActionExecuted = false;
        }
    }

    /**
     * On phones the action bar height is cached for the inherited layout code and the bar is
     * hidden as early as possible; any failure is only logged.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (!DeviceUtils.isTablet()) {
            try {
                mActionBarHeight = DeviceUtils.getActionBarHeight();
                if (getActivity() != null && ((BaseNavigationActivity) getActivity()).getSupportActionBar() != null) {
                    ((BaseNavigationActivity) getActivity()).getSupportActionBar().hide();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Undoes the activity-level work: unregisters the receiver added in receiver(), shows the
     * action bar again on phones, re-enables the side menu and removes the network listener added
     * in onCreate.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (mReceiver != null) {
            try {
                getActivity().unregisterReceiver(mReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!DeviceUtils.isTablet()) {
            if (getActivity() != null) {
                try {
                    ((BaseNavigationActivity) getActivity()).getSupportActionBar().show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (getActivity() != null) {
            ((BaseNavigationActivity) getActivity()).setSideMenuVisible(true);
        }
        // Remove network monitor listener:
        NetworkManager.sharedNetworkConnectivity().removeNetworkMonitorListener(this);
    }

    /**
     * Appends the configured module values for the episode page to modulesTabMethodName; an empty
     * or missing configuration leaves the list empty.
     */
    private void configAppGridDataForTabs() {
        List<PageItem.ModuleItems> moduleItems = AppUtils.loadModuleItemsFromAppGrid(PageItem.Id.EPISODE_LITE);
        if (moduleItems != null && moduleItems.size() > 0) {
            for (int i = 0; i < moduleItems.size(); i++) {
                modulesTabMethodName.add(moduleItems.get(i).getModule_value());
            }
        }
    }

    /**
     * The presenter gets the activity, current episode, this view, the module list and the default
     * country code, and calls back into this fragment through EpisodeDetailTabView.
     */
    private void initEpisodePresenter() {
        mEpisodeDetailTabPresenter = new EpisodeDetailTabPresenter(getActivity(), episodeModel, this, modulesTabMethodName, AppGridConfigModule
            .appGridConfig().getDefaultCountryCode());
    }

    /**
     * This method will set the background color of tab depending upon user touch on any of that tab
     */

    private void updateTabColor(final int pos) {
        // Exactly one descriptor ends up selected, the one at pos, and the adapter is refreshed to
        // repaint the highlight.
        for (int i = 0; i < mModulesTabTitleList.size(); i++) {
            if (i == pos) {
                mModulesTabTitleList.get(i).setIsTabSelected(true);
            } else {
                mModulesTabTitleList.get(i).setIsTabSelected(false);
            }
        }
        if (mCategoryAdapter != null) {
            mCategoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Enables tabs whose cached list is non-empty and disables the rest, while remembering the
     * first enabled tab. If the current tab is not among the enabled ones, selection moves to that
     * first tab. Example: current "Snippets" with no snippets but five episodes switches to
     * "Episodes".
     */
    private void updateTabStatus() {
        boolean isSelectedTabNotDeleted = false;
        VideoPageItems tempVideoPageItems = null;
        // The name comparison here is case-sensitive, unlike most others; handleProgramType
        // supplies the exact constants so the names match.
        for (VideoPageItems page : mModulesTabTitleList) {
            if (page.getTab_title().equalsIgnoreCase(KEY_EPISODE)) {
                // Each known title reads its own cache key; titles outside the five known ones are
                // always enabled.
                ArrayList<EpisodeModel> episodes = (ArrayList<EpisodeModel>) mTabContentHolderList.get("getEpisode");
                if (episodes == null || episodes.size() == 0) {
                    page.setIsTabDisabled(true);
                    continue;
                } else {
                    page.setIsTabDisabled(false);
                    if (mCurrentTabName.equals(page.getTab_title())) {
                        isSelectedTabNotDeleted = true;
                    }
                    if (tempVideoPageItems != null) {
                        continue;
                    }
                }

            } else if (page.getTab_title().equalsIgnoreCase(KEY_SNIPPETS)) {
                ArrayList<EpisodeModel> snippets = (ArrayList<EpisodeModel>) mTabContentHolderList.get("getSeasonSnippets");
                if (snippets == null || snippets.size() == 0) {
                    page.setIsTabDisabled(true);
                    continue;
                } else {
                    page.setIsTabDisabled(false);
                    if (mCurrentTabName.equals(page.getTab_title())) {
                        isSelectedTabNotDeleted = true;
                    }
                    if (tempVideoPageItems != null) {
                        continue;
                    }
                }

            } else if (page.getTab_title().equalsIgnoreCase(KEY_EXTRA)) {
                ArrayList<EpisodeModel> extras = (ArrayList<EpisodeModel>) mTabContentHolderList.get("getShowExtras");
                if (extras == null || extras.size() == 0) {
                    page.setIsTabDisabled(true);
                    continue;
                } else {
                    page.setIsTabDisabled(false);
                    if (mCurrentTabName.equals(page.getTab_title())) {
                        isSelectedTabNotDeleted = true;
                    }
                    if (tempVideoPageItems != null) {
                        continue;
                    }
                }

            } else if (page.getTab_title().equalsIgnoreCase(KEY_GOSSIP)) {
                ArrayList<NewsItem> gossips = (ArrayList<NewsItem>) mTabContentHolderList.get("getNews");
                if (gossips == null || gossips.size() == 0) {
                    page.setIsTabDisabled(true);
                    continue;
                } else {
                    page.setIsTabDisabled(false);
                    if (mCurrentTabName.equals(page.getTab_title())) {
                        isSelectedTabNotDeleted = true;
                    }
                    if (tempVideoPageItems != null) {
                        continue;
                    }
                }
            } else if (page.getTab_title().equalsIgnoreCase(KEY_CAST)) {
                ArrayList<CastItem> cast = (ArrayList<CastItem>) mTabContentHolderList.get("getShowCast");
                if (cast == null || cast.size() == 0) {
                    page.setIsTabDisabled(true);
                    continue;
                } else {
                    page.setIsTabDisabled(false);
                    if (mCurrentTabName.equals(page.getTab_title())) {
                        isSelectedTabNotDeleted = true;
                    }
                    if (tempVideoPageItems != null) {
                        continue;
                    }
                }
            } else {
                page.setIsTabDisabled(false);
                if (mCurrentTabName.equals(page.getTab_title())) {
                    isSelectedTabNotDeleted = true;
                }
                if (tempVideoPageItems != null) {
                    continue;
                }
            }
            // Reached only by the first enabled tab, because every later enabled one continues
            // before this line.
            tempVideoPageItems = page;
        }
        // The fallback tab's descriptor is marked selected here, and updateTabColor below
        // re-derives the highlight from mCurrentTabName.
        if (!isSelectedTabNotDeleted) {
            if (tempVideoPageItems != null) {
                mCurrentTabName = tempVideoPageItems.getTab_title();
                tempVideoPageItems.setIsTabSelected(true);
            }
        }
        // The adapter is given the mutated list after colours are updated so disabled and selected
        // flags repaint together.
        updateTabColor(getTabInitialPosition());
        mCategoryAdapter.updateItem(mModulesTabTitleList);
    }

    /**
     * Maps a tab title to the name of the method that provides its content
     */
    private String getTabMethodTitles(String title) {
        // Each recognised title also sends a screen-view analytics event, so every call, including
        // the lookups in refreshTabElements and setEpisodeTabListItems, records a view.
        // Unrecognised titles are returned unchanged.
        if (title.equalsIgnoreCase(KEY_EPISODE)) {
            MergedAnalyticsHelper.getInstance().setScreenViewAnalytics(getActivity(), "Episode Page/", "Episode/Episodes");
            return "getEpisode";
        } else if (title.equalsIgnoreCase(KEY_SNIPPETS)) {
            MergedAnalyticsHelper.getInstance().setScreenViewAnalytics(getActivity(), "Episode Page/", "Episode/Snippets");
            return "getSeasonSnippets";
        } else if (title.equalsIgnoreCase(KEY_GOSSIP)) {
            MergedAnalyticsHelper.getInstance().setScreenViewAnalytics(getActivity(), "Episode Page/", "Episode/Gossip");
            return "getNews";
        } else if (title.equalsIgnoreCase(KEY_EXTRA)) {
            MergedAnalyticsHelper.getInstance().setScreenViewAnalytics(getActivity(), "Episode Page/", "Episode/Extras");
            return "getShowExtras";
        } else if (title.equalsIgnoreCase(KEY_CAST)) {
            MergedAnalyticsHelper.getInstance().setScreenViewAnalytics(getActivity(), "Episode Page/", "Episode/Cast");
            return "getShowCast";
        }
        return title;
    }

    /**
     * Returns the index of the last tab whose title matches mCurrentTabName ignoring case, or 0 if
     * none matches or the list is empty.
     */
    private int getTabInitialPosition() {
        int pos = 0;
        if (mModulesTabTitleList != null && mModulesTabTitleList.size() > 0) {
            for (VideoPageItems temp : mModulesTabTitleList) {
                if (temp.getTab_title().equalsIgnoreCase(mCurrentTabName)) {
                    pos = mModulesTabTitleList.indexOf(temp);
                }
            }
        }
        return pos;
    }

    /**
     * Converts the episode's program type into the matching tab title. Any other type, such as
     * trailer or collection, is left unchanged and so matches no tab.
     */
    private void handleProgramType() {
        if (mCurrentTabName.equalsIgnoreCase(ProgramType.episode.getType())) {
            mCurrentTabName = KEY_EPISODE;
        } else if (mCurrentTabName.equalsIgnoreCase(ProgramType.snippet.getType())) {
            mCurrentTabName = KEY_SNIPPETS;
        } else if (mCurrentTabName.equalsIgnoreCase(ProgramType.extra.getType())) {
            mCurrentTabName = KEY_EXTRA;
        }
    }

    /**
     * Binds the bottom list to the cached content for a cache key. It remembers the scroll offset
     * first, swaps in an empty placeholder adapter if one was bound, then builds the typed
     * adapter. With no cached list the placeholder stays.
     */
    private void setAdapter(String tabTitle) {
        EpisodesBottomFeedsAdapter adapter = null;
        View v = tab_details.getChildAt(0);
        int scrollPos = tab_details.getFirstVisiblePosition();
        // The list scrolls horizontally, so the first child's left edge minus padding serves as
        // the offset, despite the variable name.
        int scrollTop = (v == null) ? 0 : v.getLeft() - tab_details.getPaddingLeft();

        // The placeholder drops the old cards before the new ones are built.
        if (tab_details.getAdapter() != null) {
            adapter = new EpisodesBottomFeedsAdapter(getActivity(), new ArrayList<EpisodeModel>(), R.layout.transparent_view,
                EpisodesBottomFeedsAdapter.Type.type_none, this, null);
            tab_details.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        // Each key picks its own card layout and adapter type; the cast and value types must match
        // what the presenter stored under that key.
        if (mTabContentHolderList.get(tabTitle) != null && tabTitle.equalsIgnoreCase("getEpisode")) {
            ArrayList<EpisodeModel> episodes = (ArrayList<EpisodeModel>) mTabContentHolderList.get(tabTitle);
            adapter = new EpisodesBottomFeedsAdapter(getActivity(), episodes, R.layout.episode_card,
                EpisodesBottomFeedsAdapter.Type.type_episode, this, mOnShowClicked);
            tab_details.setAdapter(adapter);
        } else if (mTabContentHolderList.get(tabTitle) != null && tabTitle.equalsIgnoreCase("getSeasonSnippets")) {
            ArrayList<EpisodeModel> snippets = (ArrayList<EpisodeModel>) mTabContentHolderList.get(tabTitle);
            adapter = new EpisodesBottomFeedsAdapter(getActivity(), snippets, R.layout.snippet_card,
                EpisodesBottomFeedsAdapter.Type.type_snippet, this, mOnShowClicked);
            tab_details.setAdapter(adapter);

        } else if (mTabContentHolderList.get(tabTitle) != null && tabTitle.equalsIgnoreCase("getShowExtras")) {
            ArrayList<EpisodeModel> extras = (ArrayList<EpisodeModel>) mTabContentHolderList.get(tabTitle);
            adapter = new EpisodesBottomFeedsAdapter(getActivity(), extras, R.layout.snippet_card,
                EpisodesBottomFeedsAdapter.Type.type_extra, this, mOnShowClicked);
            tab_details.setAdapter(adapter);

        } else if (mTabContentHolderList.get(tabTitle) != null && tabTitle.equalsIgnoreCase("getNews")) {
            ArrayList<NewsItem> gossips = (ArrayList<NewsItem>) mTabContentHolderList.get(tabTitle);
            adapter = new EpisodesBottomFeedsAdapter(getActivity(), gossips, R.layout.news_card,
                EpisodesBottomFeedsAdapter.Type.type_gossip, this, mOnShowClicked);
            tab_details.setAdapter(adapter);

        } else if (mTabContentHolderList.get(tabTitle) != null && tabTitle.equalsIgnoreCase("getShowCast")) {
            ArrayList<CastItem> cast = (ArrayList<CastItem>) mTabContentHolderList.get(tabTitle);
            adapter = new EpisodesBottomFeedsAdapter(getActivity(), cast, R.layout.episode_bottom_feed_cast_item,
                EpisodesBottomFeedsAdapter.Type.type_cast, this, mOnShowClicked);
            tab_details.setAdapter(adapter);

        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // setting scroll position
        if (mCurrentTabName.equalsIgnoreCase(KEY_EPISODE) && tabTitle.equalsIgnoreCase("getEpisode")) {
            // The scroll position is restored only when the episodes tab is current and being
            // rebound, so that list keeps its place after watch-list updates.
            tab_details.setSelectionFromLeft(scrollPos, scrollTop);
        }
    }

    /**
     * Updates the tab cache first while episodeModel still points at the old model, then adopts
     * the returned model and refreshes the add button only if it is really out of the watch list.
     */
    @Override
    public void setRemoveFromWatchList(EpisodeModel removeFromWatchListEpisode) {
        refreshTabElements(removeFromWatchListEpisode);
        episodeModel = removeFromWatchListEpisode;
        if (!episodeModel.getIsInWatchList()) {
            refreshAddToFavoriteButton();
        }
    }

    /**
     * Mirror of setRemoveFromWatchList for additions.
     */
    @Override
    public void setAddToWatchList(EpisodeModel addToWatchListEpisode) {
        refreshTabElements(addToWatchListEpisode);
        episodeModel = addToWatchListEpisode;
        if (episodeModel.getIsInWatchList()) {
            refreshRemoveFromFavoriteButton();
        }
    }

    @Override
    public void showEpisodeTabWatchListProgress() {

    }

    @Override
    public void hideEpisodeTabWatchListProgress() {

    }

    /**
     * Replaces the current episode's entry in the cached list of the current tab with the updated
     * model; it returns quietly when there is no list, the list is empty, or it doesn't hold
     * episodes.
     */
    private void refreshTabElements(EpisodeModel episode) {
        ArrayList<EpisodeModel> episodes = (ArrayList<EpisodeModel>) mTabContentHolderList.get(getTabMethodTitles(mCurrentTabName));
        if (episodes == null) {
            return;
        }

        if (episodes.size() == 0) {
            return;
        }

        // Guards tabs such as news or cast, whose cache values are other types.
        if (!(episodes.get(0) instanceof EpisodeModel)) {
            return;
        }

        int position = -1;
        for (EpisodeModel mEp : episodes) {
            if (mEp.getId().equalsIgnoreCase(episodeModel.getId())) {
                position = episodes.indexOf(mEp);
            }
        }

        if (position == -1) {
            return;
        }
        // The list is modified in place and then stored again under mCurrentTabName.
        episodes.set(position, episode);
        mTabContentHolderList.put(mCurrentTabName, episodes);
    }

    @Override
    public void showEpisodeTabProgress() {
        mBottomTabColorProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEpisodeTabProgress() {
        mBottomTabColorProgressBar.setVisibility(View.GONE);
    }

    /**
     * New content is merged into the cache, so keys not in this delivery keep their earlier lists.
     */
    @Override
    public void setEpisodeTabListItems(HashMap<String, Object> sendTabContentHolderList) {
        mTabContentHolderList.putAll(sendTabContentHolderList);

        // Collections have no tab strip, so only regular episodes recompute which tabs are
        // enabled.
        if (!mCurrentTabName.equalsIgnoreCase(ProgramType.collection.getType())) {
            updateTabStatus();
        }
        setAdapter(getTabMethodTitles(mCurrentTabName));
    }

    /**
     * Collections bypass the cache and bind their items directly as episode cards.
     */
    @Override
    public void setCollectionTabItems(ArrayList<EpisodeModel> collectionItems) {
        tab_details.setAdapter(
            new EpisodesBottomFeedsAdapter(getActivity(), collectionItems, R.layout.episode_card,
                EpisodesBottomFeedsAdapter.Type.type_episode, this, mOnShowClicked));
    }

    /**
     * The show model starts the presenter's tab fetches and is kept so tapping the title opens the
     * show without another lookup.
     */
    @Override
    public void setEpisodeShow(EpisodeModel episodeModel) {
        if (mModulesTabTitleList != null) {
            mEpisodeDetailTabPresenter.startFetchContent(episodeModel);
        }
        mShowLinkModel = episodeModel;
    }

    private void updateWatchListStatus(boolean isInWatchList) {
        episodeModel.setIsInWatchList(isInWatchList);
    }

    @Override
    public void onCastItemClicked(CastItem castItem) {
    }

    @Override
    public void onGossipItemClicked(NewsItem newsItem) {
        NavigationUtils.openInAppLink(getActivity(), newsItem.getTitle(), newsItem.getLink());
    }

    /**
     * Called when the user picks another item. Autoplay is switched off and the player is released
     * before episodeModel is replaced, so the position is saved against the old episode. The new
     * episode is then fetched and pushed to the presenter, and the episode list is refreshed
     * unless in playlist mode.
     */
    @Override
    public void onEpisodeDetailUiUpdate(EpisodeModel episodeModel) {
        stopSearchMoreLists = false;
        isOnAutoplay = false;
        releasePlayer();
        this.episodeModel = episodeModel;
        fetchMPXContent();
        // Updating episode model and presenter
        mEpisodeDetailTabPresenter.updateEpisodeModel(this.episodeModel);
        if (!isPlayList) {
            mEpisodeDetailTabPresenter.updateEpisodes();
        }
        mShowDetailsFirstContainer.setVisibility(View.VISIBLE);
        setupDownloadButton(null);
        super.removeAutoPlayIfNeeded();
    }

    /**
     * Autoplay variant: isOnAutoplay makes the URL callback start streaming directly, and the
     * details panel and episode list are left as they are.
     */
    public void onNexEpisodeDetailUiUpdate(EpisodeModel episodeModel) {
        isOnAutoplay = true;
        releasePlayer();
        this.episodeModel = episodeModel;
        // Updating episode model and presenter
        fetchMPXContent();
        mEpisodeDetailTabPresenter.updateEpisodeModel(this.episodeModel);
    }

    /**
     * Any earlier receiver is unregistered first because onCreateView, which calls this, can run
     * more than once for the same fragment.
     */
    public void receiver() {
        if (mReceiver != null) {
            try {
                getActivity().unregisterReceiver(mReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("ADD_TO_FAV_IN_EPISODE");
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                mEpisodeDetailTabPresenter.updateShowToWatchList(episodeModel.getIsInWatchList());
            }
        };
        // Registered on the activity, not locally, and unregistered in onDetach; each broadcast
        // flips the current watch-list state through the presenter.
        getActivity().registerReceiver(mReceiver, filter);
    }

    private void setBackgroundImage(ImageView episodeBackgroundToBeApplied, int width, int height) {
        String url = getBackgroundImageUrl(width, height);
        if (null != url)
            ImgLoadTask.getInstance().load(url, episodeBackgroundToBeApplied);
    }

    /**
     * Prefers the episode's thumbnail URL and falls back to the default thumbnail of its first
     * media item; returns null if neither exists, otherwise the URL resized to width and height by
     * ImageResize.
     */
    private String getBackgroundImageUrl(int width, int height) {
        String url = null;
        if (episodeModel.getThumbnails() != null && episodeModel.getThumbnails().getUrl() != null) {
            url = episodeModel.getThumbnails().getUrl();
        } else if (episodeModel.getMedia() != null && episodeModel.getMedia().size() > 0 && episodeModel.getMedia().get(0) != null && ((MediaItem) episodeModel.getMedia().get(0))
            .getDefaultThumbnailUrl() != null) {
            url = ((MediaItem) episodeModel.getMedia().get(0)).getDefaultThumbnailUrl();
        }
        if (null != url)
            url = ImageResize.getResizeUrl(url, width, height);
        return url;
    }

    /**
     * Skipped while the activity is finishing; shares the episode passed in the arguments, not a
     * later one.
     */
    private void shareContent() {
        if (!getActivity().isFinishing()) {
            FragmentManager fm = ((AppCompatActivity) getActivity()).getSupportFragmentManager();
            ShareDialogFragment editNameDialogFragment = ShareDialogFragment.newInstance(mShareEpisodeModel);
            editNameDialogFragment.show(fm, "fragment_alert");
        }
    }

    /**
     * The delegate is attached after a post so it runs once the container has been laid out.
     */
    private void setTouchDelegate() {
        // Add a touch delegate to the watchlist button over the toolbar
        final TouchDelegateComposite delegateComposite = new TouchDelegateComposite(mTopButtonContainer);
        mTopButtonContainer.post(new Runnable() {
            @Override
            public void run() {
                // The watch-list button gets a delegate only when that view exists; the composite
                // is installed on the container either way.
                if (mWatchListButton != null) {
                    delegateComposite.newDelegate(mWatchListButton, 200);
                }
                mTopButtonContainer.setTouchDelegate(delegateComposite);
            }
        });
    }

    /**
     * Uses the cached show for regular episodes when available; collections always look the show
     * up by the episode's series id.
     */
    private void linkToShowPage() {
        if (!mCurrentTabName.equalsIgnoreCase(ProgramType.collection.getType())) {
            if (mShowLinkModel != null) {
                mOnShowClicked.openShowPage(mShowLinkModel);
            } else {
                fetchShowBasedOnEpisode();
            }
        } else {
            fetchShowBasedOnEpisode();
        }
    }

    private void fetchShowBasedOnEpisode() {
        showProgressBarDialog();
        // The series id is a URL, and its last path segment is the id the feed lookup expects; the
        // first returned show is opened, and empty results do nothing.
        String seriesGuId = tv.accedo.nbcu.loud.utils.TextUtils.getLastURLPath(mShareEpisodeModel.getSeriesId());
        feedManager.getShowByGuId(seriesGuId, new OnMediaListFetchListener() {
            @Override
            public void onSuccess(ArrayList<EpisodeModel> models) {
                hideProgressBarDialog();
                if (models != null && models.size() > 0) {
                    EpisodeModel episodeModel = models.get(0);
                    mOnShowClicked.openShowPage(episodeModel);
                }
            }

            @Override
            public void onError(String error) {
                hideProgressBarDialog();
            }
        });
    }

    /**
     * Answer from the first-download dialog: confirmation restarts the progress dialog and begins
     * startDownload; declining does nothing further.
     */
    @Override
    public void onFinishDialog(Boolean confirmed) {
        if (confirmed) {
            showProgressBarDialog();
            startDownload();
        }
    }

    /**
     * EventBus event for autoplay advancing. In fullscreen an overlay view is shown before the
     * next item loads.
     */
    @Subscribe
    public void onEvent(LoadNextEvent event) {
        if (event.onFullScreen) {
            fullScreenHide.setVisibility(View.VISIBLE);
        }
        onNexEpisodeDetailUiUpdate(event.nextItem);
    }

    /**
     * Reacts to login changes: refreshes the overlay texts, shows or hides it by subscription
     * state, fetches content again, creates the download helper if now logged in and redraws the
     * download button.
     */
    class LoginBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // The overlay content is refreshed before its visibility is decided so it never shows
            // stale login text.
            mVideoSubscribeView.setViewContent();
            toggleSubscribeView(GigyaHelper.isLoggedInWithValidSubscription() ? View.GONE : View.VISIBLE);
            fetchMPXContent();
            setDownloadManagerHelper();
            setupDownloadButton(null);
            hideProgressBarDialog();
        }
    }

    private void refreshAddToFavoriteButton() {

    }

    private void refreshRemoveFromFavoriteButton() {

    }
}
