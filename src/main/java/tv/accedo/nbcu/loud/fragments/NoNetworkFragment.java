/*
 * Shows a full-screen, non-cancelable "no connection" screen whose text, background and
 * offline-downloads button depend on whether a user is signed in and has finished downloads. The
 * fragment registers itself with the shared network monitor in onCreate and unregisters in
 * onDetach, and uses its progress callback to show a spinner for a fixed time. The retry area does
 * nothing while offline; once connected it may refresh the cached PIN settings, then calls
 * close(). close() pops this fragment's back-stack entry and, inside SplashActivity, restarts the
 * startup task.
 */
package tv.accedo.nbcu.loud.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.List;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.activities.OfflineDownloadsActivity;
import tv.accedo.nbcu.loud.activities.SplashActivity;
import tv.accedo.nbcu.loud.fragments.base.HayuDialogFragment;
import tv.accedo.nbcu.loud.helper.GigyaHelper;
import tv.accedo.nbcu.loud.interfaces.OnNetworkListener;
import tv.accedo.nbcu.loud.interfaces.OnPinFetchedListener;
import tv.accedo.nbcu.loud.managers.AppPrefManager;
import tv.accedo.nbcu.loud.managers.MPXPinManager;
import tv.accedo.nbcu.loud.managers.network.NetworkManager;
import tv.accedo.nbcu.loud.models.assets.User;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.neondownloads.database.Medias;
import tv.accedo.nbcu.loud.neondownloads.model.DownloadMedia;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.views.StyledTextView;

public class NoNetworkFragment extends HayuDialogFragment implements OnNetworkListener {

    /**
     * Milliseconds the spinner stays visible after a connection check starts: 5000 ms, that is 5
     * seconds.
     */
    private static final int DURATION = 5000;

    public static NoNetworkFragment newInstance() {
        return new NoNetworkFragment();
    }

