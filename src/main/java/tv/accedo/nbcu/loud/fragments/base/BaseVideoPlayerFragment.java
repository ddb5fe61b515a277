package tv.accedo.nbcu.loud.fragments.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastContext;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import tv.accedo.nbcu.loud.NBCULoudApp;
import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.activities.base.BaseActivity;
import tv.accedo.nbcu.loud.analytics.MergedAnalyticsHelper;
import tv.accedo.nbcu.loud.api.presenters.EpisodeDetailTabPresenter;
import tv.accedo.nbcu.loud.helper.GigyaHelper;
import tv.accedo.nbcu.loud.interfaces.OnGetReleasePidListener;
import tv.accedo.nbcu.loud.interfaces.OnLoginEventListener;
import tv.accedo.nbcu.loud.interfaces.OnMPXSingleFeedListener;
import tv.accedo.nbcu.loud.interfaces.OnNetworkListener;
import tv.accedo.nbcu.loud.interfaces.OnSetMPXPlayerVideoTimeListener;
import tv.accedo.nbcu.loud.managers.MPXContentManager;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.Subtitle;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.player.analytics.MuxSessionManager;
import tv.accedo.nbcu.loud.player.analytics.PlaybackAnalyticsHelper;
import tv.accedo.nbcu.loud.player.exoplayerextensions.CustomEventLogger;
import tv.accedo.nbcu.loud.player.exoplayerextensions.PlaybackMode;
import tv.accedo.nbcu.loud.player.exoplayerextensions.WidevineThePlatformDrmCallback;
import tv.accedo.nbcu.loud.player.service.ConcurrencyService;
import tv.accedo.nbcu.loud.player.ui.PlayerView;
import tv.accedo.nbcu.loud.utils.CommonUtils;
import tv.accedo.nbcu.loud.utils.LoadNextEvent;
import tv.accedo.nbcu.loud.views.ProgressHUD;

/**
 * The online player under the episode page. createPlayer reads the SMIL release of episodeModel,
 * then either plays it in playerView (Widevine licence through WidevineThePlatformDrmCallback, side
 * loaded subtitles, Mux and playback analytics, the concurrency heartbeat of the release's lock) or,
 * while a cast session is connected, loads it on the cast receiver. The position is saved as a
 * bookmark whenever playback pauses, stops or ends, and at the end the next item is played.
 */
public class BaseVideoPlayerFragment extends BaseFragment implements OnNetworkListener {

    /**
     * Positions at or below this fraction of the duration are not saved as bookmarks.
     */
    private static final float MIN_SAVED_POSITION_RATIO = 0.011f;
    private static final long PLAYBACK_PROGRESS_INTERVAL_MS = 5000;

    protected View rootView;
    protected PlayerView playerView;
    protected SimpleExoPlayer mPlayer;
    protected EpisodeModel episodeModel;
    protected EpisodeDetailTabPresenter mEpisodeDetailTabPresenter;
    protected OnLoginEventListener mOnLoginEventListener;

    // Parts of the page layout, set by the subclass when it inflates it.
    protected FrameLayout top_section;
    protected FrameLayout contentView;
    protected RelativeLayout video_frame_container;
    protected RelativeLayout descriptionContainerRelativeLayout;
    protected LinearLayout bottomSectionLinearLayout;
    protected LinearLayout mSubRatingContainer;
    protected int mActionBarHeight;

    /**
     * True while the page plays a collection; the next item then comes from its play list.
     */
    protected boolean isPlayList;
    /**
     * True when the current item was started by autoplay rather than picked by the user.
     */
    protected boolean isOnAutoplay;
    /**
     * Set once the middleware reports no next episode, so it is not asked again until the user
     * picks another item.
     */
    protected boolean stopSearchMoreLists;
    protected boolean hasStartedPlaying;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ConcurrencyService mConcurrencyService;
    private PlaybackAnalyticsHelper mAnalyticsHelper;
    private Runnable mPlaybackRunnable;
    private Runnable mAutoPlayRunnable;
    private PlayerView mCcCallbackView;
    private AlertDialog mErrorDialog;
    private ProgressHUD mProgressDialog;
    private boolean addToBookmarkAlreadyCalled;

    protected void setRootView(View rootView) {
        this.rootView = rootView;
    }

