/* Stand-in for ExoPlayer 2.9 (player stand-in): the device DRM as the session manager uses it, with its requests. */
package com.google.android.exoplayer2.drm;

public interface ExoMediaDrm {

    final class KeyRequest {

        private final byte[] mData;
        private final String mLicenseServerUrl;

        public KeyRequest(byte[] data, String licenseServerUrl) {
            mData = data;
            mLicenseServerUrl = licenseServerUrl;
        }

        public byte[] getData() {
            return mData;
        }

        public String getLicenseServerUrl() {
            return mLicenseServerUrl;
        }
    }

    final class ProvisionRequest {

        private final byte[] mData;
        private final String mDefaultUrl;

        public ProvisionRequest(byte[] data, String defaultUrl) {
            mData = data;
            mDefaultUrl = defaultUrl;
        }

        public byte[] getData() {
            return mData;
        }

        public String getDefaultUrl() {
            return mDefaultUrl;
        }
    }

    /** A licence challenge; its licence server URL is empty, so the callback's own URL is used. */
    KeyRequest getKeyRequest();

    /** Takes the licence the server answered; a device refuses an empty one. */
    void provideKeyResponse(byte[] response) throws Exception;

    /** Restores the keys of a licence stored for offline playback. */
    void restoreKeys(byte[] keySetId);
}
