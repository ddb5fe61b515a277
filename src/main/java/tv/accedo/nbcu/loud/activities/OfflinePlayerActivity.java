/*
 * Plays a downloaded Widevine-protected DASH item full screen from its stored manifest path.
 * onCreate waits for DownloadManagerHelper to be initialized, then launchPlayback requires a
 * signed-in user and loads the DownloadMedia named by the EXTRA_MEDIA_ID extra. It passes that
 * item through the expiry check and finishes when the result is null; otherwise createPlayer
 * builds the player from video plus side-loaded subtitles and a DRM session using the stored
 * offline license key. Player state changes start or stop a five-second Handler loop that reports
 * progress to PlaybackAnalyticsHelper. Pauses and the end of playback save the resume position
 * locally and, when online, through MPXContentManager. Lifecycle callbacks pause, resume and
 * release the player.
 */
package tv.accedo.nbcu.loud.activities;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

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
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;

import tv.accedo.nbcu.loud.NBCULoudApp;
import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.analytics.MergedAnalyticsHelper;
import tv.accedo.nbcu.loud.helper.GigyaHelper;
import tv.accedo.nbcu.loud.interfaces.OnSetMPXPlayerVideoTimeListener;
import tv.accedo.nbcu.loud.managers.MPXContentManager;
import tv.accedo.nbcu.loud.managers.network.NetworkManager;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.neondownloads.DownloadManagerHelper;
import tv.accedo.nbcu.loud.neondownloads.database.Medias;
import tv.accedo.nbcu.loud.neondownloads.model.DownloadMedia;
import tv.accedo.nbcu.loud.neondownloads.model.Subtitle;
import tv.accedo.nbcu.loud.player.analytics.PlaybackAnalyticsHelper;
import tv.accedo.nbcu.loud.player.exoplayerextensions.CustomEventLogger;
import tv.accedo.nbcu.loud.player.exoplayerextensions.PlaybackMode;
import tv.accedo.nbcu.loud.player.exoplayerextensions.WidevineThePlatformDrmCallback;
import tv.accedo.nbcu.loud.player.ui.PlayerView;
import tv.accedo.nbcu.loud.utils.CommonUtils;
import tv.accedo.nbcu.loud.utils.OfflineUtils;

public class OfflinePlayerActivity extends AppCompatActivity {

    private static final String TAG = "PlayerActivity";

    /**
     * Intent extra key for the media id string looked up in DownloadManagerHelper.
     */
    public static final String EXTRA_MEDIA_ID = "item";
    /**
     * Intent extra choosing PlaybackMode.FILE_OFFLINE or FILE_ONLINE for analytics and which start
     * event is sent.
     */
    public static final String EXTRA_OFFLINE_MODE = "offline_mode";


    private DownloadMedia mDownloadMedia;
    private SimpleExoPlayer mPlayer;
    private EventLogger eventLogger;
    private PlayerView playerView;

