package app.sync;

/**
 * The state of a sync item at its location is not the one the planned action relies on.
 */
public class StateException extends SyncException {

	protected StateException(final Exception e, final NodeRef path, final BackupTargetType side, final String message) {
		super(e, path, side, message);
	}

	@Override
	public SyncErrorKind getKind() {
		return SyncErrorKind.PRECONDITON;
	}
}
