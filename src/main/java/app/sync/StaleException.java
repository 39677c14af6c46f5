package app.sync;

/**
 * The bundle the request was made with is out of date.
 */
public class StaleException extends RuntimeException {

	public StaleException(String message) {
		super(message);
	}
}
