/*
 * Shows the offline downloads list in a single frame and watches connectivity so it can offer to
 * leave offline mode once a connection returns. onCreate registers with the shared network monitor
 * and builds a non-cancelable dialog. That dialog is shown at once if the device is already
 * connected, and again from connectionEstablished. Its OK button routes back through
 * SplashActivity when launched from the splash or onboarding screens, otherwise opens
 * DownloadsActivity, and finishes either way. The activity also hosts the parental PIN flow:
 * checkParentalBeforePlay decides whether to show ParentalControlWebFragment, and onPinMatched or
 * onPinError reports back through the stored OnPinVerifyBeforePlay callback.
 */
package tv.accedo.nbcu.loud.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.Date;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.activities.base.BaseOrientedActivity;
import tv.accedo.nbcu.loud.constants.DownloadListMode;
import tv.accedo.nbcu.loud.fragments.DownloadsFragment;
import tv.accedo.nbcu.loud.fragments.ParentalControlWebFragment;
import tv.accedo.nbcu.loud.interfaces.OnGetPinMatchedListener;
import tv.accedo.nbcu.loud.interfaces.OnNetworkListener;
import tv.accedo.nbcu.loud.interfaces.OnParentalPinPrepareListener;
import tv.accedo.nbcu.loud.interfaces.OnPinWindowToggle;
import tv.accedo.nbcu.loud.interfaces.ToolbarSetter;
import tv.accedo.nbcu.loud.interfaces.pinmanager.OnPinVerifyBeforePlay;
import tv.accedo.nbcu.loud.managers.AppPrefManager;
import tv.accedo.nbcu.loud.managers.network.NetworkManager;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.neondownloads.network.NetworkUtil;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.views.StyledTextView;

