package app.sync;

import java.util.Calendar;

/**
 * A sync or backup task of the account: its two locations, schedule and state, and the worker
 * that runs it. Type 1 is a backup; any other type is a sync. The task element itself is an
 * ElementHandler.
 */
public interface SyncBackup {

	/** 1 for a backup, any other value for a sync. */
	byte getType() throws ItemException;

	/** The type, as the status window reads it (1 for a backup). */
	default byte getPath() throws ItemException {
		return getType();
	}

	/** The direction: 2 both ways, 3 to the server, 4 to the local side. */
	byte getDirection() throws ItemException;

	String getName() throws ItemException;

	String getBackupName() throws ItemException;

	String getTaskName() throws ItemException;

	String getJobName() throws ItemException;

	/** Name of the logger the task writes its log to. */
	String getLoggerName();

	Location getSourceLocation() throws ItemException;

	Location getTargetLocation() throws ItemException;

	Location getFirstLocation() throws ItemException;

	Location getSecondLocation() throws ItemException;

	Location getLocalSource() throws ItemException;

	Location getRemoteSource() throws ItemException;

	TimePeriod getPeriod() throws ItemException;

	boolean isEnabled() throws ItemException;

	boolean isActive() throws ItemException;

	boolean isPaused();

	boolean isRunning();

	/** The error of the last run, or null. */
	Throwable getProblem();

	/** Null before the first run. */
	Calendar getLastSyncTime() throws ItemException;

	FolderStats getStatistics() throws ItemException;

	/** The current file, the current target and whether the task runs ("true"/"false"). */
	String[] getStatusStrings();

	/** Progress of the current run, or null. */
	TaskStatus getProgress();

	/**
	 * Starts the task's worker under the manager, paused if the manager is paused.
	 */
	void start(byte type, boolean paused, SyncManager3 manager, TaskEnvironment environment, TaskListener listener);

	/** Runs the task now. */
	void start() throws ItemException;

	void pause();

	void resume();

	void stop();

	/** The listeners of the task element. */
	ElementListeners getListeners();

	void attach(NodeListener listener);

	void detach(NodeListener listener);

	/** Removes the whole task. */
	Commiter getCommitter();

	/** Removes the task for the account of the given tree node. */
	Commiter getCommitterFor(TreeNode node);

	/** Removes the task for one account. */
	Commiter getOps(ChildKey accountId);
}
