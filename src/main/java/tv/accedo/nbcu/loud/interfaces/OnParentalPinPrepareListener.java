/*
 * Requests a parental PIN check for an episode or its trailer; the before-play variant reports
 * back through the supplied callback.
 */
package tv.accedo.nbcu.loud.interfaces;

import tv.accedo.nbcu.loud.interfaces.pinmanager.OnPinVerifyBeforePlay;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;

public interface OnParentalPinPrepareListener {
    void checkParentalPin(EpisodeModel episodeModel, boolean isTrailer);
    void checkParentalBeforePlay(EpisodeModel episodeModel, OnPinVerifyBeforePlay onPinVerifyBeforePlay, boolean isTrailer);
}
