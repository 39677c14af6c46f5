package app.sync;

/**
 * There is no current session context, so nothing is logged in. A SessionException, as the
 * commands that probe for a logged-in user catch it; unchecked, since the dialog service's
 * getCurrentContext throws it undeclared.
 */
public class LocationException extends SessionException {

	public LocationException() {
		super("No user is logged in");
	}
}
