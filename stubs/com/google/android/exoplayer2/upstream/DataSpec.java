/* Stand-in for ExoPlayer 2.9 (working replacement): describes one request of a data source. */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

public final class DataSpec {

    public static final int FLAG_ALLOW_GZIP = 1;

    public final Uri uri;
    /** When not null the request is an HTTP POST with this body. */
    public final byte[] postBody;
    public final long absoluteStreamPosition;
    public final long position;
    public final long length;
    public final String key;
    public final int flags;

    public DataSpec(Uri uri, byte[] postBody, long absoluteStreamPosition, long position, long length, String key, int flags) {
        this.uri = uri;
        this.postBody = postBody;
        this.absoluteStreamPosition = absoluteStreamPosition;
        this.position = position;
        this.length = length;
        this.key = key;
        this.flags = flags;
    }

    public boolean isFlagSet(int flag) {
        return (flags & flag) == flag;
    }
}
