package app.sync;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Listener that passes a completed future's outcome to a FutureCallback: the value to onSuccess,
 * the cause of a failure (or the CancellationException) to onFailure.
 */
class CallbackAdapter<V> implements Runnable {

	private final ListenableFuture<V> future;
	private final FutureCallback<? super V> callback;

	CallbackAdapter(ListenableFuture<V> future, FutureCallback<? super V> callback) {
		this.future = future;
		this.callback = callback;
	}

	@Override
	public void run() {
		final V value;
		try {
			value = getDone(future);
		} catch (ExecutionException e) {
			callback.onFailure(e.getCause());
			return;
		} catch (RuntimeException e) {
			callback.onFailure(e);
			return;
		} catch (Error e) {
			callback.onFailure(e);
			return;
		}
		callback.onSuccess(value);
	}

	/**
	 * Gets the value of a done future. An interrupt does not stop the wait; it is restored
	 * afterwards.
	 */
	static <V> V getDone(Future<V> future) throws ExecutionException {
		boolean interrupted = false;
		try {
			while (true) {
				try {
					return future.get();
				} catch (InterruptedException e) {
					interrupted = true;
				}
			}
		} finally {
			if (interrupted) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
