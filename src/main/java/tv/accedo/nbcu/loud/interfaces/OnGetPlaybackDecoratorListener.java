package tv.accedo.nbcu.loud.interfaces;

import java.util.ArrayList;

import tv.accedo.nbcu.loud.models.assets.EpisodeModel;

public interface OnGetPlaybackDecoratorListener {
    void onSuccess(ArrayList<EpisodeModel> updatedEpisodeModels);

    /**
     * No playback data could be added; the models are handed back as they came in.
     */
    void onNotAvailable(ArrayList<EpisodeModel> originalEpisodeModels);
}
