/*
 * Outcomes recorded on a job; consumers set Failed when no retry follows.
 */
package tv.accedo.nbcu.loud.neondownloads.model;

public enum CompleteStatus {
    Deleted, Canceled, Paused, Completed, Failed, Unknown
}
