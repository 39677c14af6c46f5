package app.sync;

/**
 * The storage of a sync side can't be reached for now.
 */
public class StorageAccessException extends RetryLaterException {

	public StorageAccessException() {
		super();
	}

	public StorageAccessException(Throwable cause) {
		super(cause);
	}
}
