/*
 * Shows the profile settings screen: a greeting, the user's name and photo, rows to change the
 * password or manage devices, a sign-out button and a parental-pin switch. When a user is logged
 * in, building the view fills in their details and first sets the switch from a cached flag. It
 * then shows a progress HUD while the user account is fetched, and sets the switch again from the
 * stored pin flag whether the fetch succeeds or fails. The two rows open sub-screens in the right
 * panel through the child fragment manager, each on the back stack. User actions are passed to the
 * host activity, which must implement OnUserEventsListener. The fragment registers with the shared
 * network monitor in onCreate and removes itself in onDetach.
 */
package tv.accedo.nbcu.loud.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.kyleduo.switchbutton.SwitchButton;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.analytics.MergedAnalyticsHelper;
import tv.accedo.nbcu.loud.fragments.base.BaseFragment;
import tv.accedo.nbcu.loud.helper.GigyaHelper;
import tv.accedo.nbcu.loud.helper.ImgLoadTask;
import tv.accedo.nbcu.loud.interfaces.OnNetworkListener;
import tv.accedo.nbcu.loud.interfaces.OnUserAccountFetched;
import tv.accedo.nbcu.loud.interfaces.OnUserEventsListener;
import tv.accedo.nbcu.loud.interfaces.wrappers.OnUserEventsWrapper;
import tv.accedo.nbcu.loud.managers.AppPrefManager;
import tv.accedo.nbcu.loud.managers.MPXAuthManager;
import tv.accedo.nbcu.loud.managers.MPXPinManager;
import tv.accedo.nbcu.loud.managers.network.NetworkManager;
import tv.accedo.nbcu.loud.models.assets.NBCUserAccount;
import tv.accedo.nbcu.loud.models.assets.User;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.views.ProgressHUD;
import tv.accedo.nbcu.loud.views.RoundImageView;
import tv.accedo.nbcu.loud.views.StyledTextView;

public class UserSettingsFragment extends BaseFragment implements OnNetworkListener, View.OnClickListener {
    private RelativeLayout change_password_btn, manage_devices_btn;
    private FrameLayout right_panel;
    private RoundImageView user_thumbnail;
    private StyledTextView user_name_txt;
    private StyledTextView mWelcome;
    private StyledTextView mChangePasswordTxt;
    private StyledTextView mDeviceManagement;
    private StyledTextView mParentalPin;
    private Button usr_signout_btn;
    private MPXPinManager mpxPinManager;
    private SwitchButton parental_pin_toggle;
    private AppPrefManager prefManager;
    private ProgressHUD mProgressHUD;
    /**
     * Loaded from an asset each time the view is built. The asset name comes from a string
     * resource.
     */
    private Typeface BOLD;
    /**
     * getListener casts the current host activity when it is called, so calls made before attach
     * or after detach have no activity to reach.
     */
    private OnUserEventsListener onUserEventsListener = new OnUserEventsWrapper() {
        @Override
        public OnUserEventsListener getListener() {
            return (OnUserEventsListener) UserSettingsFragment.this.getActivity();
        }
    };

    public UserSettingsFragment() {
    }

