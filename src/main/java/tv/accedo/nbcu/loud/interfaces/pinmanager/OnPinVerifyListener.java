/*
 * Same three callbacks as OnPinVerifyBeforePlay: verified, error message, or onPinError with no
 * argument.
 */
package tv.accedo.nbcu.loud.interfaces.pinmanager;

public interface OnPinVerifyListener
{
    void onPinVerified();
    void onError(String message);
    void onPinError();
}
