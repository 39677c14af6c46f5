package app.sync;

/**
 * Told when a request without a result has been acknowledged.
 */
public interface VoidAckContainer {
	void acknowledge();
}
