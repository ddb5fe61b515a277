/* Stand-in for ExoPlayer 2.9 (player stand-in): the DASH chunk source; the stand-in player loads no chunks. */
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.upstream.DataSource;

public final class DefaultDashChunkSource {

    public static final class Factory {

        public Factory(DataSource.Factory dataSourceFactory) {
        }
    }

    private DefaultDashChunkSource() {
    }
}
