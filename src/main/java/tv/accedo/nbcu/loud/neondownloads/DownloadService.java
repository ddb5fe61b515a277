/*
 * Runs offline media downloads in a background Android service. Static helpers pack an action
 * string, a user id and job fields into an Intent; onStartCommand maps the action to an integer
 * Message; a callback on a dedicated HandlerThread then carries it out against a per-user
 * DownloadManager. DownloadManagerWrapper holds that manager together with the user it was built
 * for, and it is rebuilt whenever a message names a different user. Download progress, status
 * changes, completion, deletion and failure come back as EventBus events. Their handlers persist
 * state through Medias, refresh notifications, fire analytics and post NotifyUIEvent for the UI.
 * After a completion or deletion the service stops itself once the manager holds no jobs.
 */
package tv.accedo.nbcu.loud.neondownloads;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import hu.sydator.commons.net.restclient.Response;
import hu.sydator.commons.net.restclient.RestClient;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tv.accedo.nbcu.loud.NBCULoudApp;
import tv.accedo.nbcu.loud.analytics.MergedAnalyticsHelper;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.neondownloads.database.Medias;
import tv.accedo.nbcu.loud.neondownloads.events.DownloadCompleteEvent;
import tv.accedo.nbcu.loud.neondownloads.events.DownloadDeletedEvent;
import tv.accedo.nbcu.loud.neondownloads.events.DownloadFailedEvent;
import tv.accedo.nbcu.loud.neondownloads.events.DownloadProgressUpdateEvent;
import tv.accedo.nbcu.loud.neondownloads.events.DownloadStatusChangedEvent;
import tv.accedo.nbcu.loud.neondownloads.events.NotifyUIEvent;
import tv.accedo.nbcu.loud.neondownloads.model.DownloadMedia;
import tv.accedo.nbcu.loud.neondownloads.model.JobStatus;
import tv.accedo.nbcu.loud.neondownloads.model.Subtitle;
import tv.accedo.nbcu.loud.neondownloads.network.NetworkUtil;
import tv.accedo.nbcu.loud.utils.OfflineUtils;

public class DownloadService extends Service {

    public static final String DOWNLOADS_DIR_NAME = "medias_downloads";
    /**
     * Extra keys shared by the Intent builders below and the handler callback, which reads the
     * same keys back out of the message Bundle.
     */
    public static final String DATA_DOWNLOAD_ID = "downloadId";
    public static final String DATA_MEDIA_ID = "mediaId";
    //ACTION EXPECTED
    private static final String ACTION_CHECK = "check";
    /**
     * Intent action strings; onStartCommand compares each incoming action against these with
     * equals to pick a message code.
     */
    private static final String ACTION_DOWNLOAD = "download";
    private static final String ACTION_PAUSE = "pause";
    private static final String ACTION_RESUME = "resume";
    private static final String ACTION_DELETE = "delete";
    private static final String ACTION_DELETE_COMPLETED = "delete_completed";
    private static final String ACTION_DELETE_COMPLETED_FILESONLY = "delete_completed_files";
    private static final String ACTION_PAUSES_ALL_AND_QUITE = "pauses_all_and_quit";

    //ACTION INT
    private static final int ACTION_CHECK_INT = 0;
    /**
     * Message.what codes dispatched by handlerCallback's switch.
     */
    private static final int ACTION_DOWNLOAD_INT = 1;
    private static final int ACTION_PAUSE_INT = 2;
    private static final int ACTION_RESUME_INT = 3;
    private static final int ACTION_DELETE_INT = 5;
    private static final int ACTION_DELETE_COMPLETED_INT = 6;
    private static final int ACTION_DELETE_COMPLETED_FILESONLY_INT = 7;

    //EXTRAS
    private static final String KEY_FOREGROUND = "foreground";
    private static final String DATA_USER_ID = "user_id";
    /**
     * Read with a default of true, so a resume without this extra runs immediately.
     */
    private static final String DATA_RUN_IMMEDIATE = "runImmediate";
    /**
     * Read with a default of true, so a delete without this extra also removes files.
     */
    private static final String DATA_DELETE_FILES = "delete_files";
    private static final String TAG = "DownloadService";
    /**
     * Every action is posted here, so actions run one at a time in arrival order on the handler's
     * looper rather than on the caller's thread.
     */
    private Handler serviceActionHandler;
    private HandlerThread mServiceActionHandlerThread;
    /**
     * Stays null until the first message is handled. getContentSize and onDestroy check for null
     * before touching it.
     */
    private DownloadManagerWrapper downloadManagerWrapper;
    /**
     * Every message must carry a non-empty Bundle; without one it returns false and does nothing.
     * Invalid download or media ids are logged and still return true, so they count as handled.
     * Any code not in the switch falls through to false.
     */
    private final Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int action = msg.what;
            Bundle data = msg.getData();
            if (data == null || data.isEmpty()) {
                Log.e(TAG, "handleMessage ERROR data is null or empty");
                return false;
            }

