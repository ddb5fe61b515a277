/* Stand-in for ExoPlayer 2.9 (player stand-in): the DRM session manager. When the stand-in player is prepared it
 * restores the offline licence given by setMode, or else makes one licence request through the MediaDrmCallback. */
package com.google.android.exoplayer2.drm;

import java.util.HashMap;
import java.util.UUID;

public class DefaultDrmSessionManager<T> {

    public static final int MODE_PLAYBACK = 0;

    private final UUID mUuid;
    private final ExoMediaDrm mMediaDrm;
    private final MediaDrmCallback mCallback;
    private byte[] mOfflineLicenseKeySetId;

    public DefaultDrmSessionManager(UUID uuid, ExoMediaDrm mediaDrm, MediaDrmCallback callback,
                                    HashMap<String, String> optionalKeyRequestParameters, boolean multiSession) {
        mUuid = uuid;
        mMediaDrm = mediaDrm;
        mCallback = callback;
    }

    public void setMode(int mode, byte[] offlineLicenseKeySetId) {
        mOfflineLicenseKeySetId = offlineLicenseKeySetId;
    }

    /** Called by the stand-in player off the main thread; throws what the licence path throws. */
    public void acquireKeys() throws Exception {
        if (mOfflineLicenseKeySetId != null) {
            mMediaDrm.restoreKeys(mOfflineLicenseKeySetId);
            return;
        }
        byte[] response = mCallback.executeKeyRequest(mUuid, mMediaDrm.getKeyRequest());
        mMediaDrm.provideKeyResponse(response);
    }
}
