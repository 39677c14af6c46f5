package app.sync;

/**
 * An operation whose state can be checked before and while it runs, and which is told when the
 * work on it is done.
 */
interface CheckedOperation {

	/** Throws when the operation can't go on; CancelException2 when it was cancelled. */
	void check() throws Exception;

	void done();
}
