package app.sync;

/**
 * A task that is already finished and only reports its amount of work.
 */
public class CompletedTask implements Task {
    /**
     * Reported as given; zero is allowed.
     */
    private final long totalWork;

    public CompletedTask(long totalWork) {
        this.totalWork = totalWork;
    }

    @Override
    public boolean isFinished() {
        return true;
    }

    @Override
    public long getTotalWork() {
        return totalWork;
    }

    @Override
    public void applyTo(ProgressMonitor monitor) {
        // Already finished, so applying it only signals completion.
        monitor.taskDone();
    }
}
