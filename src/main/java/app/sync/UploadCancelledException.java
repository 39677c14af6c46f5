package app.sync;

/**
 * Thrown from an UploadMonitor's check once its upload was cancelled (aborted or put back into
 * the queue), so the upload stops where it is.
 */
public class UploadCancelledException extends RuntimeException {

	public UploadCancelledException(String message) {
		super(message);
	}
}
