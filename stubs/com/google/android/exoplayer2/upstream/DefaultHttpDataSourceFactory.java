/* Stand-in for ExoPlayer 2.9 (working replacement): makes DefaultHttpDataSources with the given user agent. */
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSourceFactory implements HttpDataSource.Factory {

    private final String mUserAgent;

    public DefaultHttpDataSourceFactory(String userAgent) {
        mUserAgent = userAgent;
    }

    @Override
    public HttpDataSource createDataSource() {
        return new DefaultHttpDataSource(mUserAgent);
    }
}
