/*
 * Declares no methods, so implementing it adds no obligations.
 */
package tv.accedo.nbcu.loud.interfaces.episodeDetail;

public interface OnWatchListRequestFinishedListener
{

}
