package app.sync;

/**
 * The server denied the request.
 */
public class DeniedException extends RuntimeException {

	public DeniedException(String message) {
		super(message);
	}
}
