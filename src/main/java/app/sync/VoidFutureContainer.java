package app.sync;

/**
 * Told when a request without a result has completed.
 */
public interface VoidFutureContainer {
	void clear();
}
