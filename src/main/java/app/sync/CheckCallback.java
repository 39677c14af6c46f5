package app.sync;

/**
 * Hears how the check of a task's operation ended (TransferCheckTask).
 */
interface CheckCallback {

	/** The check passed. */
	void onSuccess(CheckedOperation operation);

	/** The check failed; true when the failure was reported to the user here. */
	boolean onError(Exception e);
}
