package app.sync;

/**
 * Told when a request without a result has completed.
 */
public interface VoidResultSink {
	void complete();
}
