/* Stand-in for ExoPlayer 2.9 (player stand-in): a single sample (a side-loaded subtitle file) of known duration. */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.DataSource;

public final class SingleSampleMediaSource extends BaseMediaSource {

    public static final class Factory {

        public Factory(DataSource.Factory dataSourceFactory) {
        }

        public SingleSampleMediaSource createMediaSource(Uri uri, Format format, long durationUs) {
            return new SingleSampleMediaSource(uri, durationUs);
        }
    }

    private final Uri mUri;
    private final long mDurationUs;

    private SingleSampleMediaSource(Uri uri, long durationUs) {
        mUri = uri;
        mDurationUs = durationUs;
    }

    @Override
    public Uri getUri() {
        return mUri;
    }

    /** The sample is read only when its track is shown, which the stand-in player never does. */
    @Override
    public long loadDurationMs() {
        return mDurationUs == C.TIME_UNSET ? C.TIME_UNSET : mDurationUs / 1000;
    }
}
