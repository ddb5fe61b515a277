/*
 * Holds one downloaded episode: what to fetch, where it is cached, how far it has got, playback
 * position and expiry times. Identity and source fields are fixed at construction; progress,
 * paths, licence and subtitles change through setters. A record comes either from a database
 * cursor row or from the field constructor used for a new download. Two records are equal when
 * user, media id and both download URLs match.
 */
package tv.accedo.nbcu.loud.neondownloads.model;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unused"})
public final class DownloadMedia {
    // First of the fields fixed at construction; with mediaId and the two download URLs it makes
    // up what equals compares.
    private final String userId;
    private final String mediaId;
    private final String releasePid;
    private final String showTitle;
    private final String episodeTitle;
    private final int seasonNumber;
    private final int episodeNumber;
    private final String description;
    // Video and audio are fetched separately, each with its own cache path, total size and current
    // size below.
    private final String videoDownloadUrl;
    private final String audioDownloadUrl;
    // Fixed at construction, while mpdPath below can change and starts null for a new record.
    private final String mpdUrl;
    private final String quality;
    private final double duration;
    // Loaded by the cursor constructor; null for a new record until set.
    private String thumbnail;
    private String videoCachePath;
    private String audioCachePath;
    private String licenseKey;
    private String mpdPath;
    // Total lengths stay 0 on a new record until set.
    private long videoSize = 0L;
    private long audioSize = 0L;
    // 0 on a new record until a value is set.
    private long downloadId;
    private int downloadPercent = 0;
    private long downloadVideoCurrentSize = 0L;
    private long downloadAudioCurrentSize = 0L;
    // A new record starts WAITING; the cursor constructor replaces it with the stored value.
    private JobStatus downloadStatus = JobStatus.WAITING;
    // Server and device times come in pairs. The field constructor sets only the server init time
    // and stamps the device init time; the rest stay 0 until set.
    private long downloadInitServerTime;
    private long downloadInitDeviceTime;
    private long downloadEndDeviceTime;
    private long downloadEndServerTime;
    private long downloadExpiresDeviceTime;
    private long downloadExpiresServerTime;
    private long playback = 0L;
    private long playbackSaveTime = 0L;
    // Stored as an integer column, where only 1 reads back as true.
    private boolean playedOffline;
    private boolean playbackReportedToMpx;
    // Null until a list is set or the first subtitle is added; the cursor constructor never fills
    // it.
    private List<Subtitle> subtitleList;
    // Neither this nor the EDT field is read from the cursor, so both are 0 on loaded records
    // until set.
    private long downloadSpeedBps;
    private long downloadEDTinSeconds;

    public long getDownloadExpiresDeviceTime() {
        return downloadExpiresDeviceTime;
    }

    public void setDownloadExpiresDeviceTime(long downloadExpiresDeviceTime) {
        this.downloadExpiresDeviceTime = downloadExpiresDeviceTime;
    }

    public long getDownloadExpiresServerTime() {
        return downloadExpiresServerTime;
    }

    public void setDownloadExpiresServerTime(long downloadExpiresServerTime) {
        this.downloadExpiresServerTime = downloadExpiresServerTime;
    }

