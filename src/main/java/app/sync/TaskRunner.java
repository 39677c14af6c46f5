package app.sync;

/**
 * Runs one queued action of a sync worker at a time.
 */
public interface TaskRunner {

	void run(DetailsCellKey<SyncAction2, SyncWorker> pair);

	/** Whether an action is being run right now. */
	boolean isRunning();
}
