/*
 * Outcome of a device verification: plain success, or an error message.
 */
package tv.accedo.nbcu.loud.interfaces;

public interface OnDeviceVerificationListener {
    void onSuccess();

    void onError(String message);
}
