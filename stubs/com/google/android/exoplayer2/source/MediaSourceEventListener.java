/* Stand-in for ExoPlayer 2.9 (player stand-in): the load event data the stand-in player hands to analytics. */
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSourceEventListener {

    final class LoadEventInfo {

        public final Uri uri;
        public final long elapsedRealtimeMs;
        public final long loadDurationMs;

        public LoadEventInfo(Uri uri, long elapsedRealtimeMs, long loadDurationMs) {
            this.uri = uri;
            this.elapsedRealtimeMs = elapsedRealtimeMs;
            this.loadDurationMs = loadDurationMs;
        }
    }

    final class MediaLoadData {

        /** One of the C.DATA_TYPE_* constants. */
        public final int dataType;

        public MediaLoadData(int dataType) {
            this.dataType = dataType;
        }
    }
}
