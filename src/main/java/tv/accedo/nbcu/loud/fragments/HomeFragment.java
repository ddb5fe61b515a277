/*
 * Shows the home page as a list of content modules, laid out horizontally on tablets and
 * vertically on phones, with a review-prompt panel above it. onResume decides whether the prompt
 * shows, using config, login state and stored counters, then calls refresh. refresh loads the
 * module list from a raw file and asks the presenter for items, but only when no adapter is set or
 * a reload is forced. The presenter callback drops modules with no items and installs the tablet
 * or phone adapter, whose click listeners forward to the hosting activity. On tablets the
 * horizontal scroll offset is saved on pause or on a show click, and restored after the next
 * layout.
 */
package tv.accedo.nbcu.loud.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.accedo.nbcu.loud.NBCULoudApp;
import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.activities.base.BaseNavigationActivity;
import tv.accedo.nbcu.loud.adapters.component.HomeAdapter;
import tv.accedo.nbcu.loud.adapters.mobile.HomeAdapterMobile;
import tv.accedo.nbcu.loud.adapters.pages.HomePageInfoPresenter;
import tv.accedo.nbcu.loud.analytics.MergedAnalyticsHelper;
import tv.accedo.nbcu.loud.analytics.SwrveTracker;
import tv.accedo.nbcu.loud.fragments.base.BaseFragment;
import tv.accedo.nbcu.loud.helper.GigyaHelper;
import tv.accedo.nbcu.loud.interfaces.OnHomePageInfoPresenterListener;
import tv.accedo.nbcu.loud.interfaces.OnMobileMoreClicked;
import tv.accedo.nbcu.loud.interfaces.OnModuleMoreButtonClicked;
import tv.accedo.nbcu.loud.interfaces.OnNetworkListener;
import tv.accedo.nbcu.loud.interfaces.OnShowClicked;
import tv.accedo.nbcu.loud.interfaces.wrappers.OnMobileMoreClickedWrapper;
import tv.accedo.nbcu.loud.interfaces.wrappers.OnShowClickedWrapper;
import tv.accedo.nbcu.loud.managers.AppPrefManager;
import tv.accedo.nbcu.loud.managers.network.NetworkManager;
import tv.accedo.nbcu.loud.models.assets.HomePageItems;
import tv.accedo.nbcu.loud.models.assets.PageItem;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.utils.AppUtils;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.utils.NavigationUtils;
import tv.accedo.nbcu.loud.views.ColorProgressBar;

/**
 * Receives network-state callbacks and is the click listener for the four review-prompt controls
 * wired in onCreateView.
 */
public class HomeFragment extends BaseFragment implements OnNetworkListener, View.OnClickListener {

    @Keep
    private static final String PAGE_ID = "homepage";
    private RecyclerView.Adapter adapter;
    private RecyclerView homeView;
    private View buttons, reviewPriming;
    private ColorProgressBar loadingProgress;
    /**
     * Set in onResume and applied again when the fetch succeeds or fails, because startFeedFetch
     * hides the panel while loading.
     */
    private int reviewPrimingVisibility;

    private LinearLayoutManager mLayoutManager;

    /**
     * Each time the wrapper asks for its listener, a tablet first records the current horizontal
     * offset, so coming back to home can scroll to the same place. The activity must implement
     * OnShowClicked, or the cast throws ClassCastException.
     */
    private OnShowClicked onShowClicked = new OnShowClickedWrapper() {
        @Override
        public OnShowClicked getListener() {

            if(DeviceUtils.isTablet()) {
                homeScrollPosition = homeView.computeHorizontalScrollOffset();
            }
            return (OnShowClicked)getActivity();
        }
    };

    /**
     * The click is forwarded only when the fragment is attached and its activity implements the
     * interface; otherwise it is dropped.
     */
    private OnModuleMoreButtonClicked onModuleMoreButtonClicked = new OnModuleMoreButtonClicked() {
        @Override
        public void onMoreButtonClicked(String moduleValue, String more){
            if(getActivity()!=null && getActivity() instanceof OnModuleMoreButtonClicked) {
                ((OnModuleMoreButtonClicked) getActivity()).onMoreButtonClicked(moduleValue, more);
            }
        }

    };

    private OnMobileMoreClicked onMobileMoreClicked = new OnMobileMoreClickedWrapper() {
        @Override
        public OnMobileMoreClicked getListener() {

            // Unlike the module-more listener, this cast is unchecked, so the activity must
            // implement OnMobileMoreClicked.
            return (OnMobileMoreClicked)getActivity();
        }
    };

    private HomePageInfoPresenter homePageInfoPresenter;