            String userId = data.getString(DATA_USER_ID);
            // Runs before the switch so that every action below uses the manager for the user
            // named in this message, replacing the previous user's manager first if needed.
            updateDownloadManagerWrapper(userId);

            switch (action) {
                case ACTION_CHECK_INT:
                    Log.d(TAG, "handleMessage ACTION_DOWNLOAD_INT");
                    return true;
                case ACTION_DOWNLOAD_INT:
                    Log.d(TAG, "handleMessage ACTION_DOWNLOAD_INT");
                    // Refreshes the service notification, then queues every waiting download
                    // stored for the current user.
                    OfflineUtils.showGenericNotification(DownloadService.this, DownloadService.this);
                    downloadManagerWrapper.loadWaitingDownloads(DownloadService.this);
                    return true;
                case ACTION_PAUSE_INT:
                    Log.d(TAG, "handleMessage ACTION_PAUSE_INT");
                    // -1 is the default for a missing extra, and any negative id is treated as
                    // absent.
                    long pauseDownloadId = data.getLong(DATA_DOWNLOAD_ID, -1);
                    if (pauseDownloadId < 0) {
                        Log.e(TAG, "handleMessage ACTION_PAUSE_INT ERROR downloadId < 0");
                        return true;
                    }
                    downloadManagerWrapper.getDownloadManager().pauseJob(pauseDownloadId);
                    return true;
                case ACTION_RESUME_INT:
                    Log.d(TAG, "handleMessage ACTION_RESUME_INT");
                    long resumeDownloadId = data.getLong(DATA_DOWNLOAD_ID, -1);
                    if (resumeDownloadId < 0) {
                        Log.e(TAG, "handleMessage ACTION_PAUSE_INT ERROR downloadId < 0");
                        return true;
                    }
                    OfflineUtils.showGenericNotification(DownloadService.this, DownloadService.this);
                    // commonDownloadAction bundles carry no runImmediate extra, so a resume from a
                    // bound client always takes the default of true.
                    downloadManagerWrapper.getDownloadManager().resumeJob(resumeDownloadId, data.getBoolean(DATA_RUN_IMMEDIATE, true));
                    return true;
                case ACTION_DELETE_INT:
                    Log.d(TAG, "handleMessage ACTION_DELETE_INT");
                    long deleteDownloadId = data.getLong(DATA_DOWNLOAD_ID, -1);
                    // commonDownloadAction bundles carry no delete_files extra, so deleteDownload
                    // from a bound client removes files by default.
                    boolean deleteFiles = data.getBoolean(DATA_DELETE_FILES, true);
                    if (deleteDownloadId < 0) {
                        Log.e(TAG, "handleMessage ACTION_DELETE_INT ERROR downloadId < 0");
                        return true;
                    }
                    downloadManagerWrapper.getDownloadManager().deleteJob(deleteDownloadId, deleteFiles);
                    return true;
                case ACTION_DELETE_COMPLETED_INT:
                    Log.d(TAG, "handleMessage ACTION_DELETE_COMPLETED_INT");
                    long deleteCompletedDownloadId = data.getLong(DATA_DOWNLOAD_ID, -1);
                    String mediaId = data.getString(DATA_MEDIA_ID, null);
                    // Both a non-negative download id and a media id are required. After this
                    // check the work is keyed by media id alone.
                    if (deleteCompletedDownloadId < 0 || mediaId == null) {
                        Log.e(TAG, "handleMessage ACTION_DELETE_COMPLETED_INT downloadId < 0 || jobStatus == null || mediaId == null");
                        return true;
                    }
                    // The per-media storage directory is removed before the database record is
                    // deleted. The UI is told to refresh only after both steps.
                    File userContentDir = OfflineUtils.getUserStorageDirForContent(DownloadService.this, mediaId);
                    downloadManagerWrapper.getDownloadManager().removeDirectory(userContentDir);
                    Medias.deleteDownload(DownloadService.this, userId, mediaId);
                    EventBus.getDefault().post(new NotifyUIEvent());
                    return true;
                case ACTION_DELETE_COMPLETED_FILESONLY_INT:
                    long deleteCompletedDownloadId2 = data.getLong(DATA_DOWNLOAD_ID, -1);
                    String mediaId2 = data.getString(DATA_MEDIA_ID, null);
                    Log.d(TAG, "handleMessage ACTION_DELETE_COMPLETED_FILESONLY_INT");
                    if (deleteCompletedDownloadId2 < 0 || mediaId2 == null) {
                        Log.e(TAG, "handleMessage ACTION_DELETE_COMPLETED_FILESONLY_INT downloadId < 0 || jobStatus == null || mediaId == null");
                        return true;
                    }
                    // Keeps the stored record but strips its downloaded content. This happens only
                    // when a record exists and has an MPD path; otherwise the branch only posts
                    // the UI refresh.
                    DownloadMedia downloadMedia = Medias.getDownload(DownloadService.this, userId, mediaId2);
                    if (downloadMedia != null && downloadMedia.getMpdPath() != null) {
                        downloadManagerWrapper.getDownloadManager().removeDownloadedContent(downloadMedia.getVideoCachePath());
                        downloadManagerWrapper.getDownloadManager().removeDownloadedContent(downloadMedia.getAudioCachePath());
                        // Subtitle files are removed one at a time through their stored downloaded
                        // paths.
                        if (downloadMedia.getSubtitleList() != null && downloadMedia.getSubtitleList().size() > 0) {
                            for (Subtitle subtitle : downloadMedia.getSubtitleList()) {
                                downloadManagerWrapper.getDownloadManager().removeDownloadedContent(subtitle.getDownloadedFilePath());
                            }
                        }
                        // The license key is cleared and the percent reset to 0 before saving, so
                        // the record stays without its downloaded data.
                        downloadMedia.setLicenseKey(null);
                        downloadMedia.setDownloadPercent(0);
                        Medias.saveDownload(NBCULoudApp.getContext(), downloadMedia);
                    }
                    // Posted whether or not a record was found, so the UI refreshes in either
                    // case.
                    EventBus.getDefault().post(new NotifyUIEvent());
                    return true;
            }

