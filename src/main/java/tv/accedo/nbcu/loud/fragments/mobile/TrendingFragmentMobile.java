/*
 * Shows a tabbed trending list (today, this week, this month) with two selector buttons that
 * switch between a primary list and a second media list. When no page data is held yet, the view
 * setup reads the trending module template from a raw resource, localizes the tab titles, and
 * collects the module values in order. It then sets up the tab strip and asks a presenter to fetch
 * the page data, which is bound to the active tab when it arrives. Tapping the second selector
 * loads an episode list for the current tab through FeedManager and caches it per tab index in
 * mSubTabItems. The fields tabIndex, subTabPos, mTrendingPageItems and mSubTabItems are shared by
 * the tab, selector and callback paths, and these fields decide which list is bound.
 */
package tv.accedo.nbcu.loud.fragments.mobile;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.adapters.mobile.VerticalGenericAdapter;
import tv.accedo.nbcu.loud.adapters.pages.TrendingPageInfoPresenter;
import tv.accedo.nbcu.loud.analytics.MergedAnalyticsHelper;
import tv.accedo.nbcu.loud.fragments.base.BaseFragment;
import tv.accedo.nbcu.loud.interfaces.OnNetworkListener;
import tv.accedo.nbcu.loud.interfaces.OnShowClicked;
import tv.accedo.nbcu.loud.interfaces.OnTrendingPageInfoPresenterListener;
import tv.accedo.nbcu.loud.interfaces.feedmanager.OnMediaListFetchListener;
import tv.accedo.nbcu.loud.interfaces.wrappers.OnShowClickedWrapper;
import tv.accedo.nbcu.loud.managers.FeedManager;
import tv.accedo.nbcu.loud.managers.network.NetworkManager;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.PageItem;
import tv.accedo.nbcu.loud.models.assets.TrendingPageItems;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.utils.AppUtils;
import tv.accedo.nbcu.loud.utils.CommonUtils;
import tv.accedo.nbcu.loud.views.ColorProgressBar;
import tv.accedo.nbcu.loud.views.TabStrip;

/**
 * Trending page
 * Layout:-
 * 3 tabs - TODAY, THIS WEEK, THIS MONTH
 * 2 filters
 * 1 scroll pane
 */
public class TrendingFragmentMobile extends BaseFragment implements OnNetworkListener, View.OnClickListener{
    /**
     * Tab kinds used to pick a per-tab media listener; TODAY and WEEK match tab positions 0 and 1
     * in initializeTabItems, and MONTH matches position 2.
     */
    private enum TabType {TODAY, WEEK, MONTH}
    /**
     * Wraps the media type string that fetchMedia passes to FeedManager; only EPISODE is requested
     * in this class.
     */
    private enum MediaType {
        EPISODE("episode"),
        SNIPPET("snippet");
        String type;
        MediaType(String type) {
            this.type = type;
        }
        public String getType(){
            return type;
        }
    }

    /**
     * Module values in template order, such as the value checked against "getTrendingToday";
     * passed to the presenter so it knows which trending lists to fetch.
     */
    private ArrayList<String> modulesList = new ArrayList<>();

    private int mTabPos = 0;
    /**
     * Track which selector button is highlighted; onClick ignores a tap on the button that is
     * already active.
     */
    private boolean isSelector_1 = true;
    private boolean isSelector_2 = false;
    private ColorProgressBar loadingProgress;
    private AppGridConfig cfg;
    private View mediaSpacer;
    private RelativeLayout media_selector;

    // //// Views //////
    private TabStrip top_tabs;
    private ListView trending_list;
    private Button selector_1;
    private Button selector_2;

    /**
     * Resolves the click target to the host activity when the wrapper asks for it, so the host
     * activity must implement OnShowClicked or the cast throws.
     */
    private OnShowClicked onShowClicked = new OnShowClickedWrapper() {
        @Override
        public OnShowClicked getListener() {
            return (OnShowClicked) getActivity();
        }
    };

    /**
     * Position of the active tab; kept in a field so a recreated view and late callbacks can find
     * the current tab.
     */
    private int tabIndex = 0;
    /**
     * 0 means the primary list from mTrendingPageItems is shown, 1 means the cached per-tab media
     * list from mSubTabItems is shown.
     */
    private int subTabPos = 0;
    private TabType mTabType;

