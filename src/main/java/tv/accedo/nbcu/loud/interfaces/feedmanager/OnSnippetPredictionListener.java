/*
 * Feed callback whose success result is a list of SnippetPrediction objects.
 */
package tv.accedo.nbcu.loud.interfaces.feedmanager;

import java.util.ArrayList;

import tv.accedo.nbcu.loud.models.assets.SnippetPrediction;

public interface OnSnippetPredictionListener extends BaseFeedListener<ArrayList<SnippetPrediction>>
{

}
