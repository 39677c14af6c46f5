package app.sync;

/**
 * Follows the sync tasks: tells listeners about changes of a task and knows the sync state of the
 * files below it.
 */
public interface TaskListener {

	/**
	 * The sync state of the file at the given path below the task.
	 */
	FileType getFileType(NodeRef node, SyncBackup backup) throws ItemException;

	/**
	 * Registers a listener for changes of one task.
	 */
	void addListener(SyncListener listener, SyncBackup backup);

	void removeListener(SyncListener listener);

	/**
	 * Tells the listeners of the task that it changed.
	 */
	void notifyChanged(SyncBackup backup);
}
