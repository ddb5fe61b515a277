/* Stand-in for ExoPlayer 2.9 (working replacement): reads a DataSource as an InputStream, opening it on first read. */
package com.google.android.exoplayer2.upstream;

import com.google.android.exoplayer2.C;

import java.io.IOException;
import java.io.InputStream;

public final class DataSourceInputStream extends InputStream {

    private final DataSource mDataSource;
    private final DataSpec mDataSpec;
    private boolean mOpened;
    private boolean mClosed;

    public DataSourceInputStream(DataSource dataSource, DataSpec dataSpec) {
        mDataSource = dataSource;
        mDataSpec = dataSpec;
    }

    public void open() throws IOException {
        if (!mOpened) {
            mDataSource.open(mDataSpec);
            mOpened = true;
        }
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        int length = read(one, 0, 1);
        return length == -1 ? -1 : one[0] & 0xFF;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        // After close this throws IOException, while ExoPlayer's DataSourceInputStream fails an
        // assertion and throws IllegalStateException instead.
        if (mClosed) {
            throw new IOException("Stream closed");
        }
        open();
        int read = mDataSource.read(buffer, offset, length);
        return read == C.RESULT_END_OF_INPUT ? -1 : read;
    }

    @Override
    public void close() throws IOException {
        if (!mClosed) {
            mDataSource.close();
            mClosed = true;
        }
    }
}
