package tv.accedo.nbcu.loud.interfaces;

import tv.accedo.nbcu.loud.models.assets.EpisodeModel;

/**
 * Implemented by the activities that host the parental PIN windows.
 */
public interface OnGetPinMatchedListener {
    /**
     * The episode is the one the PIN was asked for.
     */
    void onPinMatched(EpisodeModel episodeModel);

    void onPinError();
}
