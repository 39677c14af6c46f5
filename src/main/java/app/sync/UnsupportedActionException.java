package app.sync;

/**
 * The action is not available for this kind of item, such as publishing a revision that has no local changes.
 */
public class UnsupportedActionException extends UnavailableException {

	public UnsupportedActionException() {
		super();
	}
}
