/*
 * An immutable event that pairs the base download fields with a text error message, stored exactly
 * as passed.
 */
package tv.accedo.nbcu.loud.neondownloads.events;

public class DownloadErrorEvent extends BaseDownloadEvent{
    private final String errorMessage;

    public DownloadErrorEvent(long downloadId, String userId, String mediaId, String videoDownloadLink, String audioDownloadLink, String errorMessage) {
        super(downloadId, userId, mediaId, videoDownloadLink, audioDownloadLink);
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
