/* Stand-in for ExoPlayer 2.9 (player stand-in): plays several sources together; the first one gives the duration. */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import java.io.IOException;

public final class MergingMediaSource extends BaseMediaSource {

    private final BaseMediaSource[] mMediaSources;

    public MergingMediaSource(BaseMediaSource... mediaSources) {
        mMediaSources = mediaSources;
    }

    @Override
    public Uri getUri() {
        return mMediaSources[0].getUri();
    }

    @Override
    public long loadDurationMs() throws IOException {
        // The first source alone gives the duration, with no check that the sources agree, unlike
        // ExoPlayer, which throws IllegalMergeException when their period counts differ.
        long durationMs = mMediaSources[0].loadDurationMs();
        for (int i = 1; i < mMediaSources.length; i++) {
            mMediaSources[i].loadDurationMs();
        }
        return durationMs;
    }

    @Override
    public boolean isEncrypted() {
        for (BaseMediaSource mediaSource : mMediaSources) {
            if (mediaSource.isEncrypted()) {
                return true;
            }
        }
        return false;
    }
}
