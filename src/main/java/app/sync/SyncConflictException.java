package app.sync;

/**
 * A task could not be changed on the server because it was changed elsewhere since it was shown.
 */
public class SyncConflictException extends Exception {

	private static final long serialVersionUID = 1L;

	public SyncConflictException(String message) {
		super(message);
	}
}
