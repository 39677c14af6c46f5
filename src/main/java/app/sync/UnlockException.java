package app.sync;

/**
 * A key did not open what was locked with another key.
 */
public class UnlockException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public UnlockException(String message, Throwable cause) {
		super(message, cause);
	}
}
