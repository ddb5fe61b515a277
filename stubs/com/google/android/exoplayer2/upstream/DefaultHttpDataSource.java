/* Stand-in for ExoPlayer 2.9 (working replacement): an HttpDataSource doing real HTTP with HttpURLConnection. */
package com.google.android.exoplayer2.upstream;

import com.google.android.exoplayer2.C;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class DefaultHttpDataSource implements HttpDataSource {

    public static final int DEFAULT_CONNECT_TIMEOUT_MILLIS = 8 * 1000;
    public static final int DEFAULT_READ_TIMEOUT_MILLIS = 8 * 1000;

    private final String mUserAgent;
    private final Map<String, String> mRequestProperties = new HashMap<>();
    private DataSpec mDataSpec;
    private HttpURLConnection mConnection;
    private InputStream mInputStream;

    public DefaultHttpDataSource(String userAgent) {
        mUserAgent = userAgent;
    }

    @Override
    public void setRequestProperty(String name, String value) {
        mRequestProperties.put(name, value);
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        mDataSpec = dataSpec;
        try {
            mConnection = (HttpURLConnection) new URL(dataSpec.uri.toString()).openConnection();
            mConnection.setConnectTimeout(DEFAULT_CONNECT_TIMEOUT_MILLIS);
            mConnection.setReadTimeout(DEFAULT_READ_TIMEOUT_MILLIS);
            for (Map.Entry<String, String> property : mRequestProperties.entrySet()) {
                mConnection.setRequestProperty(property.getKey(), property.getValue());
            }
            if (dataSpec.position != 0 || dataSpec.length != C.LENGTH_UNSET) {
                String range = "bytes=" + dataSpec.position + "-";
                if (dataSpec.length != C.LENGTH_UNSET) {
                    range += dataSpec.position + dataSpec.length - 1;
                }
                mConnection.setRequestProperty("Range", range);
            }
            mConnection.setRequestProperty("User-Agent", mUserAgent);
            if (!dataSpec.isFlagSet(DataSpec.FLAG_ALLOW_GZIP)) {
                mConnection.setRequestProperty("Accept-Encoding", "identity");
            }
            if (dataSpec.postBody != null) {
                mConnection.setRequestMethod("POST");
                mConnection.setDoOutput(true);
                mConnection.setFixedLengthStreamingMode(dataSpec.postBody.length);
                OutputStream os = mConnection.getOutputStream();
                os.write(dataSpec.postBody);
                os.close();
            }
            // A 200 answer to a ranged request is read from the start of the body here, while
            // ExoPlayer's class skips the first position bytes when the server ignores Range.
            int responseCode = mConnection.getResponseCode();
            if (responseCode < 200 || responseCode > 299) {
                closeConnection();
                throw new InvalidResponseCodeException(responseCode, dataSpec);
            }
            mInputStream = mConnection.getInputStream();
            // Content-Length is returned as it is here, while ExoPlayer's class returns the
            // DataSpec's length when one is set and stops reading once that many bytes are read.
            long contentLength = mConnection.getContentLengthLong();
            return contentLength >= 0 ? contentLength : C.LENGTH_UNSET;
        } catch (HttpDataSourceException e) {
            throw e;
        } catch (IOException e) {
            closeConnection();
            throw new HttpDataSourceException(e, dataSpec);
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        try {
            int read = mInputStream.read(buffer, offset, readLength);
            return read == -1 ? C.RESULT_END_OF_INPUT : read;
        } catch (IOException e) {
            throw new HttpDataSourceException(e, mDataSpec);
        }
    }

    @Override
    public void close() throws IOException {
        try {
            if (mInputStream != null) {
                mInputStream.close();
            }
        } catch (IOException e) {
            throw new HttpDataSourceException(e, mDataSpec);
        } finally {
            mInputStream = null;
            closeConnection();
        }
    }

    private void closeConnection() {
        if (mConnection != null) {
            mConnection.disconnect();
            mConnection = null;
        }
    }
}
