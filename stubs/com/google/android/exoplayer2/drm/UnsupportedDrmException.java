/* Stand-in for ExoPlayer 2.9 (player stand-in): thrown when a DRM scheme is not supported. */
package com.google.android.exoplayer2.drm;

public final class UnsupportedDrmException extends Exception {

    public static final int REASON_UNSUPPORTED_SCHEME = 1;

    public final int reason;

    public UnsupportedDrmException(int reason) {
        super("DRM scheme not supported, reason " + reason);
        this.reason = reason;
    }
}
