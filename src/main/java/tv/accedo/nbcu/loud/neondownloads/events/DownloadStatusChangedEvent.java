package tv.accedo.nbcu.loud.neondownloads.events;

import tv.accedo.nbcu.loud.neondownloads.model.JobStatus;

/**
 * An immutable event that pairs the base download fields with the JobStatus value the download has
 * moved to.
 */
public class DownloadStatusChangedEvent extends BaseDownloadEvent{
    private final JobStatus newStatus;

    public DownloadStatusChangedEvent(long downloadId, String userId, String mediaId, String videoDownloadLink, String audioDownloadLink, JobStatus newStatus) {
        super(downloadId, userId, mediaId, videoDownloadLink, audioDownloadLink);
        this.newStatus = newStatus;
    }

    public JobStatus getNewStatus() {
        return newStatus;
    }
}
