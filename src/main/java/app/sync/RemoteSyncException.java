package app.sync;

/**
 * Bringing a sync location up to date with its store failed, so what was read from it before may
 * be stale.
 */
public class RemoteSyncException extends StorageException {

	public RemoteSyncException(Exception e, NodeRef path, BackupTargetType side, String message) {
		super(e, path, side, message);
	}
}