    public static TrendingFragmentMobile newInstance() {
        TrendingFragmentMobile fragment = new TrendingFragmentMobile();
        return fragment;
    }

    /**
     * Field initializers run before this body, so mFetchMediaListeners already exists here; the
     * listener indexes 0 and 1 must match the tab positions used as mSubTabItems keys.
     */
    public TrendingFragmentMobile() {
        mFetchMediaListeners.put(TabType.TODAY, new FetchMediaListener(0));
        mFetchMediaListeners.put(TabType.WEEK, new FetchMediaListener(1));
        cfg = AppGridConfigModule.appGridConfig();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Start Network monitoring
        NetworkManager.sharedNetworkConnectivity().configure(getActivity());
        // Registered here and removed in onDestroy, so network callbacks reach this fragment only
        // between those two lifecycle steps.
        NetworkManager.sharedNetworkConnectivity().addNetworkMonitorListener(this);
        // Try to start network check
        NetworkManager.sharedNetworkConnectivity().startNetworkMonitor();
        MergedAnalyticsHelper.getInstance().setScreenViewAnalytics(getContext(), "Trending", null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trending, container, false);
        top_tabs = (TabStrip) view.findViewById(R.id.top_tabs);
        media_selector = (RelativeLayout) view.findViewById(R.id.media_selector);
        mediaSpacer = view.findViewById(R.id.media_spacer);
        selector_1 = (Button) view.findViewById(R.id.selector_1);
        selector_2 = (Button) view.findViewById(R.id.selector_2);
        trending_list = (ListView) view.findViewById(R.id.trending_list);
        loadingProgress = (ColorProgressBar) view.findViewById(R.id.loadingProgress);
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(),
                getString(R.string.sharp_sans_medium));
        selector_1.setTypeface(typeface);
        selector_2.setTypeface(typeface);
        selector_1.setOnClickListener(this);
        selector_2.setOnClickListener(this);
        getActivity().getSupportFragmentManager().findFragmentByTag(TrendingFragmentMobile.class.getSimpleName())
                .getRetainInstance();

        // A tab tap always falls back to the primary list (subTabPos 0) before rebinding the
        // chosen tab.
        top_tabs.setOnTabItemClickListener(new TabStrip.OnTabStripeItemListener() {
            @Override
            public void onItemClick(int position) {
                subTabPos = 0;
                initializeTabItems(position);
            }
        });

        // A retained instance keeps mTrendingPageItems, so a recreated view rebuilds the tabs from
        // the static moduleItems and restores the last tab instead of fetching again.
        if(mTrendingPageItems==null) {
            startFeedFetch();
        }
        else {
            top_tabs.setItem(moduleItems);
            initializeTabItems(tabIndex);
            top_tabs.updateActivateTab(tabIndex);
        }

