/*
 * Delivers the loaded TrendingPageItems for the trending page, or an error string.
 */
package tv.accedo.nbcu.loud.interfaces;

import tv.accedo.nbcu.loud.models.assets.TrendingPageItems;

public interface OnTrendingPageInfoPresenterListener {
    void onSuccess(TrendingPageItems trendingPageItems);
    void onError(String error);
}
