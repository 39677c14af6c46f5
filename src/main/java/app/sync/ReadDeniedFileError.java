/*
 * Tags a file error with the FILEREADDENIED kind; all constructor arguments go unchanged to
 * FileError.
 */
package app.sync;

public class ReadDeniedFileError extends FileError{

	public ReadDeniedFileError(Exception ex, NodeRef node, BackupTargetType target, String value) {
		super(ex, node, target, value);
	}

	@Override
	public SyncErrorKind getKind() {
		return SyncErrorKind.FILEREADDENIED;
	}

}
