/* Stand-in for ExoPlayer 2.9 (player stand-in): the app's bridge to the provisioning and licence servers. */
package com.google.android.exoplayer2.drm;

import java.util.UUID;

public interface MediaDrmCallback {

    byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request) throws Exception;

    byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws Exception;
}
