/* Stand-in for ExoPlayer 2.9 (player stand-in): logs the stand-in player's analytics events. */
package com.google.android.exoplayer2.util;

import android.util.Log;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

import java.io.IOException;

public class EventLogger implements AnalyticsListener {

    private static final String TAG = "EventLogger";

    /** The stand-in player selects no tracks, so there are none to log. */
    public EventLogger(MappingTrackSelector trackSelector) {
    }

    @Override
    public void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int playbackState) {
        // The state is logged as its number and the position in raw milliseconds, while
        // ExoPlayer's logger writes state names and times in seconds.
        Log.d(TAG, "state [" + eventTime.currentPlaybackPositionMs + ", " + playWhenReady + ", " + playbackState + "]");
    }

    @Override
    public void onLoadingChanged(EventTime eventTime, boolean isLoading) {
        Log.d(TAG, "loading [" + isLoading + "]");
    }

    @Override
    public void onPlayerError(EventTime eventTime, ExoPlaybackException e) {
        Log.e(TAG, "playerFailed [" + eventTime.currentPlaybackPositionMs + "]", e);
    }

    @Override
    public void onLoadError(EventTime eventTime, MediaSourceEventListener.LoadEventInfo loadEventInfo,
                            MediaSourceEventListener.MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
        Log.e(TAG, "internalError [loadError " + loadEventInfo.uri + "]", error);
    }

    @Override
    public void onDrmSessionManagerError(EventTime eventTime, Exception e) {
        Log.e(TAG, "internalError [drmSessionManagerError]", e);
    }
}
