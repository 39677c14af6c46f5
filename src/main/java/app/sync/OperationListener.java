package app.sync;

/**
 * Told once when an operation has finished, successfully or not.
 */
public interface OperationListener {

	void onDone(FolderOperation op);

	void onFailed(FolderOperation op, CancelException e);
}
