package app.sync;

/**
 * Reported as FILEWRITEDENIED for a node that may not be written.
 */
public class WriteDeniedFileError extends FileError {

	public WriteDeniedFileError(Exception ex, NodeRef node, BackupTargetType target, String value) {
		super(ex, node, target, value);
	}

	@Override
	public SyncErrorKind getKind() {
		return SyncErrorKind.FILEWRITEDENIED;
	}
}
