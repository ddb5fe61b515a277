/*
 * Feed callback whose success result is a single EpisodeModel.
 */
package tv.accedo.nbcu.loud.interfaces.feedmanager;

import tv.accedo.nbcu.loud.models.assets.EpisodeModel;

public interface OnMediaSingleItemListener extends BaseFeedListener<EpisodeModel>
{

}
