/*
 * Tags a file error with the FILESPACE kind; all constructor arguments go unchanged to FileError.
 */
package app.sync;

public class NoSpaceFileError extends FileError{

	public NoSpaceFileError(Exception ex, NodeRef node, BackupTargetType target, String value) {
		super(ex, node, target, value);
	}

	@Override
	public SyncErrorKind getKind() {
		return SyncErrorKind.FILESPACE;
	}

}
