/*
 * Reports one of three token refresh outcomes: refresh not needed, success, or failure.
 */
package tv.accedo.nbcu.loud.interfaces;

public interface OnRefreshMPXTokenListener {
    void refreshNotRequired();

    void refreshSuccess();

    void refreshOnError(String message);
}
