/*
 * Feed callback whose success result is a list of Prediction objects.
 */
package tv.accedo.nbcu.loud.interfaces.feedmanager;

import java.util.ArrayList;

import tv.accedo.nbcu.loud.models.assets.Prediction;

public interface OnSearchPredictionListener extends BaseFeedListener<ArrayList<Prediction>>
{

}
