/*
 * Runs download jobs from a database-backed queue on consumer threads supplied by
 * JobConsumerExecutor. Callers add, resume, pause, delay, cancel or delete jobs here, and each
 * change to the queue wakes waiting consumers through notifyJobConsumers. Consumers pull work
 * through the Contract, which blocks up to a deadline when nothing is runnable, and hand each job
 * back through finishJob: paused jobs are re-queued, and all others are removed and reported by
 * outcome. Inserts, replacements, removals and job selection happen under the jobQueue monitor. A
 * per-id latch makes a consumer wait until addJob has fired onPending before it runs a new job.
 */
package tv.accedo.nbcu.loud.neondownloads;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import tv.accedo.nbcu.loud.neondownloads.database.Medias;
import tv.accedo.nbcu.loud.neondownloads.executor.JobConsumerExecutor;
import tv.accedo.nbcu.loud.neondownloads.model.CompleteStatus;
import tv.accedo.nbcu.loud.neondownloads.model.DownloadMedia;
import tv.accedo.nbcu.loud.neondownloads.model.JobStatus;
import tv.accedo.nbcu.loud.neondownloads.network.INetworkEventProvider;
import tv.accedo.nbcu.loud.neondownloads.network.INetworkUtil;
import tv.accedo.nbcu.loud.neondownloads.queues.FIFOJobComparator;
import tv.accedo.nbcu.loud.neondownloads.queues.JobQueue;
import tv.accedo.nbcu.loud.neondownloads.queues.persistent.DatabaseJobQueue;
import tv.accedo.nbcu.loud.neondownloads.queues.persistent.JavaJobSerializer;
import tv.accedo.nbcu.loud.neondownloads.runMode.RunMode;

