/*
 * An immutable event for a finished download: on top of the base ids and links, it adds local save
 * paths for video and audio, a DRM key id, and the end time on both the device and server clocks.
 */
package tv.accedo.nbcu.loud.neondownloads.events;

public class DownloadCompleteEvent extends BaseDownloadEvent{
    private final String videoSavePath;
    private final String audioSavePath;
    private final String drmKeyId;
    private final long downloadEndDeviceTime;
    private final long downloadEndServerTime;

    /**
     * The parameters pair each link with its save path (video link, video path, audio link, audio
     * path), unlike the base order. Device time comes before server time, and both are long, so a
     * swap would not fail to compile.
     */
    public DownloadCompleteEvent(long downloadId, String userId, String mediaId, String videoDownloadLink, String videoSavePath,
                                 String audioDownloadLink, String audioSavePath, String drmKeyId, long downloadEndDeviceTime,
                                 long downloadEndServerTime) {
        super(downloadId, userId, mediaId, videoDownloadLink, audioDownloadLink);
        this.videoSavePath = videoSavePath;
        this.audioSavePath = audioSavePath;
        this.drmKeyId = drmKeyId;
        this.downloadEndDeviceTime = downloadEndDeviceTime;
        this.downloadEndServerTime = downloadEndServerTime;

    }

    public String getVideoSavePath() {
        return videoSavePath;
    }

    public String getAudioSavePath() {
        return audioSavePath;
    }

    public String getDrmKeyId() {
        return drmKeyId;
    }

    public long getDownloadEndDeviceTime() {
        return downloadEndDeviceTime;
    }

    public long getDownloadEndServerTime() {
        return downloadEndServerTime;
    }
}
