/*
 * Callback contract that receives a key as raw bytes, or is told that retrieval failed.
 */
package tv.accedo.nbcu.loud.player.exoplayerextensions;

public interface OnKeyRetrievedListener {

    void onKeyRetrieved(byte[] key);
    void onError();
}
