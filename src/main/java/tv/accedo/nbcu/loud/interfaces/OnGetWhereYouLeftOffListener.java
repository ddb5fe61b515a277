/*
 * Delivers the episodes for the where-you-left-off row, or an error message.
 */
package tv.accedo.nbcu.loud.interfaces;

import java.util.ArrayList;

import tv.accedo.nbcu.loud.models.assets.EpisodeModel;

public interface OnGetWhereYouLeftOffListener {
    void onSuccess(ArrayList<EpisodeModel> contentsList);

    void onError(String errorMessage);
}
