package app.sync;

/**
 * Runs the transfer jobs of files transferred as one stream, one job at a time for each key.
 */
public interface FileSystem {

	/** Queues the job to run under the file's key. */
	void schedule(TransferJob job, ElementKey key);

	/** Queues the upload job to run under the file's key, sending the given content. */
	void schedule(TransferJob job, ElementKey key, LazyBytes content);
}
