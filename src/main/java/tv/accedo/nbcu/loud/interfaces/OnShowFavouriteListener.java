/*
 * Answers whether a show is a favourite, or reports an error message.
 */
package tv.accedo.nbcu.loud.interfaces;

public interface OnShowFavouriteListener {
    void onIsFavourite(boolean isItFavorite);
    void onError(String errorMessage);
}
