/*
 * Shows a feed of news stories in a RecyclerView that is laid out horizontally on tablets and
 * vertically on phones. On creation the fragment joins the shared network monitor and logs a
 * screen view; the monitor listener stays registered until onDetach, and a lost connection shows
 * the no-network dialog. Each onCreateView builds the list and a separate row of four end-of-page
 * buttons, then starts a fetch through a new NewsFeedPresenter. When the feeds arrive, a tablet
 * adapter (which also receives the button row) or a phone adapter is installed. Button taps go
 * through onClick to navigation actions.
 */
package tv.accedo.nbcu.loud.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.adapters.component.NewsAdapter;
import tv.accedo.nbcu.loud.adapters.mobile.NewsAdapterMobile;
import tv.accedo.nbcu.loud.adapters.pages.NewsFeedPresenter;
import tv.accedo.nbcu.loud.analytics.MergedAnalyticsHelper;
import tv.accedo.nbcu.loud.fragments.base.BaseFragment;
import tv.accedo.nbcu.loud.interfaces.OnNetworkListener;
import tv.accedo.nbcu.loud.interfaces.OnNewsFeedListener;
import tv.accedo.nbcu.loud.interfaces.OnShowClicked;
import tv.accedo.nbcu.loud.interfaces.wrappers.OnShowClickedWrapper;
import tv.accedo.nbcu.loud.managers.network.NetworkManager;
import tv.accedo.nbcu.loud.models.assets.NewsItem;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.utils.NavigationUtils;
import tv.accedo.nbcu.loud.views.ColorProgressBar;
import tv.accedo.nbcu.loud.views.StyledTextView;

public class NewsFeedFragment extends BaseFragment implements OnNetworkListener, View.OnClickListener {

    private ColorProgressBar loadingProgress;
    private RecyclerView newsView;
    private NewsFeedPresenter newsFeedPresenter;

    /**
     * getListener casts whatever activity the fragment is attached to when it is called, so no
     * activity reference is stored here; the host activity must implement OnShowClicked or the
     * cast throws ClassCastException.
     */
    private OnShowClicked showClicked = new OnShowClickedWrapper() {
        @Override
        public OnShowClicked getListener() {
            return (OnShowClicked) getActivity();
        }
    };

    private RecyclerView.LayoutManager mLayoutManager;

    private NewsAdapter adapter;

    public NewsFeedFragment() {
    }

    public static NewsFeedFragment newInstance() {
        return new NewsFeedFragment();
    }

    /**
     * Inflated in onCreateView and handed only to the tablet NewsAdapter; the phone adapter is
     * built without it.
     */
    private View buttons;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared monitor is configured with the activity before this fragment registers and
        // starts it; the matching removal happens in onDetach, not in onDestroy.
        NetworkManager.sharedNetworkConnectivity().configure(getActivity());
        NetworkManager.sharedNetworkConnectivity().addNetworkMonitorListener(this);
        NetworkManager.sharedNetworkConnectivity().startNetworkMonitor();
        // Runs once per fragment creation, so recreating only the view (for example, returning
        // from the back stack) logs no new screen view.
        MergedAnalyticsHelper.getInstance().setScreenViewAnalytics(getContext(), "LatestStories", null);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View myView = inflater.inflate(R.layout.fragment_newsfeed, container, false);
        newsView = (RecyclerView) myView.findViewById(R.id.newsView);
        newsView.setHasFixedSize(true);
        // Uses the same tablet test as onFeedsFetched, so the horizontal layout always pairs with
        // NewsAdapter and the vertical one with NewsAdapterMobile.
        mLayoutManager = new LinearLayoutManager(inflater.getContext(), DeviceUtils.isTablet() ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL, false);
        newsView.setLayoutManager(mLayoutManager);
        loadingProgress = (ColorProgressBar) myView.findViewById(R.id.loadingProgress);
        // Hidden until startNewsFeedFetch shows it; both fetch callbacks hide it again.
        loadingProgress.setVisibility(View.GONE);

