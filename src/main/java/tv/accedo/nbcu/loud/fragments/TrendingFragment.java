/*
 * Shows the trending page: on resume it either starts a fetch or rebinds the page items it already
 * holds. The fetch reads the trending module list from a raw page template, turns each module's
 * value into a URL and hands the URLs to the presenter. On success the fragment builds one adapter
 * from the fetched items, the modules and a footer of four end-of-page buttons. The fragment is
 * retained, so the fetched items survive recreation of its view and are not fetched again. It also
 * listens to the shared network monitor and shows a no-network dialog when the connection is lost.
 */
package tv.accedo.nbcu.loud.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.adapters.component.TrendingAdapter;
import tv.accedo.nbcu.loud.adapters.pages.TrendingPageInfoPresenter;
import tv.accedo.nbcu.loud.analytics.MergedAnalyticsHelper;
import tv.accedo.nbcu.loud.fragments.base.BaseFragment;
import tv.accedo.nbcu.loud.interfaces.OnNetworkListener;
import tv.accedo.nbcu.loud.interfaces.OnShowClicked;
import tv.accedo.nbcu.loud.interfaces.OnTrendingPageInfoPresenterListener;
import tv.accedo.nbcu.loud.interfaces.wrappers.OnShowClickedWrapper;
import tv.accedo.nbcu.loud.managers.network.NetworkManager;
import tv.accedo.nbcu.loud.models.assets.PageItem;
import tv.accedo.nbcu.loud.models.assets.TrendingPageItems;
import tv.accedo.nbcu.loud.utils.AppUtils;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.utils.NavigationUtils;
import tv.accedo.nbcu.loud.views.ColorProgressBar;

public class TrendingFragment extends BaseFragment implements OnNetworkListener, View.OnClickListener, TrendingAdapter.OnSpinnerCallback {
    private RecyclerView mTrendingRecyclerView;
    private TrendingAdapter mTrendingAdapter;
    private TrendingPageInfoPresenter trendingPageInfoPresenter;
    /**
     * Null until the first successful fetch. onResume tests it to choose between fetching and only
     * rebinding.
     */
    private TrendingPageItems trendingPageItems;
    private List<PageItem.ModuleItems> modules;
    private ColorProgressBar trendingLoader;
    private View buttons;
    private int mSpinnerPos = 0;
    private List mSnippetFeed = null;
    public static TrendingFragment newInstance() {
        return new TrendingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The monitor is configured with the activity before this fragment is added as a listener
        // and the monitor is started.
        NetworkManager.sharedNetworkConnectivity().configure(getActivity());
        NetworkManager.sharedNetworkConnectivity().addNetworkMonitorListener(this);
        NetworkManager.sharedNetworkConnectivity().startNetworkMonitor();
        // This runs only in onCreate, and a retained fragment does not run onCreate again when it
        // is recreated, so the screen view is not sent again on rotation.
        MergedAnalyticsHelper.getInstance().setScreenViewAnalytics(getActivity(), "Trending", null);
        setRetainInstance(true);
    }

    @Override
    public void onDetach() {
        Log.d("FRAGMENT", "Detach: " + getClass().getCanonicalName());
        // This removes the listener added in onCreate or onAttach, so the shared monitor stops calling back
        // into a detached fragment.
        NetworkManager.sharedNetworkConnectivity().removeNetworkMonitorListener(this);
        super.onDetach();
    }

