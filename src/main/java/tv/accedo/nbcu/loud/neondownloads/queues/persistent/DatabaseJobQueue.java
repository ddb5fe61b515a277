/*
 * Keeps download jobs in the SQLite table job_queue so they survive restarts, one row per job
 * holding its id, an integer queue status and a blob. The blob is a Java-serialized
 * SerializableJobHolder whose job payload is encoded by the injected JobSerializer, so each write
 * goes through jobHolderToBlob and each read through blobToJobHolder. Every public method opens
 * its own DownloadSQLiteOpenHelper and closes it before returning. Scheduling uses two tiers,
 * priority pending before pending, each ordered by retrieveComparator. nextJobAndIncRunCount
 * stamps the picked job with this queue's sessionId, so later picks and pending counts in the same
 * session skip it until insertOrReplace resets the stamp.
 */
package tv.accedo.nbcu.loud.neondownloads.queues.persistent;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import tv.accedo.nbcu.loud.neondownloads.DownloadJob;
import tv.accedo.nbcu.loud.neondownloads.DownloadJobHolder;
import tv.accedo.nbcu.loud.neondownloads.database.DownloadSQLiteOpenHelper;
import tv.accedo.nbcu.loud.neondownloads.model.CompleteStatus;
import tv.accedo.nbcu.loud.neondownloads.model.JobStatus;
import tv.accedo.nbcu.loud.neondownloads.queues.JobQueue;
import tv.accedo.nbcu.loud.neondownloads.runMode.RunMode;

/**
 * A JobQueue that persists jobs between application restarts.
 */
public class DatabaseJobQueue implements JobQueue {


    /**
     * Stored in job_queue_status by ordinal (PRIORITY_PENDING is 0, PENDING 1, PAUSED 2), so
     * reordering or inserting constants would change the meaning of rows already on disk.
     */
    private static enum QueueStatus {
        PRIORITY_PENDING,
        PENDING,
        PAUSED,
    }

    /**
     * Chunk size used by SerializableJobHolder.readObject when copying the trailing job bytes; it
     * bounds each read, not the size of the payload.
     */
    private static final int BUF_SIZE = 2048;

    private final Context context;
    /**
     * Identifies this run of the queue; a stored job whose runningSessionId equals it has already
     * been handed out by nextJobAndIncRunCount and is skipped.
     */
    private final long sessionId;
    /**
     * Orders the candidate jobs within one status tier; after sorting, the first job not claimed
     * by this session is the one handed out.
     */
    private final Comparator<DownloadJobHolder> retrieveComparator;
    /**
     * Encodes the DownloadJob payload inside each blob; reads use this same serializer, so rows
     * written with a different one may not decode.
     */
    private final JobSerializer jobSerializer;

    public DatabaseJobQueue(Context context, long sessionId, JobSerializer jobSerializer, Comparator<DownloadJobHolder> retrieveComparator) {
        this.context = context;
        this.sessionId = sessionId;
        this.jobSerializer = jobSerializer;
        this.retrieveComparator = retrieveComparator;
    }

    /**
     * Writes a new row and returns its id, or -1 when the database is unavailable, the blob cannot
     * be built or SQLite rejects the insert. A missing id is taken from System.nanoTime() and set
     * on the holder before the blob is built, so the holder carries that id even when the insert
     * fails.
     */
    @Override
    public long insert(final DownloadJobHolder jobHolder) {
        long id = -1;
        if (jobHolder.getId() == null) {
            // we don't have an id yet, so generate one
            id = System.nanoTime();
        } else {
            id = jobHolder.getId();
        }
        jobHolder.setId(id);

        DownloadSQLiteOpenHelper helper = new DownloadSQLiteOpenHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db != null) {
            try {
                ContentValues values = new ContentValues();
                values.put("job_id", id);

                // The status column follows the run mode: RunImmediate goes to the priority tier,
                // AutoRun to the pending tier, and every other mode, including null, is stored as
                // paused.
                RunMode runMode = jobHolder.getRunMode();
                if (runMode == RunMode.RunImmediate) {
                    values.put("job_queue_status", QueueStatus.PRIORITY_PENDING.ordinal());
                } else if (runMode == RunMode.AutoRun) {
                    values.put("job_queue_status", QueueStatus.PENDING.ordinal());
                } else {
                    values.put("job_queue_status", QueueStatus.PAUSED.ordinal());
                }

                values.put("job_blob", jobHolderToBlob(jobHolder));
                // SQLiteDatabase.insert reports failure as -1, which is then returned instead of
                // the generated id.
                if (db.insert("job_queue", null, values) == -1) {
                    id = -1;
                }
            } catch (IOException e) {
                id = -1;
                e.printStackTrace();
            } finally {
                helper.close();
            }
        } else {
            id = -1;
            helper.close();
        }

