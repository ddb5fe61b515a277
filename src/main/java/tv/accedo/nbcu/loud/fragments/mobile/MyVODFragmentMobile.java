/*
 * Shows the user's personal library as one selected tab, built from a page template: downloads, a
 * "where you left off" bookmark list, a watch list and favourites. onCreateView wires the views
 * and calls startFeedFetch. That keeps the enabled template modules the presenter can serve,
 * records each known tab's position in mTabIndexes, picks mTabPos from the "selectedTabId"
 * argument and starts the presenter's fetch. On success, initializeTabItems renders the tab at
 * mTabPos, and empty data goes to showEmptyView; both read the same mTabPos and mTabIndexes. A
 * network-monitor listener is registered in onCreate and removed in onDestroy.
 */
package tv.accedo.nbcu.loud.fragments.mobile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.adapters.mobile.VerticalGenericAdapter;
import tv.accedo.nbcu.loud.adapters.pages.MyBeyuPageInfoPresenter;
import tv.accedo.nbcu.loud.constants.DownloadListMode;
import tv.accedo.nbcu.loud.constants.ImageResize;
import tv.accedo.nbcu.loud.constants.ProgramType;
import tv.accedo.nbcu.loud.fragments.DownloadsFragment;
import tv.accedo.nbcu.loud.fragments.base.BaseFragment;
import tv.accedo.nbcu.loud.helper.ImgLoadTask;
import tv.accedo.nbcu.loud.interfaces.OnListEmptyListener;
import tv.accedo.nbcu.loud.interfaces.OnMyBeyuPageResultListener;
import tv.accedo.nbcu.loud.interfaces.OnNetworkListener;
import tv.accedo.nbcu.loud.interfaces.OnShowClicked;
import tv.accedo.nbcu.loud.interfaces.OnWatchLaterClicked;
import tv.accedo.nbcu.loud.interfaces.ToolbarSetter;
import tv.accedo.nbcu.loud.interfaces.wrappers.OnShowClickedWrapper;
import tv.accedo.nbcu.loud.managers.FeedManager;
import tv.accedo.nbcu.loud.managers.network.NetworkManager;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.MyBeyuPageItems;
import tv.accedo.nbcu.loud.models.assets.NewsItem;
import tv.accedo.nbcu.loud.models.assets.PageItem;
import tv.accedo.nbcu.loud.models.assets.TagItem;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.utils.AppUtils;
import tv.accedo.nbcu.loud.utils.CommonUtils;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.utils.NavigationUtils;
import tv.accedo.nbcu.loud.utils.UIUtils;
import tv.accedo.nbcu.loud.views.ColorProgressBar;
import tv.accedo.nbcu.loud.views.StyledProgressBar;
import tv.accedo.nbcu.loud.views.StyledTextView;
import tv.accedo.nbcu.loud.views.TabStrip;

public class MyVODFragmentMobile extends BaseFragment implements OnNetworkListener,View.OnClickListener {

    /**
     * Tab ids used as keys into mTabIndexes and accepted by newInstance as the selectedTabId
     * argument.
     */
    public static final String TAB_FAVOURITES = "tab_f";
    public static final String TAB_WATCH_LATER = "tab_wl";
    /**
     * Fallback position used when no selected tab id is given or it maps to no tab.
     */
    private static final int DEFAULT_TAB_POS = 0;
    public static final String TAB_WHERE_YOU_LEFT_OFF = "tab_wlo";
    public static final String TAB_DOWNLOADS = "tab_d";

