/*
 * An immutable event for a removed download that carries, beyond the base fields, the local cache
 * paths of its video and audio files.
 */
package tv.accedo.nbcu.loud.neondownloads.events;

public class DownloadDeletedEvent extends BaseDownloadEvent{
    private final String videoCachePath;
    private final String audioCachePath;

    /**
     * The parameters interleave each link with its cache path, so callers must keep the video and
     * audio pairs in that order.
     */
    public DownloadDeletedEvent(long downloadId, String userId, String mediaId, String videoDownloadLink, String videoCachePath, String audioDownloadLink, String audioCachePath) {
        super(downloadId, userId, mediaId, videoDownloadLink, audioDownloadLink);
        this.videoCachePath = videoCachePath;
        this.audioCachePath = audioCachePath;
    }

    public String getVideoCachePath() {
        return videoCachePath;
    }

    public String getAudioCachePath() {
        return audioCachePath;
    }
}
