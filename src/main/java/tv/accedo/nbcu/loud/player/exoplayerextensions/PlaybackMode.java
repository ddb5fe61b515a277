/*
 * Playback sources; CustomEventLogger reports errors to analytics only for the first two.
 */
package tv.accedo.nbcu.loud.player.exoplayerextensions;

public enum PlaybackMode {
    STREAMING,
    FILE_ONLINE,
    FILE_OFFLINE,
}
