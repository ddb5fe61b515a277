/*
 * Shows the devices registered to the signed-in user, with a heading and a "registered / maximum"
 * count label. onCreateView inflates the layout and fills the heading from the app config.
 * onActivityCreated then loads the user, shows a loading HUD and asks MPXDeviceManager for the
 * device list. The listener dismisses the HUD, stores the list and calls refreshAdapter, which
 * sets the count label and binds a DevicesAdapter. The adapter reports each deletion back through
 * onDeviceDeleteSuccess. The view references must exist before the callback arrives, because
 * refreshAdapter writes to them.
 */
package tv.accedo.nbcu.loud.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.adapters.DevicesAdapter;
import tv.accedo.nbcu.loud.fragments.base.NonNavigationFragment;
import tv.accedo.nbcu.loud.helper.GigyaHelper;
import tv.accedo.nbcu.loud.interfaces.OnDeviceListCountListener;
import tv.accedo.nbcu.loud.interfaces.OnMPXGetDevicesCallListener;
import tv.accedo.nbcu.loud.managers.MPXDeviceManager;
import tv.accedo.nbcu.loud.models.assets.Device;
import tv.accedo.nbcu.loud.models.assets.User;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.views.ProgressHUD;
import tv.accedo.nbcu.loud.views.StyledTextView;

public class DeviceManagementFragment extends NonNavigationFragment implements  OnDeviceListCountListener{

    public static DeviceManagementFragment newInstance() {
        DeviceManagementFragment fragment = new DeviceManagementFragment();
        return fragment;
    }

    private StyledTextView mDeviceTitleTxt;
    private StyledTextView device_description_text,device_count_txt;
    private ListView devicesListView;
    private View rootView;
    private ProgressHUD progressDialog;
    private DevicesAdapter devicesAdapter;
    private User user;
    /**
     * Set from devices.size() only when the fetched list is non-empty, and lowered by one per
     * deletion; it stays 0 otherwise.
     */
    private int total_device =0;
    private ArrayList<Device> devices;

    /**
     * Runs on completion of the device request started in onActivityCreated; both paths dismiss
     * the HUD first so it never stays on screen.
     */
    private OnMPXGetDevicesCallListener onMPXGetDevicesCallListener = new OnMPXGetDevicesCallListener() {
        @Override
        public void onSuccess(ArrayList<Device> devicelist) {

            hideProgressBarDialog();
            // After detach the result is dropped, because refreshAdapter needs an Activity for the
            // adapter.
            if (getActivity() == null) {
                return;
            }

            devices = devicelist;
            refreshAdapter();
        }

        @Override
        public void onError(final String errorString) {
            hideProgressBarDialog();
            // A null message or a detached fragment produces no toast, only the HUD dismissal.
            if (errorString != null && getActivity() != null) {
                Toast.makeText(getActivity(), errorString, Toast.LENGTH_LONG).show();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A previous root view is taken out of its parent before a fresh one is inflated.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }
        try {
            rootView = inflater.inflate(R.layout.fragment_device_management, container, false);
        } catch (Exception e) {

        }

        mDeviceTitleTxt = (StyledTextView) rootView.findViewById(R.id.devicesTitleTextView);
        device_description_text = (StyledTextView) rootView.findViewById(R.id.device_description_text);
        device_count_txt = (StyledTextView) rootView.findViewById(R.id.device_count_txt);
        devicesListView = (ListView) rootView.findViewById(R.id.devicesListView);


        // "$$" in the heading becomes the translated app name and "@@" the maximum device count;
        // with a maximum of 5, "up to @@" reads "up to 5".
        String description = AppGridConfigModule.appGridConfig().getTranslation(R.string.DEVICE_MANAGEMENT_HEADING_TITLE).replace("$$", AppGridConfigModule.appGridConfig().getTranslation(R.string.APP_NAME)).replace("@@", String.valueOf(AppGridConfigModule.appGridConfig().getMaxDeviceCount()));
        device_description_text.setText(description);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The same user object is passed to the device request and to the adapter.
        user = GigyaHelper.getUser(getActivity());
        new MPXDeviceManager();
        final MPXDeviceManager mpxDeviceManager = MPXDeviceManager.newInstance(getActivity());


        showProgressBarDialog();
        mpxDeviceManager.getMPXdevices(user, onMPXGetDevicesCallListener);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    private void refreshAdapter() {

        // A null or empty list leaves the count label as the layout defines it, but the adapter is
        // still built.
        if (devices!=null && devices.size()>0) {

            total_device = devices.size();

            // With 3 devices and a maximum of 5 the label reads "3 / 5 " followed by the
            // upper-cased translation.
            device_count_txt.setText(String.valueOf(total_device) + " / " + String.valueOf(AppGridConfigModule.appGridConfig().getMaxDeviceCount()) + " " + AppGridConfigModule.appGridConfig().getTranslation(R.string.DEVICE_MANAGEMENT_DEVICES_REGISTERED).toUpperCase());
        }

        // Passing this lets the adapter call onDeviceDeleteSuccess after removing a device.
        devicesAdapter = new DevicesAdapter(getActivity(), devices, user,this);
        devicesListView.setAdapter(devicesAdapter);
    }


    private void showProgressBarDialog() {
        // The returned HUD is kept so hideProgressBarDialog can dismiss it later.
        progressDialog = ProgressHUD.show(getContext(), AppGridConfigModule.appGridConfig().getTranslation(R.string.LOADING), true, false, null);
    }

    private void hideProgressBarDialog() {
        // Does nothing if the HUD was never shown or is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDeviceDeleteSuccess() {
        // Only the local count changes and the list is not fetched again; with a label of "3 / 5",
        // one deletion makes it "2 / 5".
        total_device--;
        device_count_txt.setText(String.valueOf(total_device) + " / " + String.valueOf(AppGridConfigModule.appGridConfig().getMaxDeviceCount()) + " " + AppGridConfigModule.appGridConfig().getTranslation(R.string.DEVICE_MANAGEMENT_DEVICES_REGISTERED).toUpperCase());
    }
}
