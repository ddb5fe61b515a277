/*
 * Drives a browse screen: a horizontal tab strip built from the AppGrid config switches between
 * episode lists shown in one RecyclerView and two child fragments, favourites and watch later.
 * onCreateView builds the strip and selects the tab at currentPage. onActivityCreated then starts
 * a BrowsePageInfoPresenter whose onSuccess stores the fetched BrowsePageItems and reruns the tab
 * switch, because each switch returns early while no data has arrived. The Shows A-Z tab groups
 * shows into letter sections, and a bar of range buttons is kept in step with scrolling in both
 * directions. The static pagePosition carries the highlight position across lifecycle calls and
 * adapter rebuilds, and a local login broadcast reloads the current tab while the fragment is
 * resumed.
 */
package tv.accedo.nbcu.loud.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.sephiroth.android.library.widget.AdapterView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.activities.base.BaseNavigationActivity;
import tv.accedo.nbcu.loud.adapters.BrowseMoreOptionAdapter;
import tv.accedo.nbcu.loud.adapters.BrowseTabCategoryAdapter;
import tv.accedo.nbcu.loud.adapters.component.BrowseAdapter;
import tv.accedo.nbcu.loud.adapters.component.BrowseCoreFilterAdapter;
import tv.accedo.nbcu.loud.adapters.pages.BrowsePageInfoPresenter;
import tv.accedo.nbcu.loud.analytics.MergedAnalyticsHelper;
import tv.accedo.nbcu.loud.analytics.SwrveTracker;
import tv.accedo.nbcu.loud.constants.EnumBrowseTabItems;
import tv.accedo.nbcu.loud.constants.EnumFilter;
import tv.accedo.nbcu.loud.fragments.base.BaseFragment;
import tv.accedo.nbcu.loud.fragments.mobile.MyVODFragmentMobile;
import tv.accedo.nbcu.loud.helper.GigyaHelper;
import tv.accedo.nbcu.loud.interfaces.OnBrowsePageInfoPresenterListener;
import tv.accedo.nbcu.loud.interfaces.OnLoginEventListener;
import tv.accedo.nbcu.loud.interfaces.OnNetworkListener;
import tv.accedo.nbcu.loud.interfaces.OnShowClicked;
import tv.accedo.nbcu.loud.interfaces.ToolbarSetter;
import tv.accedo.nbcu.loud.interfaces.wrappers.OnLoginEventWrapper;
import tv.accedo.nbcu.loud.interfaces.wrappers.OnShowClickedWrapper;
import tv.accedo.nbcu.loud.managers.network.NetworkManager;
import tv.accedo.nbcu.loud.models.ScreenMetrics;
import tv.accedo.nbcu.loud.models.assets.BrowseFilterCategoryItems;
import tv.accedo.nbcu.loud.models.assets.BrowsePageItems;
import tv.accedo.nbcu.loud.models.assets.BrowseTabItems;
import tv.accedo.nbcu.loud.models.assets.CellModel;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.search.BrowseFilterTabItems;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.utils.UIUtils;
import tv.accedo.nbcu.loud.views.HorizontalListView;
import tv.accedo.nbcu.loud.views.StyledTextView;

/**
 * Network loss, reported through OnNetworkListener, opens the no-network dialog; the other network
 * callbacks and the EventSelectionInterface callback do nothing here.
 */
public class BrowseFragment extends BaseFragment implements OnNetworkListener, BrowseMoreOptionAdapter.EventSelectionInterface {
    /**
     * Static, so every instance shares it. It holds the highlight page position, read from the
     * current BrowseAdapter in onPause, onSaveInstanceState and before each tab switch, and pushed
     * back into the adapter on resume and whenever an adapter is built or reused.
     */
    static int pagePosition = 0;
    /**
     * Argument key for the tab identifier: newInstance writes it, onCreateView reads it into
     * tabId, and tab clicks overwrite it.
     */
    private static String BUNDLE_KEY = "tab_id";
    private Menu mMenu;
    private HorizontalListView tabLayout;
    private BrowseTabCategoryAdapter mBrowseTabCategoryAdapter;
    /**
     * Replaced in populateTabView by the config list; updateTabColor flips the selected flag on
     * these same objects and then notifies the adapter that was built from them.
     */
    private List<BrowseTabItems> tabList = new ArrayList<>();

    private FrameLayout mBrowseSubFrame;
    private Button mMoreBtn;
    private RelativeLayout mNoResultContainer;

    private HorizontalScrollView mFilterContainerScroll;
    private LinearLayout mFilterContainer;

    /**
     * Stays null until the presenter's first onSuccess; until then switchFragment and
     * switchFragmentFilter record the tab and return without drawing content.
     */
    private BrowsePageItems mBrowsePageItems;
    private StyledTextView mNoResultsText;

    /**
     * Identifier of the tab on show; together with currentPage it lets a repeat click on the same
     * tab be ignored.
     */
    private String mCurrentTabName = "";
    /**
     * Index into tabList of the selected tab. It is saved under "tab_position" and restored in
     * onCreate, and populateTabView uses it for the first selection.
     */
    private int currentPage = 0;

    /**
     * Tab identifier from the arguments, updated on every accepted tab click; startFeedFetch and
     * the login broadcast reload from it.
     */
    private String tabId = null;

    /**
     * While true, sortAllList leaves the progress container showing. populateSortBar sets it when
     * it creates buttons, and switchFragmentFilter clears it once the show list is present and
     * about to be sorted.
     */
    private boolean stillLoading = true;

    private RecyclerView browseCoreSubView;
    private BrowsePageInfoPresenter browsePageInfoPresenter;

    /**
     * Adapter over _titleList, rebuilt by loadBrowseSubFilterCoreAdapter every time the A-Z
     * sections are regrouped.
     */
    private BrowseCoreFilterAdapter borwseCoreFilterAdapter;

