/* Stand-in for ExoPlayer 2.9 (player stand-in): the error a player reports to its listeners. */
package com.google.android.exoplayer2;

import java.io.IOException;

public final class ExoPlaybackException extends Exception {

    public static final int TYPE_SOURCE = 0;
    public static final int TYPE_RENDERER = 1;

    public final int type;

    private ExoPlaybackException(int type, Throwable cause) {
        super(cause);
        this.type = type;
    }

    public static ExoPlaybackException createForSource(IOException cause) {
        return new ExoPlaybackException(TYPE_SOURCE, cause);
    }

    public static ExoPlaybackException createForRenderer(Exception cause, int rendererIndex) {
        // The renderer index is dropped, unlike ExoPlayer, which keeps it in rendererIndex.
        return new ExoPlaybackException(TYPE_RENDERER, cause);
    }
}