    // Builds a record from the current row. getColumnIndex gives -1 for a column missing from the
    // projection, so every name read here must be selected.
    public DownloadMedia(Cursor cursor) {
        userId = cursor.getString(cursor.getColumnIndex("user_id"));
        mediaId = cursor.getString(cursor.getColumnIndex("media_id"));
        releasePid = cursor.getString(cursor.getColumnIndex("media_release_pid"));
        showTitle = cursor.getString(cursor.getColumnIndex("media_show_title"));
        episodeTitle = cursor.getString(cursor.getColumnIndex("media_episode_title"));
        seasonNumber = cursor.getInt(cursor.getColumnIndex("media_season_number"));
        episodeNumber = cursor.getInt(cursor.getColumnIndex("media_episode_number"));
        description = cursor.getString(cursor.getColumnIndex("description"));
        thumbnail = cursor.getString(cursor.getColumnIndex("thumbnail"));
        videoDownloadUrl = cursor.getString(cursor.getColumnIndex("video"));
        audioDownloadUrl = cursor.getString(cursor.getColumnIndex("audio"));
        mpdUrl = cursor.getString(cursor.getColumnIndex("mpd_url"));
        mpdPath = cursor.getString(cursor.getColumnIndex("mpd_path"));
        quality = cursor.getString(cursor.getColumnIndex("quality"));
        duration = cursor.getDouble(cursor.getColumnIndex("duration"));
        videoSize = cursor.getLong(cursor.getColumnIndex("video_file_length"));
        audioSize = cursor.getLong(cursor.getColumnIndex("audio_file_length"));
        downloadId = cursor.getLong(cursor.getColumnIndex("download_id"));
        videoCachePath = cursor.getString(cursor.getColumnIndex("video_cache_path"));
        audioCachePath = cursor.getString(cursor.getColumnIndex("audio_cache_path"));
        downloadInitServerTime = cursor.getLong(cursor.getColumnIndex("download_init_server_time"));
        downloadInitDeviceTime = cursor.getLong(cursor.getColumnIndex("download_init_device_time"));
        downloadEndDeviceTime = cursor.getLong(cursor.getColumnIndex("download_end_server_time"));
        downloadEndServerTime = cursor.getLong(cursor.getColumnIndex("download_end_device_time"));
        downloadExpiresServerTime = cursor.getLong(cursor.getColumnIndex("download_expires_device_time"));
        downloadExpiresDeviceTime = cursor.getLong(cursor.getColumnIndex("download_expires_server_time"));
        downloadPercent = cursor.getInt(cursor.getColumnIndex("download_percent"));
        downloadVideoCurrentSize = cursor.getLong(cursor.getColumnIndex("current_video_length"));
        downloadAudioCurrentSize = cursor.getLong(cursor.getColumnIndex("current_audio_length"));
        // The status is stored as an enum ordinal; see JobStatus for the range.
        downloadStatus = JobStatus.buildJobStatus(cursor.getInt(cursor.getColumnIndex("download_status")));
        playback = cursor.getLong(cursor.getColumnIndex("playback_value"));
        playbackSaveTime = cursor.getLong(cursor.getColumnIndex("playback_save_time"));
        // Any value other than 1, including 0, gives false.
        playedOffline = cursor.getInt(cursor.getColumnIndex("playback_played_offline")) == 1;
        playbackReportedToMpx = cursor.getInt(cursor.getColumnIndex("playback_reported_to_mpx")) == 1;
        licenseKey = cursor.getString(cursor.getColumnIndex("license_key"));
    }

    // Starts a new download: status WAITING, sizes and progress 0, and cache paths, licence key
    // and mpdPath null.
    public DownloadMedia(String userId, String mediaId, String mpdUrl, String releasePid, String showTitle, String episodeTitle, int seasonNumber,
                         int episodeNumber, String description, String videoDownloadUrl, String audioDownloadUrl, String quality,
                         double duration, long downloadInitServerTime) {
        this.userId = userId;
        this.mediaId = mediaId;
        this.mpdUrl = mpdUrl;
        this.releasePid = releasePid;
        this.showTitle = showTitle;
        this.episodeTitle = episodeTitle;
        this.seasonNumber = seasonNumber;
        this.episodeNumber = episodeNumber;
        this.description = description;
        this.videoDownloadUrl = videoDownloadUrl;
        this.audioDownloadUrl = audioDownloadUrl;
        this.quality = quality;
        this.duration = duration;
        this.downloadInitServerTime = downloadInitServerTime;
        // Wall-clock milliseconds at creation, taken from this device.
        this.downloadInitDeviceTime = System.currentTimeMillis();
    }

