/*
 * An immutable progress snapshot for one download. It carries byte counts for this report, for the
 * session, and downloaded so far for video and audio, plus each file's total size and the elapsed
 * time in nanoseconds. All are long, so counts for files over 2 GiB do not overflow.
 */
package tv.accedo.nbcu.loud.neondownloads.events;

public class DownloadProgressUpdateEvent extends BaseDownloadEvent{
    private final long videoFileSize;
    private final long audioFileSize;
    private final long bytesSinceLastReport;
    private final long sessionDownloadBytes;
    private final long downloadedVideoBytes;
    private final long downloadedAudioBytes;
    /**
     * Stored in nanoseconds; divide by 1,000,000,000 to get seconds.
     */
    private final long timeElapsedNs;


    /**
     * The parameter order differs from the field order: byte counts come first, then the two file
     * sizes, then elapsed time. Since every one is long, a misordered call still compiles.
     */
    public DownloadProgressUpdateEvent(long downloadId, String userId, String mediaId, String videoDownloadLink, String audioDownloadLink,
                                       long bytesSinceLastReport, long sessionDownloadBytes, long downloadedVideoBytes,
                                       long downloadedAudioBytes, long videoFileSize, long audioFileSize, long timeElapsedNs)
    {
        super(downloadId, userId, mediaId, videoDownloadLink, audioDownloadLink);
        this.videoFileSize = videoFileSize;
        this.audioFileSize = audioFileSize;
        this.bytesSinceLastReport = bytesSinceLastReport;
        this.sessionDownloadBytes = sessionDownloadBytes;
        this.downloadedVideoBytes = downloadedVideoBytes;
        this.downloadedAudioBytes  = downloadedAudioBytes;
        this.timeElapsedNs = timeElapsedNs;

    }

    public long getVideoFileSize() {
        return videoFileSize;
    }

    public long getAudioFileSize() {
        return audioFileSize;
    }

    public long getDownloadedVideoBytes() {
        return downloadedVideoBytes;
    }

    public long getDownloadedAudioBytes() {
        return downloadedAudioBytes;
    }

    public long getBytesSinceLastReport() {
        return bytesSinceLastReport;
    }

    public long getSessionDownloadBytes() {
        return sessionDownloadBytes;
    }

    public long getTimeElapsedNs() {
        return timeElapsedNs;
    }
}
