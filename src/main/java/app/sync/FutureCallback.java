package app.sync;

/**
 * Receives the outcome of a future; see Futures.addCallback.
 */
public interface FutureCallback<V> {

	void onSuccess(V result);

	/**
	 * Gets the cause of the failure, or the CancellationException of a cancelled future.
	 */
	void onFailure(Throwable t);
}
