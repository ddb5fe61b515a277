/*
 * Feed callback whose success result is a list of NewsItem objects.
 */
package tv.accedo.nbcu.loud.interfaces.feedmanager;

import java.util.ArrayList;

import tv.accedo.nbcu.loud.models.assets.NewsItem;

public interface OnGetNewsFeedListener extends BaseFeedListener<ArrayList<NewsItem>>
{

}