    @Override
    public void onResume() {
        Log.d("FRAGMENT", "Resume: " + getClass().getCanonicalName());
        // This runs after onCreateView, so the loader and presenter that startFeedFetch uses
        // already exist.
        if (trendingPageItems == null) {
            startFeedFetch();
        } else {
            setAdapter();
        }
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        Log.d("FRAGMENT", "Attach: " + getClass().getCanonicalName());
        super.onAttach(context);
        // On the first attach, retain is still false because setRetainInstance runs later in
        // onCreate, which adds the listener itself. On later attaches onCreate is skipped, so the
        // listener that onDetach removed is added back here.
        if (getRetainInstance()) {
            NetworkManager.sharedNetworkConnectivity().addNetworkMonitorListener(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_trending, container, false);
        mTrendingRecyclerView = (RecyclerView) view.findViewById(R.id.trending_recycler_view);

        if(mTrendingRecyclerView != null){

            mTrendingRecyclerView.setHasFixedSize(true);
            // Tablets scroll horizontally, phones vertically
            mTrendingRecyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext(),
                    DeviceUtils.isTablet() ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL, false));
            // Keeps up to six off-screen item views ready to reuse without rebinding.
            mTrendingRecyclerView.setItemViewCacheSize(6);
        }

        trendingLoader = (ColorProgressBar)view.findViewById(R.id.trendingLoader);
        trendingLoader.setVisibility(View.GONE);

        //End of page buttons
        buttons = inflater.inflate(R.layout.end_of_page_buttons, container,false);
        // A new view has new footer buttons, so the old adapter is dropped and setAdapter builds a
        // fresh one around this view's footer.
        mTrendingAdapter = null;
        RelativeLayout btn1 = (RelativeLayout) buttons.findViewById(R.id.btn1);
        RelativeLayout btn2 = (RelativeLayout) buttons.findViewById(R.id.btn2);
        RelativeLayout btn3 = (RelativeLayout) buttons.findViewById(R.id.btn3);
        RelativeLayout btn4 = (RelativeLayout) buttons.findViewById(R.id.btn4);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
        trendingPageInfoPresenter = new TrendingPageInfoPresenter();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void startFeedFetch(){

        ArrayList<String> urls = new ArrayList<>();
        // If the template yields null or no modules, the URL list stays empty and the fetch still
        // runs. With three modules, the URLs come out in the same three-item order.
        modules = AppUtils.loadModuleItemsFromRawFile(PageItem.Id.TRENDING, R.raw.page_template_common);
        if(modules!=null && modules.size()>0) {
            for (int i = 0; i < modules.size(); i++) {
                urls.add(modules.get(i).getModule_value());
            }
        }

        // The loader is shown here and hidden in both callbacks.
        trendingLoader.setVisibility(View.VISIBLE);
        trendingPageInfoPresenter.fetchInfo(getActivity(), urls, new OnTrendingPageInfoPresenterListener() {
            @Override
            public void onSuccess(TrendingPageItems pageItems) {
                // The result is stored before setAdapter runs, because setAdapter reads this
                // field.
                trendingPageItems = pageItems;
                trendingLoader.setVisibility(View.GONE);
                setAdapter();
            }

            @Override
            public void onError(String errorMsg) {
                // The items stay null, so the next onResume tries the fetch again.
                trendingLoader.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void connectionLost() {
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
        // Each of the four footer buttons maps to its own navigation type. Any other view id is
        // ignored.
        switch (v.getId()){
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
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * getListener casts whatever activity hosts the fragment when it is called, so that activity
     * must implement OnShowClicked or the cast throws.
     */
    private OnShowClicked onShowClicked = new OnShowClickedWrapper() {
        @Override
        public OnShowClicked getListener() {
            return (OnShowClicked) TrendingFragment.this.getActivity();
        }
    };

    private void setAdapter() {
        // Any exception from building or binding the adapter is printed and swallowed, so the list
        // stays empty.
        try {
            // The adapter is built once per view and then reused. It keeps the trendingPageItems, modules
            // and footer buttons it was given on that first call.
            if (mTrendingAdapter == null) {
                mTrendingAdapter = new TrendingAdapter(getActivity(), buttons, trendingPageItems, modules, onShowClicked);
            }
            // The recycler view is null if the layout has no view with that id. In that case the
            // adapter is built but never shown.
            if(mTrendingRecyclerView != null){
                mTrendingRecyclerView.setAdapter(mTrendingAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSpinnerSelected(int spinnerPos, List snippetFeed) {
        mSnippetFeed = snippetFeed;
        mSpinnerPos = spinnerPos;
    }

}
