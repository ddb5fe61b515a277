/*
 * Three outcomes: the PIN was verified, an error with a message, or onPinError with no argument.
 */
package tv.accedo.nbcu.loud.interfaces.pinmanager;

public interface OnPinVerifyBeforePlay
{
    void onPinVerified();
    void onError(String message);
    void onPinError();
}
