package app.sync;

/**
 * Work that the host runs while its progress is shown, ending in a node.
 */
public interface Operation {

	/**
	 * Does the work; CancelException2 when it was cancelled.
	 */
	FileNode run() throws Exception;
}
