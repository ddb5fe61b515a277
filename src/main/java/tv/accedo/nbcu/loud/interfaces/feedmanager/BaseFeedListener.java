/*
 * Generic result callback: onSuccess gets the typed items, and onError gets a message string.
 */
package tv.accedo.nbcu.loud.interfaces.feedmanager;

public interface BaseFeedListener<T>
{
    void onSuccess(T items) ;

    void onError(String message) ;
}
