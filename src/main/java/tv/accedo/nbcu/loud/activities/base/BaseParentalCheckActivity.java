/*
 * Gates episode playback behind a parental PIN and opens episode detail pages in the activity's
 * frame container. checkParentalBeforePlay stores the caller's callback and then chooses one of
 * two paths. It either shows a PIN dialog or reports success at once. The dialog is shown on the
 * very first check, or when the PIN is enabled and the configured interval since the last match
 * has passed. The dialog's outcomes come back through onPinMatched, onPinError and onPINReset. The
 * first two forward to the stored callback, and onPINReset swaps the PIN dialog for a login
 * dialog. Volume keys also step the music stream up or down by one.
 */
package tv.accedo.nbcu.loud.activities.base;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.Toast;

import java.util.Date;

import tv.accedo.nbcu.loud.NBCULoudApp;
import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.activities.UserManagerActivity;
import tv.accedo.nbcu.loud.fragments.EpisodeDetailsFragment;
import tv.accedo.nbcu.loud.fragments.LogInFragment;
import tv.accedo.nbcu.loud.fragments.ParentalControlFragment;
import tv.accedo.nbcu.loud.fragments.ParentalControlWebFragment;
import tv.accedo.nbcu.loud.helper.GigyaHelper;
import tv.accedo.nbcu.loud.interfaces.OnGetPinMatchedListener;
import tv.accedo.nbcu.loud.interfaces.OnParentalPinPrepareListener;
import tv.accedo.nbcu.loud.interfaces.OnPinResetListener;
import tv.accedo.nbcu.loud.interfaces.feedmanager.OnMediaSingleItemListener;
import tv.accedo.nbcu.loud.interfaces.pinmanager.OnPinVerifyBeforePlay;
import tv.accedo.nbcu.loud.managers.AppPrefManager;
import tv.accedo.nbcu.loud.managers.FeedManager;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;

public class BaseParentalCheckActivity extends BaseNavigationActivity implements OnParentalPinPrepareListener,OnGetPinMatchedListener, OnPinResetListener {
    /**
     * Callback from the latest checkParentalBeforePlay call, which onPinMatched and onPinError
     * report to. A newer check replaces a pending one, and the field is null until the first
     * check.
     */
    private OnPinVerifyBeforePlay onPinVerifyBeforePlay;
    /**
     * Used both as the PIN dialog's fragment tag and as its back-stack entry name, so onPinMatched
     * can find the dialog and onPINReset can pop it.
     */
    public final static String PIN_FRAGMENT_TAG = "ParentalControlFragmentTag";
    private static final String KEY_CACHED_EPISODE = "cached_episode";

    /**
     * Episode last passed to a subclass's episode handler. onParentalPINVerified opens its details
     * page, so it must be set before openVideoPage runs. It is kept across recreation, as the PIN
     * dialog is restored with the activity.
     */
    protected EpisodeModel cached = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // A null episode saved by onSaveInstanceState comes back as null.
            cached = (EpisodeModel) savedInstanceState.getSerializable(KEY_CACHED_EPISODE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(KEY_CACHED_EPISODE, cached);
    }

    @Override
    protected String getSectionTitle() {
        return "";
    }

    public void openVideoPage(EpisodeModel episodeModel) {
        openVideoPage(episodeModel,null);
    }

