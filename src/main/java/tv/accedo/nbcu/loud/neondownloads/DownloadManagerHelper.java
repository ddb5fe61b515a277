/*
 * Keeps an in-memory snapshot of one user's downloads, split into completed, running and waiting
 * sets, and answers UI queries from it. init stores the context and starts a background task. That
 * task loads the snapshot from the Medias store and moves fully downloaded but unfinished rows
 * into the completed set. On the main thread it then swaps the snapshot in, marks the helper
 * initialized and notifies listeners. Between start and stop the singleton is subscribed on the
 * default EventBus: status and progress events update running entries in place, and a
 * NotifyUIEvent triggers a full reload. Until the first load succeeds, queries return null, false,
 * -1 or true as their defaults.
 */
package tv.accedo.nbcu.loud.neondownloads;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.accedo.nbcu.loud.helper.GigyaHelper;
import tv.accedo.nbcu.loud.managers.FeedManager;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.neondownloads.database.Medias;
import tv.accedo.nbcu.loud.neondownloads.events.DownloadProgressUpdateEvent;
import tv.accedo.nbcu.loud.neondownloads.events.DownloadStatusChangedEvent;
import tv.accedo.nbcu.loud.neondownloads.events.NotifyUIEvent;
import tv.accedo.nbcu.loud.neondownloads.model.DownloadMedia;
import tv.accedo.nbcu.loud.neondownloads.model.JobStatus;
import tv.accedo.nbcu.loud.utils.OfflineUtils;

/**
 * Download manager: loads the stored download state (completed, running and waiting
 * downloads) and keeps it up to date from download status and progress events,
 * notifying the registered listeners of the changes.
 */
public class DownloadManagerHelper {

