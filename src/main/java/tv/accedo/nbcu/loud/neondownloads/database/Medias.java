/*
 * Stores download records and their subtitle records in two SQLite tables reached through
 * DownloadSQLiteOpenHelper, and turns rows back into DownloadMedia and Subtitle objects. Every
 * public method is static and synchronized on the class, so calls through this class run one at a
 * time. Most of them open their own helper, do one query or write and close it;
 * getDownloadInternal, getSubtitleInternal, saveNewSubtitle and getNextDownloadId given a handle
 * instead work on a database the caller already holds. A download row is identified by user id
 * plus media id, while a subtitle row is identified by media id plus download URL and holds no
 * user, so users downloading the same media share its subtitles. The usual path is saveNewDownload
 * to insert, then progress, status, cache path, playback and completion updates that each reload
 * and return the row, and finally deleteDownload, with job statuses stored as JobStatus ordinals.
 */
package tv.accedo.nbcu.loud.neondownloads.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.neondownloads.model.DownloadMedia;
import tv.accedo.nbcu.loud.neondownloads.model.JobStatus;
import tv.accedo.nbcu.loud.neondownloads.model.Subtitle;

/**
 * Handle all database read/write for Media Downloads
 */
public class Medias {
    private static final String TAG = "Medias";

    /**
     * The two tables are linked only by media id: subtitle rows store the media id but no user id,
     * so one subtitle row can belong to downloads of several users.
     */
    private static final String MEDIA_DOWNLOAD_TABLE_NAME = "downloads";
    private static final String MEDIA_SUBTITLES_TABLE_NAME = "subtitles";

    /**
     * Columns of the downloads table; the user id and media id pair is what every per-download
     * read and update filters on, and download_id is a separate integer assigned on insert.
     */
    private static final String MEDIA_DOWNLOAD_USER_ID_COL = "user_id";
    private static final String MEDIA_DOWNLOAD_MEDIA_ID_COL = "media_id";
    private static final String MEDIA_DOWNLOAD_RELEASE_PID_COL = "media_release_pid";
    private static final String MEDIA_DOWNLOAD_SHOW_TITLE_COL = "media_show_title";
    private static final String MEDIA_DOWNLOAD_EPISODE_TITLE_COL = "media_episode_title";
    private static final String MEDIA_DOWNLOAD_SEASON_NUMBER_COL = "media_season_number";
    private static final String MEDIA_DOWNLOAD_EPISODE_NUMBER_COL = "media_episode_number";
    private static final String MEDIA_DOWNLOAD_DESCRIPTION_COL = "description";
    private static final String MEDIA_DOWNLOAD_THUMBNAIL_COL = "thumbnail";
    private static final String MEDIA_DOWNLOAD_VIDEO_COL = "video";
    private static final String MEDIA_DOWNLOAD_AUDIO_COL = "audio";
    private static final String MEDIA_DOWNLOAD_MPD_URL_COL = "mpd_url";
    private static final String MEDIA_DOWNLOAD_MPD_PATH_COL = "mpd_path";
    private static final String MEDIA_DOWNLOAD_QUALITY_COL = "quality";
    private static final String MEDIA_DOWNLOAD_DURATION_COL = "duration";
    private static final String MEDIA_DOWNLOAD_VIDEO_CACHE_PATH_COL = "video_cache_path";
    private static final String MEDIA_DOWNLOAD_AUDIO_CACHE_PATH_COL = "audio_cache_path";
    private static final String MEDIA_DOWNLOAD_VIDEO_FILE_LENGTH_COL = "video_file_length";
    private static final String MEDIA_DOWNLOAD_AUDIO_FILE_LENGTH_COL = "audio_file_length";
    private static final String MEDIA_DOWNLOAD_DOWNLOAD_ID_COL = "download_id";
    private static final String MEDIA_DOWNLOAD_DOWNLOAD_STATUS_COL = "download_status";
    private static final String MEDIA_DOWNLOAD_INIT_SERVER_TIME_COL = "download_init_server_time";
    private static final String MEDIA_DOWNLOAD_INIT_DEVICE_TIME_COL = "download_init_device_time";
    private static final String MEDIA_DOWNLOAD_END_SERVER_TIME_COL = "download_end_server_time";
    private static final String MEDIA_DOWNLOAD_END_DEVICE_TIME_COL = "download_end_device_time";
    private static final String MEDIA_DOWNLOAD_EXPIRES_SERVER_TIME_COL = "download_expires_server_time";
    private static final String MEDIA_DOWNLOAD_EXPIRES_DEVICE_TIME_COL = "download_expires_device_time";
    private static final String MEDIA_DOWNLOAD_CURRENT_VIDEO_LENGTH_COL = "current_video_length";
    private static final String MEDIA_DOWNLOAD_CURRENT_AUDIO_LENGTH_COL = "current_audio_length";
    private static final String MEDIA_DOWNLOAD_PERCENT_COL = "download_percent";
    private static final String MEDIA_DOWNLOAD_PLAYBACK_VALUE_COL = "playback_value";
    private static final String MEDIA_DOWNLOAD_PLAYBACK_SAVE_TIME_COL = "playback_save_time";
    private static final String MEDIA_DOWNLOAD_PLAYBACK_PLAYED_OFFLINE_COL = "playback_played_offline";
    private static final String MEDIA_DOWNLOAD_PLAYBACK_REPORTED_TO_MPX_COL = "playback_reported_to_mpx";
    private static final String MEDIA_DOWNLOAD_LICENSE_KEY_COL = "license_key";

    /**
     * Columns of the subtitles table; a row is found again by its media id and download URL
     * together.
     */
    private static final String MEDIA_SUBTITLE_MEDIA_ID_COL = "subtitle_media_id";
    private static final String MEDIA_SUBTITLE_DOWNLOADED_FILE_PATH_COL = "subtitle_path";
    private static final String MEDIA_SUBTITLE_DOWNLOAD_URL_COL = "subtitle_link";
    private static final String MEDIA_SUBTITLE_LANGUAGE_COL = "subtitle_language";
    private static final String MEDIA_SUBTITLE_FORMAT_COL = "subtitle_format";

