package app.sync;

/**
 * A local item can't be changed or deleted because its write right is missing.
 */
public class NotWritableException extends WriteDeniedFileError {

	public NotWritableException(Exception ex, NodeRef node, BackupTargetType target, String value) {
		super(ex, node, target, value);
	}
}
