/*
 * Shows a prompt before a first download that summarises the saved quality and Wi-Fi download
 * preferences and the configured expiry and download limits. The prompt offers three actions:
 * close, download now, or open the download settings dialog. A caller gets an instance through
 * newInstance with a FinishDialogListener, which hears false when the dialog is closed and true
 * when the user downloads. Preferences are read from the default SharedPreferences in
 * onViewCreated and shown by setValues. When the settings dialog reports back through
 * onFinishDialog, the preferences are read again and, if they changed, the description text and
 * option labels are refreshed.
 */
package tv.accedo.nbcu.loud.fragments;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;

import tv.accedo.nbcu.loud.NBCULoudApp;
import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.fragments.base.HayuDialogFragment;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.views.StyledTextView;

public class FirstDownloadDialogFragment extends HayuDialogFragment implements DownloadSettingsDialogFragment.FinishDialogListener {

    private static final String KEY_MODEL = "model";

    /**
     * Set to true only once the settings dialog has been opened from here; until then
     * onFinishDialog ignores callbacks.
     */
    private boolean goesToSettings = false;

    /**
     * Hold the preference values currently shown; onFinishDialog compares fresh values against
     * these to detect a change.
     */
    boolean isHighQuality;
    boolean isOnlyWifi;

    private StyledTextView mTitleTxt;
    private StyledTextView mDescriptionTxt;
    private StyledTextView mQualityOptionTxt;
    private StyledTextView mWifiOptionTxt;
    private StyledTextView mGoToSettingsTxt;
    private StyledTextView mDownloadButtonTxt;
    private StyledTextView mBottomDescriptionTxt;
    private View mDownloadButton;
    private ImageView mCloseBtn;

    /**
     * Set only by newInstance and not kept in fragment arguments, so an instance the system
     * recreates has no listener; the click handlers check for null before calling it.
     */
    private FinishDialogListener listener;

    public static FirstDownloadDialogFragment newInstance(FinishDialogListener listener){
        FirstDownloadDialogFragment detailsDialogFragment = new FirstDownloadDialogFragment();
        detailsDialogFragment.listener = listener;
        Crashlytics.log(Log.DEBUG, "FirstDownloadDialogFragment", "newInstance()");
        return detailsDialogFragment;
    }



    /**
     * Receives true when the user chose to download now and false when the dialog was closed.
     */
    public interface FinishDialogListener {
        void onFinishDialog(Boolean finished);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only tablets get a fixed window size; on phones the window keeps the size its style
        // gives it.
        if(!DeviceUtils.isTablet()) return;

        if(getDialog() == null)
            return;

        // getDimension returns pixels as a float, truncated here to whole pixels.
        int dialogWidth = (int)getResources().getDimension(R.dimen.download_settings_dialog_width);
        int dialogHeight = (int)getResources().getDimension(R.dimen.download_settings_dialog_height);
        getDialog().getWindow().setLayout(dialogWidth, dialogHeight);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog and its window are built, so the
        // tablet or phone theme takes effect.
        if(DeviceUtils.isTablet())
            setStyle(DialogFragment.STYLE_NO_FRAME, R.style.ActivityOverlayTheme);
        else
            setStyle(DialogFragment.STYLE_NO_FRAME, R.style.MyMaterialTheme);


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.first_download_dialog_layout, container, false);
        mTitleTxt = (StyledTextView)v.findViewById(R.id.dialog_title);
        mDescriptionTxt = (StyledTextView)v.findViewById(R.id.dialog_description);
        mQualityOptionTxt = (StyledTextView)v.findViewById(R.id.dialog_quality_option);
        mWifiOptionTxt = (StyledTextView)v.findViewById(R.id.dialog_wifi_option);
        mGoToSettingsTxt = (StyledTextView)v.findViewById(R.id.dialog_go_settings);
        mDownloadButtonTxt = (StyledTextView)v.findViewById(R.id.dialog_download_now);
        mBottomDescriptionTxt = (StyledTextView)v.findViewById(R.id.dialog_bottom_description);
        mCloseBtn = (ImageView)v.findViewById(R.id.close_btn_container);
        mDownloadButton = v.findViewById(R.id.download_button);

