package app.sync;

/**
 * An item that must not be synced, such as a folder whose listing failed.
 */
public class TabuItemException extends SyncException {

	public TabuItemException(Exception e, NodeRef path, BackupTargetType side, String message) {
		super(e, path, side, message);
	}

	@Override
	public SyncErrorKind getKind() {
		return SyncErrorKind.ITEMISTABU;
	}
}
