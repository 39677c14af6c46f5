package app.sync;

/**
 * The store can't answer now; the caller waits and asks again. Unchecked, since store calls let
 * it pass without declaring it.
 */
public class RetryLaterException extends RuntimeException {

	public RetryLaterException() {
		super();
	}

	public RetryLaterException(Throwable cause) {
		super(cause);
	}
}