            return false;
        }
    };
    /**
     * Returned for every bind, so bound clients in the same process can call pauseDownload,
     * resumeDownload, deleteDownload and getContentSize directly.
     */
    private DownloadsServiceBinder mBinder = new DownloadsServiceBinder();
    /**
     * Overwritten by each incoming Intent's foreground flag, so the most recent start request
     * decides. It is read again in stopSelfIfNoMoreJobs.
     */
    private boolean startedForeground = false;
    private boolean startForegroundCalled = false;

    /**
     * Writes the foreground flag into the Intent so onStartCommand can read it back. On API 26 and
     * above a foreground request uses startForegroundService; Android then expects the service to
     * enter the foreground promptly. Older versions, and all background requests, use
     * startService. A null Intent is ignored.
     */
    private static void startDownloadService(Context context, Intent serviceIntent, boolean foreground) {
        if (serviceIntent == null) return;
        serviceIntent.putExtra(KEY_FOREGROUND, foreground);
        Crashlytics.log(Log.DEBUG, TAG, "startForegroundService: " + foreground + ", " + serviceIntent.getAction());
        if (foreground) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                context.startForegroundService(serviceIntent);
            } else {
                context.startService(serviceIntent);
            }
        } else {
            context.startService(serviceIntent);
        }
    }

    /**
     * Shorthand that always starts in the background.
     */
    private static void startDownloadService(Context context, Intent serviceIntent) {
        startDownloadService(context, serviceIntent, false);
    }

    /**
     * onStartCommand builds no message for the check action, so this call's effect is to start the
     * service for the user without queuing any work.
     */
    public static void checkDownloadService(Context context, String userId) {
        Log.d(TAG, "checkPendingDownloadServices");
        Intent serviceIntent = new Intent(context, DownloadService.class);
        serviceIntent.setAction(ACTION_CHECK);
        serviceIntent.putExtra(DATA_USER_ID, userId);
        startDownloadService(context, serviceIntent);
    }

    /**
     * The only helper besides resume that asks for a foreground start, since both lead to active
     * downloading.
     */
    public static void startDownloadService(Context context, String userId) {
        Log.d(TAG, "startDownloadService");
        Intent serviceIntent = new Intent(context, DownloadService.class);
        serviceIntent.setAction(ACTION_DOWNLOAD);
        serviceIntent.putExtra(DATA_USER_ID, userId);
        startDownloadService(context, serviceIntent, true);
    }

    /**
     * Pausing needs no foreground start; the job id is whatever loadWaitingDownloads stored from
     * addJob.
     */
    public static void pauseDownloadTask(Context context, String userId, long downloadId) {
        Intent serviceIntent = new Intent(context, DownloadService.class);
        serviceIntent.setAction(ACTION_PAUSE);
        serviceIntent.putExtra(DATA_DOWNLOAD_ID, downloadId);
        serviceIntent.putExtra(DATA_USER_ID, userId);
        startDownloadService(context, serviceIntent);
    }

    /**
     * Defaults runImmediate to true.
     */
    public static void resumeDownloadTask(Context context, String userId, long downloadId) {
        resumeDownloadTask(context, userId, downloadId, true);
    }

    /**
     * Starts in the foreground, because resuming can begin downloading again.
     */
    public static void resumeDownloadTask(Context context, String userId, long downloadId, boolean runImmediate) {
        Intent serviceIntent = new Intent(context, DownloadService.class);
        serviceIntent.setAction(ACTION_RESUME);
        serviceIntent.putExtra(DATA_RUN_IMMEDIATE, runImmediate);
        serviceIntent.putExtra(DATA_DOWNLOAD_ID, downloadId);
        serviceIntent.putExtra(DATA_USER_ID, userId);
        startDownloadService(context, serviceIntent, true);
    }

    /**
     * deleteFiles is carried through to deleteJob and decides whether the job's files go with it.
     */
    public static void deleteDownloadTask(Context context, String userId, long downloadId, boolean deleteFiles) {
        Intent serviceIntent = new Intent(context, DownloadService.class);
        serviceIntent.setAction(ACTION_DELETE);
        serviceIntent.putExtra(DATA_DOWNLOAD_ID, downloadId);
        serviceIntent.putExtra(DATA_USER_ID, userId);
        serviceIntent.putExtra(DATA_DELETE_FILES, deleteFiles);
        startDownloadService(context, serviceIntent);
    }

    /**
     * Removes a finished download's directory and its database record.
     */
    public static void deleteDownloadCompletedTask(Context context, String userId, long downloadId, String mediaId) {
        Intent serviceIntent = new Intent(context, DownloadService.class);
        serviceIntent.setAction(ACTION_DELETE_COMPLETED);
        serviceIntent.putExtra(DATA_DOWNLOAD_ID, downloadId);
        serviceIntent.putExtra(DATA_MEDIA_ID, mediaId);
        serviceIntent.putExtra(DATA_USER_ID, userId);
        startDownloadService(context, serviceIntent);
    }

    /**
     * Removes a finished download's media and subtitle files but keeps its record, with the
     * license and percent reset.
     */
    public static void deleteDownloadCompletedFilesOnlyTask(Context context, String userId, long downloadId, String mediaId) {
        Intent serviceIntent = new Intent(context, DownloadService.class);
        serviceIntent.setAction(ACTION_DELETE_COMPLETED_FILESONLY);
        serviceIntent.putExtra(DATA_DOWNLOAD_ID, downloadId);
        serviceIntent.putExtra(DATA_MEDIA_ID, mediaId);
        serviceIntent.putExtra(DATA_USER_ID, userId);
        startDownloadService(context, serviceIntent);
    }

    /**
     * Sends only the user id with this action.
     */
    public static void pausesAllAndQuitService(Context context, String userId) {
        Intent serviceIntent = new Intent(context, DownloadService.class);
        serviceIntent.setAction(ACTION_PAUSES_ALL_AND_QUITE);
        serviceIntent.putExtra(DATA_USER_ID, userId);
        startDownloadService(context, serviceIntent);
    }

    /**
     * The service registers with EventBus before anything else so it receives events from any
     * manager created later. The HandlerThread must be started before getLooper, which returns
     * null if the thread is not alive. In that case the handler falls back to the main looper.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        mServiceActionHandlerThread = new HandlerThread("Hayu Download Service");
        mServiceActionHandlerThread.start();
        Looper looper = mServiceActionHandlerThread.getLooper();
        if (looper != null) {
            serviceActionHandler = new Handler(looper, handlerCallback);
        } else {
            serviceActionHandler = new Handler(Looper.getMainLooper(), handlerCallback);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * A null Intent, as delivered when a sticky service is restarted, is acknowledged without
     * doing any work. Otherwise the foreground flag is refreshed, the action is mapped to a
     * message, and the Intent's whole extras Bundle becomes the message data. The method always
     * returns START_STICKY, so the system recreates the service after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        if (intent == null) {
            Log.d(TAG, "onStartCommand intent == null");
            return START_STICKY;
        } else {
            startedForeground = intent.getBooleanExtra(KEY_FOREGROUND, false);
        }

        String userId = intent.getStringExtra(DATA_USER_ID);
        Message msg = null;
        String action = intent.getAction();
        Log.d(TAG, "onStartCommand action: " + action);

        // Shown when the caller used a foreground start, before the message is queued, so the
        // notification appears without waiting for the handler thread.
        if (startedForeground) {
            OfflineUtils.showGenericNotification(NBCULoudApp.getContext(), this);
        }

        if (ACTION_DOWNLOAD.equals(action)) {
            msg = serviceActionHandler.obtainMessage(ACTION_DOWNLOAD_INT);
        } else if (ACTION_PAUSE.equals(action)) {
            msg = serviceActionHandler.obtainMessage(ACTION_PAUSE_INT);
        } else if (ACTION_RESUME.equals(action)) {
            msg = serviceActionHandler.obtainMessage(ACTION_RESUME_INT);
        } else if (ACTION_DELETE.equals(action)) {
            msg = serviceActionHandler.obtainMessage(ACTION_DELETE_INT);
        } else if (ACTION_DELETE_COMPLETED.equals(action)) {
            msg = serviceActionHandler.obtainMessage(ACTION_DELETE_COMPLETED_INT);
        } else if (ACTION_DELETE_COMPLETED_FILESONLY.equals(action)) {
            msg = serviceActionHandler.obtainMessage(ACTION_DELETE_COMPLETED_FILESONLY_INT);
            // This branch only logs the media id being removed; the message itself is built like
            // the others.
            Bundle data = intent.getExtras();
            Log.d(TAG, "Remove: " + data.getString(DATA_MEDIA_ID));
        } else if (ACTION_PAUSES_ALL_AND_QUITE.equals(action)) {
            // no handling for this action
        }

        if (msg != null) {
            // Copying all extras, including the foreground flag and user id, keeps the Bundle
            // non-empty, so it passes the handler's empty-data check.
            msg.setData(intent.getExtras());
            serviceActionHandler.sendMessage(msg);
        }

        return START_STICKY;
    }

    /**
     * The manager is stopped only if one was created. The handler thread is quit last;
     * HandlerThread.quit discards any messages still pending.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (downloadManagerWrapper != null) {
            downloadManagerWrapper.getDownloadManager().stop();
        }

        EventBus.getDefault().unregister(this);
        mServiceActionHandlerThread.quit();
    }

    /**
     * The new status is persisted through saveDownloadStatus, which returns the updated record.
     * When it returns null, no notification or analytics follows. Statuses other than the four
     * listed are only persisted.
     */
    @Subscribe
    public void onEvent(DownloadStatusChangedEvent event) {
        Log.d(TAG, "onEvent DownloadStatusChangedEvent event.getMediaId(): " + event.getMediaId());
        Log.d(TAG, "onEvent DownloadStatusChangedEvent event.getMediaId(): " + event.getNewStatus().toString());

        String mediaId = event.getMediaId();
        DownloadMedia downloadMedia = Medias.saveDownloadStatus(DownloadService.this, event.getUserId(), mediaId, event.getNewStatus());

        if (downloadMedia != null) {
            switch (event.getNewStatus()) {
                case CANCELED:
                    MergedAnalyticsHelper.getInstance().setEvent39(NBCULoudApp.getContext(), downloadMedia);
                    break;
                case RUNNING:
                    OfflineUtils.showDownloadingNotification(getApplicationContext(), this, mediaId);
                    // A percent of 0 treats this run as the first start, and the analytics event
                    // then depends on whether the device is on a mobile network. Any higher
                    // percent is reported as a continued download.
                    if (downloadMedia.getDownloadPercent() == 0) {
                        if (NetworkUtil.getInstance(NBCULoudApp.getContext()).isOnMobileNetwork(NBCULoudApp.getContext())) {
                            MergedAnalyticsHelper.getInstance().setEvent33(NBCULoudApp.getContext(), downloadMedia);
                        } else {
                            MergedAnalyticsHelper.getInstance().setEvent66(NBCULoudApp.getContext(), downloadMedia);
                        }
                    } else {

                        MergedAnalyticsHelper.getInstance().setEvent41(NBCULoudApp.getContext(), downloadMedia);
                    }
                    break;
                case PAUSED:
                    OfflineUtils.showDownloadPausedNotification(getApplicationContext(), this, mediaId);
                    MergedAnalyticsHelper.getInstance().setEvent40(NBCULoudApp.getContext(), downloadMedia);
                    break;
                case PENDING:
                    OfflineUtils.showDownloadingNotification(getApplicationContext(), this, mediaId);
                    break;
            }
        }
    }

    /**
     * Computes overall percent across video and audio together. It also recomputes the percent
     * before this report by subtracting the bytes received since the last one, so each milestone
     * event fires only on the report that crosses it.
     */
    @Subscribe
    public void onEvent(DownloadProgressUpdateEvent event) {
        Log.d(TAG, "onEvent DownloadProgressUpdateEvent event.getMediaId(): " + event.getMediaId());

        String mediaId = event.getMediaId();
        String userId = event.getUserId();
        long videoSize = event.getDownloadedVideoBytes();
        long audioSize = event.getDownloadedAudioBytes();
        long totalVideoSize = event.getVideoFileSize();
        long totalAudioSize = event.getAudioFileSize();
        // The elapsed time is truncated to whole seconds. When that is 0, the speed is set to 0 to
        // avoid dividing by zero.
        long elapsedSeconds = TimeUnit.NANOSECONDS.toSeconds(event.getTimeElapsedNs());
        long downloadingSpeedBits = elapsedSeconds > 0 ? event.getSessionDownloadBytes() / elapsedSeconds : 0;
        long previousFinishedContentSize = videoSize + audioSize - event.getBytesSinceLastReport();
        // Integer division truncates. Example: video 800 and audio 200 bytes total, 260 done, 20
        // since the last report. Before this report 240 were done, giving 24; now 260 gives 26.
        // That crosses the 25 mark, so setEvent35 fires once.
        int previousProgress = (int) ((previousFinishedContentSize * 100) / (totalVideoSize + totalAudioSize));
        long totalFinishedContentSize = videoSize + audioSize;
        int currentProgress = (int) ((totalFinishedContentSize * 100) / (totalVideoSize + totalAudioSize));

        // The percent and byte counts are saved before the milestone checks, so analytics receives
        // the updated record.
        DownloadMedia downloadMedia = Medias.saveDownloadPercent(DownloadService.this, userId, mediaId, currentProgress, videoSize, totalVideoSize, audioSize, totalAudioSize);
        if (currentProgress >= 5 & previousProgress < 5) {
            MergedAnalyticsHelper.getInstance().setEvent34(NBCULoudApp.getContext(), downloadMedia);
        }

        if (currentProgress >= 25 && previousProgress < 25) {
            MergedAnalyticsHelper.getInstance().setEvent35(NBCULoudApp.getContext(), downloadMedia);
        }

        if (currentProgress >= 50 && previousProgress < 50) {
            MergedAnalyticsHelper.getInstance().setEvent36(NBCULoudApp.getContext(), downloadMedia);
        }

        if (currentProgress >= 75 && previousProgress < 75) {
            MergedAnalyticsHelper.getInstance().setEvent37(NBCULoudApp.getContext(), downloadMedia);
        }

        // The downloading notification is refreshed on every report, whether or not a milestone
        // was crossed.
        OfflineUtils.updateDownloadingNotification(getApplicationContext(), this, mediaId, currentProgress);
    }

    /**
     * Persists the completion with the DRM key id and the device and server end times. It then
     * fires analytics, refreshes the UI, shows the completion notification and may stop the
     * service.
     */
    @Subscribe
    public void onEvent(DownloadCompleteEvent event) {
        Log.d(TAG, "onEvent DownloadCompleteEvent event.getMediaId(): " + event.getMediaId());
        DownloadMedia downloadMedia = Medias.saveDownloadCompleted(DownloadService.this, event.getUserId(), event.getMediaId(), event.getDrmKeyId(), event.getDownloadEndDeviceTime(), event.getDownloadEndServerTime());
        MergedAnalyticsHelper.getInstance().setEvent38(NBCULoudApp.getContext(), downloadMedia);
        EventBus.getDefault().post(new NotifyUIEvent());
        OfflineUtils.showDownloadCompleteNotification(NBCULoudApp.getContext(), this, event.getMediaId());
        stopSelfIfNoMoreJobs();
    }

    /**
     * The manager has already deleted the job, so only the stored record is removed here before
     * the UI refresh and the job-count check.
     */
    @Subscribe
    public void onEvent(DownloadDeletedEvent event) {
        Log.d(TAG, "onEvent DownloadDeletedEvent event.getMediaId(): " + event.getMediaId());
        Medias.deleteDownload(DownloadService.this, event.getUserId(), event.getMediaId());
        EventBus.getDefault().post(new NotifyUIEvent());
        Log.d("DeleteTracking", "Service onEvent DownloadDeletedEvent " + event.getDownloadId());
        stopSelfIfNoMoreJobs();
    }

    /**
     * A failure is only reported to analytics, using the stored record for that user and media.
     */
    @Subscribe
    public void onEvent(DownloadFailedEvent event) {
        DownloadMedia downloadMedia = Medias.getDownload(NBCULoudApp.getContext(), event.getUserId(), event.getMediaId());
        MergedAnalyticsHelper.getInstance().setEvent42(NBCULoudApp.getContext(), downloadMedia);
    }

    /**
     * User ids are compared ignoring case. A null incoming id never equals the stored one, so it
     * forces a rebuild. The old manager is stopped before its replacement is built.
     */
    private void updateDownloadManagerWrapper(String userId) {
        if (downloadManagerWrapper == null) {
            initNewDownloadManagerWrapperInstance(userId);
        } else {
            if (!downloadManagerWrapper.userId.equalsIgnoreCase(userId)) {
                downloadManagerWrapper.getDownloadManager().stop();
                initNewDownloadManagerWrapperInstance(userId);
            }
        }
    }

    /**
     * The network listener resumes running downloads on reconnect, unless the device is on a
     * mobile network while downloads are limited to Wi-Fi. On disconnect, it shows the no-network
     * notification only if the current manager still has running or pending jobs.
     */
    private void initNewDownloadManagerWrapperInstance(String userId) {
        downloadManagerWrapper = new DownloadManagerWrapper(buildNewDownloadManager(), userId);
        downloadManagerWrapper.getDownloadManager().setOnEventListener(new DownloadManager.OnEventListener() {
            @Override
            public void onNetworkStatusChanged(boolean isConnected, boolean isMobile) {
                if (isConnected) {
                    // resume unless on a mobile network while downloads are restricted to Wi-Fi
                    if (!isMobile || !OfflineUtils.isDownloadWifiOnly(getApplicationContext())) {
                        DownloadManagerHelper.getInstance().resumeRunningDownloads(getApplicationContext());
                    }
                } else if (downloadManagerWrapper.getDownloadManager().countRunningAndPending() > 0) {
                    OfflineUtils.showNoNetworkNotification(getApplicationContext());
                }
            }
        });
    }

    /**
     * The parallel download limit comes from remote config. Any exception while reading it falls
     * back to one download at a time.
     */
    private DownloadManager buildNewDownloadManager() {
        int maxParallel;
        try {
            maxParallel = AppGridConfigModule.appGridConfig().getMaxParallelDownloads();
        } catch (Exception e) {
            maxParallel = 1; //Default;
        }

        return new DownloadManager(this, new Configuration.Builder(this)
                .downloadsDirPath(getDownloadsDirPath())
                .maxConsumerCount(maxParallel)
                .loadFactor(1)
                .networkUtil(NetworkUtil.getInstance(this))
                .build());
    }

    /**
     * Creates the user storage directory, including missing parents, before its path is handed to
     * the manager configuration.
     */
    private String getDownloadsDirPath() {
        File dir = OfflineUtils.getUserStorageDir(this);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * The job count includes every job the manager still holds. On API 26 and above, after a
     * foreground start, the generic notification is re-shown first. When the count is 0,
     * stopForeground(true) removes the notification and stopSelf ends the service.
     */
    private void stopSelfIfNoMoreJobs() {
        int jobsCount = downloadManagerWrapper.getDownloadManager().count();
        Log.d(TAG, "stopSelfIfNoMoreJobs jobs: " + jobsCount);
        if (startedForeground && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            OfflineUtils.showGenericNotification(NBCULoudApp.getContext(), this);
        }

        if (downloadManagerWrapper == null || jobsCount == 0) {
            stopForeground(true);
            stopSelf();
        }
    }

    /**
     * Bound-client entry points. They run through the same handler queue as Intent-driven actions,
     * so they are ordered with those actions.
     */
    public void pauseDownload(DownloadMedia downloadMedia) {
        commonDownloadAction(downloadMedia, ACTION_PAUSE_INT);
    }

    public void resumeDownload(DownloadMedia downloadMedia) {
        commonDownloadAction(downloadMedia, ACTION_RESUME_INT);
    }

    public void deleteDownload(DownloadMedia downloadMedia) {
        commonDownloadAction(downloadMedia, ACTION_DELETE_INT);
    }

    /**
     * The Bundle holds only the download id and user id, so the handler applies its defaults for
     * runImmediate and delete_files. downloadMedia must not be null.
     */
    private void commonDownloadAction(DownloadMedia downloadMedia, int action) {
        Bundle data = new Bundle(2);
        data.putLong(DATA_DOWNLOAD_ID, downloadMedia.getDownloadId());
        data.putString(DATA_USER_ID, downloadMedia.getUserId());

        Message msg = serviceActionHandler.obtainMessage(action);
        msg.setData(data);
        serviceActionHandler.sendMessage(msg);
    }

    /**
     * Returns the total byte size of the manager's downloads directory, summed recursively by
     * commons-io. It returns 0 before any manager exists or when the directory is missing.
     */
    public long getContentSize() {
        if (downloadManagerWrapper == null) {
            return 0L;
        }

        String downloadsDirPath = downloadManagerWrapper.getDownloadManager().getDownloadsDirPath();
        File videoDir = new File(downloadsDirPath);
        if (!videoDir.exists())
            return 0;
        long size = FileUtils.sizeOfDirectory(videoDir);

        return size;
    }

    private String extractFilenameFromPath(String url) {
        int pos = url.lastIndexOf("/");

        if (pos == -1) {
            return url.hashCode() + "";
        }

        if (pos < url.length() - 1) {
            return url.substring(pos + 1);
        } else {
            return url.hashCode() + "";
        }
    }

    /**
     * Fetches each subtitle asynchronously into the media's directory. The file path is saved to
     * the subtitle record only after the text has been written. A null response or null text is
     * dropped silently, and write errors are only printed.
     */
    private void downloadSubtitles(final Context context, File userDir, DownloadMedia downloadMedia) {
        if (downloadMedia.getSubtitleList() == null || downloadMedia.getSubtitleList().isEmpty()) {
            Log.d(TAG, "downloadSubtitles empty subtitles");
            return;
        }

        Log.d(TAG, "downloadSubtitles subtitles: " + downloadMedia.getSubtitleList().toString());

        for (final Subtitle subtitle : downloadMedia.getSubtitleList()) {
            final File subtitleFile = new File(userDir, extractFilenameFromPath(subtitle.getDownloadUrl()));

            // An existing file is skipped, so no request is made and the stored path is not
            // rewritten for that subtitle.
            if (subtitleFile.exists() && subtitleFile.isFile()) continue;

            RestClient restClient = new RestClient(subtitle.getDownloadUrl());
            restClient.setMethod(RestClient.Method.GET);
            restClient.async().connect(new RestClient.OnResponseListener() {

                @Override
                public void onResponse(Response response) {
                    if (response == null) return;
                    String subtitleContent = response.getText();
                    if (subtitleContent == null) return;
                    try {
                        // This overload without a charset writes using the platform default
                        // encoding.
                        FileUtils.writeStringToFile(subtitleFile, subtitleContent);
                        subtitle.setDownloadedFilePath(subtitleFile.getAbsolutePath());
                        Medias.saveSubtitle(context, subtitle);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * An inner class, so it can call the service's filename and subtitle helpers. The stored
     * userId decides when updateDownloadManagerWrapper replaces it.
     */
    private class DownloadManagerWrapper {
        private final DownloadManager downloadManager;
        private final String userId;

        DownloadManagerWrapper(DownloadManager downloadManager, String userId) {
            this.downloadManager = downloadManager;
            this.userId = userId;
        }

        DownloadManager getDownloadManager() {
            return downloadManager;
        }

        /**
         * For each waiting download, this clears leftover video and audio files so the job starts
         * from empty. It then adds a job and stores the job id, cache paths and PENDING status
         * back on the record. Subtitles are fetched outside the manager.
         */
        void loadWaitingDownloads(Context context) {
            List<DownloadMedia> downloadMediasList = Medias.loadWaitingDownloads(context, userId);

            Log.d(TAG, "loadWaitingDownloads downloadMediasList.size(): " + downloadMediasList.size());

            for (DownloadMedia downloadMedia : downloadMediasList) {
                Log.d(TAG, "loadWaitingDownloads downloadMedia: " + downloadMedia);

                File userDir = OfflineUtils.getUserStorageDirForContent(context, downloadMedia.getMediaId());
                final File contentDir = userDir;

                if (!contentDir.exists()) contentDir.mkdir();

                File videoFile = new File(contentDir, extractFilenameFromPath(downloadMedia.getVideoDownloadUrl()));
                if (videoFile.exists() && videoFile.isFile()) {
                    videoFile.delete();
                }
                String videoPath = videoFile.getAbsolutePath();

                File audioFile = new File(contentDir, extractFilenameFromPath(downloadMedia.getAudioDownloadUrl()));
                if (audioFile.exists() && audioFile.isFile()) {
                    audioFile.delete();
                }
                String audioPath = audioFile.getAbsolutePath();

                ToggleDownloadJob job = new ToggleDownloadJob(userId, downloadMedia.getMediaId(), downloadMedia.getVideoDownloadUrl(), videoPath, downloadMedia.getVideoSize(), downloadMedia.getAudioDownloadUrl(), audioPath, downloadMedia.getAudioSize());
                // The id returned by addJob is what pause, resume and delete requests later pass
                // as downloadId.
                downloadMedia.setDownloadId(downloadManager.addJob(job));
                downloadMedia.setVideoCachePath(videoPath);
                downloadMedia.setAudioCachePath(audioPath);
                downloadMedia.setDownloadStatus(JobStatus.PENDING);
                // The record is saved before subtitles are requested; each subtitle's own path is
                // saved later, when its download completes.
                Medias.saveDownload(context, downloadMedia);
                downloadSubtitles(context, contentDir, downloadMedia);
            }

            // The UI is refreshed once per batch, and only when at least one download was queued.
            if (downloadMediasList.size() > 0)
                EventBus.getDefault().post(new NotifyUIEvent());
        }
    }

    /**
     * A local Binder: getService hands out the service instance itself, which works for clients
     * bound within the same process.
     */
    public class DownloadsServiceBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }
}
