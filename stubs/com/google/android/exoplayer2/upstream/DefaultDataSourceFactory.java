/* Stand-in for ExoPlayer 2.9 (working replacement): makes data sources that read http(s) URLs over HTTP and
 * anything else (file: URIs and plain paths) from local files. */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

import com.google.android.exoplayer2.C;

import java.io.IOException;
import java.io.RandomAccessFile;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    private final String mUserAgent;

    public DefaultDataSourceFactory(Context context, String userAgent, TransferListener listener) {
        // The context and the listener are ignored here, while ExoPlayer's factory hands the
        // listener to each data source it makes.
        mUserAgent = userAgent;
    }

    @Override
    public DataSource createDataSource() {
        return new DefaultDataSource(mUserAgent);
    }

    private static final class DefaultDataSource implements DataSource {

        private final String mUserAgent;
        private DataSource mHttpSource;
        private RandomAccessFile mFile;
        private long mBytesRemaining;

        DefaultDataSource(String userAgent) {
            mUserAgent = userAgent;
        }

        @Override
        public long open(DataSpec dataSpec) throws IOException {
            String scheme = dataSpec.uri.getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                mHttpSource = new DefaultHttpDataSource(mUserAgent);
                return mHttpSource.open(dataSpec);
            }
            // Every other scheme is opened as a local path here, while ExoPlayer's
            // DefaultDataSource sends asset: and content: URIs to their own sources.
            mFile = new RandomAccessFile(dataSpec.uri.getPath(), "r");
            mFile.seek(dataSpec.position);
            mBytesRemaining = dataSpec.length == C.LENGTH_UNSET ? mFile.length() - dataSpec.position : dataSpec.length;
            return mBytesRemaining;
        }

        @Override
        public int read(byte[] buffer, int offset, int readLength) throws IOException {
            if (mHttpSource != null) {
                return mHttpSource.read(buffer, offset, readLength);
            }
            if (mBytesRemaining == 0) {
                return C.RESULT_END_OF_INPUT;
            }
            int read = mFile.read(buffer, offset, (int) Math.min(mBytesRemaining, readLength));
            if (read > 0) {
                mBytesRemaining -= read;
            }
            return read == -1 ? C.RESULT_END_OF_INPUT : read;
        }

        @Override
        public void close() throws IOException {
            try {
                if (mHttpSource != null) {
                    mHttpSource.close();
                }
                if (mFile != null) {
                    mFile.close();
                }
            } finally {
                mHttpSource = null;
                mFile = null;
            }
        }
    }
}
