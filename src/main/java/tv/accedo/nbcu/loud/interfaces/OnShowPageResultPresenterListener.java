/*
 * Delivers ShowPageItems for a show page, or an error message on failure.
 */
package tv.accedo.nbcu.loud.interfaces;

import tv.accedo.nbcu.loud.models.assets.ShowPageItems;

public interface OnShowPageResultPresenterListener{
    void onSuccess(ShowPageItems showPageItems);
    void onError(String errorMessage);
}
