package app.sync;

/**
 * A file-level error whose kind says why the file can't be used (read denied, no space, ...).
 */
public abstract class FileError extends FileException {

	public FileError(Exception e, NodeRef path, BackupTargetType side, String message) {
		super(e, path, side, message);
	}

	@Override
	public abstract SyncErrorKind getKind();
}
