/* Stand-in for ExoPlayer 2.9 (player stand-in; decodes and draws nothing). It moves IDLE -> BUFFERING -> READY -> ENDED:
 * prepare() loads the source (a DASH source fetches and parses its manifest for the duration) and, for encrypted
 * media (ContentProtection) with a DRM session manager, makes the licence request through the app's MediaDrmCallback, off the main thread; a failure
 * becomes a player error. While READY and playWhenReady the position advances with the main looper's clock. */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements Player {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final DefaultDrmSessionManager<?> mDrmSessionManager;
    private final CopyOnWriteArraySet<EventListener> mListeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<AnalyticsListener> mAnalyticsListeners = new CopyOnWriteArraySet<>();
    private int mState = STATE_IDLE;
    private boolean mPlayWhenReady;
    private boolean mLoading;
    private long mDurationMs = C.TIME_UNSET;
    private long mPositionMs;
    private long mClockStartMs;
    /** Counts prepare and release calls, so that the result of an older load is dropped. */
    private int mGeneration;

    private final Runnable mEndRunnable = new Runnable() {
        @Override
        public void run() {
            update(mPlayWhenReady, STATE_ENDED, mDurationMs);
        }
    };

    protected SimpleExoPlayer(DefaultDrmSessionManager<?> drmSessionManager) {
        mDrmSessionManager = drmSessionManager;
    }

    public void setAudioAttributes(AudioAttributes audioAttributes, boolean handleAudioFocus) {
        // Nothing is played, so there is no audio focus to take.
    }

    public void addAnalyticsListener(AnalyticsListener listener) {
        mAnalyticsListeners.add(listener);
    }

    public void removeAnalyticsListener(AnalyticsListener listener) {
        mAnalyticsListeners.remove(listener);
    }

    @Override
    public void addListener(EventListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        mListeners.remove(listener);
    }

    public void prepare(final BaseMediaSource mediaSource) {
        final int generation = ++mGeneration;
        mDurationMs = C.TIME_UNSET;
        update(mPlayWhenReady, STATE_BUFFERING, 0);
        setLoading(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                long startMs = SystemClock.elapsedRealtime();
                final long durationMs;
                try {
                    // Each prepare loads on a new thread and posts results to the main looper,
                    // whereas ExoPlayer loads on its own internal playback thread.
                    durationMs = mediaSource.loadDurationMs();
                } catch (final IOException e) {
                    // A single failed load fails the player here, whereas ExoPlayer retries a load
                    // several times before it reports an error.
                    final MediaSourceEventListener.LoadEventInfo info = new MediaSourceEventListener.LoadEventInfo(
                            mediaSource.getUri(), startMs, SystemClock.elapsedRealtime() - startMs);
                    post(generation, new Runnable() {
                        @Override
                        public void run() {
                            for (AnalyticsListener listener : mAnalyticsListeners) {
                                listener.onLoadError(eventTime(), info,
                                        new MediaSourceEventListener.MediaLoadData(C.DATA_TYPE_MANIFEST), e, false);
                            }
                            fail(ExoPlaybackException.createForSource(e));
                        }
                    });
                    return;
                }
                if (mDrmSessionManager != null && mediaSource.isEncrypted()) {
                    try {
                        // Keys are acquired once, before READY, from the manifest's
                        // ContentProtection flag; ExoPlayer's session manager opens a session when
                        // a renderer meets DRM init data in the stream.
                        mDrmSessionManager.acquireKeys();
                    } catch (final Exception e) {
                        post(generation, new Runnable() {
                            @Override
                            public void run() {
                                for (AnalyticsListener listener : mAnalyticsListeners) {
                                    listener.onDrmSessionManagerError(eventTime(), e);
                                }
                                fail(ExoPlaybackException.createForRenderer(e, 0));
                            }
                        });
                        return;
                    }
                }
                post(generation, new Runnable() {
                    @Override
                    public void run() {
                        mDurationMs = durationMs;
                        setLoading(false);
                        update(mPlayWhenReady, STATE_READY, getCurrentPosition());
                    }
                });
            }
        }, "SimpleExoPlayer:prepare").start();
    }

    @Override
    public int getPlaybackState() {
        return mState;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        update(playWhenReady, mState, getCurrentPosition());
    }

    @Override
    public boolean getPlayWhenReady() {
        return mPlayWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        // A seek keeps READY, or turns ENDED into READY, with no BUFFERING step, unlike ExoPlayer,
        // which reports BUFFERING while it reloads after a seek.
        int state = mState == STATE_ENDED ? STATE_READY : mState;
        update(mPlayWhenReady, state, positionMs);
    }

    @Override
    public long getCurrentPosition() {
        long positionMs = mPositionMs;
        if (mState == STATE_READY && mPlayWhenReady) {
            // The position follows the clock alone, since nothing is decoded, so ENDED comes from
            // a timer rather than from the end of the media.
            positionMs += SystemClock.elapsedRealtime() - mClockStartMs;
        }
        return mDurationMs == C.TIME_UNSET ? positionMs : Math.min(positionMs, mDurationMs);
    }

    @Override
    public long getDuration() {
        return mDurationMs;
    }

    /** Stops the player for good; it sends no more events and keeps its last position. */
    public void release() {
        mPositionMs = getCurrentPosition();
        mGeneration++;
        mState = STATE_IDLE;
        mHandler.removeCallbacks(mEndRunnable);
    }

    private void update(boolean playWhenReady, int state, long positionMs) {
        boolean changed = playWhenReady != mPlayWhenReady || state != mState;
        mPositionMs = Math.max(0, mDurationMs == C.TIME_UNSET ? positionMs : Math.min(positionMs, mDurationMs));
        mClockStartMs = SystemClock.elapsedRealtime();
        mPlayWhenReady = playWhenReady;
        mState = state;
        mHandler.removeCallbacks(mEndRunnable);
        if (mState == STATE_READY && mPlayWhenReady && mDurationMs != C.TIME_UNSET) {
            mHandler.postDelayed(mEndRunnable, mDurationMs - mPositionMs);
        }
        if (changed) {
            for (EventListener listener : mListeners) {
                listener.onPlayerStateChanged(mPlayWhenReady, mState);
            }
            for (AnalyticsListener listener : mAnalyticsListeners) {
                listener.onPlayerStateChanged(eventTime(), mPlayWhenReady, mState);
            }
        }
    }

    private void setLoading(boolean loading) {
        if (loading != mLoading) {
            mLoading = loading;
            for (EventListener listener : mListeners) {
                listener.onLoadingChanged(loading);
            }
            for (AnalyticsListener listener : mAnalyticsListeners) {
                listener.onLoadingChanged(eventTime(), loading);
            }
        }
    }

    private void fail(ExoPlaybackException error) {
        setLoading(false);
        for (EventListener listener : mListeners) {
            listener.onPlayerError(error);
        }
        for (AnalyticsListener listener : mAnalyticsListeners) {
            listener.onPlayerError(eventTime(), error);
        }
        update(mPlayWhenReady, STATE_IDLE, getCurrentPosition());
    }

    private void post(final int generation, final Runnable runnable) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (generation == mGeneration) {
                    runnable.run();
                }
            }
        });
    }

    private AnalyticsListener.EventTime eventTime() {
        return new AnalyticsListener.EventTime(SystemClock.elapsedRealtime(), getCurrentPosition());
    }
}
