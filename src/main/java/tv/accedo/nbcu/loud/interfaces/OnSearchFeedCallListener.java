/*
 * Receives search predictions together with the query string that produced them, or an error
 * message on failure.
 */
package tv.accedo.nbcu.loud.interfaces;

import java.util.ArrayList;

import tv.accedo.nbcu.loud.models.assets.Prediction;

/**
 * Listener for GSSearchFeedCall
 */
public interface OnSearchFeedCallListener {
    void onSuccess(ArrayList<Prediction> listPrediction, String query);

    void onError(String message);
}
