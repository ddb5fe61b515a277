/*
 * Feed callback whose success result is a list of Season objects.
 */
package tv.accedo.nbcu.loud.interfaces.feedmanager;

import java.util.ArrayList;

import tv.accedo.nbcu.loud.models.assets.Season;

public interface OnSeasonListFetchListener extends BaseFeedListener<ArrayList<Season>>
{

}
