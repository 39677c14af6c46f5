package app.sync;

/**
 * Work that a progress dialog model starts: done under the dialog's monitor, and told of its
 * failure.
 */
interface WorkCallback {

	/** Does the work, reporting to the monitor. */
	void complete(ProgressMonitor monitor);

	/** Told of a failure of the work; the answer goes with the failure to the model. */
	boolean onError(Exception exception);
}
