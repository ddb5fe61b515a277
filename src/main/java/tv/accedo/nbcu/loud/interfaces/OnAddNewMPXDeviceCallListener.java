/*
 * Result of adding a new device: the Device, else error text.
 */
package tv.accedo.nbcu.loud.interfaces;

import tv.accedo.nbcu.loud.models.assets.Device;

public interface OnAddNewMPXDeviceCallListener {
    void onSuccess(Device device);

    void onError(String error);
}