    private ImageView mImage;
    private ProgressBar mProgressBar;
    private StyledTextView mNoNetworkTitle;
    private StyledTextView mNoNetworkDescription;
    private StyledTextView mRetryText;
    private View mReTryLayout;
    private Button mOffline;
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the fragment, so the
     * delayed spinner-hide runs on that thread.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The monitor is configured with the activity before this fragment is added as a listener
        // and monitoring starts; onDetach removes the listener again.
        NetworkManager.sharedNetworkConnectivity().configure(getActivity());
        NetworkManager.sharedNetworkConnectivity().addNetworkMonitorListener(this);
        NetworkManager.sharedNetworkConnectivity().startNetworkMonitor();
        // setCancelable(false) blocks dismissal by the back button, so the screen goes away only
        // through close(), from retry or the downloads button.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        setCancelable(false);
    }

	@Override
	public void connectionCheckInProgress() {
		// Each call shows the bar and posts its own hide 5 s later, so with overlapping checks the
		// first timer hides the bar even if a later check is still running.
		mProgressBar.setVisibility(View.VISIBLE);
        mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mProgressBar.setVisibility(View.GONE);
			}
        }, DURATION);
	}

	@Override
	public void connectionEstablished() {

	}

	@Override
	public void connectionLost() {

	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Unregistering here stops the shared monitor from calling back into a fragment that has
		// left its activity.
		NetworkManager.sharedNetworkConnectivity().removeNetworkMonitorListener(this);
	}

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.splash_no_network, container, false);
        mNoNetworkTitle = (StyledTextView) v.findViewById(R.id.msg_txt_title);
        mNoNetworkDescription = (StyledTextView) v.findViewById(R.id.msg_txt);
        mRetryText = (StyledTextView) v.findViewById(R.id.retry_text);
        mReTryLayout = v.findViewById(R.id.retry_layout);
        mOffline = (Button) v.findViewById(R.id.downloads_button);
        mImage = (ImageView) v.findViewById(R.id.background_image);
        mProgressBar = (ProgressBar) v.findViewById(R.id.taskPrgressBar);
        // The spinner starts hidden and appears only when connectionCheckInProgress is called.
        mProgressBar.setVisibility(View.GONE);
        // Three cases follow. With no user, variant 3 texts are shown and the downloads button is
        // hidden. A user with at least one completed download gets variant 1 and keeps the button.
        // A user with none gets variant 2 and no button. Each case also picks a tablet or phone
        // background.
        User user = GigyaHelper.getUser(getContext());

        if (user == null) {
            mNoNetworkTitle.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.NO_CONNECTION_SCREEN_TITLE_3));
            mNoNetworkDescription.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.NO_CONNECTION_SCREEN_DESCRIPTION_3));
            mOffline.setVisibility(View.GONE);
            if (DeviceUtils.isTablet()) {
                setBackgroundImage(R.drawable.bg_no_connection_logged_out);
            } else {
                setBackgroundImage(R.drawable.bg_no_connection_logged_out_mob);
            }
        } else {
            // A null list is handled like an empty one, so it leads to the no-downloads variant.
            List<DownloadMedia> mediaList = Medias.loadCompleteDownloads(getContext(), user.getMpxUserUid());
            if (mediaList != null && mediaList.size() > 0) {
                mNoNetworkTitle.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.NO_CONNECTION_SCREEN_TITLE_1));
                mNoNetworkDescription.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.NO_CONNECTION_SCREEN_DESCRIPTION_1));
                if (DeviceUtils.isTablet()) {
                    setBackgroundImage(R.drawable.bg_no_connection_logged_downloads);
                } else {
                    setBackgroundImage(R.drawable.bg_no_connection_logged_downloads_mob);
                }
            } else {
                mNoNetworkTitle.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.NO_CONNECTION_SCREEN_TITLE_2));
                mNoNetworkDescription.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.NO_CONNECTION_SCREEN_DESCRIPTION_2));
                mOffline.setVisibility(View.GONE);
                if (DeviceUtils.isTablet()) {
                    setBackgroundImage(R.drawable.bg_no_connection_logged_no_downloads);
                } else {
                    setBackgroundImage(R.drawable.bg_no_connection_logged_no_downloads_mob);
                }
            }
        }
        mRetryText.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.NO_CONNECTION_SCREEN_RETRY).toUpperCase());
        mReTryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps made while still disconnected are ignored without feedback.
                if (NetworkManager.sharedNetworkConnectivity().isConnected()) {
                    final AppPrefManager appPrefManager = AppPrefManager.getInstance(getActivity());
                    // When the cached flag is set, the PIN is fetched first and its enabled flag
                    // and value are stored. close() runs on failure as well, so a failed fetch
                    // never keeps the screen open.
                    if (appPrefManager.getCachedPinEnableFlag()){
                        MPXPinManager.getInstance().fetchPin(new OnPinFetchedListener() {
                            @Override
                            public void onPINRetrieved(String pin, boolean isEnabled) {
                                appPrefManager.setPinEnableFlag(isEnabled);
                                appPrefManager.setPinValue(pin);
                                close();
                            }

                            @Override
                            public void onPINRetrivalFailed(String msg) {
                                close();
                            }
                        });
                    } else {
                        close();
                    }
                }
            }
        });

        mOffline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OfflineDownloadsActivity.class);
                // Request code 0 is used, and close() then removes this screen underneath the
                // downloads activity.
                startActivityForResult(intent, 0);
                close();
            }
        });
        return v;
    }

    private void close() {
        // close() does nothing unless the fragment is visible, so a PIN callback that arrives
        // after the screen is gone has no effect.
        if (isVisible()) {
            try {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                // The lookup and pop use the class simple name, which works only if the fragment
                // was shown under that tag and back-stack name. INCLUSIVE also pops that entry
                // itself, along with any entries above it.
                Fragment fragment = fm.findFragmentByTag(NoNetworkFragment.class.getSimpleName());
                if (fragment != null) {
                    fm.popBackStack(NoNetworkFragment.class.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            } catch (Exception e) {
                // Exceptions are printed and ignored so the splash restart below still runs.
                e.printStackTrace();
            }

            // Only a SplashActivity host is told to restart its startup task; other hosts just
            // lose the screen.
            if (getActivity() instanceof SplashActivity) {
                ((SplashActivity) getActivity()).onStartAppGridTask();
            }
        }
    }

    private void setBackgroundImage(int image)
    {
        if (mImage != null) {
            try {
                mImage.setImageResource(image);
            } catch (OutOfMemoryError e) {
                // If decoding a large background runs out of memory, the image falls back to a
                // plain black background instead of crashing.
                mImage.setBackgroundColor(Color.BLACK);
            }
        }
    }
}
