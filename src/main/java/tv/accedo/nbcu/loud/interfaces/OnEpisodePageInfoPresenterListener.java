/*
 * Delivers the episode page's loaded items, or an error message on failure.
 */
package tv.accedo.nbcu.loud.interfaces;

import tv.accedo.nbcu.loud.models.assets.EpisodePageItems;

public interface OnEpisodePageInfoPresenterListener {
    void onSuccess(EpisodePageItems episodePageItems);

    void onError(String errorMessage);
}
