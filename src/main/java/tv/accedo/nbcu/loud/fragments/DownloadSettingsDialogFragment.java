/*
 * Lets the user set three download options: high quality, Wi-Fi only and notifications. Each
 * option is kept as a boolean in the default SharedPreferences under the public keys. newInstance
 * sets the first-download flag and a finish listener. onCreate picks a theme by device type, and
 * onStart sizes the window on tablets. onViewCreated sets the labels, loads the saved values into
 * the switches, and only then attaches the listeners, so these initial values are not written back
 * and raise no popups. Each toggle is stored at once. When the fragment is destroyed, the stored
 * Wi-Fi choice decides whether DownloadService is stopped or running downloads are resumed, and
 * the listener is told that the dialog has finished.
 */
package tv.accedo.nbcu.loud.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.kyleduo.switchbutton.SwitchButton;

import tv.accedo.nbcu.loud.NBCULoudApp;
import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.analytics.MergedAnalyticsHelper;
import tv.accedo.nbcu.loud.fragments.base.HayuDialogFragment;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.neondownloads.DownloadManagerHelper;
import tv.accedo.nbcu.loud.neondownloads.DownloadService;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.views.StyledTextView;

public class DownloadSettingsDialogFragment extends HayuDialogFragment {

    /**
     * Read with default false; the Wi-Fi and notifications keys below are read with default true.
     */
    public static final String SETTINGS_HIGH_QUALITY_OPTION = "settings_quality_option";
    public static final String SETTINGS_WIFI_OPTION = "settings_wifi_option";
    public static final String SETTINGS_NOTIFICATIONS_OPTION = "settings_notifications_option";
    private static final String KEY_MODEL = "model";
    /**
     * Private flag, default true, that lets the high-quality popup appear only once across
     * openings of the dialog.
     */
    private static final String SETTINGS_FIRST_TIME_HIGH_QUALITY_OPTION = "settings_first_time_quality_option";
    /**
     * In-memory copy of the stored first-time flag, loaded in onViewCreated and cleared with it.
     */
    private boolean isFirstPutHighQuality;

    private StyledTextView mTitleTxt;
    private StyledTextView mQualityTxt, mQualityDescriptionxt;
    private StyledTextView mWifiTxt, mWifiDescriptionTxt;
    private StyledTextView mNotificationsTxt, mNotificationsDescriptionTxt;

    private ImageView mBackButton, mCloseButtont;
    private SwitchButton mQualitySwitch, mWifiSwitch, mNotificationsSwitch;
    private FinishDialogListener listener;

    /**
     * True shows the back button, false the close button; both only dismiss.
     */
    private boolean isFirstDownload = false;

