package app.sync;

/**
 * Told how a server task ended.
 */
interface TaskHandler {

	void done();

	void fail(IndexException e);
}
