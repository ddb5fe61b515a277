/*
 * Callback for a mobile "more" action that hands the implementer a whole list, either episodes or
 * news items.
 */
package tv.accedo.nbcu.loud.interfaces;

import java.util.ArrayList;

import tv.accedo.nbcu.loud.adapters.mobile.VerticalGenericAdapter;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.NewsItem;

public interface OnMobileMoreClicked {

    /**
     * The view type from VerticalGenericAdapter comes along with the episode list; news items have
     * no view type.
     */
    void onMediaItemMore(ArrayList<EpisodeModel> data, VerticalGenericAdapter.ViewType viewType);

    void onNewsItemMore(ArrayList<NewsItem> data);
}