        return v;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTitleTxt.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.FIRST_DOWNLOAD_TITLE));
        mDescriptionTxt.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.FIRST_DOWNLOAD_DESCRIPTION));
        mGoToSettingsTxt.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.FIRST_DOWNLOAD_GO_SETTINGS).toUpperCase());
        mDownloadButtonTxt.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.FIRST_DOWNLOAD_DOWNLOAD_NOW).toUpperCase());


        String downloadExpiryDescription;
        String downloadsDescription;
        String downloadDescription;

        // Below API 23 the quality option is hidden, matching isHighQuality being forced to false
        // on those versions further down.
        if(Build.VERSION.SDK_INT < 23) {
            mQualityOptionTxt.setVisibility(View.GONE);
        }


        int days = AppGridConfigModule.appGridConfig().getDownloadExpiryDays();
        // Picks singular or plural wording: with 1 day the one-day text is used, with 7 days the
        // multiple-days text is formatted with 7; 0 also takes the multiple-days branch.
        if(days == 1) {
            downloadExpiryDescription = AppGridConfigModule.appGridConfig().getTranslation(R.string.FIRST_DOWNLOAD_BOTTOM_DESCRIPTION_FINAL_ONE_DAY);
        }
        else {
            downloadExpiryDescription = AppGridConfigModule.appGridConfig().getTranslation(R.string.FIRST_DOWNLOAD_BOTTOM_DESCRIPTION_FINAL_MULTIPLE_DAYS, days);
        }

        int downloads = AppGridConfigModule.appGridConfig().getMaxTotalDownloads();

        // Same singular or plural choice for the download limit, for example 1 gives the
        // one-download text and 25 formats the multiple-downloads text with 25.
        if(downloads == 1) {
            downloadsDescription = AppGridConfigModule.appGridConfig().getTranslation(R.string.FIRST_DOWNLOAD_BOTTOM_DESCRIPTION_FINAL_ONE_DOWNLOAD);
        }
        else {
            downloadsDescription = AppGridConfigModule.appGridConfig().getTranslation(R.string.FIRST_DOWNLOAD_BOTTOM_DESCRIPTION_FINAL_MULTIPLE_DOWNLOADS, downloads);

        }

        // The final bottom text is formatted from the two fragments above, expiry first and
        // download count second.
        downloadDescription = AppGridConfigModule.appGridConfig().getTranslation(R.string.FIRST_DOWNLOAD_BOTTOM_DESCRIPTION_FINAL, downloadExpiryDescription, downloadsDescription);

        mBottomDescriptionTxt.setText(downloadDescription);


        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(NBCULoudApp.getContext());

        // Missing keys default to normal quality and Wi-Fi only; onFinishDialog must use the same
        // defaults or a change would be reported falsely.
        if(Build.VERSION.SDK_INT >= 23)
            isHighQuality = sharedPref.getBoolean("settings_quality_option",false);
        else
            isHighQuality = false;
        isOnlyWifi = sharedPref.getBoolean("settings_wifi_option", true);

        setValues();

        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null)
                    listener.onFinishDialog(false);
                // cancel also fires the dialog's cancel callbacks, while the download path uses
                // dismiss, which only closes it.
                getDialog().cancel();
            }
        });
        mDownloadButtonTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null)
                    listener.onFinishDialog(true);
                getDialog().dismiss();
            }
        });
        mGoToSettingsTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires the host activity to be an AppCompatActivity; this fragment is passed
                // as the listener so the settings dialog calls onFinishDialog here when it
                // finishes.
                FragmentManager fragmentManager = ((AppCompatActivity)getActivity()).getSupportFragmentManager();
                DownloadSettingsDialogFragment fragment = DownloadSettingsDialogFragment.newInstance(true,FirstDownloadDialogFragment.this);
                fragment.show(fragmentManager, "fragment_alert");
                goesToSettings = true;
            }
        });
    }

    /**
     * Relies on the views bound in onCreateView, so it can run only after the view exists.
     */
    public void setValues() {
        if(isHighQuality)
            mQualityOptionTxt.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.DOWNLOAD_HIGH_QUALITY_OPTION));
        else
            mQualityOptionTxt.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.DOWNLOAD_NORMAL_QUALITY_OPTION));
        if(isOnlyWifi)
            mWifiOptionTxt.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.DOWNLOAD_WIFI_OPTION));
        else
            mWifiOptionTxt.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.DOWNLOAD_NO_WIFI_OPTION));
    }

    /**
     * Callback from the settings dialog; it carries no result, so it decides what changed by
     * rereading the stored preferences.
     */
    @Override
    public void onFinishDialog() {
        if(goesToSettings == false)
            return;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(NBCULoudApp.getContext());
        boolean isHighQualityNow;
        if(Build.VERSION.SDK_INT >= 23)
            isHighQualityNow = sharedPref.getBoolean("settings_quality_option",false);
        else
            isHighQualityNow = false;
        boolean isOnlyWifiNow;
        isOnlyWifiNow = sharedPref.getBoolean("settings_wifi_option", true);
        // Only a difference in either option updates the screen, for example Wi-Fi only going from
        // true to false switches the description to the changed text and rewrites both labels;
        // with no change the original description stays.
        if(isHighQualityNow != isHighQuality || isOnlyWifiNow != isOnlyWifi) {
            mDescriptionTxt.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.FIRST_DOWNLOAD_DESCRIPTION_CHANGED));
            isHighQuality = isHighQualityNow;
            isOnlyWifi = isOnlyWifiNow;
            setValues();
        }
    }
}