        Log.d("DatabaseJobQueue", "insert " + id);
        return id;
    }

    /**
     * A holder without an id is inserted; otherwise the existing row with that id is updated in
     * place and the id is returned, or -1 if the database is unavailable or the blob cannot be
     * built. No row is created for an id that is not already stored.
     */
    @Override
    public long insertOrReplace(DownloadJobHolder job) {
        if (job.getId() == null) {
            return insert(job);
        } else {
            DownloadSQLiteOpenHelper helper = new DownloadSQLiteOpenHelper(context);
            boolean prioritizeThisJob = false;
            long id = -1;
            SQLiteDatabase db = helper.getWritableDatabase();
            if (db != null) {
                try {
                    ContentValues values = new ContentValues();

                    RunMode runMode = job.getRunMode();
                    if (runMode == RunMode.RunImmediate) {
                        values.put("job_queue_status", QueueStatus.PRIORITY_PENDING.ordinal());
                        prioritizeThisJob = true;
                        // The stored blob records AutoRun, so the priority lives only in the
                        // status column; once another job is prioritized, this one runs as an
                        // ordinary pending job.
                        job.setRunMode(RunMode.AutoRun);
                    } else if (runMode == RunMode.WaitTillAskedToRun){
                        // Only a paused job gets the paused status; otherwise the stored status is kept.
                        if (job.getCompleteStatus() == CompleteStatus.Paused){
                            values.put("job_queue_status", QueueStatus.PAUSED.ordinal());
                        }
                    } else {
                        // AutoRun and any mode other than the two above, including null, go back
                        // to the pending tier.
                        values.put("job_queue_status", QueueStatus.PENDING.ordinal());
                    }
                    // reset the session marker so the job can be picked up again
                    job.setRunningSessionId(Long.MIN_VALUE);

                    values.put("job_blob", jobHolderToBlob(job));
                    // The blob is rewritten even when the status column is left untouched, so the
                    // run mode, complete status and cleared session stamp are saved with it.
                    db.update("job_queue", values, buildWhereClause(), buildWhereArguments(job.getId()));
                    id = job.getId();
                    if (prioritizeThisJob) {
                        // make any other priority job non-priority
                        ContentValues priorityValues = new ContentValues();
                        priorityValues.put("job_queue_status", QueueStatus.PENDING.ordinal());
                        // Demotes every other priority row to pending, leaving this job as the
                        // only PRIORITY_PENDING row; e.g. with job 7 already at status 0, updating
                        // job 9 as RunImmediate leaves 9 at 0 and moves 7 to 1.
                        db.update("job_queue", priorityValues, "job_id<>? AND job_queue_status=?", new String[]{String.valueOf(job.getId()), String.valueOf(QueueStatus.PRIORITY_PENDING.ordinal())});
                    }
                } catch (IOException e) {
                    id = -1;
                    e.printStackTrace();
                } finally {
                    helper.close();
                }
            } else {
                helper.close();
            }
            Log.d("DatabaseJobQueue", "insertOrReplace " + id);
            return id;
        }
    }

    /**
     * Deletes the row whose job_id matches the holder's id; if no row matches, the table is
     * unchanged.
     */
    @Override
    public void remove(DownloadJobHolder job) {
        DownloadSQLiteOpenHelper helper = new DownloadSQLiteOpenHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db != null) {
            db.delete("job_queue", buildWhereClause(), buildWhereArguments(job.getId()));
        }
        Log.d("DatabaseJobQueue", "remove " + job.getId());
        helper.close();
    }

    /**
     * Counts every row regardless of status or session, so paused jobs and jobs already handed out
     * are included, unlike in countPendingJobs.
     */
    @Override
    public int count() {
        DownloadSQLiteOpenHelper helper = new DownloadSQLiteOpenHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        int count = 0;
        if (db != null) {
            count = (int) DatabaseUtils.queryNumEntries(db, "job_queue");
        }
        helper.close();
        Log.d("DatabaseJobQueue", "count " + count);
        return count;
    }

    /**
     * Returns 0 at once when waiting is disabled. Otherwise counts the rows in the pending or
     * priority tiers whose blob is not stamped with this session, skipping rows that fail to
     * deserialize; any other exception makes the result 0.
     */
    @Override
    public int countPendingJobs(boolean waitingEnabled) {
        if (!waitingEnabled){
            return 0;
        }
        try {
            DownloadSQLiteOpenHelper helper = new DownloadSQLiteOpenHelper(context);
            SQLiteDatabase db = helper.getWritableDatabase();
            int pending = 0;
            if (db != null) {
                String selectQuery = "job_queue_status=?"
                        + " OR " + "job_queue_status=? ";
                Cursor c = db.query("job_queue", sAllJobCols, selectQuery,
                        new String[]{
                                String.valueOf(QueueStatus.PENDING.ordinal()),
                                String.valueOf(QueueStatus.PRIORITY_PENDING.ordinal())},
                        null, null, null
                );
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    int blobPos = c.getColumnIndex("job_blob");
                    for (; !c.isAfterLast(); c.moveToNext()) {
                        try {
                            DownloadJobHolder jobHolder = blobToJobHolder(c.getBlob(blobPos));
                            // A job claimed in this session stays in the table with its status
                            // unchanged, so only the stamp keeps it out of the count.
                            if (jobHolder.getRunningSessionId() != sessionId) {
                                pending += 1;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }

                    }
                }
                c.close();
            }
            helper.close();
            Log.d("DatabaseJobQueue", "countPendingJobs " + pending);
            return pending;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Picks the next job to run, or null when waiting is disabled, no unclaimed job is pending or
     * the claim cannot be stored. Priority rows are tried first, and pending rows are read only
     * when every priority row is already claimed by this session. The chosen job is stamped with
     * sessionId and its run count is raised by one in the stored blob, while its status column
     * stays as it was.
     */
    @Override
    public DownloadJobHolder nextJobAndIncRunCount(boolean waitingEnabled) {
        if (!waitingEnabled){
            return null;
        }
        DownloadJobHolder nextJob = null;
        try {
            DownloadSQLiteOpenHelper helper = new DownloadSQLiteOpenHelper(context);
            SQLiteDatabase db = helper.getWritableDatabase();

            if (db != null) {
                String request = "job_queue_status=?";
                String arg = String.valueOf(QueueStatus.PRIORITY_PENDING.ordinal());
                Cursor cursor = db.query("job_queue", sAllJobCols,
                        request , new String[]{arg}, null, null, null);
                List<DownloadJobHolder> jobHolders = null;
                if (cursor.getCount() > 0) {
                    jobHolders = new ArrayList<DownloadJobHolder>(cursor.getCount());
                    cursor.moveToFirst();
                    int blobPos = cursor.getColumnIndex("job_blob");
                    for (; !cursor.isAfterLast(); cursor.moveToNext()) {
                        try {
                            DownloadJobHolder jobHolder = blobToJobHolder(cursor.getBlob(blobPos));
                            jobHolders.add(jobHolder);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    jobHolders = new ArrayList<DownloadJobHolder>(0);
                }
                cursor.close();
                // Sorting happens after all rows are decoded; a row that fails to decode is
                // dropped from the candidates and does not stop the pick.
                Collections.sort(jobHolders, retrieveComparator);

                for (DownloadJobHolder jobHolder : jobHolders) {
                    // Skips jobs already handed out in this session; e.g. if the sorted candidates
                    // are A, stamped with sessionId, and B, stamped Long.MIN_VALUE, B is returned.
                    if (jobHolder.getRunningSessionId() != sessionId) {
                        nextJob = jobHolder;
                        break;
                    }
                }

                if (nextJob == null) {
                    // try a non-priority
                    request = "job_queue_status=?";
                    arg = String.valueOf(QueueStatus.PENDING.ordinal());
                    cursor = db.query("job_queue", sAllJobCols,
                            request, new String[]{arg}, null, null, null);
                    if (cursor.getCount() > 0) {
                        jobHolders = new ArrayList<DownloadJobHolder>(cursor.getCount());
                        cursor.moveToFirst();
                        int blobPos = cursor.getColumnIndex("job_blob");
                        for (; !cursor.isAfterLast(); cursor.moveToNext()) {
                            try {
                                DownloadJobHolder jobHolder = blobToJobHolder(cursor.getBlob(blobPos));
                                jobHolders.add(jobHolder);
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }

                        }
                    } else {
                        jobHolders = new ArrayList<DownloadJobHolder>(0);
                    }
                    cursor.close();
                    Collections.sort(jobHolders, retrieveComparator);

                    for (DownloadJobHolder jobHolder : jobHolders) {
                        if (jobHolder.getRunningSessionId() != sessionId) {
                            nextJob = jobHolder;
                            break;
                        }
                    }
                }
                if (nextJob == null) {
                    helper.close();
                    Log.d("DatabaseJobQueue", "nextJobAndIncRunCount null");
                    return null;
                } else {
                    // Claims the job: a run count of 2 becomes 3, and the stamp makes both this
                    // method and countPendingJobs skip it until insertOrReplace clears the stamp.
                    nextJob.setRunningSessionId(sessionId);
                    nextJob.setRunCount(nextJob.getRunCount() + 1);
                    try {
                        ContentValues values = new ContentValues();
                        values.put("job_blob", jobHolderToBlob(nextJob));
                        // Only the blob column changes, so the row keeps its tier and a queue with
                        // a different sessionId sees it as unclaimed.
                        db.update("job_queue", values, buildWhereClause(), buildWhereArguments(nextJob.getId()));
                    } catch (IOException e) {
                        // the job could not be stored, so it is not handed out
                        nextJob = null;
                        e.printStackTrace();
                    }
                }
            }
            helper.close();
            Log.d("DatabaseJobQueue", "nextJobAndIncRunCount " + (nextJob == null ? null : nextJob.getId()));
            return nextJob;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nextJob;
    }

    @Override
    public void clear() {
        DownloadSQLiteOpenHelper helper = new DownloadSQLiteOpenHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db != null) {
            db.delete("job_queue", null, null);
        }
        helper.close();
        Log.d("DatabaseJobQueue", "clear");
    }

    /**
     * Pairs with buildWhereClause: the single placeholder in job_id=? takes this one-element
     * argument array.
     */
    private static String[] buildWhereArguments(long id) {
        return new String[]{String.valueOf(id)};
    }

    private static String buildWhereClause() {
        return "job_id=?";
    }

    /**
     * Builds the row blob: the holder's scheduling fields go through default Java serialization,
     * and SerializableJobHolder.writeObject appends the job itself using jobSerializer. An
     * IOException from either step reaches the caller; closing a ByteArrayOutputStream has no
     * effect, so a failure there is ignored.
     */
    private byte[] jobHolderToBlob(DownloadJobHolder jobHolder) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        SerializableJobHolder serializableJobHolder = new SerializableJobHolder(jobHolder, jobSerializer);
        try {
            ObjectOutput os = new ObjectOutputStream(byteArrayOutputStream);
            os.writeObject(serializableJobHolder);
            // Flushing before reading the array moves the buffered block data into the byte
            // stream; without it the job bytes could be left out.
            os.flush();
            return byteArrayOutputStream.toByteArray();

        } finally {
            try {
                byteArrayOutputStream.close();
            } catch (IOException ex) {
                // ignore exception
            }
        }
    }

    /**
     * Reverses jobHolderToBlob: readObject restores the scheduling fields and captures the raw job
     * bytes, then getJobHolder decodes those bytes with this queue's jobSerializer into a new
     * DownloadJobHolder.
     */
    private DownloadJobHolder blobToJobHolder(byte[] blob) throws IOException, ClassNotFoundException {
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(blob);
        ObjectInput in = null;
        SerializableJobHolder holder = null;

        try {
            in = new ObjectInputStream(byteArrayInputStream);
            // A blob holding some other class fails this cast with ClassCastException, which is
            // not among the declared exceptions.
            holder = (SerializableJobHolder) in.readObject();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                    // ignore close exception
                }
            }
        }
        return holder.getJobHolder(jobSerializer);
    }

    /**
     * Returns the decoded job for the id, or null when the database is unavailable, no row matches
     * or the blob cannot be decoded; only the first matching row is read.
     */
    @Override
    public DownloadJobHolder findJobById(long id) {
        DownloadSQLiteOpenHelper helper = new DownloadSQLiteOpenHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        DownloadJobHolder job = null;

        if (db != null) {
            Cursor cursor = db.query("job_queue", sAllJobCols,
                    buildWhereClause(), buildWhereArguments(id), null, null, null);

            if (cursor.getCount() > 0) {
                int blobPos = cursor.getColumnIndex("job_blob");
                cursor.moveToFirst();
                try {
                    job = blobToJobHolder(cursor.getBlob(blobPos));
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        helper.close();

        if (job != null) {
            Log.d("DatabaseJobQueue", "nextJobAndIncRunCount " + job.getId());
        } else {
            Log.d("DatabaseJobQueue", "nextJobAndIncRunCount NULL");
        }
        return job;
    }

    /**
     * Columns fetched by every query here; only job_blob is read back from the cursors.
     */
    private static final String[] sAllJobCols =
            new String[]{
                    "job_id",
                    "job_queue_status",
                    "job_blob"
            };

    /**
     * Derives the status from the run mode inside the blob, not from the job_queue_status column:
     * RunImmediate or AutoRun give PENDING, any other mode gives PAUSED, and an id that is missing
     * or cannot be decoded gives UNKNOWN. A WaitTillAskedToRun job that is not Paused therefore
     * reports PAUSED even while its row is in a pending tier.
     */
    @Override
    public JobStatus getJobStatus(long id) {
        DownloadJobHolder job = findJobById(id);
        if (job == null) {
            Log.d("DatabaseJobQueue", "getJobStatus UNKNOWN " + id);
            return JobStatus.UNKNOWN;
        } else {
            RunMode runMode = job.getRunMode();
            if (runMode == RunMode.RunImmediate ||
                    runMode == RunMode.AutoRun) {
                Log.d("DatabaseJobQueue", "getJobStatus PENDING " + id);
                return JobStatus.PENDING;
            } else {
                Log.d("DatabaseJobQueue", "getJobStatus PAUSED" + id);
                return JobStatus.PAUSED;
            }
        }

    }


    /**
     * The serialized form of a holder: the scheduling fields use default serialization, and the
     * job follows them as raw bytes produced and read by the JobSerializer rather than by Java
     * serialization. The holder's id is not among the saved fields.
     */
    private static class SerializableJobHolder implements Serializable {
        /**
         * Changing this value makes blobs already stored fail to deserialize with
         * InvalidClassException.
         */
        private static final long serialVersionUID = 139520591278620674L;
        /**
         * Transient, and set only on the writing side; a deserialized instance holds jobBytes
         * instead and decodes them in getJobHolder.
         */
        private transient DownloadJob job;
        private transient byte[] jobBytes;
        private int runCount;
        private long runningSessionId;
        private RunMode runMode;
        private CompleteStatus completeStatus;
        private long createdAt;

        /**
         * Null after deserialization, which is why getJobHolder takes the serializer as an
         * argument.
         */
        transient private JobSerializer jobSerializer;

        private SerializableJobHolder(DownloadJobHolder downloadJobHolder, JobSerializer jobSerializer) {
            job = downloadJobHolder.getJob();
            runMode = downloadJobHolder.getRunMode();
            completeStatus = downloadJobHolder.getCompleteStatus();
            createdAt  = downloadJobHolder.getCreatedAtNs();
            runCount = downloadJobHolder.getRunCount();
            runningSessionId = downloadJobHolder.getRunningSessionId();
            this.jobSerializer = jobSerializer;
        }

        /**
         * The default fields must come first so that readObject can treat everything after them as
         * job bytes.
         */
        private void writeObject(ObjectOutputStream oos) throws IOException {
            oos.defaultWriteObject();

            byte[] jobBytes = jobSerializer.serialize(job);
            // The bytes are written without a length prefix; readObject finds their end by reading
            // until this object's data runs out.
            oos.write(jobBytes, 0, jobBytes.length);
        }

        private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
            ois.defaultReadObject();

            ByteArrayOutputStream temporaryBAOS = new ByteArrayOutputStream();
            byte[] buf = new byte[BUF_SIZE];

            int bytesRead;
            // read returns -1 at the end of this object's custom data, so the loop collects
            // exactly the bytes writeObject appended, in chunks of at most BUF_SIZE.
            while ((bytesRead = ois.read(buf)) != -1) {
                temporaryBAOS.write(buf, 0, bytesRead);
            }

            this.jobBytes = temporaryBAOS.toByteArray();
        }

        /**
         * Rebuilds a holder from the saved fields; completeStatus and runCount are set after
         * construction because the constructor takes only the run mode, job, creation time and
         * session stamp.
         */
        private DownloadJobHolder getJobHolder(JobSerializer jobSerializer) throws IOException, ClassNotFoundException {
            DownloadJob job = jobSerializer.deserialize(jobBytes);
            DownloadJobHolder downloadJobHolder = new DownloadJobHolder(runMode, job, createdAt, runningSessionId);
            downloadJobHolder.setCompleteStatus(completeStatus);
            downloadJobHolder.setRunCount(runCount);
            return downloadJobHolder;
        }
    }


}
