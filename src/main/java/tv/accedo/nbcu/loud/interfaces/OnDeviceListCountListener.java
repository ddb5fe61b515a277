/*
 * Single callback, fired after a device has been deleted successfully.
 */
package tv.accedo.nbcu.loud.interfaces;

public interface OnDeviceListCountListener {
    void onDeviceDeleteSuccess();
}