    /**
     * Projection for every full-row download query; the cursor handed to the DownloadMedia
     * constructor holds only these columns, so a column added to the table must also be listed
     * here to be read back.
     */
    private static final String[] sAllMediaCols = {
            MEDIA_DOWNLOAD_USER_ID_COL,
            MEDIA_DOWNLOAD_MEDIA_ID_COL,
            MEDIA_DOWNLOAD_RELEASE_PID_COL,
            MEDIA_DOWNLOAD_SHOW_TITLE_COL,
            MEDIA_DOWNLOAD_EPISODE_TITLE_COL,
            MEDIA_DOWNLOAD_SEASON_NUMBER_COL,
            MEDIA_DOWNLOAD_EPISODE_NUMBER_COL,
            MEDIA_DOWNLOAD_DESCRIPTION_COL,
            MEDIA_DOWNLOAD_THUMBNAIL_COL,
            MEDIA_DOWNLOAD_VIDEO_COL,
            MEDIA_DOWNLOAD_AUDIO_COL,
            MEDIA_DOWNLOAD_MPD_URL_COL,
            MEDIA_DOWNLOAD_MPD_PATH_COL,
            MEDIA_DOWNLOAD_QUALITY_COL,
            MEDIA_DOWNLOAD_DURATION_COL,
            MEDIA_DOWNLOAD_VIDEO_CACHE_PATH_COL,
            MEDIA_DOWNLOAD_AUDIO_CACHE_PATH_COL,
            MEDIA_DOWNLOAD_VIDEO_FILE_LENGTH_COL,
            MEDIA_DOWNLOAD_AUDIO_FILE_LENGTH_COL,
            MEDIA_DOWNLOAD_DOWNLOAD_ID_COL,
            MEDIA_DOWNLOAD_DOWNLOAD_STATUS_COL,
            MEDIA_DOWNLOAD_INIT_SERVER_TIME_COL,
            MEDIA_DOWNLOAD_INIT_DEVICE_TIME_COL,
            MEDIA_DOWNLOAD_END_SERVER_TIME_COL,
            MEDIA_DOWNLOAD_END_DEVICE_TIME_COL,
            MEDIA_DOWNLOAD_EXPIRES_SERVER_TIME_COL,
            MEDIA_DOWNLOAD_EXPIRES_DEVICE_TIME_COL,
            MEDIA_DOWNLOAD_CURRENT_VIDEO_LENGTH_COL,
            MEDIA_DOWNLOAD_CURRENT_AUDIO_LENGTH_COL,
            MEDIA_DOWNLOAD_PERCENT_COL,
            MEDIA_DOWNLOAD_PLAYBACK_VALUE_COL,
            MEDIA_DOWNLOAD_PLAYBACK_SAVE_TIME_COL,
            MEDIA_DOWNLOAD_PLAYBACK_PLAYED_OFFLINE_COL,
            MEDIA_DOWNLOAD_PLAYBACK_REPORTED_TO_MPX_COL,
            MEDIA_DOWNLOAD_LICENSE_KEY_COL
    };

    /**
     * Projection for every full-row subtitle query, feeding the Subtitle cursor constructor.
     */
    private static final String[] sAllSubtitleCols  = {
            MEDIA_SUBTITLE_MEDIA_ID_COL,
            MEDIA_SUBTITLE_DOWNLOADED_FILE_PATH_COL,
            MEDIA_SUBTITLE_DOWNLOAD_URL_COL,
            MEDIA_SUBTITLE_LANGUAGE_COL,
            MEDIA_SUBTITLE_FORMAT_COL
    };

    /**
     * Inserts a download the user does not have yet, plus any of its subtitles not already stored,
     * in one transaction. Returns false without writing when media is null or a row for the same
     * user and media id exists, and returns false with everything rolled back when the download
     * insert or any subtitle insert fails.
     */
    public static synchronized boolean saveNewDownload(Context context, DownloadMedia media) {
        if (media == null) {
            Log.d(TAG, "saveDownloadMediaToDatabase ERROR media is null");
            return false;
        }

        boolean isSuccess = false;

        DownloadSQLiteOpenHelper dbHelper = new DownloadSQLiteOpenHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null) {
            // The duplicate check runs on the same handle before the transaction begins; an
            // existing row leaves isSuccess false and skips the insert branch entirely.
            DownloadMedia m = getDownloadInternal(
                    db,
                    buildWhereClauseForDownload(),
                    buildWhereArgumentsForDownload(media.getUserId(), media.getMediaId())
            );
            if (m == null) {
                db.beginTransaction();

                // media doesn't exist in db, insert it
                ContentValues cv = mediaToCV(media);

                // The open handle is passed so getNextDownloadId reuses it instead of opening
                // another helper, and the maximum is read inside the transaction that then uses
                // it. For example, with stored ids 3 and 7 the new row gets 8; with an empty table
                // it gets 0.
                int downloadId = getNextDownloadId(context, db);
                // Replaces the download id that mediaToCV copied from the object, so the caller's
                // own value is ignored on insert.
                cv.put(MEDIA_DOWNLOAD_DOWNLOAD_ID_COL, downloadId);
                // mediaToCV writes no playback columns, so they are set here only for a positive
                // position, stamped with the current time and with the played-offline flag at 0. A
                // position of 0 or less leaves those columns at their table defaults.
                if (media.getPlayback() > 0) {
                    // keep an existing playback position
                    cv.put(MEDIA_DOWNLOAD_PLAYBACK_VALUE_COL, media.getPlayback());
                    cv.put(MEDIA_DOWNLOAD_PLAYBACK_SAVE_TIME_COL, System.currentTimeMillis());
                    cv.put(MEDIA_DOWNLOAD_PLAYBACK_PLAYED_OFFLINE_COL, 0);
                }

                // The video cache path column is the null-column hack SQLite needs if the values
                // were empty; insert returns the new row id, or -1 on failure, so any positive
                // value counts as success.
                long insertedId = db.insert(MEDIA_DOWNLOAD_TABLE_NAME, MEDIA_DOWNLOAD_VIDEO_CACHE_PATH_COL, cv);
                isSuccess = insertedId > 0;

                // Subtitles are inserted inside the same transaction. Subtitle rows carry no user,
                // so one already stored with the same media id and download URL is shared and
                // skipped. A failed insert makes saveNewSubtitle return false, which rolls back
                // the download row as well.
                List<Subtitle> subtitles = media.getSubtitleList();
                if (subtitles != null) {
                    for (Subtitle subtitle : subtitles) {
                        if (subtitle != null && getSubtitleInternal(db, buildWhereClauseForSubtitle(),
                                buildWhereArgumentsForSubtitle(subtitle.getMediaId(), subtitle.getDownloadUrl())) != null) {
                            continue;
                        }
                        // A null entry in the list reaches saveNewSubtitle, which returns false
                        // for it, so one null subtitle also rolls the download back.
                        if (!saveNewSubtitle(db, subtitle)) {
                            // isSuccess is only ever lowered in this loop, so a failed download
                            // insert stays a failure even when every subtitle succeeds.
                            isSuccess = false;
                        }
                    }
                }

                // Marking the transaction successful is what makes endTransaction commit; without
                // it endTransaction rolls back every insert made since beginTransaction.
                if (isSuccess) {
                    db.setTransactionSuccessful();
                }

                db.endTransaction();
            }
            // The helper is closed in both branches so the connection opened above does not
            // outlive the call.
            dbHelper.close();
        } else {
            dbHelper.close();
        }

