/*
 * An immutable event that pairs the base download fields with the Throwable behind a failure, so
 * listeners can inspect its type and cause.
 */
package tv.accedo.nbcu.loud.neondownloads.events;

public class DownloadFailedEvent extends BaseDownloadEvent{
    private final Throwable throwable;

    public DownloadFailedEvent(long downloadId, String userId, String mediaId, String videoDownloadLink, String audioDownloadLink, Throwable throwable) {
        super(downloadId, userId, mediaId, videoDownloadLink, audioDownloadLink);
        this.throwable = throwable;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