    /**
     * Reads the streaming release (SMIL) of episodeModel and starts playback from its saved
     * position. Subscribers go through the token refresh first; everyone else asks for the release
     * directly, which is enough for free content.
     */
    protected void createPlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        stopPlaybackTimer();
        destroyConcurrencyService();
        removeAutoPlayIfNeeded();
        hasStartedPlaying = false;
        showProgressBarDialog();
        getRelease(false, new OnGetReleasePidListener() {
            @Override
            public void onSuccess(EpisodeModel model) {
                hideProgressBarDialog();
                // A reply for an item the page has since left is dropped.
                if (getActivity() == null || model != episodeModel) {
                    return;
                }
                if (((BaseActivity) getActivity()).isConnected()) {
                    loadOnCastReceiver();
                } else {
                    startPlayback();
                }
            }

            @Override
            public void onError(String error) {
                hideProgressBarDialog();
                if (getActivity() == null || error == null) {
                    return;
                }
                if (error.contains("param name=\"exception\" value=\"ConcurrencyLimitViolation\"")) {
                    showConcurrencyDialog();
                } else if (error.contains("GeoLocationBlocked")) {
                    showGeoblockedDialog();
                } else if (error.contains("param name=\"exception\"")) {
                    // Other refusals come back as the whole SMIL text.
                    Toast.makeText(getActivity(), AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_GET_PLAYER_PID), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Reads the download release of episodeModel: the manifest URL and the download PID.
     */
    protected void getInfoForDownloadInit(OnGetReleasePidListener listener) {
        getRelease(true, listener);
    }

    private void getRelease(boolean forDownload, OnGetReleasePidListener listener) {
        MPXContentManager manager = MPXContentManager.newInstance(getActivity());
        if (GigyaHelper.isLoggedInWithValidSubscription()) {
            manager.getReleasePidForVideo(GigyaHelper.getUser(getActivity()), episodeModel, forDownload, listener);
        } else {
            manager.getReleasePidForVideoCore(GigyaHelper.getUser(getActivity()), episodeModel, forDownload, listener);
        }
    }

    private void startPlayback() {
        DefaultTrackSelector trackSelector = new DefaultTrackSelector();
        String streamUrl = episodeModel.getRedirectedReleaseUrl();

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity(),
                Util.getUserAgent(NBCULoudApp.getContext(), getString(R.string.app_name)), null);
        BaseMediaSource videoSource = new DashMediaSource.Factory(new DefaultDashChunkSource.Factory(dataSourceFactory), dataSourceFactory)
                .createMediaSource(Uri.parse(streamUrl));

        DefaultDrmSessionManager drmSessionManager;
        try {
            drmSessionManager = new DefaultDrmSessionManager<>(C.WIDEVINE_UUID, FrameworkMediaDrm.newInstance(C.WIDEVINE_UUID),
                    new WidevineThePlatformDrmCallback(episodeModel.getReleasePid()), null, false);
        } catch (UnsupportedDrmException e) {
            // MediaDrm un-supported. Nothing can be done.
            Log.e(TAG, "Widevine not supported", e);
            return;
        }

        // Each subtitle wraps the previous merge, as in the offline player.
        BaseMediaSource mediaSource = videoSource;
        if (episodeModel.getSubtitles() != null && episodeModel.getSubtitles().size() > 0) {
            for (Subtitle subtitle : episodeModel.getSubtitles().values()) {
                SingleSampleMediaSource subtitleSource = new SingleSampleMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(Uri.parse(subtitle.getUrl()), Format.createTextSampleFormat(subtitle.getLanguage(),
                                subtitle.getFormat(), C.SELECTION_FLAG_DEFAULT, subtitle.getLanguage()), C.TIME_UNSET);
                mediaSource = new MergingMediaSource(mediaSource, subtitleSource);
            }
            playerView.setSubtitlesEnabled(CommonUtils.isSubtitledEnabled(getActivity()));
            // The CC callback is added once per player view, which outlives the players shown in
            // it.
            if (mCcCallbackView != playerView) {
                mCcCallbackView = playerView;
                playerView.addCcCallback(new PlayerView.CCCallback() {
                    @Override
                    public void onCCon() {
                        CommonUtils.saveSubtitlesEnabled(NBCULoudApp.getContext(), true);
                    }

                    @Override
                    public void onCCoff() {
                        CommonUtils.saveSubtitlesEnabled(NBCULoudApp.getContext(), false);
                    }
                });
            }
        }

        // The lock that the release request took (its cookies) is kept alive while the stream plays.
        if (episodeModel.getCookies() != null) {
            destroyConcurrencyService();
            mConcurrencyService = new ConcurrencyService();
            mConcurrencyService.initTimedIntervalConcurrencyUpdate(NBCULoudApp.getContext(), episodeModel);
        }

        mAnalyticsHelper = new PlaybackAnalyticsHelper(PlaybackMode.STREAMING, episodeModel);
        mPlaybackRunnable = buildPlaybackRunnable();

        mPlayer = ExoPlayerFactory.newSimpleInstance(NBCULoudApp.getContext(), new DefaultRenderersFactory(NBCULoudApp.getContext()),
                trackSelector, drmSessionManager);
        mPlayer.setAudioAttributes(new AudioAttributes.Builder().setUsage(C.USAGE_MEDIA).setContentType(C.CONTENT_TYPE_MOVIE).build(), true);
        playerView.setPlayer(mPlayer);
        mPlayer.addAnalyticsListener(new CustomEventLogger(trackSelector, episodeModel, PlaybackMode.STREAMING));
        mPlayer.addListener(new Player.DefaultEventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                boolean playing = playbackState == Player.STATE_READY && playWhenReady;
                boolean someOtherPause = (playbackState == Player.STATE_READY && !playWhenReady) || playbackState == Player.STATE_ENDED;
                if (playing) {
                    hasStartedPlaying = true;
                    startPlaybackTimer();
                    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else if (someOtherPause) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    saveStoppedVideoTime(episodeModel, mPlayer.getCurrentPosition());
                    stopPlaybackTimer();
                    // Only the end reached by playing moves on, not the pause of an ended player.
                    if (playbackState == Player.STATE_ENDED && playWhenReady) {
                        playNextItem();
                    }
                }
            }
        });

        MuxSessionManager.deinitClient();
        if (AppGridConfigModule.appGridConfig().isMuxEnabled()) {
            MuxSessionManager.createMuxSession(getActivity(), mPlayer, playerView, episodeModel, streamUrl);
        }

        mPlayer.prepare(mediaSource);
        // prepare starts at 0, so the bookmark is applied afterwards. A bookmark past the finished
        // ratio starts the item again from the beginning.
        long timeCode = episodeModel.getTimeCode();
        double finishedMs = episodeModel.getRuntime() * 1000 * AppGridConfigModule.appGridConfig().getVideoFinishedRatio();
        if (timeCode > 0 && (finishedMs <= 0 || timeCode < finishedMs)) {
            mPlayer.seekTo(timeCode);
        }
        mPlayer.setPlayWhenReady(true);
        MergedAnalyticsHelper.getInstance().setEvent7(getActivity(), episodeModel);
    }

    /**
     * Plays the release on the connected cast receiver from the saved position. The custom data
     * carries the item id that BaseActivity reports the cast position under.
     */
    private void loadOnCastReceiver() {
        JSONObject customData = new JSONObject();
        try {
            customData.put("itemId", episodeModel.getId());
            customData.put("title", episodeModel.getTitle());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MediaInfo mediaInfo = new MediaInfo.Builder(episodeModel.getRedirectedReleaseUrl())
                .setStreamDuration((long) (episodeModel.getRuntime() * 1000))
                .setCustomData(customData)
                .build();
        CastContext.getSharedInstance(getActivity()).getSessionManager().getCurrentCastSession().getRemoteMediaClient()
                .load(mediaInfo, true, episodeModel.getTimeCode());
        MergedAnalyticsHelper.getInstance().setEvent7(getActivity(), episodeModel);
    }

    /**
     * Called with the cast receiver's position of the item it plays; the page's episode keeps it
     * as its resume position.
     */
    public void updateTimeCode(String itemId, int timeCode) {
        if (episodeModel != null && itemId != null && itemId.equals(episodeModel.getId())) {
            episodeModel.setTimeCode(timeCode);
        }
    }

    /**
     * Sends the position to the middleware bookmarks (userBookmarksAdd) for a signed-in user. The
     * fraction played must be above 1.1%, and only one request runs at a time.
     */
    protected void saveStoppedVideoTime(EpisodeModel episode, long stopRunningTime) {
        float positionRatio = (float) stopRunningTime / (float) mPlayer.getDuration();
        if (stopRunningTime != 0 && positionRatio > MIN_SAVED_POSITION_RATIO && !addToBookmarkAlreadyCalled && GigyaHelper.isLoggedIn()) {
            addToBookmarkAlreadyCalled = true;
            MPXContentManager.newInstance(NBCULoudApp.getContext()).saveMPXPlayerState(episode, stopRunningTime, new OnSetMPXPlayerVideoTimeListener() {
                @Override
                public void onSuccess(EpisodeModel videoTimeResponse) {
                    addToBookmarkAlreadyCalled = false;
                }

                @Override
                public void onError(String message) {
                    addToBookmarkAlreadyCalled = false;
                }
            });
        }
    }

    /**
     * At the end of an item the next one is announced with a LoadNextEvent after the autoplay
     * countdown: the following play list item in a collection, otherwise the middleware's next
     * video.
     */
    private void playNextItem() {
        if (isPlayList) {
            ArrayList<EpisodeModel> items = mEpisodeDetailTabPresenter.getPlayListItems();
            if (items != null) {
                for (int i = 0; i < items.size() - 1; i++) {
                    if (items.get(i).getId().equals(episodeModel.getId())) {
                        scheduleAutoPlay(items.get(i + 1));
                        return;
                    }
                }
            }
        } else if (!stopSearchMoreLists) {
            final EpisodeModel endedEpisode = episodeModel;
            MPXContentManager.newInstance(getActivity()).getNextEpisode(endedEpisode, new OnMPXSingleFeedListener() {
                @Override
                public void onSuccess(EpisodeModel nextEpisode) {
                    if (nextEpisode == null) {
                        stopSearchMoreLists = true;
                    } else if (getActivity() != null && endedEpisode == episodeModel) {
                        scheduleAutoPlay(nextEpisode);
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    Log.w(TAG, "No next episode: " + errorMessage);
                }
            });
        }
    }

    private void scheduleAutoPlay(final EpisodeModel nextItem) {
        removeAutoPlayIfNeeded();
        mAutoPlayRunnable = new Runnable() {
            @Override
            public void run() {
                mAutoPlayRunnable = null;
                EventBus.getDefault().post(new LoadNextEvent(nextItem, false));
            }
        };
        // The countdown is -1 when the configuration has none.
        mHandler.postDelayed(mAutoPlayRunnable, Math.max(0, AppGridConfigModule.appGridConfig().getAutoplayCountDown()) * 1000L);
    }

    /**
     * Cancels a next item that is still counting down.
     */
    protected void removeAutoPlayIfNeeded() {
        if (mAutoPlayRunnable != null) {
            mHandler.removeCallbacks(mAutoPlayRunnable);
            mAutoPlayRunnable = null;
        }
    }

    /**
     * Stops the concurrency heartbeat and sends the unlock.
     */
    protected void destroyConcurrencyService() {
        if (mConcurrencyService != null) {
            mConcurrencyService.stopConcurrencyUpdate(NBCULoudApp.getContext(), null);
            mConcurrencyService = null;
        }
    }

    protected void showGeoblockedDialog() {
        showErrorDialog(AppGridConfigModule.appGridConfig().getTranslation(R.string.PORTABILITY_PLAYBACK_NOT_ALLOWED));
    }

    protected void showConcurrencyDialog() {
        showErrorDialog(AppGridConfigModule.appGridConfig().getTranslation(R.string.CONCURRENCY_LIMIT_REACHED));
    }

    private void showErrorDialog(String message) {
        if (mErrorDialog != null && mErrorDialog.isShowing()) {
            mErrorDialog.dismiss();
        }
        mErrorDialog = new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(AppGridConfigModule.appGridConfig().getTranslation(R.string.OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Shows the loading dialog unless one is already showing.
     */
    protected void showProgressBarDialog() {
        if (getActivity() == null || (mProgressDialog != null && mProgressDialog.isShowing())) {
            return;
        }
        mProgressDialog = ProgressHUD.show(getActivity(),
                AppGridConfigModule.appGridConfig().getTranslation(R.string.LOADING), true, false, null);
    }

    protected void hideProgressBarDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Reports the minutes and the progress milestones every 5 seconds while the player exists.
     */
    private Runnable buildPlaybackRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                if (mPlayer == null) {
                    return;
                }
                // The minute within the hour, as in the offline player.
                int currentMinute = (int) (mPlayer.getCurrentPosition() / 1000 / 60 % 60);
                int percent = (int) ((float) mPlayer.getCurrentPosition() / (float) mPlayer.getDuration() * 100f);
                mAnalyticsHelper.updatePlaybackProgress(currentMinute, percent);
                mHandler.postDelayed(this, PLAYBACK_PROGRESS_INTERVAL_MS);
            }
        };
    }

    private void startPlaybackTimer() {
        if (mPlaybackRunnable != null) {
            mHandler.removeCallbacks(mPlaybackRunnable);
            mHandler.post(mPlaybackRunnable);
        }
    }

    private void stopPlaybackTimer() {
        if (mPlaybackRunnable != null) {
            mHandler.removeCallbacks(mPlaybackRunnable);
        }
    }

    @Override
    public void onPause() {
        // Leaving the page or the app pauses playback and saves the position.
        if (mPlayer != null && hasStartedPlaying) {
            mPlayer.setPlayWhenReady(false);
            saveStoppedVideoTime(episodeModel, mPlayer.getCurrentPosition());
        }
        super.onPause();
    }

    /**
     * The player lives in the page's view, so it is released with it: the position is saved, the
     * concurrency lock released and the Mux session closed.
     */
    @Override
    public void onDestroyView() {
        removeAutoPlayIfNeeded();
        stopPlaybackTimer();
        hideProgressBarDialog();
        if (mPlayer != null) {
            saveStoppedVideoTime(episodeModel, mPlayer.getCurrentPosition());
            mPlayer.release();
            mPlayer = null;
            MuxSessionManager.deinitClient();
        }
        destroyConcurrencyService();
        if (getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        super.onDestroyView();
    }

    @Override
    public void connectionCheckInProgress() {
    }

    @Override
    public void connectionLost() {
        showNoNetworkDialog();
    }

    @Override
    public void connectionEstablished() {
    }
}
