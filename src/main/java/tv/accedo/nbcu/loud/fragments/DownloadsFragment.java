/*
 * Hosts a DownloadManagerView in one of three layouts, chosen by the DownloadListMode passed to
 * newInstance. onCreate reads the mode, registers the fragment with the shared NetworkManager and
 * logs a screen view; onDetach unregisters it. The view reloads downloaded media on every resume
 * and after a permission grant. Its more-button clicks are forwarded to the host activity. Lost
 * connections raise the no-network dialog except in OFFLINE mode.
 */
package tv.accedo.nbcu.loud.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.analytics.MergedAnalyticsHelper;
import tv.accedo.nbcu.loud.constants.DownloadListMode;
import tv.accedo.nbcu.loud.fragments.base.BaseFragment;
import tv.accedo.nbcu.loud.interfaces.OnModuleMoreButtonClicked;
import tv.accedo.nbcu.loud.interfaces.OnNetworkListener;
import tv.accedo.nbcu.loud.managers.network.NetworkManager;
import tv.accedo.nbcu.loud.views.DownloadManagerView;

public class DownloadsFragment extends BaseFragment implements OnNetworkListener{
    private static final String ARG_DOWNLOAD_LIST_MODE="download_list_mode";
    DownloadListMode downloadListMode;
    DownloadManagerView dmv;

    /**
     * The mode goes into the arguments Bundle, which the framework restores when it recreates the
     * fragment.
     */
    public static DownloadsFragment newInstance(DownloadListMode mode){
        DownloadsFragment downloadFragment=new DownloadsFragment ();
        Bundle args=new Bundle ();
        args.putSerializable (ARG_DOWNLOAD_LIST_MODE, mode);
        downloadFragment.setArguments (args);
        return downloadFragment;
    }

    @Override
    public void onCreate (Bundle savedInstanceState){
        super.onCreate (savedInstanceState);
        // Read in onCreate because onCreateView switches on it.
        downloadListMode=(DownloadListMode)getArguments ().getSerializable (ARG_DOWNLOAD_LIST_MODE);

        // The monitor is configured with the activity, this listener is added, and then monitoring
        // starts, in that order.
        NetworkManager.sharedNetworkConnectivity().configure(getActivity());
        NetworkManager.sharedNetworkConnectivity().addNetworkMonitorListener(this);
        NetworkManager.sharedNetworkConnectivity().startNetworkMonitor();

        MergedAnalyticsHelper.getInstance ().setScreenViewAnalytics(getActivity(), "Downloads", null);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Placeholder that each listed mode replaces with its own layout.
        View view = new FrameLayout(getActivity());
        switch (downloadListMode){
            case ONLINE:
                view= inflater.inflate(R.layout.fragment_downloads_online, container, false);
                break;
            case OFFLINE:
                view= inflater.inflate(R.layout.fragment_downloads_offline, container, false);
                break;
            case MY_HAYU:
                view= inflater.inflate(R.layout.fragment_downloads_myhayu, container, false);
                break;
        }
        // Each of the three layouts must contain a view with this id, since it is used without a
        // null check.
        dmv=(DownloadManagerView)view.findViewById(R.id.downloadManagerView);
        dmv.setOnMoreButtonClickListener(onModuleMoreButtonClicked);
        dmv.initialMode();

        return view;
    }

    /**
     * Clicks reach the activity only if it implements OnModuleMoreButtonClicked; otherwise they
     * are dropped.
     */
    private OnModuleMoreButtonClicked onModuleMoreButtonClicked = new OnModuleMoreButtonClicked() {
        @Override
        public void onMoreButtonClicked(String moduleId, String moduleType) {
            if(getActivity()!=null && getActivity() instanceof OnModuleMoreButtonClicked){
                ((OnModuleMoreButtonClicked)getActivity()).onMoreButtonClicked(moduleId, moduleType);
            }
        }
    };

    @Override
    public void onResume(){
        super.onResume();
        // Reloaded on every resume, so changes made while the fragment was paused appear.
        dmv.loadDownloadedMedia();
    }

    @Override
    public void connectionEstablished() {
    }

    @Override
    public void connectionLost() {
        // Goes through the override below, so OFFLINE mode shows no dialog.
        showNoNetworkDialog();
    }

    @Override
    public void connectionCheckInProgress() {
        /* Do nothing */
    }

    @Override
    public void showNoNetworkDialog() {
        /*Only show No network popup when not in OFFLINE mode*/

        if (downloadListMode != DownloadListMode.OFFLINE) {
            super.showNoNetworkDialog();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Matches the listener registration in onCreate, so a detached fragment gets no more
        // network callbacks.
        NetworkManager.sharedNetworkConnectivity().removeNetworkMonitorListener(this);
    }

    /**
     * The null check covers a call before onCreateView has created the view.
     */
    public void onPermissionGranted() {
        if (dmv != null) {
            dmv.loadDownloadedMedia();
        }
    }
}
