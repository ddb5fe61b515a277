/* Stand-in for ExoPlayer 2.9 (player stand-in): a media source as the stand-in player prepares it. */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import java.io.IOException;

public abstract class BaseMediaSource {

    /** The URI whose loading a load error names. */
    public abstract Uri getUri();

    /** Loads what the source needs before playback and returns its duration, or C.TIME_UNSET. Runs off the main thread. */
    public abstract long loadDurationMs() throws IOException;

    /** After loadDurationMs: whether the media is encrypted, so that the player needs a licence to play it. */
    public boolean isEncrypted() {
        return false;
    }
}
