/*
 * A file error of kind FILENOTNORMALIZED that carries no exception, only the node, target and
 * description.
 */
package app.sync;

public class NotNormalizedFileError extends FileError {

	public NotNormalizedFileError(NodeRef node, BackupTargetType target,
			String desc) {
		super(null, node, target, desc);
	}

	@Override
	public SyncErrorKind getKind() {
		return SyncErrorKind.FILENOTNORMALIZED;
	}
}
