package tv.accedo.nbcu.loud.interfaces;

import tv.accedo.nbcu.loud.models.assets.EpisodeModel;

public interface OnGetMPXPlayerVideoTimeListener {
    /**
     * The model carries the stored time code.
     */
    void onSuccess(EpisodeModel episodeModel);

    void onError(String error);
}
