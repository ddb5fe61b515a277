package tv.accedo.nbcu.loud.interfaces;

import tv.accedo.nbcu.loud.models.assets.EpisodeModel;

public interface OnSetMPXPlayerVideoTimeListener {
    /**
     * @param videoTimeResponse EpisodeModel contains new video hours response
     */
    void onSuccess(EpisodeModel videoTimeResponse);

    /**
     * @param message Error message
     */
    void onError(String message);
}