    public String getUserId() {
        return userId;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getReleasePid() {
        return releasePid;
    }

    public String getShowTitle() {
        return showTitle;
    }

    public String getEpisodeTitle() {
        return episodeTitle;
    }

    public int getSeasonNumber() {
        return seasonNumber;
    }

    public int getEpisodeNumber() {
        return episodeNumber;
    }

    public String getDescription() {
        return description;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getVideoDownloadUrl() {
        return videoDownloadUrl;
    }

    public String getAudioDownloadUrl() {
        return audioDownloadUrl;
    }

    public String getMpdUrl() {
        return mpdUrl;
    }

    public String getMpdPath() {
        return mpdPath;
    }

    public void setMpdPath(String mpdPath) {
        this.mpdPath = mpdPath;
    }

    public String getQuality() {
        return quality;
    }

    public double getDuration() {
        return duration;
    }

    public void setDownloadInitServerTime(long downloadInitServerTime) {
        this.downloadInitServerTime = downloadInitServerTime;
    }

    public long getDownloadInitServerTime() {
        return downloadInitServerTime;
    }

    public void setDownloadInitDeviceTime(long downloadInitDeviceTime) {
        this.downloadInitDeviceTime = downloadInitDeviceTime;
    }

    public long getDownloadInitDeviceTime() {
        return downloadInitDeviceTime;
    }

    public long getDownloadEndDeviceTime() {
        return downloadEndDeviceTime;
    }

    public void setDownloadEndDeviceTime(long downloadEndDeviceTime) {
        this.downloadEndDeviceTime = downloadEndDeviceTime;
    }

    public long getDownloadEndServerTime() {
        return downloadEndServerTime;
    }

    public void setDownloadEndServerTime(long downloadEndServerTime) {
        this.downloadEndServerTime = downloadEndServerTime;
    }

    public String getVideoCachePath() {
        return videoCachePath;
    }

    public void setVideoCachePath(String videoCachePath) {
        this.videoCachePath = videoCachePath;
    }

    public String getAudioCachePath() {
        return audioCachePath;
    }

    public void setAudioCachePath(String audioCachePath) {
        this.audioCachePath = audioCachePath;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

    public long getAudioSize() {
        return audioSize;
    }

    public void setAudioSize(long audioSize) {
        this.audioSize = audioSize;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public int getDownloadPercent() {
        return downloadPercent;
    }

    public void setDownloadPercent(int downloadPercent) {
        this.downloadPercent = downloadPercent;
    }

    public long getDownloadVideoCurrentSize() {
        return downloadVideoCurrentSize;
    }

    public void setDownloadVideoCurrentSize(long downloadVideoCurrentSize) {
        this.downloadVideoCurrentSize = downloadVideoCurrentSize;
    }

    public long getDownloadAudioCurrentSize() {
        return downloadAudioCurrentSize;
    }

    public void setDownloadAudioCurrentSize(long downloadAudioCurrentSize) {
        this.downloadAudioCurrentSize = downloadAudioCurrentSize;
    }

    public JobStatus getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(JobStatus downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public long getPlayback() {
        return playback;
    }

    public void setPlayback(long playback) {
        this.playback = playback;
    }

    public long getPlaybackSaveTime() {
        return playbackSaveTime;
    }

    public void setPlaybackSaveTime(long playbackSaveTime) {
        this.playbackSaveTime = playbackSaveTime;
    }

    public boolean isPlayedOffline() {
        return playedOffline;
    }

    public void setPlayedOffline(boolean playedOffline) {
        this.playedOffline = playedOffline;
    }

    public void setPlaybackReportedToMpx(boolean playbackReportedToMpx) {
        this.playbackReportedToMpx = playbackReportedToMpx;
    }

    public boolean isPlaybackReportedToMpx() {
        return playbackReportedToMpx;
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    public void setLicenseKey(String licenseKey) {
        this.licenseKey = licenseKey;
    }

    // Keeps the given list itself, not a copy, so later changes through either reference are
    // shared.
    public void setSubtitleList(List<Subtitle> subtitleList) {
        this.subtitleList = subtitleList;
    }

    public List<Subtitle> getSubtitleList() {
        return subtitleList;
    }

    // Creates the list on first use. contains relies on Subtitle equality: Subtitle keeps Object's
    // equals, so only the same instance counts as a duplicate.
    public void addSubtitle(Subtitle subtitle) {
        if (subtitleList == null) {
            subtitleList = new ArrayList<>();
        }
        if (!subtitleList.contains(subtitle)) {
            subtitleList.add(subtitle);
        }
    }

    public long getDownloadEDTinSeconds() {
        return downloadEDTinSeconds;
    }

    public void setDownloadEDTinSeconds(long downloadEDTinSeconds) {
        this.downloadEDTinSeconds = downloadEDTinSeconds;
    }

    public long getDownloadSpeedBps() {
        return downloadSpeedBps;
    }

    public void setDownloadSpeedBps(long downloadSpeedBps) {
        this.downloadSpeedBps = downloadSpeedBps;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DownloadMedia)) {
            return false;
        }
        DownloadMedia downloadMedia = (DownloadMedia) obj;
        return downloadMedia.userId.equals(userId) &&
                downloadMedia.mediaId.equals(mediaId) &&
                downloadMedia.videoDownloadUrl.equals(videoDownloadUrl) &&
                downloadMedia.audioDownloadUrl.equals(audioDownloadUrl);
    }

    @Override
    public String toString() {
        return "DownloadMedia{" +
                "mediaId='" + mediaId + '\'' +
                ", showTitle='" + showTitle + '\'' +
                ", seasonNumber=" + seasonNumber +
                ", episodeNumber=" + episodeNumber +
                ", videoDownloadUrl='" + videoDownloadUrl + '\'' +
                ", audioDownloadUrl='" + audioDownloadUrl + '\'' +
                '}';
    }
}
