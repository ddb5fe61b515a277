/*
 * Lists the info menu items from the app configuration and handles taps on them. In onCreate it
 * configures the shared NetworkManager, registers itself as a listener and starts monitoring; it
 * unregisters in onDetach, and a lost connection shows the no-network dialog. A tap is dispatched
 * on the item's identifier, compared case-insensitively. Help and privacy open in-app links, About
 * replaces the frame container with a WebAccountFragment, and terms replaces it with a
 * SingleInfoFragmentPhone; an identifier matching none of the four does nothing. Most branches
 * also send a screen-view analytics event.
 */
package tv.accedo.nbcu.loud.fragments.mobile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.activities.InfoActivity;
import tv.accedo.nbcu.loud.adapters.MoreInfoAdapter;
import tv.accedo.nbcu.loud.analytics.MergedAnalyticsHelper;
import tv.accedo.nbcu.loud.analytics.SwrveTracker;
import tv.accedo.nbcu.loud.fragments.WebAccountFragment;
import tv.accedo.nbcu.loud.fragments.base.BaseFragment;
import tv.accedo.nbcu.loud.interfaces.OnNetworkListener;
import tv.accedo.nbcu.loud.managers.network.NetworkManager;
import tv.accedo.nbcu.loud.models.assets.InfoMenuItem;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.utils.NavigationUtils;

/**
 * Info fragment listing all info items; About opens in a web view, terms and conditions in the
 * {@link SingleInfoFragmentPhone}, the others as in-app links.
 */

public class InfoFragment extends BaseFragment implements OnNetworkListener, MoreInfoAdapter.OnInfoMenuClicked {

    //views
    private ListView moreInfoList;

    /**
     * Read once when the instance is created; the help branch below calls the module again instead
     * of using this field.
     */
    private AppGridConfig config = AppGridConfigModule.appGridConfig();

    public static InfoFragment newInstance() {
        return new InfoFragment();
    }

    public InfoFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager gets the host activity before the listener is added and monitoring starts.
        NetworkManager.sharedNetworkConnectivity().configure(getActivity());
        NetworkManager.sharedNetworkConnectivity().addNetworkMonitorListener(this);
        NetworkManager.sharedNetworkConnectivity().startNetworkMonitor();
    }

    @Override
    public void onResume() {
        super.onResume();
        // isInstance is false for a null activity, so the cast only runs when the host is an
        // InfoActivity.
        if (InfoActivity.class.isInstance(getActivity())) {
            ((InfoActivity) getActivity()).updatePageTitle(getString(R.string.side_menu_info));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_info, container, false);

        //handles
        moreInfoList = (ListView) v.findViewById(R.id.moreInfoList);

        // Passes this fragment as the click callback, so taps on list rows arrive in
        // onInfoMenuItem.
        MoreInfoAdapter adapter = new MoreInfoAdapter(getActivity(), config.getInfoItems(), this);
        moreInfoList.setAdapter(adapter);


        return v;
    }


    @Override
    public void connectionLost() {
        showNoNetworkDialog();
    }

    @Override
    public void connectionCheckInProgress() {

    }

    @Override
    public void connectionEstablished() {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Balances the listener added in onCreate, so a detached fragment no longer receives
        // connection events.
        NetworkManager.sharedNetworkConnectivity().removeNetworkMonitorListener(this);
    }

    @Override
    public void onInfoMenuItem(InfoMenuItem infoMenuItem) {
        // Every branch needs the activity, so a tap after detaching is ignored.
        if (getActivity() == null) {
            return;
        }

        if ("info_helpfaq".equalsIgnoreCase(infoMenuItem.getInfo_identifier())) {
            // Help uses the help URL from the configuration rather than the item's own URL, and it
            // is the only branch that also sends a Swrve event.
            NavigationUtils.openInAppLink(getActivity(),
                    infoMenuItem.getInfo_title(),
                    AppGridConfigModule.appGridConfig().getHelpAndSupportURL(), false);
            MergedAnalyticsHelper.getInstance().setScreenViewAnalytics(getContext(), "More",
                    "More/Help & Support");

           SwrveTracker.getInstance().trackHelpAndSupport();
        } else if ("info_privacypolicy".equalsIgnoreCase(infoMenuItem.getInfo_identifier())) {
            NavigationUtils.openInAppLink(getActivity(), infoMenuItem.getInfo_title(), infoMenuItem.getInfo_url(), false);
            MergedAnalyticsHelper.getInstance().setScreenViewAnalytics(getContext(), "More",
                    "More/Privacy policy");
        } else if ("info_about".equalsIgnoreCase(infoMenuItem.getInfo_identifier())) {
            if (InfoActivity.class.isInstance(getActivity())) {
                // On tablets the page title is left unchanged.
                if (!DeviceUtils.isTablet())
                    ((InfoActivity) getActivity()).updatePageTitle(infoMenuItem.getInfo_title());
            }
            WebAccountFragment webAccountFragment = WebAccountFragment.newInstance(infoMenuItem.getInfo_url(), false,
                    false);
            // Replaces the content of R.id.frame and adds a back-stack entry, so back returns to
            // the list.
            getFragmentManager().beginTransaction().
                    replace(R.id.frame, webAccountFragment, "AboutFragment")
                    .addToBackStack("AboutFragment")
                    .commit();
            MergedAnalyticsHelper.getInstance().setScreenViewAnalytics(getContext(), "More",
                    "More/About");

        }
        else if ("info_termsandconditions".equalsIgnoreCase(infoMenuItem.getInfo_identifier())) {
            // Unlike the other branches, this sends no analytics event.
            launchSingleInfoFragment(infoMenuItem.getInfo_title(),infoMenuItem.getInfo_url(),infoMenuItem.getInfo_identifier());
        }
    }

    /**
     * Passes title, URL and identifier as arguments under the keys "title", "url" and
     * "menu_identifier", then replaces the frame container with a back-stack entry named after the
     * class.
     */
    private void launchSingleInfoFragment(String title, String url, String identifier) {
        SingleInfoFragmentPhone singleInfoFragmentPhone = SingleInfoFragmentPhone.newInstance();
        Bundle pass = new Bundle();
        pass.putString("title",title);
        pass.putString("url",url);
        pass.putString("menu_identifier",identifier);
        singleInfoFragmentPhone.setArguments(pass);

        getFragmentManager().beginTransaction()
                .replace(R.id.frame, singleInfoFragmentPhone, SingleInfoFragmentPhone.class.getSimpleName()).addToBackStack(SingleInfoFragmentPhone.class.getSimpleName()).commit();
    }

}