    public void openVideoPage(EpisodeModel episodeModel,String prevActivityTitle) {
        try {
            // The details fragment replaces R.id.frame and is pushed on the back stack under its
            // class name, so Back returns to the previous page. If commit() throws, for example
            // after state is saved, the error is printed and no page opens.
            getSupportFragmentManager().beginTransaction().replace(R.id.frame, EpisodeDetailsFragment.newInstance(episodeModel,prevActivityTitle), EpisodeDetailsFragment.class.getSimpleName()).addToBackStack(EpisodeDetailsFragment.class.getSimpleName()).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openVideoPage(String nid,final String prevActivityTitle, final String callToActionType) {
        try {
            // The episode is fetched by nid asynchronously. commitAllowingStateLoss lets the reply
            // arrive after the activity has saved its state without throwing, though that
            // transaction may then be lost on recreation.
            FeedManager.newInstance(this).getEpisodeBanner(nid, new OnMediaSingleItemListener() {
                @Override
                public void onSuccess(EpisodeModel episodeModel) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.frame, EpisodeDetailsFragment.newInstance(episodeModel,prevActivityTitle,callToActionType), EpisodeDetailsFragment.class.getSimpleName()).addToBackStack(EpisodeDetailsFragment.class.getSimpleName()).commitAllowingStateLoss();
                }

                @Override
                public void onError(String msg) {
                    // Uses the application context, so the toast does not depend on this activity
                    // still being shown.
                    Toast.makeText(NBCULoudApp.getContext(), "Unable to load requested episode", Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkParentalBeforePlay(EpisodeModel episodeModel, OnPinVerifyBeforePlay onPinVerifyBeforePlay) {
         checkParentalBeforePlay(episodeModel,onPinVerifyBeforePlay,false);
    }

    @Override
    public void checkParentalBeforePlay(EpisodeModel episodeModel, OnPinVerifyBeforePlay pinVerifyBeforePlay, boolean isOfflineVideo) {
        AppGridConfig appGridConfig = AppGridConfigModule.appGridConfig();
        this.onPinVerifyBeforePlay = pinVerifyBeforePlay;
        // The refresh frequency is in seconds, and the 1000L literal makes the millisecond product
        // a long, e.g. 600 s becomes 600,000 ms.
        Long configRefreshInMillis = appGridConfig.getParentalRefreshFrequency() *1000l;
        AppPrefManager appPrefManager = AppPrefManager.getInstance(this);
        // The first-time flag is cleared before the dialog appears, so later calls use the
        // time-based branch even if this dialog is dismissed without a match.
        if (appPrefManager.isFirstTimeParentalControlCheck()) {
            appPrefManager.setNotFirstParentalControlCheck();
            checkParentalPin(episodeModel,isOfflineVideo);
        } else if (appPrefManager.getPinEnableFlag() && appPrefManager.getLastCheck() + configRefreshInMillis <= (new Date()).getTime()) {
            checkParentalPin(episodeModel,isOfflineVideo);
        } else {
            // In this case the callback runs synchronously, before this method returns.
            pinVerifyBeforePlay.onPinVerified();
        }
    }

    @Override
    public void checkParentalPin(EpisodeModel episodeModel, boolean isOfflineVideo) {
        DialogFragment dialogFragment;
        Bundle bundle = new Bundle();
        // The web dialog gets no mode value, only the offline flag and the episode.
        if (AppGridConfigModule.appGridConfig().isUserAcountWeb()) {
            dialogFragment = ParentalControlWebFragment.newInstance();
            bundle.putBoolean("is_offline", isOfflineVideo);
        } else {
            dialogFragment = ParentalControlFragment.newInstance();
            // mode 5: verify the PIN before playback
            bundle.putInt(UserManagerActivity.KEY_PG_MODE, 5);
            bundle.putBoolean("is_offline", isOfflineVideo);
        }
        bundle.putSerializable(UserManagerActivity.KEY_EPISODE_MODEL, episodeModel);
        dialogFragment.setArguments(bundle);
        try {
            // show() commits a transaction that adds the back-stack entry PIN_FRAGMENT_TAG, so
            // Back or popBackStack removes the dialog. If showing throws, the stored callback is
            // left waiting.
            dialogFragment.show(getSupportFragmentManager().beginTransaction().addToBackStack(PIN_FRAGMENT_TAG), PIN_FRAGMENT_TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPinMatched(EpisodeModel episodeModel) {
           Date date = new Date();
           // The match time is stored before dismissing, so it starts a new interval for
           // checkParentalBeforePlay even if the dismissal fails.
           AppPrefManager.getInstance(getApplicationContext()).setLastCheck(date.getTime());
        try {
            // If no fragment has this tag, dismiss throws a NullPointerException, which is caught.
            // The callback below still runs.
            DialogFragment parentalControlFragment = (DialogFragment) getSupportFragmentManager().findFragmentByTag(PIN_FRAGMENT_TAG);
            parentalControlFragment.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The episodeModel argument is not used here.
        if (onPinVerifyBeforePlay != null) {
            onPinVerifyBeforePlay.onPinVerified();
        }
    }

    @Override
    public void onPinError() {
        // Only forwards the error and leaves the PIN dialog in place.
        if (onPinVerifyBeforePlay != null) {
            onPinVerifyBeforePlay.onPinError();
        }
    }

    @Override
    public void onPINReset() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        DialogFragment dialogFragment;
        Bundle bundle;
        if (fragmentManager.findFragmentByTag(PIN_FRAGMENT_TAG) != null) {
            // Pops the PIN dialog's entry inclusively so it does not remain under the login
            // dialog. popBackStack runs asynchronously.
            fragmentManager.popBackStack(PIN_FRAGMENT_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        dialogFragment = LogInFragment.newInstance();
        bundle = new Bundle();
        // mode 2: log in to reset the PIN
        bundle.putInt(UserManagerActivity.KEY_LOGIN_MODE, 2);
        dialogFragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The login dialog goes on the back stack, so Back closes it.
        transaction.addToBackStack(LogInFragment.class.getSimpleName());
        try {
            dialogFragment.show(transaction, LogInFragment.class.getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Runs on every key press, whatever the key code.
        GigyaHelper.getUser(this);
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    {
                        // Flags 0 means the system volume panel is not shown for this change.
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                                audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - 1, 0);
                    }
                } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                    {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                                audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + 1, 0);
                    }
                }
            }
            // The event is still passed to the superclass, and its result is returned unchanged.
            return super.onKeyDown(keyCode, event);
        }
}
