package app.sync;

/**
 * A child cannot be placed in a folder's listing.
 */
public class InsertionException extends Exception {

	private static final long serialVersionUID = 1L;

	public InsertionException(String message) {
		super(message);
	}
}
