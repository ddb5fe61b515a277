/*
 * Ends a Twitter registration flow as either succeeded or cancelled, with no error path.
 */
package tv.accedo.nbcu.loud.interfaces;

public interface OnTwitterRegisterFinishListener {
    void onRegisterSucceeded();
    void onRegisterCancelled();
}
