package app.sync;

/**
 * Listing the entries of a browser source failed.
 */
public class ListException extends Exception {

	private static final long serialVersionUID = 1L;

	public ListException(String message) {
		super(message);
	}

	public ListException(Throwable cause) {
		super(cause);
	}
}
