package app.sync;

/**
 * A search could not be run: the server refused it or could not be reached.
 */
public class SearchException extends Exception {

	public SearchException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
