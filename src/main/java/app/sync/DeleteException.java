package app.sync;

/**
 * An item could not be deleted from its location.
 */
public class DeleteException extends FileException {

	public DeleteException(Exception e, NodeRef path, BackupTargetType side, String message) {
		super(e, path, side, message);
	}
}
