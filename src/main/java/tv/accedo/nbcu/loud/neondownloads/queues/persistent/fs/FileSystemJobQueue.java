/*
 * Keeps download jobs in three lists inside one shared, serializable JobsListManager.
 * priorityPending holds RunImmediate jobs, pending holds AutoRun jobs and paused holds every other
 * run mode. Each insert, replace, remove and claim rewrites the whole manager to a file named
 * joblist in the app's private storage directory; clear deletes that file instead. The constructor
 * loads the file back into the singleton, so every queue instance in the process works on the same
 * lists. A job is claimed by stamping it with a session id, and nextJobAndIncRunCount and
 * countPendingJobs skip jobs already stamped with this queue's sessionId.
 */
package tv.accedo.nbcu.loud.neondownloads.queues.persistent.fs;

import android.content.Context;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import tv.accedo.nbcu.loud.neondownloads.DownloadJobHolder;
import tv.accedo.nbcu.loud.neondownloads.model.JobStatus;
import tv.accedo.nbcu.loud.neondownloads.queues.JobQueue;
import tv.accedo.nbcu.loud.neondownloads.runMode.RunMode;
import tv.accedo.nbcu.loud.utils.OfflineUtils;

public class FileSystemJobQueue implements JobQueue {


    /**
     * Buffer size in bytes for the stream that serializes the manager to disk.
     */
    private static final int BUF_SIZE = 2048;

    /**
     * Directory holding the joblist file; every read, write and delete of the saved job list goes
     * through it.
     */
    private final File rootDirFile;

    /**
     * Id this queue stamps on the jobs it hands out; a job whose running session id equals it
     * counts as already claimed and is skipped.
     */
    private final long sessionId;
    /**
     * Ordering applied to priorityPending and pending before a job is picked; the first unclaimed
     * job in that order wins.
     */
    private final Comparator<DownloadJobHolder> retrieveComparator;



    /**
     * Creates the storage directory if it is absent (mkdir makes only the last level), then loads
     * any saved job list into the singleton. If the file is missing or unreadable, the read prints
     * the exception and the current in-memory lists stay as they are.
     */
    public FileSystemJobQueue(Context context, long sessionId, String flavor, Comparator<DownloadJobHolder> retrieveComparator) {

        this.rootDirFile = OfflineUtils.getPrivateStorageDir(context);
        if (!rootDirFile.exists()) {
            rootDirFile.mkdir();
        }

        JobsListManager.readJobListManagerFromFile(rootDirFile);

        this.sessionId = sessionId;
        this.retrieveComparator = retrieveComparator;
    }


    @Override
    public long insert(DownloadJobHolder job) {
        // Keeps an existing id; otherwise System.nanoTime() becomes the id, and it is written back
        // to the job so later lookups by id find it.
        long id = (job.getId() != null) ? job.getId() : System.nanoTime();
        job.setId(id);
        RunMode runMode = job.getRunMode();
        // Routes the job by run mode: RunImmediate goes to priorityPending, AutoRun to pending,
        // and anything else (WaitTillAskedToRun or null) to paused. The job is appended without
        // checking whether it is already in a list.
        if (runMode == RunMode.RunImmediate)
            JobsListManager.getInstance().priorityPending.add(job);
        else if (runMode == RunMode.AutoRun)
            JobsListManager.getInstance().pending.add(job);
        else
            JobsListManager.getInstance().paused.add(job);

        JobsListManager.writeJobListManagerToFile(rootDirFile);
        Log.d("FileSystemJobQueue", "insert " + id);
        return id;
    }


    @Override
    public long insertOrReplace(DownloadJobHolder job) {
        // A job without an id cannot match any stored entry, so it is inserted as new.
        if (job.getId() == null) {
            return insert(job);
        } else {
            JobsListManager jobListManager= JobsListManager.getInstance();
            RunMode runMode=job.getRunMode();
            if (runMode == RunMode.RunImmediate) {
                // The job is removed before the loop so it is not demoted with the others. Every
                // other priority job is switched to AutoRun and appended to pending, which leaves
                // this job as the only entry in priorityPending.
                jobListManager.priorityPending.remove(job);
                for(DownloadJobHolder currentJob:jobListManager.priorityPending){
                    currentJob.setRunMode(RunMode.AutoRun);
                    jobListManager.pending.add(currentJob);
                }
                jobListManager.priorityPending.clear();
                jobListManager.pending.remove(job);
                jobListManager.paused.remove(job);
                jobListManager.priorityPending.add(job);
            } else if (runMode == RunMode.AutoRun ) {
                // The job is removed from all three lists before it is appended, so an entry equal
                // to it moves to the end of pending.
                jobListManager.priorityPending.remove(job);
                jobListManager.paused.remove(job);
                jobListManager.pending.remove(job);
                jobListManager.pending.add(job);
            } else { //paused
                jobListManager.priorityPending.remove(job);
                jobListManager.pending.remove(job);
                jobListManager.paused.remove(job);
                jobListManager.paused.add(job);
            }

            // Clears the session stamp so the job counts as unclaimed and nextJobAndIncRunCount
            // can pick it again in the current session, unless sessionId itself is Long.MIN_VALUE.
            job.setRunningSessionId(Long.MIN_VALUE);

            JobsListManager.writeJobListManagerToFile(rootDirFile);
            Log.d("FileSystemJobQueue", "insertOrReplace " + job.getId());
            return job.getId();
        }
    }


