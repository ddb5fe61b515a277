/*
 * Reports favourite status and add or remove outcomes as booleans; this contract has no error
 * callback.
 */
package tv.accedo.nbcu.loud.interfaces;

public interface OnShowPageFavouritePresenterListener {
    void onIsFavourite(boolean isItFav);

    void onFavouriteAdded(boolean isAdded);

    void onFavoriteRemoved(boolean isAdded);
}
