package app.sync;

/**
 * An item appeared where the planned action expected none, or the location could not be checked
 * for it.
 */
public class ConflictException extends SyncException {

	public ConflictException(final Exception e, final NodeRef path, final BackupTargetType side) {
		super(e, path, side, "location could not be checked");
	}

	public ConflictException(final NodeRef path, final BackupTargetType side, final Object expected, final Object found) {
		super(null, path, side, "expected " + expected + " but found " + found);
	}

	@Override
	public SyncErrorKind getKind() {
		return SyncErrorKind.PRECONDITON;
	}
}
