/*
 * Feed callback whose success result is a list of Twitter objects.
 */
package tv.accedo.nbcu.loud.interfaces.feedmanager;

import java.util.ArrayList;

import tv.accedo.nbcu.loud.models.social.Twitter;

public interface OnTwitterFeedListner extends BaseFeedListener<ArrayList<Twitter>>
{

}
