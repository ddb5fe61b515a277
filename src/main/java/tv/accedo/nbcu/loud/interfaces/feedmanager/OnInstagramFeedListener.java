/*
 * Feed callback whose success result is a list of Instagram objects.
 */
package tv.accedo.nbcu.loud.interfaces.feedmanager;

import java.util.ArrayList;

import tv.accedo.nbcu.loud.models.social.Instagram;

public interface OnInstagramFeedListener extends BaseFeedListener<ArrayList<Instagram>>
{

}
