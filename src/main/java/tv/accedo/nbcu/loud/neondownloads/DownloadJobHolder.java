package tv.accedo.nbcu.loud.neondownloads;

import tv.accedo.nbcu.loud.neondownloads.model.CompleteStatus;
import tv.accedo.nbcu.loud.neondownloads.runMode.RunMode;

/**
 * Holds a {@link DownloadJob} together with its run mode, completion status
 * and scheduling data.
 */
public class DownloadJobHolder {

    /**
     * volatile because pause, cancel and delete can change the status while safeRun is running.
     */
    private volatile CompleteStatus completeStatus = CompleteStatus.Unknown;

    private RunMode runMode;
    /**
     * Not serialized with the holder, so a deserialized holder has a null job.
     */
    private transient DownloadJob job;
    private long createdAtNs;
    private long runningSessionId;
    private int runCount;
    private long finishAtNs;

    public DownloadJobHolder(RunMode runMode, DownloadJob job, long createdAtNs, long runningSessionId) {
        this.runMode = runMode;
        this.job = job;
        this.createdAtNs = createdAtNs;
        this.runningSessionId = runningSessionId;
    }

    public DownloadJobHolder(RunMode runMode, DownloadJob job, long runningSessionId) {
        this(runMode, job, System.nanoTime(), runningSessionId);
    }

    public Long getId() {
        return job.getId();
    }

    public void setId(long id) {
        job.setId(id);
    }

    public DownloadJob getJob() {
        return job;
    }

    public RunMode getRunMode() {
        return runMode;
    }

    public void setRunMode(RunMode runMode) {
        this.runMode = runMode;
    }

    public long getCreatedAtNs() {
        return createdAtNs;
    }

    public long getRunningSessionId() {
        return runningSessionId;
    }

    public void setRunningSessionId(long runningSessionId) {
        this.runningSessionId = runningSessionId;
    }

    public int getRunCount() {
        return runCount;
    }

    public void setRunCount(int runCount) {
        this.runCount = runCount;
    }

    public long getFinishAtNs() {
        return finishAtNs;
    }

    public void setFinishAtNs(long finishAtNs) {
        this.finishAtNs = finishAtNs;
    }

    /**
     * <p>
     * Interrupts the job and marks it paused, to be re-run with <u>Auto Run</u>.
     */
    public void delay() {
        // Unlike pause, AutoRun lets the job be started again without being asked.
        runMode = RunMode.AutoRun;
        setCompleteStatus(CompleteStatus.Paused);
        job.interrupte();
    }

    /**
     * User can invoke pause method to let the downloading pause.
     */
    public void pause() {
        runMode = RunMode.WaitTillAskedToRun;// runs again only when asked
        setCompleteStatus(CompleteStatus.Paused);
        job.interrupte();

    }

    /**
     * <p>
     *     Interrupts the running download job and marks it canceled.
     */
    public void cancel() {
        setCompleteStatus(CompleteStatus.Canceled);
        job.interrupte();
    }

    /**
     * <p>
     *     Interrupts the running download job and marks it deleted.
     */
    public void delete() {
        setCompleteStatus(CompleteStatus.Deleted);
        job.interrupte();
    }

    public CompleteStatus getCompleteStatus() {
        return completeStatus;
    }

    public synchronized void setCompleteStatus(CompleteStatus completeStatus) {
        this.completeStatus = completeStatus;
    }

    public final boolean safeRun(int runCount) {
        // Reset first, so a status set during the run by pause, cancel or delete is kept instead
        // of being replaced by Completed.
        completeStatus = CompleteStatus.Unknown;
        // A false result leaves the status as it is, so a failed run stays Unknown unless
        // something else set it.
        boolean result = job.safeRun(runCount);
        synchronized (this) {
            if (result && completeStatus == CompleteStatus.Unknown) {//no pause, cancel or delete happened during the run
                completeStatus = CompleteStatus.Completed;
            }
        }
        return result;
    }

    public boolean shouldReRunOnFail() {
        return job.shouldReRunOnFail();
    }
}
