/*
 * Signals that a PIN was set, or reports an error message.
 */
package tv.accedo.nbcu.loud.interfaces.pinmanager;

public interface OnPinSetListener
{
    void onSuccess();
    void onError(String message);
}
