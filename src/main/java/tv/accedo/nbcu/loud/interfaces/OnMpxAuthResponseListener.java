/*
 * Reports an authentication result: a User on success, or the raw REST Response on failure.
 */
package tv.accedo.nbcu.loud.interfaces;

import hu.sydator.commons.net.restclient.Response;

import tv.accedo.nbcu.loud.models.assets.User;

public interface OnMpxAuthResponseListener {
    void onSuccess(User accessToken);
    void onError(Response response);
}
