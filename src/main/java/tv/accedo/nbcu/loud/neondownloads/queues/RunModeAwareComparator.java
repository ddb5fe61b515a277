/*
 * Ranks download jobs by run mode: RunImmediate first, then AutoRun, then every other mode.
 */
package tv.accedo.nbcu.loud.neondownloads.queues;

import java.util.Comparator;

import tv.accedo.nbcu.loud.neondownloads.DownloadJobHolder;
import tv.accedo.nbcu.loud.neondownloads.runMode.RunMode;

/**
 * {@link Comparator} that takes into account run mode of jobs.
 */
public class RunModeAwareComparator implements Comparator<DownloadJobHolder> {
	@Override
	public int compare(DownloadJobHolder h1, DownloadJobHolder h2) {
		RunMode runMode1 = h1.getRunMode();
		RunMode runMode2 = h2.getRunMode();

		// Equal modes tie, leaving order to a later comparator.
		if (runMode1 == runMode2) {
			return 0;
		} else if (runMode1 == RunMode.RunImmediate) {
			return -1;
		} else if (runMode2 == RunMode.RunImmediate) {
			return 1;
		} else if (runMode1 == RunMode.AutoRun) {
			return -1;
		} else if (runMode2 == RunMode.AutoRun) {
			return 1;
		}

		// Two distinct modes outside RunImmediate and AutoRun also tie.
		return 0;
	}
}
