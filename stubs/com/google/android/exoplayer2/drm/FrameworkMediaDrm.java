/* Stand-in for ExoPlayer 2.9 (player stand-in): the device's DRM. It supports Widevine only, makes a fresh challenge
 * for each licence request and accepts any licence that is not empty; it decrypts nothing. */
package com.google.android.exoplayer2.drm;

import android.media.DeniedByServerException;

import com.google.android.exoplayer2.C;

import java.nio.charset.Charset;
import java.util.UUID;

public final class FrameworkMediaDrm implements ExoMediaDrm {

    private final UUID mUuid;

    private FrameworkMediaDrm(UUID uuid) {
        mUuid = uuid;
    }

    public static FrameworkMediaDrm newInstance(UUID uuid) throws UnsupportedDrmException {
        if (!C.WIDEVINE_UUID.equals(uuid)) {
            throw new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME);
        }
        return new FrameworkMediaDrm(uuid);
    }

    @Override
    public KeyRequest getKeyRequest() {
        String challenge = "challenge:" + mUuid + ":" + UUID.randomUUID();
        return new KeyRequest(challenge.getBytes(Charset.forName("UTF-8")), "");
    }

    @Override
    public void provideKeyResponse(byte[] response) throws Exception {
        if (response == null || response.length == 0) {
            throw new DeniedByServerException("Empty licence");
        }
    }

    @Override
    public void restoreKeys(byte[] keySetId) {
        if (keySetId == null || keySetId.length == 0) {
            throw new IllegalStateException("No stored licence to restore");
        }
    }
}
