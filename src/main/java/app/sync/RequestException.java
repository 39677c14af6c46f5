package app.sync;

/**
 * A Request could not be run on a loaded element.
 */
public class RequestException extends Exception {
	private static final long serialVersionUID = 1L;

	public RequestException(String message) {
		super(message);
	}
}
