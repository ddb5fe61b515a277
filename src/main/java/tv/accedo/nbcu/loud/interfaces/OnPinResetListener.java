package tv.accedo.nbcu.loud.interfaces;

/**
 * interface for pin reset listener
 */
public interface OnPinResetListener {
    /**
     * There is no failure callback, so implementers hear only about a successful reset.
     */
    void onPINReset();
}
