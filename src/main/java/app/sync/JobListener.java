package app.sync;

/**
 * Listener of the file system service's transfer jobs.
 */
public interface JobListener {

	/**
	 * The file that was at the given path has moved into the given group.
	 */
	void onPathChanged(ElementKey[] oldPath, Node2 group);

	/**
	 * The transfer job was cancelled.
	 */
	void onAborted(TransferJob job);
}
