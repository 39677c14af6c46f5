package app.sync;

/**
 * A sync item that cannot be read or changed at its location.
 */
public class StorageException extends SyncException {

	public StorageException(final Exception e, final NodeRef path, final BackupTargetType side, final String message) {
		super(e, path, side, message);
	}
}
