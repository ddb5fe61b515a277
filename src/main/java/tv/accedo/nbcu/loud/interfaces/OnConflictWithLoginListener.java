package tv.accedo.nbcu.loud.interfaces;

import com.gigya.socialize.GSResponse;

import hu.sydator.commons.tools.Callback;
import tv.accedo.nbcu.loud.models.responses.LoginResponse;

/**
 * Called when a social login meets an existing account that uses another provider. The original
 * login's registration token and callback are handed on, so the login can be finished after
 * linking.
 */
public interface OnConflictWithLoginListener {
    void onSuccess(GSResponse response, String provider, String regToken, Boolean silent, Callback<LoginResponse> callback);

    void onError(String message);
}
