/*
 * Feed callback whose success result is a list of EpisodeModel objects.
 */
package tv.accedo.nbcu.loud.interfaces.feedmanager;

import java.util.ArrayList;

import tv.accedo.nbcu.loud.models.assets.EpisodeModel;

public interface OnMediaListFetchListener extends BaseFeedListener<ArrayList<EpisodeModel>>
{

}
