/*
 * Signals that a presenter finished, with no payload on success and an error message on failure.
 */
package tv.accedo.nbcu.loud.interfaces;

public interface OnPageInfoPresenterListener {
    void onSuccess();
    void onError(String errorMessage);
}
