package app.sync;

/**
 * A drop listener refused to let the store drop its damaged data.
 */
public class DropException extends Exception {

	public DropException(final Exception cause) {
		super(cause);
	}
}
