package app.sync;

/**
 * Carries a checked exception through code that may throw only unchecked ones, such as a
 * Comparator; the cause is the exception.
 */
public class WrappedException extends RuntimeException {

	public WrappedException(final Exception cause) {
		super(cause);
	}
}
