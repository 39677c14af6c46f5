package app.sync;

/**
 * There is no current session context, so nothing is logged in.
 */
public class LocationException extends SyncAbortException {

	public LocationException() {
		super();
	}
}
