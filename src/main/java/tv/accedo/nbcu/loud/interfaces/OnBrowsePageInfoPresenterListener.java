/*
 * Delivers the browse page's loaded items, or an error message on failure.
 */
package tv.accedo.nbcu.loud.interfaces;

import tv.accedo.nbcu.loud.models.assets.BrowsePageItems;

public interface OnBrowsePageInfoPresenterListener {
    void onSuccess(BrowsePageItems browsePageItems);

    void onError(String errorMessage);
}