    public static UserSettingsFragment newInstance() {
        return new UserSettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetworkManager.sharedNetworkConnectivity().configure(getActivity());
        NetworkManager.sharedNetworkConnectivity().addNetworkMonitorListener(this);
        NetworkManager.sharedNetworkConnectivity().startNetworkMonitor();
        mpxPinManager = MPXPinManager.getInstance();
        prefManager = AppPrefManager.getInstance(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_management, container, false);
        change_password_btn = (RelativeLayout) view.findViewById(R.id.change_password_btn);
        manage_devices_btn = (RelativeLayout) view.findViewById(R.id.manage_devices_btn);
        right_panel = (FrameLayout) view.findViewById(R.id.right_panel);
        user_thumbnail = (RoundImageView) view.findViewById(R.id.user_thumbnail);
        user_name_txt = (StyledTextView) view.findViewById(R.id.user_name_txt);
        usr_signout_btn = (Button) view.findViewById(R.id.usr_signout_btn);

        mWelcome = (StyledTextView) view.findViewById(R.id.welcome_txt);
        mChangePasswordTxt = (StyledTextView) view.findViewById(R.id.change_password_txt);
        mDeviceManagement = (StyledTextView) view.findViewById(R.id.manage_devices_txt);
        mParentalPin = (StyledTextView) view.findViewById(R.id.parental_pin_txt);
        parental_pin_toggle = (SwitchButton) view.findViewById(R.id.parental_pin_toggle);
        BOLD = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.sharp_sans_semibold));
        change_password_btn.setOnClickListener(this);
        manage_devices_btn.setOnClickListener(this);
        usr_signout_btn.setOnClickListener(this);
        usr_signout_btn.setTypeface(BOLD);


        // This is a placeholder. setupParentalControl replaces it with the user's name, or with
        // the sign-in title when no one is logged in.
        user_name_txt.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.NO_NAME_TITLE));
        mWelcome.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.WELCOME_TITLE));
        mChangePasswordTxt.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.CHANGE_PASSWORD_TITLE));
        mDeviceManagement.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.MANAGE_DEVICE_TITLE));
        mParentalPin.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.PARENTAL_PIN_TITLE));
        usr_signout_btn.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.SIGN_OUT_TITLE));
        // This must come after the views are found, because it writes to user_name_txt,
        // user_thumbnail and parental_pin_toggle.
        setupParentalControl();

        return view;
    }

    private void setupParentalControl() {

            if (GigyaHelper.isLoggedIn()) {
                User user = GigyaHelper.getUser(getActivity());
                // First and last name are joined with one space. A null part shows as the text
                // null.
                user_name_txt.setText(user.getFirstName() + " " + user.getLastName());
                ImgLoadTask.loadImage(user.getPhotoUrl(), user_thumbnail, R.drawable.icon_user_logged_in, false);
                // The cached flag is applied right away, so the switch shows the last known state
                // while the account fetch runs.
                configurePGSwitchFromPref();
                mProgressHUD = ProgressHUD.show(getContext(), AppGridConfigModule.appGridConfig().getTranslation(R.string.PARENTAL_PIN_STATUS_CHECK_TITLE), true, false, null);
                MPXAuthManager.newInstance().fetchUserAcount(getContext(), new OnUserAccountFetched() {
                    @Override
                    public void onSuccess(NBCUserAccount nbcUserAccount) {
                        // The HUD is dismissed only if it still exists and is showing. The same
                        // check is made in onError.
                        if (mProgressHUD != null && mProgressHUD.isShowing()) {
                            mProgressHUD.dismiss();
                        }
                        // The account is saved before configurePGSwitch reads the pin flag from
                        // prefManager.
                        MPXAuthManager.saveNBCUserAccount(nbcUserAccount);
                        configurePGSwitch();
                    }

                    @Override
                    public void onError(String errMsg) {
                        if (mProgressHUD != null && mProgressHUD.isShowing()) {
                            // Any exception from dismissing is ignored, so the switch is still
                            // configured below.
                            try {
                                mProgressHUD.dismiss();
                            } catch (Exception e) {
                            }
                        }
                        // Even when the fetch fails, the switch is set from the stored pin flag
                        // rather than left at the cached value.
                        configurePGSwitch();
                    }
                });
            } else {
                user_name_txt.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.SIGN_IN_TITLE));
            }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including a return from a sub-screen or dialog.
        hideKeyboard(getActivity());
    }

    public void configurePGSwitchFromPref() {
        // Any exception is swallowed and leaves the switch as it was.
        try {
            if (prefManager.getCachedPinEnableFlag())
                changeSwitchState(true);
            else
                changeSwitchState(false);
        } catch (Exception e) {
        }
    }

    /**
     * Same as configurePGSwitchFromPref, except that it reads getPinEnableFlag instead of the
     * cached flag.
     */
    public void configurePGSwitch() {
        try {
            if (prefManager.getPinEnableFlag())
                changeSwitchState(true);
            else
                changeSwitchState(false);
        } catch (Exception e) {
        }
    }

    // Swaps in a no-op listener so setting the state programmatically does not trigger the pin flow
    public void changeSwitchState(boolean isChecked) {
        parental_pin_toggle.setOnCheckedChangeListener(no_op);
        parental_pin_toggle.setChecked(isChecked);
        // This is also the only place the real listener is attached. Changes the user makes after
        // this reach onCheckedChangeListener. If no one is logged in, this never runs, and
        // toggling the switch fires nothing.
        parental_pin_toggle.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    CompoundButton.OnCheckedChangeListener no_op = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { }
    };
    /**
     * Records the parental-pin screen view, then reports 1 to the host when the switch turns on
     * and 2 when it turns off.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            MergedAnalyticsHelper.getInstance().setScreenViewAnalytics(getContext(), "Profile","Profile/Parental_pin");
            if (isChecked) {
                onUserEventsListener.onParentalPinClicked(1);
            } else {
                onUserEventsListener.onParentalPinClicked(2);
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // getActivity is only set after super.onAttach, so this call has to follow it.
        onUserEventsListener.onShowSideMenu();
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
    public void onDetach() {
        super.onDetach();
        NetworkManager.sharedNetworkConnectivity().removeNetworkMonitorListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_password_btn:
                // The chosen row gets the selected highlight and the other row goes back to coral
                // pink. The manage-devices case does the reverse.
                change_password_btn.setBackgroundResource(R.color.menu_selected_item_highlight);
                manage_devices_btn.setBackgroundResource(R.color.beyu_coral_pink);
                switchFragment(ChangePasswordFragment.newInstance(), ChangePasswordFragment.class.getSimpleName());
                MergedAnalyticsHelper.getInstance().setScreenViewAnalytics(getContext(), "Profile","Profile/main");
                break;
            case R.id.manage_devices_btn:
                change_password_btn.setBackgroundResource(R.color.beyu_coral_pink);
                manage_devices_btn.setBackgroundResource(R.color.menu_selected_item_highlight);
                switchFragment(DeviceManagementFragment.newInstance(), DeviceManagementFragment.class.getSimpleName());
                MergedAnalyticsHelper.getInstance().setScreenViewAnalytics(getContext(), "Profile","Profile/Manage_device");
                break;
            case R.id.usr_signout_btn:
                // The analytics event is recorded when the button is pressed, before the user
                // answers the dialog.
                showLogoutAlert();
                MergedAnalyticsHelper.getInstance().setScreenViewAnalytics(getContext(), "Profile","Profile/Sign_Out");
                break;
        }
    }

    private void switchFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // add, not replace, puts each new sub-screen over any earlier one in right_panel. The
        // back-stack entry, tagged with the fragment's class name, lets Back remove them one at a
        // time.
        transaction.add(R.id.right_panel, fragment);
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    private void showLogoutAlert() {
        // Yes asks the host activity to log the user out. No has a null listener, so it only
        // closes the dialog.
        new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle)
                .setTitle(AppGridConfigModule.appGridConfig().getTranslation(R.string.ALERT))
                .setMessage(AppGridConfigModule.appGridConfig().getTranslation(R.string.LOGOUT_ALERT))
                .setPositiveButton(AppGridConfigModule.appGridConfig().getTranslation(R.string.LABEL_YES), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        onUserEventsListener.logoutUser();

                    }
                })
                .setNegativeButton(AppGridConfigModule.appGridConfig().getTranslation(R.string.LABEL_NO), null)
                .show();

    }
}
