/*
 * Reports whether an item is in the watch list; this contract has no error callback.
 */
package tv.accedo.nbcu.loud.interfaces;

public interface OnShowWatchListListener {
    void onIsInWatchList(boolean isInWatchList);
}
