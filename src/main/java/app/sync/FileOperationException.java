package app.sync;

/**
 * An operation on a file or folder (create, rename, copy, list, open) failed; FileException and
 * its kinds say more precisely why.
 */
public class FileOperationException extends StorageException {

	public FileOperationException(Exception e, NodeRef path, BackupTargetType side, String message) {
		super(e, path, side, message);
	}

	@Override
	public SyncErrorKind getKind() {
		return SyncErrorKind.GENERICFILE;
	}
}
