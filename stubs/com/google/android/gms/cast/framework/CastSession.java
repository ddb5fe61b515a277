/* Stand-in for the Cast framework's CastSession (Google Play services, not served for the support
 * library): a connection to the stand-in receiver, with its RemoteMediaClient while connected. */
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class CastSession {

    private final String mSessionId;
    private final RemoteMediaClient mRemoteMediaClient = new RemoteMediaClient(this);
    private boolean mConnected;

    CastSession(String sessionId) {
        mSessionId = sessionId;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public RemoteMediaClient getRemoteMediaClient() {
        return mConnected ? mRemoteMediaClient : null;
    }

    void setConnected(boolean connected) {
        mConnected = connected;
    }
}
