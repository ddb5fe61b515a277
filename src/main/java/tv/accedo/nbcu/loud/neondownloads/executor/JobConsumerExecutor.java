/*
 * Runs download jobs on a pool of consumer threads that grows with the backlog and shrinks when
 * idle. A Contract supplies jobs: it hands out the next one with a keep-alive wait, counts pending
 * jobs and records results. Each JobConsumer thread pulls jobs until none arrives in time, then
 * asks the executor whether it may exit. Jobs executing right now are kept in a map keyed by job
 * id. That map feeds the load calculation and routes delay, pause, cancel and delete calls to the
 * live holder. Every sizing check and thread start happens under the thread group's monitor.
 */
package tv.accedo.nbcu.loud.neondownloads.executor;

import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import tv.accedo.nbcu.loud.neondownloads.Configuration;
import tv.accedo.nbcu.loud.neondownloads.DownloadJobHolder;
import tv.accedo.nbcu.loud.neondownloads.model.CompleteStatus;
import tv.accedo.nbcu.loud.neondownloads.runMode.RunMode;

public class JobConsumerExecutor {
    /**
     * Counts consumers that have been started and not yet let go. It goes up before a thread
     * starts and down once when that consumer's thread exits.
     */
    private final AtomicInteger activeConsumerCount = new AtomicInteger(0);
    /**
     * Source of jobs and sink for results; its isRunning flag gates both fetching jobs and adding
     * threads.
     */
    private final Contract contract;
    /**
     * How long an idle consumer waits in getNextJob before its inner loop ends and it asks whether
     * it may exit.
     */
    private final int keepAliveSeconds;
    /**
     * Parent of every consumer thread, and also the lock that sizing decisions synchronize on.
     */
    public final ThreadGroup threadGroup;
    private int maxConsumerSize;
    /**
     * Consumers kept regardless of load: below this count the pool always asks for one more.
     */
    private int minConsumerSize;
    /**
     * Jobs each consumer is expected to cover; with 3 consumers and a factor of 2, a fourth is
     * wanted once pending plus running jobs exceed 6.
     */
    private int loadFactor;
    /**
     * Jobs between onBeforeRun and onAfterRun, keyed by the decimal text of the job id.
     */
    private final ConcurrentHashMap<String, DownloadJobHolder> runningJobHolders;


    /**
     * Pool limits are copied from the configuration once, so changing the configuration later does
     * not resize this executor.
     */
    public JobConsumerExecutor(Configuration configuration, Contract contract) {
        maxConsumerSize = configuration.getMaxConsumerCount();
        minConsumerSize = configuration.getMinConsumerCount();
        loadFactor = configuration.getLoadFactor();
        keepAliveSeconds = configuration.getConsumerKeepAlive();
        this.contract = contract;
        this.threadGroup = new ThreadGroup("DownloadJobConsumers");
        runningJobHolders = new ConcurrentHashMap<>();
    }

    /**
     * Drops every running-job entry and interrupts the consumer threads through their group;
     * holders get no pause or cancel call here.
     */
    public void removeAllJobs() {
        runningJobHolders.clear();
        Thread[] threads = new Thread[threadGroup.activeCount()];
        for (int i = 0; i < threads.length; i++) {
            try {
                threads[i].interrupt();
            } catch (Exception ex) {
            }
        }
        try {
            threadGroup.interrupt();
        } catch (Exception ex) {
        }
    }

    public ConcurrentHashMap<String, DownloadJobHolder> getRunningJobHolders() {
        return runningJobHolders;
    }

    public boolean isAnyJobRunning() {
        return runningJobHolders != null && runningJobHolders.size() > 0;
    }

    /**
     * Consumers use this to drop a job that another thread has already taken.
     */
    public boolean isJobRunning(long jobId) {
        return runningJobHolders.containsKey(createRunningJobHolderKey(jobId));
    }

    /**
     * Acts only on a job that is executing now; a job still pending is left untouched.
     */
    public void delayJob(long jobId) {
        DownloadJobHolder jobHolder = runningJobHolders.get(createRunningJobHolderKey(jobId));
        if (jobHolder != null) {
            jobHolder.delay();
        }
    }