    private EpisodeModel mEpisodeModel;
    private PlaybackAnalyticsHelper analyticsHelper;
    /**
     * hasStartedPlaying gates saving in onPause; addToBookmarkAlreadyCalled allows only one remote
     * bookmark request in flight at a time.
     */
    private boolean hasStartedPlaying = false, addToBookmarkAlreadyCalled = false;
    /**
     * Keeps the playback start analytics event to once per activity instance even if createPlayer
     * runs again.
     */
    private boolean isPlaybackEventFired = false;
    private Handler mainHandler;
    private Runnable runnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_offline_player);
        playerView = (PlayerView) findViewById(R.id.video_frame);

        // Initialization may complete asynchronously, so playback starts from the listener in that
        // case.
        if (DownloadManagerHelper.getInstance().isInitialized()) {
            launchPlayback();
        } else {
            DownloadManagerHelper.getInstance().init(this, new  DownloadManagerHelper.OnInitializedListener() {
                @Override
                public void onInitialized() {
                    launchPlayback();
                }

            });
        }
    }

    private void launchPlayback() {
        // Without a signed-in user the activity closes before touching the download.
        if (GigyaHelper.getUser(this) != null) {
            mDownloadMedia = DownloadManagerHelper.getInstance().getDownloadMedia(getIntent().getStringExtra(EXTRA_MEDIA_ID));
            mDownloadMedia = OfflineUtils.checkAndDeleteExpiredDownload(mDownloadMedia);
            if (mDownloadMedia == null) {
                finish();
            } else {
                mEpisodeModel = OfflineUtils.convertDownloadMediaToEpisodeModel(mDownloadMedia, true);
                createPlayer();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Immersive flags are reapplied on each resume because the system may clear them while the
        // activity is in the background.
        int uiOptions = getWindow().getDecorView().getSystemUiVisibility();

        uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);

        // The player is null until createPlayer has run, which can be later than the first
        // onResume when initialization is asynchronous.
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(true);
        }
        startPlaybackTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only saves once the player has reached READY with playWhenReady at least once.
        if (mPlayer != null && hasStartedPlaying) {
            mPlayer.setPlayWhenReady(false);
            saveStoppedVideoTime(mPlayer.getCurrentPosition());
        }
    }

    @Override
    protected void onDestroy() {
        if (mPlayer != null) {
            mPlayer.release();
            saveStoppedVideoTime(mPlayer.getCurrentPosition());
        }
        // Stops the progress loop so the Handler holds no pending reference to this activity.
        stopPlaybackTimer();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    public void createPlayer() {
        // Releases any earlier instance so repeated calls do not leak decoders or DRM sessions.
        if (mPlayer != null) {
            mPlayer.release();
        }

        // Handler to display the playback progress every few seconds
        mainHandler = new Handler();

        // Track selector for DASH media.
        DefaultTrackSelector trackSelector = new DefaultTrackSelector();

        boolean isOfflineMode = getIntent().getBooleanExtra(EXTRA_OFFLINE_MODE, false);
        eventLogger = new CustomEventLogger(trackSelector, mEpisodeModel, isOfflineMode ? PlaybackMode.FILE_OFFLINE : PlaybackMode.FILE_ONLINE);

// To load DASH media.
        MergingMediaSource mergingMediaSource = null;

        // DefaultDataSourceFactory also reads file and content URIs, which lets the manifest and
        // subtitle paths point at local storage.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(NBCULoudApp.getContext(), getString(R.string.app_name)), null);

        BaseMediaSource videoSource = new DashMediaSource.Factory(new DefaultDashChunkSource.Factory(dataSourceFactory), dataSourceFactory)
                .createMediaSource(Uri.parse(mDownloadMedia.getMpdPath()));

        DefaultDrmSessionManager drmSessionManager = null;
        try {
            // The callback is built from the release pid and serves any license request DRM needs.
            WidevineThePlatformDrmCallback mediaDrmCallback = new WidevineThePlatformDrmCallback(mDownloadMedia.getReleasePid());
            drmSessionManager = new DefaultDrmSessionManager<>(C.WIDEVINE_UUID, FrameworkMediaDrm.newInstance(C.WIDEVINE_UUID), mediaDrmCallback, null, false);
            // MODE_PLAYBACK with the stored key set id makes the DRM session reuse the downloaded
            // license; the key is kept as Base64 text and decoded to bytes here.
            drmSessionManager.setMode(DefaultDrmSessionManager.MODE_PLAYBACK, Base64.decode(mDownloadMedia.getLicenseKey(), Base64.DEFAULT));
        } catch (UnsupportedDrmException e) {
            e.printStackTrace();
        }

        // UnsupportedDrmException leaves the manager null, and without DRM the encrypted stream
        // cannot play.
        if (drmSessionManager == null) {
// MediaDrm un-supported. Nothing can be done.
            finish();
            return;
        }

        // Subtitles missing a path, format or language are skipped. Each accepted one wraps the
        // previous source, so two subtitles give Merging(Merging(video, sub1), sub2).
        if(mDownloadMedia.getSubtitleList() != null && mDownloadMedia.getSubtitleList().size() > 0) {
            for (Subtitle subtitle : mDownloadMedia.getSubtitleList()) {
                if(subtitle.getDownloadedFilePath() != null && subtitle.getFormat() != null
                        && subtitle.getLanguage() != null) {
                    try {
                        String readableFormat = subtitle.getFormat();
                        // The SMPTE-TT MIME type is mapped to the TTML type that ExoPlayer's TTML
                        // decoder recognizes.
                        if("application/smptett+xml".equalsIgnoreCase(readableFormat)) {
                            readableFormat = "application/ttml+xml";
                        }
                        SingleSampleMediaSource subtitleSource = new SingleSampleMediaSource.Factory(dataSourceFactory)
                                .createMediaSource(Uri.parse(subtitle.getDownloadedFilePath()), Format.createTextSampleFormat(subtitle.getLanguage(),
                                        readableFormat, C.SELECTION_FLAG_DEFAULT, subtitle.getLanguage()), (long) mDownloadMedia.getDuration());
                        if(mergingMediaSource == null) {
                            mergingMediaSource = new MergingMediaSource(videoSource, subtitleSource);
                        } else {
                            mergingMediaSource = new MergingMediaSource(mergingMediaSource, subtitleSource);
                        }
                    } catch (Exception e) {

                    }
                }
            }

            // The caption state is restored from the saved preference and each toggle is written
            // back; this only happens when the download has subtitles.
            playerView.setSubtitlesEnabled(CommonUtils.isSubtitledEnabled(this));
            playerView.addCcCallback(new PlayerView.CCCallback() {
                @Override
                public void onCCon() {
                    CommonUtils.saveSubtitlesEnabled(OfflinePlayerActivity.this, true);
                }

                @Override
                public void onCCoff() {
                    CommonUtils.saveSubtitlesEnabled(OfflinePlayerActivity.this, false);
                }
            });
        }

// Handler to display the playback progress every few seconds
        runnable = buildPlaybackRunnable();
        analyticsHelper = new PlaybackAnalyticsHelper(isOfflineMode ? PlaybackMode.FILE_OFFLINE : PlaybackMode.FILE_ONLINE, mEpisodeModel);

        DefaultRenderersFactory defaultRenderersFactory = new DefaultRenderersFactory(NBCULoudApp.getContext());
//        a simple player
        mPlayer = ExoPlayerFactory.newSimpleInstance(NBCULoudApp.getContext(), defaultRenderersFactory, trackSelector, drmSessionManager);
        // Passing true lets the player handle audio focus itself.
        AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(C.USAGE_MEDIA).setContentType(C.CONTENT_TYPE_MOVIE)
                .build();
        mPlayer.setAudioAttributes(audioAttributes, true);
        playerView.setPlayer(mPlayer);

        playerView.setShowCloseButton(true);
        playerView.getController().setCloseButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mPlayer.addAnalyticsListener(eventLogger);

        // Only READY and ENDED are acted on, so BUFFERING and IDLE leave the keep-screen-on flag
        // and the timer unchanged.
        mPlayer.addListener(new Player.DefaultEventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Example: READY with playWhenReady false, as after onPause, counts as
                // someOtherPause, which saves the position and stops the timer.
                boolean playing = playbackState == Player.STATE_READY && playWhenReady;
                boolean someOtherPause = (playbackState == Player.STATE_READY && !playWhenReady) || playbackState == Player.STATE_ENDED;
                if (playing) {
                    if (!hasStartedPlaying) {
                        hasStartedPlaying = true;
                    }

                    startPlaybackTimer();
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else if (someOtherPause) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    saveStoppedVideoTime(mPlayer.getCurrentPosition());
                    stopPlaybackTimer();

                    // Reaching the end closes the player after the final position has been saved.
                    if (playbackState == Player.STATE_ENDED) {
                        finish();
                    }

                }
            }
        });
