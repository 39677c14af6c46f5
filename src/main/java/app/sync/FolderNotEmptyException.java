package app.sync;

/**
 * A folder is not deleted because it still has children.
 */
public class FolderNotEmptyException extends DeleteException {

	public FolderNotEmptyException(NodeRef path, BackupTargetType side, String message) {
		super(null, path, side, message);
	}

	@Override
	public SyncErrorKind getKind() {
		return SyncErrorKind.FOLDERISNOTEMPTY;
	}
}
