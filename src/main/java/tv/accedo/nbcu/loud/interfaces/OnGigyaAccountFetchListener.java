/*
 * Delivers the fetched Gigya account; failure carries no detail at all.
 */
package tv.accedo.nbcu.loud.interfaces;

import tv.accedo.nbcu.loud.models.assets.GigyaAccount;

public interface OnGigyaAccountFetchListener {
    void onSuccess(GigyaAccount account);

    void onError();
}
