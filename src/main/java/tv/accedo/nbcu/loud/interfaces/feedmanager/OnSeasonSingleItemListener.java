/*
 * Feed callback whose success result is a single Season.
 */
package tv.accedo.nbcu.loud.interfaces.feedmanager;

import tv.accedo.nbcu.loud.models.assets.Season;

public interface OnSeasonSingleItemListener extends BaseFeedListener<Season>
{

}