// Prepare the player with the source.
        mPlayer.prepare((mergingMediaSource != null) ? mergingMediaSource : videoSource);

        mPlayer.setPlayWhenReady(true);

        if (!isPlaybackEventFired) {
            isPlaybackEventFired = true;
            if (isOfflineMode) {
                MergedAnalyticsHelper.getInstance().setEvent200(this, mEpisodeModel);
            } else {
                MergedAnalyticsHelper.getInstance().setEvent43(this, mEpisodeModel);
            }
        }
    }

    /**
     * Saves only past about 1.1% of the duration. For a 600000 ms video, positions up to 6600 ms
     * are ignored. The local record is written first; when online, a remote save follows, and on
     * success the local record is written again with the last argument true.
     */
    protected void saveStoppedVideoTime(long stopRunningTime) {
        Log.d("OfflinePlayer", " getPlay" + getPlayerPositionFraction());
        if (stopRunningTime != 0 && getPlayerPositionFraction() > 0.011) {
            mDownloadMedia = Medias.saveDownloadPlayback(this, mDownloadMedia.getUserId(), mDownloadMedia.getMediaId(), stopRunningTime, true, false);

            if (!addToBookmarkAlreadyCalled && NetworkManager.sharedNetworkConnectivity().isConnected()) {
                addToBookmarkAlreadyCalled = true;
                // The flag is reset in both outcomes, so a later pause can send another request.
                MPXContentManager.newInstance(this).saveMPXPlayerState(mEpisodeModel, stopRunningTime, new OnSetMPXPlayerVideoTimeListener() {
                    @Override
                    public void onSuccess(EpisodeModel videoModel) {
                        addToBookmarkAlreadyCalled = false;
                        mDownloadMedia = Medias.saveDownloadPlayback(OfflinePlayerActivity.this, mDownloadMedia.getUserId(), mDownloadMedia.getMediaId(), stopRunningTime, true, true);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        addToBookmarkAlreadyCalled = false;
                    }
                });
            }
        }
    }

    private float getPlayerPositionFraction() {
        // For example, 30000 / 600000 gives 0.05.
        return (float) mPlayer.getCurrentPosition() / (float) mPlayer.getDuration();
    }

    /**
     * Example for the minute value: 3723000 ms becomes 3723 s, then 62 min, then 62 % 60 = 2. perc
     * truncates the fraction times 100, so 0.057 gives 5. Errors are swallowed and the runnable
     * reposts itself every 5000 ms until stopPlaybackTimer removes it.
     */
    private Runnable buildPlaybackRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    if (mPlayer != null && analyticsHelper != null) {

                        long currentTime = mPlayer.getCurrentPosition(); // found in ms
                        currentTime = currentTime / 1000; // change the calculation in seconds
                        currentTime = currentTime / 60; // change the calculation in minutes
                        currentTime = currentTime % 60; // value between 0 and 59

                        int perc = (int) (getPlayerPositionFraction() * 100f);

                        int currentT = (int) currentTime;
                        analyticsHelper.updatePlaybackProgress(currentT, perc);
                    }
                } catch (Exception e) {

                }

                // re-schedule the timer again
                mainHandler.postDelayed(this, 5000); // Runs every 5 seconds...
            }
        };
    }

    /**
     * Removing first keeps onResume and each READY event from stacking parallel loops; the first
     * run is immediate.
     */
    public void startPlaybackTimer() {
        if (mainHandler != null && runnable != null) {
            mainHandler.removeCallbacks(runnable);
            mainHandler.post(runnable); //starts the handler
        }
    }

    /**
     * Safe to call before createPlayer, since both the Handler and the runnable are null until
     * then.
     */
    public void stopPlaybackTimer() {
        if (mainHandler != null && runnable != null) {
            mainHandler.removeCallbacks(runnable);
        }
    }
}
