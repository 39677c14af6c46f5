package app.sync;

/**
 * Unit of work.
 */
public interface Task {
    /** Everything done. */
    boolean isFinished();

    /** Total amount of work. */
    long getTotalWork();

    /** Reports to the given progress monitor. */
    void applyTo(ProgressMonitor monitor);
}