    @Override
    public void remove(DownloadJobHolder job) {
        // ArrayList.remove(Object) drops the first entry that DownloadJobHolder's equals matches.
        // A job found in no list leaves the lists unchanged, but the file is still rewritten.
        JobsListManager.getInstance().priorityPending.remove(job);
        JobsListManager.getInstance().pending.remove(job);
        JobsListManager.getInstance().paused.remove(job);
        JobsListManager.writeJobListManagerToFile(rootDirFile);

        Log.d("FileSystemJobQueue", "remove " + job.getId());

    }

    @Override
    public int count() {

        // Counts every stored job, including paused and already-claimed ones.
        int count = JobsListManager.getInstance().priorityPending.size()
                + JobsListManager.getInstance().pending.size()
                + JobsListManager.getInstance().paused.size();

        Log.d("FileSystemJobQueue", "count " + count);

        return count;
    }

    @Override
    public int countPendingJobs(boolean acceptNonPersistentJob) {
        // With acceptNonPersistentJob false, this queue reports nothing pending.
        if (!acceptNonPersistentJob)
            return 0;

        // Counts unclaimed jobs in priorityPending and pending; paused jobs are never counted.
        // Example: two pending jobs, one of them stamped with this sessionId, give 1.
        int count = 0;
        for (DownloadJobHolder job : JobsListManager.getInstance().priorityPending) {
            if (job.getRunningSessionId() != sessionId) {
                count++;
            }
        }
        for (DownloadJobHolder job : JobsListManager.getInstance().pending) {
            if (job.getRunningSessionId() != sessionId) {
                count++;
            }
        }

        Log.d("FileSystemJobQueue", "countPendingJobs " + count);

        return count;
    }


    @Override
    public DownloadJobHolder nextJobAndIncRunCount(boolean acceptNonPersistentJob) {

        if (!acceptNonPersistentJob)
            return null;

        JobsListManager jobListManager = JobsListManager.getInstance();
        DownloadJobHolder nextJob = null;
        // Both lists are sorted in place, so the stored order changes, and the next write persists
        // the sorted order.
        Collections.sort(jobListManager.priorityPending, retrieveComparator);
        for (DownloadJobHolder job : jobListManager.priorityPending) {
            if (job.getRunningSessionId() != sessionId) {
                nextJob = job;
                break;
            }
        }
        Collections.sort(jobListManager.pending, retrieveComparator);
        // priority jobs take precedence over regular pending ones
        if (nextJob == null) {
            for (DownloadJobHolder job : jobListManager.pending) {
                if (job.getRunningSessionId() != sessionId) {
                    nextJob = job;
                    break;
                }
            }
        }

        if (nextJob == null) {
            Log.d("FileSystemJobQueue", "nextJobAndIncRunCount null");
            return null;
        }

        // Claims the job before returning: it is stamped with this session and its run count goes
        // up, so the next call skips it.
        updateJobSessionAndRunCount(nextJob);
        Log.d("FileSystemJobQueue", "nextJobAndIncRunCount " + nextJob.getId());
        return nextJob;
    }


    /**
     * Stamps the job, bumps its run count and persists the whole list so the claim survives a
     * restart.
     */
    private void updateJobSessionAndRunCount(DownloadJobHolder job) {
        job.setRunningSessionId(sessionId);
        job.setRunCount(job.getRunCount() + 1);
        JobsListManager.writeJobListManagerToFile(rootDirFile);
    }


    @Override
    public void clear() {
        // The file is deleted and the in-memory lists are emptied.
        JobsListManager.getInstance().priorityPending.clear();
        JobsListManager.getInstance().pending.clear();
        JobsListManager.getInstance().paused.clear();
        // With the file gone, a later constructor finds nothing to load; the next write recreates
        // it.
        JobsListManager.clearJobList(rootDirFile);

        Log.d("FileSystemJobQueue", "clear");
    }