        return view;
    }


    /*
    * Fetch feed from module template values.
    * */
    private void startFeedFetch() {
        // The progress bar stays visible until bindDataToList or showAlert hides it.
        loadingProgress.setVisibility(View.VISIBLE);
        int resId = R.raw.page_template_common;
        CommonUtils.readRawFile(resId);
        moduleItems = AppUtils.loadModuleItemsFromRawFile(PageItem.Id.TRENDING, R.raw.page_template_common);

        //# add localized translation for trending
        if(moduleItems!=null && !moduleItems.isEmpty()) {
            // Replace template titles with translated ones by matching each module value; a module
            // with any other value keeps its template title.
            for(int i=0; i< moduleItems.size(); i++) {
                if(moduleItems.get(i).getModule_value().equals("getTrendingMonth")) {
                    moduleItems.get(i).setModule_title(cfg.getTranslation(R.string.TRENDING_MONTH));
                } else if(moduleItems.get(i).getModule_value().equals("getTrendingWeek")) {
                    moduleItems.get(i).setModule_title(cfg.getTranslation(R.string.TRENDING_WEEK));
                } else if(moduleItems.get(i).getModule_value().equals("getTrendingToday")) {
                    moduleItems.get(i).setModule_title(cfg.getTranslation(R.string.TRENDING_TODAY));
                }
            }
        }

        if(moduleItems!= null && moduleItems.size() > 0) {
            // Cleared first so a repeated fetch does not add duplicate module values.
            modulesList.clear();
            for(int i = 0; i < moduleItems.size(); i++) {
                modulesList.add(moduleItems.get(i).getModule_value());
            }
        }
        // With no modules there is nothing to request, so only the error toast is shown and the
        // tabs stay empty.
        if(moduleItems==null || moduleItems.isEmpty()) {
            showAlert();
        } else {
            initTopTabs();
        }
    }

    /**
     * Hides the spinner and shows the translated no-feeds message; the toast is skipped when the
     * fragment is detached.
     */
    private void showAlert() {
        loadingProgress.setVisibility(View.GONE);
        if(getActivity()!=null) {
            Toast.makeText(getActivity(), AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_NO_FEEDS_AVAILABLE), Toast.LENGTH_LONG).show();
        }
    }

    private void initTopTabs() {
        top_tabs.setItem(moduleItems);
        obtainFeeds();
    }

    /**
     * Static, so the module list outlives this fragment instance and is reused by the else branch
     * in onCreateView.
     */
    private static List<PageItem.ModuleItems> moduleItems = new ArrayList<PageItem.ModuleItems>();

    /**
     * Obtain feeds for the respective values
     */
    private void obtainFeeds() {
        // Fetches all lists named in modulesList at once; the result feeds every tab, so later tab
        // changes need no network call.
        trendingPageInfoPresenter.fetchInfo(getActivity(), modulesList, new OnTrendingPageInfoPresenterListener() {
            @Override
            public void onSuccess(TrendingPageItems data) {
                // The response can arrive after the fragment is detached, so views are touched
                // only while it is still added to an activity.
                if (getActivity() != null && isAdded()) {
                    loadingProgress.setVisibility(View.GONE);
                    // Update the data models/caches here
                    mTrendingPageItems = data;
                    subTabPos = 0;
                    /**
                     * Set the data to the current tab.
                     */
                    initializeTabItems(tabIndex);
                }
            }

            @Override
            public void onError(String errorMessage) {
                showAlert();
            }
        });
    }

    /**
     * Set the data to the respective tabs
     * @param tabIndex
     */
    private void initializeTabItems(int tabIndex) {
        // Stored before the switch so later selector taps and media callbacks use the tab that was
        // chosen last.
        this.tabIndex = tabIndex;
        // Tabs 0 and 1 show the selector buttons and reset them to the primary state; tab 2 hides
        // them and shows a spacer; any other index leaves the views and mTabType unchanged.
        switch (tabIndex) {
            case 0:
                media_selector.setVisibility(View.VISIBLE);
                mediaSpacer.setVisibility(View.GONE);
                mTabType = TabType.TODAY;
                resetSelectorsToDefaults();
                break;
            case 1:
                media_selector.setVisibility(View.VISIBLE);
                mediaSpacer.setVisibility(View.GONE);
                mTabType = TabType.WEEK;
                resetSelectorsToDefaults();
                break;
            case 2:
                media_selector.setVisibility(View.GONE);
                mediaSpacer.setVisibility(View.VISIBLE);
                mTabType = TabType.MONTH;
                break;
            default:
                break;
        }
        // Before the page data arrives only the view state changes; obtainFeeds calls this method
        // again once data is present.
        if (mTrendingPageItems == null) {
            return;
        }
        ArrayList<EpisodeModel> items = getEpisodeOrSnippetItems(tabIndex);
        bindDataToList(items);
    }

    /**
     * Get the Trending Episodes for today / Week/ month
     * @param indexToUse
     */
    private ArrayList<EpisodeModel> getEpisodeOrSnippetItems(int indexToUse) {
        ArrayList<EpisodeModel> items = new ArrayList<>();
        // With subTabPos 0 the list comes from the page data by tab index; otherwise it is the
        // cached media list, and the second selector is highlighted to match.
        if (subTabPos == 0) {
            if(mTrendingPageItems!=null) {
                switch (indexToUse) {
                    case 0:
                        items = mTrendingPageItems.getTrendingToday();
                        resetSelectorsToDefaults();
                        break;
                    case 1:
                        items = mTrendingPageItems.getTrendingWeek();
                        resetSelectorsToDefaults();
                        break;
                    case 2:
                        items = mTrendingPageItems.getTrendingMonth();
                        break;
                    default:
                        break;
                }
            }
        } else{
            items = mSubTabItems.get(tabIndex);
            resetSelectorsToEpisodes();
        }
        return items;
    }

    /**
     * Highlights selector 1 and outlines selector 2; the null checks cover calls made before the
     * buttons are bound.
     */
    private void resetSelectorsToDefaults() {
        if (selector_1 != null) {
            selector_1.setBackgroundResource(R.drawable.btn_selector_solid_pink);
            selector_1.setTextColor(getActivity().getResources().getColor(R.color.white));
        }
        if (selector_2 != null) {
            selector_2.setBackgroundResource(R.drawable.btn_selector_border_pink);
            selector_2.setTextColor(getActivity().getResources().getColor(R.color.beyu_coral_pink));
        }
        isSelector_1 = true;
        isSelector_2 = false;
    }

    /**
     * Restyles only when selector 2 is not already active, so repeated calls do nothing.
     */
    private void resetSelectorsToEpisodes() {
        if (!isSelector_2) {
            isSelector_1 = false;
            isSelector_2 = true;
            selector_2.setBackgroundResource(R.drawable.btn_selector_solid_pink);
            selector_2.setTextColor(getActivity().getResources().getColor(R.color.white));
            selector_1.setBackgroundResource(R.drawable.btn_selector_border_pink);
            selector_1.setTextColor(getActivity().getResources().getColor(R.color.beyu_coral_pink));
        }
    }

    //TODO unify duplicate functionality
    /**
     * Bind the tab data to the ListView
     * @param items
     */
    private void bindDataToList(ArrayList<EpisodeModel> items) {
        // A new adapter is built on every bind, so the old one is detached first.
        if (trending_list.getAdapter() != null) {
            trending_list.setAdapter(null);
        }
        VerticalGenericAdapter.ViewType viewType = VerticalGenericAdapter.ViewType.CELL;
        loadingProgress.setVisibility(View.GONE);
        // Every list uses the CELL layout and the OTHERS page type; only the items change between
        // tabs and selectors.
        VerticalGenericAdapter adapter = new VerticalGenericAdapter(items, getActivity(), mTabPos, viewType, VerticalGenericAdapter.PageType.OTHERS);
        adapter.setSequenceNumber(true);
        adapter.setShowClickListener(onShowClicked);
        trending_list.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selector_1:
                // Return to the primary list: subTabPos is set to 0 so getEpisodeOrSnippetItems
                // reads from the page data for the current tab.
                if (!isSelector_1) {
                    isSelector_1 = true;
                    isSelector_2 = false;
                    selector_1.setBackgroundResource(R.drawable.btn_selector_solid_pink);
                    selector_1.setTextColor(getActivity().getResources().getColor(R.color.white));
                    selector_2.setBackgroundResource(R.drawable.btn_selector_border_pink);
                    selector_2.setTextColor(getActivity().getResources().getColor(R.color.beyu_coral_pink));
                    if (trending_list.getAdapter() != null) {
                        trending_list.setAdapter(null);
                    }
                    subTabPos = 0;
                    if (mTrendingPageItems != null) {
                        bindDataToList(getEpisodeOrSnippetItems(tabIndex));
                    }
                }
                break;
            case R.id.selector_2:
                if (!isSelector_2) {
                    isSelector_1 = false;
                    isSelector_2 = true;
                    selector_2.setBackgroundResource(R.drawable.btn_selector_solid_pink);
                    selector_2.setTextColor(getActivity().getResources().getColor(R.color.white));
                    selector_1.setBackgroundResource(R.drawable.btn_selector_border_pink);
                    selector_1.setTextColor(getActivity().getResources().getColor(R.color.beyu_coral_pink));
                    if (trending_list.getAdapter() != null) {
                        trending_list.setAdapter(null);
                    }
                    // Set before the fetch so that processResponse binds the result only if the
                    // user is still on this selector.
                    subTabPos = 1;
                    // A cached list for the tab is bound directly; otherwise a fetch starts, and
                    // the list stays empty until the listener binds the result.
                    if(mSubTabItems.get(tabIndex)==null){
                        fetchMedia(MediaType.EPISODE.getType());
                    } else{
                        ArrayList<EpisodeModel> items = mSubTabItems.get(tabIndex);
                        bindDataToList(items);
                    }
                }
                break;
        }
    }

    /**
     * Media lists keyed by tab index (0 today, 1 week); a present entry also stops canLoad from
     * fetching again.
     */
    private HashMap<Integer, ArrayList<EpisodeModel>> mSubTabItems = new HashMap<>();

    /**
     * Only TODAY and WEEK have listeners; for MONTH no request is made, and the month tab hides
     * the selectors anyway.
     */
    private void fetchMedia(String type){
        loadingProgress.setVisibility(View.VISIBLE);
        if (mTabType == TabType.TODAY) {
            // check if today data can be loaded
            if(!mFetchMediaListeners.get(mTabType).canLoad()) return;
            mFeedManager.trendingToday(type, mFetchMediaListeners.get(mTabType));
        } else if(mTabType == TabType.WEEK) {
            // check if week data can be loaded
            if(!mFetchMediaListeners.get(mTabType).canLoad()) return;
            mFeedManager.trendingWeek(type,  mFetchMediaListeners.get(mTabType));
        }
    }

    private FeedManager mFeedManager = FeedManager.newInstance(getActivity());
    /**
     * One listener per tab, so each tab tracks its own loading flag and its own cache slot.
     */
    private HashMap<TabType, FetchMediaListener> mFetchMediaListeners = new HashMap<>();
    private TrendingPageItems mTrendingPageItems;

    /**
     * Per-tab media callback: it fetches, adds playback data, caches the result in mSubTabItems
     * under its tab index, and binds the list only if that tab is still showing.
     */
    private class FetchMediaListener implements OnMediaListFetchListener{
        private boolean mLoading = false;
        private int mFMTabIndex;
        public FetchMediaListener(int index){
            mFMTabIndex = index;
        }
        /**
         * Returns false while a request is running or the tab's list is cached; otherwise it sets
         * the loading flag and returns true. Example: a first tap on tab 0 returns true, and a
         * second tap before the reply returns false.
         */
        public boolean canLoad(){
            if(mLoading||mSubTabItems.get(mFMTabIndex)!=null)return false; mLoading = true; return true;
        }
        @Override
        public void onSuccess(final ArrayList<EpisodeModel> basicDataList) {
            // Adds playback data to the list; if that step fails, the undecorated list is used so
            // the result is still shown.
            mFeedManager.getPlaybackDecoration(basicDataList, new OnMediaListFetchListener() {
                @Override
                public void onSuccess(ArrayList<EpisodeModel> list) {
                    processResponse(list);
                }

                @Override
                public void onError(String errorMessage) {
                    processResponse(basicDataList);
                }
            });
        }

        @Override
        public void onError(String errorMessage) {
            // Clearing the flag lets a later tap retry the request.
            mLoading = false;
            showAlert();
        }

        /**
         * The result is always cached, but it is bound only when selector 2 is active on the same
         * tab. For example, a week reply that arrives while tab 0 is shown is only stored.
         */
        private void processResponse(ArrayList<EpisodeModel> list){
            mLoading = false;
            if(list==null||list.isEmpty()){
                showAlert();
            } else{
                mSubTabItems.put(mFMTabIndex, list);
                if(subTabPos == 1 && tabIndex ==mFMTabIndex){
                    bindDataToList(list);
                }
            }
        }
    }

    @Override
    public void connectionEstablished() {

    }

    @Override
    public void connectionLost() {
        // Shows the base fragment's no-network dialog each time the monitor reports a lost
        // connection.
        showNoNetworkDialog();
    }

    @Override
    public void connectionCheckInProgress() {

    }

    @Override
    public void onPause() {
        // Expects the fragment to be registered under its simple class name as its tag, since the
        // lookup result is used directly to keep the instance across configuration changes.
        super.onPause();
        // Retain this fragment's instance across configuration changes
        getActivity().getSupportFragmentManager().findFragmentByTag(TrendingFragmentMobile.class.getSimpleName())
                .setRetainInstance(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate so the shared network monitor no longer calls back
        // into a destroyed fragment.
        NetworkManager.sharedNetworkConnectivity().removeNetworkMonitorListener(this);
    }

    /**
     * Created per fragment instance; obtainFeeds uses it to fetch all trending lists named in
     * modulesList.
     */
    private TrendingPageInfoPresenter trendingPageInfoPresenter = new TrendingPageInfoPresenter();
}
