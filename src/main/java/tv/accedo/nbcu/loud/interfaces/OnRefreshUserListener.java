package tv.accedo.nbcu.loud.interfaces;

import tv.accedo.nbcu.loud.models.assets.User;

/**
 * Interface to listen on refresh user step
 */

public interface OnRefreshUserListener {
    /**
     * Delivers the refreshed User, while errors carry only a message.
     */
    void onSuccess(User user);

    void onError(String message);
}
