package app.sync;

/**
 * Passes no underlying exception to its superclass.
 */
public class NotNormalizedFileError extends SyncFileError {

	public NotNormalizedFileError(NodeRef node, BackupTargetType target,
			String desc) {
		super(null, node, target, desc);
	}

	@Override
	public ErrorCode getErrorCode() {
		return ErrorCode.FILENOTNORMALIZED;
	}
}
