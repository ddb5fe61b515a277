/*
 * Receives an MPXPinManager.PGToggle status on success, or an error message.
 */
package tv.accedo.nbcu.loud.interfaces.pinmanager;

import tv.accedo.nbcu.loud.managers.MPXPinManager;

public interface OnPGListener
{
    void onSuccess(MPXPinManager.PGToggle pgStatus);
    void onError(String message);
}
