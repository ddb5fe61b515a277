package tv.accedo.nbcu.loud.neondownloads.queues;

import java.util.Comparator;

import tv.accedo.nbcu.loud.neondownloads.DownloadJobHolder;

// FIFO based job comparator. Orders by run mode first, then older jobs run first
public class FIFOJobComparator implements Comparator<DownloadJobHolder> {

	private final Comparator<DownloadJobHolder> runModeComparator = new RunModeAwareComparator();
	private final Comparator<DownloadJobHolder> creationTimeComparator = new TimeAwareJobComparator();

	@Override
	public int compare(DownloadJobHolder h1, DownloadJobHolder h2) {
		// Run mode decides first; creation time only breaks ties between jobs with the same run
		// mode.
		int res = runModeComparator.compare(h1, h2);
		if (res != 0) {
			return res;
		}

		res = creationTimeComparator.compare(h1, h2);
		return res;
	}
}
