/*
 * Success and error callbacks for one Cast; it does not extend BaseFeedListener.
 */
package tv.accedo.nbcu.loud.interfaces.feedmanager;

import tv.accedo.nbcu.loud.models.assets.Cast;

public interface OnCastSingleItemListener
{
    void onSuccess(Cast cast);
    void onError(String message);
}
