/*
 * Bundles the source URL, save path and expected size of the video and audio streams of one
 * download, plus its run mode. Only the run mode can change after construction. runMode returns
 * this, so it can be chained right after new.
 */
package tv.accedo.nbcu.loud.neondownloads.model;

import tv.accedo.nbcu.loud.neondownloads.runMode.RunMode;

public class Params {
    private final String videoDownloadUrl;
    private final String audioDownloadUrl;
    private final String videoSavePath;
    private final String audioSavePath;
    private final long videoFileSize;
    private final long audioFileSize;
    private RunMode runMode;

    /**
     * Arguments come as video URL, path, size, then audio URL, path, size, which differs from the
     * field order.
     */
    public Params(String videoDownloadUrl, String videoSavePath, long videoFileSize,
                  String audioDownloadUrl, String audioSavePath, long audioFileSize) {
        // Defaults to AutoRun, the same mode consumers restore on jobs they queue again.
        this.runMode = RunMode.AutoRun;
        this.videoDownloadUrl = videoDownloadUrl;
        this.audioDownloadUrl = audioDownloadUrl;
        this.videoSavePath = videoSavePath;
        this.audioSavePath = audioSavePath;
        this.videoFileSize = videoFileSize;
        this.audioFileSize = audioFileSize;
    }

    public Params runMode(RunMode runMode) {
        this.runMode = runMode;
        return this;
    }

    public String getVideoDownloadUrl() {
        return videoDownloadUrl;
    }

    public String getAudioDownloadUrl() {
        return audioDownloadUrl;
    }

    public String getVideoSavePath() {
        return videoSavePath;
    }

    public String getAudioSavePath() {
        return audioSavePath;
    }

    public long getVideoFileSize() {
        return videoFileSize;
    }

    public long getAudioFileSize() {
        return audioFileSize;
    }

    public RunMode getRunMode() {
        return runMode;
    }
}
