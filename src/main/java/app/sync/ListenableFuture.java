package app.sync;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/**
 * Future that runs listeners once it completes.
 */
public interface ListenableFuture<V> extends Future<V> {

	/**
	 * Runs the listener on the executor when this future is done, or at once if it already is.
	 */
	void addListener(Runnable listener, Executor executor);
}
