package app.sync;

/**
 * The server did not accept the user name and password.
 */
public class LoginFailedException extends FeedbackException {

	public LoginFailedException(String message) {
		super(message);
	}
}
