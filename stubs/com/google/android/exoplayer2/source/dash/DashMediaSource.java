/* Stand-in for ExoPlayer 2.9 (player stand-in): a DASH source. Preparing it really loads and parses the manifest
 * (over HTTP or from a file) for the duration and whether it declares ContentProtection; no segment is loaded. */
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSourceInputStream;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;

public final class DashMediaSource extends BaseMediaSource {

    public static final class Factory {

        private final DataSource.Factory mManifestDataSourceFactory;

        public Factory(DefaultDashChunkSource.Factory chunkSourceFactory, DataSource.Factory manifestDataSourceFactory) {
            mManifestDataSourceFactory = manifestDataSourceFactory;
        }

        public DashMediaSource createMediaSource(Uri manifestUri) {
            return new DashMediaSource(manifestUri, mManifestDataSourceFactory);
        }
    }

    private final Uri mManifestUri;
    private final DataSource.Factory mManifestDataSourceFactory;
    private volatile boolean mEncrypted;

    private DashMediaSource(Uri manifestUri, DataSource.Factory manifestDataSourceFactory) {
        mManifestUri = manifestUri;
        mManifestDataSourceFactory = manifestDataSourceFactory;
    }

    @Override
    public Uri getUri() {
        return mManifestUri;
    }

    @Override
    public long loadDurationMs() throws IOException {
        // The manifest is read once, with gzip allowed, unlike ExoPlayer's DashMediaSource, which
        // loads it through a Loader with retries and reloads dynamic manifests.
        DataSpec dataSpec = new DataSpec(mManifestUri, null, 0, 0, C.LENGTH_UNSET, null, DataSpec.FLAG_ALLOW_GZIP);
        DataSourceInputStream inputStream = new DataSourceInputStream(mManifestDataSourceFactory.createDataSource(), dataSpec);
        try {
            DashManifest manifest = new DashManifestParser(null).parse(mManifestUri, inputStream);
            mEncrypted = manifest.encrypted;
            return manifest.durationMs;
        } finally {
            Util.closeQuietly(inputStream);
        }
    }

    @Override
    public boolean isEncrypted() {
        return mEncrypted;
    }
}
