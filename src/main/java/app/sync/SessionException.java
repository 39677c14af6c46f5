package app.sync;

/**
 * There is no logged-in session to work in. Unchecked, as the session is reached through calls that declare nothing.
 */
public class SessionException extends RuntimeException {

	public SessionException(String message) {
		super(message);
	}
}