    public static final String TAG = "DownloadManagerHelper";
    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and Java class
     * initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final DownloadManagerHelper INSTANCE = new DownloadManagerHelper();
    }
    /**
     * Listeners are notified in registration order, and addListener rejects one already present by
     * equals.
     */
    private List<IDownloadListener> downloadListeners = new ArrayList<>();
    private boolean initialized;
    private OnInitializedListener onInitializedListener;
    /**
     * Null until the first background load succeeds; each later successful load replaces the whole
     * object rather than merging into it.
     */
    private DownloadState downloadState;
    /**
     * Used by repairBrokenCompletedDownload during loading; it is overwritten by every init call.
     */
    private Context context;

    public static DownloadManagerHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void init(Context context) {
        init(context, null);
    }

    /**
     * The listener replaces any earlier one, and the one-argument init clears it with null. Every
     * call starts a fresh load task.
     */
    public void init(Context context, OnInitializedListener listener) {
        this.context = context;
        this.onInitializedListener = listener;
        initialize();
    }

    /**
     * The check is needed because EventBus throws if the same subscriber registers twice.
     */
    public void start() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Listeners stay registered, but status, progress and reload events stop reaching this
     * instance.
     */
    public void stop() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns a fresh list in the LinkedHashMap's insertion order: completed rows from the store
     * first, then repaired ones.
     */
    public List<DownloadMedia> getCompletedDownloads() {
        if (downloadState != null) {
            return new ArrayList<>(downloadState.downloadMediasComplete.values());
        } else {
            return null;
        }
    }

    /**
     * Walks the ids in date order and looks each up in the completed, waiting and running sets in
     * turn; ids found in none are dropped. Example: ids [a,b,c], with a waiting, b unknown and c
     * running at index 0. ASC gives [a,c] and DESC gives [c,a].
     */
    public List<DownloadMedia> getOrderedDownloadsByDate(DateOrder order) {
        if (downloadState != null) {
            List<String> ids;
            if (order == DateOrder.DESC) {
                // DESC reverses a copy so the shared state list keeps its order. ASC iterates the
                // state list directly.
                ids = new ArrayList<>(downloadState.dateAscOrderedMediaIdsMap);
                Collections.reverse(ids);
            } else {
                ids = downloadState.dateAscOrderedMediaIdsMap;
            }
            List<DownloadMedia> result = new ArrayList<>();
            for (String id : ids) {
                DownloadMedia downloadMedia = downloadState.downloadMediasComplete.get(id);
                if (downloadMedia != null) {
                    result.add(downloadMedia);
                } else {
                    downloadMedia = downloadState.downloadMediasWaiting.get(id);
                    if (downloadMedia != null) {
                        result.add(downloadMedia);
                    } else {
                        try {
                            downloadMedia =
                                    downloadState.downloadMediasRunning.get(downloadState.mediasIdsRunningMap.get(id));
                            if (downloadMedia != null) {
                                result.add(downloadMedia);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // a media without a running index fails here and is skipped
                        }
                    }
                }
            }
            return result;
        } else {
            return null;
        }
    }


    /**
     * Counts every date-ordered id, including ones getOrderedDownloadsByDate would drop. A result
     * of -1 means nothing has been loaded yet.
     */
    public int getTotalDownloadSize() {
        if (downloadState != null) {
            return downloadState.dateAscOrderedMediaIdsMap.size();
        } else {
            return -1;
        }
    }

    public void addListener(IDownloadListener listener) {
        if (!downloadListeners.contains(listener)) {
            downloadListeners.add(listener);
        }
    }

    public void removeListener(IDownloadListener listener) {
        downloadListeners.remove(listener);
    }

    /**
     * Waiting downloads count as neither here nor in isMediaDownloading; only the completed map
     * and the running index map are checked.
     */
    public boolean isMediaDownloadingOrDownloaded(String mediaId) {
        if (downloadState == null) {
            return false;
        }
        if (downloadState.downloadMediasComplete.containsKey(mediaId)) {
            return true;
        }
        if (downloadState.mediasIdsRunningMap.containsKey(mediaId)) {
            return true;
        }
        return false;
    }

    public boolean isMediaDownloading(String mediaId) {
        if (downloadState == null) {
            return false;
        }
        if (downloadState.mediasIdsRunningMap.containsKey(mediaId)) {
            return true;
        }
        return false;
    }

    public boolean isMediaDownloaded(String mediaId) {
        if (downloadState == null) {
            return false;
        }
        if (downloadState.downloadMediasComplete.containsKey(mediaId)) {
            return true;
        }
        return false;
    }

    /**
     * If the state's unavailable ids are not loaded, the media is assumed to be available.
     */
    public boolean isMediaAvailable(String mediaId) {
        if (downloadState == null || downloadState.unavailableIds == null) {
            return true;
        }

        return !downloadState.unavailableIds.contains(mediaId);
    }

    /**
     * Checks waiting, then running, then completed. The size check keeps a stale index from
     * reading past the end of the running list.
     */
    public DownloadMedia getDownloadMedia(String mediaId) {
        if (downloadState == null) {
            return null;
        }
        if (downloadState.downloadMediasWaiting.containsKey(mediaId)) {
            return downloadState.downloadMediasWaiting.get(mediaId);
        }
        Integer idx = downloadState.mediasIdsRunningMap.get(mediaId);
        if (idx != null && downloadState.downloadMediasRunning.size() > idx) {
            return downloadState.downloadMediasRunning.get(idx);
        }

        if (downloadState.downloadMediasComplete.containsKey(mediaId)) {
            return downloadState.downloadMediasComplete.get(mediaId);
        }
        return null;
    }

    public void pauseDownloadMedia(Context context, DownloadMedia downloadMedia) {
        if (downloadMedia != null) {
            DownloadService.pauseDownloadTask(context, downloadMedia.getUserId(), downloadMedia.getDownloadId());
        }
    }

    public void resumeDownloadMedia(Context context, DownloadMedia downloadMedia) {
        if (downloadMedia != null) {
            DownloadService.resumeDownloadTask(context, downloadMedia.getUserId(), downloadMedia.getDownloadId());
        }
    }

    /**
     * Resumes at most getMaxParallelDownloads jobs. With running jobs present, it walks them in
     * list order and resumes each one that is not PAUSED; paused ones are skipped and not counted.
     * Example: with a max of 2 and statuses [RUNNING, PAUSED, PENDING, RUNNING], indexes 0 and 2
     * are resumed. With no running jobs, it resumes waiting downloads instead.
     */
    public void resumeRunningDownloads(Context context) {
        if (downloadState == null) {
            return;
        }

        int resumedCount = 0;
        int maxDownloadCount = AppGridConfigModule.appGridConfig().getMaxParallelDownloads();
        if (downloadState.downloadMediasRunning.size() > 0) {
            for (int i = 0; i < downloadState.downloadMediasRunning.size(); i++) {
                DownloadMedia medias = downloadState.downloadMediasRunning.get(i);
                if (medias.getDownloadStatus() != JobStatus.PAUSED) {
                    resumeDownloadMedia(context, medias);
                    resumedCount++;
                }
                if (resumedCount >= maxDownloadCount) {
                    break;
                }
            }
        } else {
            // Reversed copy, so the waiting downloads at the end of the date order are resumed
            // first.
            List<String> listItem = new ArrayList<>(downloadState.dateAscOrderedMediaIdsMap);
            Collections.reverse(listItem);
            for (String item : listItem) {
                if (downloadState.downloadMediasWaiting.containsKey(item)) {
                    if (resumedCount < AppGridConfigModule.appGridConfig().getMaxParallelDownloads()) {
                        resumeDownloadMedia(context, getDownloadMedia(item));
                        resumedCount++;
                    } else {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Picks the service request by status, then removes the media from local state at once instead
     * of waiting for an event.
     */
    public void deleteDownloadMedia(Context context, DownloadMedia downloadMedia) {
        if (downloadMedia.getDownloadStatus() != JobStatus.COMPLETE) {
            DownloadService.deleteDownloadTask(context, downloadMedia.getUserId(), downloadMedia.getDownloadId(), true);
        } else {
            DownloadService.deleteDownloadCompletedTask(context, downloadMedia.getUserId(), downloadMedia.getDownloadId(), downloadMedia.getMediaId());
        }
        deleteDownloadMediaInternal(downloadMedia);
    }

    /**
     * Removes the media id from every collection. The running entry is found by indexOf (equals),
     * and every stored index above the removed slot is shifted down so the index map stays
     * aligned. Example: running [x,y,z] at 0,1,2; removing y moves z from 2 to 1.
     */
    private void deleteDownloadMediaInternal(DownloadMedia downloadMedia) {
        if (downloadState != null) {
            if (downloadState.downloadMediasWaiting != null) {
                downloadState.downloadMediasWaiting.remove(downloadMedia.getMediaId());
            }
            if (downloadState.downloadMediasComplete != null) {
                downloadState.downloadMediasComplete.remove(downloadMedia.getMediaId());
            }
            if (downloadState.downloadMediasRunning != null) {
                int removedIdx = downloadState.downloadMediasRunning.indexOf(downloadMedia);
                if (removedIdx >= 0) {
                    downloadState.downloadMediasRunning.remove(removedIdx);
                    if (downloadState.mediasIdsRunningMap != null) {
                        for (Map.Entry<String, Integer> entry : downloadState.mediasIdsRunningMap.entrySet()) {
                            if (entry.getValue() != null && entry.getValue() > removedIdx) {
                                entry.setValue(entry.getValue() - 1);
                            }
                        }
                    }
                }
            }
            if (downloadState.mediasIdsRunningMap != null) {
                downloadState.mediasIdsRunningMap.remove(downloadMedia.getMediaId());
            }
            if (downloadState.dateAscOrderedMediaIdsMap != null) {
                downloadState.dateAscOrderedMediaIdsMap.remove(downloadMedia.getMediaId());
            }
            if (downloadState.unavailableIds != null) {
                downloadState.unavailableIds.remove(downloadMedia.getMediaId());
            }
        }
    }

    /**
     * Every call starts a new task, and each successful one replaces the state in onPostExecute.
     */
    private void initialize() {
        new InitializeDownloadStateTask(context).execute();
    }

    /**
     * Passes the live running list itself, which the event handlers keep mutating.
     */
    private void notifyDownloadHasChanged() {
        for (IDownloadListener listener: downloadListeners) {
            listener.onDownloadEvent(downloadState.downloadMediasRunning);
        }
    }

    /**
     * Signals that the whole state was reloaded rather than that one entry changed.
     */
    private void notifyDownloadHasCompleted() {
        for (IDownloadListener listener: downloadListeners) {
            listener.onDownloadRefresh();
        }
    }

    /**
     * Only running entries are updated. Events for waiting, completed or unknown ids are logged
     * and ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadStatusChangedEvent event) {
        Log.d(TAG, "onEventMainThread DownloadStatusChangedEvent event.getMediaId(): "+event.getMediaId());
        if (downloadState == null) {
            return;
        }
        String mediaId = event.getMediaId();
        Integer idx = downloadState.mediasIdsRunningMap.get(mediaId);
        if (idx != null) {
            DownloadMedia downloadMedia = downloadState.downloadMediasRunning.get(idx);
            downloadMedia.setDownloadStatus(event.getNewStatus());
            notifyDownloadHasChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadProgressUpdateEvent event) {
        Log.d(TAG, "onEventMainThread DownloadProgressUpdateEvent event.getMediaId(): "+event.getMediaId());
        if (downloadState == null) {
            return;
        }
        String mediaId = event.getMediaId();
        Integer idx = downloadState.mediasIdsRunningMap.get(mediaId);
        if (idx != null) {
            long videoDownloadedBytes = event.getDownloadedVideoBytes();
            long audioDownloadedBytes = event.getDownloadedAudioBytes();
            long videoFileSize = event.getVideoFileSize();
            long audioFileSize = event.getAudioFileSize();
            // Speed is session bytes per whole second and time left is remaining bytes divided by
            // speed. Example: 10,000,000 bytes in 5 s gives 2,000,000 B/s, and 6,000,000 video
            // plus 2,000,000 audio bytes left gives 4 s. Under one second elapsed truncates to 0,
            // so both speed and time left become 0.
            long elapsedSeconds = TimeUnit.NANOSECONDS.toSeconds(event.getTimeElapsedNs());
            long speed = elapsedSeconds > 0 ? event.getSessionDownloadBytes() / elapsedSeconds : 0;
            long edt = speed > 0 ? ((videoFileSize - videoDownloadedBytes) + (audioFileSize - audioDownloadedBytes)) / speed : 0;

            DownloadMedia downloadMedia = downloadState.downloadMediasRunning.get(idx);
            // The product stays a long until the cast. Example: 300 of 1200 combined bytes gives
            // 25.
            downloadMedia.setDownloadPercent((int)(100 * (videoDownloadedBytes + audioDownloadedBytes) / (videoFileSize + audioFileSize)));
            downloadMedia.setDownloadVideoCurrentSize(videoDownloadedBytes);
            downloadMedia.setDownloadAudioCurrentSize(audioDownloadedBytes);
            downloadMedia.setVideoSize(videoFileSize);
            downloadMedia.setAudioSize(audioFileSize);
            downloadMedia.setDownloadSpeedBps(speed);
            downloadMedia.setDownloadEDTinSeconds(edt);

            //set status to running
            downloadMedia.setDownloadStatus(JobStatus.RUNNING);
            // Any progress event sets RUNNING, so a progress event arriving after a PAUSED status
            // event overwrites that status.
            notifyDownloadHasChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NotifyUIEvent event) {
        // reload the download state
        Log.d(TAG, "onEventMainThread NotifyUIEvent");
        // The reload builds a new state and, on success, calls onDownloadRefresh on every
        // listener.
        initialize();
    }

    /**
     * Runs on the loader's background thread. It needs both exactly 100 percent and a license key:
     * it then deletes the task with the false flag and records completion in the store. A true
     * result tells the caller to move the media to the completed set.
     */
    private boolean repairBrokenCompletedDownload(DownloadMedia media) {
        if (media.getDownloadPercent() == 100 && media.getLicenseKey() != null) {
            // this means the db may not have been updated to COMPLETE status but it is 100% downloaded
            DownloadService.deleteDownloadTask(context, media.getUserId(), media.getDownloadId(), false);
            Medias.saveDownloadCompleted(context, media.getUserId(), media.getMediaId(), media.getLicenseKey(), media.getDownloadEndDeviceTime(), media.getDownloadEndServerTime());
            return true;
        }

        return false;
    }

    /**
     * Becomes true after the first successful load and is never reset.
     */
    public boolean isInitialized() {
        return initialized;
    }

    public enum DateOrder {
        ASC, DESC
    }

    public interface OnInitializedListener {
        void onInitialized();
    }

    public interface IDownloadListener {
        void onDownloadEvent(List<DownloadMedia> downloadMedias);
        void onDownloadRefresh();
    }


    private static class DownloadState {
        /**
         * Ids in the order Medias.loadMediaIdsByDateAsc returns them; getOrderedDownloadsByDate
         * treats this order as ascending.
         */
        List<String> dateAscOrderedMediaIdsMap;
        //<mediaId, DownloadMedia>
        HashMap<String, DownloadMedia> downloadMediasComplete;
        List<DownloadMedia> downloadMediasRunning;
        /**
         * Maps a media id to its position in downloadMediasRunning, so both must change together,
         * as in deleteDownloadMediaInternal.
         */
        HashMap<String, Integer> mediasIdsRunningMap;
        HashMap<String, DownloadMedia> downloadMediasWaiting;
        List<String> unavailableIds;
    }

    /**
     * doInBackground loads from the store off the main thread; onPostExecute applies the result on
     * the main thread.
     */
    private class InitializeDownloadStateTask extends AsyncTask<Void, Void, DownloadState> {
        Context context;

        public InitializeDownloadStateTask(Context context) {
            this.context = context;
        }

        @Override
        protected DownloadState doInBackground(Void... params) {
            try {
                DownloadState downloadState = new DownloadState();

                // Any exception here, including a failed user lookup, ends the task with null, and
                // the previous state is kept.
                String userId = GigyaHelper.getUser(context).getMpxUserUid();
                downloadState.dateAscOrderedMediaIdsMap = Medias.loadMediaIdsByDateAsc(context, userId);
                List<DownloadMedia> completeDownloadMedias = Medias.loadCompleteDownloads(context, userId);
                downloadState.downloadMediasComplete = new LinkedHashMap<>();
                for (DownloadMedia m : completeDownloadMedias) {
                    // A null result from checkAndDeleteExpiredDownload leaves the media out of the
                    // completed map.
                    DownloadMedia media = OfflineUtils.checkAndDeleteExpiredDownload(m);
                    if (media != null) {
                        downloadState.downloadMediasComplete.put(m.getMediaId(), media);
                    }
                }

                List<DownloadMedia> downloadMedias = Medias.loadCurrentDownloads(context, userId);
                HashMap<String, Integer> mediasIdsRunningMap = new HashMap<>(downloadMedias.size());
                // Counts only kept entries, so indexes match positions after repaired entries are
                // removed. Example: loaded [a,b,c] with b repaired maps a to 0 and c to 1 over
                // [a,c].
                int idx = 0;
                ArrayList<DownloadMedia> mediasToRemove = new ArrayList<>();
                for (DownloadMedia download : downloadMedias) {
                    if (repairBrokenCompletedDownload(download)) {
                        download.setDownloadStatus(JobStatus.COMPLETE);
                        DownloadMedia media = OfflineUtils.checkAndDeleteExpiredDownload(download);
                        if (media != null) {
                            downloadState.downloadMediasComplete.put(download.getMediaId(), media);
                        }
                        mediasToRemove.add(download);
                    } else {
                        mediasIdsRunningMap.put(download.getMediaId(), idx);
                        idx++;
                    }
                }
                // Removal happens after the loop because removing inside the for-each would throw
                // ConcurrentModificationException.
                for (DownloadMedia download : mediasToRemove) {
                    downloadMedias.remove(download);
                }

                downloadState.downloadMediasRunning = downloadMedias;
                downloadState.mediasIdsRunningMap = mediasIdsRunningMap;

                //get all waiting downloads
                List<DownloadMedia> waitingDownload = Medias.loadWaitingDownloads(context, userId);
                downloadState.downloadMediasWaiting = new HashMap<>();
                for (DownloadMedia media : waitingDownload) {
                    if (repairBrokenCompletedDownload(media)) {
                        media.setDownloadStatus(JobStatus.COMPLETE);
                        DownloadMedia media1 = OfflineUtils.checkAndDeleteExpiredDownload(media);
                        if (media1 != null) {
                            downloadState.downloadMediasComplete.put(media.getMediaId(), media1);
                        }
                    } else {
                        downloadState.downloadMediasWaiting.put(media.getMediaId(), media);
                    }
                }

                //check availability, no need for home catalogue
                if (!AppGridConfigModule.appGridConfig().isHomeCatalogue()) {
                    FeedManager feedManager = FeedManager.newInstance(context);
                    // Asks the feed for the unavailable ids among all date-ordered ids, using the
                    // configured default country.
                    downloadState.unavailableIds = feedManager.getDownloadAvailability(downloadState.dateAscOrderedMediaIdsMap, AppGridConfigModule.appGridConfig().getDefaultCountryCode());
                } else {
                    downloadState.unavailableIds = new ArrayList<>();
                }
                return downloadState;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(DownloadState downloadState) {
            // A failed load leaves the old state, the initialized flag and the listeners
            // untouched.
            if (downloadState != null) {
                DownloadManagerHelper.this.downloadState = downloadState;
                initialized = true;
                if (onInitializedListener != null) {
                    onInitializedListener.onInitialized();
                }

                notifyDownloadHasCompleted();
            }
        }
    }
}
