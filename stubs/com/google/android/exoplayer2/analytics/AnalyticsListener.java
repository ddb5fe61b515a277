/* Stand-in for ExoPlayer 2.9 (player stand-in): the analytics events the stand-in player sends. */
package com.google.android.exoplayer2.analytics;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.source.MediaSourceEventListener;

import java.io.IOException;

public interface AnalyticsListener {

    /**
     * EventTime holds only the clock time and position; ExoPlayer's also names the timeline,
     * window and media period.
     */
    final class EventTime {

        public final long realtimeMs;
        public final long currentPlaybackPositionMs;

        public EventTime(long realtimeMs, long currentPlaybackPositionMs) {
            this.realtimeMs = realtimeMs;
            this.currentPlaybackPositionMs = currentPlaybackPositionMs;
        }
    }

    default void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int playbackState) {
    }

    default void onLoadingChanged(EventTime eventTime, boolean isLoading) {
    }

    default void onPlayerError(EventTime eventTime, ExoPlaybackException error) {
    }

    default void onLoadError(EventTime eventTime, MediaSourceEventListener.LoadEventInfo loadEventInfo,
                             MediaSourceEventListener.MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
    }

    default void onDrmSessionManagerError(EventTime eventTime, Exception error) {
    }
}
