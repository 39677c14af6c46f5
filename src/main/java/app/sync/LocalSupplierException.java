/*
 * Reports a broken local root: always at the root path with the Local type, keeping the base path
 * string.
 */
package app.sync;

public class LocalSupplierException extends SupplierException {

	public final String basePath;

	public LocalSupplierException(String basePath, String msg) {
		super(NodeRef.ROOT, BackupTargetType.Local, msg);
		this.basePath = basePath;
	}

	@Override
	public SyncErrorKind getKind() {
		return SyncErrorKind.LOCALSUPLIERISINSANE;
	}

}
