/*
 * Names the two streams a download fetches separately.
 */
package tv.accedo.nbcu.loud.neondownloads.model;

public enum DownloadType {
    VIDEO, AUDIO;
}
