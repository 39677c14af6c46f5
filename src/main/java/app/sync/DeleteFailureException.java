package app.sync;

/**
 * Deleting failed for a reason other than access rights.
 */
public class DeleteFailureException extends DeleteException {

	public DeleteFailureException(Exception e, NodeRef path, BackupTargetType side, String message) {
		super(e, path, side, message);
	}
}
