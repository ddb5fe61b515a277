/*
 * Download job that turns each lifecycle callback of DownloadJob into an EventBus post tagged with
 * its user id and media id, so subscribers such as DownloadManagerHelper can match events to
 * media. It is built in AutoRun mode from the video and audio URLs, save paths and sizes. Events
 * are posted from the callback's thread, and each subscriber picks its own delivery thread.
 */
package tv.accedo.nbcu.loud.neondownloads;

import android.app.NotificationManager;
import android.content.Context;

import org.greenrobot.eventbus.EventBus;

import tv.accedo.nbcu.loud.NBCULoudApp;
import tv.accedo.nbcu.loud.neondownloads.events.DownloadCompleteEvent;
import tv.accedo.nbcu.loud.neondownloads.events.DownloadDeletedEvent;
import tv.accedo.nbcu.loud.neondownloads.events.DownloadFailedEvent;
import tv.accedo.nbcu.loud.neondownloads.events.DownloadProgressUpdateEvent;
import tv.accedo.nbcu.loud.neondownloads.events.DownloadStatusChangedEvent;
import tv.accedo.nbcu.loud.neondownloads.model.JobStatus;
import tv.accedo.nbcu.loud.neondownloads.model.Params;
import tv.accedo.nbcu.loud.neondownloads.runMode.RunMode;
import tv.accedo.nbcu.loud.utils.OfflineUtils;

public class ToggleDownloadJob extends DownloadJob {
	private static final long serialVersionUID = 5712813099783545448L;
	/**
	 * Transient, so the last failure is not serialized with the job; only onFail sets it.
	 */
	private transient Throwable mThrowable;

    /**
     * Not passed to Params; kept only to tag each posted event.
     */
    private String mediaId;
    private String userId;
	
	public ToggleDownloadJob(
            String userId,
            String mediaId,
            String videoDownloadUrl,
            String videoSavePath,
            long videoFileSize,
            String audioDownloadUrl,
            String audioSavePath,
            long audioFileSize) {
		super(new Params(
			videoDownloadUrl,
			videoSavePath,
            videoFileSize,
            audioDownloadUrl,
            audioSavePath,
            audioFileSize)
			.runMode(RunMode.AutoRun));

		this.userId = userId;
		this.mediaId = mediaId;
	}
	
	
	/**
	 * This callback and the other status callbacks post the same event shape, differing only in
	 * JobStatus.
	 */
	@Override
	protected void onPending() {
		EventBus.getDefault().post(new DownloadStatusChangedEvent(
				getId(),
                userId,
                mediaId,
				getVideoDownloadUrl(),
                getAudioDownloadUrl(),
				JobStatus.PENDING));
	}
	
	@Override
	protected void onStartRun() {
		EventBus.getDefault().post(new DownloadStatusChangedEvent(
				getId(),
                userId,
                mediaId,
				getVideoDownloadUrl(),
                getAudioDownloadUrl(),
				JobStatus.RUNNING));
	}
	
	@Override
	protected void onPaused() {
		EventBus.getDefault().post(new DownloadStatusChangedEvent(
				getId(),
                userId,
                mediaId,
				getVideoDownloadUrl(),
                getAudioDownloadUrl(),
				JobStatus.PAUSED));
	}

    /**
     * Forwards raw byte counters and timing; subscribers derive percent, speed and time left from
     * them.
     */
    @Override
	protected void onProgress(
            long downloadedVideoBytes,
            long downloadedAudioBytes,
            long videoFileSize,
            long audioFileSize,
            long sessionDownloadBytes,
            long timeElapsedNs,
            long downloadStartTime) {
        DownloadProgressUpdateEvent event;
        EventBus.getDefault().post(event = new DownloadProgressUpdateEvent(
				getId(),
                userId,
                mediaId,
				getVideoDownloadUrl(),
                getAudioDownloadUrl(),
                downloadedVideoBytes,
                downloadedAudioBytes,
				videoFileSize,
                audioFileSize,
                sessionDownloadBytes,
                timeElapsedNs,
                downloadStartTime));
	}

	/**
	 * Unlike the status events, this carries the save paths, DRM key id and device and server
	 * times.
	 */
	@Override
	protected void onComplete() {
		EventBus.getDefault().post(new DownloadCompleteEvent(
				getId(),
                userId,
                mediaId,
				getVideoDownloadUrl(),
				getVideoSavePath(),
                getAudioDownloadUrl(),
                getAudioSavePath(),
                getDrmKeyId(),
                getDeviceTime(),
                getServerTime()));
	}

	/**
	 * Besides posting CANCELED, it clears the notification with id
	 * OfflineUtils.NOTIFICATION_DL_STARTED.
	 */
	@Override
	protected void onCanceled() {
		EventBus.getDefault().post(new DownloadStatusChangedEvent(
				getId(),
                userId,
                mediaId,
				getVideoDownloadUrl(),
                getAudioDownloadUrl(),
				JobStatus.CANCELED));
		((NotificationManager)NBCULoudApp.getContext()
				.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(
						OfflineUtils.NOTIFICATION_DL_STARTED);
	}
	
	/**
	 * Carries the video and audio save paths as well as the URLs.
	 */
	@Override
	protected void onDeleted() {
		EventBus.getDefault().post(new DownloadDeletedEvent(
				getId(),
                userId,
                mediaId,
				getVideoDownloadUrl(),
                getVideoSavePath(),
			    getAudioDownloadUrl(),
                getAudioSavePath()));
	}

	/**
	 * Stores the error before posting it inside DownloadFailedEvent.
	 */
	@Override
	protected void onFail(Throwable error) {
		this.mThrowable = error;
		EventBus.getDefault().post(new DownloadFailedEvent(
				getId(),
                userId,
                mediaId,
				getVideoDownloadUrl(),
                getAudioDownloadUrl(),
				mThrowable));
	}

}
