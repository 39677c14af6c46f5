package app.sync;

/**
 * A single file or folder that cannot be read or changed, as opposed to the whole location.
 */
public class FileException extends FileOperationException {

	public FileException(final Exception e, final NodeRef path, final BackupTargetType side, final String message) {
		super(e, path, side, message);
	}

	@Override
	public SyncErrorKind getKind() {
		return SyncErrorKind.GENERICFILE;
	}
}
