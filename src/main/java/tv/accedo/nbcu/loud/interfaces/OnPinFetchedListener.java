package tv.accedo.nbcu.loud.interfaces;

/**
 * interface for pin fetched listener
 */
public interface OnPinFetchedListener {
    /**
     * ignoreAge arrives with the PIN, so both are handled in one callback.
     */
    void onPINRetrieved(String pin, boolean ignoreAge);
    void onPINRetrivalFailed(String error);
}
