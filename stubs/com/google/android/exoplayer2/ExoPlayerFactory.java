/* Stand-in for ExoPlayer 2.9 (player stand-in): creates the stand-in SimpleExoPlayer. */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    /** drmSessionManager may be null for clear content. */
    public static SimpleExoPlayer newSimpleInstance(Context context, DefaultRenderersFactory renderersFactory,
                                                    DefaultTrackSelector trackSelector, DefaultDrmSessionManager<?> drmSessionManager) {
        return new SimpleExoPlayer(drmSessionManager);
    }
}