        // Inflated against container with attachToRoot false, so the row gets the right layout
        // params but is not added to any parent here.
        buttons = inflater.inflate(R.layout.end_of_page_buttons, container, false);
        RelativeLayout browseButton = (RelativeLayout) buttons.findViewById(R.id.btn1);
        RelativeLayout collectionsButton = (RelativeLayout) buttons.findViewById(R.id.btn2);
        RelativeLayout boxSetsButton = (RelativeLayout) buttons.findViewById(R.id.btn3);
        RelativeLayout popularButton = (RelativeLayout) buttons.findViewById(R.id.btn4);

        StyledTextView button1tv = (StyledTextView) buttons.findViewById(R.id.btn_label_1);
        StyledTextView button2tv = (StyledTextView) buttons.findViewById(R.id.btn_label_2);
        StyledTextView button3tv = (StyledTextView) buttons.findViewById(R.id.btn_label_3);
        StyledTextView button4tv = (StyledTextView) buttons.findViewById(R.id.btn_label_4);

        button1tv.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.END_OF_PAGE_BROWSE_BUTTON_TITLE));
        button2tv.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.END_OF_PAGE_ALL_COLLECTION_BUTTON_TITLE));
        button3tv.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.END_OF_PAGE_ALL_BOX_SETS_BUTTON_TITLE));
        button4tv.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.END_OF_PAGE_MOST_POPULAR_BUTTON_TITLE));

        browseButton.setOnClickListener(this);
        collectionsButton.setOnClickListener(this);
        boxSetsButton.setOnClickListener(this);
        popularButton.setOnClickListener(this);

        // Leaves the list without an adapter until onFeedsFetched installs one, so nothing is
        // shown while loading.
        if (newsView.getAdapter() != null){
            newsView.setAdapter(null);
        }

        // Every onCreateView starts a fresh fetch with a new presenter; results are not reused
        // across view recreation.
        startNewsFeedFetch();
        return myView;
    }

    @Override
    public void onClick(View view) {
        // Any view id other than the four button ids falls through and does nothing.
        switch (view.getId()) {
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
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void startNewsFeedFetch() {
        loadingProgress.setVisibility(View.VISIBLE);
        // The local final presenter is what the callback reads, so results come from this fetch's
        // presenter even if newsFeedPresenter is replaced by a later call.
        final NewsFeedPresenter presenter = new NewsFeedPresenter(getActivity());
        newsFeedPresenter = presenter;
        presenter.fetchNewsFeeds(new OnNewsFeedListener() {
            @Override
            public void onFeedsFetched() {
                loadingProgress.setVisibility(View.GONE);
                // Featured and other items are kept as two separate lists for either adapter.
                ArrayList<NewsItem> featuredNewsFeeds = presenter.getFeaturedNewsFeeds();
                ArrayList<NewsItem> newsFeeds = presenter.getOtherNewsFeeds();

                if (DeviceUtils.isTablet()) {
                    NewsAdapter newsAdapter = new NewsAdapter(getActivity(), featuredNewsFeeds, newsFeeds, buttons, showClicked);
                    newsView.setAdapter(newsAdapter);
                } else {
                    NewsAdapterMobile newsAdapterMobile = new NewsAdapterMobile(getActivity(), featuredNewsFeeds, newsFeeds, showClicked);
                    newsView.setAdapter(newsAdapterMobile);
                }
            }

            @Override
            public void onFeedsFailure(String error) {
                // On failure only the spinner is hidden, and the error text goes unused, so the
                // list stays empty with no retry.
                loadingProgress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * No action is taken when a connection is established or while it is being checked; only
     * connectionLost reacts.
     */
    @Override
    public void connectionEstablished() {

    }

    @Override
    public void connectionCheckInProgress() {

    }

    @Override
    public void connectionLost() {
        showNoNetworkDialog();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removes the listener added in onCreate, so connectionLost stops reaching this fragment
        // once it is detached.
        NetworkManager.sharedNetworkConnectivity().removeNetworkMonitorListener(this);
    }
}
