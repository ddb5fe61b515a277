package tv.accedo.nbcu.loud.interfaces;

import tv.accedo.nbcu.loud.models.assets.EpisodeModel;

public interface OnMPXSingleFeedListener {
    /**
     * The model is null when the feed held no entry.
     */
    void onSuccess(EpisodeModel episodeModel);

    void onError(String errorMessage);
}
