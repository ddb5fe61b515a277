/*
 * Shows the items of one collection, passed in as an EpisodeModel argument, in a RecyclerView that
 * is horizontal on tablets and vertical on phones. When the view is created, the argument is read
 * and a fetch starts. The fetch gathers module values from the raw page template and calls
 * CollectionPagePresenter.fetchInfo, and on success it installs the tablet or phone adapter. The
 * fragment registers with NetworkManager in onCreate and unregisters in onDetach, showing a dialog
 * when the connection drops. Four button ids are mapped to NavigationUtils end-of-page actions.
 */
package tv.accedo.nbcu.loud.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.activities.base.BaseNavigationActivity;
import tv.accedo.nbcu.loud.adapters.component.CollectionAdapter;
import tv.accedo.nbcu.loud.adapters.mobile.CollectionAdapterMobile;
import tv.accedo.nbcu.loud.adapters.pages.CollectionPagePresenter;
import tv.accedo.nbcu.loud.fragments.base.NonNavigationFragment;
import tv.accedo.nbcu.loud.interfaces.OnCollectionInfoPresenterListener;
import tv.accedo.nbcu.loud.interfaces.OnNetworkListener;
import tv.accedo.nbcu.loud.interfaces.OnShowClicked;
import tv.accedo.nbcu.loud.interfaces.wrappers.OnShowClickedWrapper;
import tv.accedo.nbcu.loud.managers.network.NetworkManager;
import tv.accedo.nbcu.loud.models.assets.CollectionPageItems;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.PageItem;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.utils.AppUtils;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.utils.NavigationUtils;
import tv.accedo.nbcu.loud.views.ColorProgressBar;

/**
 * A fragment subclass that shows list based UI
 */

public class CollectionFragment extends NonNavigationFragment implements OnNetworkListener, View.OnClickListener {
    private RecyclerView mCollectionRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private ColorProgressBar mProgressBar;
    /**
     * Used as the bundle key both when newInstance stores the model and when
     * getArgumentsFromBundle reads it back.
     */
    public static String KEY_COLLECTION_OBJECT;
    /**
     * Handed only to the tablet CollectionAdapter.
     */
    private View buttons;
    private CollectionAdapter collectionAdapter;
    private CollectionAdapterMobile collectionAdapterMobile;
    /**
     * The listener is looked up from the activity on each call, so it follows whatever activity is
     * attached at that moment; that activity must implement OnShowClicked, or the cast throws.
     */
    private OnShowClicked mOnShowClicked = new OnShowClickedWrapper() {



		@Override
		public OnShowClicked getListener() {
			return (OnShowClicked)getActivity();
		}
	};

    public static CollectionFragment newInstance(EpisodeModel collectionObject) {
        CollectionFragment collectionFragment = new CollectionFragment();
        Bundle data = new Bundle();
        // EpisodeModel is stored as a Serializable, which getArgumentsFromBundle checks with
        // instanceof before use.
        data.putSerializable(KEY_COLLECTION_OBJECT,collectionObject);
        collectionFragment.setArguments(data);

        return collectionFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager is configured with the activity before this fragment is added as a listener
        // and monitoring starts.
        NetworkManager.sharedNetworkConnectivity().configure(getActivity());
        NetworkManager.sharedNetworkConnectivity().addNetworkMonitorListener(this);
        NetworkManager.sharedNetworkConnectivity().startNetworkMonitor();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseNavigationActivity) getActivity()).updatePageTitle(AppGridConfigModule.appGridConfig().getTranslation(R.string.PLAYLIST));
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView= inflater.inflate(R.layout.fragment_collection, container, false);
        mCollectionRecyclerView= (RecyclerView) rootView.findViewById(R.id.collection_recycler_view);
        mCollectionRecyclerView.setHasFixedSize(true);
        // horizontal list on tablets, vertical list on phones
        mLayoutManager = new LinearLayoutManager(inflater.getContext(), DeviceUtils.isTablet() ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL, false);
        mCollectionRecyclerView.setLayoutManager(mLayoutManager);
        mProgressBar= (ColorProgressBar) rootView.findViewById(R.id.loadingProgress);
        // The fetch is started from onCreateView, so each recreation of the view fetches the
        // collection again.
        getArgumentsFromBundle();
        return rootView;
    }

    @Override
    public void connectionCheckInProgress() {
    }

    @Override
    public void connectionEstablished() {

    }

    @Override
    public void connectionLost() {
        // Only a lost connection produces a visible reaction; the other two network callbacks do
        // nothing.
        showNoNetworkDialog();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregistering here pairs with the registration in onCreate, so a detached fragment
        // receives no more connection events.
        NetworkManager.sharedNetworkConnectivity().removeNetworkMonitorListener(this);
    }

    private void getArgumentsFromBundle() {
        if (getArguments() != null) {

            Serializable data= getArguments().getSerializable(KEY_COLLECTION_OBJECT);
            // instanceof is false for null, so a missing or wrong-typed argument leaves the list
            // empty with no fetch.
            if (data instanceof EpisodeModel)
                startFeedFetch("", (EpisodeModel) data);
        }
    }
    CollectionPagePresenter collectionPagePresenter;
    private void startFeedFetch(String feedKey, final EpisodeModel collectionObject) {
        // The spinner is hidden only in the success callback.
        mProgressBar.setVisibility(View.VISIBLE);
        ArrayList<String> modulevalues = new ArrayList<>();
        // Module values are copied in template order; a null or empty result passes an empty list
        // to the presenter.
        List<PageItem.ModuleItems> moduleuitems = AppUtils.loadModuleItemsFromRawFile(PageItem.Id.COLLECTIONS, R.raw.page_template_common);
        if (moduleuitems != null && moduleuitems.size() > 0) {
            for (int j = 0; j < moduleuitems.size(); j++)
                modulevalues.add(moduleuitems.get(j).getModule_value());
        }
        collectionPagePresenter = new CollectionPagePresenter();
        collectionPagePresenter.fetchInfo(getActivity(), modulevalues, collectionObject, new OnCollectionInfoPresenterListener() {
            @Override
            public void onSuccess(CollectionPageItems banner) {
                   // The adapter type follows the same tablet check as the layout orientation
                   // chosen in onCreateView.
                   if(DeviceUtils.isTablet()){
                       collectionAdapter=new CollectionAdapter(getActivity(),collectionObject,banner,buttons,mOnShowClicked);
                       mCollectionRecyclerView.setAdapter(collectionAdapter);
                   }
                else {
                       collectionAdapterMobile=new CollectionAdapterMobile(getActivity(),collectionObject,banner,mOnShowClicked);
                       mCollectionRecyclerView.setAdapter(collectionAdapterMobile);
                   }

                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(String result) {
                Log.e("the noresullt", "uhl");
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Each of btn1 to btn4 maps to one navigation action, for example btn2 goes to the
        // collections page; any other id is ignored.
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

            default:
        }

    }
}
