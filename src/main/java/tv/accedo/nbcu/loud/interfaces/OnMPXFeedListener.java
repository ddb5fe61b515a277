/*
 * Delivers the episode models of a fetched feed, or an error message on failure.
 */
package tv.accedo.nbcu.loud.interfaces;

import java.util.ArrayList;

import tv.accedo.nbcu.loud.models.assets.EpisodeModel;

public interface OnMPXFeedListener {
    void onFeedFetched(ArrayList<EpisodeModel> contentsList);

    void onFeedFailed(String errorMessage);
}
