package tv.accedo.nbcu.loud.interfaces;

import tv.accedo.nbcu.loud.models.assets.Device;

public interface OnDeleteMPXDeviceCallListener {
    /**
     * Hands back the device that was asked to be removed.
     */
    void onSuccess(Device device);

    void onError(String error);
}
