/*
 * Delivers the fetched devices as a list, or an error message on failure.
 */
package tv.accedo.nbcu.loud.interfaces;

import java.util.ArrayList;

import tv.accedo.nbcu.loud.models.assets.Device;

public interface OnMPXGetDevicesCallListener {
    void onSuccess(ArrayList<Device> devices);

    void onError(String error);
}
