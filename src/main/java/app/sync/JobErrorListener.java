package app.sync;

/**
 * Told when a transfer job fails.
 */
public interface JobErrorListener {

	/**
	 * The job failed on the target blob; target is null when the failed file is no blob.
	 */
	void reportFailure(ElementKey job, Node2 target, Exception exception);

	/**
	 * A transfer of the job ended in failure on the file.
	 */
	default void onTransferFailed(ElementKey job, FileHandle target, Exception error) {
		reportFailure(job, target instanceof Node2 ? (Node2) target : null, error);
	}
}
