/*
 * Result of a watch-list add or remove: the episode, else error text.
 */
package tv.accedo.nbcu.loud.interfaces;

import tv.accedo.nbcu.loud.models.assets.EpisodeModel;

public interface OnAddRemoveToWatchListListener {
    void onSuccess(EpisodeModel episodeModel);

    void onError(String error);
}
