/*
 * Delivers the fetched user account model, or an error message on failure.
 */
package tv.accedo.nbcu.loud.interfaces;

import tv.accedo.nbcu.loud.models.assets.NBCUserAccount;

public interface OnUserAccountFetched {
    void onSuccess(NBCUserAccount userAccount);

    void onError(String string);
}
