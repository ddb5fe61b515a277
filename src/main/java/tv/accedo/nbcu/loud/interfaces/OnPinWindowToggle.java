package tv.accedo.nbcu.loud.interfaces;

import android.support.v4.app.Fragment;

/**
 * Interface to toggle between pin verification window, and close it.
 */

public interface OnPinWindowToggle {
    /**
     * Both callbacks receive a support-library Fragment, not the framework Fragment.
     */
    void onParentalPINVerified(Fragment frg);
    void onParentalPINFrameClosed(Fragment frg);
}
