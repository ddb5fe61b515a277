package tv.accedo.nbcu.loud.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import tv.accedo.nbcu.loud.NBCULoudApp;
import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.analytics.MergedAnalyticsHelper;
import tv.accedo.nbcu.loud.constants.ClassType;
import tv.accedo.nbcu.loud.constants.ProgramType;
import tv.accedo.nbcu.loud.helper.GigyaHelper;
import tv.accedo.nbcu.loud.interfaces.OnSetMPXPlayerVideoTimeListener;
import tv.accedo.nbcu.loud.managers.MPXContentManager;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.User;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.neondownloads.DownloadManagerHelper;
import tv.accedo.nbcu.loud.neondownloads.DownloadService;
import tv.accedo.nbcu.loud.neondownloads.database.Medias;
import tv.accedo.nbcu.loud.neondownloads.model.DownloadMedia;
import tv.accedo.nbcu.loud.neondownloads.model.JobStatus;
import tv.accedo.nbcu.loud.player.exoplayerextensions.OnKeyRetrievedListener;
import tv.accedo.nbcu.loud.player.exoplayerextensions.WidevineThePlatformDrmCallback;

/**
 * Helpers of the downloads: where files go, sizes and free space, the user's download settings,
 * expiry, the offline licence, offline playback positions and the download notifications.
 */
public class OfflineUtils {

    private static final String TAG = "OfflineUtils";

    /**
     * Id of the download service's ongoing notification (foreground, then progress and pause).
     */
    public static final int NOTIFICATION_DL_STARTED = 7001;
    private static final int NOTIFICATION_DL_COMPLETE = 7002;
    private static final int NOTIFICATION_DL_NO_NETWORK = 7003;
    private static final int NOTIFICATION_DL_EXPIRING = 7004;
    private static final String NOTIFICATION_CHANNEL_ID = "downloads";

    // The settings the download settings dialog writes, with its defaults.
    private static final String SETTINGS_HIGH_QUALITY_OPTION = "settings_quality_option";
    private static final String SETTINGS_WIFI_OPTION = "settings_wifi_option";
    private static final String SETTINGS_NOTIFICATIONS_OPTION = "settings_notifications_option";
    /**
     * The launcher's extra naming the screen to open after start-up.
     */
    private static final String SECTION_EXTRA = "section";
    private static final String PRIVATE_DIR_NAME = "download_jobs";
    private static final int CONNECT_TIMEOUT_MS = 15000;
    /**
     * BaseActivity.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE, whose result handler goes on with
     * the download.
     */
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 1;

    /**
     * The user's downloads directory and the user it was made for. Cleared on logout, so the next
     * user gets a directory of their own.
     */
    public static File userDirectoryStored;
    public static String userUID;

    //region Storage

    /**
     * The signed-in user's downloads directory: medias_downloads/<user id> under the app's
     * external files directory (internal files when there is no external storage). It is not
     * created here.
     */
    public static synchronized File getUserStorageDir(Context context) {
        User user = GigyaHelper.getUser(context);
        String uid = user != null ? user.getMpxUserUid() : null;
        if (userDirectoryStored == null || (uid != null && !uid.equals(userUID))) {
            File base = context.getExternalFilesDir(null);
            if (base == null) {
                base = context.getFilesDir();
            }
            File downloads = new File(base, DownloadService.DOWNLOADS_DIR_NAME);
            userDirectoryStored = uid != null ? new File(downloads, uid) : downloads;
            userUID = uid;
        }
        return userDirectoryStored;
    }

    /**
     * One episode's directory inside the user's downloads directory, named by its media id (a URL)
     * with every character other than letters, digits and '_' made '_', so the name is one plain
     * path segment.
     */
    public static File getUserStorageDirForContent(Context context, String mediaId) {
        return new File(getUserStorageDir(context), mediaId.replaceAll("\\W", "_"));
    }

    /**
     * The app-private directory where the download queue keeps its job lists.
     */
    public static File getPrivateStorageDir(Context context) {
        return new File(context.getFilesDir(), PRIVATE_DIR_NAME);
    }