    /**
     * Horizontal offset in pixels. It is written in onPause and by onShowClicked, and read by
     * homeLayoutListener.
     */
    private int homeScrollPosition = 0;

    /**
     * On tablets this runs once, at the next global layout. It restores the saved horizontal offset 500
     * ms later, once the adapter's items have been laid out. It is registered only after an
     * adapter is set in onSuccess.
     */
    ViewTreeObserver.OnGlobalLayoutListener homeLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if(DeviceUtils.isTablet()) {
                homeView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                homeView.postDelayed(new Runnable() {
                    public void run() {
                        // scrollBy is relative, so the delta is the saved offset minus the current
                        // one. For example, saved 1200 and current 300 scrolls by 900, and saved 0
                        // with current 400 scrolls back by 400.
                        homeView.scrollBy(homeScrollPosition - homeView.computeHorizontalScrollOffset(), 0);
                    }
                }, 500);
            }
        }
    };

    private AppGridConfig appData;

    /**
     * Public no-argument constructor required by the framework.
     */
    public HomeFragment() {
        // Config used for translated strings and for the review-prompt rules in onResume and
        // onCreateView.
        appData = AppGridConfigModule.appGridConfig();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener added here is removed in onDestroy; keep the two calls paired.
        NetworkManager.sharedNetworkConnectivity().configure(getActivity());
        NetworkManager.sharedNetworkConnectivity().addNetworkMonitorListener(this);
        NetworkManager.sharedNetworkConnectivity().startNetworkMonitor();
        MergedAnalyticsHelper.getInstance().setScreenViewAnalytics(getContext(), "Home", null);
        BaseNavigationActivity.clearNavigationFlags();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Tablets scroll modules sideways and phones stack them vertically, which is why the
        // scroll save and restore runs only on tablets.
        mLayoutManager = new LinearLayoutManager(inflater.getContext(), DeviceUtils.isTablet() ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL, false);
        // Children are not recycled when the layout manager is detached from the RecyclerView.
        mLayoutManager.setRecycleChildrenOnDetach(false);
        homeView = ((RecyclerView) view.findViewById(R.id.homeView));
        homeView.setHasFixedSize(true);
        // Keeps up to 15 off-screen item views before they go back to the recycled pool.
        homeView.setItemViewCacheSize(15);
        homeView.setLayoutManager(mLayoutManager);

        loadingProgress = ((ColorProgressBar) view.findViewById(R.id.loadingProgress));
        loadingProgress.setVisibility(View.GONE);

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Precondition: this fragment must have been added with its simple class name as the tag.
        // Otherwise fragment is null and the next call throws.
        Fragment fragment = fragmentManager.findFragmentByTag(HomeFragment.class.getSimpleName());

        fragment.getRetainInstance();

        reviewPriming = view.findViewById(R.id.review_priming);
        TextView title = (TextView)reviewPriming.findViewById(R.id.title);
        title.setText(appData.getTranslation(R.string.REVIEW_PRIMING_TITLE));
        ImageView close = (ImageView) reviewPriming.findViewById(R.id.review_close_button);
        Button yes = (Button) reviewPriming.findViewById(R.id.review_action_yes);
        yes.setText(appData.getTranslation(R.string.REVIEW_PRIMING_BUTTON_YES));
        Button later = (Button) reviewPriming.findViewById(R.id.review_action_later);
        later.setText(appData.getTranslation(R.string.REVIEW_PRIMING_BUTTON_LATER));
        Button no = (Button) reviewPriming.findViewById(R.id.review_action_no);
        close.setOnClickListener(this);
        yes.setOnClickListener(this);
        later.setOnClickListener(this);
        no.setOnClickListener(this);
        // With the third button shown, all three keep their layout widths. Without it, phones give
        // the yes and later buttons a fixed width from dimens.
        if (AppGridConfigModule.appGridConfig().reviewPrimingDisplayThirdButton()) {
            no.setText(appData.getTranslation(R.string.REVIEW_PRIMING_BUTTON_NO));
            no.setVisibility(View.VISIBLE);
        } else {
            no.setVisibility(View.GONE);
            if (!DeviceUtils.isTablet()) {
                int width = getResources().getDimensionPixelSize(R.dimen.revision_priming_button_width);
                yes.getLayoutParams().width = width;
                later.getLayoutParams().width = width;
            }
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        SwrveTracker.getInstance().trackHomepageViewed();

        // Created once and kept across resumes; startFeedFetch depends on it being non-null.
        if (homePageInfoPresenter == null) {
            homePageInfoPresenter = new HomePageInfoPresenter();
        }

            // The prompt shows only if it is enabled in config and the user is logged in, and
            // either the stored flag is set or the counter has reached the configured app-open
            // number. For example, with a threshold of 5, a counter of 5 shows it, while 4 with
            // the flag unset hides it.
            if (appData.reviewPrimingEnabled() && GigyaHelper.isLoggedIn() &&
                    (AppPrefManager.getInstance(getActivity()).showRevisionPriming() ||
                            AppPrefManager.getInstance(getActivity()).getRevisionPrimingCounter() >= appData.getReviewPrimingAppOpenNumber())) {
                // show review priming
                reviewPrimingVisibility = View.VISIBLE;
            } else {
                reviewPrimingVisibility = View.GONE;
            }
            // Applied now so the panel is right without a fetch; if refresh starts one,
            // startFeedFetch hides it again until the callback.
            reviewPriming.setVisibility(reviewPrimingVisibility);

        if(getActivity()!=null) {
            // If the activity is not a BaseNavigationActivity, the ClassCastException is caught
            // and printed, and the title stays as it is.
            try {
                ((BaseNavigationActivity) getActivity()).updatePageTitle(null);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        // Passing false means a resume that already has an adapter keeps the current list and
        // scroll state without refetching.
        refresh(false);
    }

    @Override
    public void onPause() {
        if(DeviceUtils.isTablet()) {
            // Saved here so homeLayoutListener can restore the position after the fragment comes
            // back.
            homeScrollPosition = homeView.computeHorizontalScrollOffset();
        }
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(HomeFragment.class.getSimpleName());

        // Marks the tagged fragment to be retained across activity re-creation; it has the same
        // tag precondition as onCreateView.
        fragment.setRetainInstance(true);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NetworkManager.sharedNetworkConnectivity().removeNetworkMonitorListener(this);
    }

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }


    public void refresh(boolean forceRefresh) {

        // Fetches when forced, or when no adapter is set: on first load, or after an earlier fetch
        // failed and left the list empty.
        if(forceRefresh || homeView.getAdapter() == null) {
            startFeedFetch();
        }
    }

    private void startFeedFetch() {
        loadingProgress.setVisibility(View.VISIBLE);
        reviewPriming.setVisibility(View.GONE);
        // Clearing the adapter leaves only the spinner visible and makes refresh(false) fetch
        // again if this load fails.
        homeView.setAdapter(null);
        final List<PageItem.ModuleItems> moduleItems = AppUtils.loadModuleItemsFromRawFile(PageItem.Id.HOME);
        ArrayList<String> modules = new ArrayList<>();
        // A null or empty module file gives an empty list of module values, which is still passed
        // to fetchInfo.
        if(moduleItems != null && moduleItems.size() > 0) {
            for(int i = 0; i < moduleItems.size(); i++) {
                modules.add(moduleItems.get(i).getModule_value());
            }
        }

        AppGridConfigModule.appGridConfig().getCustomCarouselData();

        homePageInfoPresenter.fetchInfo(getActivity(), modules, new OnHomePageInfoPresenterListener() {
            @Override
            public void onSuccess(HomePageItems homePageItems) {
                loadingProgress.setVisibility(View.GONE);
                // The display event is tracked once per successful fetch, and only while the
                // prompt is meant to be visible.
                if (reviewPrimingVisibility == View.VISIBLE) {
                    SwrveTracker.getInstance().trackReviewPrimingDisplay();
                }
                reviewPriming.setVisibility(reviewPrimingVisibility);
                // If the fragment has been detached by the time the result arrives, no adapter is
                // built and the list stays empty.
                if(getActivity()!=null) {
                    homeView.addItemDecoration(new BackgroundItemDecoration(R.color.my_beyu_back_bg, R.color.white));

                    // keep only the modules that have items to show
                    List<PageItem.ModuleItems> visibleModules = new ArrayList<>();
                    // Keeps the raw-file order. For example, modules A with 3 items, B with 0 and
                    // C with 1 give A and C.
                    for(PageItem.ModuleItems moduleItem : moduleItems){
                        if(homePageItems.getItemsSize(moduleItem.getModule_value())>0){
                            visibleModules.add(moduleItem);
                        }
                    }
                    if(DeviceUtils.isTablet()) {

                        HomeAdapter homeAdapter = new HomeAdapter(getActivity(), buttons, homePageItems, onShowClicked, onModuleMoreButtonClicked, visibleModules);
                        homeView.setAdapter(homeAdapter);
                    } else {
                        HomeAdapterMobile homeAdapter = new HomeAdapterMobile(getActivity(), buttons, homePageItems, onShowClicked, onMobileMoreClicked, onModuleMoreButtonClicked, visibleModules);
                        homeView.setAdapter(homeAdapter);
                    }

                    // Registered only now, so the offset restore runs after the new adapter's
                    // first layout.
                    homeView.getViewTreeObserver().addOnGlobalLayoutListener(homeLayoutListener);
                }
            }

            @Override
            public void onError(String errorMessage) {
                // On failure the adapter stays null from startFeedFetch, so the next onResume
                // calls startFeedFetch again through refresh(false).
                loadingProgress.setVisibility(View.GONE);
                reviewPriming.setVisibility(reviewPrimingVisibility);
            }
        });
    }

    @Override
    public void connectionLost() {
        // showNoNetworkDialog is inherited. An established connection does not trigger a reload
        // here.
        showNoNetworkDialog();
    }

    @Override
    public void connectionEstablished() {

    }

    @Override
    public void connectionCheckInProgress() {

    }

    @Override
    public void onClick(View v) {
        // The btn1 to btn4 cases map to navigation button types. Yes and no disable the prompt
        // counter, while later and close reset it. Each review case hides the panel and tracks
        // which action was taken.
        switch (v.getId()) {
            case R.id.btn1:
                NavigationUtils.endOfPageActions(getActivity(), NavigationUtils.ButtonType.TYPE_BROWSE);
                break;

            case R.id.btn2:
                NavigationUtils.endOfPageActions(getActivity(), NavigationUtils.ButtonType.TYPE_COLLECTIONS);
                break;

            case R.id.btn3:
                NavigationUtils.endOfPageActions(getActivity(), NavigationUtils.ButtonType.TYPE_BOXSETS);
                break;

            case R.id.btn4:
                NavigationUtils.endOfPageActions(getActivity(), NavigationUtils.ButtonType.TYPE_POPULAR);
                break;

            case R.id.review_action_yes:
                reviewPriming.setVisibility(View.GONE);
                AppPrefManager.getInstance(getActivity()).disableRevisionPrimingCounter();
                // The counter is disabled before the store opens, so the prompt will not return
                // after a yes.
                rateApp();
                SwrveTracker.getInstance().trackReviewPriming(SwrveTracker.ReviewPrimingCTA.YES);
                break;
            case R.id.review_action_later:
                reviewPriming.setVisibility(View.GONE);
                AppPrefManager.getInstance(getActivity()).resetRevisionPrimingCounter();
                SwrveTracker.getInstance().trackReviewPriming(SwrveTracker.ReviewPrimingCTA.LATER);
                break;
            case R.id.review_action_no:
                reviewPriming.setVisibility(View.GONE);
                AppPrefManager.getInstance(getActivity()).disableRevisionPrimingCounter();
                SwrveTracker.getInstance().trackReviewPriming(SwrveTracker.ReviewPrimingCTA.NO);
                break;
            case R.id.review_close_button:
                reviewPriming.setVisibility(View.GONE);
                AppPrefManager.getInstance(getActivity()).resetRevisionPrimingCounter();
                SwrveTracker.getInstance().trackReviewPriming(SwrveTracker.ReviewPrimingCTA.CLOSE);
                break;

            default:
                break;
        }
    }

    private void rateApp() {

        String appPackage = NBCULoudApp.getContext().getPackageName();
        // Builds a market-scheme link to this app's own package, which store apps handle.
        Uri uri = Uri.parse("market://details?id=" + appPackage);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        // NO_HISTORY keeps the store screen off the back stack, and NEW_DOCUMENT with
        // MULTIPLE_TASK opens it in its own task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            getActivity().startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // With no handler for the market scheme, the same package id opens as a web page
            // instead.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + appPackage)));
        }
    }

    /**
     * Gives items alternating backgrounds by adapter position. It runs from getItemOffsets, so
     * each decoration pass sets a view's background again.
     */
    public class BackgroundItemDecoration extends RecyclerView.ItemDecoration {
        private final int mOddBackground;
        private final int mEvenBackground;

        /**
         * The first argument is for even positions and the second for odd ones; this fragment
         * passes color resources.
         */
        public BackgroundItemDecoration(@DrawableRes int evenBackground, @DrawableRes int oddBackground) {
            mEvenBackground = evenBackground;
            mOddBackground = oddBackground;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            // getChildAdapterPosition returns -1 for a view with no adapter position; in Java -1 %
            // 2 is -1, so such views get the odd background.
            int decoratedPosition = parent.getChildAdapterPosition(view);

            // For example, positions 0 and 2 use the even background and positions 1 and 3 use the
            // odd one.
            if ((decoratedPosition % 2) == 0) {
                view.setBackgroundResource(mEvenBackground);
            } else {
                view.setBackgroundResource(mOddBackground);
            }

        }
    }
}