    /**
     * Starts as a wrapper that looks up the activity on every call. onAttach replaces it with the
     * context cast to OnShowClicked, so a host that lacks that interface makes attach throw
     * ClassCastException.
     */
    private OnShowClicked mOnShowClicked = new OnShowClickedWrapper() {
        @Override
        public OnShowClicked getListener() {
            return (OnShowClicked) getActivity();
        }
    };
    private FrameLayout ProgressContainer;
    /**
     * Full show list for the A-Z tab, taken from mBrowsePageItems; sortAllList and filterFeed
     * group it, and scrollToFeed does nothing while it is null.
     */
    private List<EpisodeModel> _list = new ArrayList<EpisodeModel>();
    /**
     * Range subset built by filterFeed; the range sort methods take it as their input.
     */
    private List<EpisodeModel> _sortList = new ArrayList<EpisodeModel>();
    /**
     * Ordered letter sections shown by the filter adapter. The scroll listener and scrollToFeed
     * map between section and adapter position by counting each section as its item count, rounded
     * up to even on tablets.
     */
    private List<BrowseFilterCategoryItems> _titleList = new ArrayList<BrowseFilterCategoryItems>();
    /**
     * Range buttons from the config; the A-Z scroll sync runs only while this is non-null.
     */
    private List<BrowseFilterTabItems> filterList = new ArrayList<BrowseFilterTabItems>();
    /**
     * Replaced each time an adapter is built, because tab type and device decide between a linear,
     * grid or staggered layout.
     */
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Shown when grouping or filtering yields nothing, hidden otherwise.
     */
    private View emptyRecycler;
    private RelativeLayout filterContainerFrame;
    /**
     * The tab last switched to. It decides which branch onSuccess redraws and gates the A-Z scroll
     * sync.
     */
    private EnumBrowseTabItems lastPresedTab;
    private View subFragmentContainer;
    /**
     * Added once in onCreateView and kept for the view's life; it acts only while the A-Z tab is
     * showing.
     */
    private RecyclerView.OnScrollListener mOnScrollListener;
    /**
     * Rebuilt with every new BrowseAdapter. The previous one is removed first, so exactly one
     * highlight listener stays attached.
     */
    private RecyclerView.OnScrollListener mHighlightScrollListener;
    /**
     * Height of the top tab container in pixels, subtracted from the screen height to get the
     * space left for content.
     */
    private int header_height;

    /**
     * Wrapper that casts the activity on every call, so it always reaches the current host.
     */
    protected OnLoginEventListener mOnLoginEventListener;

    /**
     * Read by adapters on resume and rebuild, and by onSaveInstanceState through the adapter.
     */
    public static int getPagePosition() {
        return pagePosition;
    }

    public static void setPagePosition(int value) {
        pagePosition = value;
    }

