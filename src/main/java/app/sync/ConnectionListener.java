package app.sync;

/**
 * Hears about the connection that a route's content comes through.
 */
public interface ConnectionListener {

	/** The connection is up again after it was lost. */
	void onReconnected();

	/** count more messages went through the connection. */
	void onProgress(int count);
}
