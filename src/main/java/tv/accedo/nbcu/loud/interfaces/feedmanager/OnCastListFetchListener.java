/*
 * Feed callback whose success result is a list of Cast objects.
 */
package tv.accedo.nbcu.loud.interfaces.feedmanager;

import java.util.ArrayList;

import tv.accedo.nbcu.loud.models.assets.Cast;

public interface OnCastListFetchListener extends BaseFeedListener<ArrayList<Cast>>
{

}
