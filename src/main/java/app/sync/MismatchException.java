package app.sync;

/**
 * Content read back does not match the hash it was stored under.
 */
public class MismatchException extends Exception {

	public MismatchException(final String message) {
		super(message);
	}
}
