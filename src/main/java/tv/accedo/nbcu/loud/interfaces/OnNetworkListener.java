/*
 * Receives connectivity state changes: a check in progress, the connection lost, or the connection
 * established.
 */
package tv.accedo.nbcu.loud.interfaces;

public interface OnNetworkListener {
    void connectionCheckInProgress();

    void connectionLost();

    void connectionEstablished();
}
