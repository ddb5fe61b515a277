/*
 * Feed callback whose success result is a single ShareItem.
 */
package tv.accedo.nbcu.loud.interfaces.feedmanager;

import tv.accedo.nbcu.loud.models.assets.ShareItem;

public interface OnShareLinkListener extends BaseFeedListener<ShareItem>
{

}
