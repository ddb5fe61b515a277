/*
 * Delivers the episodes matching a season filter, or an error message when the feed fails.
 */
package tv.accedo.nbcu.loud.interfaces;

import java.util.ArrayList;

import tv.accedo.nbcu.loud.models.assets.EpisodeModel;

public interface OnGetEpisodesFeedByFilterListener {
    void onSuccessEpisodeItemsListBySeasonFilter(ArrayList<EpisodeModel> episodeModels);

    void onError(String errorMessage);
}
