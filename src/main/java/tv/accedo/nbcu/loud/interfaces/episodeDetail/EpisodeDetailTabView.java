/*
 * Declares what a view must do to fill the episode detail tab: show a keyed map of list items, the
 * show, and the collection items, report watch-list add and remove results, and show or hide two
 * separate progress indicators, one for the tab and one for the watch list.
 */
package tv.accedo.nbcu.loud.interfaces.episodeDetail;

import java.util.ArrayList;
import java.util.HashMap;

import tv.accedo.nbcu.loud.models.assets.EpisodeModel;

public interface EpisodeDetailTabView
{
    void setEpisodeTabListItems(HashMap<String, Object> hashMap);

    void setEpisodeShow(EpisodeModel episodeModel);

    void setCollectionTabItems(ArrayList<EpisodeModel> episodeModels);

    void showEpisodeTabProgress();

    void hideEpisodeTabProgress();

    void setAddToWatchList(EpisodeModel episodeModel);

    void setRemoveFromWatchList(EpisodeModel episodeModel);

    void showEpisodeTabWatchListProgress();

    void hideEpisodeTabWatchListProgress();
}
