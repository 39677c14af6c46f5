package app.sync;

/**
 * A sync item changed at its location since it was scanned, or its location could not be checked.
 */
public class StateMismatchException extends StateException {

	public StateMismatchException(final Exception e, final NodeRef path, final BackupTargetType side) {
		super(e, path, side, "state of the location could not be checked");
	}

	public StateMismatchException(final NodeRef path, final BackupTargetType side, final Object expected, final Object found) {
		super(null, path, side, "state changed, expected " + expected + " but found " + found);
	}
}
