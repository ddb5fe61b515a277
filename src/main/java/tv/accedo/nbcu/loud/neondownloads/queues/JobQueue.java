package tv.accedo.nbcu.loud.neondownloads.queues;

import tv.accedo.nbcu.loud.neondownloads.DownloadJobHolder;
import tv.accedo.nbcu.loud.neondownloads.model.JobStatus;

/**
 * An interface for job queues.
 *
 */
public interface JobQueue {

	/**
	 * Inserts the job if it does not already exist
	 *
	 * @param jobHolder The job
	 * @return id of the inserted job.
	 */
	public long insert(DownloadJobHolder jobHolder);

	/**
	 * Inserts or Replaces the job.
	 *
	 * @param jobHolder The job to insert or replace
	 * @return id of the job
	 */
	public long insertOrReplace(DownloadJobHolder jobHolder);

	/**
	 * Retrieves the job with given id
	 *
	 * @param id The id of the job to be found
	 * @return The job holder with given id
	 */
	public DownloadJobHolder findJobById(long id);

	/**
	 * Removes the job from the queue
	 *
	 * @param downloadJobHolder The job to delete
	 */
	public void remove(DownloadJobHolder downloadJobHolder);

	/**
	 * Returns the number of jobs inside the queue
	 *
	 * @return The job count
	 */
	public int count();

	/**
	 * Returns next job in the queue and increments its run count.
	 *
	 * @param removeNonPersistent Whether or not non persistent jobs should be traversed.
	 * @return The next job which should be run
	 */
	public DownloadJobHolder nextJobAndIncRunCount(boolean removeNonPersistent);

	/**
	 * @param isWaitingConstraints If true, we will count the jobs that are waiting due to constraints
	 * @return Number of pending jobs
	 */
	public int countPendingJobs(boolean isWaitingConstraints);

	/**
	 * Removes all jobs
	 */
	void clear();

	/**
	 * Looks up the status of the job with the given id.
	 */
	public JobStatus getJobStatus(long id);
}
