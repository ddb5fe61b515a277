/*
 * Hosts the user's personal page as a vertical or horizontal list of modules. The module
 * definitions come from a raw template when the view is created. The adapter built there forwards
 * watch-later, show and more-button events to the host activity. On every resume the page data is
 * fetched again through MyBeyuPageInfoPresenter and bound to the recycler view. The fragment is
 * retained across configuration changes and shows a dialog when the network monitor reports a lost
 * connection.
 */
package tv.accedo.nbcu.loud.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.adapters.component.MyBeyuAdapter;
import tv.accedo.nbcu.loud.adapters.pages.MyBeyuPageInfoPresenter;
import tv.accedo.nbcu.loud.analytics.MergedAnalyticsHelper;
import tv.accedo.nbcu.loud.fragments.base.BaseFragment;
import tv.accedo.nbcu.loud.interfaces.OnModuleMoreButtonClicked;
import tv.accedo.nbcu.loud.interfaces.OnMyBeyuPageResultListener;
import tv.accedo.nbcu.loud.interfaces.OnNetworkListener;
import tv.accedo.nbcu.loud.interfaces.OnShowClicked;
import tv.accedo.nbcu.loud.interfaces.OnWatchLaterClicked;
import tv.accedo.nbcu.loud.interfaces.wrappers.OnShowClickedWrapper;
import tv.accedo.nbcu.loud.managers.network.NetworkManager;
import tv.accedo.nbcu.loud.models.assets.MyBeyuPageItems;
import tv.accedo.nbcu.loud.models.assets.PageItem;
import tv.accedo.nbcu.loud.utils.AppUtils;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.views.ColorProgressBar;

public class MyVODFragment extends BaseFragment implements OnNetworkListener {


    private RecyclerView mMyBeyuRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private MyBeyuAdapter adapter;
    private ColorProgressBar loadingProgress;
    private MyBeyuPageInfoPresenter pageInfoPresenter;

    private List<PageItem.ModuleItems> moduleItems = new ArrayList<>();
    private View buttons;
    /**
     * getListener casts the current activity on each call, so a host that does not implement
     * OnShowClicked fails with a ClassCastException when it is used.
     */
    private OnShowClicked onShowClicked = new OnShowClickedWrapper() {
        @Override
        public OnShowClicked getListener() {
            return (OnShowClicked) getActivity();
        }
    };

    /**
     * Forwards the module's path name and title only when the host activity implements the
     * interface; otherwise the click is ignored.
     */
    private OnModuleMoreButtonClicked onModuleMoreButtonClicked = new OnModuleMoreButtonClicked() {


        @Override
        public void onMoreButtonClicked(String controlItemPathName, String controlItemTitle) {

            if (getActivity() != null && getActivity() instanceof OnModuleMoreButtonClicked) {
                ((OnModuleMoreButtonClicked) getActivity()).onMoreButtonClicked(controlItemPathName, controlItemTitle);
            }
        }
    };

    public MyVODFragment() {
    }

    public static MyVODFragment newInstance() {

        MyVODFragment myVODFragment = new MyVODFragment();

        return myVODFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps its fields across rotation while onCreateView rebuilds the
        // views, so this setup and the screen-view report run once per fragment rather than once
        // per rotation.
        setRetainInstance(true);
        NetworkManager.sharedNetworkConnectivity().configure(getActivity());
        NetworkManager.sharedNetworkConnectivity().addNetworkMonitorListener(this);
        NetworkManager.sharedNetworkConnectivity().startNetworkMonitor();
        MergedAnalyticsHelper.getInstance().setScreenViewAnalytics(getContext(), "My Hayu", null);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myvod, container, false);
        loadingProgress = (ColorProgressBar) view.findViewById(R.id.loadingProgress);
        loadingProgress.setVisibility(View.GONE);
        mMyBeyuRecyclerView = (RecyclerView) view.findViewById(R.id.mybeyu_recycler_view);

        // use a linear layout manager

        mMyBeyuRecyclerView.setHasFixedSize(false);

        // Phones scroll the modules vertically and tablets scroll them horizontally.
        mLayoutManager = new LinearLayoutManager(inflater.getContext(), !DeviceUtils.isTablet() ? LinearLayoutManager.VERTICAL:LinearLayoutManager.HORIZONTAL,false);
        mMyBeyuRecyclerView.setLayoutManager(mLayoutManager);
        pageInfoPresenter = new MyBeyuPageInfoPresenter();
        // The modules always come from the tablet template, whatever the device; a null result
        // makes startFeedFetch return without loading anything.
        moduleItems = AppUtils.loadModuleItemsFromRawFile(PageItem.Id.MYHAYU, R.raw.page_template_tablet);
        // The adapter is created here but is only attached to the recycler view once a fetch
        // succeeds.
        adapter = new MyBeyuAdapter(getActivity(), this, new View(getActivity()), moduleItems, new OnWatchLaterClicked() {
            @Override
            public void openWatchLaterPage(ArrayList watchLaterList) {
                if (getActivity() != null && getActivity() instanceof OnWatchLaterClicked) {
                    ((OnWatchLaterClicked) getActivity()).openWatchLaterPage(watchLaterList);
                }
            }
        }, onShowClicked, onModuleMoreButtonClicked);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Detaching the adapter clears old content while the refetch runs, so every resume shows
        // fresh data.
        if (mMyBeyuRecyclerView.getAdapter() != null) {
            mMyBeyuRecyclerView.setAdapter(null);
        }
        startFeedFetch();
    }

    /**
     * Builds the request from each module's value in template order; for example, three modules
     * give a three-entry list in the same order. The progress bar stays visible until either
     * callback hides it.
     */
    private void startFeedFetch() {
        ArrayList<String> moduleConfig = new ArrayList<>();
        if(moduleItems==null)
            return;

        for (int i = 0; i < moduleItems.size(); i++) {
            moduleConfig.add(moduleItems.get(i).getModule_value());
        }

        loadingProgress.setVisibility(View.VISIBLE);
        pageInfoPresenter.fetchInfo(getActivity(), moduleConfig, new OnMyBeyuPageResultListener() {
            @Override
            public void onSuccess(MyBeyuPageItems pageItems) {
                loadingProgress.setVisibility(View.GONE);
                // The feeds are set before the adapter is attached, so the list appears with its
                // data already in place.
                adapter.setFeeds(pageItems,true);
                mMyBeyuRecyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String errorMessage) {
                // On error no adapter is attached, so the list stays empty after the progress bar
                // is hidden.
                loadingProgress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Orders modules by ascending index through subtraction; for example, indices 1 and 3 give -2,
     * so the first comes first.
     */
    public class ModuleIndexComparator implements Comparator<PageItem.ModuleItems>
    {

        @Override
        public int compare(PageItem.ModuleItems lhs, PageItem.ModuleItems rhs) {
            return (lhs.getModule_index() - rhs.getModule_index());
        }
    }

    @Override
    public void connectionEstablished() {

    }

    @Override
    public void connectionLost() {
        // Connection loss is the only network event this screen reacts to.
        showNoNetworkDialog();
    }

    @Override
    public void connectionCheckInProgress() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is removed in onDestroy to match the registration in onCreate, because a
        // retained fragment gets neither call on rotation.
        NetworkManager.sharedNetworkConnectivity().removeNetworkMonitorListener(this);
    }
}
