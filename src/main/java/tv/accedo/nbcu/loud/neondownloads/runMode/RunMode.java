/*
 * Three run modes that a download job can carry.
 */
package tv.accedo.nbcu.loud.neondownloads.runMode;

public enum RunMode {
    WaitTillAskedToRun,
    AutoRun,
    RunImmediate
}
