/* Stand-in for the Cast framework's RemoteMediaClient (Google Play services, not served for the support
 * library): plays the loaded MediaInfo on the stand-in receiver by the clock — the position advances
 * while playing and the item ends (idle, finished) at its duration — and posts every status change to
 * the registered callbacks on the main thread while its session is connected. */
package com.google.android.gms.cast.framework.media;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the real client, which sends each request to the receiver and updates its status from the
 * receiver's replies, this stub changes its state at once on the calling thread.
 */
public class RemoteMediaClient {

    private static final String TAG = "Cast";

    private final CastSession mSession;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Callback> mCallbacks = new ArrayList<>();
    private MediaInfo mMediaInfo;
    private int mPlayerState = MediaStatus.PLAYER_STATE_IDLE;
    private int mIdleReason = MediaStatus.IDLE_REASON_NONE;
    // Position at mClockBase; while playing the position runs on from there with the clock.
    private long mPositionBase;
    private long mClockBase;

    private final Runnable mFinish = new Runnable() {
        @Override
        public void run() {
            if (mSession.isConnected()) {
                setState(MediaStatus.PLAYER_STATE_IDLE, MediaStatus.IDLE_REASON_FINISHED, getStreamDuration());
            }
        }
    };

    public RemoteMediaClient(CastSession session) {
        mSession = session;
    }

    /**
     * Only onStatusUpdated exists here, while the real Callback also has hooks such as
     * onMetadataUpdated and onQueueStatusUpdated, which this stub never calls.
     */
    public abstract static class Callback {
        public void onStatusUpdated() {
        }
    }

    /**
     * Empty here, while the real MediaChannelResult is a Result that carries a status.
     */
    public interface MediaChannelResult {
    }

    public void registerCallback(Callback callback) {
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void unregisterCallback(Callback callback) {
        mCallbacks.remove(callback);
    }

    /**
     * Returns nothing here, while the real load(MediaInfo, boolean, long) returns a PendingResult.
     */
    public void load(MediaInfo mediaInfo, boolean autoplay, long playPosition) {
        Log.i(TAG, "load " + mediaInfo.getContentId() + " at " + playPosition + " ms");
        mMediaInfo = mediaInfo;
        setState(autoplay ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED, MediaStatus.IDLE_REASON_NONE, playPosition);
    }

    public PendingResult<MediaChannelResult> play() {
        if (mMediaInfo != null && mPlayerState == MediaStatus.PLAYER_STATE_PAUSED) {
            setState(MediaStatus.PLAYER_STATE_PLAYING, MediaStatus.IDLE_REASON_NONE, getApproximateStreamPosition());
        }
        return new PendingResult<MediaChannelResult>(new MediaChannelResult() {
        });
    }

    public PendingResult<MediaChannelResult> pause() {
        if (mPlayerState == MediaStatus.PLAYER_STATE_PLAYING) {
            setState(MediaStatus.PLAYER_STATE_PAUSED, MediaStatus.IDLE_REASON_NONE, getApproximateStreamPosition());
        }
        return new PendingResult<MediaChannelResult>(new MediaChannelResult() {
        });
    }

    public int getPlayerState() {
        return mPlayerState;
    }

    public int getIdleReason() {
        return mIdleReason;
    }

    public MediaInfo getMediaInfo() {
        return mMediaInfo;
    }

    public long getStreamDuration() {
        return mMediaInfo == null ? 0 : mMediaInfo.getStreamDuration();
    }

    public long getApproximateStreamPosition() {
        if (mPlayerState != MediaStatus.PLAYER_STATE_PLAYING) {
            return mPositionBase;
        }
        long position = mPositionBase + SystemClock.elapsedRealtime() - mClockBase;
        return getStreamDuration() > 0 ? Math.min(position, getStreamDuration()) : position;
    }

    private void setState(int playerState, int idleReason, long position) {
        mPositionBase = position;
        mClockBase = SystemClock.elapsedRealtime();
        mPlayerState = playerState;
        mIdleReason = idleReason;
        mHandler.removeCallbacks(mFinish);
        if (playerState == MediaStatus.PLAYER_STATE_PLAYING && getStreamDuration() > 0) {
            mHandler.postDelayed(mFinish, Math.max(0, getStreamDuration() - mPositionBase));
        }
        Log.d(TAG, "status " + playerState + " (idle reason " + idleReason + ") at " + mPositionBase + " ms");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mSession.isConnected()) {
                    return;
                }
                for (Callback callback : new ArrayList<>(mCallbacks)) {
                    callback.onStatusUpdated();
                }
            }
        });
    }
}
