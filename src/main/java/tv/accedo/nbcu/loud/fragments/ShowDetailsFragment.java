/*
 * Shows one show's detail page as a list. When the view is first built it reads the EpisodeModel
 * from the arguments and asks a ShowPageInfoPresenter for the page modules. It then puts a tablet
 * or mobile adapter into the RecyclerView. The fragment is retained, so the presenter and the
 * chosen season survive activity recreation: onPause copies the season out of the adapter, and
 * infoPresenterFinished copies it into the next adapter. It also listens for connectivity loss and
 * for "ADD_TO_FAV" broadcasts, which toggle the favourite state through the current adapter.
 */
package tv.accedo.nbcu.loud.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.activities.base.BaseNavigationActivity;
import tv.accedo.nbcu.loud.adapters.component.ShowAdapterTablet;
import tv.accedo.nbcu.loud.adapters.mobile.ShowAdapterMobile;
import tv.accedo.nbcu.loud.adapters.pages.ShowPageInfoPresenter;
import tv.accedo.nbcu.loud.fragments.base.NonNavigationFragment;
import tv.accedo.nbcu.loud.interfaces.OnLoginEventListener;
import tv.accedo.nbcu.loud.interfaces.OnMobileMoreClicked;
import tv.accedo.nbcu.loud.interfaces.OnNetworkListener;
import tv.accedo.nbcu.loud.interfaces.OnShowClicked;
import tv.accedo.nbcu.loud.interfaces.OnShowPageResultPresenterListener;
import tv.accedo.nbcu.loud.interfaces.wrappers.OnLoginEventWrapper;
import tv.accedo.nbcu.loud.interfaces.wrappers.OnMobileMoreClickedWrapper;
import tv.accedo.nbcu.loud.interfaces.wrappers.OnShowClickedWrapper;
import tv.accedo.nbcu.loud.managers.network.NetworkManager;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.PageItem;
import tv.accedo.nbcu.loud.models.assets.ShowPageItems;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.utils.AppUtils;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.utils.NavigationUtils;
import tv.accedo.nbcu.loud.views.ColorProgressBar;

public class ShowDetailsFragment extends NonNavigationFragment implements OnNetworkListener, View.OnClickListener{

    /**
     * Argument key for an optional call-to-action string; when present it is handed to whichever
     * adapter is built.
     */
    public static final String KEY_CALL_TO_ACTION = "call_to_action";
    /**
     * Both newInstance overloads and getArgumentsFromBundle use this same field as the key, so
     * writing and reading the show always agree.
     */
    public static String KEY_SHOW_OBJECT;
    private ColorProgressBar mProgressBar;
    private RecyclerView mShowRecyclerView;
    private BroadcastReceiver receiver;


    private RecyclerView.LayoutManager mLayoutManager;
    private String mShowID;
    private ShowPageInfoPresenter showPageInfoPresenter;
    private EpisodeModel showModel;


    private ShowAdapterTablet mShowAdapterTablet;
    private ShowAdapterMobile mShowAdapterMobile;

    private String callToAction;

    /**
     * Each wrapper resolves the host activity through getActivity at call time, so these fields
     * can exist before attach; the host must implement the interface or the cast throws
     * ClassCastException.
     */
    private OnShowClicked mOnShowClicked = new OnShowClickedWrapper() {
        @Override
        public OnShowClicked getListener() {
            return (OnShowClicked) getActivity();
        }
    };
    private OnLoginEventListener mOnLoginEventListener = new OnLoginEventWrapper() {
        @Override
        public OnLoginEventListener getListener() {
            return (OnLoginEventListener) getActivity();
        }
    };

    private OnMobileMoreClicked onMobileMoreClicked = new OnMobileMoreClickedWrapper() {
        @Override
        public OnMobileMoreClicked getListener() {
            return (OnMobileMoreClicked) getActivity();
        }
    };

