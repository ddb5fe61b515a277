/* Stand-in for Mux's ExoPlayer monitor (Mux data SDK, not served by any registry): listens to the player
 * and writes the view's metadata and its playback events (play, pause, buffering, ended, errors when
 * automatic error tracking is on) to the log under the tag "Mux". */
package com.mux.stats.sdk.muxstats;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.mux.stats.sdk.core.model.CustomerPlayerData;
import com.mux.stats.sdk.core.model.CustomerVideoData;

public class MuxStatsExoPlayer {

    private static final String TAG = "Mux";

    private final SimpleExoPlayer mPlayer;
    private boolean mAutomaticErrorTracking = true;

    private final Player.EventListener mListener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Only buffering, ready and ended become events here, while the real monitor also
            // reports seeking and other playback events.
            switch (playbackState) {
                case Player.STATE_BUFFERING:
                    event("buffering");
                    break;
                case Player.STATE_READY:
                    event(playWhenReady ? "playing" : "pause");
                    break;
                case Player.STATE_ENDED:
                    event("ended");
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            if (mAutomaticErrorTracking) {
                event("error " + error.getMessage());
            }
        }
    };

    public MuxStatsExoPlayer(Context context, SimpleExoPlayer player, String playerName,
                             CustomerPlayerData customerPlayerData, CustomerVideoData customerVideoData) {
        mPlayer = player;
        Log.i(TAG, "view " + playerName + " player " + customerPlayerData + " video " + customerVideoData);
        mPlayer.addListener(mListener);
    }

    /**
     * Only logs here, while the real monitor keeps the screen size and reports it with its view
     * data.
     */
    public void setScreenSize(int width, int height) {
        Log.d(TAG, "screen " + width + "x" + height);
    }

    public void setPlayerView(View playerView) {
        Log.d(TAG, "player view " + playerView);
    }

    public void setStreamType(int streamType) {
        Log.d(TAG, "stream type " + streamType);
    }

    public void setAutomaticErrorTracking(boolean enabled) {
        mAutomaticErrorTracking = enabled;
    }

    public void release() {
        mPlayer.removeListener(mListener);
        event("viewend");
    }

    private void event(String name) {
        Log.i(TAG, name + " at " + mPlayer.getCurrentPosition() + " ms");
    }
}
