/*
 * An immutable base for download events: it holds the numeric download id, the user and media ids
 * that match the downloads table key, and the video and audio source links, all set once in the
 * constructor. Subclasses add fields specific to each kind of event.
 */
package tv.accedo.nbcu.loud.neondownloads.events;

public class BaseDownloadEvent {
    private final long downloadId;
    private final String userId;
    private final String mediaId;
    private final String videoDownloadLink;
    private final String audioDownloadLink;

    /**
     * Values are stored as given, with no null or range checks, so getters return exactly what the
     * sender passed.
     */
    public BaseDownloadEvent(long downloadId, String userId, String mediaId, String videoDownloadLink, String audioDownloadLink) {
        this.downloadId = downloadId;
        this.userId = userId;
        this.mediaId = mediaId;
        this.videoDownloadLink = videoDownloadLink;
        this.audioDownloadLink = audioDownloadLink;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public String getUserId() {
        return userId;
    }

    public String getVideoDownloadLink() {
        return videoDownloadLink;
    }

    public String getAudioDownloadLink() {
        return audioDownloadLink;
    }

    public String getMediaId() {
        return mediaId;
    }
}