    /**
     * Both values go straight into fields; the listener is later called from onDestroy.
     */
    public static DownloadSettingsDialogFragment newInstance(final Boolean isFirstDownloadparam, final FinishDialogListener listener) {
        DownloadSettingsDialogFragment fragment = new DownloadSettingsDialogFragment();
        fragment.isFirstDownload = isFirstDownloadparam;
        fragment.listener = listener;

        Crashlytics.log(Log.DEBUG, "DownloadSettingsDialogFragment", "newInstance()");
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Phones keep the full-screen theme set in onCreate; only tablets get the fixed size.
        if (!DeviceUtils.isTablet()) return;

        // getDialog() is null when the fragment is not shown as a dialog, so there is no window to
        // size.
        if (getDialog() == null)
            return;

        // getDimension gives pixels as a float, truncated here to whole pixels for setLayout.
        int width = (int) getResources().getDimension(R.dimen.download_settings_dialog_width);
        int height = (int) getResources().getDimension(R.dimen.download_settings_dialog_height);

        getDialog().getWindow().setLayout(width, height);

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStyle has to run before the dialog is created, so it is done here: no frame on both,
        // with MyMaterialTheme on phones and ActivityOverlayTheme on tablets.
        if (!DeviceUtils.isTablet()) setStyle(STYLE_NO_FRAME, R.style.MyMaterialTheme);
        else setStyle(STYLE_NO_FRAME, R.style.ActivityOverlayTheme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.download_settings_dialog_layout, container, false);

        mTitleTxt = (StyledTextView) view.findViewById(R.id.dialog_title);

        mQualityTxt = (StyledTextView) view.findViewById(R.id.dialog_quality_option);
        mQualityDescriptionxt = (StyledTextView) view.findViewById(R.id.dialog_quality_option_description);

        mWifiTxt = (StyledTextView) view.findViewById(R.id.dialog_wifi_option);
        mWifiDescriptionTxt = (StyledTextView) view.findViewById(R.id.dialog_wifi_option_description);

        mNotificationsTxt = (StyledTextView) view.findViewById(R.id.dialog_notifications_option);
        mNotificationsDescriptionTxt = (StyledTextView) view.findViewById(R.id.dialog_notifications_option_description);

        mBackButton = (ImageView) view.findViewById(R.id.back_btn_container);
        mCloseButtont = (ImageView) view.findViewById(R.id.close_btn_container);

        mQualitySwitch = (SwitchButton) view.findViewById(R.id.dialog_quality_option_switch);
        mWifiSwitch = (SwitchButton) view.findViewById(R.id.dialog_wifi_option_switch);

        mNotificationsSwitch = (SwitchButton) view.findViewById(R.id.dialog_notifications_option_switch);

        // Below API 23 the quality row and its divider are hidden, so the user cannot change the
        // stored quality value there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            view.findViewById(R.id.dialog_quality_option_container).setVisibility(View.GONE);
            view.findViewById(R.id.dialog_quality_option_divider).setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTitleTxt.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.DOWNLOAD_SETTINGS_TITLE));

        mQualityTxt.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.DOWNLOAD_HIGH_QUALITY_OPTION).toUpperCase());
        mQualityDescriptionxt.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.DOWNLOAD_HIGH_QUALITY_OPTION_DESCRIPTION));

        mWifiTxt.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.DOWNLOAD_WIFI_OPTION).toUpperCase());
        mWifiDescriptionTxt.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.DOWNLOAD_WIFI_OPTION_DESCRIPTION));

        mNotificationsTxt.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.DOWNLOAD_NOTIFICATIONS_OPTION).toUpperCase());
        mNotificationsDescriptionTxt.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.DOWNLOAD_NOTIFICATIONS_OPTION_DESCRIPTION));

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(NBCULoudApp.getContext());

        boolean isHighQuality = sharedPreferences.getBoolean(SETTINGS_HIGH_QUALITY_OPTION, false);
        boolean isOnWifi = sharedPreferences.getBoolean(SETTINGS_WIFI_OPTION, true);
        boolean isNotificationsOn = sharedPreferences.getBoolean(SETTINGS_NOTIFICATIONS_OPTION, true);
        // Defaults to true, so the first time high quality is switched on the popup is shown.
        boolean isFirstTimeTappingQuality = sharedPreferences.getBoolean(SETTINGS_FIRST_TIME_HIGH_QUALITY_OPTION, true);

        // These are set before any listener is attached below, so restoring saved state writes
        // nothing and opens no popup.
        mQualitySwitch.setChecked(isHighQuality);
        mWifiSwitch.setChecked(isOnWifi);
        mNotificationsSwitch.setChecked(isNotificationsOn);
        isFirstPutHighQuality = isFirstTimeTappingQuality;

        // first download shows the BACK button, otherwise the CLOSE button
        if (isFirstDownload) {
            mCloseButtont.setVisibility(View.GONE);
            mBackButton.setVisibility(View.VISIBLE);
        } else {
            mCloseButtont.setVisibility(View.VISIBLE);
            mBackButton.setVisibility(View.GONE);
        }

        mCloseButtont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismiss();
            }
        });

        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismiss();
            }
        });

        mQualitySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // The new value and an analytics event are recorded on every toggle, before the
                // popup check.
                updateSharePreferencesQuality();

                // Both must be true: the first time the switch is turned on, the popup appears and
                // the flag is cleared; turning it off and on again later shows nothing.
                if (isFirstPutHighQuality & isChecked) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle);
                    builder.setTitle(AppGridConfigModule.appGridConfig().getTranslation(R.string.DOWNLOAD_CHANGE_QUALITY_POPUP_TITLE));
                    builder.setMessage(AppGridConfigModule.appGridConfig().getTranslation(R.string.DOWNLOAD_CHANGE_QUALITY_POPUP_DESCRIPTION));
                    // OK has no action of its own beyond closing the popup.
                    builder.setPositiveButton(AppGridConfigModule.appGridConfig().getTranslation(R.string.OK),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {
                                }
                            });

                    builder.show();

                    // Cleared both in memory and in storage, so the popup appears neither again in
                    // this dialog nor on later openings.
                    isFirstPutHighQuality = false;
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(NBCULoudApp.getContext());
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean(SETTINGS_FIRST_TIME_HIGH_QUALITY_OPTION, false);
                    editor.commit();
                }
            }
        });

        mWifiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // The switch state is saved before any confirmation, so false is already stored
                // while the popup is open.
                updateSharePreferencesWifi();

                // Only turning Wi-Fi-only off asks for confirmation; turning it on just saves.
                if (!isChecked) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle);
                    builder.setTitle(AppGridConfigModule.appGridConfig().getTranslation(R.string.DOWNLOAD_CHANGE_WIFI_POPUP_TITLE));
                    builder.setMessage(AppGridConfigModule.appGridConfig().getTranslation(R.string.DOWNLOAD_CHANGE_WIFI_POPUP_DESCRIPTION));
                    builder.setPositiveButton(AppGridConfigModule.appGridConfig().getTranslation(R.string.OK),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {


                                }
                            });
                    // Cancel turns the switch back on and saves again, so Wi-Fi-only stays true in
                    // storage.
                    builder.setNegativeButton(AppGridConfigModule.appGridConfig().getTranslation(R.string.CANCEL),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {
                                    mWifiSwitch.setChecked(true);
                                    updateSharePreferencesWifi();
                                }
                            });
                    // Not cancelable, so the user has to pick OK or Cancel and the stored value
                    // matches that choice.
                    builder.setCancelable(false);
                    builder.show();

                }
            }
        });

        mNotificationsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // Notifications have no popup; each change is saved at once.
                updateSharePreferencesNotifications();
            }
        });

    }

    /**
     * Reads the switch itself rather than a listener argument, so it also works when called after
     * setChecked in the Cancel handler; commit writes synchronously.
     */
    public void updateSharePreferencesWifi() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(NBCULoudApp.getContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(SETTINGS_WIFI_OPTION, mWifiSwitch.isChecked());
        editor.commit();
    }

    public void updateSharePreferencesQuality() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(NBCULoudApp.getContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(SETTINGS_HIGH_QUALITY_OPTION, mQualitySwitch.isChecked());
        editor.commit();

        // event61 is sent when the switch is on after the write and event60 when it is off.
        if (mQualitySwitch.isChecked()) {
            MergedAnalyticsHelper.getInstance().setEvent61(getContext());
        } else {
            MergedAnalyticsHelper.getInstance().setEvent60(getContext());
        }

    }

    public void updateSharePreferencesNotifications() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(NBCULoudApp.getContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(SETTINGS_NOTIFICATIONS_OPTION, mNotificationsSwitch.isChecked());
        editor.commit();
    }

    /**
     * Acts on the stored Wi-Fi choice after the dialog closes: Wi-Fi-only without a Wi-Fi
     * connection stops DownloadService, Wi-Fi-only turned off resumes running downloads, and
     * Wi-Fi-only with Wi-Fi connected changes nothing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(NBCULoudApp.getContext());
        boolean isOnWifi = sharedPreferences.getBoolean(SETTINGS_WIFI_OPTION, true);

        ConnectivityManager connManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (isOnWifi && !mWifi.isConnected()) {
            Intent intent = new Intent(getContext(), DownloadService.class);
            getContext().stopService(intent);
        }

        if (!isOnWifi) {
            DownloadManagerHelper.getInstance().resumeRunningDownloads(getContext());
        }

        // The listener is called last, after the download service has been handled, and only if
        // one was passed to newInstance.
        if (listener != null) {
            listener.onFinishDialog();
        }
    }

    /**
     * Implemented by callers that need to know when the settings dialog has been destroyed.
     */
    public interface FinishDialogListener {
        void onFinishDialog();
    }
}
