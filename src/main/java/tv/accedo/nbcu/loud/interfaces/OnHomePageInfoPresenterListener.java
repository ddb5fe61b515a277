/*
 * Delivers the home page's loaded items, or an error message on failure.
 */
package tv.accedo.nbcu.loud.interfaces;

import tv.accedo.nbcu.loud.models.assets.HomePageItems;

public interface OnHomePageInfoPresenterListener {
    void onSuccess(HomePageItems homePageItems);

    void onError(String errorMessage);
}
