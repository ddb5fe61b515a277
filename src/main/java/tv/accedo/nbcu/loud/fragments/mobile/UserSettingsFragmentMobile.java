package tv.accedo.nbcu.loud.fragments.mobile;

import android.view.View;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.analytics.MergedAnalyticsHelper;
import tv.accedo.nbcu.loud.fragments.UserSettingsFragment;
import tv.accedo.nbcu.loud.interfaces.OnUserEventsListener;

/**
 * Phone account settings. The phone has no room for the tablet's right panel, so change password
 * and manage devices go to the host activity (OnUserEventsListener), which opens them full screen
 * in its frame. Everything else is the tablet fragment's.
 */
public class UserSettingsFragmentMobile extends UserSettingsFragment {

    public static UserSettingsFragmentMobile newInstance() {
        return new UserSettingsFragmentMobile();
    }

    @Override
    public void onClick(View v) {
        // The host must implement OnUserEventsListener, as for the tablet fragment.
        switch (v.getId()) {
            case R.id.change_password_btn:
                ((OnUserEventsListener) getActivity()).onChangePasswordClicked();
                MergedAnalyticsHelper.getInstance().setScreenViewAnalytics(getContext(), "Profile", "Profile/main");
                break;
            case R.id.manage_devices_btn:
                ((OnUserEventsListener) getActivity()).onDeviceManagementClicked();
                MergedAnalyticsHelper.getInstance().setScreenViewAnalytics(getContext(), "Profile", "Profile/Manage_device");
                break;
            default:
                super.onClick(v);
                break;
        }
    }
}
