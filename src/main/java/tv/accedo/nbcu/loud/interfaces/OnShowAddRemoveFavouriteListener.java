/*
 * Reports favourite add and remove outcomes as booleans, and errors as text.
 */
package tv.accedo.nbcu.loud.interfaces;

public interface OnShowAddRemoveFavouriteListener {
    void onFavouriteAdded(boolean isAdded);
    void onFavouriteRemoved(boolean isRemoved);
    void onFavouriteError(String error);
}