    /**
     * Config fetched once when the fragment is constructed; it supplies the tab list and the
     * filter button list.
     */
    private AppGridConfig appData = AppGridConfigModule.appGridConfig();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mOnShowClicked = (OnShowClicked) context;
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);

        NetworkManager.sharedNetworkConnectivity().configure(getActivity());
        NetworkManager.sharedNetworkConnectivity().addNetworkMonitorListener(this);
        NetworkManager.sharedNetworkConnectivity().startNetworkMonitor();

        MergedAnalyticsHelper.getInstance().setScreenViewAnalytics(getContext(), "Browse",null);

        this.setRetainInstance(true);

        // Restores the tab index saved by onSaveInstanceState; with no saved value currentPage
        // stays 0.
        if (b != null) {
            if (b.containsKey("tab_position")) {
                currentPage = b.getInt("tab_position", 0);
            }
        }

        // With no saved position the shared static is reset to 0, so a value left behind by an
        // earlier instance does not carry into a fresh screen.
        if (b != null && b.containsKey("highlight_position")) {
            setPagePosition(b.getInt("highlight_position", getPagePosition()));
        } else {
            setPagePosition(0);
        }

        // Created here rather than at field initialisation, so the listener exists before
        // startFeedFetch may ask it to open login.
        mOnLoginEventListener = new OnLoginEventWrapper() {
            @Override
            public OnLoginEventListener getListener() {
                return (OnLoginEventListener) getActivity();
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_browse, container, false);
        // A saved highlight position overrides the one set in onCreate. Both read the same key, so
        // the value only differs if a later save happened.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("highlight_position")) {
                setPagePosition(savedInstanceState.getInt("highlight_position", pagePosition));
            }
        }
        this.setHasOptionsMenu(true);
        // Content height is the full screen height minus the tab header, e.g. 1200 px minus 96 px
        // leaves 1104 px. initCellCore and the tablet filter buttons size themselves from it.
        this.header_height = (int)getContext().getResources().getDimension(R.dimen.browse_top_tab_container_height);
        sm = DeviceUtils.getAbsoluteScreenDimension();
        dimen = new ScreenMetrics(sm.getWidth(), sm.getHeight() - header_height);

        tabLayout = (HorizontalListView) v.findViewById(R.id.browse_tab);
        mBrowseSubFrame = (FrameLayout) v.findViewById(R.id.browse_sub_fragment);
        mMoreBtn = (Button) v.findViewById(R.id.more_btn);

        ProgressContainer = (FrameLayout) v.findViewById(R.id.progress_container);
        mNoResultsText = (StyledTextView) v.findViewById(R.id.no_result_txt);
        mNoResultContainer = (RelativeLayout) v.findViewById(R.id.no_result_container);

        subFragmentContainer = v.findViewById(R.id.sub_fragment_container);

        browseCoreSubView = (RecyclerView) v.findViewById(R.id.browse_filter_recycler_view);
        browseCoreSubView.setHasFixedSize(true);

        // Starting manager only; each adapter load replaces it with one suited to the tab.
        mLayoutManager = new LinearLayoutManager(getContext(), (DeviceUtils.isTablet()) ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL, false);

        browseCoreSubView.setLayoutManager(mLayoutManager);

        // On each scroll of the A-Z list it finds the section that holds the last completely
        // visible position and highlights the matching range button, so the button bar follows the
        // list.
        mOnScrollListener = new RecyclerView.OnScrollListener() {

            private int overallScroll = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                overallScroll += dx;

                if(lastPresedTab == EnumBrowseTabItems.SHOWATOZ && _titleList != null && !_titleList.isEmpty() && filterList != null){

                    int firstVisibleItem;

                    if (DeviceUtils.isTablet()) {
                        // Despite its name, this holds the last completely visible position, so
                        // the highlighted range follows the trailing edge of the view. On tablets
                        // the A-Z tab uses a GridLayoutManager, which this cast expects.
                        firstVisibleItem = ((GridLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                    } else {
                        firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                    }

                    char initial = 0;
                    int offset = 0;

                    // Walks the sections, adding each one's size to an offset until the position
                    // falls inside one. On a tablet, sections "a" with 3 items (counted as 4) and
                    // "b" with 2 occupy positions 0-3 and 4-5, so position 5 gives initial 'b'.
                    for (BrowseFilterCategoryItems item : _titleList) {

                        int number = item.getList().size();

                        if(DeviceUtils.isTablet() && item.getList().size() % 2 != 0){
                            number += 1;
                        }

                        if (offset <= firstVisibleItem && firstVisibleItem < offset + number) {
                            initial = item.getTitle().charAt(0);
                            break;
                        }
                        offset += number;
                    }

                    // Only lowercase letters and digits map to a button tag. The "#" section, or
                    // no match, where initial stays 0, leaves tab null, and updateSortListView
                    // then keeps the previous highlight.
                    String tab = null;
                    if (initial >= 'a' && initial <= 'e') {
                        tab = "rc_ae";
                    } else if (initial >= 'f' && initial <= 'j') {
                        tab = "rc_fj";
                    } else if (initial >= 'k' && initial <= 'o') {
                        tab = "rc_ko";
                    } else if (initial >= 'p' && initial <= 't') {
                        tab = "rc_pt";
                    } else if (initial >= 'u' && initial <= 'z') {
                        tab = "rc_uz";
                    } else if (initial >= '0' && initial <= '9') {
                        tab = "rc_09";
                    }

                    updateSortListView(tab);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        };
        browseCoreSubView.addOnScrollListener(mOnScrollListener);

        filterContainerFrame = (RelativeLayout) v.findViewById(R.id.filter_container_frame);
        mFilterContainerScroll = (HorizontalScrollView) v.findViewById(R.id.filter_scroll_container);
        mFilterContainer = (LinearLayout) v.findViewById(R.id.filter_container);
        emptyRecycler = v.findViewById(R.id.browse_filter_recycler_view_empty);

        // Loading shows until the first content is drawn, and the filter bar stays hidden until
        // the A-Z tab is chosen.
        showLoading();
        filterContainerFrame.setVisibility(View.GONE);

        // The arguments must hold a tab id, as newInstance always sets. tabId is read from them
        // here. Tab clicks update both the arguments and this field, and the login broadcast
        // reloads from the field.
        tabId = getArguments().getString(BUNDLE_KEY);
        // At this point mBrowsePageItems is still null, so the switch only records the tab and
        // returns; onSuccess draws it later.
        populateTabView();

        mMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //Triggers the content fetch, starting with the Latest tab
        startFeedFetch();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLoginBroadcast, new IntentFilter("login-changed"));
        }

        // Any exception during the refresh is swallowed, so onResume continues even if the list is
        // in an unexpected state.
        try {
            browseCoreSubView.invalidate();
            if (browseCoreSubView.getAdapter() != null) {
                if(browseCoreSubView.getAdapter() instanceof  BrowseAdapter) {
                    ((BrowseAdapter) browseCoreSubView.getAdapter()).setPagePosition(getPagePosition());
                }
                browseCoreSubView.getAdapter().notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
        ((BaseNavigationActivity) getActivity()).updatePageTitle(AppGridConfigModule.appGridConfig().getPageTitle(getActivity().getClass().getSimpleName(),R.string.side_menu_browse));

        //Closes the keyboard and refreshes the list after a short delay
        browseCoreSubView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The runnable fires 900 ms later, when the fragment may already be detached, so
                // only the keyboard step needs the activity; the refresh that follows runs either
                // way.
                if (getActivity() != null) {
                    try {
                        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (inputManager != null) {
                            inputManager.hideSoftInputFromWindow(browseCoreSubView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }catch (Exception e) {

                    }
                }
                browseCoreSubView.invalidate();
                if (browseCoreSubView.getAdapter() != null) {
                    if(browseCoreSubView.getAdapter() instanceof  BrowseAdapter) {
                        ((BrowseAdapter) browseCoreSubView.getAdapter()).setPagePosition(getPagePosition());
                    }
                    browseCoreSubView.getAdapter().notifyDataSetChanged();
                }
            }
        }, 900);

        // Restarts highlight playback that onPause or a switch to A-Z stopped.
        if (browseCoreSubView.getAdapter() != null && browseCoreSubView.getAdapter() instanceof BrowseAdapter &&
                ((BrowseAdapter) browseCoreSubView.getAdapter()).getHighlightAdapter() != null) {
            ((BrowseAdapter) browseCoreSubView.getAdapter()).getHighlightAdapter().onPlaybackShouldResume();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            getActivity().onBackPressed();
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        NetworkManager.sharedNetworkConnectivity().removeNetworkMonitorListener(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLoginBroadcast);
        }
        if (browseCoreSubView.getAdapter() != null && browseCoreSubView.getAdapter() instanceof BrowseAdapter) {
            setPagePosition(((BrowseAdapter) browseCoreSubView.getAdapter()).getPagePosition());

            if (((BrowseAdapter) browseCoreSubView.getAdapter()).getHighlightAdapter() != null) {
                ((BrowseAdapter) browseCoreSubView.getAdapter()).getHighlightAdapter().onPlaybackShouldStop();
            }
        }

        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("tab_position", currentPage);

        if (browseCoreSubView.getAdapter() != null && browseCoreSubView.getAdapter() instanceof BrowseAdapter) {
            outState.putInt("highlight_position", ((BrowseAdapter) browseCoreSubView.getAdapter()).getPagePosition());
            setPagePosition(((BrowseAdapter) browseCoreSubView.getAdapter()).getPagePosition());
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * The only factory shown. It stores the tab id under BUNDLE_KEY, which onCreateView requires.
     */
    public static BrowseFragment newInstance(String tabId) {
        BrowseFragment f = new BrowseFragment();
        Bundle b = new Bundle();
        b.putString(BUNDLE_KEY, tabId);
        f.setArguments(b);
        return f;
    }

    //Init the Latest content
    private void startFeedFetch() {
        // Latest is the default target for the first onSuccess, unless the tab from the arguments
        // replaces it below.
        lastPresedTab = EnumBrowseTabItems.LATEST;
        // This is the only listener given to the presenter. Its onSuccess replaces
        // mBrowsePageItems wholesale and redraws whichever tab lastPresedTab names, so a fetch
        // started from any switch lands on the tab still selected.
        browsePageInfoPresenter = new BrowsePageInfoPresenter(getActivity(), new OnBrowsePageInfoPresenterListener() {
            @Override
            public void onSuccess(BrowsePageItems mBrowsePageItems) {

                BrowseFragment.this.mBrowsePageItems = mBrowsePageItems;
                if (lastPresedTab == EnumBrowseTabItems.SHOWATOZ) {
                    switchFragmentFilter();
                } else {
                    switchFragment(lastPresedTab);
                }

                doingExtraFetch = false;
            }

            @Override
            public void onError(String errorMsg) {
            }
        });
        // The highlight fetch starts before the attachment check, so data is requested even if the
        // fragment has already left its activity.
        browsePageInfoPresenter.getContentHighlights();
        if (getActivity() == null || !isAdded()) {
            return;
        }

        // Selects the tab named in the arguments. Watch later and favourites need a logged-in
        // user, and otherwise open login instead. For example, tabId "rc_extra" at index 3 colours
        // tab 3, switches to Extras and scrolls the strip there. An id not in tabList maps to
        // position 0, while updateTabContents falls to its default and switches nothing.
        if (tabId != null && tabId != null) {
            //SHOW LOGIN IF WATCH LATER OR FAVOURITES AND NOT LOGGED IN
            if (("rc_watch_later".equals(tabId) || "rc_favourites".equals(tabId)) && !GigyaHelper.isLoggedIn()){
                if(mOnLoginEventListener != null){
                    mOnLoginEventListener.openLogin(3);
                }
            } else {
                updateTabColor(getTabIdPosition(tabId));
                updateTabContents(tabId);
                currentPage = getTabIdPosition(tabId);
                if(tabLayout != null){
                    tabLayout.smoothScrollToPosition(currentPage);
                }
            }

        }
    }

    @Override
    public void connectionEstablished() {

    }

    /**
     * The only network callback that acts.
     */
    @Override
    public void connectionLost() {
        showNoNetworkDialog();
    }

    @Override
    public void connectionCheckInProgress() {

    }

    @Override
    public void onEventChecked(int position, boolean isChecked) {

    }

    /**
     * Fills the tab strip from the config, selects the tab at currentPage, and installs the click
     * handling that drives all later tab switches.
     */
    private void populateTabView() {

        //Tab items come from the AppGrid config
        tabList = appData.getBrowseTabItems();

        mBrowseTabCategoryAdapter = new BrowseTabCategoryAdapter(getActivity(), tabList);
        tabLayout.setAdapter(mBrowseTabCategoryAdapter);
        tabLayout.setSelector(android.R.color.transparent);
        // An empty or missing tab list leaves nothing selected and no content requested.
        if (tabList != null && tabList.size() > 0) {
            updateTabColor(0 + currentPage);
            mCurrentTabName = tabList.get(currentPage).getTab_identifier();
            updateTabContents(mCurrentTabName);
        }
        // Every click scrolls the strip to the clicked tab. A switch happens only if the tab is
        // enabled, data has arrived, its identifier is set, and it is not the tab already on show
        // at the same position. The padding change at the end runs for every click.
        tabLayout.setOnItemClickListener(new it.sephiroth.android.library.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {

                final BrowseTabItems itemClicked = mBrowseTabCategoryAdapter.getItem(position);
                // Posting lets the smooth scroll start after the click has been handled.
                tabLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        tabLayout.smoothScrollToPosition(position);
                    }
                });
                if (!itemClicked.isTabDisabled()) {

                    if(mBrowsePageItems != null) {
                        if (itemClicked.getTab_identifier() != null) {
                            if (!(mCurrentTabName.equalsIgnoreCase(itemClicked.getTab_identifier()) && (currentPage == position))) {
                                currentPage = position;
                                updateTabColor(position);
                                // Writing the id into the arguments keeps them equal to tabId, so
                                // anything that reads BUNDLE_KEY later sees the clicked tab.
                                getArguments().putString(BUNDLE_KEY, itemClicked.getTab_identifier());
                                tabId = itemClicked.getTab_identifier();
                                mCurrentTabName = itemClicked.getTab_identifier();
                                updateTabContents(mCurrentTabName);
                                SwrveTracker.getInstance().trackDiscoverTabClick(mCurrentTabName);
                            }
                        }
                    }
                }
                // On phones the A-Z list gets no right padding. Every other case uses the
                // browse_container_margin_top dimension as right padding.
                if(!DeviceUtils.isTablet() && itemClicked.getTab_identifier().equalsIgnoreCase("rc_shows_az")){
                    browseCoreSubView.setPadding(0, (int) UIUtils.convertDpToPixel(4, getActivity()),0, 0);
                } else {
                    browseCoreSubView.setPadding(0, (int) UIUtils.convertDpToPixel(4, getActivity()), (int) getActivity().getResources().getDimension(R.dimen.browse_container_margin_top), 0);
                }
            }
        });
    }

    /**
     * Maps a tab identifier to its content switch and screen-view analytics. "rc_trending" and
     * unknown identifiers do nothing, which leaves the previous content on screen. A null
     * identifier throws, as Java's switch on String does.
     */
    private void updateTabContents(final String tabIdentifier) {
        switch (tabIdentifier) {
            case "rc_latest":
                switchFragment(EnumBrowseTabItems.LATEST);
                MergedAnalyticsHelper.getInstance().setScreenViewAnalytics(getContext(), "Browse","Browse/Latest");
                break;
            case "rc_watch_later":
                switchFragment(EnumBrowseTabItems.WATCH_LATER);
                MergedAnalyticsHelper.getInstance().setScreenViewAnalytics(getContext(), "Browse","Browse/WatchLater");
                break;
            case "rc_collections":
                switchFragment(EnumBrowseTabItems.COLLECTIONS);
                MergedAnalyticsHelper.getInstance().setScreenViewAnalytics(getContext(), "Browse","Browse/Collections");
                break;
            case "rc_coming_soon":
                switchFragment(EnumBrowseTabItems.COMINGSOON);
                MergedAnalyticsHelper.getInstance().setScreenViewAnalytics(getContext(), "Browse","Browse/ComingSoon");
                break;
            case "rc_extra":
                switchFragment(EnumBrowseTabItems.EXTRAS);
                MergedAnalyticsHelper.getInstance().setScreenViewAnalytics(getContext(), "Browse","Browse/Extras");
                break;
            case "rc_favourites":
                switchFragment(EnumBrowseTabItems.FAVOURITES);
                MergedAnalyticsHelper.getInstance().setScreenViewAnalytics(getContext(), "Browse","Browse/Favourites");
                break;
            case "rc_shows_az":
                switchFragmentFilter();
                MergedAnalyticsHelper.getInstance().setScreenViewAnalytics(getContext(), "Browse","Browse/ShowsAZ");
                break;
            case "rc_trending":
                break;
            default:
                break;
        }
    }

    /**
     * Inflates a tab view with no parent. Its colour state list lets the title colour follow the
     * view's state, such as selected.
     */
    public View getTabView(int position) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View v = inflater.inflate(R.layout.browse_tab_item, null);
        StyledTextView tv = (StyledTextView) v.findViewById(R.id.browse_tab_title);
        tv.setText(tabList.get(position).getTab_title());

        tv.setTextColor(getResources().getColorStateList(R.color.browse_tab_selector));
        return v;
    }

    /**
     * sm is the raw screen size from DeviceUtils; dimen has the same width and the height less the
     * header.
     */
    private ScreenMetrics sm, dimen;

    //All tab contents except Shows A-Z are loaded here
    private void switchFragment(EnumBrowseTabItems fragmentType) {
        if (!isAdded()) {
            //Ignoring Fragment switch when the fragment itself is not added to the Activity.
            return;
        }

        // Restores the search item and hides the toolbar's right title, which other screens may
        // have changed.
        resetMenu();

        // Recorded before the null check, so a fetch still in progress redraws this tab when
        // onSuccess arrives.
        lastPresedTab = fragmentType;

        filterContainerFrame.setVisibility(View.GONE);

        if (mBrowsePageItems == null) {
            return;
        }

        // Saves the current adapter's page position before loadBrowseSubCoreAdapter may replace
        // that adapter.
        if(browseCoreSubView.getAdapter() != null && browseCoreSubView.getAdapter() instanceof BrowseAdapter){
            setPagePosition(((BrowseAdapter) browseCoreSubView.getAdapter()).getPagePosition());
        }

        mNoResultContainer.setVisibility(View.GONE);
        switch (fragmentType) {
            case FAVOURITES:
                {
                    // Tablets get MyVODFragment and phones MyVODFragmentMobile. It replaces the
                    // child container and is added to the child back stack.
                    // commitAllowingStateLoss lets the commit go through even after state has been
                    // saved. The RecyclerView is hidden in favour of the container.
                    BaseFragment favFragment = DeviceUtils.isTablet() ? MyVODFragment.newInstance() : MyVODFragmentMobile.newInstance("tab_f");
                    String fragmentTag = DeviceUtils.isTablet() ? MyVODFragment.class.getSimpleName() : MyVODFragmentMobile.class.getSimpleName();
                    // Create favorite option list view.
                    getChildFragmentManager().beginTransaction().replace(R.id.sub_fragment_container, favFragment, fragmentTag).addToBackStack(fragmentTag).commitAllowingStateLoss();
                    hideLoading();
                    browseCoreSubView.setVisibility(View.GONE);
                    subFragmentContainer.setVisibility(View.VISIBLE);
                }
                break;
            case WATCH_LATER:
                {
                    // Watch later always uses the same fragment class on both device kinds and
                    // shows it in the child container.
                    MyBeyuWatchLaterFragment fragment = MyBeyuWatchLaterFragment.newInstance();
                    getChildFragmentManager().beginTransaction().replace(R.id.sub_fragment_container, fragment, MyBeyuWatchLaterFragment.class.getSimpleName()).addToBackStack(MyBeyuWatchLaterFragment.class.getSimpleName()).commitAllowingStateLoss();
                    hideLoading();
                    browseCoreSubView.setVisibility(View.GONE);
                    subFragmentContainer.setVisibility(View.VISIBLE);
                }
                break;
            case LATEST:
                // Cached lists are shown at once. A null list shows loading and starts the fetch,
                // and its onSuccess calls back into this case. The same pattern holds for Extras,
                // Coming soon and Collections.
                if (mBrowsePageItems.getLatestTabList() != null) {
                    loadBrowseSubCoreAdapter(mBrowsePageItems.getLatestTabList(), EnumBrowseTabItems.LATEST);
                } else {
                    showLoading();
                    browsePageInfoPresenter.getContentHighlights();
                }
                break;
            case EXTRAS:
                if (mBrowsePageItems.getExtrasTabList() != null) {
                    loadBrowseSubCoreAdapter(mBrowsePageItems.getExtrasTabList(), EnumBrowseTabItems.EXTRAS);
                } else {
                    showLoading();
                    browsePageInfoPresenter.getExtrasTab();
                }
                break;
            case COMINGSOON:
                if (mBrowsePageItems.getComingsoonTabList() != null) {
                    loadBrowseSubCoreAdapter(mBrowsePageItems.getComingsoonTabList(), EnumBrowseTabItems.COMINGSOON);
                } else {
                    showLoading();
                    browsePageInfoPresenter.getComingSoonTab();
                }
                break;
            case COLLECTIONS:
                if (mBrowsePageItems.getCollectionsTabList() != null) {
                    loadBrowseSubCoreAdapter(mBrowsePageItems.getCollectionsTabList(), EnumBrowseTabItems.COLLECTIONS);
                } else {
                    showLoading();
                    browsePageInfoPresenter.getCollectionsTab();
                }
                break;
            default:
                break;
        }
        // Applied for every case, including the child-fragment tabs where the RecyclerView is
        // hidden.
        setLayoutParam(browseCoreSubView, false);
    }

    //Shows A-Z content is loaded here
    private void switchFragmentFilter() {
        if (!isAdded()) {
            //Ignoring Fragment switch when the fragment itself is not added to the Activity.
            return;
        }

        // Saves the page position and stops highlight playback, since the A-Z adapter that
        // replaces this one shows no highlights.
        if(browseCoreSubView.getAdapter() != null && browseCoreSubView.getAdapter() instanceof BrowseAdapter) {
            setPagePosition(((BrowseAdapter) browseCoreSubView.getAdapter()).getPagePosition());
            if(((BrowseAdapter) browseCoreSubView.getAdapter()).getHighlightAdapter() != null) {
                ((BrowseAdapter) browseCoreSubView.getAdapter()).getHighlightAdapter().onPlaybackShouldStop();
                ((BrowseAdapter) browseCoreSubView.getAdapter()).getHighlightAdapter().stopAllPlayback();
            }
        }

        resetMenu();

        lastPresedTab = EnumBrowseTabItems.SHOWATOZ;

        // The sort bar is built and shown before the data check, so the buttons appear even while
        // the show list is still loading.
        populateSortBar();

        filterContainerFrame.setVisibility(View.VISIBLE);
        browseCoreSubView.setVisibility(View.VISIBLE);
        subFragmentContainer.setVisibility(View.GONE);

        if (mBrowsePageItems == null) {
            return;
        }

        // Sorts a cached show list at once. Otherwise it shows loading and fetches, and onSuccess
        // comes back here.
        if (mBrowsePageItems.getShowTabList() != null) {
            _list = mBrowsePageItems.getShowTabList();
            stillLoading = false;
            sortAllList();
            setLayoutParam(browseCoreSubView, true);
        } else {
            showLoading();
            browsePageInfoPresenter.getShowTab();
        }
    }

    /**
     * Loading and content are exclusive: the sub frame and progress container always toggle
     * together.
     */
    private void showLoading(){
        mBrowseSubFrame.setVisibility(View.GONE);
        ProgressContainer.setVisibility(View.VISIBLE);
    }

    private void hideLoading(){
        mBrowseSubFrame.setVisibility(View.VISIBLE);
        ProgressContainer.setVisibility(View.GONE);
    }



    /**
     * Marks only the given index as selected. An index outside the list, such as -1, clears every
     * tab, and a null list is ignored.
     */
    private void updateTabColor(int position){
        if(tabList == null){
            return;
        }
        for (int i =0; i < tabList.size(); i++){
            if(i == position){
                tabList.get(i).setIsTabSelected(true);
            } else {
                tabList.get(i).setIsTabSelected(false);
            }
        }

        if(mBrowseTabCategoryAdapter != null) {
            mBrowseTabCategoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the first index whose identifier equals id; an unknown id or a null list gives 0. id
     * must be non-null, or equals throws.
     */
    private int getTabIdPosition(String id){
        if(tabList == null){
            return 0;
        }
        for (int i =0; i < tabList.size(); i++){
            String tabIdentifier = tabList.get(i).getTab_identifier();
            if(id.equals(tabIdentifier)){
                return i;
            }
        }
        return 0;
    }

    /**
     * If the current BrowseAdapter already has this type, it swaps in the new items and page
     * position and keeps the layout manager and listeners. Otherwise it builds a new manager,
     * adapter and highlight listener, and shows the no-result text for an empty list.
     */
    public void loadBrowseSubCoreAdapter(ArrayList<EpisodeModel> mList, EnumBrowseTabItems type) {
        hideLoading();
        browseCoreSubView.setVisibility(View.VISIBLE);
        subFragmentContainer.setVisibility(View.GONE);
        if (browseCoreSubView.getAdapter() != null && browseCoreSubView.getAdapter() instanceof BrowseAdapter) {
            BrowseAdapter adapter = (BrowseAdapter) browseCoreSubView.getAdapter();
            if (adapter != null && adapter.type == type) {
                adapter.setItems(mList);
                adapter.setPagePosition(getPagePosition());
                return;
            }
        }

        // Three rows by default. Tablets drop to two for favourites or on sw600dp devices. Phones
        // keep 3, which only affects cell sizing.
        int span = 3;

        if(DeviceUtils.isTablet()) {
            if (type == EnumBrowseTabItems.FAVOURITES || DeviceUtils.getTabletType() == DeviceUtils.TabletType.sw600dp) {
                span = 2;
            }
        }

        // Tablet layout here follows the isTablet boolean resource, while the span above follows
        // DeviceUtils. Latest uses a staggered grid and the other tabs a plain horizontal grid.
        if (getResources().getBoolean(R.bool.isTablet)) {
            if (type != EnumBrowseTabItems.LATEST) {
                mLayoutManager = new GridLayoutManager(getContext(), span, LinearLayoutManager.HORIZONTAL, false);
            } else {
                mLayoutManager = new StaggeredGridLayoutManager(span, StaggeredGridLayoutManager.HORIZONTAL);
            }
        } else {
            mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        }

        browseCoreSubView.setLayoutManager(mLayoutManager);

        // Cells are sized from the span, so each row of the horizontal grid fits the content
        // height; see initCellCore.
        final BrowseAdapter adapter = new BrowseAdapter(getContext(), type, mOnShowClicked, mList, initCellCore(span));
        // Highlights come from the same BrowsePageItems as the list, so they refresh whenever a
        // new adapter is built.
        adapter.setHighlights(mBrowsePageItems.getContentHighlightsList());
        browseCoreSubView.setAdapter(adapter);

        if (mHighlightScrollListener != null) {
            browseCoreSubView.removeOnScrollListener(mHighlightScrollListener);
        }
        // Stops highlight playback once the first visible position is past 0, meaning the
        // highlight row has scrolled away, or when no position is visible and the finder reports
        // -1. Exceptions from stopping are swallowed.
        mHighlightScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);

                //Stop highlight playback once the highlights are scrolled away
                if(getResources().getBoolean(R.bool.isTablet) && recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                    // For a staggered grid the finders return one position per span, and only the
                    // first span's entry is checked.
                    if ((adapter.getHighlightAdapter() != null && ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPositions(null)[0] > 0) ||
                            ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPositions(null)[0] < 0) {
                        try {
                            adapter.getHighlightAdapter().onPlaybackShouldStop();
                            adapter.getHighlightAdapter().stopAllPlayback();
                        } catch (Exception e) {
                        }
                    }
                } else {
                    // GridLayoutManager extends LinearLayoutManager, so this cast covers the
                    // tablet grid and the phone list alike.
                    if ((adapter.getHighlightAdapter() != null && ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() > 0) ||
                            ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() < 0) {
                        try {
                            adapter.getHighlightAdapter().onPlaybackShouldStop();
                            adapter.getHighlightAdapter().stopAllPlayback();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        };
        browseCoreSubView.addOnScrollListener(mHighlightScrollListener);

        // The position is applied after setAdapter, so the new adapter starts on the saved
        // highlight page.
        adapter.setPagePosition(getPagePosition());
        if (mList.isEmpty()) {
            // The message text comes from the config translation rather than straight from
            // resources.
            mNoResultContainer.setVisibility(View.VISIBLE);



            ((TextView) mNoResultContainer.findViewById(R.id.no_result_txt)).setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_FEEDS_AVAILABLE));
        } else {
            mNoResultContainer.setVisibility(View.GONE);
        }
    }

    //SORT BAR
    private void populateSortBar() {
        // Rebuilds every range button from the config each time A-Z is chosen. filterButton ends
        // up holding the last button created, so it is non-null only if at least one was made.
        Button filterButton = null;
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        filterList = appData.getBrowseFilterItems();

        if (mFilterContainer.getChildCount() > 0) {
            mFilterContainer.removeAllViews();
        }
        if (filterList != null) {
            for (int i = 0; i < filterList.size(); i++) {
                View v = inflater.inflate(R.layout.filter_btn, null);
                filterButton = (Button) v.findViewById(R.id.filter_btn);
                // From API 21 the default Material button state animator, which raises the button
                // on press, is removed.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                    filterButton.setStateListAnimator(null);
                }
                filterButton.setText(filterList.get(i).getTab_title());
                filterButton.setTag(filterList.get(i).getTab_identifier());
                int size = (int) getActivity().getResources().getDimension(R.dimen.filter_btn_height_width);
                int margin = (int) getActivity().getResources().getDimension(R.dimen.padding_green_light);

                if(DeviceUtils.isTablet()){
                    // Tablet buttons are squares sized to a seventh of the content height less
                    // both margins. With a 1104 px height and an 8 px margin, 1104 / 7 = 157,
                    // minus 16, gives 141 px.
                    size = (int)(dimen.getHeight() / 7) - 2 * margin;
                }

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                if(DeviceUtils.isTablet()) {
                    // Tablets keep a fixed 2 px horizontal gap so seven buttons fit; phones use
                    // the same margin on every side.
                    params.setMargins(2, margin, 2, margin);
                } else {
                    params.setMargins(margin, margin, margin, margin);
                }

                params.gravity = Gravity.CENTER;
                filterButton.setLayoutParams(params);
                filterButton.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.sharp_sans_bold)));
                mFilterContainer.addView(v);

                // A press scrolls to the first section in the range and highlights this button. A
                // tag outside the six known ones scrolls nothing but is still highlighted.
                filterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag().equals("rc_ae")) {
                            groupingItem(EnumFilter.ATOE);
                        } else if (v.getTag().equals("rc_fj")) {
                            groupingItem(EnumFilter.FTOJ);
                        } else if (v.getTag().equals("rc_ko")) {
                            groupingItem(EnumFilter.KTOO);
                        } else if (v.getTag().equals("rc_pt")) {
                            groupingItem(EnumFilter.PTOT);
                        } else if (v.getTag().equals("rc_uz")) {
                            groupingItem(EnumFilter.UTOZ);
                        } else if (v.getTag().equals("rc_09")) {
                            groupingItem(EnumFilter.ZEROTONINE);
                        }
                        updateSortListView(v.getTag());
                    }
                });

            }
        }
        // The initial state selects A-E and scrolls the bar back to its start. It also sets
        // stillLoading, so a later sortAllList keeps the spinner until switchFragmentFilter clears
        // the flag.
        if (mFilterContainer.getChildCount() > 0) {
            if (filterButton != null) {
                stillLoading = true;
                groupingItem(EnumFilter.ATOE);
                updateSortListView("rc_ae");
            }
            if (mFilterContainerScroll != null) {
                mFilterContainerScroll.scrollTo(0, 0);
            }
        }
    }

    /**
     * Turns a filter choice into an inclusive character range for scrollToFeed; ranges match the
     * tags the scroll listener produces.
     */
    private void groupingItem(EnumFilter position) {
        switch (position) {
            case ATOE:
                scrollToFeed('a', 'e');
                break;
            case FTOJ:
                scrollToFeed('f', 'j');
                break;
            case KTOO:
                scrollToFeed('k', 'o');
                break;
            case PTOT:
                scrollToFeed('p', 't');
                break;
            case UTOZ:
                scrollToFeed('u', 'z');
                break;
            case ZEROTONINE:
                scrollToFeed('0', '9');
                break;
            default:
                break;
        }
    }

    /**
     * Update AlphabeticalList View.
     *
     * @param tag tag of the filter button to mark as selected
     */
    private void updateSortListView(Object tag) {
        // Only direct children of mFilterContainer that are Buttons with a tag are restyled: the
        // one equal to tag as selected, all others as unselected. A null tag changes nothing.
        if (tag != null) {
            for (int i = 0; i < mFilterContainer.getChildCount(); i++) {
                View view = mFilterContainer.getChildAt(i);
                if (view instanceof Button) {
                    Button filterButton = (Button) view;
                    if (view.getTag() != null) {
                        if (view.getTag().equals(tag)) {
                            filterButton.setBackgroundResource(R.drawable.filter_circle_selected_bg);
                            filterButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                        } else {
                            filterButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.beyu_coral));
                            filterButton.setBackgroundResource(R.drawable.filter_circle_unselected_bg);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sorts _list in place, then rebuilds _titleList with "#" first, then a-z, matched
     * case-insensitively, then 0-9. Titles with any other first character are left out. For
     * example, "#1 Hits", "apple", "Zebra" and "24 Hours" give sections "#", "a", "z" and "2".
     * Section titles are lowercase, which the scroll listener's mapping relies on. It scans the
     * list once per character, 37 passes in all.
     */
    public void sortAllList() {
        //Sorting the List
        if (_list != null) {
            Collections.sort(_list);
            _titleList.clear();
            //getting all the list with special character only
            List<EpisodeModel> specialList = new ArrayList<EpisodeModel>();
            for (int j = 0; j < _list.size(); j++) {
                if ((_list.get(j).getSortTitle() != null && _list.get(j).getSortTitle().length() > 0)
                        && ("#".equalsIgnoreCase("" + _list.get(j).getSortTitle().charAt(0)))) {
                    specialList.add(_list.get(j));
                }
            }
            if (specialList.size() > 0) {
                _titleList.add(new BrowseFilterCategoryItems("#", specialList));
            }

            //Sorting the A-Z list
            for (int i = 'a'; i <= 'z'; i++) {
                List<EpisodeModel> mainList = new ArrayList<EpisodeModel>();
                for (int j = 0; j < _list.size(); j++) {
                    if ((_list.get(j).getSortTitle() != null && _list.get(j).getSortTitle().length() > 0)
                            && (("" + (char) i).equalsIgnoreCase("" + _list.get(j).getSortTitle().charAt(0)))) {
                        mainList.add(_list.get(j));
                    }
                }
                if (mainList.size() > 0) {
                    _titleList.add(new BrowseFilterCategoryItems(("" + (char) i), mainList));
                }
            }
            //Sorting the 0-9 list
            for (int i = '0'; i <= '9'; i++) {
                List<EpisodeModel> numberList = new ArrayList<EpisodeModel>();
                for (int j = 0; j < _list.size(); j++) {
                    if ((_list.get(j).getSortTitle() != null && _list.get(j).getSortTitle().length() > 0)
                            && (("" + (char) i).equalsIgnoreCase("" + _list.get(j).getSortTitle().charAt(0)))) {
                        numberList.add(_list.get(j));
                    }
                }
                if (numberList.size() > 0) {
                    _titleList.add(new BrowseFilterCategoryItems(("" + (char) i), numberList));
                }
            }
            // The empty view tracks whether any section was made, not whether _list was empty.
            if (_titleList.size() == 0) {
                emptyRecycler.setVisibility(View.VISIBLE);
            } else {
                emptyRecycler.setVisibility(View.GONE);
            }
            //setting sorted list to the feed
            if(!stillLoading) {
                hideLoading();
            }
            loadBrowseSubFilterCoreAdapter();
        }

    }

    /**
     * Appends one section per character in the range to _titleList without clearing it first. It
     * then hides only the progress container, not the sub frame state, and rebuilds the filter
     * adapter.
     */
    public void otherSortOptionList(List<EpisodeModel> list, char fromSort, char toSort) {
        Collections.sort(list);
        for (int i = fromSort; i <= toSort; i++) {
            List<EpisodeModel> tempList = new ArrayList<EpisodeModel>();
            for (int j = 0; j < list.size(); j++) {
                if ((list.get(j).getSortTitle() != null && list.get(j).getSortTitle().length() > 0)
                        && (("" + (char) i).equalsIgnoreCase("" + list.get(j).getSortTitle().charAt(0)))) {
                    tempList.add(list.get(j));
                }
            }
            if (tempList.size() > 0) {
                _titleList.add(new BrowseFilterCategoryItems(("" + (char) i), tempList));
            }
        }
        ProgressContainer.setVisibility(View.GONE);
        loadBrowseSubFilterCoreAdapter();
    }

    /**
     * Like otherSortOptionList, but appends the "#" section after the range sections. That is the
     * reverse of sortAllList, where "#" comes first.
     */
    public void sort0to9rCharacters(List<EpisodeModel> list, char fromSort, char toSort) {
        Collections.sort(list);
        //sorting the characters of the range first
        for (int i = fromSort; i <= toSort; i++) {
            List<EpisodeModel> tempList = new ArrayList<EpisodeModel>();
            for (int j = 0; j < list.size(); j++) {
                if ((list.get(j).getSortTitle() != null && list.get(j).getSortTitle().length() > 0)
                        && (("" + (char) i).equalsIgnoreCase("" + list.get(j).getSortTitle().charAt(0)))) {
                    tempList.add(list.get(j));
                }
            }

            if (tempList.size() > 0) {
                _titleList.add(new BrowseFilterCategoryItems(("" + (char) i), tempList));
            }
        }

        //getting all the list with special character
        List<EpisodeModel> specialList = new ArrayList<EpisodeModel>();
        for (int j = 0; j < list.size(); j++) {
            if ((list.get(j).getSortTitle() != null && list.get(j).getSortTitle().length() > 0)
                    && ("#".equalsIgnoreCase("" + list.get(j).getSortTitle().charAt(0)))) {
                specialList.add(list.get(j));
            }
        }
        if (specialList.size() > 0) {
            _titleList.add(new BrowseFilterCategoryItems("#", specialList));
        }

        ProgressContainer.setVisibility(View.GONE);
        loadBrowseSubFilterCoreAdapter();
    }

    /**
     * Compares the lower-cased first character with an inclusive range; title must be non-null and
     * non-empty, or charAt throws.
     */
    private boolean isInAlphabeticalRange(String title, char startRange, char endRange) {
        char firstLetter = Character.toLowerCase(title.charAt(0));
        return startRange <= firstLetter && firstLetter <= endRange;
    }

    /**
     * Keeps episodes whose sort title starts inside the range. It then appends their sections
     * through the "0-9" path when type equals that string, and through the general path otherwise.
     * type must be non-null.
     */
    public void filterFeed(String type, char fromSort, char toSort) {
        hideLoading();
        if (_list != null) {

            _sortList = new ArrayList<EpisodeModel>();
            for (EpisodeModel singleEpisodeModel : _list){
                if(isInAlphabeticalRange(singleEpisodeModel.getSortTitle(), fromSort, toSort)){
                    _sortList.add(singleEpisodeModel);
                }
            }

            // The empty view reflects the filtered subset, before the range sort builds any
            // sections.
            if (_sortList != null) {
                if(_sortList.size() == 0){
                    emptyRecycler.setVisibility(View.VISIBLE);
                } else {
                    emptyRecycler.setVisibility(View.GONE);
                }
                if (type.equals("0-9")) {
                    sort0to9rCharacters(_sortList, fromSort, toSort);
                } else {
                    otherSortOptionList(_sortList, fromSort, toSort);
                }
            }
        }
    }

    /**
     * Scrolls so the first section whose initial lies in the range sits at the start, using the
     * same position counting as the scroll listener. On a tablet with sections "#" (2 items), "a"
     * (5, counted 6) and "f", pressing F-J scrolls to 0 + 2 + 6 = 8. No matching section means no
     * scroll, and it always hides loading first.
     */
    public void scrollToFeed(char fromSort,char toSort) {
        hideLoading();
        if (_list != null) {
            int flatIndex = 0;
            for (BrowseFilterCategoryItems item: _titleList) {

                int number = item.getList().size();

                if(DeviceUtils.isTablet() && item.getList().size() % 2 != 0){
                    number += 1;
                }

                char initial = item.getTitle().charAt(0);

                if( initial >= fromSort && initial <= toSort) {
                    // Only linear managers are scrolled; GridLayoutManager qualifies, a staggered
                    // grid does not.
                    if (browseCoreSubView.getLayoutManager() instanceof LinearLayoutManager) {
                        ((LinearLayoutManager) browseCoreSubView.getLayoutManager()).scrollToPositionWithOffset(flatIndex, 0);
                    }
                    break;
                }
                flatIndex = flatIndex + number;
            }
        }
    }

    /**
     * The A-Z grid has two rows, so its cells are sized for a span of 2.
     */
    private CellModel initCell() {
        return initCellCore(2);
    }

    /**
     * Splits the content height into span rows with a margin around each. With a 1104 px height, a
     * 12 dp margin of 24 px, a 40 dp text strip of 80 px and span 3, a cell is (1104 - 24) / 3 -
     * 24 = 336 px high with a 256 px image. The width then comes from UIUtils.calculateWidth_16_9
     * applied to the image height.
     */
    private CellModel initCellCore(int span) {

        int cellWidth;
        int cellHeight;
        int imgHeight;
        int textHeight = 40;
        int margin = 12;

        margin = (int) UIUtils.convertDpToPixel(margin, getContext());
        textHeight = (int) UIUtils.convertDpToPixel(textHeight, getContext());


        CellModel cell = new CellModel();

        int electricHeight = dimen.getHeight();

        // Integer division truncates, so leftover pixels go unused rather than making rows
        // overflow.
        cellHeight = (electricHeight - margin) / span - margin;
        imgHeight = cellHeight - textHeight;
        cellWidth = UIUtils.calculateWidth_16_9(imgHeight);

        cell.setCell_height(cellHeight);
        cell.setImg_height(imgHeight);
        cell.setCell_width(cellWidth);
        return cell;
    }

    /**
     * Tablets use a two-row horizontal grid and phones a vertical list. The section counting in
     * scrollToFeed and the scroll listener rounds odd sections up to even only on tablets, where
     * this grid has two rows.
     */
    public void loadBrowseSubFilterCoreAdapter() {

        if(DeviceUtils.isTablet()) {
            mLayoutManager = new GridLayoutManager(getContext(), 2, LinearLayoutManager.HORIZONTAL, false);
        } else {
            mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        }

        browseCoreSubView.setLayoutManager(mLayoutManager);
        // A new adapter is created on every call and given _titleList itself, so regrouping must
        // happen before this call.
        borwseCoreFilterAdapter = new BrowseCoreFilterAdapter(getActivity(), _titleList, mOnShowClicked, initCell());
        browseCoreSubView.setAdapter(borwseCoreFilterAdapter);
    }

    /**
     * Phones fill the space below top_section_container, and A-Z adds a top margin for the filter
     * bar. Tablets wrap their content: A-Z sits below the top section with a left margin, and
     * other tabs get only a top margin.
     */
    private void setLayoutParam(RecyclerView recycler, boolean isFilter){
        if(!DeviceUtils.isTablet()){
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.top_section_container);
            if(isFilter) {
                layoutParams.setMargins(0, (int) getActivity().getResources().getDimension(R.dimen.filter_option_margin_top), 0, 0);
            } else {
                layoutParams.setMargins(0, 0, 0, 0);
            }
            recycler.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if(isFilter) {
                layoutParams.addRule(RelativeLayout.BELOW, R.id.top_section_container);
                layoutParams.setMargins((int) getActivity().getResources().getDimension(R.dimen.filter_container_left), 0, 0, 0);
            } else {
                layoutParams.setMargins(0, (int) getActivity().getResources().getDimension(R.dimen.browse_container_margin_top), 0, 0);
            }
            recycler.setLayoutParams(layoutParams);
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        mMenu = menu;
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Does nothing once detached. Otherwise it expects the menu to hold action_search and the
     * activity to implement ToolbarSetter.
     */
    private void resetMenu() {

        if (getActivity() != null) {


            if (mMenu != null) {
                mMenu.findItem(R.id.action_search).setVisible(true);
            }


            Toolbar toolBar = ((ToolbarSetter) getActivity()).getToolBar();
            if(toolBar != null) {
                TextView toolBarRightTitle = (TextView) toolBar.findViewById(R.id.toolbar_right_title);
                if (toolBarRightTitle != null) {
                    toolBarRightTitle.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Registered in onResume and unregistered in onPause for "login-changed", so it reacts only
     * while the fragment is resumed. It reselects and redraws the tab in tabId.
     */
    class LoginBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent){
            //Login state changed, reload the current tab
            if(tabId != null){
                updateTabColor(getTabIdPosition(tabId));
                updateTabContents(tabId);
                currentPage = getTabIdPosition(tabId);
                if(tabLayout != null) {
                    tabLayout.smoothScrollToPosition(currentPage);
                }
            }
        }
    }
    /**
     * A single final instance, so the receiver unregistered in onPause is the same object
     * registered in onResume.
     */
    final LoginBroadcast mLoginBroadcast = new LoginBroadcast();

    private boolean doingExtraFetch = false;


}
