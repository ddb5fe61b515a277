/*
 * Callbacks for an updated episode model and for taps on gossip news items and cast items in the
 * episode detail UI.
 */
package tv.accedo.nbcu.loud.interfaces.episodeDetail;

import tv.accedo.nbcu.loud.models.assets.CastItem;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.NewsItem;

public interface OnEpisodeDetailUiUpdateListener
{
    void onEpisodeDetailUiUpdate(EpisodeModel episodeModel);
    void onGossipItemClicked(NewsItem newsItem);
    void onCastItemClicked(CastItem castItem);
}
