package app.sync;

/**
 * A transfer job as a JobQueue orders it (priority, due time) and a Worker runs it.
 */
public interface Job {

	/** The job's priority at the given time; JobQueue runs the highest and preempts from 3 up. */
	double priorityAt(long now);

	boolean isRunning();

	boolean isDone();

	/** Stops the job's current run for the given reason. */
	void onPause(PauseReason reason);

	/** The time (ms, Clock.milliTime) from which the job may run. */
	long getDueTime();

	/** Runs the job on the worker's thread until it finishes, fails or is preempted. */
	void attach(Worker worker);
}