public class OfflineDownloadsActivity extends BaseOrientedActivity
        implements
        OnNetworkListener, OnGetPinMatchedListener, OnParentalPinPrepareListener, ToolbarSetter, OnPinWindowToggle {

    /**
     * Created once in onCreate and set to null in onDestroy, so a connectionEstablished call after
     * destruction does nothing.
     */
    private AlertDialog connectionIsBackDialog;
    /**
     * Saved by checkParentalBeforePlay and answered by onPinMatched or onPinError; a newer request
     * overwrites the previous callback.
     */
    private OnPinVerifyBeforePlay onPinVerifyBeforePlay;

    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The monitor is configured with this context before the listener is added and monitoring
        // starts.
        NetworkManager.sharedNetworkConnectivity().configure(this);
        NetworkManager.sharedNetworkConnectivity().addNetworkMonitorListener(this);
        NetworkManager.sharedNetworkConnectivity().startNetworkMonitor();

        setContentView(R.layout.activity_single_frame);

        connectionIsBackDialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setCancelable(false)
                .setMessage(AppGridConfigModule.appGridConfig().getTranslation(R.string.OFFLINE_CONNECTION_BACK))
                .setPositiveButton(AppGridConfigModule.appGridConfig().getTranslation(R.string.OK),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // getCallingActivity is only non-null when this activity was
                                // started for a result, so launchers must use
                                // startActivityForResult.
                                String comingFrom = getCallingActivity().getClassName();
                                if (comingFrom.equals(SplashActivity.class.getName()) || comingFrom.equals(OnboardingActivity.class.getName())) {
                                    Intent splashActivity = new Intent(OfflineDownloadsActivity.this, SplashActivity.class);
                                    // CLEAR_TOP with NEW_TASK restarts from SplashActivity,
                                    // passing DownloadsActivity's class name under the "section"
                                    // extra.
                                    splashActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    splashActivity.putExtra("section", DownloadsActivity.class.getName());
                                    startActivity(splashActivity);
                                } else {
                                    Intent videos = new Intent(new Intent(OfflineDownloadsActivity.this, DownloadsActivity.class));
                                    startActivity(videos);
                                }
                                finish();
                            }
                        })
                .create();
        // A window feature must be requested before the dialog is first shown, since its content
        // is created then.
        connectionIsBackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Covers a connection that is already up when the screen opens, not only one that comes
        // back later.
        if (NetworkUtil.getInstance(this).isConnected(this)
                && connectionIsBackDialog != null && !connectionIsBackDialog.isShowing()) {
            connectionIsBackDialog.show();
        }

        // The button bar is hidden only when both DeviceUtils.isTablet and the inherited isTablet
        // report a tablet; tablets get no toolbar setup.
        if (DeviceUtils.isTablet()) {
            View toolbarContainer = findViewById(R.id.main_button_bar);
            if (isTablet()) {
                toolbarContainer.setVisibility(View.GONE);
            }
        } else {
            // mToolbar must be stored before setSupportActionBar reads it on the next line.
            setToolBar((Toolbar) findViewById(R.id.toolbar));
            setSupportActionBar(mToolbar);

            StyledTextView titleView = (StyledTextView) mToolbar.findViewById(R.id.lbl_title);
            ImageView iconView = (ImageView) mToolbar.findViewById(R.id.toolbar_img);

            titleView.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.GONE);

            titleView.setAllCaps(true);
            titleView.setText("DOWNLOADS");
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.actionbar_title_text_size));
            titleView.setTextColor(ContextCompat.getColor(this, R.color.beyu_clay));

            if (getSupportActionBar() != null) {
                getSupportActionBar().setHomeButtonEnabled(false);
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.white)));
            }
        }
        // On recreation the fragment manager restores DownloadsFragment itself; replacing again
        // would discard the restored one.
        if (null == savedInstanceState) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frame, DownloadsFragment.newInstance(DownloadListMode.OFFLINE), DownloadsFragment.class.getSimpleName())
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The support action bar is only set on phones, so tablets skip this call.
        if (!DeviceUtils.isTablet()) {
            getSupportActionBar().show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkManager.sharedNetworkConnectivity().removeNetworkMonitorListener(this);

        // dismiss can throw if the window is already gone; the error is ignored and the field is
        // cleared either way.
        if (connectionIsBackDialog != null) {
            try {
                connectionIsBackDialog.dismiss();
            } catch (Exception e) {
                // Ignored
            } finally {
                connectionIsBackDialog = null;
            }
        }

    }

    @Override
    public void connectionEstablished() {
        // The isShowing check keeps repeated connection events from showing the dialog again while
        // it is open.
        if (connectionIsBackDialog != null && !connectionIsBackDialog.isShowing()) {
            connectionIsBackDialog.show();
        }
    }

    /**
     * Only regaining the connection matters here, so the other network events do nothing.
     */
    @Override
    public void connectionCheckInProgress() {
    }

    @Override
    public void connectionLost() {
    }

    @Override
    public void setToolBar(Toolbar tb) {
        mToolbar = tb;
    }

    @Override
    public Toolbar getToolBar() {
        return this.mToolbar;
    }

    /**
     * Prompts the first time ever, skips when the cached PIN-enabled flag is off, and otherwise
     * prompts only when the refresh window has passed. Example: frequency 300 gives 300000 ms;
     * with the last check at T, a call at T+299999 plays at once, and one at T+300000 shows the
     * PIN dialog.
     */
    @Override
    public void checkParentalBeforePlay(EpisodeModel item, OnPinVerifyBeforePlay onVerify, boolean isOffline) {
        AppGridConfig config = AppGridConfigModule.appGridConfig();

        onPinVerifyBeforePlay = onVerify;
        // The 1000L factor makes the product a long, matching the millisecond timestamps from
        // getLastCheck and Date.getTime.
        Long parentalRefreshFrequencyMillis = config.getParentalRefreshFrequency() * 1000L;

        AppPrefManager appPrefManager = AppPrefManager.getInstance(this);

        if (appPrefManager.isFirstTimeParentalControlCheck()) {
            appPrefManager.setNotFirstParentalControlCheck();
            checkParentalPin(item, isOffline);
        } else if(!appPrefManager.getCachedPinEnableFlag()) {
            onPinVerifyBeforePlay.onPinVerified();
        } else {
            if ((appPrefManager.getLastCheck() + parentalRefreshFrequencyMillis) <= new Date().getTime()) {
                checkParentalPin(item, isOffline);
            } else {
                onPinVerifyBeforePlay.onPinVerified();
            }
        }
    }

    @Override
    public void checkParentalPin(EpisodeModel item, boolean isOffline) {
        // The class simple name is both the fragment tag and the back-stack name, which lets the
        // close and verify handlers find and pop this dialog.
        DialogFragment newParentalPinDialogFragment = ParentalControlWebFragment.newInstance();

        Bundle args = new Bundle();
        args.putSerializable(UserManagerActivity.KEY_EPISODE_MODEL, item);
        args.putBoolean("is_offline", isOffline);
        newParentalPinDialogFragment.setArguments(args);

        // Showing can fail, for example after state has been saved; the error is only printed and
        // no callback is answered.
        try {
            newParentalPinDialogFragment.show(getSupportFragmentManager().beginTransaction().addToBackStack(ParentalControlWebFragment.class.getSimpleName()), ParentalControlWebFragment.class.getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * POP_BACK_STACK_INCLUSIVE removes the PIN dialog's own back-stack entry, not just the entries
     * above it.
     */
    @Override
    public void onParentalPINFrameClosed(Fragment frag) {
        if (null != frag && frag instanceof ParentalControlWebFragment) {
            FragmentManager fm = getSupportFragmentManager();

            if (null != fm && fm.findFragmentByTag(ParentalControlWebFragment.class.getSimpleName()) != null) {
                try {
                    fm.popBackStack(ParentalControlWebFragment.class.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Handles verification exactly as a close; playback is continued from onPinMatched, not here.
     */
    @Override
    public void onParentalPINVerified(Fragment frag) {
        if (null != frag && frag instanceof ParentalControlWebFragment) {
            FragmentManager fm = getSupportFragmentManager();

            if (null != fm && fm.findFragmentByTag(ParentalControlWebFragment.class.getSimpleName()) != null) {
                try {
                    fm.popBackStack(ParentalControlWebFragment.class.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The stored time restarts the refresh window used by checkParentalBeforePlay. If no fragment
     * has the tag, the failing dismiss is caught and the play callback still runs.
     */
    @Override
    public void onPinMatched(EpisodeModel item) {
        Date current = new Date();
        // setting the last check
        AppPrefManager.getInstance(getApplicationContext()).setLastCheck(current.getTime());

        // dismissing the dialog
        try {
            ((DialogFragment) getSupportFragmentManager().findFragmentByTag(ParentalControlWebFragment.class.getSimpleName())).dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (onPinVerifyBeforePlay != null) {
            onPinVerifyBeforePlay.onPinVerified();
        }
    }

    /**
     * The mismatch toast is shown before the error is forwarded to the pending play request, if
     * any.
     */
    @Override
    public void onPinError() {
        Toast.makeText(getApplicationContext(),
                AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_PARENTAL_PIN_MISMATCH), Toast.LENGTH_LONG).show();
        if (onPinVerifyBeforePlay != null) {
            onPinVerifyBeforePlay.onPinError();
        }
    }
}
