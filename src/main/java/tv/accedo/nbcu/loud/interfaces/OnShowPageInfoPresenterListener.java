/*
 * Passes back the ShowPageInfoPresenter instance on success, or an error message on failure.
 */
package tv.accedo.nbcu.loud.interfaces;

import tv.accedo.nbcu.loud.adapters.pages.ShowPageInfoPresenter;

public interface OnShowPageInfoPresenterListener {
    void onSuccess(ShowPageInfoPresenter showPageInfoPresenter);

    void onError(String errorMessage);
}
