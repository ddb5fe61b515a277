/*
 * Receives the results of episode tab requests: the show, the collection, a keyed result map, and
 * watch-list add and remove results for an episode. A single failure callback carries no detail.
 */
package tv.accedo.nbcu.loud.interfaces.episodeDetail;

import java.util.ArrayList;
import java.util.HashMap;

import tv.accedo.nbcu.loud.models.assets.EpisodeModel;

public interface OnEpisodeTabDetailRequestFinishedListener
{
    void onEpisodeShowFinished(EpisodeModel show);

    void onEpisodeCollectionFinished(ArrayList<EpisodeModel> collection);

    void onFinished(HashMap<String, Object> hashMap);

    void onAddedToWatchList(EpisodeModel episodeModel);

    void onRemoveFromWatchList(EpisodeModel episodeModel);

    void onFailed();
}
