/*
 * Defines the on-device SQLite schema for offline downloads as three tables. The downloads table
 * holds one row per user and media id, with media metadata, source links, cache paths, byte
 * counts, status, paired server and device timestamps, and playback state. The subtitles table
 * holds rows that point at a media id and declare a cascading delete. The job_queue table holds
 * each job's status and a binary blob, keyed by job id. The column constants are public so query
 * code uses the same names, and Android's SQLiteOpenHelper calls onCreate when the file does not
 * exist and onUpgrade when the stored version is lower than DB_VERSION.
 */
package tv.accedo.nbcu.loud.neondownloads.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadSQLiteOpenHelper extends SQLiteOpenHelper {
    /**
     * File name the helper opens or creates in the app's database directory.
     */
    private static final String DB_NAME = "download.db";
    /**
     * Stored in the database file; raising it makes SQLiteOpenHelper call onUpgrade on existing
     * installs, and onUpgrade's switch matches on this same constant.
     */
    private static final int DB_VERSION = 2;

    /**
     * Table names shared with query code, so renaming one here changes it everywhere the constant
     * is used, but not in an already created database file.
     */
    public static final String TABLE_DOWNLOADS = "downloads";
    public static final String TABLE_SUBTITLES = "subtitles";
    public static final String TABLE_JOB_QUEUE = "job_queue";

    /**
     * Together with media_id this forms the downloads primary key, so the same media can be stored
     * once per user but not twice for one user.
     */
    public static final String COLUMN_USER_ID = "user_id";

//<editor-fold desc="Media data Columns">
    public static final String COLUMN_MEDIA_ID = "media_id";
    public static final String COLUMN_MEDIA_RELEASE_PID = "media_release_pid";
    public static final String COLUMN_MEDIA_SHOW_TITLE = "media_show_title";
    public static final String COLUMN_MEDIA_EPISODE_TITLE = "media_episode_title";
    public static final String COLUMN_MEDIA_SEASON_NUMBER = "media_season_number";
    public static final String COLUMN_MEDIA_EPISODE_NUMBER = "media_episode_number";
    /**
     * The stored names "thumbnail", "video" and "audio" are shorter than the constant names, so
     * queries must go through the constants rather than guessed strings.
     */
    public static final String COLUMN_MEDIA_THUMBNAIL_URL = "thumbnail";
    public static final String COLUMN_MEDIA_VIDEO_URL  = "video";
    public static final String COLUMN_MEDIA_AUDIO_URL = "audio";
    public static final String COLUMN_MEDIA_QUALITY = "quality";
    public static final String COLUMN_MEDIA_DURATION = "duration";
    public static final String COLUMN_MEDIA_VIDEO_CACHE_PATH  = "video_cache_path";
    public static final String COLUMN_MEDIA_AUDIO_CACHE_PATH  = "audio_cache_path";
    public static final String COLUMN_MEDIA_VIDEO_FILE_LENGTH  = "video_file_length";
    public static final String COLUMN_MEDIA_AUDIO_FILE_LENGTH  = "audio_file_length";
    public static final String COLUMN_MEDIA_MPD_URL  = "mpd_url";
    public static final String COLUMN_MEDIA_MPD_PATH  = "mpd_path";
    public static final String COLUMN_MEDIA_DESCRIPTION = "description";
//</editor-fold>



//<editor-fold desc="Download Status and Meta data Columns">
    public static final String COLUMN_LICENSE_KEY = "license_key";
    /**
     * Stored as INTEGER NOT NULL, matching the long download id carried by the download events.
     */
    public static final String COLUMN_DOWNLOAD_ID = "download_id";
    public static final String COLUMN_DOWNLOAD_STATUS = "download_status";
    /**
     * Init times are NOT NULL and must be given on insert, while end and expiry times default to 0
     * until a value is written.
     */
    public static final String COLUMN_DOWNLOAD_INIT_SERVER_TIME = "download_init_server_time";
    public static final String COLUMN_DOWNLOAD_INIT_DEVICE_TIME = "download_init_device_time";
    public static final String COLUMN_DOWNLOAD_END_SERVER_TIME = "download_end_server_time";
    public static final String COLUMN_DOWNLOAD_END_DEVICE_TIME = "download_end_device_time";
    public static final String COLUMN_DOWNLOAD_EXPIRES_SERVER_TIME = "download_expires_server_time";
    public static final String COLUMN_DOWNLOAD_EXPIRES_DEVICE_TIME = "download_expires_device_time";
    public static final String COLUMN_DOWNLOAD_VIDEO_CURRENT_LENGTH = "current_video_length";
    public static final String COLUMN_DOWNLOAD_AUDIO_CURRENT_LENGTH = "current_audio_length";
    public static final String COLUMN_DOWNLOAD_PERCENT = "download_percent";

//</editor-fold>

//<editor-fold desc="Playback data Columns">
    public static final String COLUMN_PLAYBACK_VALUE = "playback_value";
    public static final String COLUMN_PLAYBACK_SAVE_TIME = "playback_save_time";
    public static final String COLUMN_PLAYBACK_PLAYED_OFFLINE = "playback_played_offline";
    public static final String COLUMN_PLAYBACK_REPORTED_TO_MPX = "playback_reported_to_mpx";
//</editor-fold>

//<editor-fold desc="Subtitle Table Columns">
    public static final String COLUMN_SUBTITLE_MEDIA_ID = "subtitle_media_id";
    public static final String COLUMN_SUBTITLE_LINK = "subtitle_link";
    public static final String COLUMN_SUBTITLE_PATH = "subtitle_path";
    public static final String COLUMN_SUBTITLE_FORMAT = "subtitle_format";
    public static final String COLUMN_SUBTITLE_LANGUAGE = "subtitle_language";
//</editor-fold>

//<editor-fold desc="Job Queue Table Columns">
    public static final String COLUMN_JOB_ID = "job_id";
    public static final String COLUMN_JOB_QUEUE_STATUS = "job_queue_status";
    /**
     * Declared BLOB NOT NULL, so every queued job needs a non-null byte payload on insert.
     */
    public static final String COLUMN_JOB_BLOB = "job_blob";
//</editor-fold>

    private static final String CREATE_DOWNLOADS_TABLE =
            "CREATE TABLE " + TABLE_DOWNLOADS+ "("
                    + COLUMN_USER_ID + " TEXT NOT NULL, "
                    + COLUMN_MEDIA_ID + " TEXT NOT NULL, "
                    + COLUMN_MEDIA_RELEASE_PID + " TEXT NOT NULL, "
                    + COLUMN_MEDIA_SHOW_TITLE + " TEXT, "
                    + COLUMN_MEDIA_EPISODE_TITLE + " TEXT, "
                    + COLUMN_MEDIA_SEASON_NUMBER + " INTEGER DEFAULT 0, "
                    + COLUMN_MEDIA_EPISODE_NUMBER + " INTEGER DEFAULT 0, "
                    + COLUMN_MEDIA_THUMBNAIL_URL + " TEXT, "
                    + COLUMN_MEDIA_VIDEO_URL + " TEXT NOT NULL, "
                    + COLUMN_MEDIA_AUDIO_URL + " TEXT NOT NULL, "
                    + COLUMN_MEDIA_QUALITY + " TEXT, "
                    + COLUMN_MEDIA_DURATION + " INTEGER DEFAULT 0, "
                    + COLUMN_MEDIA_VIDEO_CACHE_PATH + " TEXT, "
                    + COLUMN_MEDIA_AUDIO_CACHE_PATH + " TEXT, "
                    + COLUMN_MEDIA_VIDEO_FILE_LENGTH + " INTEGER DEFAULT 0, "
                    + COLUMN_MEDIA_AUDIO_FILE_LENGTH + " INTEGER DEFAULT 0, "
                    + COLUMN_MEDIA_MPD_URL + " TEXT, "
                    + COLUMN_MEDIA_MPD_PATH + " TEXT, "
                    + COLUMN_MEDIA_DESCRIPTION + " TEXT, "
                    + COLUMN_DOWNLOAD_ID + " INTEGER NOT NULL, "
                    + COLUMN_DOWNLOAD_STATUS + " INTEGER NOT NULL, "
                    + COLUMN_DOWNLOAD_INIT_SERVER_TIME + " INTEGER NOT NULL, "
                    + COLUMN_DOWNLOAD_INIT_DEVICE_TIME + " INTEGER NOT NULL, "
                    + COLUMN_DOWNLOAD_END_SERVER_TIME + " INTEGER DEFAULT 0, "
                    + COLUMN_DOWNLOAD_END_DEVICE_TIME + " INTEGER DEFAULT 0, "
                    + COLUMN_DOWNLOAD_EXPIRES_SERVER_TIME + " INTEGER DEFAULT 0, "
                    + COLUMN_DOWNLOAD_EXPIRES_DEVICE_TIME + " INTEGER DEFAULT 0, "
                    + COLUMN_DOWNLOAD_VIDEO_CURRENT_LENGTH + " INTEGER DEFAULT 0, "
                    + COLUMN_DOWNLOAD_AUDIO_CURRENT_LENGTH + " INTEGER DEFAULT 0, "
                    + COLUMN_DOWNLOAD_PERCENT + " INTEGER DEFAULT 0, "
                    + COLUMN_PLAYBACK_VALUE + " INTEGER DEFAULT 0, "
                    + COLUMN_PLAYBACK_SAVE_TIME + " INTEGER DEFAULT 0, "
                    + COLUMN_PLAYBACK_PLAYED_OFFLINE + " INTEGER DEFAULT 0, "
                    + COLUMN_PLAYBACK_REPORTED_TO_MPX + " INTEGER DEFAULT 0, "
                    + COLUMN_LICENSE_KEY + " TEXT, "
                    + "PRIMARY KEY(" + COLUMN_USER_ID + ", " + COLUMN_MEDIA_ID + " )"
                    + " );";

    /**
     * Here `_id INTEGER PRIMARY KEY` is SQLite's rowid alias, so an insert that omits it gets the
     * next id. ON DELETE CASCADE makes SQLite delete matching subtitle rows along with their
     * download row when foreign keys are enforced on the connection.
     */
    private static final String CREATE_SUBTITLES_TABLE =
            "CREATE TABLE " + TABLE_SUBTITLES + "("
                    + "_id INTEGER PRIMARY KEY, "
                    + COLUMN_SUBTITLE_MEDIA_ID + " TEXT NOT NULL, "
                    + COLUMN_SUBTITLE_LINK + " TEXT NOT NULL, "
                    + COLUMN_SUBTITLE_PATH + " TEXT, "
                    + COLUMN_SUBTITLE_FORMAT+ " TEXT, "
                    + COLUMN_SUBTITLE_LANGUAGE+ " TEXT, "
                    + "FOREIGN KEY(" + COLUMN_SUBTITLE_MEDIA_ID + ") REFERENCES " + TABLE_DOWNLOADS + "(" + COLUMN_MEDIA_ID + ") ON DELETE CASCADE"
                    + ");";

    /**
     * Used both by createTables on a fresh install and by onUpgrade, so both paths build the same
     * job_queue layout.
     */
    private static final String CREATE_JOB_QUEUE_TABLE =
            "CREATE TABLE " + TABLE_JOB_QUEUE + "("
                    + COLUMN_JOB_ID + " TEXT NOT NULL, "
                    + COLUMN_JOB_QUEUE_STATUS + " TEXT NOT NULL, "
                    + COLUMN_JOB_BLOB + " BLOB NOT NULL, "
                    + "PRIMARY KEY(" + COLUMN_JOB_ID + " )"
                    + " );";

    /**
     * The file is not opened here; SQLiteOpenHelper opens it and runs onCreate or onUpgrade on the
     * first getReadableDatabase or getWritableDatabase call. The null factory selects the default
     * cursor.
     */
    public DownloadSQLiteOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // A fresh install needs all three tables, so creation is delegated to the shared
        // createTables method.
        createTables(sqLiteDatabase);
    }

    /**
     * SQLiteOpenHelper runs onCreate inside a transaction, so if any of these three statements
     * throws, none of the tables is kept.
     */
    private void createTables(SQLiteDatabase sqLiteDatabase){
        sqLiteDatabase.execSQL(CREATE_DOWNLOADS_TABLE);
        sqLiteDatabase.execSQL(CREATE_SUBTITLES_TABLE);
        sqLiteDatabase.execSQL(CREATE_JOB_QUEUE_TABLE);
    }

    /**
     * Runs inside the helper's transaction. For example, a version-1 file opened with DB_VERSION 2
     * arrives here with newVersion 2, matches the case, and gains job_queue while its downloads
     * and subtitles rows stay untouched.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Only newVersion is checked; oldVersion is not read. The CREATE has no IF NOT EXISTS, so
        // it throws if job_queue already exists.
        switch (newVersion) {
            // The label is the constant, not a literal, so raising DB_VERSION changes which
            // newVersion this case matches.
            case DB_VERSION:
                // Version 2 added the job queue table
                sqLiteDatabase.execSQL(CREATE_JOB_QUEUE_TABLE);
                // There is no default branch, so any newVersion other than DB_VERSION leaves the
                // schema as it is.
                break;
        }
    }
}
