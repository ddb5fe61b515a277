package tv.accedo.nbcu.loud.interfaces;

/**
 * interface for reset password listeners
 */
public interface OnResetPasswordListener {
    /**
     * Same callback shape as OnPasswordChangeListener, but it is a separate type.
     */
    void onSuccess();
    void onError(String message);
}
