package app.sync;

/**
 * An operation met a passing state (a name read back differently, a copy cut short) and is to be
 * run again.
 */
public class RetryException extends StorageAccessException {

	public RetryException() {
		super();
	}

	public RetryException(Throwable cause) {
		super(cause);
	}
}
