package app.sync;

/**
 * Stops a sync or an action on an item. ItemException (an item cannot be used) and
 * LocationException (no current session) are its kinds.
 */
public class SyncAbortException extends Exception {

	protected SyncAbortException() {
		super();
	}

	protected SyncAbortException(final String message, final Throwable cause) {
		super(message, cause);
	}

	protected SyncAbortException(final Throwable cause) {
		super(cause);
	}
}
