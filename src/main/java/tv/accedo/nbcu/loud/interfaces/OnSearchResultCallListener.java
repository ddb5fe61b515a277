/*
 * Receives episode search results with a total item count that is separate from the list, or an
 * error message on failure.
 */
package tv.accedo.nbcu.loud.interfaces;

import java.util.ArrayList;

import tv.accedo.nbcu.loud.models.assets.EpisodeModel;

/**
 * Listener for GSSearchResultCall
 */
public interface OnSearchResultCallListener {
    void onSuccess(ArrayList<EpisodeModel> listSearchResult, int totalItems);

    void onError(String message);
}
