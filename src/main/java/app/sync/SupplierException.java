package app.sync;

/**
 * The store of one side of a sync (its supplier) can't be used as a whole.
 */
public class SupplierException extends FatalSyncException {

	public SupplierException(NodeRef path, BackupTargetType side, String message) {
		super(null, path, side, message);
	}

	@Override
	public SyncErrorKind getKind() {
		return SyncErrorKind.SUPLIERISINSANE;
	}
}