    private ColorProgressBar loadingProgress;
    private ListView listView;
    private TabStrip topTabs;
    private ImageView headerImg,playIcon,emptyImg;
    private StyledTextView mShowTitle,mShowEpisodeNumber,mShowSubTitle,mShowSeasonCount;
    private View headerView,mEmptyView;
    private Button mBrowseNow;
    private LinearLayout emptyBottomContainer;
    private StyledTextView mEmptyTextView;
    private StyledProgressBar mVideoProgress;
    private StyledTextView emptyTitle,emptyBottomText;
    private MyBeyuPageInfoPresenter pageInfoPresenter;
    /**
     * Enabled modules kept by startFeedFetch, in template order; a module's position in this list
     * is its tab index.
     */
    private List<PageItem.ModuleItems> moduleItems = new ArrayList<>();
    private MyBeyuPageItems pageItems;
    /**
     * Maps a tab id to its module position; a key exists only for tabs whose module survived
     * filtering, hence the containsKey checks before get.
     */
    private HashMap<String,Integer> mTabIndexes;
    /**
     * Set true when the fetch returns, on either success or error.
     */
    private boolean isApiCallFinished;
    private Menu mMenu;
    private FrameLayout mSubFragment;

    /**
     * getListener casts whatever activity currently hosts the fragment, so the host must implement
     * OnShowClicked or the cast throws ClassCastException.
     */
    private OnShowClicked mOnShowClicked = new OnShowClickedWrapper() {
        @Override
        public OnShowClicked getListener() {
            return (OnShowClicked) getActivity();
        }
    };
    /**
     * Position in moduleItems of the tab to show, compared against mTabIndexes values by every
     * rendering method.
     */
    private int mTabPos = DEFAULT_TAB_POS;