@SuppressWarnings({"WeakerAccess"})
public class DownloadManager implements INetworkEventProvider.NetworkEventProviderListener {
    // Session id given to every holder created in addJob, before any session has claimed it.
    public static final long NOT_RUNNING_SESSION_ID = Long.MIN_VALUE;
    private static final String TAG = "DownloadManager";
    private final Context appContext;
    private final String downloadsDirPath;
    private final INetworkUtil networkUtil;
    private final JobQueue jobQueue;
    // Job id mapped to a one-count latch that exists only while addJob is between inserting the
    // job and firing its onPending callback; getNextJob blocks on it.
    private final ConcurrentHashMap<Long, CountDownLatch> persistentOnAddedLock;
    // Used only as a monitor: idle consumers wait on it in getNextJob(int, TimeUnit), and
    // notifyJobConsumers wakes them all.
    private final Object newJobListeners = new Object();
    // Held around the queue lock in getNextJob so that consumers pick jobs one at a time.
    private final Object getNextJobLock = new Object();
    private final JobConsumerExecutor jobConsumerExecutor;
    // Callbacks the executor's consumers use to check the run flag, take jobs and hand them back
    // when finished.
    private final JobConsumerExecutor.Contract consumerContract = new JobConsumerExecutor.Contract() {
        @Override
        public boolean isRunning() {
            return running;
        }

        @Override
        public void insertOrReplace(DownloadJobHolder jobHolder) {
            reAddJob(jobHolder);
        }

        @Override
        public void finishJob(DownloadJobHolder downloadJobHolder) {
            // A paused holder goes back into the queue so that resumeJob can find it later; every
            // other outcome removes its row and fires its final callback.
            if (downloadJobHolder.getCompleteStatus() == CompleteStatus.Paused) {
                reAddJob(downloadJobHolder);
            } else {
                markAsFinished(downloadJobHolder);
            }
        }

        @Override
        public DownloadJobHolder getNextJob(int secondsWait, TimeUnit timeUnit) {
            // Fast path: if a job is ready, it is returned without any waiting.
            DownloadJobHolder downloadJobHolder = DownloadManager.this.getNextJob();
            if (downloadJobHolder != null) {
                return downloadJobHolder;
            } else {
                long nsNow = System.nanoTime();
                long nsEnd = nsNow + timeUnit.toNanos(secondsWait);
                // Evaluated once: if no pending job counts for the current network state, the loop
                // is skipped and null is returned at once. Otherwise consumers are notified first.
                final boolean canScheduleMore = ensureConsumersWhenNeeded(null);
                // Example: secondsWait 10 with TimeUnit.SECONDS puts nsEnd 10_000_000_000 ns
                // ahead, so the loop polls until a job appears or that deadline passes.
                while (downloadJobHolder == null && canScheduleMore && nsEnd > System.nanoTime()) {
                    // While the manager is stopped, no job is taken, so the loop just waits out
                    // the deadline.
                    downloadJobHolder = running ? DownloadManager.this.getNextJob() : null;
                    if (downloadJobHolder == null) {
                        long nsLeft = nsEnd - System.nanoTime();
                        if (nsLeft > 0) {
                            // An event provider calls back when the network changes, so the wait
                            // covers the full time left. Without one, each wait is capped at 500
                            // ms so the network is polled again. Example: 2.3 s left waits 500 ms,
                            // and 0.4 ms left rounds to 0 ms, which is raised to 1.
                            if (networkUtil instanceof INetworkEventProvider) {
                                //if network is pausable and there exists a network event provider, we can just safely wait instead of polling.
                                //noinspection SynchronizationOnLocalVariableOrMethodParameter
                                synchronized (newJobListeners) {
                                    try {
                                        // wait() takes milliseconds; never pass 0, which would wait forever
                                        newJobListeners.wait(Math.max(1L, TimeUnit.NANOSECONDS.toMillis(nsLeft)));
                                    } catch (InterruptedException e) {
                                        // After an interrupt, the loop goes on and checks the
                                        // deadline again.
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                //noinspection SynchronizationOnLocalVariableOrMethodParameter
                                synchronized (newJobListeners) {
                                    try {
                                        newJobListeners.wait(Math.max(1L, Math.min(500L, TimeUnit.NANOSECONDS.toMillis(nsLeft))));
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
                return downloadJobHolder;
            }
        }

        @Override
        public int countRemainingPendingJobs() {
            // Without an event provider, the network is treated as available, so jobs that need it
            // are counted.
            return countPendingJobs(!(networkUtil instanceof INetworkEventProvider) || hasNetwork());
        }
    };
    // Volatile so that consumer threads see changes made by stop() and start() on other threads.
    private volatile boolean running;
    private OnEventListener onEventListener;
    private final ScheduledExecutorService timedExecutorService;
    // Time of construction in nanoseconds, passed to DatabaseJobQueue as this manager's session
    // id.
    private final long sessionId;

    public DownloadManager(Context context) {
        // Uses the queue id "default".
        this(context, "default");
    }

    public DownloadManager(Context context, String id) {
        this(context, new Configuration.Builder(context).id(id).build());
    }

    // Configuration supplies the downloads directory, the network utility and the executor
    // settings.
    public DownloadManager(Context context, Configuration configuration) {
        appContext = context.getApplicationContext();

        //Cache path
        downloadsDirPath = configuration.getDownloadsDirPath();
        File file = new File(downloadsDirPath);
        if (!file.exists()) {
            // Creates the downloads directory, including any missing parents, if it is not there
            // yet.
            file.mkdirs();
        }

        //Initialize job queue
        sessionId = System.nanoTime();
        JavaJobSerializer jobSerializer = new JavaJobSerializer();
        jobQueue = new DatabaseJobQueue(context, sessionId, jobSerializer, new FIFOJobComparator());

        persistentOnAddedLock = new ConcurrentHashMap<>();
        jobConsumerExecutor = new JobConsumerExecutor(configuration, consumerContract);

        timedExecutorService = Executors.newSingleThreadScheduledExecutor();

        //Network
        networkUtil = configuration.getNetworkUtil();
        // Registers this manager for network changes only when the utility can send them. The same
        // instanceof test selects the wait strategy in the Contract.
        if (networkUtil instanceof INetworkEventProvider) {
            ((INetworkEventProvider) networkUtil).setNetworkEventProviderListener(this);
        }

        // Called last, so every field is set before consumers are woken.
        start();
    }

    /**
     * Setup listener to listen for event
     *
     * @param onEventListener DownloadManager listener to listen for event
     */
    public void setOnEventListener(OnEventListener onEventListener) {
        this.onEventListener = onEventListener;
    }

    public void stop() {
        // Only clears the flag: jobs already running are left alone, and consumers stop taking new
        // jobs.
        running = false;
    }

    public void start() {
        // Calling start() again while running does nothing.
        if (running) {
            return;
        }
        running = true;
        notifyJobConsumers();
    }

    public long addJob(DownloadJob job) {
        return addJob(job.getRunMode(), job);
    }

    // Insert and latch creation share the queue lock. A consumer in getNextJob also needs that
    // lock, so it cannot take the job before its latch exists. It then blocks on the latch until
    // onPending below has been fired.
    private long addJob(RunMode runMode, DownloadJob job) {
        DownloadJobHolder jobHolder = new DownloadJobHolder(runMode, job, NOT_RUNNING_SESSION_ID);
        long id;
        //noinspection SynchronizationOnLocalVariableOrMethodParameter
        synchronized (jobQueue) {
            id = jobQueue.insert(jobHolder);
            addOnAddedLock(persistentOnAddedLock, id);
        }

        // onPending fires only when the stored status is PENDING.
        if (jobQueue.getJobStatus(id) == JobStatus.PENDING) {
            jobHolder.getJob().onPending();
        }

        //noinspection SynchronizationOnLocalVariableOrMethodParameter
        synchronized (jobQueue) {
            // Opens the latch so a consumer that has already taken this job can go ahead.
            clearOnAddedLock(persistentOnAddedLock, id);
        }
        Log.d(TAG, "Job %d added to job queue " + id);

        // Wakes idle consumers and lets the executor add one if needed.
        notifyJobConsumers();
        return id;
    }

    private void addOnAddedLock(ConcurrentHashMap<Long, CountDownLatch> lockList, long id) {
        lockList.put(id, new CountDownLatch(1));
    }

    // Returns at once when there is no latch, because the add has already finished or was never
    // recorded.
    private void waitForOnAddedLock(ConcurrentHashMap<Long, CountDownLatch> lockList, long id) {
        CountDownLatch latch = lockList.get(id);
        if (latch == null) {
            return;
        }
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    // countDown comes before remove, so a waiter already holding the latch is released and later
    // lookups find none.
    private void clearOnAddedLock(ConcurrentHashMap<Long, CountDownLatch> lockList, long id) {
        CountDownLatch latch = lockList.get(id);
        if (latch != null) {
            latch.countDown();
        }
        lockList.remove(id);
    }

    /**
     * Pause immediately the current running job, and set it to PAUSED state,
     * until resumeJob is called
     */
    public void pauseJob(long id) {
        // Only running jobs are paused; a job that is only queued is left as it is.
        if (jobConsumerExecutor.isJobRunning(id)) {
            jobConsumerExecutor.pauseJob(id);
        }
    }

    /**
     * Resume a PAUSED job or create a new job with id to start download asynchronously in background
     *
     * @param id     job id
     * @param isHigh resume job to high priority and execute immediately
     */
    public void resumeJob(long id, boolean isHigh) {
        // Job is already running
        if (jobConsumerExecutor.isJobRunning(id)) {
            return;
        }

        //noinspection SynchronizationOnLocalVariableOrMethodParameter
        synchronized (jobQueue) {
            // The status is read under the queue lock, so the decision and the re-add below see
            // the same queue state.
            JobStatus jobStatus = jobQueue.getJobStatus(id);

            // An id unknown to the queue is rebuilt from its stored media record. If there is no
            // record, nothing is queued.
            if (jobStatus == JobStatus.UNKNOWN) {
                DownloadJob job = createJobFromDownloadId(id);
                if (job != null) {
                    addJob(isHigh ? RunMode.RunImmediate : RunMode.AutoRun, job);
                }
            } else if (jobStatus == JobStatus.PAUSED || jobStatus == JobStatus.PENDING) {
                // If a job in pause is resumed with high priority,
                // the current running job must be delayed
                if (isHigh && jobConsumerExecutor.isAnyJobRunning()) {
                    // Currently supports only one job at queue,
                    // so we just need to get the first job in queue
                    for (DownloadJobHolder jobHolder : jobConsumerExecutor.getRunningJobHolders().values()) {
                        // Only the first running holder is delayed, which frees the consumer for
                        // the resumed job.
                        delayJob(jobHolder.getId());
                        break;
                    }
                }

                DownloadJobHolder holder = jobQueue.findJobById(id);
                // isHigh selects RunImmediate; otherwise the job returns to AutoRun.
                holder.setRunMode(isHigh ? RunMode.RunImmediate : RunMode.AutoRun);
                // Replaces the stored row and fires onPending or onPaused to match the new status.
                reAddJob(holder);
            }
        }

        notifyJobConsumers();
    }

    /**
     * Delays the current running job
     *
     * @param id job long id
     */
    public void delayJob(long id) {
        if (jobConsumerExecutor.isJobRunning(id)) {
            jobConsumerExecutor.delayJob(id);
        }
    }

    public void cancelJob(long id) {
        if (jobConsumerExecutor.isJobRunning(id)) {
            jobConsumerExecutor.cancelJob(id);
        }
    }

    // A running job is told to delete first; its consumer then returns it through finishJob.
    public void deleteJob(long id, boolean isContentDeleted) {
        if (jobConsumerExecutor.isJobRunning(id)) {
            jobConsumerExecutor.deleteJob(id);
        }

        DownloadJob job = null;
        //noinspection SynchronizationOnLocalVariableOrMethodParameter
        synchronized (jobQueue) {
            JobStatus jobStatus = jobQueue.getJobStatus(id);
            // A job the queue knows about is removed from it. An unknown one is rebuilt from its
            // media record so its content can still be located.
            if (jobStatus != JobStatus.UNKNOWN) {
                DownloadJobHolder holder = jobQueue.findJobById(id);
                jobQueue.remove(holder);
                if (holder != null) {
                    job = holder.getJob();
                }
            } else {
                job = createJobFromDownloadId(id);
            }
        }

        // Files are removed and onDeleted fires only when the caller asks for content deletion;
        // otherwise only the queue row goes.
        if (isContentDeleted && job != null) {
            removeDownloadedContentAndEmptyDirectory(job.getVideoSavePath());
            job.onDeleted();
            Log.d(TAG, "Job deleted " + job.getId());
        }
    }

    /**
     * Create a job that will be used to resume download or delete content.
     */
    private DownloadJob createJobFromDownloadId(long id) {
        // Returns null when there is no media record for the id. The rebuilt job is given the same
        // id so its callbacks refer to that download.
        DownloadJob job = null;
        DownloadMedia download = Medias.getDownloadByDownloadId(appContext, id);
        if (download != null) {
            job = new ToggleDownloadJob(download.getUserId(), download.getMediaId(),
                    download.getVideoDownloadUrl(), download.getVideoCachePath(), download.getVideoSize(),
                    download.getAudioDownloadUrl(), download.getAudioCachePath(), download.getAudioSize()
            );

            job.setId(id);
        }

        return job;
    }

    public void removeDirectory(File file) {
        try {
            Log.d(TAG, "removeDirectory dirPath: " + (file != null ? file.getPath() : null));

            if (file == null) {
                Log.e(TAG, "removeDirectory filePath is NULL");
                return;
            }

            // Only direct children are deleted. File.delete does not remove a non-empty
            // subdirectory, so in that case the directory itself stays.
            if (file.exists() && file.isDirectory()) {
                String[] children = file.list();
                for (int i = 0; i < children.length; i++) {
                    new File(file, children[i]).delete();
                }

                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Removes everything in the file's parent directory, not just the file. Example: "/d/m/v.mp4"
    // empties "/d/m" and then deletes it.
    public void removeDownloadedContentAndEmptyDirectory(String filePath) {
        try {
            Log.d(TAG, "removeDownloadedContentAndEmptyDirectory filePath: " + filePath);

            // A null path is logged and ignored. Any other exception is caught and printed.
            if (filePath == null) {
                Log.e(TAG, "removeDownloadedContentAndEmptyDirectory filePath is NULL");
                return;
            }

            File file = new File(filePath);
            File dir = file.getParentFile();

            if (dir.exists() && dir.isDirectory()) {
                String[] children = dir.list();
                for (int i = 0; i < children.length; i++) {
                    new File(dir, children[i]).delete();
                }

                dir.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Deletes only the named file, then deletes its parent directory if nothing is left in it.
    // markAsFinished calls this for the video and then the audio path, so a directory they share
    // goes when the second file does.
    public void removeDownloadedContent(String filePath) {
        try {
            Log.d(TAG, "removeDownloadedContent filePath: " + filePath);

            if (filePath == null) {
                Log.e(TAG, "removeDownloadedContent filePath is NULL");
                return;
            }

            File file = new File(filePath);
            File dir = file.getParentFile();

            if (file.exists() && file.isFile()) {
                file.delete();
            }

            if (dir.exists() && dir.isDirectory()) {
                int size = dir.listFiles().length;
                if (size == 0) {
                    dir.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int count() {
        int count = 0;
        //noinspection AssertWithSideEffects,ConstantConditions,SynchronizationOnLocalVariableOrMethodParameter
        synchronized (jobQueue) {
            // Read under the queue lock so that the count does not overlap a queue change.
            count += jobQueue.count();
        }

        return count;
    }

    public int countPendingJobs(boolean withNetwork) {
        int count = 0;
        //noinspection AssertWithSideEffects,ConstantConditions,SynchronizationOnLocalVariableOrMethodParameter
        synchronized (jobQueue) {
            count += jobQueue.countPendingJobs(withNetwork);
        }
        return count;
    }

    public int countRunningAndPending() {
        // Pending jobs are counted as if the network were available, and active consumers are
        // added to that.
        return countPendingJobs(true) + jobConsumerExecutor.activeConsumerCount();
    }

    private void reAddJob(DownloadJobHolder jobHolder) {
        // re-add the job to queue
        long id;
        //noinspection SynchronizationOnLocalVariableOrMethodParameter
        synchronized (jobQueue) {
            // insertOrReplace keeps the holder's id. The status read after it decides which
            // callback fires; any other status fires none.
            id = jobQueue.insertOrReplace(jobHolder);
        }
        JobStatus jobStatus = jobQueue.getJobStatus(id);
        if (jobStatus == JobStatus.PENDING) {
            jobHolder.getJob().onPending();
            Log.d(TAG, "Job ready to run again " + jobHolder.getId());
        } else if (jobStatus == JobStatus.PAUSED) {
            jobHolder.getJob().onPaused();
            Log.d(TAG, "Job paused " + jobHolder.getId());
        }

        notifyJobConsumers();
    }

    private void notifyJobConsumers() {
        //noinspection SynchronizationOnLocalVariableOrMethodParameter
        synchronized (newJobListeners) {
            // Wakes every consumer waiting in the Contract loop, then asks the executor whether
            // another consumer is needed.
            newJobListeners.notifyAll();
        }
        jobConsumerExecutor.considerAddNewConsumer();
    }

    /**
     * Returns the directory path where downloads are stored
     *
     * @return downloads directory path
     */
    public String getDownloadsDirPath() {
        return downloadsDirPath;
    }

    // The row is removed before any callback fires. Paused holders never reach this method,
    // because finishJob re-queues them.
    private void markAsFinished(DownloadJobHolder downloadJobHolder) {
        //noinspection SynchronizationOnLocalVariableOrMethodParameter
        synchronized (jobQueue) {
            jobQueue.remove(downloadJobHolder);
        }

        // remove downloaded content if job was deleted
        CompleteStatus completeStatus = downloadJobHolder.getCompleteStatus();
        if (completeStatus == CompleteStatus.Deleted) {
            // A deleted job loses both its video and audio files; removeDownloadedContent removes
            // the directory once it is empty.
            removeDownloadedContent(downloadJobHolder.getJob().getVideoSavePath());
            removeDownloadedContent(downloadJobHolder.getJob().getAudioSavePath());
            downloadJobHolder.getJob().onDeleted();

            Log.d(TAG, "Job deleted " + downloadJobHolder.getId());
        } else if (completeStatus == CompleteStatus.Completed) {
            downloadJobHolder.getJob().onComplete();
            Log.d(TAG, "Job completed " + downloadJobHolder.getId());
        } else if (completeStatus == CompleteStatus.Canceled || completeStatus == CompleteStatus.Failed) {
            // Failed jobs get the same onCanceled callback as canceled ones.
            downloadJobHolder.getJob().onCanceled();
            Log.d(TAG, "Job canceled " + downloadJobHolder.getId());
        }
    }

    private DownloadJobHolder getNextJob() {
        // The network is sampled once, before any lock is taken, and the selected job matches that
        // state.
        boolean hasNetwork = hasNetwork();
        DownloadJobHolder nextJob;
        //noinspection SynchronizationOnLocalVariableOrMethodParameter
        synchronized (getNextJobLock) {
            //noinspection SynchronizationOnLocalVariableOrMethodParameter
            synchronized (jobQueue) {
                nextJob = jobQueue.nextJobAndIncRunCount(hasNetwork);
            }
            if (nextJob == null) {
                return null;
            }
        }
        // Waits outside both locks, because addJob needs the queue lock to open this latch;
        // waiting inside them would block it forever.
        waitForOnAddedLock(persistentOnAddedLock, nextJob.getId());
        return nextJob;
    }

    /**
     * Removes all jobs immediately.
     */
    public synchronized void clearJobs() {
        //noinspection SynchronizationOnLocalVariableOrMethodParameter
        synchronized (jobQueue) {
            // Clears the queue, the pending latches and the executor's jobs together under the
            // queue lock.
            jobQueue.clear();
            persistentOnAddedLock.clear();
            jobConsumerExecutor.removeAllJobs();
        }
    }

    @Override
    public void onNetworkChanged(boolean networkStatus) {
        // The change goes only to the listener, together with whether the connection is mobile,
        // and only when a listener has been set.
        if (onEventListener != null) {
            boolean isMobileNetwork = networkUtil.isOnMobileNetwork(appContext);
            onEventListener.onNetworkStatusChanged(networkStatus, isMobileNetwork);
        }
    }

    // Passing null means the network state is worked out here; without an event provider, the
    // network is taken as present. Returns whether any job can run, and notifies consumers when
    // one can.
    private boolean ensureConsumersWhenNeeded(Boolean hasNetwork) {
        if (hasNetwork == null) {
            hasNetwork = !(networkUtil instanceof INetworkEventProvider) || hasNetwork();
        }

        int count = jobQueue.countPendingJobs(hasNetwork);
        boolean willRun = count > 0;
        if (willRun) {
            notifyJobConsumers();
        }

        return willRun;
    }

    private boolean hasNetwork() {
        // With no network utility, this reports no connection.
        return null != networkUtil && networkUtil.isConnected(appContext);
    }

    // Receives network changes forwarded by onNetworkChanged.
    public interface OnEventListener {
        void onNetworkStatusChanged(boolean networkStatus, boolean isMobileNetwork);
    }
}