        return isSuccess;
    }
    
    /**
     * Overwrites an existing download row, matched by the media's user id and media id, with the
     * values mediaToCV produces; it never inserts, so it returns false when no such row exists.
     * Playback, end-time and current-length columns are absent from those values and keep their
     * stored contents, while download_id is rewritten with whatever the object carries.
     */
    public static synchronized boolean saveDownload(Context context, DownloadMedia media) {
        if (media == null) {
            Log.d(TAG, "saveDownloadMediaToDatabase ERROR media is null");
            return false;
        }

        boolean isSuccess = false;

        DownloadSQLiteOpenHelper dbHelper = new DownloadSQLiteOpenHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null) {

            // media exists in db, update it
            String whereClause = buildWhereClauseForDownload();
            String[] whereArgs = buildWhereArgumentsForDownload(media.getUserId(), media.getMediaId());

            ContentValues cv = mediaToCV(media);

            // update returns the number of rows changed; the user and media id pair is expected to
            // match at most one row.
            int effectedRows = db.update(MEDIA_DOWNLOAD_TABLE_NAME, cv, whereClause, whereArgs);
            isSuccess = effectedRows > 0;

            dbHelper.close();
        } else {
            dbHelper.close();
        }

        return isSuccess;
    }

    /**
     * Inserts one subtitle on a handle owned by the caller, which it neither closes nor wraps in
     * its own transaction, so saveNewDownload's transaction covers it. Returns false for a null
     * subtitle, for one already stored under the same media id and download URL, and for an insert
     * that fails.
     */
    private static synchronized boolean saveNewSubtitle(SQLiteDatabase db, Subtitle subtitle) {
        if (subtitle == null) {
            Log.d(TAG, "saveNewSubtitle ERROR subtitle is null");
            return false;
        }

        boolean isSuccess = false;

        if (db != null) {
            Subtitle s = getSubtitleInternal(
                    db,
                    buildWhereClauseForSubtitle(),
                    buildWhereArgumentsForSubtitle(subtitle.getMediaId(), subtitle.getDownloadUrl())
            );
            if (s == null) {
                // insertOrThrow raises an exception instead of returning -1, so an insert failure
                // lands in the catch below and leaves isSuccess false.
                try {
                    // subtitle doesn't exist in db, insert it
                    long insertedId = db.insertOrThrow(
                            MEDIA_SUBTITLES_TABLE_NAME,
                            MEDIA_SUBTITLE_DOWNLOADED_FILE_PATH_COL,
                            subtitleToCV(subtitle)
                    );
                    isSuccess = insertedId > 0;

                } catch (Exception e) {
                    // The exception is printed and swallowed; the caller learns of the failure
                    // only through the false result.
                    e.printStackTrace();
                }
            }
        }

        return isSuccess;
    }

    /**
     * Updates the stored subtitle matched by media id and download URL with every field of the
     * given object, returning false when nothing matched since it never inserts. The match has no
     * user id, so the change is seen by every user's download of that media.
     */
    public static synchronized boolean saveSubtitle(Context context, Subtitle subtitle) {
        if (subtitle == null) {
            Log.d(TAG, "saveDownloadMediaToDatabase ERROR media is null");
            return false;
        }

        boolean isSuccess = false;

        DownloadSQLiteOpenHelper dbHelper = new DownloadSQLiteOpenHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (db != null) {
            // subtitle exists in db, update it
            String whereClause = buildWhereClauseForSubtitle();
            String[] whereArgs = buildWhereArgumentsForSubtitle(
                    subtitle.getMediaId(),
                    subtitle.getDownloadUrl()
            );

            ContentValues cv = subtitleToCV(subtitle);

            int effectedRows = db.update(MEDIA_SUBTITLES_TABLE_NAME, cv, whereClause, whereArgs);
            isSuccess = effectedRows > 0;

            dbHelper.close();
        } else {
            dbHelper.close();
        }

        return isSuccess;
    }

    // marks the download as complete and sets its expiry times
    public static synchronized DownloadMedia saveDownloadCompleted(
            Context context,
            String userId,
            String mediaId,
            String licenseKey,
            long endDeviceTime,
            long endServerTime) {
        // Returns null for a null context or user id before any database is opened; otherwise null
        // means no row matched.
        if (context == null || userId == null) {
            return null;
        }

        DownloadMedia media = null;
        DownloadSQLiteOpenHelper dbHelper = new DownloadSQLiteOpenHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null) {
            // media exists in db, update it
            String whereClause = buildWhereClauseForDownload();
            String[] whereArgs = buildWhereArgumentsForDownload(userId, mediaId);

            // expires time
            long millisPerDay = 1000 * 60 * 60 * 24;
            // The offset in milliseconds is the configured number of expiry days times 86,400,000;
            // that literal product fits an int, and multiplying by the long keeps the result in
            // long arithmetic. For example, 30 days gives 2,592,000,000, so an end device time of
            // 1,000 yields an expiry device time of 2,592,001,000.
            long expSerTime = AppGridConfigModule.appGridConfig().getDownloadExpiryDays() * millisPerDay;
            // The same offset is used for both clocks and each is added to its own end time below,
            // so device and server expiry differ only by the difference between the two end times.
            long expDevTime = expSerTime;

            ContentValues cv = new ContentValues();
            // Completion forces the percent to 100 and the status to COMPLETE whatever the last
            // progress update stored.
            cv.put(MEDIA_DOWNLOAD_PERCENT_COL, 100);
            // The status is stored as its ordinal, the same encoding the status filters in the
            // load methods compare against, so reordering JobStatus constants changes the meaning
            // of stored rows.
            cv.put(MEDIA_DOWNLOAD_DOWNLOAD_STATUS_COL, JobStatus.COMPLETE.ordinal());
            cv.put(MEDIA_DOWNLOAD_END_DEVICE_TIME_COL, endDeviceTime);
            cv.put(MEDIA_DOWNLOAD_END_SERVER_TIME_COL, endServerTime);
            cv.put(MEDIA_DOWNLOAD_EXPIRES_DEVICE_TIME_COL, expDevTime + endDeviceTime);
            cv.put(MEDIA_DOWNLOAD_EXPIRES_SERVER_TIME_COL, expSerTime + endServerTime);
            cv.put(MEDIA_DOWNLOAD_LICENSE_KEY_COL, licenseKey);

            int effectedRows = db.update(MEDIA_DOWNLOAD_TABLE_NAME, cv, whereClause, whereArgs);
            // The row is reread on the same handle before the helper closes, so the returned
            // object reflects the stored values, not the arguments.
            if (effectedRows > 0) {
                // successfully updated, reload it to reflect the changes
                media = getDownloadInternal(db, whereClause, whereArgs);
            }

            dbHelper.close();
        } else {
            dbHelper.close();
        }
        
        return media;
    }

    /**
     * Sets only the status column of one download and returns the reloaded row, or null when
     * context or user id is null or no row matched. status must be non-null because its ordinal is
     * taken directly.
     */
    public static synchronized DownloadMedia saveDownloadStatus(
            Context context,
            String userId,
            String mediaId,
            JobStatus status) {
        if (context == null || userId == null) {
            return null;
        }

        DownloadMedia media = null;
        DownloadSQLiteOpenHelper dbHelper = new DownloadSQLiteOpenHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null) {
            // media exists in db, update it
            String whereClause = buildWhereClauseForDownload();
            String[] whereArgs = buildWhereArgumentsForDownload(userId, mediaId);

            ContentValues cv = new ContentValues();
            cv.put(MEDIA_DOWNLOAD_DOWNLOAD_STATUS_COL, status.ordinal());

            int effectedRows = db.update(MEDIA_DOWNLOAD_TABLE_NAME, cv, whereClause, whereArgs);
            if (effectedRows > 0) {
                // successfully updated, reload it to reflect the changes
                media = getDownloadInternal(db, whereClause, whereArgs);
            }

            dbHelper.close();
        } else {
            dbHelper.close();
        }

        return media;
    }

    /**
     * Records where the video and audio data of one download are cached; both paths are required,
     * and a null for either returns null without opening the database.
     */
    public static synchronized DownloadMedia saveCachedPath(
            Context context,
            String userId,
            String mediaId,
            String videoCachePath,
            String audioCachePath) {
        if (context == null
                || userId == null
                || videoCachePath == null
                || audioCachePath == null) {
            return null;
        }

        DownloadMedia media = null;
        DownloadSQLiteOpenHelper dbHelper = new DownloadSQLiteOpenHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null) {
            // media exists in db, update it
            String whereClause = buildWhereClauseForDownload();
            String[] whereArgs = buildWhereArgumentsForDownload(userId, mediaId);

            ContentValues cv = new ContentValues();
            cv.put(MEDIA_DOWNLOAD_VIDEO_CACHE_PATH_COL, videoCachePath);
            cv.put(MEDIA_DOWNLOAD_AUDIO_CACHE_PATH_COL, audioCachePath);

            int effectedRows = db.update(MEDIA_DOWNLOAD_TABLE_NAME, cv, whereClause, whereArgs);
            if (effectedRows > 0) {
                // successfully updated, reload it to reflect the changes
                media = getDownloadInternal(db, whereClause, whereArgs);
            }

            dbHelper.close();
        } else {
            dbHelper.close();
        }

        return media;
    }
    
    /**
     * Stores progress for one download: file lengths, current lengths and percent. It also writes
     * RUNNING as the status on every call, so a progress update arriving after a status change
     * sets the row back to RUNNING. Returns the reloaded row, or null when nothing matched.
     */
    public static synchronized DownloadMedia saveDownloadPercent(
            Context context,
            String userId,
            String mediaId,
            int percent,
            long currentVideoLength,
            long videoFileLength,
            long currentAudioLength, 
            long audioFileLength) {
        if (context == null || userId == null) {
            return null;
        }

        DownloadMedia media = null;
        DownloadSQLiteOpenHelper dbHelper = new DownloadSQLiteOpenHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null) {
            // media exists in db, update it
            String whereClause = buildWhereClauseForDownload();
            String[] whereArgs = buildWhereArgumentsForDownload(userId, mediaId);

            ContentValues cv = new ContentValues();
            cv.put(MEDIA_DOWNLOAD_VIDEO_FILE_LENGTH_COL, videoFileLength);
            cv.put(MEDIA_DOWNLOAD_AUDIO_FILE_LENGTH_COL, audioFileLength);
            cv.put(MEDIA_DOWNLOAD_PERCENT_COL, percent);
            cv.put(MEDIA_DOWNLOAD_CURRENT_VIDEO_LENGTH_COL, currentVideoLength);
            cv.put(MEDIA_DOWNLOAD_CURRENT_AUDIO_LENGTH_COL, currentAudioLength);
            cv.put(MEDIA_DOWNLOAD_DOWNLOAD_STATUS_COL, JobStatus.RUNNING.ordinal());

            int effectedRows = db.update(MEDIA_DOWNLOAD_TABLE_NAME, cv, whereClause, whereArgs);
            if (effectedRows > 0) {
                // successfully updated, reload it to reflect the changes
                media = getDownloadInternal(db, whereClause, whereArgs);
            }

            dbHelper.close();
        } else {
            dbHelper.close();
        }

        return media;
    }

    // saves the playback position and its offline / reported flags
    public static synchronized DownloadMedia saveDownloadPlayback(
            Context context,
            String userId,
            String mediaId,
            long playbackValue,
            boolean playedOffline,
            boolean reportedToMPX) {
        // Stores the playback position for one download, stamped with the current device time, and
        // returns the reloaded row or null when context or user id is null or nothing matched.
        if (context == null || userId == null) {
            return null;
        }

        DownloadMedia media = null;
        DownloadSQLiteOpenHelper dbHelper = new DownloadSQLiteOpenHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null) {
            // media exists in db, update it
            String whereClause = buildWhereClauseForDownload();
            String[] whereArgs = buildWhereArgumentsForDownload(userId, mediaId);

            ContentValues cv = new ContentValues();
            cv.put(MEDIA_DOWNLOAD_PLAYBACK_VALUE_COL, playbackValue);
            cv.put(MEDIA_DOWNLOAD_PLAYBACK_SAVE_TIME_COL, System.currentTimeMillis());
            // Booleans are stored as 1 and 0; saveNewDownload writes 0 to the played-offline
            // column when it keeps a position.
            cv.put(MEDIA_DOWNLOAD_PLAYBACK_PLAYED_OFFLINE_COL, playedOffline ? 1 : 0);
            cv.put(MEDIA_DOWNLOAD_PLAYBACK_REPORTED_TO_MPX_COL, reportedToMPX ? 1 : 0);

            int effectedRows = db.update(MEDIA_DOWNLOAD_TABLE_NAME, cv, whereClause, whereArgs);
            if (effectedRows > 0) {
                // successfully updated, reload it to reflect the changes
                media = getDownloadInternal(db, whereClause, whereArgs);
            }

            dbHelper.close();
        } else {
            dbHelper.close();
        }

        return media;
    }

    /**
     * Looks up a download by its integer download id alone, with no user filter, and returns it
     * without subtitles. A negative id, such as the -1 that getNextDownloadId returns on error, is
     * rejected before the database is opened.
     */
    public static synchronized DownloadMedia getDownloadByDownloadId(Context context, long downloadId) {
        if (context == null || downloadId < 0) {
            return null;
        }

        DownloadMedia media = null;
        DownloadSQLiteOpenHelper dbHelper = new DownloadSQLiteOpenHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null) {
            String whereClause = MEDIA_DOWNLOAD_DOWNLOAD_ID_COL + "=?";
            String[] whereArgs = new String[] { String.valueOf(downloadId) };

            // If several rows carry the id, only the first returned one is used.
            media = getDownloadInternal(db, whereClause, whereArgs);
            dbHelper.close();
        } else {
            dbHelper.close();
        }

        return media;
    }

    /**
     * Loads one user's download for a media id and attaches its subtitles; returns null when an
     * argument is null or no row exists.
     */
    public static synchronized DownloadMedia getDownload(Context context, String userId, String mediaId) {
        if (context == null || userId == null || mediaId == null) {
            return null;
        }

        DownloadMedia media = null;
        DownloadSQLiteOpenHelper dbHelper = new DownloadSQLiteOpenHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null) {
            String whereClause = buildWhereClauseForDownload();
            String[] whereArgs = buildWhereArgumentsForDownload(userId, mediaId);

            media = getDownloadInternal(db, whereClause, whereArgs);
            if (media != null && media.getMediaId() != null) {
                // The subtitles are read through a second helper opened by
                // loadSubtitlesForDownloadMedia while this one is still open; a row whose media id
                // reads back as null gets no subtitle lookup.
                List<Subtitle> subtitles = loadSubtitlesForDownloadMedia(context, media.getMediaId());
                media.setSubtitleList(subtitles);
            }

            dbHelper.close();
        } else {
            dbHelper.close();
        }

        return media;
    }

    /**
     * Returns the stored license key for a user's download of a release pid, trimmed of
     * surrounding whitespace, or null when the context or release pid is null, no row matches or
     * the stored key is null. The user id is not checked for null here.
     */
    public static synchronized String getLicenseKeyFromDownload(
            Context context,
            String userId,
            String releasePid) {
        if (context == null || releasePid == null) {
            return null;
        }

        String licenseKey = null;
        DownloadSQLiteOpenHelper dbHelper = new DownloadSQLiteOpenHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null) {
            String whereClause = MEDIA_DOWNLOAD_USER_ID_COL + "=? AND " + MEDIA_DOWNLOAD_RELEASE_PID_COL + "=?";
            String[] whereArgs = new String[] { userId, releasePid };

            // Several rows may match, since rows are distinguished by media id rather than release
            // pid; ordering by init server time ascending makes the earliest-started download's
            // key the one returned.
            Cursor c = db.query(
                    MEDIA_DOWNLOAD_TABLE_NAME, 
                    new String[] { MEDIA_DOWNLOAD_LICENSE_KEY_COL },
                    whereClause,
                    whereArgs,
                    null,
                    null,
                    MEDIA_DOWNLOAD_INIT_SERVER_TIME_COL + " ASC"
            );

            if (c.getCount() > 0) {
                c.moveToFirst();
                licenseKey = c.getString(c.getColumnIndex(MEDIA_DOWNLOAD_LICENSE_KEY_COL));
                if (licenseKey != null) {
                    licenseKey = licenseKey.trim(); // stored keys may carry surrounding whitespace
                }
            }
            c.close();
            dbHelper.close();
        } else {
            dbHelper.close();
        }

        return licenseKey;
    }
    
    /**
     * Runs a full-row query on the caller's handle with the given clause and arguments and builds
     * a DownloadMedia from the first row, or returns null when nothing matches. The handle is left
     * open, and subtitles are not loaded here.
     */
    public static synchronized DownloadMedia getDownloadInternal(SQLiteDatabase db, String whereClause, String[] whereArgs) {
        DownloadMedia media = null;

        Cursor c = db.query(
                MEDIA_DOWNLOAD_TABLE_NAME,
                sAllMediaCols,
                whereClause,
                whereArgs,
                null,
                null,
                null
        );

        // With several matches only the first row is used, and since no ordering is requested that
        // row is whichever the database returns first.
        if (c.getCount() > 0) {
            c.moveToFirst();
            media = new DownloadMedia(c);
        }
        c.close();
        
        return media;
    }

    /**
     * Same approach as getDownloadInternal for the subtitles table: the first matching row or
     * null, with the handle left open.
     */
    public static synchronized Subtitle getSubtitleInternal(SQLiteDatabase db, String whereClause, String[] whereArgs) {
        Subtitle subtitle = null;

        Cursor c = db.query(
                MEDIA_SUBTITLES_TABLE_NAME,
                sAllSubtitleCols,
                whereClause,
                whereArgs,
                null,
                null,
                null
        );

        if (c.getCount() > 0) {
            c.moveToFirst();
            subtitle = new Subtitle(c);
        }
        c.close();

        return subtitle;
    }

    /**
     * Removes one user's download and returns the row as it was before deletion, without
     * subtitles, or null when an argument is null, the row did not exist or a SQLException
     * occurred.
     */
    public static synchronized DownloadMedia deleteDownload(
            Context context, 
            String userId, 
            String mediaId) {
        if (context == null || userId == null || mediaId == null) {
            return null;
        }

        DownloadMedia media;

        DownloadSQLiteOpenHelper dbHelper = new DownloadSQLiteOpenHelper(context);
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            if (db != null) {
                String whereClause = buildWhereClauseForDownload();
                String[] whereArgs = buildWhereArgumentsForDownload(userId, mediaId);

                // The row is read before the delete because it cannot be read afterwards.
                media = getDownloadInternal(db, whereClause, whereArgs);

                // The deleted row count is not checked; deleting a missing row simply changes
                // nothing.
                db.delete(MEDIA_DOWNLOAD_TABLE_NAME, whereClause, whereArgs);

                String subtitleWhereClause = buildWhereClauseForSubtitleDelete();
                String[] subtitleWhereArgs = buildWhereArgumentsForSubtitleDelete(mediaId);
                // Subtitle rows carry no user, so they are removed only once no download of that
                // media id remains for any user.
                if (getDownloadInternal(db, MEDIA_DOWNLOAD_MEDIA_ID_COL + "=?", subtitleWhereArgs) == null) {
                    db.delete(MEDIA_SUBTITLES_TABLE_NAME, subtitleWhereClause, subtitleWhereArgs);
                }

                dbHelper.close();
            } else {
                dbHelper.close();
                media = null;
            }
        } catch (SQLException e) {
            // Any SQLException from opening, querying or deleting turns into a null result, and
            // the helper is still closed.
            dbHelper.close();
            media = null;
        }

        return media;
    }

    /**
     * @return the next unused download id or -1 if error occurred
     */
    public static synchronized int getNextDownloadId(Context context) {
        // Passing a null handle makes the two-argument overload open and close its own readable
        // helper.
        return getNextDownloadId(context, null);
    }

    /**
     * Computes MAX(download_id) + 1 over the whole table, across all users. A given handle is used
     * and left open, which lets saveNewDownload take the id inside its transaction; otherwise a
     * readable helper is opened and closed here. A null context returns -1 even when a handle is
     * supplied.
     */
    public static synchronized int getNextDownloadId(Context context, SQLiteDatabase db) {
        int id = -1;

        DownloadSQLiteOpenHelper dbHelper = null;

        if (context == null) {
            return id;
        }

        if (db == null) {
            dbHelper = new DownloadSQLiteOpenHelper(context);
            db = dbHelper.getReadableDatabase();
        }

        if (db != null) {
            // The next downloadId will be MAX(MEDIA_DOWNLOAD_DOWNLOAD_ID_COL) + 1
            Cursor c = db.query(
                    MEDIA_DOWNLOAD_TABLE_NAME,
                    new String[] { "MAX(" + MEDIA_DOWNLOAD_DOWNLOAD_ID_COL + ")" },
                    null,
                    null,
                    null,
                    null,
                    null
            );
            // An aggregate query without grouping yields exactly one row, so moveToFirst lands on
            // it; MAX is NULL on an empty table, which leaves id at -1.
            c.moveToFirst();
            if (!c.isNull(0)) {
                id = c.getInt(0);
            }
            c.close();

            // Only a helper opened by this method is closed, never the caller's handle.
            if (dbHelper != null) {
                dbHelper.close();
            }

            // From -1 for an empty table this gives 0; from a stored maximum of 7 it gives 8.
            id++;
        } else {
            if (dbHelper != null) {
                dbHelper.close();
            }
        }

        return id;
    }

    // ordered by download time asc
    public static synchronized List<String> loadMediaIdsByDateAsc(Context context, String userId) {
        // Returns the media ids of one user's downloads in every status, earliest init server time
        // first; an empty list comes back for a null argument or when the user has no rows.
        if (context == null || userId == null) {
            return new ArrayList<>(0);
        }

        List<String> mediaIds = new ArrayList<>(0);
        DownloadSQLiteOpenHelper dbHelper = new DownloadSQLiteOpenHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db != null) {
            String whereClause = MEDIA_DOWNLOAD_USER_ID_COL + "=?";
            String[] whereArgs = new String[] { userId };

            Cursor c = db.query(
                    MEDIA_DOWNLOAD_TABLE_NAME,
                    new String[] { MEDIA_DOWNLOAD_MEDIA_ID_COL },
                    whereClause,
                    whereArgs,
                    null,
                    null,
                    MEDIA_DOWNLOAD_INIT_SERVER_TIME_COL + " ASC"
            );

            if (c.getCount() > 0) {
                mediaIds = new ArrayList<>(c.getCount());

                c.moveToFirst();

                int mediaIdCol = c.getColumnIndex(MEDIA_DOWNLOAD_MEDIA_ID_COL);
                while (!c.isAfterLast()) {
                    String mediaId = c.getString(mediaIdCol);
                    mediaIds.add(mediaId);
                    c.moveToNext();
                }
            }

            c.close();
            dbHelper.close();
        } else {
            dbHelper.close();
        }

        return mediaIds;
    }

    /**
     * Returns one user's downloads whose status is neither WAITING nor COMPLETE, earliest init
     * server time first, each with its subtitles attached.
     */
    public static synchronized List<DownloadMedia> loadCurrentDownloads(Context context, String userId) {
        if (context == null || userId == null) {
            return new ArrayList<DownloadMedia>(0);
        }

        List<DownloadMedia> mediaList = new ArrayList<>(0);
        DownloadSQLiteOpenHelper dbHelper = new DownloadSQLiteOpenHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db != null) {
            // select all downloads whose status is neither WAITING nor COMPLETE
            String whereClause = MEDIA_DOWNLOAD_USER_ID_COL + "=? AND "
                    + MEDIA_DOWNLOAD_DOWNLOAD_STATUS_COL + "<>? AND "
                    + MEDIA_DOWNLOAD_DOWNLOAD_STATUS_COL + "<>?";
            // The arguments follow the three placeholders in order: user id, then the two ordinals
            // compared with <>.
            String[] whereArgs = new String[] { userId,
                    String.valueOf(JobStatus.WAITING.ordinal()),
                    String.valueOf(JobStatus.COMPLETE.ordinal())
            };

            Cursor c = db.query(
                    MEDIA_DOWNLOAD_TABLE_NAME,
                    sAllMediaCols,
                    whereClause,
                    whereArgs,
                    null,
                    null,
                    MEDIA_DOWNLOAD_INIT_SERVER_TIME_COL + " ASC"
            );

            if (c.getCount() > 0) {
                // All subtitles are read once, through a second helper, and matched to each
                // download by media id in memory rather than with one query per download; they are
                // read only when at least one download row exists.
                List<Subtitle> subtitles = loadAllSubtitles(context);
                mediaList = new ArrayList<>(c.getCount());

                c.moveToFirst();
                while (!c.isAfterLast()) {
                    DownloadMedia media = new DownloadMedia(c);
                    // Because loadAllSubtitles sorts by language, each download's subtitles are
                    // added in language order.
                    for (Subtitle subtitle : subtitles) {
                        if (subtitle.getMediaId().equals(media.getMediaId())) {
                            media.addSubtitle(subtitle);
                        }
                    }
                    mediaList.add(media);
                    c.moveToNext();
                }
            }

            c.close();
            dbHelper.close();
        } else {
            dbHelper.close();
        }

        return mediaList;
    }
    
    /**
     * Returns one user's downloads in WAITING status, earliest init server time first, with
     * subtitles attached the same way as loadCurrentDownloads.
     */
    public static synchronized List<DownloadMedia> loadWaitingDownloads(Context context, String userId) {
        if (context == null || userId == null) {
            return new ArrayList<>(0);
        }

        List<DownloadMedia> mediaList = new ArrayList<>(0);
        DownloadSQLiteOpenHelper dbHelper = new DownloadSQLiteOpenHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db != null) {
            String whereClause = MEDIA_DOWNLOAD_USER_ID_COL + "=? AND " + MEDIA_DOWNLOAD_DOWNLOAD_STATUS_COL + "=?";
            String[] whereArgs = new String[] { userId, String.valueOf(JobStatus.WAITING.ordinal()) };

            Cursor c = db.query(
                    MEDIA_DOWNLOAD_TABLE_NAME,
                    sAllMediaCols,
                    whereClause,
                    whereArgs,
                    null,
                    null,
                    MEDIA_DOWNLOAD_INIT_SERVER_TIME_COL + " ASC"
            );

            if (c.getCount() > 0) {
                List<Subtitle> subtitles = loadAllSubtitles(context);
                mediaList = new ArrayList<>(c.getCount());

                c.moveToFirst();
                while (!c.isAfterLast()) {
                    DownloadMedia media = new DownloadMedia(c);
                    for (Subtitle subtitle : subtitles) {
                        if (subtitle.getMediaId().equals(media.getMediaId())) {
                            media.addSubtitle(subtitle);
                        }
                    }
                    mediaList.add(media);
                    c.moveToNext();
                }
            }

            c.close();
            dbHelper.close();
        } else {
            dbHelper.close();
        }

        return mediaList;
    }
    
    /**
     * Returns one user's downloads in COMPLETE status, earliest init server time first, with
     * subtitles attached; rows are not filtered by their expiry times.
     */
    public static synchronized List<DownloadMedia> loadCompleteDownloads(Context context, String userId) {
        if (context == null || userId == null) {
            return new ArrayList<>(0);
        }

        List<DownloadMedia> mediaList = new ArrayList<>(0);
        DownloadSQLiteOpenHelper dbHelper = new DownloadSQLiteOpenHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db != null) {
            String whereClause = MEDIA_DOWNLOAD_USER_ID_COL + "=? AND " + MEDIA_DOWNLOAD_DOWNLOAD_STATUS_COL + "=?";
            String[] whereArgs = new String[] { userId, String.valueOf(JobStatus.COMPLETE.ordinal()) };

            Cursor c = db.query(
                    MEDIA_DOWNLOAD_TABLE_NAME,
                    sAllMediaCols,
                    whereClause,
                    whereArgs,
                    null,
                    null,
                    MEDIA_DOWNLOAD_INIT_SERVER_TIME_COL + " ASC"
            );

            if (c.getCount() > 0) {
                List<Subtitle> subtitles = loadAllSubtitles(context);
                mediaList = new ArrayList<>(c.getCount());

                c.moveToFirst();
                while (!c.isAfterLast()) {
                    DownloadMedia media = new DownloadMedia(c);
                    for (Subtitle subtitle : subtitles) {
                        if (subtitle.getMediaId().equals(media.getMediaId())) {
                            media.addSubtitle(subtitle);
                        }
                    }
                    mediaList.add(media);
                    c.moveToNext();
                }
            }

            c.close();
            dbHelper.close();
        } else {
            dbHelper.close();
        }

        return mediaList;
    }

    /**
     * Reads every subtitle row for every media id, sorted by language; an empty list is returned
     * for a null context or an empty table.
     */
    public static synchronized List<Subtitle> loadAllSubtitles(Context context) {
        if (context == null) {
            return new ArrayList<>(0);
        }

        List<Subtitle> subtitles = new ArrayList<>(0);
        DownloadSQLiteOpenHelper dbHelper = new DownloadSQLiteOpenHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db != null) {
            Cursor c = db.query(
                    MEDIA_SUBTITLES_TABLE_NAME,
                    sAllSubtitleCols,
                    null,
                    null,
                    null,
                    null,
                    MEDIA_SUBTITLE_LANGUAGE_COL + " ASC"
            );
            
            if (c.getCount() > 0) {
                subtitles = new ArrayList<>(c.getCount());

                c.moveToFirst();
                while (!c.isAfterLast()) {
                    Subtitle subtitle = new Subtitle(c);
                    subtitles.add(subtitle);
                    c.moveToNext();
                }
            }

            c.close();
            dbHelper.close();
        } else {
            dbHelper.close();
        }

        return subtitles;
    }

    /**
     * Reads the subtitle rows stored for one media id, sorted by language, whichever user
     * downloaded it.
     */
    public static synchronized List<Subtitle> loadSubtitlesForDownloadMedia(Context context, String mediaId) {
        if (context == null || mediaId == null) {
            return new ArrayList<>(0);
        }

        List<Subtitle> subtitles = new ArrayList<>(0);
        DownloadSQLiteOpenHelper dbHelper = new DownloadSQLiteOpenHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db != null) {
            String whereClause = MEDIA_SUBTITLE_MEDIA_ID_COL + "=?";
            String[] whereArgs = new String[] { mediaId };
            Cursor c = db.query(
                    MEDIA_SUBTITLES_TABLE_NAME,
                    sAllSubtitleCols,
                    whereClause,
                    whereArgs,
                    null,
                    null,
                    MEDIA_SUBTITLE_LANGUAGE_COL + " ASC"
            );

            if (c.getCount() > 0) {
                subtitles = new ArrayList<>(c.getCount());

                c.moveToFirst();
                while (!c.isAfterLast()) {
                    Subtitle subtitle = new Subtitle(c);
                    subtitles.add(subtitle);
                    c.moveToNext();
                }
            }

            c.close();
            dbHelper.close();
        } else {
            dbHelper.close();
        }

        return subtitles;
    }

    /**
     * Maps 27 of the 35 download columns; end times, current lengths and the four playback columns
     * are left out, so an insert leaves them at their defaults and saveDownload leaves them
     * unchanged. The download status must be non-null because its ordinal is taken directly.
     */
    private static ContentValues mediaToCV(DownloadMedia media) {
        ContentValues cv = new ContentValues();
        cv.put(MEDIA_DOWNLOAD_USER_ID_COL, media.getUserId());
        cv.put(MEDIA_DOWNLOAD_MEDIA_ID_COL, media.getMediaId());
        cv.put(MEDIA_DOWNLOAD_RELEASE_PID_COL, media.getReleasePid());
        cv.put(MEDIA_DOWNLOAD_DESCRIPTION_COL, media.getDescription());
        cv.put(MEDIA_DOWNLOAD_SHOW_TITLE_COL, media.getShowTitle());
        cv.put(MEDIA_DOWNLOAD_EPISODE_TITLE_COL, media.getEpisodeTitle());
        cv.put(MEDIA_DOWNLOAD_SEASON_NUMBER_COL, media.getSeasonNumber());
        cv.put(MEDIA_DOWNLOAD_EPISODE_NUMBER_COL, media.getEpisodeNumber());
        cv.put(MEDIA_DOWNLOAD_THUMBNAIL_COL, media.getThumbnail());
        cv.put(MEDIA_DOWNLOAD_VIDEO_COL, media.getVideoDownloadUrl());
        cv.put(MEDIA_DOWNLOAD_AUDIO_COL, media.getAudioDownloadUrl());
        cv.put(MEDIA_DOWNLOAD_MPD_URL_COL, media.getMpdUrl());
        cv.put(MEDIA_DOWNLOAD_MPD_PATH_COL, media.getMpdPath());
        cv.put(MEDIA_DOWNLOAD_QUALITY_COL, media.getQuality());
        cv.put(MEDIA_DOWNLOAD_DURATION_COL, media.getDuration());
        cv.put(MEDIA_DOWNLOAD_VIDEO_CACHE_PATH_COL, media.getVideoCachePath());
        cv.put(MEDIA_DOWNLOAD_AUDIO_CACHE_PATH_COL, media.getAudioCachePath());
        cv.put(MEDIA_DOWNLOAD_VIDEO_FILE_LENGTH_COL, media.getVideoSize());
        cv.put(MEDIA_DOWNLOAD_AUDIO_FILE_LENGTH_COL, media.getAudioSize());
        cv.put(MEDIA_DOWNLOAD_DOWNLOAD_ID_COL, media.getDownloadId());
        cv.put(MEDIA_DOWNLOAD_DOWNLOAD_STATUS_COL, media.getDownloadStatus().ordinal());
        cv.put(MEDIA_DOWNLOAD_INIT_SERVER_TIME_COL, media.getDownloadInitServerTime());
        cv.put(MEDIA_DOWNLOAD_INIT_DEVICE_TIME_COL, media.getDownloadInitDeviceTime());
        cv.put(MEDIA_DOWNLOAD_EXPIRES_SERVER_TIME_COL, media.getDownloadExpiresServerTime());
        cv.put(MEDIA_DOWNLOAD_EXPIRES_DEVICE_TIME_COL, media.getDownloadExpiresDeviceTime());
        cv.put(MEDIA_DOWNLOAD_PERCENT_COL, media.getDownloadPercent());
        cv.put(MEDIA_DOWNLOAD_LICENSE_KEY_COL, media.getLicenseKey());
        
        return cv;
    }

    /**
     * Maps all five subtitle columns; the media id and download URL written here are also the pair
     * used to find the row again.
     */
    private static ContentValues subtitleToCV(Subtitle subtitle) {
        ContentValues cv = new ContentValues();
        cv.put(MEDIA_SUBTITLE_MEDIA_ID_COL, subtitle.getMediaId());
        cv.put(MEDIA_SUBTITLE_DOWNLOADED_FILE_PATH_COL, subtitle.getDownloadedFilePath());
        cv.put(MEDIA_SUBTITLE_DOWNLOAD_URL_COL, subtitle.getDownloadUrl());
        cv.put(MEDIA_SUBTITLE_LANGUAGE_COL, subtitle.getLanguage());
        cv.put(MEDIA_SUBTITLE_FORMAT_COL, subtitle.getFormat());
        return cv;
    }

    /**
     * The order matches buildWhereClauseForDownload: user id first, then media id.
     */
    private static String[] buildWhereArgumentsForDownload(String userId, String mediaId) {
        return new String[] { userId, mediaId };
    }

    /**
     * The order matches buildWhereClauseForSubtitle: media id first, then download URL.
     */
    private static String[] buildWhereArgumentsForSubtitle(String mediaId, String downloadUrl) {
        return new String[] { mediaId, downloadUrl };
    }

    /**
     * Used both for the subtitle delete and for the media-id-only download lookup in
     * deleteDownload.
     */
    private static String[] buildWhereArgumentsForSubtitleDelete(String mediaId) {
        return new String[] { mediaId };
    }

    /**
     * The two-placeholder clause used by every per-user, per-media read and update of the
     * downloads table.
     */
    private static String buildWhereClauseForDownload() {
        return MEDIA_DOWNLOAD_USER_ID_COL + "=? AND " + MEDIA_DOWNLOAD_MEDIA_ID_COL + "=?";
    }

    private static String buildWhereClauseForSubtitle() {
        return MEDIA_SUBTITLE_MEDIA_ID_COL + "=? AND " + MEDIA_SUBTITLE_DOWNLOAD_URL_COL + "=?";
    }

    /**
     * Matches every subtitle of a media id regardless of its download URL.
     */
    private static String buildWhereClauseForSubtitleDelete() {
        return MEDIA_SUBTITLE_MEDIA_ID_COL + "=?";
    }
}