    @Override
    public DownloadJobHolder findJobById(long id) {

        JobsListManager jobListManager = JobsListManager.getInstance();
        for (DownloadJobHolder job : jobListManager.priorityPending) {
            // Searches priorityPending, then pending, then paused, and returns the first job whose
            // id matches, or null when none does.
            if (job.getId() == id) {
                Log.d("FileSystemJobQueue", "findJobById " + id);
                return job;
            }
        }

        for (DownloadJobHolder job : jobListManager.pending) {
            if (job.getId() == id) {
                Log.d("FileSystemJobQueue", "findJobById " + id);
                return job;
            }
        }

        for (DownloadJobHolder job : jobListManager.paused) {
            if (job.getId() == id) {
                Log.d("FileSystemJobQueue", "findJobById " + id);
                return job;
            }
        }
        return null;
    }

    @Override
    public JobStatus getJobStatus(long id) {

        Log.d("FileSystemJobQueue", "getJobStatus" + " " + id);

        DownloadJobHolder downloadJobHolder = findJobById(id);

        // A job found in no list reports UNKNOWN.
        if (downloadJobHolder == null) {
            Log.d("FileSystemJobQueue", "getJobStatus" + " UNKNOWN");
            return JobStatus.UNKNOWN;
        }

        RunMode runMode = downloadJobHolder.getRunMode();

        // Status comes from the job's run mode, not from the list that holds it: RunImmediate and
        // AutoRun give PENDING, any other mode gives PAUSED.
        if (runMode == RunMode.RunImmediate || runMode == RunMode.AutoRun) {
            Log.d("FileSystemJobQueue", "getJobStatus" + " PENDING");
            return JobStatus.PENDING;
        } else {
            Log.d("FileSystemJobQueue", "getJobStatus" + " PAUSED");
            return JobStatus.PAUSED;
        }
    }

    /**
     * Process-wide holder of the three job lists, serialized as a whole. Its static instance field
     * is not part of the serialized form.
     */
    public static class JobsListManager implements Serializable {

        private static JobsListManager instance;
        public ArrayList<DownloadJobHolder> priorityPending;
        public ArrayList<DownloadJobHolder> pending;
        public ArrayList<DownloadJobHolder> paused;

        /**
         * Creates the singleton on first use with three empty lists; readJobListManagerFromFile
         * may later replace it with a deserialized copy.
         */
        public static JobsListManager getInstance() {

            if (instance == null) {
                instance = new JobsListManager();
                instance.priorityPending=new ArrayList<>();
                instance.pending = new ArrayList<>();
                instance.paused = new ArrayList<>();
            }
            return instance;
        }


        /**
         * Serializes the singleton into the joblist file under the given directory, overwriting
         * earlier content. Returns true once writeObject succeeds. Any IOException, including
         * NotSerializableException for a list element that cannot be serialized, is logged and
         * gives false. Closing the object stream flushes the buffer and closes the file.
         */
        public static boolean writeJobListManagerToFile(File file) {
            ObjectOutputStream oos = null;

            boolean returnValue = false;

            try {
                file = new File(file, "joblist");

                FileOutputStream fos = new FileOutputStream(file);
                BufferedOutputStream bos = new BufferedOutputStream(fos, BUF_SIZE);
                oos = new ObjectOutputStream(bos);

                JobsListManager jobListManager=getInstance();
                Log.e("FileSystemJobQueue", "Saving manager: "+jobListManager);

                oos.writeObject(jobListManager);
                returnValue = true;
            } catch (IOException e) {
                Log.e("FileSystemJobQueue", "Failed to save job to disk");
                e.printStackTrace();
            } finally {
                if (oos != null) {
                    try {
                        oos.close();
                    } catch (IOException e) {/**/}
                }
            }
            return returnValue;
        }

        /**
         * Replaces the singleton with the object stored in joblist under the given directory. Any
         * failure (missing file, bad stream header, unknown class or wrong type) is printed and
         * leaves the current instance untouched.
         */
        public static void readJobListManagerFromFile(File file) {
            file = new File(file, "joblist");
            ObjectInputStream ois = null;

            try {

                FileInputStream fis = new FileInputStream(file);
                // If reading the stream header fails, ois stays null and the finally block cannot
                // close the file, so the file stream is closed here before rethrowing.
                try {
                    ois = new ObjectInputStream(fis);
                } catch (IOException e) {
                    fis.close();
                    throw e;
                }
                instance = (JobsListManager) ois.readObject();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (ois != null) {
                    try {
                        ois.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Deletes the joblist file under the given directory if it exists; the in-memory lists are
         * not touched here.
         */
        public static void clearJobList(File file) {
            file = new File(file, "joblist");

            if (file.exists()) {
                file.delete();
            }
        }
    }


}
