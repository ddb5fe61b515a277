/* Stand-in for ExoPlayer 2.9 (working replacement): a listener to data transfers; the app passes none. */
package com.google.android.exoplayer2.upstream;

public interface TransferListener {
}