    public void pauseJob(long jobId) {
        DownloadJobHolder jobHolder = runningJobHolders.get(createRunningJobHolderKey(jobId));
        if (jobHolder != null) {
            jobHolder.pause();
        }
    }

    public void cancelJob(long jobId) {
        DownloadJobHolder jobHolder = runningJobHolders.get(createRunningJobHolderKey(jobId));
        if (jobHolder != null) {
            jobHolder.cancel();
        }
    }

    public void deleteJob(long jobId) {
        DownloadJobHolder jobHolder = runningJobHolders.get(createRunningJobHolderKey(jobId));
        if (jobHolder != null) {
            jobHolder.delete();
        }
    }

    /**
     * Starts at most one consumer, and only when the contract is running, the pool is below its
     * minimum or overloaded, and it is still under its maximum.
     */
    public void considerAddNewConsumer() {
        addThreadIfNeeded(false, true);
    }

    /**
     * Asked by a consumer whose loop found no job. True means exit, and the count has already been
     * lowered. False means the consumer keeps its slot.
     */
    private boolean canIDie() {
        return !addThreadIfNeeded(true, false);
    }

    /**
     * Shared decision for growth and exit. A shutting-down caller is left out of the load count,
     * and when the answer is false its slot is released here. True means another consumer is
     * wanted; with createConsumer set, one is also started.
     */
    private boolean addThreadIfNeeded(boolean isConsumerShuttingDown, boolean createConsumer) {
        if (!contract.isRunning()) {
            if (isConsumerShuttingDown) {
                activeConsumerCount.decrementAndGet();
            }
            return false;
        }
        synchronized (threadGroup) {
            // Check and start share one lock, so two callers cannot both pass the max check and
            // overshoot maxConsumerSize.
            if (isAboveLoadFactor(isConsumerShuttingDown) && canAddMoreConsumers()) {
                if (createConsumer) {
                    addConsumer();
                }
                return true;
            }
        }
        if (isConsumerShuttingDown) {
            // the consumer is leaving, so it no longer counts as active
            activeConsumerCount.decrementAndGet();
        }
        return false;
    }

    private void addConsumer() {
        Log.d("JobConsumerExecutor", "Adding another consumer");
        // Counter is raised before start so the new thread already counts in any later sizing
        // check.
        Thread consumerThread = new Thread(threadGroup, new JobConsumer(contract, this), "Hayu Offline Downloads");
        activeConsumerCount.incrementAndGet();
        consumerThread.start();
    }

    private boolean canAddMoreConsumers() {
        synchronized (threadGroup) {
            return activeConsumerCount.intValue() < maxConsumerSize;
        }
    }

    private boolean isAboveLoadFactor(boolean isConsumerShuttingDown) {
        synchronized (threadGroup) {
            int consumerSize = activeConsumerCount.intValue() - (isConsumerShuttingDown ? 1 : 0);
            // Example: min 1, factor 2, 3 active, 5 pending, 2 running gives 6 < 7, so more are
            // wanted. A consumer asking to leave counts as 2, gives 4 < 7, and is told to stay.
            return consumerSize < minConsumerSize || (consumerSize * loadFactor) < (contract.countRemainingPendingJobs() + runningJobHolders.size());
        }
    }

    public int activeConsumerCount() {
        return activeConsumerCount.intValue();
    }

    private void onBeforeRun(DownloadJobHolder jobHolder) {
        // Registered before safeRun so isJobRunning and the pause or cancel calls see the job
        // during its run; the same id overwrites any earlier entry.
        runningJobHolders.put(createRunningJobHolderKey(jobHolder), jobHolder);
    }

    private void onAfterRun(DownloadJobHolder jobHolder) {
        runningJobHolders.remove(createRunningJobHolderKey(jobHolder));
    }

    private String createRunningJobHolderKey(DownloadJobHolder jobHolder) {
        return createRunningJobHolderKey(jobHolder.getId());
    }