    /**
     * startFeedFetch maps the stored id through mTabIndexes. For example, with watch list at
     * position 0 and favourites at 1, passing TAB_FAVOURITES gives mTabPos 1, while an id with no
     * enabled module gives 0.
     */
    public static MyVODFragmentMobile newInstance(String selectedTabId) {
        Bundle args = new Bundle();
        args.putString("selectedTabId", selectedTabId);
        MyVODFragmentMobile fragment = new MyVODFragmentMobile();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared monitor is configured with the activity before this fragment registers and
        // monitoring starts; onDestroy removes the listener so the singleton stops calling a
        // destroyed fragment.
        NetworkManager.sharedNetworkConnectivity().configure(getActivity());
        NetworkManager.sharedNetworkConnectivity().addNetworkMonitorListener(this);
        NetworkManager.sharedNetworkConnectivity().startNetworkMonitor();
        mTabIndexes = new HashMap<>();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        NetworkManager.sharedNetworkConnectivity().removeNetworkMonitorListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // startFeedFetch runs at the end of this method, so a new fetch starts each time the view
        // is recreated.
        View view = inflater.inflate(R.layout.fragment_myvod, container, false);
        // onCreateOptionsMenu stores mMenu, which handelActionBarStatus uses once it exists.
        setHasOptionsMenu(true);
        loadingProgress = (ColorProgressBar) view.findViewById(R.id.loadingProgress);
        // Stays hidden until startFeedFetch shows it just before the request.
        loadingProgress.setVisibility(View.GONE);
        topTabs = (TabStrip) view.findViewById(R.id.top_tabs);
        listView = (ListView) view.findViewById(R.id.listview);
        mSubFragment = (FrameLayout) view.findViewById(R.id.sub_fragment);
        headerView = view.findViewById(R.id.header_view);
        mVideoProgress = (StyledProgressBar) view.findViewById(R.id.progressbar);
        mEmptyView =  view.findViewById(R.id.empty_view);
        mEmptyTextView = (StyledTextView) mEmptyView.findViewById(R.id.msg_txt);
        mBrowseNow = (Button) mEmptyView.findViewById(R.id.browse_now);
        emptyImg = (ImageView) mEmptyView.findViewById(R.id.empty_img);
        emptyTitle = (StyledTextView) mEmptyView.findViewById(R.id.msg_txt_title);
        emptyBottomText = (StyledTextView) mEmptyView.findViewById(R.id.bottom_text_detail);
        emptyBottomContainer = (LinearLayout) mEmptyView.findViewById(R.id.bottom_empty_container);
        // Tabs at or before the watch-later position lead to browsing and later tabs lead to box
        // sets. For example, with downloads 0, bookmarks 1, watch list 2 and favourites 3, tab 1
        // goes to browse and tab 3 to box sets.
        mBrowseNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mTabPos<=mTabIndexes.get(MyVODFragmentMobile.TAB_WATCH_LATER))
                NavigationUtils.endOfPageActions(getActivity(), NavigationUtils.ButtonType.TYPE_BROWSE);
                else
                NavigationUtils.endOfPageActions(getActivity(), NavigationUtils.ButtonType.TYPE_BOXSETS);
            }
        });

        headerImg = (ImageView) headerView.findViewById(R.id.header_img);
        playIcon = (ImageView) headerView.findViewById(R.id.play_img);
        mShowTitle = (StyledTextView) headerView.findViewById(R.id.title_txt);
        mShowSeasonCount = (StyledTextView) headerView.findViewById(R.id.show_sub_title_season_count);
        mShowEpisodeNumber = (StyledTextView) headerView.findViewById(R.id.show_sub_title_episode);
        mShowSubTitle = (StyledTextView) headerView.findViewById(R.id.show_sub_title);
        // Both start hidden; initializeTabItems shows whichever one the selected tab needs.
        headerView.setVisibility(View.GONE);
        mSubFragment.setVisibility(View.GONE);

        // Must exist before startFeedFetch, whose reflection checks inspect the presenter's class.
        pageInfoPresenter = new MyBeyuPageInfoPresenter();
        startFeedFetch();

        return  view;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.mMenu = menu;
        super.onCreateOptionsMenu(menu, inflater);

    }

    /**
     * start feed fetching with the tab list and the respective feed class parameters
     */
    private void startFeedFetch() {
        ArrayList<String> tabKeys = new ArrayList<>();
        // Both collections are cleared so a refetch rebuilds tabs and indexes from scratch.
        moduleItems.clear();
        mTabIndexes.clear();
        List<PageItem.ModuleItems> moduleArray = AppUtils.loadModuleItemsFromRawFile(PageItem.Id.MYHAYU,R.raw.page_template_mobile);
        if(moduleArray!=null && !moduleArray.isEmpty()) {
            for (PageItem.ModuleItems moduleItem : moduleArray) {
                if(moduleItem.isModule_enabled()){
                    // keep only modules the presenter has a fetch method for
                    Class<?> aClass = pageInfoPresenter.getClass();
                    // getMethod finds only public no-argument methods, inherited ones included. A
                    // module value naming none throws NoSuchMethodException, which is printed, and
                    // the module is dropped, shifting the positions of all later modules.
                    try {
                        aClass.getMethod(moduleItem.getModule_value());
                        moduleItems.add(moduleItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        if(moduleItems!=null && !moduleItems.isEmpty()) {
            moduleArray = moduleItems;
            // Positions are taken from the filtered list, and titles are replaced with translated
            // strings. A module value not matched here keeps its template title and gets no tab
            // id; a repeated value overwrites the earlier index.
            for(int i=0;i<moduleArray.size();i++){
                if(moduleArray.get(i).getModule_value().equals("getDownloads")) {
                    mTabIndexes.put(TAB_DOWNLOADS, i);
                    moduleArray.get(i).setModule_title(AppGridConfigModule.appGridConfig().getTranslation(
                            R.string.MYHAYU_DOWNLOADS));
                }
                else  if(moduleArray.get(i).getModule_value().equals("getBookmarks")) {
                    mTabIndexes.put(TAB_WHERE_YOU_LEFT_OFF, i);
                    moduleArray.get(i).setModule_title(AppGridConfigModule.appGridConfig().getTranslation(
                            R.string.MYHAYU_WHERE_YOU_LEFT_OFF));
                }
                else if(moduleArray.get(i).getModule_value().equals("getWatchlist")) {
                    mTabIndexes.put(TAB_WATCH_LATER, i);
                    moduleArray.get(i).setModule_title(AppGridConfigModule.appGridConfig().getTranslation(
                            R.string.MYHAYU_WATCH_LATER));
                }
                else if(moduleArray.get(i).getModule_value().equals("getFavourites")) {
                    mTabIndexes.put(TAB_FAVOURITES, i);
                    moduleArray.get(i).setModule_title(AppGridConfigModule.appGridConfig().getTranslation(
                            R.string.MYHAYU_FAVORITES));
                }
            }
        }

        if (moduleItems == null) {
            return;
        }
        // Repeats the same reflection test, so tabKeys holds the module values of moduleItems in
        // the same order; this is the list of presenter methods handed to fetchInfo.
        for (int i = 0; i < moduleItems.size(); i++) {
            PageItem.ModuleItems moduleItem = moduleItems.get(i);
            Class<?> aClass = pageInfoPresenter.getClass();
            try {
                aClass.getMethod(moduleItem.getModule_value());
                    tabKeys.add(moduleItem.getModule_value());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The tab strip stays hidden, so the shown tab comes only from the fragment argument.
        topTabs.setVisibility(View.GONE);
        // Without the argument, mTabPos keeps its current value, which is 0 on a new instance.
        if (mTabIndexes != null && getArguments() != null && getArguments().containsKey("selectedTabId")) {
            Integer tabPos = mTabIndexes.get(getArguments().getString("selectedTabId"));
            mTabPos = tabPos != null ? tabPos : DEFAULT_TAB_POS;
        }
        // Progress is shown and any earlier empty view hidden before the asynchronous fetch; both
        // callbacks hide the progress again.
        loadingProgress.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        pageInfoPresenter.fetchInfo(getActivity(), tabKeys, new OnMyBeyuPageResultListener() {
            @Override
            public void onSuccess(MyBeyuPageItems pageItems) {
                isApiCallFinished = true;
                if (pageItems == null) {
                    loadingProgress.setVisibility(View.GONE);
                    showEmptyView();
                    return;
                }
                if (getActivity() == null || !isAdded())
                    return;
                loadingProgress.setVisibility(View.GONE);
                MyVODFragmentMobile.this.pageItems = pageItems;
                initializeTabItems();
            }

            @Override
            public void onError(String errorMessage) {
                // A failure shows the empty view matching the current tab.
                isApiCallFinished = true;
                showEmptyView();
                loadingProgress.setVisibility(View.GONE);

            }
        });
    }

    @Override
    public void connectionCheckInProgress() {

    }

    @Override
    public void connectionEstablished() {

    }

    /**
     * Only a lost connection reacts, by showing the base fragment's no-network dialog; the other
     * two callbacks do nothing.
     */
    @Override
    public void connectionLost() {
        showNoNetworkDialog();
    }




    /**
     * Fills the tab strip with the kept modules and highlights mTabPos.
     */
    private void initTopTabs() {
        topTabs.setItem(moduleItems);
        topTabs.updateActivateTab(mTabPos);

    }



    /**
     * The first item becomes the header. A null or empty list hides both the header and the
     * sub-fragment container, while a null first item returns and leaves the header as it was.
     */
    private void bindHeaderData(ArrayList<EpisodeModel> data) {
        if(data == null || data.size() <= 0) {
            headerView.setVisibility(View.GONE);
            mSubFragment.setVisibility(View.GONE);
            return;
        }
        final EpisodeModel item = data.get(0);
        if (item == null) {
            return;
        }
        final String noTitleLabel = AppGridConfigModule.appGridConfig().getTranslation(R.string.NO_TITLE_LABEL);
        // Falls back to the translated no-title label when there is no secondary title.
        mShowTitle.setText(item.getSecondaryTitle() != null ? item.getSecondaryTitle():noTitleLabel);
        mShowSeasonCount.setText(String.valueOf(item.getTvSeasonNumber()));
        // Prefixes a bullet and "EP", so episode 4 reads "• EP 4".
        mShowEpisodeNumber.setText("\u2022 EP " + String.valueOf(item.getTvSeasonEpisodeNumber()));
        int displayWidth = DeviceUtils.getMobileScreenDimension().getWidth();
        // The image is sized to the full screen width with a 16:9 height before loading, and the
        // resize URL requests the same dimensions.
        int height = UIUtils.calculateWidth_16_9_height(displayWidth);
        RelativeLayout.LayoutParams headerImgLayout = (RelativeLayout.LayoutParams) headerImg.getLayoutParams();
        headerImgLayout.width = displayWidth;
        headerImgLayout.height = height;
        headerImg.setLayoutParams(headerImgLayout);
        if (item.getThumbnails() != null && item.getThumbnails().getUrl() != null) {
            ImgLoadTask.getInstance().load(ImageResize.getResizeUrl(item.getThumbnails().getUrl(), displayWidth, height), headerImg);
        }
        // The duration comes from the first media and first content entry. A missing list or entry
        // throws, which hides the bar and logs the message instead of failing the header.
        try {
            if (item.doShowProgressBar()) {
                int progress = CommonUtils.getVideoLeftProgress(item.getTimeCode(),item.getMedia().get(0).getContent().get(0).getDuration());
                mVideoProgress.setProgress(progress);
                mVideoProgress.showProgressText = false;
                RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) mVideoProgress.getLayoutParams();
                // A negative top margin equal to the indicator height pulls the bar up so it
                // overlaps the image's lower edge.
                layoutParam.setMargins(0, (getResources().getDimensionPixelOffset(R.dimen.styled_progress_indicator_height) * -1), 0, 0);
                mVideoProgress.setLayoutParams(layoutParam);
            } else {
                mVideoProgress.setVisibility(View.GONE);
            }
        } catch(Exception e) {
            mVideoProgress.setVisibility(View.GONE);
            Log.e(MyVODFragmentMobile.class.getSimpleName(),""+e.getMessage());
        }
        // A header tap is routed by the item's program type, like list items.
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String programType = item.getProgramType();
                handleProgramType(programType, item);
            }
        });
    }

    /**
     * Program Type  Handling section
     */
    private void handleProgramType(String programType, EpisodeModel item) {
        if (programType.equalsIgnoreCase(ProgramType.show.getType())) {

            if(mOnShowClicked != null) {
                mOnShowClicked.openShowPage(item);
            }
        } else if (programType.equalsIgnoreCase(ProgramType.collection.getType())) {
            if(mOnShowClicked != null) {
                mOnShowClicked.openCollectionPage(item);
            }
        } else if (programType.equalsIgnoreCase(ProgramType.episode.getType())) {
            if(mOnShowClicked != null) {
                mOnShowClicked.openEpisodePage(item);
            }
        } else if (programType.equalsIgnoreCase(ProgramType.snippet.getType())) {
            if(mOnShowClicked != null) {
                mOnShowClicked.openEpisodePage(item);
            }
        } else if (programType.equalsIgnoreCase(ProgramType.extra.getType())) {
            if(mOnShowClicked != null) {
                mOnShowClicked.openEpisodePage(item);
            }
        } else if (programType.equalsIgnoreCase(ProgramType.other.getType())) {
            // Only the first tag with the content-subtype scheme decides: news opens a NewsItem
            // built from the title and link, collection opens the collection page, and any other
            // title does nothing; tags with other schemes are skipped.
            if (item.getTags() != null) {
                ArrayList<TagItem> data = item.getTags();
                if (data != null && data.size() > 0) {
                    for (TagItem tag : data) {
                        if (tag.getScheme().equals(FeedManager.PARAM_CONTENT_SUBTYPE)) {
                            if (tag.getTitle().equals(FeedManager.PARAM_CONTENT_TYPE_NEWS)) {
                                if (mOnShowClicked != null) {
                                    NewsItem newsItem = new NewsItem();
                                    newsItem.setTitle(item.getTitle());
                                    newsItem.setLink(item.getLink());
                                    mOnShowClicked.onNewsItemClicked(newsItem);
                                }
                                return;
                            } else if (tag.getTitle().equals(FeedManager.PARAM_CONTENT_TYPE_COLLECTION)) {
                                if (mOnShowClicked != null) {
                                    mOnShowClicked.openCollectionPage(item);
                                }
                            }
                            // only the first subtype tag is considered
                            return;
                        }
                    }
                }
            }
        }
    }


    /**
     * Chooses the layout by comparing mTabPos with each tab's index. The outer catch prints any
     * exception, so a failure midway leaves whatever was already bound.
     */
    private void initializeTabItems() {
        try {
            ArrayList<EpisodeModel> data = null;
            VerticalGenericAdapter.ViewType viewType = VerticalGenericAdapter.ViewType.NONE;
            // Downloads render in a child DownloadsFragment in MY_HAYU mode, replacing any
            // previous content of the container; it is tagged with its class name and uses the
            // child manager, so it lives within this fragment's lifecycle.
            if (mTabIndexes.containsKey(MyVODFragmentMobile.TAB_DOWNLOADS) && (mTabPos == mTabIndexes.get(MyVODFragmentMobile.TAB_DOWNLOADS))) {
                headerView.setVisibility(View.GONE);
                mSubFragment.setVisibility(View.VISIBLE);
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.sub_fragment, DownloadsFragment.newInstance(DownloadListMode.MY_HAYU),
                                DownloadsFragment.class.getSimpleName()).commit();
            } else if (mTabIndexes.containsKey(MyVODFragmentMobile.TAB_WHERE_YOU_LEFT_OFF) && (mTabPos == mTabIndexes.get(MyVODFragmentMobile.TAB_WHERE_YOU_LEFT_OFF))) {
                headerView.setVisibility(View.VISIBLE);
                mSubFragment.setVisibility(View.GONE);
                // Bookmarks show search and hide edit; a failure there is printed so the list
                // still binds.
                try {
                    handelActionBarStatus(true);
                }catch (Exception e){
                    e.printStackTrace();
                }
                    data = new ArrayList<>();
                    if (pageItems.getBookmarks() == null || pageItems.getBookmarks().isEmpty()) {
                        showEmptyView();
                        return;
                    }
                    // Only episodes are kept. The first goes to the header and is removed, then at
                    // most two remain before setLimitToList applies the configured cap. For
                    // example, five episodes give the header #1 and the list #2 and #3 when the
                    // cap is at least 2, or only #2 when it is 1.
                    for(EpisodeModel item:pageItems.getBookmarks()){
                        if(item.getProgramType().equalsIgnoreCase(ProgramType.episode.getType())){
                            data.add(item);
                        }
                    }
                    bindHeaderData(data);
                    if (data.size() > 0)
                        data.remove(0);
                    if (data.size() > 2) {
                        data = new ArrayList<>(data.subList(0, 2));
                    }
                    viewType = VerticalGenericAdapter.ViewType.CELL;
                    bindDataToList(setLimitToList(data), viewType);
                    // The bookmark list keeps a white background.
                    listView.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));

            } else {
                    mSubFragment.setVisibility(View.GONE);
                    listView.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
                // Edit is shown and search hidden only for a non-empty watch list; an empty one
                // leaves the action bar as it was.
                if (mTabIndexes.containsKey(MyVODFragmentMobile.TAB_WATCH_LATER) && (mTabPos == mTabIndexes.get(MyVODFragmentMobile.TAB_WATCH_LATER))) {
                    viewType = VerticalGenericAdapter.ViewType.CELL;
                    data = pageItems.getWatchList();
                    if (data != null && data.size() > 0) {
                        handelActionBarStatus(false);
                    }
                } else if (mTabIndexes.containsKey(MyVODFragmentMobile.TAB_FAVOURITES) && (mTabPos == mTabIndexes.get(MyVODFragmentMobile.TAB_FAVOURITES))) {
                    // Favourites use their own view type, show search, hide edit, and replace the
                    // white background set above.
                    viewType = VerticalGenericAdapter.ViewType.FAV;
                    data = pageItems.getFavourites();
                    handelActionBarStatus(true);
                    listView.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.beyu_smoke_white));
                }
                    // The empty view is shown, but the list is still bound, so the previous
                    // adapter is replaced either way.
                    if (data == null || data.isEmpty()) {
                        showEmptyView();
                    }
                    headerView.setVisibility(View.GONE);
                    mSubFragment.setVisibility(View.GONE);
                    bindDataToList(data, viewType);

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * true shows search and hides edit, while false does the reverse. The host must implement
     * ToolbarSetter or the cast throws ClassCastException.
     */
    public void handelActionBarStatus(boolean triggerEnable) {
        if (getActivity() == null) {
            return;
        }
            // The page can load before the options menu exists; the menu then keeps its default.
            if (mMenu != null)
            mMenu.findItem(R.id.action_search).setVisible(triggerEnable);

            Toolbar toolbar = ((ToolbarSetter) getActivity()).getToolBar();
            if (toolbar != null) {
                TextView edit = (TextView) toolbar.findViewById(R.id.toolbar_right_title);
                // Text and click listener are reset on each call, replacing the previous listener.
                // A tap restores the search state, then opens the watch-later page with the
                // current watch list if the host implements OnWatchLaterClicked.
                edit.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.EDIT));
                if (!triggerEnable)
                    edit.setVisibility(View.VISIBLE);
                else
                    edit.setVisibility(View.GONE);

                 edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                       handelActionBarStatus(true);

                        if (getActivity() != null && getActivity() instanceof OnWatchLaterClicked)
                            ((OnWatchLaterClicked) getActivity()).openWatchLaterPage(pageItems.getWatchList());

                    }
                });

            }


    }

    /**
     * A new adapter is built on every bind, carrying mTabPos and the view type; it is skipped
     * while the fragment is detached.
     */
    private void bindDataToList(ArrayList<EpisodeModel> items, VerticalGenericAdapter.ViewType viewType){
        if(getActivity() != null) {
            VerticalGenericAdapter adapter = new VerticalGenericAdapter(items, getActivity(), mTabPos, viewType,
                    VerticalGenericAdapter.PageType.MYVOD);
            adapter.setShowClickListener(mOnShowClicked);
            // An adapter that reports an empty list reuses this fragment's tab-specific empty
            // view.
            adapter.setOnListEmptyListener(new OnListEmptyListener() {
                @Override
                public void showEmptyView() {
                    MyVODFragmentMobile.this.showEmptyView();
                }
            });
            listView.setAdapter(adapter);
        }

    }

    /**
     * Texts are chosen from the current tab and default to empty strings, so any other tab shows
     * blank texts while the image, button and bottom container keep their last visibility.
     */
    private void showEmptyView() {
        mEmptyView.setVisibility(View.VISIBLE);
        String emptyMsg = "";
        String title="";
        String buttonTitle="";
        String bottomTitle="";
        if (mTabIndexes.containsKey(MyVODFragmentMobile.TAB_WHERE_YOU_LEFT_OFF) && (mTabPos == mTabIndexes.get(MyVODFragmentMobile.TAB_WHERE_YOU_LEFT_OFF))) {
            emptyMsg = AppGridConfigModule.appGridConfig().getTranslation(R.string.EMPTY_TEXT_IN_WHERE_YOU_LEFT_OFF);
            title = AppGridConfigModule.appGridConfig().getTranslation(R.string.EMPTY_TEXT_IN_WHERE_YOU_LEFT_OFF_TITLE);
            buttonTitle = AppGridConfigModule.appGridConfig().getTranslation(R.string.EMPTY_TEXT_IN_WHERE_YOU_LEFT_OFF_BUTTON_TITLE);
            bottomTitle = AppGridConfigModule.appGridConfig().getTranslation(R.string.EMPTY_TEXT_IN_WHERE_YOU_LEFT_OFF_BOTTOM_TEXT_DETAIL);
            emptyImg.setVisibility(View.GONE);
            mBrowseNow.setVisibility(View.VISIBLE);
            emptyBottomContainer.setVisibility(View.VISIBLE);

        } else if (mTabIndexes.containsKey(MyVODFragmentMobile.TAB_FAVOURITES) && (mTabPos == mTabIndexes.get(MyVODFragmentMobile.TAB_FAVOURITES))) {
            emptyMsg = AppGridConfigModule.appGridConfig().getTranslation(R.string.EMPTY_TEXT_WHERE_YOU_SEE);
            title = AppGridConfigModule.appGridConfig().getTranslation(R.string.EMPTY_TEXT_WHERE_YOU_SEE_TITLE);
            buttonTitle = AppGridConfigModule.appGridConfig().getTranslation(R.string.EMPTY_TEXT_WHERE_YOU_SEE_BUTTON_TITLE);
            bottomTitle = AppGridConfigModule.appGridConfig().getTranslation(R.string.EMPTY_TEXT_WHERE_YOU_SEE_BOTTOM_TEXT_DETAIL);
            emptyImg.setImageResource(R.drawable.fav);
            emptyImg.setVisibility(View.VISIBLE);
            mBrowseNow.setVisibility(View.VISIBLE);
            emptyBottomContainer.setVisibility(View.VISIBLE);
        } else if (mTabIndexes.containsKey(MyVODFragmentMobile.TAB_WATCH_LATER) && (mTabPos == mTabIndexes.get(MyVODFragmentMobile.TAB_WATCH_LATER))) {
            // Watch later has no bottom text, so its bottom container is hidden.
            emptyMsg = AppGridConfigModule.appGridConfig().getTranslation(R.string.EMPTY_TEXT_WATCH_LATER);
            title = AppGridConfigModule.appGridConfig().getTranslation(R.string.EMPTY_TEXT_WATCH_LATER_TITLE);
            buttonTitle = AppGridConfigModule.appGridConfig().getTranslation(R.string.EMPTY_TEXT_WATCH_LATER_BUTTON_TITLE);
            emptyImg.setImageResource(R.drawable.watch_later_grey);
            mBrowseNow.setVisibility(View.VISIBLE);
            emptyImg.setVisibility(View.VISIBLE);
            emptyBottomContainer.setVisibility(View.GONE);

        }

        mEmptyTextView.setText(emptyMsg);
        emptyTitle.setText(title);
        mBrowseNow.setText(buttonTitle);
        emptyBottomText.setText(bottomTitle);

    }

    /**
     * Null passes through. Otherwise episodes are copied in order until the configured count is
     * reached. For example, with a limit of 3, the input [episode, show, episode] gives both
     * episodes; a limit of 0 gives an empty list, and a negative limit makes the ArrayList
     * constructor throw IllegalArgumentException.
     */
    private ArrayList<EpisodeModel> setLimitToList(ArrayList<EpisodeModel> episodes) {
        if(episodes == null)
            return episodes;
        int homeWhereYouLeftOffItem = AppGridConfigModule.appGridConfig().getHomeWhereYouLeftOffItems();
        if(episodes != null){
            ArrayList<EpisodeModel> filteredList = new ArrayList<>(homeWhereYouLeftOffItem);
            for(int i = 0;i<episodes.size();i++){
                if(episodes.get(i).getProgramType().equalsIgnoreCase(ProgramType.episode.getType()) && filteredList.size() < homeWhereYouLeftOffItem)
                    filteredList.add(episodes.get(i));
            }
            return filteredList;
        }else
            return episodes;
    }
    @Override
    public void onClick(View v) {

    }

    /**
     * Orders module items ascending by module index; for example, indexes 2 and 5 compare as -3,
     * so the 2 sorts first.
     */
    public class ModuleIndexComparator implements Comparator<PageItem.ModuleItems> {

        @Override
        public int compare(PageItem.ModuleItems lhs, PageItem.ModuleItems rhs) {
            return lhs.getModule_index() -rhs.getModule_index();
        }
    }
}
