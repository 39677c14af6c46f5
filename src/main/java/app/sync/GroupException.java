package app.sync;

/**
 * Creating or changing a group failed for a reason that has no message of its own for the user
 * (the group dialogs show their general error text for it).
 */
public class GroupException extends Exception {

	public GroupException(final String message) {
		super(message);
	}

	public GroupException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
