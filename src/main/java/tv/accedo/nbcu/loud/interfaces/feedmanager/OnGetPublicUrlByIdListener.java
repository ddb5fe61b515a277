/*
 * Feed callback whose success result is a single String value.
 */
package tv.accedo.nbcu.loud.interfaces.feedmanager;

public interface OnGetPublicUrlByIdListener extends BaseFeedListener<String>
{

}
