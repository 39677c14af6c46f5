package app.sync;

/**
 * The account cannot be used, though the login itself was accepted.
 */
public class AccountException extends FeedbackException {

	public AccountException(String message) {
		super(message);
	}
}
