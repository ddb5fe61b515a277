/*
 * Download states read back from stored ordinals; reordering changes their meaning.
 */
package tv.accedo.nbcu.loud.neondownloads.model;

public enum JobStatus {
    WAITING, PAUSED, PENDING, RUNNING, COMPLETE, CANCELED, UNKNOWN;

    public static JobStatus buildJobStatus(int i) {
        // Index outside 0 to 6 throws ArrayIndexOutOfBoundsException.
        return values()[i];
    }
}