    private String createRunningJobHolderKey(long jobId) {
        // Example: job 42 maps to the key "42".
        return "" + jobId;
    }

    public interface Contract {
        boolean isRunning();

        int countRemainingPendingJobs();

        /**
         * Waits up to the given time; null means nothing arrived and ends the consumer's inner
         * loop.
         */
        DownloadJobHolder getNextJob(int keepAliveSeconds, TimeUnit timeUnit);

        void finishJob(DownloadJobHolder currentDownloadJobHolder);

        void insertOrReplace(DownloadJobHolder currentDownloadJobHolder);
    }

    /**
     * Body of each consumer thread; the outer loop repeats only while canIDie says the pool still
     * needs it.
     */
    private static class JobConsumer implements Runnable {
        private final Contract contract;
        private final JobConsumerExecutor executor;
        /**
         * Only changes the log text between the first pass and later passes.
         */
        private boolean didRunOnce = false;

        JobConsumer(Contract contract, JobConsumerExecutor executor) {
            this.contract = contract;
            this.executor = executor;
        }

        @Override
        public void run() {
            boolean canDie;
            boolean isRepeatedJob = false;
            do {
                try {
                    if (!didRunOnce) {
                        Log.d("JobConsumerExecutor", "start consumer " + Thread.currentThread().getName());
                        didRunOnce = true;
                    } else {
                        Log.d("JobConsumerExecutor", "re-running consumer " + Thread.currentThread().getName());
                    }
                    DownloadJobHolder nextJob;
                    do {
                        // A stopped contract counts as no job, so the inner loop ends and the exit
                        // check follows.
                        nextJob = (contract.isRunning() ? contract.getNextJob(executor.keepAliveSeconds, TimeUnit.SECONDS) : null);
                        Log.d("JobConsumerExecutor", nextJob == null ? "no jobs" : "start job " + nextJob.getId());

                        if (nextJob != null) {
                            try {
                                // Another consumer already runs this id: this thread sets its own
                                // interrupt flag and returns; the finally block still runs before
                                // it leaves.
                                if (executor.isJobRunning(nextJob.getId())) {
                                    Thread.currentThread().interrupt();
                                    Log.d("JobConsumerExecutor", nextJob.getId() + " is on execute, so we remove this  repeated thread");
                                    // this job is already running, so this consumer stops instead of running it again
                                    isRepeatedJob = true;
                                    return;
                                }
                            } catch (Exception ex) {
                            }
                            executor.onBeforeRun(nextJob);
                            // A successful run is finished at once; a failed one is either queued
                            // again or marked Failed.
                            if (nextJob.safeRun(nextJob.getRunCount())) {
                                contract.finishJob(nextJob);
                                Log.d("JobConsumerExecutor", "finished onRun with status " + nextJob.getCompleteStatus());
                            } else {
                                // Retry path: set back to AutoRun and stored again, without
                                // finishJob, so it can be picked up later.
                                if (nextJob.shouldReRunOnFail()) {
                                    nextJob.setRunMode(RunMode.AutoRun);
                                    contract.insertOrReplace(nextJob);
                                } else {
                                    // No retry: parked until asked to run, marked Failed, stored,
                                    // then finished.
                                    nextJob.setRunMode(RunMode.WaitTillAskedToRun);
                                    nextJob.setCompleteStatus(CompleteStatus.Failed);
                                    contract.insertOrReplace(nextJob);
                                    contract.finishJob(nextJob);
                                }
                            }
                            // Frees the id so the job stops counting as running and can be taken
                            // again.
                            executor.onAfterRun(nextJob);
                        }
                    } while (nextJob != null);
                } finally {
                    // canIDie has already lowered the count whenever it returns true.
                    canDie = executor.canIDie();
                    // A repeated-job return leaves the thread even when told to stay, so its slot
                    // is released here instead.
                    if (!canDie && isRepeatedJob) {
                        executor.activeConsumerCount.decrementAndGet();
                    }
                    if (canDie) {
                        Log.d("JobConsumerExecutor", "consumer die " + Thread.currentThread().getName());
                    }
                }
            } while (!canDie);
        }
    }
}