    /**
     * Without a call-to-action, callToAction stays null and null is what the adapters receive.
     */
    public static ShowDetailsFragment newInstance(EpisodeModel showModel) {
        ShowDetailsFragment fragment = new ShowDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_SHOW_OBJECT, showModel);
        fragment.setArguments(args);
        return fragment;
    }

    public static ShowDetailsFragment newInstance(EpisodeModel showModel, String currentCallToAction) {
        ShowDetailsFragment fragment = new ShowDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_SHOW_OBJECT, showModel);
        args.putString(KEY_CALL_TO_ACTION, currentCallToAction);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework recreates fragments through this no-argument constructor, so every input has
     * to travel in the arguments Bundle.
     */
    public ShowDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * Checked in onCreateView to return an existing view, and detached from its old parent in
     * onDestroyView.
     */
    View rootView = null;
    private View buttons;
    /**
     * Season index handed to each new adapter and read back from it in onPause; starts at 0.
     */
    int selectedSeason = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared monitor is given the activity before this fragment subscribes and monitoring
        // starts.
        NetworkManager.sharedNetworkConnectivity().configure(getActivity());
        NetworkManager.sharedNetworkConnectivity().addNetworkMonitorListener(ShowDetailsFragment.this);
        NetworkManager.sharedNetworkConnectivity().startNetworkMonitor();
        // Because the instance is retained, onCreate runs once per fragment rather than once per
        // activity, so onAttach re-adds the network listener that onDetach removed.
        setRetainInstance(true);

    }

    @Override
    public void onDestroyView() {
        // A view that still has a parent cannot be added to a new container, so it is removed here
        // before being handed out again.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if(rootView != null){
            return rootView;
        }



        View rootView = inflater.inflate(R.layout.fragment_show_details_new, container, false);


        // Phones with an action bar show it; tablets, and phones without one, show the side menu
        // instead.
        if(!DeviceUtils.isTablet() && ((BaseNavigationActivity) getActivity()).getSupportActionBar() != null){
            ((BaseNavigationActivity) getActivity()).getSupportActionBar().show();
        }else{
            if(getActivity() != null){
                ((BaseNavigationActivity) getActivity()).setSideMenuVisible(true);
            }
        }

        // Tablets scroll horizontally, phones vertically
        mLayoutManager = new LinearLayoutManager(inflater.getContext());
        ((LinearLayoutManager) mLayoutManager).setOrientation(DeviceUtils.isTablet() ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL);


        mShowRecyclerView = (RecyclerView) rootView.findViewById(R.id.show_recycler_view);
        mProgressBar = (ColorProgressBar) rootView.findViewById(R.id.loadingProgress);

        // Fixed size skips relayout when adapter contents change; up to 15 off-screen item views
        // are kept without rebinding.
        mShowRecyclerView.setHasFixedSize(true);
        mShowRecyclerView.setItemViewCacheSize(15);
        mShowRecyclerView.setLayoutManager(mLayoutManager);

        getActivity().getSupportFragmentManager().findFragmentByTag(ShowDetailsFragment.class.getSimpleName()).getRetainInstance();

        // Has to come after the views are looked up, because startFeedFetch shows mProgressBar and
        // infoPresenterFinished sets the adapter on mShowRecyclerView.
        getArgumentsFromBundle();

        // Registers the favourite broadcast receiver with the activity each time a view is built.
        Receiver();

        return rootView;
    }

    private void getArgumentsFromBundle() {
        if (getArguments() != null) {
            Serializable serializedData = getArguments().getSerializable(KEY_SHOW_OBJECT);
            // A missing or null argument fails the instanceof test, so no title is set and no
            // fetch starts, but the call-to-action is still read below.
            if (serializedData instanceof EpisodeModel) {
                EpisodeModel show = (EpisodeModel) serializedData;
                showModel = show;

                ((BaseNavigationActivity) getActivity()).updatePageTitle(showModel.getTitle());

                mShowID = show.getId();
                startFeedFetch(mShowID, show);
            }

            if (getArguments().containsKey(KEY_CALL_TO_ACTION)) {
                callToAction = getArguments().getString(KEY_CALL_TO_ACTION);
            }
        }
    }

    /**
     * Shows the no-network dialog when the connection drops.
     */
    @Override
    public void connectionLost() {
        showNoNetworkDialog();
    }

    /**
     * Nothing is reloaded when the connection comes back.
     */
    @Override
    public void connectionEstablished() {
    }

    @Override
    public void connectionCheckInProgress() {

    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A retained fragment skips onCreate when it is attached again, so the listener removed
        // in onDetach is added back here.
        if (getRetainInstance()) {
            NetworkManager.sharedNetworkConnectivity().addNetworkMonitorListener(ShowDetailsFragment.this);
        }
    }

    @Override
    public void onDetach() {
        // The receiver may already have been unregistered in onPause, so any exception from
        // unregistering again is ignored.
        if(receiver !=null) {
            try {
                getActivity().unregisterReceiver(receiver);
            }catch(Exception e){

            }
        }
            // Paired with the add in onAttach, so a detached fragment gets no network callbacks.
            NetworkManager.sharedNetworkConnectivity().removeNetworkMonitorListener(this);
            super.onDetach();

    }

    /**
     * Loads the show page modules, reusing the presenter's items if it has already run.
     */
    private void startFeedFetch(String id, final EpisodeModel show) {

        mProgressBar.setVisibility(View.VISIBLE);
        // Each module value from the SHOW_LITE app grid config becomes one string in the request;
        // with no config the list is empty and is still sent.
        List<PageItem.ModuleItems> showModules = AppUtils.loadModuleItemsFromAppGrid(PageItem.Id.SHOW_LITE);
        ArrayList<String> modules = new ArrayList<>();
        if(showModules!=null && showModules.size()>0){
            for(int i=0; i<showModules.size(); i++){
                modules.add(showModules.get(i).getModule_value());
            }
        }
        // A retained presenter that has already run supplies its stored items, so recreating the
        // view makes no new request.
        if(showPageInfoPresenter!=null && showPageInfoPresenter.isAlreadyLaunched()){
            infoPresenterFinished(showPageInfoPresenter.getShowPageItems(), show);
        }
        else {

            showPageInfoPresenter = new ShowPageInfoPresenter();
            // On success the adapter is built; on error only the progress bar is hidden, leaving
            // the list empty.
            showPageInfoPresenter.fetchInfo(getActivity(), modules, id, show, new OnShowPageResultPresenterListener() {
                @Override
                public void onSuccess(ShowPageItems showPageItems) {
                    infoPresenterFinished(showPageItems, show);
                }

                @Override
                public void onError(String errorMessage) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }, AppGridConfigModule.appGridConfig().getDefaultCountryCode());
        }
    }

    private void infoPresenterFinished(ShowPageItems showPageItems, final EpisodeModel show) {
        // Whether the device is a tablet selects the adapter class. Copying selectedSeason lets a
        // rebuilt page open on the season the user last chose.
        if (DeviceUtils.isTablet()) {
            mShowAdapterTablet = new ShowAdapterTablet(getActivity(),buttons, showPageItems, showPageInfoPresenter, show, mOnShowClicked, getActivity(), mOnLoginEventListener, callToAction);
            mShowAdapterTablet.selectedSeason = selectedSeason;
            mShowRecyclerView.setAdapter(mShowAdapterTablet);
            mProgressBar.setVisibility(View.GONE);
        } else {
            mShowAdapterMobile = new ShowAdapterMobile(getActivity(),showPageItems, showPageInfoPresenter, show, mOnShowClicked, mOnLoginEventListener, onMobileMoreClicked, callToAction);
            mShowAdapterMobile.selectedSeason = selectedSeason;
            mShowRecyclerView.setAdapter(mShowAdapterMobile);
            mProgressBar.setVisibility(View.GONE);
        }
    }


    /**
     * Each "ADD_TO_FAV" broadcast makes the current adapter toggle the favourite state of
     * showModel. onResume and onPause register and unregister it again as the fragment comes and
     * goes.
     */
    public void Receiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ADD_TO_FAV");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
              if(DeviceUtils.isTablet()) {
                  addToFavRemoveFavTablet();
              }
                else {
                  addToFavRemoveFavPhone();
              }
            }
        };
        getActivity().registerReceiver(receiver,intentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        try{
            ((BaseNavigationActivity) getActivity()).updatePageTitle(AppGridConfigModule.appGridConfig().getTranslation(R.string.SHOW));

        }catch(Exception e){
            e.printStackTrace();
        }
        // Unregistering first keeps the receiver from being registered twice when onResume follows
        // onCreateView; the exception for a receiver that was not registered is ignored.
        if(receiver!=null && getActivity()!=null) {
            try {
                getActivity().unregisterReceiver(receiver);
            }catch (Exception e){

            }
            getActivity().registerReceiver(receiver, new IntentFilter("ADD_TO_FAV"));
        }
    }

    /**
     * The adapter's isAddtofav flag chooses between adding and removing showModel;
     * notifyDataSetChanged then rebinds every row so the favourite button shows the new state.
     */
    private void addToFavRemoveFavTablet(){
            if (mShowAdapterTablet.isAddtofav())
                mShowAdapterTablet.addToFavourite(showModel);
            else
                mShowAdapterTablet.removeFavourite(showModel);
            mShowAdapterTablet.notifyDataSetChanged();
    }

    /**
     * Phone counterpart of addToFavRemoveFavTablet, with the same decision and rebinding on the
     * mobile adapter.
     */
    private void addToFavRemoveFavPhone(){
        if (mShowAdapterMobile.isAddtofav())
            mShowAdapterMobile.addToFavourite(showModel);
        else
            mShowAdapterMobile.removeFavourite(showModel);
        mShowAdapterMobile.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        // Only one adapter field is set on a given device type, so whichever exists supplies the
        // season to restore. If neither exists yet, the previous value is kept.
        if(mShowAdapterMobile!=null){
            selectedSeason = mShowAdapterMobile.selectedSeason;
        }else if(mShowAdapterTablet!=null){
            selectedSeason = mShowAdapterTablet.selectedSeason;
        }
        try {
            // Unregistered while paused so broadcasts only toggle favourites while the page is in
            // the foreground.
            if(receiver!=null && getActivity()!=null) {
                getActivity().unregisterReceiver(receiver);
            }
        }catch (Exception e){

        }

        try {
            // Sets the retain flag again on the fragment found under the class's simple name as
            // its tag; if no fragment has that tag the failure is ignored.
            getActivity().getSupportFragmentManager().findFragmentByTag(ShowDetailsFragment.class.getSimpleName()).setRetainInstance(true);
        }catch(Exception e){

        }
        super.onPause();

    }
    @Override
    public void onClick(View v) {
        // The four end-of-page buttons map to the browse, collections, box sets and popular
        // destinations; any other view id does nothing.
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
        }

    }
}
