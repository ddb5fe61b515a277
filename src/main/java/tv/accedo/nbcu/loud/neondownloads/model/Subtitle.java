/*
 * Describes one subtitle track of a media item: language, source URL and format, fixed at
 * creation, plus a local file path. It is built directly, with no path, or from a cursor row whose
 * columns carry a subtitle_ prefix.
 */
package tv.accedo.nbcu.loud.neondownloads.model;

import android.database.Cursor;

/**
 * Does not override equals, so DownloadMedia.addSubtitle treats only the same instance as a
 * duplicate.
 */
@SuppressWarnings({"unused"})
public final class Subtitle {
    private final String mediaId;
    private final String language;
    private final String downloadUrl;
    private final String format;
    // Null for a directly built subtitle until set; loaded from subtitle_path when read from a
    // cursor.
    private String downloadedFilePath;

    public Subtitle(String mediaId, String language, String downloadUrl, String format) {
        this.mediaId = mediaId;
        this.language = language;
        this.downloadUrl = downloadUrl;
        this.format = format;
    }

    // Every subtitle_ column read here must be in the cursor's projection.
    public Subtitle(Cursor cursor) {
        this.mediaId = cursor.getString(cursor.getColumnIndex("subtitle_media_id"));
        this.language = cursor.getString(cursor.getColumnIndex("subtitle_language"));
        this.downloadUrl = cursor.getString(cursor.getColumnIndex("subtitle_link"));
        this.downloadedFilePath = cursor.getString(cursor.getColumnIndex("subtitle_path"));
        this.format = cursor.getString(cursor.getColumnIndex("subtitle_format"));
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getLanguage() {
        return language;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getDownloadedFilePath() {
        return downloadedFilePath;
    }

    public void setDownloadedFilePath(String downloadedFilePath) {
        this.downloadedFilePath = downloadedFilePath;
    }

    public String getFormat() {
        return format;
    }

    @Override
    public String toString() {
        return "Subtitle{" +
                "mediaId='" + mediaId + '\'' +
                ", language='" + language + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                '}';
    }
}
