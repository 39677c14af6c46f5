package app.sync;

/**
 * A failure that ends the walk of a task rather than skipping one item.
 */
public class FatalSyncException extends SyncException {

	public FatalSyncException(Exception e, NodeRef path, BackupTargetType side, String message) {
		super(e, path, side, message);
	}
}