    /**
     * True when the downloads can be written. Downloads go to the app's own storage, which needs
     * the storage permission only before Android 10; there it is asked for when missing, the
     * answer arriving in BaseActivity.onRequestPermissionsResult, and false is returned.
     */
    public static boolean handleDiskWritePermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                REQUEST_WRITE_EXTERNAL_STORAGE);
        return false;
    }

    /**
     * True when the bytes fit on the downloads' storage while leaving cfg_downloadsKeepFreeSpace
     * megabytes free.
     */
    public static boolean isSpaceForDownload(Context context, long bytes) {
        File dir = getUserStorageDir(context);
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        if (dir == null) {
            return false;
        }
        long keepFree = AppGridConfigModule.appGridConfig().getDowloadsKeepFreeSpaceMB() * 1024L * 1024L;
        return dir.getUsableSpace() - keepFree >= bytes;
    }

    /**
     * The size of the file at the URL from a HEAD request's Content-Length, or 0 when it is
     * unknown. Blocks: call it off the main thread.
     */
    public static long getDownloadSize(String url) {
        if (url == null) {
            return 0L;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(CONNECT_TIMEOUT_MS);
            int code = connection.getResponseCode();
            if (code >= 200 && code < 300) {
                String length = connection.getHeaderField("Content-Length");
                if (length != null) {
                    return Math.max(0L, Long.parseLong(length.trim()));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getDownloadSize failed for " + url, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return 0L;
    }

    //endregion

    //region Settings

    public static boolean isDownloadQualityHD(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SETTINGS_HIGH_QUALITY_OPTION, false);
    }

    public static boolean isDownloadWifiOnly(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SETTINGS_WIFI_OPTION, true);
    }

    private static boolean areNotificationsOn(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SETTINGS_NOTIFICATIONS_OPTION, true);
    }

    //endregion

    //region Download records

    /**
     * A completed download past its expiry is deleted, files and record, through the download
     * service, and null comes back; anything else comes back as given.
     */
    public static DownloadMedia checkAndDeleteExpiredDownload(DownloadMedia media) {
        if (media == null) {
            return null;
        }
        long expires = media.getDownloadExpiresDeviceTime();
        if (media.getDownloadStatus() == JobStatus.COMPLETE && expires > 0 && expires <= System.currentTimeMillis()) {
            Context context = NBCULoudApp.getContext();
            if (!media.isPlayedOffline() && media.getPlayback() == 0) {
                MergedAnalyticsHelper.getInstance().setEvent58(context, media);
            }
            MergedAnalyticsHelper.getInstance().setEvent52(context, media);
            DownloadService.deleteDownloadCompletedTask(context, media.getUserId(), media.getDownloadId(), media.getMediaId());
            return null;
        }
        return media;
    }

    /**
     * Readies an expired download to be fetched again: waiting, nothing downloaded, no licence and
     * no expiry. The caller saves it.
     */
    public static DownloadMedia resetDownloadParams(DownloadMedia media) {
        media.setDownloadStatus(JobStatus.WAITING);
        media.setDownloadPercent(0);
        media.setDownloadVideoCurrentSize(0L);
        media.setDownloadAudioCurrentSize(0L);
        media.setLicenseKey(null);
        media.setDownloadInitDeviceTime(System.currentTimeMillis());
        media.setDownloadEndDeviceTime(0L);
        media.setDownloadEndServerTime(0L);
        media.setDownloadExpiresDeviceTime(0L);
        media.setDownloadExpiresServerTime(0L);
        return media;
    }

    /**
     * The episode a download holds, with the fields the player and the analytics read. With
     * withPlayback the saved offline position becomes its time code. Null for a null download.
     */
    public static EpisodeModel convertDownloadMediaToEpisodeModel(DownloadMedia media, boolean withPlayback) {
        if (media == null) {
            return null;
        }
        EpisodeModel episodeModel = new EpisodeModel();
        episodeModel.setId(media.getMediaId());
        episodeModel.setTitle(media.getEpisodeTitle());
        episodeModel.setSecondaryTitle(media.getShowTitle());
        episodeModel.setTvSeasonNumber(media.getSeasonNumber());
        episodeModel.setTvSeasonEpisodeNumber(media.getEpisodeNumber());
        episodeModel.setLongDescription(media.getDescription());
        episodeModel.setRuntime(media.getDuration());
        episodeModel.setReleasePid(media.getReleasePid());
        episodeModel.setDownloadPid(media.getReleasePid());
        episodeModel.setProgramType(ProgramType.episode.getType());
        episodeModel.setDownloaded(true);
        if (withPlayback) {
            episodeModel.setTimeCode(media.getPlayback());
        }
        return episodeModel;
    }

    /**
     * Marks the episodes downloaded when the user has a completed download of them, with the
     * time their download has left as download text. Returns the same list.
     */
    public static List<EpisodeModel> getIsEpisodeDownloaded(List<EpisodeModel> episodes) {
        if (episodes == null) {
            return null;
        }
        DownloadManagerHelper helper = DownloadManagerHelper.getInstance();
        for (EpisodeModel episode : episodes) {
            if (episode == null) {
                continue;
            }
            boolean downloaded = helper.isMediaDownloaded(episode.getId());
            episode.setDownloaded(downloaded);
            if (downloaded) {
                DownloadMedia media = helper.getDownloadMedia(episode.getId());
                if (media != null && media.getDownloadExpiresDeviceTime() > 0) {
                    episode.setDownloadText(getDownloadRemainingTime(media.getDownloadExpiresDeviceTime()));
                }
            }
        }
        return episodes;
    }

    /**
     * The resume position of an episode in milliseconds: the position saved while playing its
     * download offline when that is newer than the server's bookmark (bookmarkUpdated, epoch
     * milliseconds), else the server's time code.
     */
    public static long getLastPlaybackTimeInMilliseconds(String mediaId, int serverTimeCode, long bookmarkUpdated) {
        Context context = NBCULoudApp.getContext();
        User user = GigyaHelper.getUser(context);
        if (user != null && mediaId != null) {
            DownloadMedia media = Medias.getDownload(context, user.getMpxUserUid(), mediaId);
            if (media != null && media.isPlayedOffline() && media.getPlaybackSaveTime() > bookmarkUpdated) {
                return media.getPlayback();
            }
        }
        return serverTimeCode;
    }

    /**
     * Sends the position saved while playing offline to the middleware bookmarks, and marks it
     * reported once accepted.
     */
    public static void reportOfflinePlaybackToMPX(final DownloadMedia media) {
        final Context context = NBCULoudApp.getContext();
        MPXContentManager.newInstance(context).saveMPXPlayerState(convertDownloadMediaToEpisodeModel(media, true), media.getPlayback(),
                new OnSetMPXPlayerVideoTimeListener() {
                    @Override
                    public void onSuccess(EpisodeModel videoTimeResponse) {
                        Medias.saveDownloadPlayback(context, media.getUserId(), media.getMediaId(), media.getPlayback(), true, true);
                    }

                    @Override
                    public void onError(String message) {
                        Log.w(TAG, "Offline playback not reported: " + message);
                    }
                });
    }

    /**
     * Gets the offline Widevine licence of a download from cfg_offlineLicenceUrlWidevine: the
     * device's licence challenge goes out with the same parameters the online licence request
     * uses, and the licence the device accepts is handed to the listener. Blocks until done.
     */
    public static void retrieveDrmKey(DownloadMedia media, OnKeyRetrievedListener listener) {
        if (media == null) {
            listener.onError();
            return;
        }
        try {
            AppGridConfig config = AppGridConfigModule.appGridConfig();
            ExoMediaDrm mediaDrm = FrameworkMediaDrm.newInstance(C.WIDEVINE_UUID);
            ExoMediaDrm.KeyRequest challenge = mediaDrm.getKeyRequest();
            String token = "";
            if (GigyaHelper.isLoggedInWithValidSubscription()) {
                token = GigyaHelper.getUser(NBCULoudApp.getContext()).getMpxToken();
            }
            String url = config.getOfflineLicenceURL() + "?form=json"
                    + "&schema=1.0"
                    + "&token=" + token
                    + "&account=" + config.getMPXAccedoAccountID()
                    + "&_releasePid=" + media.getReleasePid()
                    + "&_widevineChallenge=" + URLEncoder.encode(Base64.encodeToString(challenge.getData(), Base64.NO_WRAP), "utf-8");
            byte[] licence = new WidevineThePlatformDrmCallback(media.getReleasePid())
                    .executeKeyRequest(C.WIDEVINE_UUID, new ExoMediaDrm.KeyRequest(challenge.getData(), url));
            mediaDrm.provideKeyResponse(licence);
            listener.onKeyRetrieved(licence);
        } catch (Exception e) {
            Log.e(TAG, "Offline licence request failed", e);
            listener.onError();
        }
    }

    //endregion

    //region Labels

    /**
     * The time a completed download has left, as the lists show it: whole days, else hours
     * (at least 1), or the expired label.
     */
    public static String getDownloadRemainingTime(long expiresDeviceTime) {
        AppGridConfig config = AppGridConfigModule.appGridConfig();
        long remaining = expiresDeviceTime - System.currentTimeMillis();
        if (remaining <= 0) {
            return config.getTranslation(R.string.DOWNLOADS_LIST_STATUS_EXPIRED);
        }
        long days = remaining / TimeUnit.DAYS.toMillis(1);
        if (days > 0) {
            return config.getTranslation(R.string.DOWNLOADS_EXPIRES_DAYS, days);
        }
        long hours = Math.max(1L, (long) Math.ceil(remaining / (double) TimeUnit.HOURS.toMillis(1)));
        return config.getTranslation(R.string.DOWNLOADS_EXPIRES_HOURS, hours);
    }

    /**
     * An estimated download time in seconds as a clock: "4:05", "1:02:03".
     */
    public static String getEDT(long seconds) {
        return android.text.format.DateUtils.formatElapsedTime(Math.max(0L, seconds));
    }

    /**
     * Bytes with one decimal in the largest unit: "480.0 MB". si counts in 1000s, else in 1024s.
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        return humanReadable(bytes, si, "B");
    }

    /**
     * A speed in bytes per second as bits per second: "2.0 Mbps". si counts in 1000s, else in
     * 1024s.
     */
    public static String humanReadableBps(long bytesPerSecond, boolean si) {
        return humanReadable(bytesPerSecond * 8, si, "bps");
    }

    private static String humanReadable(long value, boolean si, String unitName) {
        int unit = si ? 1000 : 1024;
        if (value < unit) {
            return value + " " + unitName;
        }
        int exp = Math.min((int) (Math.log(value) / Math.log(unit)), 6);
        char prefix = "kMGTPE".charAt(exp - 1);
        return String.format(Locale.US, "%.1f %s%s", value / Math.pow(unit, exp), si ? prefix : Character.toUpperCase(prefix), unitName);
    }

    //endregion

    //region Notifications

    /**
     * Puts the download service in the foreground with the ongoing downloads notification.
     */
    public static void showGenericNotification(Context context, Service service) {
        AppGridConfig config = AppGridConfigModule.appGridConfig();
        Notification notification = builder(context)
                .setContentTitle(config.getTranslation(R.string.DOWNLOADS_PAGE_TITLE))
                .setContentText(config.getTranslation(R.string.DOWNLOADS_BUTTON_DOWNLOADING))
                .setOngoing(true)
                .build();
        service.startForeground(NOTIFICATION_DL_STARTED, notification);
    }

    /**
     * The ongoing notification for the episode being downloaded, at its saved progress.
     */
    public static void showDownloadingNotification(Context context, Service service, String mediaId) {
        DownloadMedia media = getDownload(context, mediaId);
        service.startForeground(NOTIFICATION_DL_STARTED, downloadingNotification(context, media, media != null ? media.getDownloadPercent() : 0));
    }

    public static void updateDownloadingNotification(Context context, Service service, String mediaId, int progress) {
        notify(context, NOTIFICATION_DL_STARTED, downloadingNotification(context, getDownload(context, mediaId), progress));
    }

    public static void showDownloadPausedNotification(Context context, Service service, String mediaId) {
        DownloadMedia media = getDownload(context, mediaId);
        Notification notification = episodeBuilder(context, media)
                .setContentText(AppGridConfigModule.appGridConfig().getTranslation(R.string.DOWNLOADS_LIST_STATUS_PAUSED))
                .build();
        notify(context, NOTIFICATION_DL_STARTED, notification);
    }

    /**
     * Tells that an episode finished downloading, unless the user turned download notifications
     * off.
     */
    public static void showDownloadCompleteNotification(Context context, Service service, String mediaId) {
        if (!areNotificationsOn(context)) {
            return;
        }
        Notification notification = episodeBuilder(context, getDownload(context, mediaId))
                .setContentText(AppGridConfigModule.appGridConfig().getTranslation(R.string.DOWNLOADS_BUTTON_DOWNLOADED))
                .setAutoCancel(true)
                .build();
        notify(context, NOTIFICATION_DL_COMPLETE, notification);
    }

    /**
     * Tells that downloads wait for a connection, unless download notifications are off.
     */
    public static void showNoNetworkNotification(Context context) {
        if (!areNotificationsOn(context)) {
            return;
        }
        AppGridConfig config = AppGridConfigModule.appGridConfig();
        Notification notification = builder(context)
                .setContentTitle(config.getTranslation(R.string.DOWNLOADS_PAGE_TITLE))
                .setContentText(config.getTranslation(R.string.DOWNLOAD_NOTIFICATION_NO_NETWORK))
                .setAutoCancel(true)
                .build();
        notify(context, NOTIFICATION_DL_NO_NETWORK, notification);
    }

    /**
     * Tells how many downloads expire soon; nothing for an empty list or with notifications off.
     */
    public static void showDownloadsAboutToExpireNotification(Context context, List<DownloadMedia> expiringDownloads) {
        if (expiringDownloads == null || expiringDownloads.isEmpty() || !areNotificationsOn(context)) {
            return;
        }
        AppGridConfig config = AppGridConfigModule.appGridConfig();
        Notification notification = builder(context)
                .setContentTitle(config.getTranslation(R.string.DOWNLOADS_PAGE_TITLE))
                .setContentText(config.getTranslation(R.string.DOWNLOAD_NOTIFICATION_EXPIRING, expiringDownloads.size()))
                .setAutoCancel(true)
                .build();
        notify(context, NOTIFICATION_DL_EXPIRING, notification);
    }

    private static Notification downloadingNotification(Context context, DownloadMedia media, int progress) {
        return episodeBuilder(context, media)
                .setContentText(AppGridConfigModule.appGridConfig().getTranslation(R.string.DOWNLOADS_BUTTON_DOWNLOADING) + " " + progress + "%")
                .setProgress(100, progress, false)
                .setOngoing(true)
                .build();
    }

    /**
     * A notification titled with the episode's show and episode title.
     */
    private static NotificationCompat.Builder episodeBuilder(Context context, DownloadMedia media) {
        String title = media != null ? media.getShowTitle() + " - " + media.getEpisodeTitle()
                : AppGridConfigModule.appGridConfig().getTranslation(R.string.DOWNLOADS_PAGE_TITLE);
        return builder(context).setContentTitle(title);
    }

    /**
     * A notification on the downloads channel that opens the app on its downloads screen.
     */
    private static NotificationCompat.Builder builder(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager.getNotificationChannel(NOTIFICATION_CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                        AppGridConfigModule.appGridConfig().getTranslation(R.string.DOWNLOADS_PAGE_TITLE), NotificationManager.IMPORTANCE_LOW));
            }
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_action_notification)
                .setOnlyAlertOnce(true);
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.putExtra(SECTION_EXTRA, ClassType.MENU_DOWNLOADS.getClassName());
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        return builder;
    }

    private static void notify(Context context, int id, Notification notification) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
    }

    private static DownloadMedia getDownload(Context context, String mediaId) {
        User user = GigyaHelper.getUser(context);
        return user != null ? Medias.getDownload(context, user.getMpxUserUid(), mediaId) : null;
    }

    //endregion
}
