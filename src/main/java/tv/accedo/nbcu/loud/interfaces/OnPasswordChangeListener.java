package tv.accedo.nbcu.loud.interfaces;

/**
 * interface for password change listeners
 */
public interface OnPasswordChangeListener {
    /**
     * Same callback shape as OnResetPasswordListener, but it is a separate type.
     */
    void onSuccess();
    void onError(String message);
}
