/*
 * Reports the IDs that became unavailable, reports that nothing changed, or passes on an error
 * message.
 */
package tv.accedo.nbcu.loud.interfaces.feedmanager;

import java.util.ArrayList;

public interface OnDownloadAvailabilityListener
{
    void onItemAvailabilityChanged(ArrayList<String> unavailableIds);
    void onNothingChanged();
    void onError(String err);
}
