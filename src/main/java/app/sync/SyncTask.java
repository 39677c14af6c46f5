package app.sync;

/**
 * A job that an action of the sync overview starts on a sync or backup task.
 */
public interface SyncTask {

	/** Binds the job to the browser host whose window it shows in; initialPath may be null. */
	void init(ActionHost host, String initialPath);

	/** Runs the job on the task; returns when the user is done with it. */
	void start(SyncBackup task) throws ItemException, InterruptedException, CancelException, FeedbackException;
}
