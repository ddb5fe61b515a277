/*
 * Orders download jobs by their creation times, so earlier-created jobs sort first.
 */
package tv.accedo.nbcu.loud.neondownloads.queues;

import java.util.Comparator;

import tv.accedo.nbcu.loud.neondownloads.DownloadJobHolder;

/**
 * {@link Comparator} that orders jobs by creation time, older first.
 */
public class TimeAwareJobComparator implements Comparator<DownloadJobHolder> {
	@Override
	public int compare(DownloadJobHolder h1, DownloadJobHolder h2) {
		return compareCreatedTime(h1, h2);
	}

	private int compareCreatedTime(DownloadJobHolder h1, DownloadJobHolder h2) {
		long t1 = h1.getCreatedAtNs();
		long t2 = h2.getCreatedAtNs();
		// Compares explicitly rather than subtracting, so a huge gap between times cannot overflow
		// the int result; e.g. 5 vs 9 gives -1.
		return t1 < t2 ? -1 : (t1 == t2 ? 0 : 1);
	}

}
